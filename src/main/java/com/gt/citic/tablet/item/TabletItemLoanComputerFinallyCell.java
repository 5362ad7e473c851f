/*
 * A result cell: setData takes a loan value object, computes the handling fee, monthly instalment
 * and total with ScreenUtils, writes them back into that object and shows them formatted. Tapping
 * the schedule text builds a new ItemLoanPopup with the kept object and a local HTML asset, and
 * shows it centered in a PopupWindow over the activity's popup holder. The holder is made visible
 * on open and hidden on every dismissal. setTabletMainActivity must be called before that tap, and
 * setData should run first so the popup gets the computed object. getHideEditText reads from the
 * most recent popup.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.item.ItemLoanPopup;
import com.gt.citic.pojo.db.TabletLoanComputerVO;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

/**
 * 贷款计算器结果
 * Pad
 */
public class TabletItemLoanComputerFinallyCell extends LinearLayout {
    /**
     * Replaced on every schedule tap and null until the first one; getHideEditText depends on
     * this.
     */
    ItemLoanPopup popup;
    private OhTextView titleTxt,                    // 标题(贷款结果计算器)
            appointmentTxt,             // 还款计划
            messageTxt;                 // 提示信息
    private TextView handlingFeeTxt,            // 手续费
            monthlyTxt,                 // 每月应付款
            totalTxt,                   // 应付总款
            handlingFeeNameTxt,         // 手续费标题
            monthlyNameTxt,             // 每月应付款标题
            totalNameTxt,               // 应付总款标题
            tipsTxt;                    // 计算注释


    /**
     * Needed by the schedule tap for the holder view, language tag, resources and window metrics;
     * there is no null check.
     */
    private TabletMainActivity mainActivity;

    private RelativeLayout inspectLayout;
    /**
     * 以下变量用于setData()和appointmentTxt的点击事件
     */
    private TabletLoanComputerVO loanVo;

    /**
     * Every constructor calls initViews, so inflation from XML and creation in code give the same
     * children.
     */
    public TabletItemLoanComputerFinallyCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public TabletItemLoanComputerFinallyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabletItemLoanComputerFinallyCell(Context context) {
        super(context);
        initViews();
    }

    /**
     * 设置Main的实例化，无它，要控制遮罩层
     */
    public void setTabletMainActivity(TabletMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    private void initViews() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_loan_computer_finally_cell, this);
        handlingFeeTxt = (TextView) view.findViewById(R.id.PageLoanResult_HandlingTex);
        monthlyTxt = (TextView) view.findViewById(R.id.PageLoanResult_monthlyTex);
        totalTxt = (TextView) view.findViewById(R.id.PageLoanResult_totalTex);
        handlingFeeNameTxt = (TextView) view.findViewById(R.id.PageLoanResult_HandlingTexName);
        monthlyNameTxt = (TextView) view.findViewById(R.id.PageLoanResult_monthlyTexName);
        totalNameTxt = (TextView) view.findViewById(R.id.PageLoanResult_totalTexName);
        titleTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_finally_cell_titleTxt);
        messageTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_finally_derailed_cell_messageTxt);
        appointmentTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_finally_derailed_cell_appointmentTxt);
        inspectLayout = (RelativeLayout) view.findViewById(R.id.tablet_item_loan_message_detailed_cell_inspectRl);
        tipsTxt = (TextView) view.findViewById(R.id.tablet_item_loan_computer_finally_derailed_cell_tips);
        appointmentTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 此处的View暂时没用
                mainActivity.getPopupWindowHolder().setVisibility(View.VISIBLE);
                // A fresh popup is built on each tap, receiving the value object kept by the
                // latest setData call.
                popup = new ItemLoanPopup(mainActivity);
                popup.setStyle(1);
                // Square brackets in the tag become single quotes, so "[en]" is passed as "'en'".
                popup.setLang(mainActivity.getLanguageTag().replace("[", "'").replace("]", "'"));
                popup.setTitle(mainActivity.getResources().getString(R.string.person_loan_repayment_schedule));
                popup.setTabletLoanComputerVo(loanVo);
                popup.setUrl("file:///android_asset/WEB_CITIC_inAPP_table/repayment_schedule.html");
                DisplayMetrics dm = new DisplayMetrics();
                mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int displayWidth = dm.widthPixels;
                int displayHeight = dm.heightPixels;
                // Integer math multiplies before it divides, so a 1280x800 display gives a 768x640
                // window (60% wide, 80% high).
                final PopupWindow popupWindow = new PopupWindow(popup, displayWidth * 6 / 10, displayHeight * 8 / 10, true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        mainActivity.getPopupWindowHolder().setVisibility(View.GONE);
                    }
                });
                // The window is centered on the holder view, which was made visible just above.
                popupWindow.showAtLocation(mainActivity.getPopupWindowHolder(), Gravity.CENTER, 0, 0);
                popup.setItemPopupListener(new ItemLoanPopup.ItemPopupListener() {

                    @Override
                    public void onCloseRequested(ItemLoanPopup loanPopup) {
                        // The holder is hidden whenever the window is dismissed, including by this
                        // close callback; the field keeps the latest popup for getHideEditText.
                        mainActivity.getPopupWindowHolder().setVisibility(View.GONE);
                        // This dismissal runs the dismiss listener too, so the holder ends up
                        // hidden either way.
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // 7寸屏幕时按标题图片宽度缩小标题和查看区域
        if (ScreenUtils.getScreenInches(getContext()) <= 7) {
            // On screens of 7 inches or less, the title and the inspect area are both set to the
            // title image's width minus 100 px.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tablet_mortgage_calculate_title);
            // 标题
            ViewGroup.LayoutParams lp1 = titleTxt.getLayoutParams();
            lp1.width = (bitmap.getWidth() - 100);
            titleTxt.setLayoutParams(lp1);
            // 查看区域
            ViewGroup.LayoutParams lp2 = inspectLayout.getLayoutParams();
            lp2.width = (bitmap.getWidth() - 100);
            inspectLayout.setLayoutParams(lp2);
        }
    }

    /**
     * The passed object is kept and changed in place: the fee comes from period and amount, and
     * the instalment and total from period, amount and monthly rate.
     */
    public void setData(TabletLoanComputerVO loanVo) {
        this.loanVo = loanVo;
        this.loanVo.setHandlingFeeNum(ScreenUtils.calculateHandlingFee(loanVo.getRepaymentPeriod(), loanVo.getLoanAmount()));
        this.loanVo.setInstalment(ScreenUtils.calculateMonthlyInstalment(
                loanVo.getRepaymentPeriod(),
                loanVo.getLoanAmount(),
                loanVo.getExpectedMonthInterestRate()));
        this.loanVo.setTotalAmount(ScreenUtils.calculateTotalAmount(
                loanVo.getRepaymentPeriod(),
                loanVo.getLoanAmount(),
                loanVo.getExpectedMonthInterestRate()
        ));

        // The three results are formatted the same way, except that the monthly instalment passes
        // true as the second argument.
        handlingFeeTxt.setText(ScreenUtils.formatAmount(this.loanVo.getHandlingFeeNum(), false));
        monthlyTxt.setText(ScreenUtils.formatAmount(this.loanVo.getInstalment(), true));
        totalTxt.setText(ScreenUtils.formatAmount(this.loanVo.getTotalAmount(), false));
    }

    /**
     * 设置点击提示信息关闭的监听
     */
    public void setTouchClose(OnTouchListener l) {
        // Replaces any touch listener already set on the message text.
        messageTxt.setOnTouchListener(l);
    }

    public OhTextView getAppointmentTxt() {
        return appointmentTxt;
    }

    /**
     * 更新本Cell上所有的Label
     */
    public void refreshLabels() {
        // Strings are read from current resources on each call, so the labels follow the active
        // configuration.
        titleTxt.setText(getResources().getString(R.string.person_loan_result));
        handlingFeeNameTxt.setText(getResources().getString(R.string.person_loan_handling_free));
        monthlyNameTxt.setText(getResources().getString(R.string.person_loan_monthly_instalment_amount));
        totalNameTxt.setText(getResources().getString(R.string.person_loan_total_repayment_amount));
        appointmentTxt.setText(getResources().getString(R.string.person_loan_repayment_schedule));
        tipsTxt.setText(getResources().getString(R.string.calculation_note_loan));
    }

    /**
     * 获取还款计划Pop里面的隐藏EditText
     */
    public EditText getHideEditText() {
        // Returns null until the schedule has been opened at least once.
        if (popup == null)
            return null;
        return popup.getHideEditText();
    }

}
