/*
 * Collects stock news items for a list of expandable cells, keeping a parallel list of expanded
 * flags so each cell can show or hide its description. addNews appends a page of items with
 * collapsed flags, clear empties both lists, and setExpanded allows at most one expanded item at a
 * time.
 */
package com.gt.citic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.log.LogUtil;
import com.gt.citic.item.ExpandableInfoCell;
import com.gt.citic.pojo.api.StockNewsVO;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {


    /**
     * Always the same length as newsList, since addNews and clear change both together; entry i is
     * the state of news item i.
     */
    private List<Boolean> expanded;
    private List<StockNewsVO> newsList;
    private Context context;
    
    public NewsListAdapter(Context context) {
        this.context = context;
        expanded = new ArrayList<Boolean>();
        newsList = new ArrayList<StockNewsVO>();
    }
    
    /**
     * No change notification is sent here, so the list view shows the new items only when
     * something else refreshes it.
     */
    public void addNews(List<StockNewsVO> newsList) {
        this.newsList.addAll(newsList);
        for(int i = 0; i <  newsList.size(); i++) {
            expanded.add(false);
        }
    }

    public void clear() {
        this.expanded.clear();
        this.newsList.clear();
    }
    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so callers read news data only through getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpandableInfoCell cell;
        if(convertView == null) {
            cell = new ExpandableInfoCell(this.context);
        } else {
            cell = (ExpandableInfoCell) convertView;
        }
        cell.setTitle(newsList.get(position).getHeadline());
        LogUtil.info("description","description ===== "+newsList.get(position).getContent());
        cell.setDescription(newsList.get(position).getContent());
        cell.setDate(newsList.get(position).getDate());
        cell.setExpand(isExpanded(position));
        
        return cell;
    }
    
    public boolean isExpanded(int position) {
        // Out-of-range positions, such as -1 from a header or empty list, read as collapsed
        // instead of throwing.
        if (position < 0 || position >= getCount()) {
            return false;
        }
        return expanded.get(position);
    }
    
    public void setExpanded(int position, boolean expand) {
        
        // Every flag is reset first, so expanding item 2 while item 0 is open leaves only item 2
        // open; an out-of-range position therefore collapses all items.
        for (int i = 0; i < expanded.size(); i++) {
            expanded.set(i, false);
        }
        
        if (position < 0 || position >= getCount()) {
            return;
        }
        expanded.set(position, expand);
    }
}
