/*
 * Scrollable pre-order form in which the user picks a currency from an embedded popup list, enters
 * a code, and submits both through a listener. The embedded TabletItemPopupCountryListCell reports
 * the chosen row back here. That updates the flag name and icon, closes the list, and records the
 * choice in selectedIndex and selectedCcy. onClick handles the three tappable views: the flag row
 * opens or closes the list, the code label calls the code listener, and the submit button checks
 * the form before calling the submit listener. The list gets its rows only through setCcyVOList.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gt.citic.R;
import com.gt.citic.api.ApiImageDownloader;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.ScreenUtils;

import java.util.List;

import lib.gt.view.OhTextView;

public class TabletItemPreOrderCell extends ScrollView implements View.OnClickListener {

    private OhTextView titleTxt;
    private OhTextView explanationTxt;
    private OhTextView amountTxt;
    private OhTextView currencyTxt;
    private OhTextView noticeTxt;
    private OhTextView submitBtnTxt;
    private RelativeLayout flagLayout;
    private ImageView flagIcon;
    private OhTextView flagNameTxt;
    private EditText codeEdit;
    private TextView codeTxt;
    private TabletItemPopupCountryListCell countryList;
    /**
     * -1 means no currency has been chosen yet, and submit refuses while it stays -1.
     */
    private int selectedIndex = -1;
    /**
     * Kept so that refresh can re-render the chosen currency's name.
     */
    private CcyVO selectedCcy = null;
    public TabletItemPreOrderCell(Context context) {
        super(context);
        initView();
    }

    public TabletItemPreOrderCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TabletItemPreOrderCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        final View v = LayoutInflater.from(getContext()).inflate(
                R.layout.tablet_item_pre_order, this);
        setVerticalScrollBarEnabled(false);
        titleTxt = (OhTextView) v.findViewById(R.id.tablet_item_pre_order_titleTxt);
        explanationTxt = (OhTextView) v.findViewById(R.id.tablet_item_pre_order_explanationTxt);
        amountTxt = (OhTextView) v.findViewById(R.id.tablet_item_pre_order_amountTxt);
        currencyTxt = (OhTextView) v.findViewById(R.id.tablet_item_pre_order_currencyTxt);
        noticeTxt = (OhTextView) v.findViewById(R.id.tablet_item_pre_order_noticeTxt);
        submitBtnTxt = (OhTextView) v.findViewById(R.id.tablet_item_pre_order_submitBtnTxt);
        flagLayout = (RelativeLayout) v.findViewById(R.id.tablet_item_pre_order_flagRl);
        flagIcon = (ImageView) v.findViewById(R.id.tablet_item_pre_order_flagIconImgV);
        flagNameTxt = (OhTextView) v.findViewById(R.id.tablet_item_pre_order_flagNameTxt);
        codeEdit = (EditText) v.findViewById(R.id.tablet_item_pre_order_codeEdTxt);
        codeTxt = (TextView) v.findViewById(R.id.tablet_item_pre_order_codeTxt);
        countryList = (TabletItemPopupCountryListCell) v.findViewById(R.id.tablet_item_pre_order_mTabletItemPopupCountryListCell);
        // TYPE_NULL stops the soft keyboard from opening for the code field. The field itself is
        // handed to the code listener when the code label is tapped.
        codeEdit.setInputType(InputType.TYPE_NULL);
        codeTxt.setOnClickListener(this);
        flagLayout.setOnClickListener(this);
        submitBtnTxt.setOnClickListener(this);
        countryList.setItemLvListener(new TabletItemPopupCountryListCell.CountryListListener() {

            @Override
            public void onCcyItemSelected(int position, CcyVO ccy) {
                setFlagNameTxt(CiticUtil.toSpannedHtml(ccy.getName()));
                setFlagImgV(ccy.getAvailableImage());
                // The list must be open for a row to be tapped, so toggling here closes it.
                toggleCountryList();
                selectedIndex = position;
                selectedCcy = ccy;
            }

            @Override
            public void onListTouch(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    requestDisallowInterceptTouchEvent(false);
                }

            }

        });
    }

    public void setTitleTxt(String message) {
        titleTxt.setText(message);
    }

    public void setExplanationTxt(Spanned message) {
        explanationTxt.setText(message);
    }

    public void setNoticeTxt(Spanned message) {
        noticeTxt.setText(message);
    }

    public void setFlagNameTxt(Spanned code) {
        flagNameTxt.setText(code);
    }

    /**
     * Initialises the shared ImageLoader singleton with the API image downloader on every call,
     * then shows the image at the given address in the flag icon.
     */
    public void setFlagImgV(String imgMsg) {
        ImageLoader imgLoader = ImageLoader.getInstance();
        imgLoader.init(new ImageLoaderConfiguration.Builder(getContext())
                .imageDownloader(new ApiImageDownloader(getContext())).build());
        imgLoader.displayImage(imgMsg, flagIcon);
    }

    public void setCcyVOList(List<CcyVO> ccyList){
        countryList.setCcyVOList(ccyList);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tablet_item_pre_order_flagRl:
                toggleCountryList();
                break;
            case R.id.tablet_item_pre_order_submitBtnTxt:
                // An empty code and a missing currency both show the same alert. For example, a
                // typed code with no currency picked still shows it.
                if ("".equals(codeEdit.getText().toString())|| selectedIndex==-1) {
                    DialogUtils.showAlert(getContext(), 0,
                            R.string.tips_pre_order_form_complete,
                            R.string.common_ok, null);
                } else {
                    if (listener != null) {
                        // The position sent is the row index in the list last passed to
                        // setCcyVOList.
                        listener.onSubmit(codeEdit.getText().toString(),selectedIndex);
                    }
                }
                break;
            case R.id.tablet_item_pre_order_codeTxt:
                // The scroll below only happens when a code listener is set.
                if (codeListener != null) {
                    codeListener.onCodeClick(codeEdit);
                    // 7寸及以下的平板上将输入框滚动到顶部
                    if (ScreenUtils.getScreenInches(getContext()) <= 7) {
                        // getTop is the field's offset within its parent. A negative value is
                        // clamped to 0 so the scroll never goes above the start.
                        int top = codeEdit.getTop();
                        scrollTo(0, top < 0 ? 0 : top);
                    }
                }
                break;
            default:
                break;
        }

    }

    private SubmitListener listener;

    public void setSubmitListener(SubmitListener listener) {
        this.listener = listener;
    }

    private CodeListener codeListener;

    public void setCodeListener(CodeListener listener) {
        codeListener = listener;
    }

    /**
     * The list's current visibility decides both its next state and the flag row background, so
     * the background always matches whether the list is open.
     */
    private void toggleCountryList() {
        if (countryList.getVisibility() == View.VISIBLE) {
            flagLayout
                    .setBackgroundResource(R.drawable.tablet_per_order_currency_btn_off);
            countryList.setVisibility(View.GONE);
        } else {
            flagLayout
                    .setBackgroundResource(R.drawable.tablet_per_order_currency_btn_on);
            countryList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-applies the chosen currency's name when there is one, calls resetText on the fixed
     * labels, and passes the refresh on to the embedded list.
     */
    public void refresh() {
        if (selectedCcy != null) {
            setFlagNameTxt(CiticUtil.toSpannedHtml(selectedCcy.getName()));
        }
        amountTxt.resetText();
        currencyTxt.resetText();
        submitBtnTxt.resetText();
        countryList.refresh();
    }

    // - Classs & Interfaces

    public interface SubmitListener {

        void onSubmit(String code, int position);

    }

    public interface CodeListener {

        void onCodeClick(EditText edit);

    }

}
