/*
 * A list cell, inflated from a layout, that shows a date, a title and an HTML description, with an
 * arrow icon tracking whether the description is open. Callers fill the texts and then call
 * setExpand. setDescription only stores the HTML, which setExpand renders into the description
 * view each time it opens.
 */
package com.gt.citic.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gt.citic.R;
import com.gt.citic.api.ApiRequest;
import com.gt.citic.util.ScreenUtils;

import java.io.File;

import lib.gt.view.OhTextView;

public class ExpandableInfoCell extends LinearLayout {

    private OhTextView dateView;
    private OhTextView titleView;
    private OhTextView descriptionView;
    private String description;
    private ImageView arrowIcon;

    public ExpandableInfoCell(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this cell as root attaches the layout's content to it, so the lookups
        // below search that content.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_stock_info_new_detail_list, this);
        dateView = view.findViewById(R.id.ItemStockInfoNewDetailList_dateTV);
        titleView = view.findViewById(R.id.ItemStockInfoNewDetailList_titleTV);
        descriptionView = view.findViewById(R.id.ItemStockInfoNewDetailList_descriptionTV);
        arrowIcon = view.findViewById(R.id.ItemStockInfoNewDetailList_arrowIcon);
    }

    public void setDate(String date) {
        dateView.setText(date);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Only stored; nothing is shown until setExpand(true) renders it.
     */
    public void setDescription(String descriptionView) {
        this.description = descriptionView;
    }

    /**
     * true shows the down arrow and false the up arrow; setExpand passes false when opening and
     * true when closing.
     */
    public void updateArrow(boolean up) {
        if (up)
            arrowIcon.setImageResource(R.drawable.arrow_white_down);
        else
            arrowIcon.setImageResource(R.drawable.arrow_white_up);
    }

    /**
     * Opening resets the bottom margin to 0 and parses the stored description as HTML again, with
     * no image getter. Because of that re-parse, a setDescription call made while the cell is
     * collapsed shows up on the next expand. Closing reads getHeight right after
     * setVisibility(GONE), before any new layout pass, so the margin becomes minus the last
     * laid-out height.
     */
    public void setExpand(boolean isExpand) {
        if (isExpand) {
            descriptionView.setVisibility(VISIBLE);
            LinearLayout.LayoutParams params = (LayoutParams) descriptionView.getLayoutParams();
            params.bottomMargin = 0;
            updateArrow(false);
            descriptionView.setText(Html.fromHtml(description, null, null));
        } else {
            descriptionView.setVisibility(GONE);
            LinearLayout.LayoutParams params = (LayoutParams) descriptionView.getLayoutParams();
            params.bottomMargin = -descriptionView.getHeight();
            updateArrow(true);
        }
    }

    /**
     * Later setExpand calls show, hide and fill the given view instead; the inflated description
     * view stays in the layout.
     */
    public void setDescriptionText(OhTextView descriptionView) {
        this.descriptionView = descriptionView;
    }

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            Log.i("RG", "source---?>>>" + source);
            if (source.startsWith("http")){
                try {
                    String internalFilePath = Environment.getExternalStorageDirectory().getPath();
                    String filePath = internalFilePath + "/" + ScreenUtils.md5Hex(source.getBytes());
                    Log.i("RG", "filePath---?>>>" + filePath);
                    File localImage = new File(filePath);
                    
                    if (!localImage.exists()) {
                        //下载
                        ApiRequest request = new ApiRequest(source, getContext());
                        request.downloadToFile(filePath);
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return drawable;
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    };
}
