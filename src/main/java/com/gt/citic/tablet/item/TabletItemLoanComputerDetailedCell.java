/*
 * A form cell that lays out loan amount, repayment period and annual rate fields with no soft
 * keyboard, and sends taps on their overlay views to the caller. Amount and rate taps go to an
 * EditTextListener, which receives the field itself. A period tap opens a drop-down list that
 * writes the chosen row into the period field. Calculate checks the three values in turn and calls
 * CalculateListener only when all pass; the listener then reads the fields through the getters.
 * setTabletMainActivity must be called before the period list is opened, because building and
 * dismissing it uses the activity's popup holder.
 */
package com.gt.citic.tablet.item;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.adapter.CountryAdapter;
import com.gt.citic.ui.ThousandsSeparatorWatcher;
import com.gt.citic.ui.DecimalInputWatcher;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

/**
 * 贷款计算器：Cell
 */
public class TabletItemLoanComputerDetailedCell extends LinearLayout implements View.OnClickListener {

    /**
     * Stays null until setTabletMainActivity is called; the period popup uses it for its
     * background and for the holder view behind it.
     */
    private TabletMainActivity mainActivity;

    private OhTextView titleTxt,                // 标题(贷款明细计算器)
            repaymentPeriodTxt,        // 还款期限
            annualRateTxt,                 // 年利率
            clearTxt,                   // 清除按钮
            calculateTxt,               // 计算按钮
            loanMountLabelTxt,          // 贷款金额Label
            repaymentPeriodLabelTxt,    // 还款期限Label
            annualRateLabelTxt;         // 年利率Label
    /**
     * Inside this cell, only the period field is written by code (from the popup list), and clear
     * empties all three fields; calculate reads all three.
     */
    private EditText loanMountEdTxt,            // 贷款金额
            repaymentPeriodEdTxt,       // 还款期限(月)
            annualRateEdTxt;            // 年利率
    /**
     * Taps on these overlays, not on the fields under them, drive the amount, period and rate
     * branches of onClick.
     */
    private TextView loanMountTxtV,             // 贷款金额EditText遮罩View
            repaymentPeriodTxtV,        // 还款期限EditText遮罩View
            annualRateTxtV;             // 年利率EditText遮罩View

    /**
     * Either listener may be left null; every use checks it first, and a tap without a listener
     * does nothing.
     */
    private EditTextListener editTextListener;
    private CalculateListener calculateListener;
    /**
     * Built lazily on the first period tap and set back to null after a row is picked, so the next
     * tap builds a fresh window.
     */
    private PopupWindow countryPopup;

    private ScrollView scrollView;                  // 当自定义键盘显示时，页面可以滚上去

    private int scrollX = 0, scrollY = 0;           // 当自定义键盘显示时，scrollView要滚动的X,Y

    /**
     * All three constructors call initViews, so the cell gets the same children whether it is
     * built in code or inflated from XML.
     */
    public TabletItemLoanComputerDetailedCell(Context context) {
        super(context);
        initViews();
    }

    public TabletItemLoanComputerDetailedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabletItemLoanComputerDetailedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views directly under the cell, so
        // every findViewById below searches the cell's own subtree.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_loan_computer_detailed_cell, this);
        scrollView = (ScrollView) view.findViewById(R.id.tablet_item_loan_message_detailed_cell_mScrollView);
        titleTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_titleTxt);
        repaymentPeriodTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_repaymentPeriodTxt);
        annualRateTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_annualInterestRateTxt);
        clearTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_clearTxt);
        calculateTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_calculateTxt);
        loanMountEdTxt = (EditText) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_loanMountEdTxt);
        repaymentPeriodEdTxt = (EditText) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_repaymentPeriodEdTxt);
        annualRateEdTxt = (EditText) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_annualInterestRateEdTxt);
        loanMountTxtV = (TextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_loanMountTxtV);
        repaymentPeriodTxtV = (TextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_repaymentPeriodTxtV);
        annualRateTxtV = (TextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_annualInterestRateTxtV);
        loanMountLabelTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_loanMountTxt);
        repaymentPeriodLabelTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_repaymentPeriodTxt);
        annualRateLabelTxt = (OhTextView) view.findViewById(R.id.tablet_item_loan_computer_detailed_cell_annualInterestRateTxt);

        // 配置输入框
        loanMountEdTxt.setInputType(InputType.TYPE_NULL);
        // Calculate strips every ',' from this field before parsing, so grouped text is still read
        // as one number.
        loanMountEdTxt.addTextChangedListener(new ThousandsSeparatorWatcher(loanMountEdTxt));

        // The period field has no keyboard either; its text comes only from the country popup list
        // or from clear.
        repaymentPeriodEdTxt.setInputType(InputType.TYPE_NULL);

        annualRateEdTxt.setInputType(InputType.TYPE_NULL);
        annualRateEdTxt.addTextChangedListener(new DecimalInputWatcher(annualRateEdTxt));

        // bindListeners must run after every view above is found, because it dereferences them.
        bindListeners();
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // One handler serves every clickable view, and onClick tells them apart by view id.
        clearTxt.setOnClickListener(this);
        calculateTxt.setOnClickListener(this);
        loanMountEdTxt.setOnClickListener(this);
        repaymentPeriodEdTxt.setOnClickListener(this);
        annualRateEdTxt.setOnClickListener(this);
        loanMountTxtV.setOnClickListener(this);
        repaymentPeriodTxtV.setOnClickListener(this);
        annualRateTxtV.setOnClickListener(this);

        // 输入框失去焦点
        loanMountEdTxt.clearFocus();
        repaymentPeriodEdTxt.clearFocus();
        annualRateEdTxt.clearFocus();

        // 7寸屏幕时按标题图片宽度缩小标题
        if (ScreenUtils.getScreenInches(getContext()) <= 7) {
            // On screens of 7 inches or less, the bitmap is decoded only to read its width; the
            // title is set 100 px narrower, so a 600 px image gives a 500 px title.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tablet_mortgage_calculate_title);
            // 标题
            ViewGroup.LayoutParams lp1 = titleTxt.getLayoutParams();
            lp1.width = (bitmap.getWidth() - 100);
            titleTxt.setLayoutParams(lp1);
        }

    }

    public void setTitle(String title) {
        titleTxt.setText(title);
    }

    public void setRepaymentPeriod(String period) {
        repaymentPeriodTxt.setText(period);
    }

    public void setAnnualInterestRateTxt(String annualInterestRateTxt) {
        this.annualRateTxt.setText(annualInterestRateTxt);
    }

    public void setEdTxtListener(EditTextListener editTxtListener) {
        this.editTextListener = editTxtListener;
    }

    public void setCalculateListener(CalculateListener listener) {
        this.calculateListener = listener;
    }

    public void setTabletMainActivity(TabletMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Clear, calculate and the three overlay taps each have their own case; any other registered
     * id falls through the switch without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tablet_item_loan_computer_detailed_cell_clearTxt:
                // Clearing does not close an open period popup, and it does not reset the scroll
                // position.
                loanMountEdTxt.setText("");
                repaymentPeriodEdTxt.setText("");
                annualRateEdTxt.setText("");
                break;
            case R.id.tablet_item_loan_computer_detailed_cell_calculateTxt:
                // Calculate first scrolls the form back to the top, undoing the offset a rate tap
                // may have applied.
                scrollView.scrollTo(0, 0);
                scrollX = 0;
                scrollY = 0;
                // An empty field becomes "0", and commas are removed, so "12,345" parses as
                // 12345.0.
                String loanEdTxt = loanMountEdTxt.getText().toString().equals("") ? "0" : loanMountEdTxt.getText().toString().replace(",", "");
                String repayEdTxt = repaymentPeriodEdTxt.getText().toString().equals("") ? "0" : repaymentPeriodEdTxt.getText().toString();
                String rateEdTxt = annualRateEdTxt.getText().toString().equals("") ? "0" : annualRateEdTxt.getText().toString();
                // An amount that is still not a number, such as one the watcher cut short with
                // "...", counts as 0 and shows the amount range message.
                double loanMount;
                try {
                    loanMount = Double.parseDouble(loanEdTxt);
                } catch (NumberFormatException e) {
                    loanMount = 0;
                }
                // Period and rate are parsed as typed; an empty field is read as 0, which then
                // fails the matching check below.
                double repaymentPeriod = Double.parseDouble(repayEdTxt);
                double rate = Double.parseDouble(rateEdTxt);
                // 出现提示信息
                if (loanMount < 1000 || loanMount > 9999999) {
                    // Checks run in order and only the first failure shows a dialog; the amount
                    // must lie in 1000..9999999 inclusive, so 999 fails and 1000 passes.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.person_loan_mount_range);
                    builder.setPositiveButton(getContext().getResources().getString(R.string.common_ok), null);
                    builder.show();
                } else if (repaymentPeriod < 1) {
                    // Any period below 1, including an empty field read as 0, shows the tenor
                    // message.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.person_loan_select_loan_tenor);
                    builder.setPositiveButton(getContext().getResources().getString(R.string.common_ok), null);
                    builder.show();
                } else if (rate <= 0 || rate > 2) {
                    // The rate must be above 0 and at most 2, so 2 passes, 2.01 fails and 0 fails.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(R.string.person_loan_monthly_flat_rate_range);
                    builder.setPositiveButton(getContext().getResources().getString(R.string.common_ok), null);
                    builder.show();
                } else {
                    // onCalculate takes no arguments, so the listener has to read the values back
                    // through the getters.
                    if (calculateListener != null) {
                        calculateListener.onCalculate();
                    }
                }
                break;
            case R.id.tablet_item_loan_computer_detailed_cell_loanMountTxtV:
                if (editTextListener != null) {
                    editTextListener.onLoanMountTap(loanMountEdTxt);
                }
                break;
            case R.id.tablet_item_loan_computer_detailed_cell_repaymentPeriodTxtV:
                // The same overlay both opens and closes the list: the first tap creates and shows
                // it, and a tap while it is showing dismisses it.
                if (countryPopup == null) {
                    initCountryPopup();
                }

                if (countryPopup.isShowing()) {
                    countryPopup.dismiss();
                } else {
                    showCountryPopup();
                }
                break;
            case R.id.tablet_item_loan_computer_detailed_cell_annualInterestRateTxtV:
                // Scrolling happens only when a listener is set; it brings the rate field's top
                // edge, clamped to at least 0, to the top of the scroll view.
                if (editTextListener != null) {
                    editTextListener.onRateTap(annualRateEdTxt);
                    // getTop is the field's offset within its direct parent.
                    int scaly = annualRateEdTxt.getTop();
                    if (scaly < 0) {
                        scaly = 0;
                    }
                    scrollView.scrollTo(0, scaly);
                }
                break;
        }
    }

    /**
     * The getters hand out the live fields, so callers can set or read their text directly.
     */
    public EditText getLoanMountEdTxt() {
        return loanMountEdTxt;
    }

    public EditText getRepaymentPeriodEdTxt() {
        return repaymentPeriodEdTxt;
    }

    public EditText getAnnualInterestRateEdTxt() {
        return annualRateEdTxt;
    }

    /**
     * 初始化国家修饰符的PopupWindow
     */
    private void initCountryPopup() {
        // No parent is given at inflation; the window itself is sized WRAP_CONTENT around this
        // content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_loan_rate_country_cell, null);
        ListView listView = (ListView) view.findViewById(R.id.tablet_item_rate_country_cell_messageLv);
        listView.setAdapter(new CountryAdapter(getContext()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The chosen row's entry is looked up by position in ScreenUtils.getCountries(),
                // so that list and CountryAdapter's rows must be in the same order.
                repaymentPeriodEdTxt.setText(ScreenUtils.getCountries().get(arg2));
                countryPopup.dismiss();
                // Clearing the field makes the next period tap rebuild the window and its adapter
                // from scratch.
                countryPopup = null;
            }
        });
        countryPopup = new PopupWindow(view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        countryPopup.setFocusable(true);
        // Together with focusable, this lets a touch outside the window dismiss it, and that
        // dismissal also runs the listener below.
        countryPopup.setOutsideTouchable(true);
        // Reads mainActivity, so this throws if setTabletMainActivity was never called.
        countryPopup.setBackgroundDrawable(CiticUtil.createTransparentCircle(mainActivity));
        countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Every dismissal hides the holder, whether it comes from a row pick, an outside
                // touch or a second tap on the overlay.
                mainActivity.getPopupWindowHolder().setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示国家修饰符的PopupWindow
     */
    private void showCountryPopup() {
        // PopupWindow所在的父容器显示出来
        mainActivity.getPopupWindowHolder().setVisibility(View.VISIBLE);
        // When called from onClick the window already exists; this check only covers a call made
        // before it was created.
        if (countryPopup == null) {
            initCountryPopup();
        }

        // The list opens below the period field, anchored to that field.
        countryPopup.showAsDropDown(repaymentPeriodEdTxt);
    }

    /**
     * 更新本Cell上所有的Label
     */
    public void refreshLabels() {
        // Each label is read from current resources at call time, so calling this again re-applies
        // strings for the active configuration.
        loanMountLabelTxt.setText(getResources().getString(R.string.person_loan_mount));
        repaymentPeriodLabelTxt.setText(getResources().getString(R.string.person_loan_tenor));
        annualRateLabelTxt.setText(getResources().getString(R.string.person_loan_monthly_flat_rate));
        calculateTxt.setText(getResources().getString(R.string.person_loan_calculate));
        clearTxt.setText(getResources().getString(R.string.person_loan_clear));
        titleTxt.setText(getResources().getString(R.string.common_detai_calculator_string));
    }


    /**
     * EditText的监听事件
     */
    public interface EditTextListener {
        /**
         * Both callbacks receive the field itself, so the implementer can write text into it
         * directly.
         */
        public void onLoanMountTap(EditText loanMountEdTxt);

        public void onRateTap(EditText annualRateEdTxt);
    }

    /**
     * 计算的监听事件
     */
    public interface CalculateListener {
        /**
         * Called only after amount, period and rate all pass the range checks in onClick.
         */
        public void onCalculate();
    }
}
