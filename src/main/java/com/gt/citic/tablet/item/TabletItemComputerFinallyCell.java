/*
 * Shows a calculated mortgage result. setData stores the result and feeds it to a
 * MortgageComputerAdapter for the list. A remarks text is read once from the settings table when
 * the view is built. The appointment button opens WebActivity with a link from settings and logs
 * an analytics event; which link and event depend on whether the result's getMaxCalculate is null.
 * The repayment-schedule label copies four result values into a reused VO and shows an
 * ItemMortgagePopup in a PopupWindow centered on the activity's holder view. Both tap handlers
 * need setTabletMainActivity and setData to have been called first.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.item.ItemMortgagePopup;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.pojo.db.TabletMortgageComputerVO;
import com.gt.citic.pojo.db.TabletMortgageRepaymentScheduleComputerVO;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.adapter.MortgageComputerAdapter;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

/**
 * 抵押计算器-结果
 */
public class TabletItemComputerFinallyCell extends LinearLayout {

    //计算结果
    private ListView resultListView;
    //标题
    private OhTextView titleTxt;
    //提示
    private OhTextView messageTxt;
    //预约
    private OhTextView appointmentTxt;
    //还款计划
    private TextView monthlyRepaymentTxt;
    /**
     * On small screens it is resized to the same width as the title.
     */
    private RelativeLayout inspectLayout;
    //计算结果Adapter
    private MortgageComputerAdapter resultAdapter;

    /**
     * Null until setData runs; both tap handlers and openAppointment read it.
     */
    private TabletMortgageComputerVO mortgageComputerVO;

    /**
     * One instance is created here and overwritten on every schedule tap.
     */
    private TabletMortgageRepaymentScheduleComputerVO repaymentScheduleVO = new TabletMortgageRepaymentScheduleComputerVO();

    /**
     * Must be set through setTabletMainActivity before any tap, because both handlers use it for
     * the language tag and the popup holder.
     */
    private TabletMainActivity tabletMainActivity;

    /**
     * Null until the first schedule tap, then replaced by a new popup on each tap; getHideEditText
     * reads the latest one.
     */
    ItemMortgagePopup itemMortgagePopup;

    /**
     * Every constructor ends in initViews, so the views and adapter exist however the cell is
     * built.
     */
    public TabletItemComputerFinallyCell(Context context) {
        super(context);
        initViews();
    }

    public TabletItemComputerFinallyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabletItemComputerFinallyCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setTabletMainActivity(TabletMainActivity activity) {
    	this.tabletMainActivity = activity;
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_computer_finally_cell, this);

        // Created before the list view is looked up so it can be attached below; setData later
        // gives it its data.
        resultAdapter = new MortgageComputerAdapter(getContext());

        resultListView = (ListView) view.findViewById(R.id.tablet_item_computer_finally_cell_resultLv);
        titleTxt = (OhTextView) view.findViewById(R.id.tablet_item_computer_finally_cell_titleTxt);
        messageTxt = (OhTextView) view.findViewById(R.id.tablet_item_computer_finally_derailed_cell_messageTxt);
        appointmentTxt = (OhTextView) view.findViewById(R.id.tablet_item_computer_finally_derailed_cell_appointmentTxt);
        monthlyRepaymentTxt = (TextView)view.findViewById(R.id.tablet_item_monthlyRepaymentSchedule_textView);
        inspectLayout = (RelativeLayout) view.findViewById(R.id.tablet_item_message_detailed_cell_inspectRl);

        // The vertical scrollbar is on only for screens of 7 inches or less, and there it has zero
        // fade duration and fast scroll turned off.
        resultListView.setVerticalScrollBarEnabled(ScreenUtils.getScreenInches(getContext()) <= 7.0);
        if (ScreenUtils.getScreenInches(getContext()) <= 7.0) {
            resultListView.setScrollBarFadeDuration(0);
            resultListView.setFastScrollEnabled(false);
        }
        // A cache color hint of 0 is transparent.
        resultListView.setCacheColorHint(0);

        resultListView.setSelector(getContext().getResources().getDrawable(R.drawable.timer_list_selector));
        resultListView.setAdapter(resultAdapter);

        // Read only once, at construction. A missing setting row or null content becomes "", which
        // CiticUtil.toSpannedHtml turns into the displayed text.
        messageTxt.setText( CiticUtil.toSpannedHtml(getSettingContent(AppConfig.ContentKey.MortgageMonthlyCalculatorRemarks.toString())));

        appointmentTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openAppointment();
            }
        });

        monthlyRepaymentTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mortgageComputerVO is dereferenced here, so setData must have been called before
                // this label is tapped.
                repaymentScheduleVO.setInstalment(mortgageComputerVO.getResultMonthlyInstallmentAmount());
                repaymentScheduleVO.setRateOfInterest(mortgageComputerVO.getExpectedAnnualInterestRate());
                repaymentScheduleVO.setTerm(mortgageComputerVO.getRepaymentPeriod());
                repaymentScheduleVO.setLoanAmount(mortgageComputerVO.getLoanAmount());

                // The holder is shown before the popup and hidden again when it is dismissed; it is also the
                // anchor the popup is centered on.
                tabletMainActivity.getPopupWindowHolder().setVisibility(View.VISIBLE);
                itemMortgagePopup = new ItemMortgagePopup(tabletMainActivity);
                itemMortgagePopup.setStyle(1);
                // Square brackets in the language tag become single quotes. For example, "[en]"
                // becomes "'en'".
                itemMortgagePopup.setLang(tabletMainActivity.getLanguageTag().replace("[", "'").replace("]", "'"));
                itemMortgagePopup.setTitle(tabletMainActivity.getResources().getString(R.string.person_loan_repayment_schedule));
                itemMortgagePopup.setTabletMortgageComputerVo(repaymentScheduleVO);
                // The popup loads a page bundled in the app's assets.
                itemMortgagePopup.setUrl("file:///android_asset/WEB_CITIC_inAPP_table/mortgage.html");
                DisplayMetrics dm = new DisplayMetrics();
                tabletMainActivity.getWindowManager().getDefaultDisplay()
                        .getMetrics(dm);
                int x = dm.widthPixels;
                int y = dm.heightPixels;
                // The popup is 70% of the display width and 80% of its height, using integer
                // division. For example, a 1280x800 display gives 896x640. The true argument makes
                // it focusable.
                final PopupWindow popupWindow = new PopupWindow(itemMortgagePopup, x * 7 / 10, y * 8 / 10, true);
                // Dismissing the popup by any means hides the holder view that was shown before it
                // opened.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tabletMainActivity.getPopupWindowHolder().setVisibility(View.GONE);
                    }
                });
                popupWindow.showAtLocation(tabletMainActivity.getPopupWindowHolder(), Gravity.CENTER, 0, 0);

                // The close callback hides the holder and dismisses the popup. The dismissal also
                // runs the dismiss listener above, so both paths leave the holder GONE.
                itemMortgagePopup.setItemPopupListener(new ItemMortgagePopup.OnCloseListener() {

                    @Override
                    public void onClose(ItemMortgagePopup item) {
                        tabletMainActivity.getPopupWindowHolder().setVisibility(View.GONE);
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // Uses the same small-screen width rule as the input panel (bitmap width minus 100
        // pixels), applied to both the title and the inspect layout.
        if (ScreenUtils.getScreenInches(getContext()) <= 7.0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tablet_mortgage_calculate_title);
            ViewGroup.LayoutParams params = titleTxt.getLayoutParams();
            params.width = bitmap.getWidth()-100;
            titleTxt.setLayoutParams(params);

            ViewGroup.LayoutParams params2 = inspectLayout.getLayoutParams();
            params2.width = bitmap.getWidth()-100;
            inspectLayout.setLayoutParams(params2);
        }

        // Returning false does not consume the touch, so the text view's normal touch handling
        // still runs.
        messageTxt.setOnTouchListener( new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
    }

    /**
     * 设置值
     */
    public void setData(TabletMortgageComputerVO mortgageComputerVO){
        // Keeps a reference to the result for the tap handlers and refreshes the list. The
        // schedule label is hidden when getMaxCalculate is non-null and shown otherwise.
        this.mortgageComputerVO = mortgageComputerVO;
        resultAdapter.setComputer(mortgageComputerVO);
        resultAdapter.notifyDataSetChanged();
        if(mortgageComputerVO.getMaxCalculate() != null){
        	monthlyRepaymentTxt.setVisibility(View.GONE);
        }else{
        	monthlyRepaymentTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取settings
     */
    private String getSettingContent(String key){
        // Returns "" when there is no setting row or its content is null, so callers never get
        // null.
        SettingsVO vo;
        vo = DbReader.getInstance().getSettings(key);
        return vo != null&&vo.getContent() != null ? vo.getContent() : "";
    }

    private void openAppointment(){

        // A non-null getMaxCalculate selects the affordable-loan link and event label; otherwise
        // the monthly ones are used. The language tag is appended to the event action.
        SettingsVO vo = null;
        if(mortgageComputerVO.getMaxCalculate() != null){
            vo = DbReader.getInstance().getSettings(AppConfig.ContentKey.MortgageAffordableCalculatorLink.toString());
            AnalyticsManager.getInstance().trackEvent("Mortgage/Max.affordable loan amount calculator", "make appointment with mortgage specialist" + tabletMainActivity.getLanguageTag(), null);

        }else{
            vo = DbReader.getInstance().getSettings(AppConfig.ContentKey.MortgageMonthlyCalculatorLink.toString());
            AnalyticsManager.getInstance().trackEvent("Mortgage/Monthly repayment amount calculator", "make appointment with mortgage specialist" + tabletMainActivity.getLanguageTag(), null);

        }
        // url stays null when there is no settings row, and it is put into the extras even then.
        String url = vo != null?vo.getContent() : null;

        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // WebActivity receives the link and a close-type flag as string extras under these keys.
        bundle.putString("WEDVIEWURL_KEY", url);
        bundle.putString("WEDVIEWTYPE_KEY", "WEDVIEWTYPE_CLOSE");
        intent.putExtras(bundle);
        intent.setClass(getContext(), WebActivity.class);
        getContext().startActivity(intent);
    }

    public OhTextView getAppointmentTxt() {
        return appointmentTxt;
    }

    /**
     * Returns null before the first schedule tap; after that it delegates to the most recently
     * created popup.
     */
    public EditText getHideEditText() {
        if (itemMortgagePopup == null) {
            return null;
        } else {
            return itemMortgagePopup.getHideEditText();
        }
    }
}
