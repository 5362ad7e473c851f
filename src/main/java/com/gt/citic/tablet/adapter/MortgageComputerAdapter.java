/*
 * Lists the result lines of a mortgage calculation, one MortgageResultCell per label from a
 * string-array resource, each bound to the same TabletMortgageComputerVO. setComputer picks the
 * layout. When getMaxCalculate() is non-null, the max-details labels fill one row each. Otherwise
 * the other labels follow an extra header row that names the monthly and bi-weekly payment
 * methods. Until a computer is set, the count is zero.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletMortgageComputerVO;
import com.gt.citic.tablet.item.MortgageResultCell;

public class MortgageComputerAdapter extends BaseAdapter {

    private Context context;
    private TabletMortgageComputerVO computer;
    private String[] items = null;

    public MortgageComputerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must run before the list asks for rows, since items is loaded only here. A null computer
     * leaves items unchanged.
     */
    public void setComputer(TabletMortgageComputerVO computer) {
        this.computer = computer;
        if (this.computer != null) {
            if (this.computer.getMaxCalculate() != null)
                items = context.getResources().getStringArray(R.array.computerFinallyMaxDerailedList);
            else
                items = context.getResources().getStringArray(R.array.computerFinallyDerailedList);
        }
    }

    @Override
    public int getCount() {
        if (this.computer != null) {
            if (this.computer.getMaxCalculate() != null)
                return items.length;
            else {
                // The extra slot is the header row at position 0, so labels are read at position -
                // 1. With five labels there are six rows, and row 3 shows items[2].
                return items.length + 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (computer != null && computer.getMaxCalculate() == null) {
            return position == 0 ? "  " : items[position - 1];
        }
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MortgageResultCell cell = null;

        if (convertView == null) {
            cell = new MortgageResultCell(context);
        } else {
            cell = (MortgageResultCell) convertView;
        }

        if (computer.getMaxCalculate() != null) {
            cell.bind(items[position], computer);
        } else {
            if (position == 0) {
                cell.bind("  ", null);
                cell.setFristPrice(context.getResources().getString(R.string.mortgage_monthly_payment_method));
                cell.setSecondPrice(context.getResources().getString(R.string.mortgage_bi_weekly_payment_method));
            } else {
                cell.bind(items[position - 1], computer);
            }
            // Odd positions pass true and even positions pass false, so backgrounds alternate, in
            // this layout only.
            cell.setContentBackground(position % 2 != 0);
        }
        return cell;
    }

}
