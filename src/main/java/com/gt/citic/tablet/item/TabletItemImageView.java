package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.gt.citic.R;

/**
 * Image view with a progress indicator shown while a remote image loads.
 */
public class TabletItemImageView extends LinearLayout {

    private ImageView imageView;
    private ProgressBar loadingProgress;

    public TabletItemImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public TabletItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabletItemImageView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_image_view, this);

        imageView = (ImageView) view.findViewById(R.id.tablet_item_image_view_imageView);
        loadingProgress = (ProgressBar) view.findViewById(R.id.tablet_item_image_view_loadingPb);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        loadingProgress.setVisibility(View.GONE);

    }

    public void showLoading() {
        imageView.setImageBitmap(null);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    public void setImageUrl(String url) {
        d_2 imageLoader = d_2.a();
        imageLoader.a(e_2.a(getContext()));
        int ati = url.lastIndexOf(".");
        String urlString2 = url.substring(0, ati) + "@2x" + url.substring(ati);
        imageLoader.a(urlString2, imageView, new com.c.a.b.a.d() {

            @Override
            public void a(String imageUri, View view, com.c.a.b.a.b failReason) {

            }

            @Override
            public void a(String imageUri, View view, Bitmap loadedImage) {
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void a(String imageUri, View view) {
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void b(String imageUri, View view) {

            }
        });
    }
}
