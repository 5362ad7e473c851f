/*
 * Shows a list of plain strings in CcyPickerItemView rows, highlighting the row at the selected
 * index. Callers set the strings with setItems, move the highlight with setSelectedIndex and can
 * hide the row icons with setIconHidden.
 */
package com.gt.citic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.item.CcyPickerItemView;

import java.util.List;

public class StringListAdapter extends BaseAdapter {
    private Context context;
    private List<String> strings;
    private boolean iconHidden;

    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectedPosition = 0;
    
    public StringListAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedIndex() {
        return selectedPosition;
    }
    
    public void setIconHidden(boolean iconHidden) {
        // No notification is sent, so rows already shown keep their icon state until the list next
        // rebinds them.
        this.iconHidden = iconHidden;
    }
    
    public void setSelectedIndex(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setItems(List<String> strings) {
        this.strings = strings;
        // The selected index is left unchanged, so it may point past the end of a shorter list and
        // then highlight nothing.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return strings == null ? 0 : strings.size();
    }

    public String getStringAt(int position) {
        return strings != null ? strings.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getStringAt(position);
    }

    @Override
    public long getItemId(int position) {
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
        // The list requests only positions below getCount, which is 0 while strings is null, so
        // strings is set here.
        ccyPickerItemView.bindText(strings.get(position), selectedPosition == position);
        return ccyPickerItemView;
    }

}
