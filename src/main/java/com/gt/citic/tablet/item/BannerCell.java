package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.gt.citic.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lib.gt.view.OhTextView;

/**
 * Banner row with a title and an image loaded from a URL, which fades in on first display.
 */
public class BannerCell extends LinearLayout {
    private OhTextView title;
    private ImageView picture;
    private LinearLayout container;

    private c_2 displayOptions;

    public BannerCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.tablet_item_banner_cell, this);
        title = (OhTextView) view
                .findViewById(R.id.tablet_item_banner_cell_titleTxt);
        picture = (ImageView) view
                .findViewById(R.id.tablet_item_banner_cell_picImgV);
        container = (LinearLayout) view
                .findViewById(R.id.tablet_item_banner_cell_mLinearLayout);

        // RGB_565 halves memory per pixel compared with ARGB_8888, at the cost of the alpha
        // channel.
        displayOptions = new c_2.a()
                .a(true).c(true).b(true)
                .a(Bitmap.Config.RGB_565)
                .d(true)
                .a(new com.c.a.b.c.b(300))
                .b();

        WindowManager manager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams layoutParams = picture.getLayoutParams();
        // Image height is 13.2% of the display height, e.g. 1200 px gives 158 px.
        layoutParams.height = (int) (manager.getDefaultDisplay().getHeight() * 0.132);
        picture.setLayoutParams(layoutParams);
    }

    public void setMessageTitle(String text) {
        title.setText(text);
    }

    public void setMessageTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setLinearLayoutColor(int color) {
        container.setBackgroundColor(color);
    }


    public void setImage(String URL) {
        BannerImageListener listener=new BannerImageListener();


        d_2 imageLoader = d_2.a();
        // Initialises the shared loader with the application's configuration before each request.
        imageLoader.a(e_2.a(getContext()));

        picture.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.a(URL, picture, displayOptions, listener);
    }

    private static class BannerImageListener extends com.c.a.b.a.k {

        /**
         * Static, so every banner in the process shares it; a URL fades in only the first time any
         * banner shows it.
         */
        static final List<String> loadedUrls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void a(String imageUri, View view,

                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Linear lookup in a linked list that only grows.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    com.c.a.b.c.b.a(imageView,

                            500);
                    loadedUrls.add(imageUri);
                }
            }
        }

    }
}
