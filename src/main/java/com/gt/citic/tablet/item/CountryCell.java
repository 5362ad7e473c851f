/*
 * A country row with a flag image, a progress bar and a name. setCountryImage hands the flag URL
 * to the shared ImageLoader, and an inner listener hides the progress bar when the load completes
 * or fails. It also applies a 500 ms fade when the bitmap's URL is new to its list. Nothing in
 * this class shows the progress bar, so its starting visibility comes from the layout.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gt.citic.R;
import com.gt.citic.api.ApiImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lib.gt.view.OhTextView;

public class CountryCell extends LinearLayout {
    private ImageView flag;
    private ProgressBar progress;
    private OhTextView title;
    private DisplayImageOptions displayOptions;

    public CountryCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.tablet_item_country_list_cell, this);
        flag = (ImageView) view.findViewById(R.id.tablet_item_country_list_cell_countryImgV);
        progress = (ProgressBar) view.findViewById(R.id.tablet_item_country_list_cell_countryPb);
        title = (OhTextView) view.findViewById(R.id.tablet_item_country_list_cell_titleTxt);

        // Caches in memory and on disk, clears the flag before loading, and scales the decoded
        // image to the exact size of the view.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading()
                .imageScaleType(ImageScaleType.EXACTLY).build();

        // Five pixels of padding above and below each row, in raw pixels rather than density
        // units.
        setPadding(0, 5, 0, 5);
    }

    public void setCountryTitle(String text) {
        title.setText(text);
    }

    /**
     * Every call creates a new listener and calls ImageLoader.init with an ApiImageDownloader
     * configuration before the asynchronous display into the flag view.
     */
    public void setCountryImage(String imagePath) {
        CountryImageListener listener = new CountryImageListener();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(getContext())
                .imageDownloader(new ApiImageDownloader(getContext())).build());
        imageLoader.displayImage(imagePath, flag, displayOptions, listener);
    }

    private class CountryImageListener extends SimpleImageLoadingListener {

        /**
         * An instance field of a listener created for each setCountryImage call, so the list
         * starts empty for every load. The first completed image of that call therefore always
         * gets the fade.
         */
        final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A completed load hides the progress bar whether or not a bitmap arrived.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView,
                            500);
                    loadedUrls.add(imageUri);
                }
                progress.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);

            }
        }

        /**
         * A failed load also hides the progress bar, so the spinner stops on failure as well as on
         * success.
         */
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            progress.setVisibility(View.GONE);
        }
    }

}
