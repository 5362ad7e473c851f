/*
 * A horizontal row showing an icon and an HTML-formatted title for one ApplyInfo, both chosen from
 * its type string. Tapping anywhere on the row passes the cell itself to the registered listener,
 * which can read the bound data back through getApplyInfo. Every resource lookup in this view goes
 * through LocaleResources.
 */
package com.gt.citic.item;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.util.LocaleResources;

public class ItemAppleCell extends LinearLayout {

    private OnItemClickListener itemClickListener;
    private ApplyInfo applyInfo;

    private TextView titleView;
    private ImageView iconView;

    public interface OnItemClickListener {
        public void onItemClick(ItemAppleCell itemAppleCell);
    }

    public ItemAppleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemAppleCell(Context context) {
        super(context);
        initView();
    }

    public ItemAppleCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root adds the layout's views as children, so the lookups below
        // search inside them.
        View view = inflater.inflate(R.layout.item_apple_cell, this);
        this.setOrientation(LinearLayout.HORIZONTAL);

        titleView = (TextView) view.findViewById(R.id.ItemAppleCell_textView);
        iconView = (ImageView) view.findViewById(R.id.ItemAppleCell_imageView);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(ItemAppleCell.this);
                }
            }
        });
    }

    /**
     * applyInfo must not be null, since its type is logged first.
     */
    public void setApplyInfo(ApplyInfo applyInfo) {
        this.applyInfo = applyInfo;

        String title = null;
        // An unrecognised type keeps this icon and leaves any earlier title text in place.
        int imageResourceId = R.drawable.btn_tel;
        
        Log.i("applyType", "apply type >>> "+applyInfo.getType());
        // Type names are matched exactly and case-sensitively.
        if ("Tel".equals(applyInfo.getType())) {
            title=getResources().getString(R.string.call_us_at,applyInfo.getTitle());
            imageResourceId = R.drawable.btn_phone;
        } else if ("Online application".equals(applyInfo.getType())) {
        	title = getResources().getString(R.string.online_application);
            imageResourceId = R.drawable.btn_e;
        } else if ("Branches".equals(applyInfo.getType())) {
            String numberTitle = applyInfo.getTitle();
            // Titles containing CITIC use a separate string resource; the title must not be null
            // here.
            if(numberTitle.contains("CITIC"))
            	title=getResources().getString(R.string.branches_or_citic, applyInfo.getTitle());
            else
            title = getResources().getString(R.string.branches,applyInfo.getTitle());
            imageResourceId = R.drawable.btn_site;
        } else if ("Make an appointment".equals(applyInfo.getType())) {
        	title = getResources().getString(R.string.make_an_appointment);
            imageResourceId = R.drawable.btn_make;
        } else if ("SMS".equals(applyInfo.getType())) {
            // The description is wrapped in small tags, so after Html.fromHtml it shows in a
            // smaller size after the SMS line.
            title =  getResources().getString(R.string.sms, applyInfo.getTitle())+"<small>"+applyInfo.getDescription()+"</small>";
            System.err.println("desctioption >>> "+applyInfo.getDescription());
            imageResourceId = R.drawable.btn_sms;
        }

        if (title != null) {
            // Html.fromHtml also renders any markup carried in the title or the resource strings.
            titleView.setText(Html.fromHtml(title)); // parse all text, use
                                                     // default style
        }

        iconView.setImageResource(imageResourceId);
    }

    public ApplyInfo getApplyInfo() {
        return applyInfo;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    @Override
    public Resources getResources() {
    	// Overriding getResources routes the getString calls in setApplyInfo through
    	// LocaleResources for this context.
    	return LocaleResources.getLocalizedResources(getContext());
    }
}
