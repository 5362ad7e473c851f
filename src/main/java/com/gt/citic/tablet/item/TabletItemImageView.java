/*
 * Wraps an ImageView with a progress bar that is shown while an image loads. Callers either supply
 * a bitmap directly through showLoading and setImageBitmap, or a URL through setImageUrl.
 * setImageUrl requests the "@2x" variant through the shared ImageLoader and toggles the progress
 * bar from its callbacks.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.gt.citic.R;
import com.gt.citic.api.ApiImageDownloader;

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
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(getContext()).imageDownloader(new ApiImageDownloader(getContext())).build());
        int ati = url.lastIndexOf(".");
        String urlString2 = ati > url.lastIndexOf("/") ? url.substring(0, ati) + "@2x" + url.substring(ati) : url;
        // displayImage binds the result to imageView itself. The listener only hides the progress
        // bar when loading ends by success, failure or cancellation.
        imageLoader.displayImage(urlString2, imageView, new ImageLoadingListener() {

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }
}
