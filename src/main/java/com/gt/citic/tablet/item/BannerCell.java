/*
 * A banner list cell that shows a title on a coloured strip and a picture fetched by URL through
 * the shared ImageLoader. Construction inflates the layout, builds one set of display options and
 * sizes the picture to a fixed share of the screen height. The setters then fill in text, colours
 * and the image. Completed loads go to a listener whose URL list is static, so the extra fade runs
 * for a URL only the first time any banner cell shows it.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gt.citic.R;
import com.gt.citic.api.ApiImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lib.gt.view.OhTextView;

public class BannerCell extends LinearLayout {
    private OhTextView title;
    private ImageView picture;
    private LinearLayout container;

    /**
     * Built once per cell. It clears the view before each load, caches in memory and on disk,
     * decodes as RGB_565 (two bytes per pixel) and fades new bitmaps in over 300 ms.
     */
    private DisplayImageOptions displayOptions;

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

        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        WindowManager manager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        // The picture height is 13.2% of the default display height in pixels, truncated to int;
        // an 800-pixel-tall display gives (int) 105.6 = 105.
        ViewGroup.LayoutParams layoutParams = picture.getLayoutParams();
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


    /**
     * Each call runs ImageLoader.init with a configuration that uses ApiImageDownloader, then
     * starts an asynchronous display into the picture. FIT_XY stretches the bitmap to fill the
     * fixed-height box without keeping its aspect ratio.
     */
    public void setImage(String URL) {
        BannerImageListener listener=new BannerImageListener();


        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(getContext()).imageDownloader(new ApiImageDownloader(getContext())).build());

        picture.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(URL, picture, displayOptions, listener);
    }

    private static class BannerImageListener extends SimpleImageLoadingListener {

        /**
         * Static, so one list is shared by every listener and every banner cell. It gains one
         * entry per distinct URL and nothing here clears it; the contains check below keeps a URL
         * from being added twice.
         */
        static final List<String> loadedUrls = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,

                      Bitmap loadedImage) {
            // A null bitmap is ignored. Otherwise the 500 ms fade runs only when this URL is not
            // yet in the list, and the URL is then recorded so later loads show without it.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView,

                            500);
                    loadedUrls.add(imageUri);
                }
            }
        }

    }
}
