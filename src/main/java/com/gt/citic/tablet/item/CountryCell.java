package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.gt.citic.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import lib.gt.view.OhTextView;

/**
 * Country list row with a flag image loaded by path, and a progress bar hidden when loading
 * finishes.
 */
public class CountryCell extends LinearLayout {
    private ImageView flag;
    private ProgressBar progress;
    private OhTextView title;
    private c_2 displayOptions;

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

        displayOptions = new c_2.a()
                .b(true).c(true)
                .d(true)
                .a()
                .a(com.c.a.b.a.f.EXACTLY).b();

        // Raw pixel padding of 5 above and below.
        setPadding(0, 5, 0, 5);
    }

    public void setCountryTitle(String text) {
        title.setText(text);
    }

    public void setCountryImage(String imagePath) {
        CountryImageListener listener = new CountryImageListener();
        d_2 imageLoader = d_2.a();
        imageLoader.a(e_2
                .a(getContext()));
        imageLoader.a(imagePath, flag, displayOptions, listener);
    }

    private class CountryImageListener extends com.c.a.b.a.k {

        /**
         * Belongs to each listener, and setCountryImage makes a new listener for every call, so
         * each load fades in.
         */
        final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    com.c.a.b.c.b.a(imageView,
                            500);
                    loadedUrls.add(imageUri);
                }
                // The bar is hidden whether or not a bitmap arrived.
                progress.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);

            }
        }
    }

}
