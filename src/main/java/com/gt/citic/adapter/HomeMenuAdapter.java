/*
 * Supplies the seven buttons of the home menu, pairing each title string with an icon by index.
 * The constructor picks tablet or phone icons once, and getView builds a button per position,
 * giving the selected position its own text color, selected state and, on tablets, larger icon and
 * text. selectedIndex starts at 0 and nothing in this class changes it, so the first item is the
 * one drawn as selected.
 */
package com.gt.citic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.R;

import lib.gt.view.OhImageButton;

public class HomeMenuAdapter extends BaseAdapter {

    private Context context;

    /**
     * Order defines the menu: entry i here and entry i of iconResIds describe the same button.
     */
    private int[] titleResIds = new int[] { R.string.home_menu_item_rates, R.string.home_menu_item_preorder_service,
            R.string.home_menu_item_credit_card, R.string.home_menu_item_mortgage,
            R.string.home_menu_item_stock_info, R.string.home_menu_item_personal_loan,
            R.string.home_menu_item_promotions };

    private int selectedIndex;
    private boolean isTablet;
    private int[] iconResIds;

    public HomeMenuAdapter(Context context, boolean isTablet) {
        this.context = context;
        this.isTablet = isTablet;
        // Both icon arrays keep the same item order as titleResIds, so only the drawable set
        // differs between tablet and phone.
        if (isTablet) {
            iconResIds = new int[] { 
                    R.drawable.tablet_sl_home_btn_rates,
                    R.drawable.tablet_sl_home_btn_preorder_service,
                    R.drawable.tablet_sl_home_btn_credit_card, 
                    R.drawable.tablet_sl_home_btn_mortgage,
                    R.drawable.tablet_sl_home_btn_stock_info, 
                    R.drawable.tablet_sl_home_btn_personal_loan,
                    R.drawable.tablet_sl_home_btn_promotions };
        } else {
            iconResIds = new int[] { R.drawable.sl_home_btn_rates, R.drawable.sl_home_btn_preorder_service,
                    R.drawable.sl_home_btn_credit_card, R.drawable.sl_home_btn_mortgage,
                    R.drawable.sl_home_btn_stock_info, R.drawable.sl_home_btn_personal_loan,
                    R.drawable.sl_home_btn_promotions };
        }
    }

    @Override
    public int getCount() {
        // Fixed at 7, the length of titleResIds and of both icon arrays; adding an item means
        // growing all three arrays and this count, or getView indexes past an array end.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        // The position itself is the item and the id, since the menu has no separate data objects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OhImageButton btn;
        // Styling runs only for a new button. A recycled convertView is reused only when it was made
        // for this same position, so it already has the right icon, title and selected look.
        if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
            Resources res = this.context.getResources();

            btn = new OhImageButton(this.context, iconResIds[position], titleResIds[position]);
            // This tag is what the reuse check above compares, as an Integer, against the
            // requested position.
            btn.setTag(position);

            // The selected item has light blue text and all others white, both on the menu's dark blue.
            btn.getTextView().setTextColor(selectedIndex == position ? res.getColor(R.color.home_menu_selected_text) : Color.WHITE);

            btn.setSelected(selectedIndex == position);

            // Turned off so the button shows only its single icon state set here.
            btn.setMultiState(false);

            if (isTablet) {

                // On tablets the selected item gets the big icon size and big text size, all
                // others the normal sizes, both read in pixels from dimension resources.
                if (selectedIndex == position) {

                    btn.setSize(res.getDimensionPixelSize(R.dimen.tablet_home_menu_item_icon_big_width),
                            res.getDimensionPixelSize(R.dimen.tablet_home_menu_item_icon_big_height));

                    btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.home_common_menu_item_text_big_size));

                } else {

                    btn.setSize(res.getDimensionPixelSize(R.dimen.tablet_home_menu_item_icon_width),
                            res.getDimensionPixelSize(R.dimen.tablet_home_menu_item_icon_height));

                    btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.home_common_menu_item_text_size));
                }

            } else {
                // Phones get one icon size for every item and no text-size change, so the button
                // keeps its default text size.
                btn.setSize(res.getDimensionPixelSize(R.dimen.home_menu_item_icon_width),
                        res.getDimensionPixelSize(R.dimen.home_menu_item_icon_height));

            }

        } else {
            btn = (OhImageButton) convertView;
        }

        return btn;
    }

}
