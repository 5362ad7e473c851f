/*
 * Shows one exchange rate as padded bid and ask strings plus a timestamped reference line, or an
 * error or loading state in their place. setExchangeRate always calls resetState first, which
 * hides the rate area and sets the error text's visibility from network availability. Only a
 * non-null rate then makes the rate area visible again. updateNetworkState, showLoading and
 * clearTexts let callers drive the other states.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.pojo.api.ExchangeRateVO;
import com.gt.citic.tablet.keyboard.PopupUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;

import lib.gt.view.OhTextView;

public class TabletItemHomeExchangeRate extends RelativeLayout {

    private OhTextView rmdTitleText;
    private ProgressBar wrongProgress;
    private RelativeLayout wrongLoadingLayout;
    private OhTextView wrongText;
    private OhTextView referenceText;
    private OhTextView askRateText;
    private OhTextView bidRateText;
    private OhTextView askRateTitleText;
    private OhTextView bidRateTitleText;
    private LinearLayout msgLayout;
    
    private Context context;

    public TabletItemHomeExchangeRate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public TabletItemHomeExchangeRate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TabletItemHomeExchangeRate(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_home_exchange_rate, this);

        wrongText = (OhTextView) view.findViewById(R.id.tablet_item_home_exchange_rate_mWrongTxt);
        wrongLoadingLayout = (RelativeLayout) view.findViewById(R.id.tablet_item_home_exchange_rate_mWrongLoadingRl);
        wrongProgress = (ProgressBar) view.findViewById(R.id.tablet_item_home_exchange_rate_mWrongProgressBar);
        rmdTitleText = (OhTextView) view.findViewById(R.id.tablet_item_home_exchange_rate_rmdTitleTxt);
        referenceText = (OhTextView) view.findViewById(R.id.tablet_item_home_exchange_rate_mReferenceTxt);
        askRateText = (OhTextView) view.findViewById(R.id.tablet_item_home_exchange_rate_askRateTxt);
        bidRateText = (OhTextView) view.findViewById(R.id.tablet_item_home_exchange_rate_bidRateTxt);
        askRateTitleText = (OhTextView) view.findViewById(R.id.tablet_item_home_exchange_rate_askRateTitleTxt);
        bidRateTitleText = (OhTextView) view.findViewById(R.id.tablet_item_home_exchange_rate_bidRateTitleTxt);
        msgLayout = (LinearLayout) view.findViewById(R.id.tablet_item_home_exchange_rate_msgLl);
    }

    public void setExchangeRate(ExchangeRateVO.ExchangeRate exchangeRate) {
        resetState();

        if (null != exchangeRate) {
            String bidRate = exchangeRate.getBidRate();
            String askRate = exchangeRate.getAskRate();

            // Rates shorter than seven characters are right-padded with zeros, so "7.8" becomes
            // "7.80000"; longer strings are left unchanged. Both getters must return non-null
            // strings at this point.
            if (bidRate.length() < 7) {
                int suppleNumber = 7 - bidRate.length();
                for (int h = 0; h < suppleNumber; h++) {
                    bidRate += "0";
                }
            }

            if (askRate.length() < 7) {
                int suppleNumber = 7 - askRate.length();
                for (int h = 0; h < suppleNumber; h++) {
                    askRate += "0";
                }
            }

            // The bid rate goes into the ask field and the ask rate into the bid field
            askRateText.setText(bidRate);
            bidRateText.setText(askRate);
            
            msgLayout.setVisibility(View.VISIBLE);
            referenceText.setVisibility(View.VISIBLE);
            wrongLoadingLayout.setVisibility(View.GONE);
            
            // The reference text must contain a "%s" placeholder, which is replaced with the
            // current local time as day/month/four-digit year and 24-hour time. After the
            // replacement no "%s" remains, so a later call keeps the earlier time unless the text
            // has been restored in between. replaceAll treats "$" and "\" in the replacement
            // specially, and this pattern produces neither.
            String pattern = "dd/MM/yyyy HH:mm";
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date date = new Date(System.currentTimeMillis());
            String dateStr = format.format(date);
            String string = referenceText.getText().toString();
            String new_string = string.replaceAll("%s", dateStr);
            referenceText.setText(new_string);

            referenceText.setVisibility(View.VISIBLE);
        }
    }

    public void resetState() {
        updateNetworkState(false);
    }

    /**
     * With a network and the flag set, the loading overlay is hidden and the error text is shown.
     * With the flag clear, only the error text is hidden and the overlay keeps its state. Without
     * a network, the error text is shown whatever the flag. The rate area and reference line are
     * hidden in every case.
     */
    public void updateNetworkState(boolean networkNotificationFlag) {
        msgLayout.setVisibility(View.INVISIBLE);
        referenceText.setVisibility(View.INVISIBLE);

        if (PopupUtils.isNetworkAvailable(getContext())) {
            if (networkNotificationFlag) {
                wrongLoadingLayout.setVisibility(View.INVISIBLE);
                wrongText.setVisibility(View.VISIBLE);
            } else {
                wrongText.setVisibility(View.INVISIBLE);
            }
        } else {
            wrongLoadingLayout.setVisibility(View.INVISIBLE);
            wrongText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only shows the overlay; the rate area and the error text keep their current visibility.
     */
    public void showLoading() {
        wrongLoadingLayout.setVisibility(View.VISIBLE);
    }

    public void clearTexts() {
        wrongText.resetText();
        rmdTitleText.resetText();
        referenceText.resetText();
        askRateText.resetText();
        bidRateText.resetText();
        askRateTitleText.resetText();
        bidRateTitleText.resetText();
    }
}
