/*
 * Shows the first entry of a stock index list: the index value, turnover, update time and a signed
 * change line with an up or down icon and color. showStockIndex switches between this content and
 * the loading-or-error state, while showError and showLoading force the other states. The loading
 * overlay is given the widget's height on its first layout. The code entry field and the refresh
 * image are exposed so that callers handle their input and taps.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gt.citic.R;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.util.CiticUtil;

import java.util.List;

import lib.gt.view.OhTextView;

public class TabletItemHomeStock extends RelativeLayout {

    private OhTextView updateTimeText;
    private EditText codeEditText;
    private OhTextView indexNameText;
    private OhTextView indexText;
    private OhTextView turnoverText;
    private OhTextView changePointsText;
    private OhTextView turnoverTitleText;
    private OhTextView errorText;
    private RelativeLayout lastUpdateLayout;
    private OhTextView lastUpdateText;
    private LinearLayout indexLayout;
    private LinearLayout stockLayout;
    private RelativeLayout errorLoadingLayout;
    private ProgressBar errorProgress;
    private ImageView refreshImage;

    public TabletItemHomeStock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public TabletItemHomeStock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabletItemHomeStock(Context context) {
        super(context);
        initViews();
    }

    private View rootView;

    private void initViews() {
        setBackgroundResource(R.drawable.tablet_hsi_bkg);
        // Inflated with attachToRoot true, so rootView is this layout itself and the child views
        // are added under it.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_home_stock, this,true);
        codeEditText = (EditText) rootView.findViewById(R.id.tablet_item_home_stock_codeEdTxt);
        // TYPE_NULL gives the field no input type, so the system input method does not edit it as
        // text. Callers reach the field through getCodeEdTxt.
        codeEditText.setInputType(InputType.TYPE_NULL);
        indexNameText = (OhTextView) rootView.findViewById(R.id.tablet_item_home_stock_mStockIndexName);
        indexText = (OhTextView) rootView.findViewById(R.id.tablet_item_home_stock_mStockIndex);
        turnoverText = (OhTextView) rootView.findViewById(R.id.tablet_item_home_stock_mTotalTurnover);
        updateTimeText = (OhTextView) rootView.findViewById(R.id.tablet_item_home_stock_updateTimeTxt);
        changePointsText = (OhTextView) rootView.findViewById(R.id.tablet_item_home_stock_mChangePointsText);
        turnoverTitleText = (OhTextView) rootView.findViewById(R.id.tablet_item_home_stock_mTotalTurnoverTxt);
        errorText = (OhTextView) rootView.findViewById(R.id.tablet_item_home_stock_mWrongTxt);
        lastUpdateText = (OhTextView) rootView.findViewById(R.id.tablet_item_home_stock_mLastUpdate);

        indexLayout = (LinearLayout) rootView.findViewById(R.id.tablet_item_home_stock_mStockIndexLl);
        stockLayout = (LinearLayout) rootView.findViewById(R.id.tablet_item_home_stock_mStockLl);
        lastUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.tablet_item_home_stock_mLastUpdateRl);
        errorLoadingLayout = (RelativeLayout) rootView.findViewById(R.id.tablet_item_home_stock_mWrongLoadingRl);
        errorProgress = (ProgressBar) rootView.findViewById(R.id.tablet_item_home_stock_mWrongProgressBar);
        refreshImage = (ImageView) rootView.findViewById(R.id.tablet_item_home_stock_refreshImgV);
        
        // On the first layout change, the overlay's height is set to the widget's height and the
        // listener removes itself. This sizing therefore runs once, and later size changes do not
        // resize the overlay.
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup.LayoutParams layoutParams = errorLoadingLayout.getLayoutParams();
                layoutParams.height = rootView.getHeight();
                errorLoadingLayout.setLayoutParams(layoutParams);
                rootView.removeOnLayoutChangeListener(this);
            }
        });
        // The empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views beneath.
        errorLoadingLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
            }
        });
    }

    public EditText getCodeEdTxt(){
        return codeEditText;
    }

    /**
     * A null list means no data and hands off to showLoadingOrError. A non-null list with no
     * entries shows the content area but leaves its texts as they were.
     */
    public void showStockIndex(StockListVO<StockIndexVO> stockListVO) {
        if (null != stockListVO) {
            errorText.setVisibility(GONE);
            errorLoadingLayout.setVisibility(GONE);
            stockLayout.setVisibility(VISIBLE);

            List<StockIndexVO> lstStockIndexVOs = stockListVO.getDatas();
            if (null != lstStockIndexVOs && lstStockIndexVOs.size() > 0) {
                codeEditText.setHint(R.string.home_hsi_stock_code);

                StockIndexVO stockIndex = lstStockIndexVOs.get(0);
                indexText.setText(stockIndex.getLastFig());
                turnoverText.setText(getResources().getString(R.string.stock_hkd) + " " + stockIndex.getTurnover());

                String updateTime = CiticUtil.convertIsoDateTime(stockIndex.getLastUpd());
                updateTimeText.setText(updateTime);

                // The first character of the change string picks the style and must exist, so an
                // empty string throws here. For "+" or "-", the first character is stripped from
                // both the change and the percentage, so the percentage must carry a sign too. For
                // example, change "+120.50" with percentage "+0.52%" shows "120.50 (0.52%)" in
                // green with the up icon. Any other first character shows both strings unchanged,
                // in black and without an icon.
                String changePoints = stockIndex.getChange();
                String symbol = changePoints.substring(0, 1);

                StringBuffer buffer = new StringBuffer();
                if ("+".equals(symbol)) {
                    Drawable dUp = getResources().getDrawable(R.drawable.tablet_hsi_icon_up);
                    // Bounds are set from the drawable's minimum size because
                    // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the
                    // drawable's existing bounds.
                    dUp.setBounds(0, 0, dUp.getMinimumWidth(), dUp.getMinimumHeight());
                    changePointsText.setCompoundDrawables(dUp, null, null, null);
                    buffer.append(changePoints.substring(1));
                    buffer.append(" (").append(stockIndex.getPctChange().substring(1)).append(")");
                    changePointsText.setTextColor(getResources().getColor(R.color.hsi_change_points_green));
                } else if ("-".equals(symbol)) {
                    Drawable dDown = getResources().getDrawable(R.drawable.tablet_hsi_icon_down);
                    dDown.setBounds(0, 0, dDown.getMinimumWidth(), dDown.getMinimumHeight());
                    changePointsText.setCompoundDrawables(dDown, null, null, null);
                    buffer.append(changePoints.substring(1));
                    String strPctChange = stockIndex.getPctChange().substring(1);
                    buffer.append(" (").append(strPctChange).append(")");
                    changePointsText.setTextColor(getResources().getColor(R.color.hsi_change_points_red));
                } else {
                    changePointsText.setCompoundDrawables(null, null, null, null);
                    buffer.append(changePoints);
                    buffer.append(" (").append(stockIndex.getPctChange()).append(")");
                    changePointsText.setTextColor(Color.BLACK);
                }

                changePointsText.setText(buffer);

                // 如果更新日期为'-'，则需要对所有内容都要处理
                if ("-".equals(updateTime)) {
                    turnoverText.setText("-");
                    indexText.setText("-");
                    changePointsText.setCompoundDrawables(null, null, null, null);
                    changePointsText.setTextColor(Color.BLACK);
                    changePointsText.setText("-");
                }
            }
        } else {
            showLoadingOrError();
        }
    }

    /**
     * With a network, only the error text is hidden and the loading overlay keeps its state.
     * Without one, the overlay is hidden and the error text is shown.
     */
    public void showLoadingOrError() {
        stockLayout.setVisibility(INVISIBLE);
        if (PopupUtils.isNetworkAvailable(getContext())) {
            errorText.setVisibility(INVISIBLE);
        } else {
            errorLoadingLayout.setVisibility(INVISIBLE);
            errorText.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike showLoadingOrError, this hides the overlay and shows the error text regardless of
     * network state.
     */
    public void showError() {
        stockLayout.setVisibility(INVISIBLE);
        errorLoadingLayout.setVisibility(INVISIBLE);
        errorText.setVisibility(VISIBLE);
    }

    public void clearTexts() {
        lastUpdateText.resetText();
        indexNameText.resetText();
        indexText.resetText();
        turnoverText.resetText();
        updateTimeText.resetText();
        changePointsText.resetText();
        turnoverTitleText.resetText();
        errorText.resetText();
    }

    public ImageView getRefreshImgV() {
        return refreshImage;
    }
    
    /**
     * Shows the overlay over the content; the error text and the content area keep their
     * visibility.
     */
    public void showLoading(){
        errorLoadingLayout.setVisibility(View.VISIBLE);
    }
}
