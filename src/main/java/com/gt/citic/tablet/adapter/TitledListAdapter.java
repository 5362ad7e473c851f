/*
 * Lists plain strings in ClassifyCell rows, with a single title shown only on the first row, and
 * highlights one selected row. setContents, setTitle and setSelectedIndex only store state, and
 * the list view picks it up on its next getView calls. The selected row gets a white background
 * with blue text; every other row gets a transparent background with white text.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.R;
import com.gt.citic.tablet.item.ClassifyCell;

public class TitledListAdapter extends BaseAdapter {
    
    private Context context;
    private String title;
    private String[] contents;
    /**
     * -1 means no row is highlighted, because positions start at 0.
     */
    private int selectedIndex = -1;
    
    
    public TitledListAdapter(Context context) {
        this.context = context;
    }
    
    
    public void setContents(String[] contents) {
        this.contents = contents;
    }
    
    
    public void setSelectedIndex(int idx) {
        this.selectedIndex = idx;
    }
    
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    
    @Override
    public int getCount() {
        // contents has no default value, so setContents must run before the list asks for a count
        // or a row.
        return this.contents.length;
    }

    
    @Override
    public Object getItem(int pos) {
        return this.contents[pos];
    }

    
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    
    @Override
    public View getView(int pos, View v, ViewGroup p) {

        ClassifyCell cell = null;
        
        if (v == null)
            cell = new ClassifyCell(this.context);
        else 
            cell = (ClassifyCell) v;
        
        // Highlight the selected row
        if (pos == selectedIndex) {
            // Both branches set both colours, because a recycled cell may still carry another
            // row's highlight.
            cell.setContentBackgroundColor(this.context.getResources().getColor(R.color.white));
            cell.setContentColor(this.context.getResources().getColor(R.color.text_color_blue));
        }
        else {
            cell.setContentBackgroundColor(this.context.getResources().getColor(R.color.transparent));
            cell.setContentColor(this.context.getResources().getColor(R.color.white));
        }
        
        cell.setTitle(this.title);
        cell.setContent(this.contents[pos]);
        
        // The title is set on every cell but shown only at position 0, and it is hidden again on
        // recycled cells used for later rows.
        if (pos == 0) {
            cell.showTitle();
        }
        else {
            cell.hideTitle();
        }
        
        return cell;        
    }

}
