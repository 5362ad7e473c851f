/*
 * Builds the tablet mortgage menu from TabletMortgageVO rows in ClassifyCell views, grouped by
 * type under section headings. The PRODUCT, PROPERTY and COMPUTER types map to the mortgage
 * product, valuation and calculators string resources. A heading appears on the first row of each
 * run of equal types. setItems supplies the list by reference, and setSelectedPosition picks the
 * single row drawn white with blue text.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletMortgageVO;
import com.gt.citic.tablet.item.ClassifyCell;

import java.util.ArrayList;
import java.util.List;

public class TabletMortgageAdapter extends BaseAdapter {

    private Context context;
    private List<TabletMortgageVO> items = new ArrayList<TabletMortgageVO>();
    private int selectedPosition = -1;

    public TabletMortgageAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItems(List<TabletMortgageVO> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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

        // Colors are reset in both branches, so a reused cell drops any old highlight.
        if (position == selectedPosition) {
            cell.setContentBackgroundColor(context.getResources().getColor(R.color.white));
            cell.setContentColor(context.getResources().getColor(R.color.text_color_blue));
        } else {
            cell.setContentBackgroundColor(context.getResources().getColor(R.color.transparent));
            cell.setContentColor(context.getResources().getColor(R.color.white));
        }

        TabletMortgageVO vo = items.get(position);

        String title = null;

        // getType() must be non-null, since equals is called on it. Any type other than the three
        // listed leaves title null and the row's title part untouched.
        if (vo.getType().equals(AppConfig.ProductType.PRODUCT)) {
            title = context.getResources().getString(R.string.mortgage_product);
        } else if (vo.getType().equals(AppConfig.ProductType.PROPERTY)) {
            title = context.getResources().getString(R.string.mortgage_valuation);
        } else if (vo.getType().equals(AppConfig.ProductType.COMPUTER)) {
            title = context.getResources().getString(R.string.mortgage_calculators);
        }

        // Compares each row's type with the row above: with PRODUCT, PRODUCT, COMPUTER, rows 0 and
        // 2 show headings and row 1 hides its title. Keeping equal types next to each other gives
        // one heading per type.
        if (title != null && !"".equals(title)) {
            if (position == 0) {
                cell.setTitle(title);
            } else {
                TabletMortgageVO tempVO = items.get(position - 1);
                if (tempVO.getType().equals(items.get(position).getType())) {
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
