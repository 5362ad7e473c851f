/*
 * Lists currency records for a picker, drawing each row as a CcyPickerItemView that is marked
 * selected when its position equals the stored selected index. Callers supply the data with
 * setItems and move the highlight with setSelectedIndex, and both refresh the attached list.
 */
package com.gt.citic.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.item.CcyPickerItemView;
import com.gt.citic.pojo.db.CcyVO;

import java.util.List;

public class CcyListAdapter extends BaseAdapter {
    private Context context;
    private List<CcyVO> ccys;
    private boolean iconHidden;

    /**
     * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
     */
    private int selectedPosition = -1;

    public CcyListAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedIndex() {
        return selectedPosition;
    }

    public void setSelectedIndex(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Only the highlight moves, so a change notification is enough for the list to rebind its
        // visible rows.
        notifyDataSetChanged();
    }

    public void setItems(List<CcyVO> ccys) {
        this.ccys = ccys;
        // The selected index is kept as is, so with a shorter list it may point past the end and
        // then highlights nothing.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return ccys == null ? 0 : ccys.size();
    }

    public CcyVO getCcy(int position) {
        return ccys != null ? ccys.get(position) : null;
    }

    @Override
    public Object getItem(int position) {

        return getCcy(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CcyPickerItemView ccyPickerItemView;
        if (convertView == null) {
            ccyPickerItemView = new CcyPickerItemView(this.context);
        } else {
            ccyPickerItemView = (CcyPickerItemView) convertView;
        }
        ccyPickerItemView.setIconHidden(iconHidden);

        // The list asks only for positions below getCount, which is 0 while ccys is null, so ccys
        // is set whenever this runs.
        CcyVO ccyVO = ccys.get(position);
        boolean selected = false;
        if (selectedPosition == position) {
            selected = true;
        }
        Log.i("PreOrderCcyAdapter", "getView>> select ?" + selected + ",position>>" + position + ", selelct position>>"
                + selectedPosition);
        ccyPickerItemView.bindCcy(ccyVO, selected);
        return ccyPickerItemView;
    }

}
