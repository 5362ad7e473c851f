/*
 * Shows personal loan names in ClassifyCell rows, with one highlighted row chosen by
 * setSelectedPosition and a single heading above the first row, taken from the
 * credit_card_services string resource. setLoans supplies the list, which is kept by reference. A
 * selected position of -1 highlights nothing.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.R;
import com.gt.citic.pojo.db.PersonalLoanVO;
import com.gt.citic.tablet.item.ClassifyCell;

import java.util.ArrayList;
import java.util.List;

public class PersonalLoanAdapter extends BaseAdapter {

    private Context context;
    private List<PersonalLoanVO> loans = new ArrayList<PersonalLoanVO>();
    private int selectedPosition = -1;

    public PersonalLoanAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setLoans(List<PersonalLoanVO> loans) {
        this.loans = loans;
    }

    @Override
    public int getCount() {
        return loans.size();
    }

    @Override
    public Object getItem(int position) {
        return loans.get(position);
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

        // Colors are set for selected and unselected rows alike, so a recycled cell never keeps
        // another row's highlight.
        if (position == selectedPosition) {
            cell.setContentBackgroundColor(context.getResources().getColor(R.color.white));
            cell.setContentColor(context.getResources().getColor(R.color.text_color_blue));
        } else {
            cell.setContentBackgroundColor(context.getResources().getColor(R.color.transparent));
            cell.setContentColor(context.getResources().getColor(R.color.white));
        }

        PersonalLoanVO vo = loans.get(position);

        String title = null;
        title = context.getResources().getString(R.string.credit_card_services);

        // The heading text is the same for every row, so only position 0 shows it and all later
        // rows hide the title. If the resource were empty, no title call would be made.
        if (title != null && !"".equals(title)) {
            if (position == 0)
                cell.setTitle(title);
            else
                cell.hideTitle();
        }
        cell.setContent(vo.getNameTxt());
        return cell;
    }
}
