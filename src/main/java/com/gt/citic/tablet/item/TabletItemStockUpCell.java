/*
 * A stock page header bar that switches between a code-entry quote mode, a search mode and an
 * update-time display, and passes taps to optional listeners. initViews inflates the layout and
 * wires every clickable child to this view's onClick. When the context is TabletMainActivity, it
 * also picks the quote button text and the search icon visibility from the application's update
 * setting. Each show method changes a different set of visibilities and leaves the rest alone, so
 * the final look depends on which were called and in what order. refreshButtonVisible records the
 * refresh image state so the show methods can reapply it.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.tablet.activity.TabletMainActivity;

import lib.gt.view.OhTextView;

public class TabletItemStockUpCell extends LinearLayout implements
        View.OnClickListener {
    private EditText codeEdit;
    private OhTextView stock, warrant, cbbc;
    private OhTextView newsSorting;
    private OhTextView getQuote;
    private TextView code;
    private ImageView search, updateImg;
    private OhTextView updateTime;

    private SearchListener searchListener;
    private EdTxtListener edTxtListener;
    private UpdateListener updateListener;
    private GetQuoteListener getQuoteListener;
    /**
     * The initializer runs before any constructor body calls initViews, so the refresh image
     * always starts visible. Only setRefleashBtnHidden changes this flag.
     */
    private boolean refreshButtonVisible = true;

    public TabletItemStockUpCell(Context context) {
        super(context);
        initViews();
    }

    public TabletItemStockUpCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabletItemStockUpCell(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    /**
     * showUpdateTime hides this layout, and no method in this class shows it again.
     */
    private RelativeLayout buttonLayout;
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.tablet_page_stock_title_cell, this);

        buttonLayout=(RelativeLayout) view.findViewById(R.id.tablet_page_stock_title_cell_btnRl);
        codeEdit = (EditText) view
                .findViewById(R.id.tablet_page_stock_title_cell_codeEdTxt);
        getQuote = (OhTextView) view
                .findViewById(R.id.tablet_page_stock_title_cell_getQuoteTxt);
        stock = (OhTextView) view
                .findViewById(R.id.tablet_page_stock_title_cell_stockTxt);
        warrant = (OhTextView) view
                .findViewById(R.id.tablet_page_stock_title_cell_warrantTxt);
        cbbc = (OhTextView) view
                .findViewById(R.id.tablet_page_stock_title_cell_cbbcTxt);
        newsSorting = (OhTextView) view
                .findViewById(R.id.tablet_page_stock_title_cell_newsSortingTxt);
        updateTime = (OhTextView) view
                .findViewById(R.id.tablet_page_stock_title_cell_updateTimeTxt);
        code = (TextView) view
                .findViewById(R.id.tablet_page_stock_title_cell_codeTxt);
        search = (ImageView) view
                .findViewById(R.id.tablet_page_stock_title_cell_searchImgV);
        updateImg = (ImageView) view
                .findViewById(R.id.tablet_page_stock_title_cell_updateImgV);

        // The search icon and the quote label follow the application's update flag only when the
        // context is TabletMainActivity; with any other context both keep their layout defaults.
        Context context = getContext();
        if (context instanceof TabletMainActivity) {
            if (((TabletMainActivity) context).getCiticApplication().isUpdateEnabled()) {
                getQuote.setTextRes(R.string.btn_stock_get_quote);
                search.setVisibility(View.VISIBLE);
            } else {
                getQuote.setTextRes(R.string.btn_sh_stock_get_quote);
                search.setVisibility(View.INVISIBLE);
            }
        }

        if(refreshButtonVisible){
            updateImg.setVisibility(View.VISIBLE);
        }else{
            updateImg.setVisibility(View.INVISIBLE);
        }

        // All these views share this class's onClick, which dispatches on view id. Views without a
        // case in the switch, such as stock, warrant, cbbc, newsSorting and updateTime, are wired
        // but do nothing when tapped.
        getQuote.setOnClickListener(this);
        stock.setOnClickListener(this);
        warrant.setOnClickListener(this);
        cbbc.setOnClickListener(this);
        newsSorting.setOnClickListener(this);
        updateTime.setOnClickListener(this);
        code.setOnClickListener(this);
        search.setOnClickListener(this);
        updateImg.setOnClickListener(this);
    }

    /**
     * Shows the code field and the quote button and hides the four category labels. The input type
     * is set to TYPE_NULL so the system soft keyboard does not open for the field. updateTime,
     * code and the refresh image are left as they are.
     */
    public void showCodeEntry() {
        codeEdit.setVisibility(View.VISIBLE);
        getQuote.setVisibility(View.VISIBLE);
        Context context = getContext();
        if (context instanceof TabletMainActivity) {
            if (((TabletMainActivity) context).getCiticApplication().isUpdateEnabled()) {
                search.setVisibility(View.VISIBLE);
            } else {
                search.setVisibility(View.INVISIBLE);
            }
        }
        stock.setVisibility(View.GONE);
        warrant.setVisibility(View.GONE);
        cbbc.setVisibility(View.GONE);
        newsSorting.setVisibility(View.GONE);
        codeEdit.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Shows the time text, left-aligned, in place of the button row, and reapplies the refresh
     * image state.
     */
    public void showUpdateTime() {
        buttonLayout.setVisibility(View.GONE);
        updateTime.setVisibility(View.VISIBLE);
        if(refreshButtonVisible){
            updateImg.setVisibility(View.VISIBLE);
        }else{
            updateImg.setVisibility(View.INVISIBLE);
        }

        updateTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Turns the header into a free-text search box. The hint and button text change to the search
     * strings, the field width becomes 274 pixels (layout params are in pixels, not density
     * units), and the input type becomes plain text so the system keyboard can be used. The search
     * icon and the code label are hidden. showQuoteMode brings the search icon back but does not
     * undo the width, the code label or the text changes; resetState restores the hint and labels.
     */
    public void showSearchMode() {
        codeEdit.setVisibility(View.VISIBLE);
        getQuote.setVisibility(View.VISIBLE);
        if(refreshButtonVisible){
            updateImg.setVisibility(View.VISIBLE);
        }else{
            updateImg.setVisibility(View.INVISIBLE);
        }

        search.setVisibility(View.GONE);
        stock.setVisibility(View.GONE);
        warrant.setVisibility(View.GONE);
        cbbc.setVisibility(View.GONE);
        newsSorting.setVisibility(View.GONE);

        codeEdit.setHint(R.string.stock_search_hit);
        getQuote.setText(R.string.btn_search);
        ViewGroup.LayoutParams layoutParams = codeEdit.getLayoutParams();
        layoutParams.width = 274;
        codeEdit.setLayoutParams(layoutParams);

        codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        code.setVisibility(View.GONE);
    }

    /**
     * Like showCodeEntry, but it also hides the update time text.
     */
    public void showQuoteMode() {
        codeEdit.setVisibility(View.VISIBLE);
        getQuote.setVisibility(View.VISIBLE);
        Context context = getContext();
        if (context instanceof TabletMainActivity) {
            if (((TabletMainActivity) context).getCiticApplication().isUpdateEnabled()) {
                search.setVisibility(View.VISIBLE);
            } else {
                search.setVisibility(View.INVISIBLE);
            }
        }
        stock.setVisibility(View.GONE);
        warrant.setVisibility(View.GONE);
        cbbc.setVisibility(View.GONE);
        newsSorting.setVisibility(View.GONE);
        updateTime.setVisibility(View.GONE);
        codeEdit.setInputType(InputType.TYPE_NULL);
    }

    @Override
    public void onClick(View view) {
        // Listener calls are skipped when no listener is set. The code label hands over the
        // EditText itself so the caller can drive its input. The quote and refresh actions pass
        // the field's current text, which may be empty.
        switch (view.getId()) {
            case R.id.tablet_page_stock_title_cell_codeTxt:
                if (edTxtListener != null)
                    edTxtListener.onEditClick(codeEdit);
                break;
            case R.id.tablet_page_stock_title_cell_getQuoteTxt:
                if (getQuoteListener != null) {
                    getQuoteListener.onGetQuote(codeEdit.getText().toString());
                    // Focus is cleared only after the quote listener has run, and only when one is
                    // set.
                    codeEdit.clearFocus();
                }
                break;
            case R.id.tablet_page_stock_title_cell_searchImgV:
                if (searchListener != null)
                    searchListener.onSearch();
                break;
            case R.id.tablet_page_stock_title_cell_updateImgV:
                if (updateListener != null)
                    updateListener.onUpdate(codeEdit.getText().toString());
            default:
                break;
        }
    }

    public void setSearchImgVListener(SearchListener msearchListener) {
        this.searchListener = msearchListener;
    }

    public void setUpdateListener(UpdateListener mupdateListener) {
        this.updateListener = mupdateListener;
    }

    public void setEdTxtListener(EdTxtListener medTxtListener) {
        this.edTxtListener = medTxtListener;
    }

    public void setUpdateTime(String time) {
        updateTime.setText(time);
    }

    public void setGetQuoteListener(GetQuoteListener listener) {
        this.getQuoteListener = listener;
    }

    public interface GetQuoteListener {
        void onGetQuote(String code);
    }

    public interface SearchListener {
        void onSearch();
    }

    public interface EdTxtListener {
        void onEditClick(EditText ed);
    }

    public interface UpdateListener {
        void onUpdate(String code);
    }

    /**
     * Calls resetText on each label and puts back the stock code hint. This undoes the text
     * changes made by showSearchMode, but not the field width, the input type or any visibility.
     */
    public void resetState() {
        getQuote.resetText();
        stock.resetText();
        warrant.resetText();
        cbbc.resetText();
        newsSorting.resetText();
        updateTime.resetText();
        codeEdit.setHint(R.string.home_hsi_stock_code);
    }
    /**
     * The flag is updated along with the visibility so later show calls keep the same state.
     * INVISIBLE keeps the image's space in the layout, unlike GONE.
     */
    public void setRefleashBtnHidden(boolean hidden){
        if(hidden){
            refreshButtonVisible=false;
            updateImg.setVisibility(View.INVISIBLE);
        }else{
            refreshButtonVisible=true;
            updateImg.setVisibility(View.VISIBLE);
        }
    }

}
