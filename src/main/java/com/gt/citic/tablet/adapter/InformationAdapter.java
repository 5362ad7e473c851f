/*
 * Shows a single-level list of InformationVO names in ClassifyCell rows, with one optional section
 * header and one highlighted row. setHeader puts a heading above the first row only.
 * setSelectedPosition picks the row drawn with a white background and blue text, and -1 means no
 * row.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.R;
import com.gt.citic.pojo.db.InformationVO;
import com.gt.citic.tablet.item.ClassifyCell;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends BaseAdapter {

    private Context context;
    private List<InformationVO> items = new ArrayList<InformationVO>();
    private String header;
    private int selectedPosition = -1;

    public InformationAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setItems(List<InformationVO> items) {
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

        // Both branches set colors because cells are recycled. Without the else branch, a reused
        // cell would keep an old highlight.
        if (position == selectedPosition) {
            cell.setContentBackgroundColor(context.getResources().getColor(R.color.white));
            cell.setContentColor(context.getResources().getColor(R.color.text_color_blue));
        } else {
            cell.setContentBackgroundColor(context.getResources().getColor(R.color.transparent));
            cell.setContentColor(context.getResources().getColor(R.color.white));
        }

        InformationVO vo = items.get(position);
        // With a non-empty header, row 0 shows it as its title and every other row hides the
        // title. A null or empty header leaves the title part untouched.
        if (header != null && !"".equals(header)) {
            if (position == 0)
                cell.setTitle(header);
            else
                cell.hideTitle();
        }
        cell.setContent(vo.getNameTxt());
        return cell;
    }
}
