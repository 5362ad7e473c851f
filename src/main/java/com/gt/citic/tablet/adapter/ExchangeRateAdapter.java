/*
 * Shows exchange rates as RateCell rows, with the currency code and the bid and ask rates in two
 * price columns. setRates supplies the rates and keeps the caller's list. Each row pads both rates
 * on the right with zeros before display.
 */
package com.gt.citic.tablet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gt.citic.pojo.api.ExchangeRateVO;
import com.gt.citic.tablet.item.RateCell;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRateAdapter extends BaseAdapter{

    private Context context;
    private List<ExchangeRateVO.ExchangeRate> rates = new ArrayList<ExchangeRateVO.ExchangeRate>();

    public ExchangeRateAdapter(Context context) {
        this.context = context;
    }

    public void setRates(List<ExchangeRateVO.ExchangeRate> rates) {
        this.rates = rates;
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RateCell cell = null;

        if (convertView == null) {
            cell = new RateCell(context);
        } else {
            cell = (RateCell) convertView;
        }

        ExchangeRateVO.ExchangeRate vo = rates.get(position);

        String name = vo.getCurrCd();
        String bidRate = vo.getBidRate();
        String askRate = vo.getAskRate();

        // Pads to seven characters with trailing zeros: "1.2345" (six characters) gets one zero
        // and becomes "1.23450". Strings of seven or more characters are left as they are. Both
        // rates must be non-null, since length() is called on them.
        if(bidRate.length()<7) {
            int k = 7-bidRate.length();
            for(int i=0;i<k;i++) {
                bidRate += "0";
            }
        }

        // The ask rate is padded the same way as the bid rate.
        if(askRate.length()<7) {
            int k = 7-askRate.length();
            for(int i=0;i<k;i++) {
                askRate += "0";
            }
        }

        cell.setTitle(name);
        cell.setFristPrice(bidRate);
        cell.setSecondPrice(askRate);

        return cell;
    }
}
