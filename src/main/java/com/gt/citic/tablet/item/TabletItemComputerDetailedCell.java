/*
 * A mortgage calculator input panel. It inflates its layout into itself and turns off the soft
 * keyboard on three input fields. Taps on the value labels are passed to an outside
 * EditTextListener, which receives the matching field. The calculate button validates amount,
 * period and rate against limits picked from the current title text. The first failed check shows
 * an AlertDialog and stops; if all pass, CalculateListener is notified. The two dot counters are
 * shared fields, so they are reset to zero before each validation run.
 */
package com.gt.citic.tablet.item;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.ui.ThousandsSeparatorWatcher;
import com.gt.citic.ui.DecimalInputWatcher;
import com.gt.citic.util.ScreenUtils;

import lib.gt.view.OhTextView;

/**
 * 抵押计算器-详情
 */
public class TabletItemComputerDetailedCell extends LinearLayout implements View.OnClickListener{

    /**
     * Scrolled back to the top on every calculate tap, and to the field's offset when the period
     * or rate label is tapped.
     */
    private ScrollView scrollView;

    //标题
    private OhTextView titleTxt;
    //借款金额
    private OhTextView loanMountTxt;
    //还款期限
    private OhTextView repaymentPeriodTxt;
    //预期年利率
    private OhTextView annualInterestRateTxt;
    //重置
    private OhTextView clearTxt;
    //计算
    private OhTextView calculateTxt;
    //借款金额值
    private EditText loanMountEdTxt;
    //还款期限值
    private EditText repaymentPeriodEdTxt;
    //预期年利率值
    private EditText  annualInterestRateEdTxt;
    //借款金额
    private TextView loanMountValueTxt;
    //还款期限
    private TextView repaymentPeriodValueTxt;
    //预期年利率
    private TextView annualInterestRateValueTxt;
    //计算按钮监听
    private CalculateListener calculateListener;
    //输入框监听
    private EditTextListener editTextListener;
    /**
     * Running totals for countDecimalPoints and countRatePoints. Those methods add to these fields
     * instead of returning a per-call count, so each must be zero before a count starts.
     */
    private int dotCountDecimal = 0, dotCountRate = 0;

    /**
     * Every constructor ends in initViews, so the child views exist whether the cell is built in
     * code or inflated from XML.
     */
    public TabletItemComputerDetailedCell(Context context) {
        super(context);
        initViews();
    }

    public TabletItemComputerDetailedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabletItemComputerDetailedCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews() {

        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the returned view is this cell itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_computer_detailed_cell, this);

        scrollView = (ScrollView) view.findViewById(R.id.tablet_item_message_detailed_cell_mScrollView);

        titleTxt = (OhTextView) view.findViewById(R.id.tablet_item_computer_detailed_cell_titleTxt);
        loanMountTxt = (OhTextView) view.findViewById(R.id.tablet_item_computer_detailed_cell_loanMountTxt);
        repaymentPeriodTxt = (OhTextView) view.findViewById(R.id.tablet_item_computer_detailed_cell_repaymentPeriodTxt);
        annualInterestRateTxt = (OhTextView) view.findViewById(R.id.tablet_item_computer_detailed_cell_annualInterestRateTxt);
        clearTxt = (OhTextView) view.findViewById(R.id.tablet_item_computer_detailed_cell_clearTxt);
        calculateTxt = (OhTextView) view.findViewById(R.id.tablet_item_computer_detailed_cell_calculateTxt);
        loanMountEdTxt = (EditText) view.findViewById(R.id.tablet_item_computer_detailed_cell_loanMountEdTxt);
        repaymentPeriodEdTxt = (EditText) view.findViewById(R.id.tablet_item_computer_detailed_cell_repaymentPeriodEdTxt);
        annualInterestRateEdTxt = (EditText) view.findViewById(R.id.tablet_item_computer_detailed_cell_annualInterestRateEdTxt);
        loanMountValueTxt = (TextView) view.findViewById(R.id.tablet_item_computer_detailed_cell_loanMountTxtV);
        repaymentPeriodValueTxt = (TextView) view.findViewById(R.id.tablet_item_computer_detailed_cell_repaymentPeriodTxtV);
        annualInterestRateValueTxt = (TextView) view.findViewById(R.id.tablet_item_computer_detailed_cell_annualInterestRateTxtV);

        // Input type 0 (TYPE_NULL) stops the system soft keyboard from opening for the field. The
        // EditText is handed to EditTextListener and exposed by getters so its text can be
        // supplied from outside.
        loanMountEdTxt.setInputType(0);
        loanMountEdTxt.addTextChangedListener(new ThousandsSeparatorWatcher(loanMountEdTxt));

        repaymentPeriodEdTxt.setInputType(0);

        annualInterestRateEdTxt.setInputType(0);

        setListeners();
        annualInterestRateEdTxt.addTextChangedListener(new DecimalInputWatcher(annualInterestRateEdTxt));
    }

    /**
     * Registers this cell as the click handler for eight views. onClick only has cases for the
     * clear and calculate buttons and the three value labels, so clicks on the three EditTexts
     * reach onClick but match no case.
     */
    private void setListeners(){
        clearTxt.setOnClickListener(this);
        calculateTxt.setOnClickListener(this);
        loanMountEdTxt.setOnClickListener(this);
        repaymentPeriodEdTxt.setOnClickListener(this);
        annualInterestRateEdTxt.setOnClickListener(this);
        loanMountValueTxt.setOnClickListener(this);
        repaymentPeriodValueTxt.setOnClickListener(this);
        annualInterestRateValueTxt.setOnClickListener(this);

        loanMountEdTxt.clearFocus();
        repaymentPeriodEdTxt.clearFocus();
        annualInterestRateEdTxt.clearFocus();

        // On screens of 7 inches or less, the title is narrowed to the width of the decoded title
        // bitmap minus 100 pixels. For example, a 600-pixel-wide bitmap gives a 500-pixel title.
        // The bitmap is decoded only to read its width.
        if (ScreenUtils.getScreenInches(getContext()) <= 7.0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tablet_mortgage_calculate_title);
            ViewGroup.LayoutParams params = titleTxt.getLayoutParams();
            params.width = bitmap.getWidth()-100;
            titleTxt.setLayoutParams(params);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        titleTxt.setText(title);
    }

    /**
     * 设置借款金额
     */
    public void setLoanMount(String loanMount){
        loanMountTxt.setText(loanMount);
    }

    /**
     * 设置还款期限
     */
    public void setRepaymentPeriod(String repaymentPeriod){
        repaymentPeriodTxt.setText(repaymentPeriod);
    }

    /**
     * 设置预期年利率
     */
    public void setAnnualInterestRateTxt(String annualInterestRate){
        annualInterestRateTxt.setText(annualInterestRate);
    }

    /**
     * May stay null; every callback site checks for null first, so without a listener the label
     * taps do nothing.
     */
    public void setEdTxtListener(EditTextListener editTextListener){
        this.editTextListener = editTextListener;
    }

    /**
     * May stay null; validation still runs and shows its dialogs, but nothing is notified on
     * success.
     */
    public void setCalculateListener(CalculateListener calculateListener){
        this.calculateListener = calculateListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tablet_item_computer_detailed_cell_clearTxt:

                // Setting the text to "" also runs any TextWatchers attached to these fields.
                loanMountEdTxt.setText("");
                repaymentPeriodEdTxt.setText("");
                annualInterestRateEdTxt.setText("");

                break;
            case R.id.tablet_item_computer_detailed_cell_calculateTxt:
            	// Scrolls to the top first, so any error dialog opens with the form scrolled up.
            	scrollView.scrollTo(0, 0);
                // Both counters must be zeroed here, or counts from an earlier tap would add to
                // this one.
                dotCountDecimal = 0;
                dotCountRate = 0;

                int loanLowLimit;
                int loanTopLimit;
                double peroidLowLimit;
                double peroidTopLimit;
                double rateLowLimit;
                double rateTopLimit;

                int loanMaxError;
                int loanMinError;
                int rateEorror;

                // The limits and error messages depend on whether the title text equals a resource
                // string exactly. Only that title gives the 1 to 999999999 amount range; any other
                // title gives 1000 to 9999999 and the other three messages.
                if(getContext().getResources().getString(R.string.mortgage_calculate_monthly_repayment_amount).equals(titleTxt.getText().toString())){
                	loanMaxError = R.string.mortgage_calculate_monthly_error_msg0;
                	loanMinError = R.string.mortgage_calculate_monthly_error_msg1;
                	rateEorror = R.string.mortgage_calculate_monthly_error_msg2;
                	loanLowLimit = 1;
                	loanTopLimit = 999999999;
                }else{
                	loanMaxError = R.string.mortgage_calculate_maximun_error_msg0;
                	loanMinError = R.string.mortgage_calculate_maximun_error_msg1;
                	rateEorror = R.string.mortgage_calculate_maximun_error_msg2;
                	loanLowLimit = 1000;
                	loanTopLimit = 9999999;
                }

                // The period and rate limits are the same in both modes.
                peroidLowLimit = 1;
                peroidTopLimit = 999;

                rateLowLimit = 0.01;
                rateTopLimit = 99.99;

                // Rejects an empty amount or one with more than one dot. For example, "1.2.3"
                // counts 2 dots and shows loanMaxError.
                if (loanMountEdTxt.getText().toString() == null || "".equals(loanMountEdTxt.getText().toString())|| countDecimalPoints(loanMountEdTxt.getText().toString(),".") > 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(loanMaxError);

                    builder.setPositiveButton(getContext().getResources().getString(R.string.common_ok), null);
                    builder.show();
                    return;
                }

                // This check only catches an empty period; its numeric range is checked after
                // parsing.
                if (repaymentPeriodEdTxt.getText().toString() == null || "".equals(repaymentPeriodEdTxt.getText().toString())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(loanMinError);

                    builder.setPositiveButton(getContext().getResources().getString(R.string.common_ok), null);
                    builder.show();
                    return;
                }

                // Rejects an empty rate, a rate whose last dot is at index 99 or beyond, or a rate
                // with more than one dot, using the separate rate counter.
                if (annualInterestRateEdTxt.getText().toString() == null || "".equals(annualInterestRateEdTxt.getText().toString())|| (annualInterestRateEdTxt.getText().toString().lastIndexOf(".")+1)>=100 ||countRatePoints(annualInterestRateEdTxt.getText().toString(),"." )>1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(rateEorror);

                    builder.setPositiveButton(getContext().getResources().getString(R.string.common_ok), null);
                    builder.show();
                    return;
                }
                // Commas are stripped before parsing, so "1,000,000" becomes 1000000.0.
                double amount = Double.parseDouble(loanMountEdTxt.getText().toString().equals("") ? "0" : loanMountEdTxt.getText().toString().replace(",", ""));
                double peroid = Double.parseDouble(repaymentPeriodEdTxt.getText().toString().equals("") ? "1" : repaymentPeriodEdTxt.getText().toString());
                double rate = Double.parseDouble(annualInterestRateEdTxt.getText().toString().equals("") ? "0.001" : annualInterestRateEdTxt.getText().toString());
                // Both bounds are inclusive. For example, 500 passes in the monthly mode (1 to
                // 999999999) but fails in the other mode (1000 to 9999999).
                if (amount < loanLowLimit || amount > loanTopLimit) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(loanMaxError);

                    builder.setPositiveButton(getContext().getResources().getString(R.string.common_ok), null);
                    builder.show();
                    return;
                }
                // The period is parsed as a double, so a value like 12.5 is within 1 to 999 and
                // passes.
                if (peroid < peroidLowLimit || peroid > peroidTopLimit) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(loanMinError);

                    builder.setPositiveButton(getContext().getResources().getString(R.string.common_ok), null);
                    builder.show();
                    return;
                }
                // The rate must be in 0.01 to 99.99, inclusive; 0.005 fails and 99.99 passes.
                if (rate < rateLowLimit || rate > rateTopLimit) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(rateEorror);

                    builder.setPositiveButton(getContext().getResources().getString(R.string.common_ok), null);
                    builder.show();
                    return;
                }
                // No values are passed, so the listener has to read the fields through the getters
                // below.
                if (calculateListener != null) {
                    calculateListener.onCalculate();
                }

                break;
            case R.id.tablet_item_computer_detailed_cell_loanMountTxtV:
                // Only notifies the listener and, unlike the period and rate labels, does not
                // scroll.
                if(editTextListener != null){
                    editTextListener.onLoanMountFocus(loanMountEdTxt);
                }

                break;
            case R.id.tablet_item_computer_detailed_cell_repaymentPeriodTxtV:
                if(editTextListener != null){
                    editTextListener.onRepaymentPeriodFocus(repaymentPeriodEdTxt);
                    // getTop is the field's offset inside its parent. A negative value is clamped
                    // to 0 before scrolling so the view never scrolls above its top.
                    int y = repaymentPeriodEdTxt.getTop();
                    y = y < 0 ? 0 : y;
                    scrollView.scrollTo(0, y);
                }
                break;
            case R.id.tablet_item_computer_detailed_cell_annualInterestRateTxtV:
                if(editTextListener != null){
                    editTextListener.onRateFocus(annualInterestRateEdTxt);
                    int y = annualInterestRateEdTxt.getTop();
                    y = y < 0 ? 0 : y;
                    scrollView.scrollTo(0, y);
                }
                break;
        }
    }

    /**
     * Returns the live field, not a copy of its text, so callers can read and set its content.
     */
    public EditText getLoanMountEdTxt () {
        return loanMountEdTxt;
    }

    public EditText getRepaymentPeriodEdTxt () {
        return repaymentPeriodEdTxt;
    }

    public EditText getAnnualInterestRateEdTxt () {
        return annualInterestRateEdTxt;
    }

    /**
     * Each method receives the EditText that belongs to the tapped value label.
     */
    public interface EditTextListener{
        public void onLoanMountFocus(EditText editText);
        public void onRepaymentPeriodFocus(EditText editText);
        public void onRateFocus(EditText editText);
    }

    /**计算按钮的接口**/
    public interface CalculateListener{
        /**
         * Called only after all six checks in onClick have passed.
         */
        public void onCalculate();
    }

    // 递归统计 reg 在 str 中出现的次数
    private int countDecimalPoints(String str,String reg)
    {
        // Each match adds one to dotCountDecimal and recurses on the text after that match; the
        // return value is the field's total. For example, "1.2.3" with "." gives 1, then recurses
        // on "2.3" to give 2, then "3" has no match, so it returns 2.
        if(str.indexOf(reg)!=-1&&str.indexOf(reg)!=-1)
        {
            dotCountDecimal++;
            countDecimalPoints(str.substring(str.indexOf(reg)+reg.length()), reg);

        }
        return dotCountDecimal;
    }
    // 递归统计 reg 在 str 中出现的次数
    private int countRatePoints(String str,String reg)
    {
        // Works the same way as countDecimalPoints but adds to dotCountRate, so the rate and
        // amount counts do not mix.
        if(str.indexOf(reg)!=-1&&str.indexOf(reg)!=-1)
        {
            dotCountRate++;
            countRatePoints(str.substring(str.indexOf(reg)+reg.length()), reg);

        }
        return dotCountRate;
    }
}
