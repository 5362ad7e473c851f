/*
 * Builds the tablet card menu from TabletCardVO rows in ClassifyCell views, grouped by type under
 * section headings. The CREDITCARDPRODUCT, SERVICES and SUBTITLE types map to the product,
 * services and rewards-program string resources. A heading appears on the first row of each run of
 * equal types. setSelectedPosition picks the one row drawn white with blue text, and -1 means no
 * row.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletCardVO;
import com.gt.citic.tablet.item.ClassifyCell;

import java.util.ArrayList;
import java.util.List;

public class TabletCardAdapter extends BaseAdapter {

    private Context context;
    private List<TabletCardVO> cards = new ArrayList<TabletCardVO>();
    private int selectedPosition = -1;

    public TabletCardAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCards(List<TabletCardVO> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ClassifyCell cell = null;

        if (convertView == null) {
            cell = new ClassifyCell(context);
        } else {
            cell = (ClassifyCell) convertView;
        }

        // Both branches set colors, so recycled cells never keep an earlier highlight.
        if (position == selectedPosition) {
            cell.setContentBackgroundColor(context.getResources().getColor(R.color.white));
            cell.setContentColor(context.getResources().getColor(R.color.text_color_blue));
        } else {
            cell.setContentBackgroundColor(context.getResources().getColor(R.color.transparent));
            cell.setContentColor(context.getResources().getColor(R.color.white));
        }

        TabletCardVO vo = cards.get(position);

        String title = null;

        // Any type other than the three listed leaves title null, so such rows neither show nor
        // hide a heading.
        if (vo.getType().equals(AppConfig.MenuSection.CREDITCARDPRODUCT)) {
            title = context.getResources().getString(R.string.credit_card_product);
        } else if (vo.getType().equals(AppConfig.MenuSection.SERVICES)) {
            title = context.getResources().getString(R.string.credit_card_services);
        } else if (vo.getType().equals(AppConfig.MenuSection.SUBTITLE)) {
            title = context.getResources().getString(R.string.credit_card_rewards_programs);
        }

        // A heading appears when a row starts a run of its type: for types A, A, B, rows 0 and 2
        // show their headings and row 1 hides its title. Unless the list is sorted by type, the
        // same heading repeats each time the type changes back.
        if (title != null && !"".equals(title)) {
            if (position == 0) {
                cell.setTitle(title);
            } else {
                TabletCardVO tempVO = cards.get(position - 1);
                if (tempVO.getType().equals(vo.getType())) {
                    cell.hideTitle();
                } else {
                    cell.setTitle(title);
                }
            }
        }

        cell.setContent(vo.getTitle());

        return cell;
    }

}
