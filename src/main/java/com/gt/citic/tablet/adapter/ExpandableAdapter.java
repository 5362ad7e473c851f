/*
 * Adapts two-level menu data to an expandable list. Group rows show the "g_text" value of each
 * group map, and child rows show the "c_text1" value of each child map, where children.get(i)
 * holds the children of group i. Both levels reuse ClassifyCell: groups hide its content part and
 * children hide its title part. setSelection marks one child, which is drawn with a white
 * background and blue text; all other children get a transparent background and white text. The
 * default -1 pair matches no child.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.gt.citic.R;
import com.gt.citic.tablet.item.ClassifyCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
    private List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public ExpandableAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both lists are kept by reference and must line up by index, so the outer children list needs
     * one inner list per group.
     */
    public void setData(List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        this.groups = groups;
        this.children = children;
    }

    public void setSelection(int group, int child) {
        this.selectedGroup = group;
        this.selectedChild = child;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // If the lookup throws, zero is returned as the child count, so a group with no child
        // list reports no children.
        int count = 0;
        try {
            count = children.get(groupPosition).size();
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group map's "g_text" value. getGroupView calls toString on the result, so
        // each group map needs that key.
        if (groups != null)
            return groups.get(groupPosition).get("g_text");
        else
            return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition).get("c_text1");
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only inside a group, since the first child of each group gets 0.
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ClassifyCell cell = null;

        if (convertView == null) {
            cell = new ClassifyCell(context);
        } else {
            cell = (ClassifyCell) convertView;
        }

        cell.hideContent();

        cell.setTitle(getGroup(groupPosition).toString());

        return cell;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ClassifyCell cell = null;

        if (convertView == null) {
            cell = new ClassifyCell(context);
        } else {
            cell = (ClassifyCell) convertView;
        }

        // Colors are set in both branches, so a recycled cell that was once the selected child
        // loses its highlight.
        if (groupPosition == selectedGroup && childPosition == selectedChild) {
            cell.setContentBackgroundColor(context.getResources().getColor(R.color.white));
            cell.setContentColor(context.getResources().getColor(R.color.text_color_blue));
        } else {
            cell.setContentBackgroundColor(context.getResources().getColor(R.color.transparent));
            cell.setContentColor(context.getResources().getColor(R.color.white));
        }

        cell.hideTitle();
        if (children.size() > 0)
            cell.setContent(children.get(groupPosition).get(childPosition).get("c_text1"));

        return cell;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
