/*
 * Runs two loan calculators on one tab page: monthly repayment from loan amount, term in months
 * and annual rate, and maximum affordable loan from a monthly repayment, term and rate. createView
 * inflates the layout and bindViews wires every tab and button to one of two listeners:
 * tabClickListener swaps the visible panel after checking a settings flag, and actionClickListener
 * validates input and then calls computeMonthlyRepayment or computeAffordableLoan. onPause copies
 * the visible panel's inputs into one shared set of string fields, and onResume writes them back
 * into both panels and reloads the remarks text from settings. The repayment schedule popup reads
 * the instalment that a previous monthly calculation wrote into the first result row.
 */
package com.gt.citic.mortgage.calculator;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.log.LogUtil;
import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.fragment.GlobalTabContainerFragment;
import com.gt.citic.item.ItemMortgagePopup;
import com.gt.citic.pojo.db.SettingsVO;
import com.gt.citic.pojo.db.TabletMortgageRepaymentScheduleComputerVO;
import com.gt.citic.ui.DecimalInputWatcher;
import com.gt.citic.util.CiticUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhNumberEditText;

/**
 * Content reaches the tab host through createContentView, which delegates to createView.
 */
public class MortgageCalculatorsFragment extends BaseTabFragment {
    View rootView2;
    private RelativeLayout loanAmountLayout;
    private TextView loanAmountLabel,monthlyTab,affordableTab;
    private OhNumberEditText loanAmountInput,maxRepaymentAmountInput;
    private EditText repaymentPeriodInput,interestRateInput,maxRepaymentPeriodInput,maxInterestRateInput;
    private TextView monthlyCalculateButton,monthlyClearButton,maxCalculateButton,maxClearButton,monthlyScheduleButton,monthlyWebLinkView;
    private View monthlyResultLayout ,maxResultLayout;
    View monthlyPanel,maxPanel;
    private TextView monthlyResultText,monthlyResultRow1,monthlyResultRow2,monthlyResultRow3,monthlyResultRow4,monthlyResultRow5,weekResultRow1,weekResultRow2
            ,weekResultRow3,weekResultRow4,weekResultRow5,maxResultText,maxWebLinkView;
    /**
     * Decides which panel onPause saves from and which panel onResume shows. The field outlives
     * the view, and createView forces it back to 0 when the affordable calculator is switched off.
     */
    private int selectedTab = 0; // 0 = monthly, 1 = max
    /**
     * Both panels share one set of saved values, holding whichever tab was visible at the last
     * pause. The "real" amount is the field's getRealText value, and the "display" amount is its
     * shown text.
     */
    private String savedRealLoanAmount="",savedDisplayLoanAmount="",savedPeriod="",savedInterestRate="";
    private TextView monthlyRemarksView,affordableRemarksView;
    /**
     * Rebuilt each time the schedule popup opens, from the current inputs and the displayed
     * instalment.
     */
    private TabletMortgageRepaymentScheduleComputerVO repaymentScheduleVo;
    /**
     * Each tap clears every input on both panels, even a tap on the tab that is already selected,
     * and hides the schedule button. Result rows are left as they are.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Because of the && short-circuit, the affordable flag (and its dialog) is checked
            // only when the affordable tab was tapped.
            if(v.getId() == R.id.Mortgage_calculateMaximumAffordableLoanAmountTab&&isAffordableAvailable()){
                monthlyPanel.setVisibility(View.GONE);
                maxPanel.setVisibility(View.VISIBLE);
                monthlyTab.setSelected(false);
                affordableTab.setSelected(true);
                selectedTab = 1;

                // OhNumberEditText keeps a shown text and a separate real text, so both are
                // blanked.
                loanAmountInput.setText("");
                loanAmountInput.setRealText("");
                repaymentPeriodInput.setText("");
                interestRateInput.setText("");
                maxRepaymentAmountInput.setText("");
                maxRepaymentAmountInput.setRealText("");
                maxRepaymentPeriodInput.setText("");
                maxInterestRateInput.setText("");
                monthlyScheduleButton.setVisibility(View.GONE);
            }else if(isMonthlyAvailable()){
                loanAmountInput.setText("");
                loanAmountInput.setRealText("");
                repaymentPeriodInput.setText("");
                interestRateInput.setText("");
                maxRepaymentAmountInput.setText("");
                maxRepaymentAmountInput.setRealText("");
                maxRepaymentPeriodInput.setText("");
                maxInterestRateInput.setText("");
                trackEvent("TAB_ID_CALCULATE_MONTHLY_REPAYMENT_AMOUNT");
                monthlyPanel.setVisibility(View.VISIBLE);
                maxPanel.setVisibility(View.GONE);
                monthlyTab.setSelected(true);
                affordableTab.setSelected(false);
                selectedTab = 0;
                monthlyScheduleButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Dispatches on the tapped view's id. Each calculate branch checks amount, then period, then
     * rate, and the first failed check shows a one-button dialog and ends the branch.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.monthlyPageMortgageCalculatorsCalculate_textview){
                // Emptiness is tested on the shown text, but the number is parsed from the real
                // text with commas removed. For example, "250,000" becomes 250000.0.
                if(loanAmountInput.getText().toString().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.mortgage_calculate_monthly_error_msg0);
                    builder.setPositiveButton(getString(R.string.common_ok), null);
                    builder.show();
                }else {
                    double loanAmount = Double.parseDouble(loanAmountInput.getText().toString().equals("") ? "0" :
                                                                   loanAmountInput.getRealText().replace(",", ""));
                    // Accepts 1 to 999,999,999 inclusive. parseDouble has already thrown
                    // NumberFormatException if the text was not numeric.
                    if (loanAmount < 1 || loanAmount > 999999999) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.mortgage_calculate_monthly_error_msg0);
                        builder.setPositiveButton(getString(R.string.common_ok), null);
                        builder.show();
                    } else {
                        if(repaymentPeriodInput.getText().toString().equals("")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(R.string.mortgage_calculate_monthly_error_msg1);
                            builder.setPositiveButton(getString(R.string.common_ok), null);
                            builder.show();
                        }else {
                            double repaymentPeriod = Double.parseDouble(repaymentPeriodInput.getText().toString().equals("") ? "1" :
                                                                                repaymentPeriodInput.getText().toString());

                            // Term in months, 1 to 999. Fractional values such as 12.5 pass and
                            // are parsed as doubles.
                            if (repaymentPeriod < 1 || repaymentPeriod > 999) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(R.string.mortgage_calculate_monthly_error_msg1);
                                builder.setPositiveButton(getString(R.string.common_ok), null);
                                builder.show();
                            } else {
                                if(interestRateInput.getText().toString().equals("")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(R.string.mortgage_calculate_monthly_error_msg2);
                                    builder.setPositiveButton(getString(R.string.common_ok), null);
                                    builder.show();
                                }else {
                                    double interestRate = Double.parseDouble(interestRateInput.getText().toString().equals("") ? "0.001" :
                                                                                     interestRateInput.getText().toString());

                                    // Annual percentage from 0.01 to 99.99. The lower bound keeps
                                    // the monthly rate above zero, which the annuity formula
                                    // divides by.
                                    if (interestRate < 0.01 || interestRate > 99.99) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(R.string.mortgage_calculate_monthly_error_msg2);
                                        builder.setPositiveButton(getString(R.string.common_ok), null);
                                        builder.show();
                                    } else {


                                        // Writes all result rows and shows the schedule button
                                        // itself. The returned int is not used.
                                        computeMonthlyRepayment(loanAmount, repaymentPeriod, interestRate);

                                        // Uses the tapped button's token, which shares the window
                                        // with the inputs.
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                        // Uses the tapped button's token, which shares the window
                                        // with the inputs.
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                        // The action label has the current language tag appended,
                                        // so each language is counted separately.
                                        AnalyticsManager.getInstance().trackEvent("Mortgage/Monthly repayment amount calculator", "Calculate"+getTabActivity().getLanguageTag(), null);
                                    }
                                }
                            }
                        }
                    }
                }


            }else if(v.getId() == R.id.maxPageMortgageCalculatorsCalculate_textview){
                if(maxRepaymentAmountInput.getText().toString().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.mortgage_calculate_maximun_error_msg0);
                    builder.setPositiveButton(getString(R.string.common_ok), null);
                    builder.show();
                }else {
                    double loanAmount = Double.parseDouble(maxRepaymentAmountInput.getText().toString().equals("") ? "0" :
                                                                   maxRepaymentAmountInput.getRealText().replace(",", ""));
                    // Monthly repayment must be between 1,000 and 9,999,999 inclusive.
                    if (loanAmount < 1000 || loanAmount > 9999999) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.mortgage_calculate_maximun_error_msg0);
                        builder.setPositiveButton(getString(R.string.common_ok), null);
                        builder.show();
                    } else {
                        if(maxRepaymentPeriodInput.getText().toString().equals("")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(R.string.mortgage_calculate_maximun_error_msg1);
                            builder.setPositiveButton(getString(R.string.common_ok), null);
                            builder.show();
                        }else {
                            double repaymentPeriod = Double.parseDouble(maxRepaymentPeriodInput.getText().toString().equals("") ? "1" :
                                                                                maxRepaymentPeriodInput.getText().toString());

                            if (repaymentPeriod < 1 || repaymentPeriod > 999) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(R.string.mortgage_calculate_maximun_error_msg1);
                                builder.setPositiveButton(getString(R.string.common_ok), null);
                                builder.show();
                            } else {
                                if(maxInterestRateInput.getText().toString().equals("")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(R.string.mortgage_calculate_maximun_error_msg2);
                                    builder.setPositiveButton(getString(R.string.common_ok), null);
                                    builder.show();
                                }else {
                                    double interestRate = Double.parseDouble(
                                        maxInterestRateInput.getText().toString().equals("") ? "0.001" :
                                            maxInterestRateInput.getText().toString());

                                    // This form accepts 1 to 100 percent, a different range from
                                    // the monthly form's 0.01 to 99.99.
                                    if (interestRate < 1 || interestRate > 100) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(R.string.mortgage_calculate_maximun_error_msg2);
                                        builder.setPositiveButton(getString(R.string.common_ok), null);
                                        builder.show();
                                    } else {
                                        // computeAffordableLoan returns text already formatted
                                        // with grouping and two decimals.
                                        maxResultText.setText(computeAffordableLoan(loanAmount, repaymentPeriod, interestRate));
                                        LogUtil.info("CalculatorsFragment", "calculate");
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                        AnalyticsManager.getInstance().trackEvent("Mortgage/Max.affordable loan amount calculator", "Calculate"+getTabActivity().getLanguageTag(), null);

                                    }
                                }
                            }
                        }
                    }
                }

            }else if(v.getId() == R.id.monthlyPageMortgageCalculatorsClear_textview){
                clearMonthlyForm();
            }else if(v.getId() == R.id.maxPageMortgageCalculatorsClear_textview){
                clearAffordableForm();
            }else if(v.getId()==R.id.monthlyLinkToWebview_textView){
                AnalyticsManager.getInstance().trackEvent("Mortgage/Monthly repayment amount calculator", "make appointment with mortgage specialist"+getTabActivity().getLanguageTag(), null);
                // The target URL comes from the settings row for this key, not from the layout.
                openWebLink(AppConfig.ContentKey.MortgageMonthlyCalculatorLink.toString());
            }else if(v.getId()==R.id.maxLinkToWebview_textView){
                openWebLink(AppConfig.ContentKey.MortgageAffordableCalculatorLink.toString());
            }
            else if(v.getId()== R.id.monthlyRepaymentSchedule_textView){
                // Builds the repayment schedule popup inside an AlertDialog. The content view is
                // set after show(), so the inflated layout replaces the dialog's own content.
                final View popupView = LayoutInflater.from(activity).inflate(R.layout.page_mortgage_calculate_monthly_repayment_amount_result_table, null);
                final ItemMortgagePopup popup = (ItemMortgagePopup) popupView.findViewById(R.id.PageMortgage_popupView);
                popup.setStyle(0);
                final AlertDialog mAlertDialog = new AlertDialog.Builder(getActivity()).create();
                mAlertDialog.show();
                mAlertDialog.getWindow().setContentView(popupView);
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                // The dialog is 50 px narrower than the screen and 80% of its height. For example,
                // 1200×1920 gives 1150×1536.
                mAlertDialog.getWindow().setLayout(width - 50,  height*8/10);

                popup.setItemPopupListener(new ItemMortgagePopup.OnCloseListener() {
                    @Override
                    public void onClose(ItemMortgagePopup popup) {
                        mAlertDialog.dismiss();
                    }
                });
                popup.setTitle(getResources().getString(R.string.person_loan_repayment_schedule));
                // Substring replacements applied in order turn "en" into "EN", "sc" into "SC" and
                // "cn" into "TC". The result is then wrapped in single quotes for the page.
                String lang=AppConfig.Language.code().replace("en", "EN").replace("sc", "SC").replace("cn", "TC");
                popup.setLang("'"+lang+"'");
                repaymentScheduleVo = new TabletMortgageRepaymentScheduleComputerVO();
                // The instalment is parsed from the displayed first result row with commas
                // stripped, so "5,299.03" becomes 5299.03. An empty row would make parseDouble
                // throw; the button is shown only after computeMonthlyRepayment has filled that
                // row.
                repaymentScheduleVo.setInstalment(Double.parseDouble(monthlyResultRow1.getText().toString().replace(",","")));
                // Amount, rate and term are read from the inputs as they stand now, each parsed
                // the same way the calculate branch parses them.
                repaymentScheduleVo.setLoanAmount(Double.parseDouble(loanAmountInput.getText().toString().equals("") ? "0" :
                                                                    loanAmountInput.getRealText().replace(",","")));
                repaymentScheduleVo.setRateOfInterest(Double.parseDouble(interestRateInput.getText().toString().equals("") ? "0.001" :
                                                                             interestRateInput.getText().toString()));
                repaymentScheduleVo.setTerm(Double.parseDouble(repaymentPeriodInput.getText().toString().equals("") ? "0" :
                                                                         repaymentPeriodInput.getText().toString().replace(",","")));
                popup.setTabletMortgageComputerVo(repaymentScheduleVo);
                // The schedule table is drawn by an HTML page bundled in the app assets, which
                // receives the VO and language set above.
                popup.setUrl("file:///android_asset/" + "WEB_" + "CITIC_inAPP_table" + "/mortgage.html");
            }
        }
    };

    @Override
    public void onDestroyView(){
        LogUtil.error("CalculatorsFragment", "destory");
        affordableTab=null;
        monthlyTab=null;
        super.onDestroyView();
    }

    @Override
    public void onPause(){
        // Any view in the window supplies a usable token for hiding the keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(maxRepaymentAmountInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Only the visible panel's four values are kept; the hidden panel's inputs are not saved.
        if(selectedTab==0) {
            savedRealLoanAmount = loanAmountInput.getRealText();
            savedDisplayLoanAmount = loanAmountInput.getText().toString();
            savedPeriod = repaymentPeriodInput.getText().toString();
            savedInterestRate = interestRateInput.getText().toString();
        }else{
            savedRealLoanAmount = maxRepaymentAmountInput.getRealText();
            savedDisplayLoanAmount = maxRepaymentAmountInput.getText().toString();
            savedPeriod = maxRepaymentPeriodInput.getText().toString();
            savedInterestRate = maxInterestRateInput.getText().toString();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        LogUtil.error("CalculatorsFragment", "resume");
        super.onResume();
        if(selectedTab==0) {
            monthlyPanel.setVisibility(View.VISIBLE);
            maxPanel.setVisibility(View.GONE);
            monthlyTab.setSelected(true);
            affordableTab.setSelected(false);
            System.err.println("temp >>> "+savedDisplayLoanAmount);
        }else{
            monthlyPanel.setVisibility(View.GONE);
            maxPanel.setVisibility(View.VISIBLE);
            monthlyTab.setSelected(false);
            affordableTab.setSelected(true);
            System.err.println("temp >>> "+savedDisplayLoanAmount);
        }
        // The field's own text watcher is detached while the saved text is written and re-attached
        // afterwards, so it does not act on the restored display text; the real text is then set
        // directly.
        loanAmountInput.removeTextChangedListener(loanAmountInput.getTextChangedListener());
        loanAmountInput.setText(savedDisplayLoanAmount);
        loanAmountInput.setRealText(savedRealLoanAmount);
        loanAmountInput.addTextChangedListener(loanAmountInput.getTextChangedListener());
        repaymentPeriodInput.setText(savedPeriod);
        interestRateInput.setText(savedInterestRate);
        maxRepaymentAmountInput.removeTextChangedListener(maxRepaymentAmountInput.getTextChangedListener());
        maxRepaymentAmountInput.setText(savedDisplayLoanAmount);
        maxRepaymentAmountInput.setRealText(savedRealLoanAmount);
        maxRepaymentAmountInput.addTextChangedListener(maxRepaymentAmountInput.getTextChangedListener());
        maxRepaymentPeriodInput.setText(savedPeriod);
        maxInterestRateInput.setText(savedInterestRate);

        monthlyRemarksView.setText(CiticUtil.toSpannedHtml(readSettingContent(AppConfig.ContentKey.MortgageMonthlyCalculatorRemarks.toString())));
        affordableRemarksView.setText(CiticUtil.toSpannedHtml(readSettingContent(AppConfig.ContentKey.MortgageAffordableCalculatorRemarks.toString())));
    }

    /**
     * Returns the stored content for a settings key, or an empty string when no row exists.
     */
    private String readSettingContent(String type) {
        SettingsVO settings = DbReader.getInstance().getSettings(type);
        return settings != null ? settings.getContent() : "";
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onContentAttached() {
    }

    @Override
    protected void onStateChanged(AppConfig.Language fromLanguage, AppConfig.Language toLanguage) {

    }

    /**
     * Inflates the page and binds views. It then forces the monthly tab when the affordable flag
     * is off, because selectedTab may still hold 1 from an earlier view.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.error("CalculatorsFragment", "Create");
        System.err.println("oncreate temp1 >>> "+savedDisplayLoanAmount);
        rootView2 = inflater.inflate(R.layout.page_mortgage_calculators, container, false);
        System.err.println("TAG >>> "+rootView2.getLayoutParams());
        bindViews();
        // These calls pass false, so they read the flags without showing any dialog; each call
        // queries settings again.
        LogUtil.verbose("KK", "checkCalculatorAvailableOrNotMaximun(false)>>>>>>"+checkAffordableAvailable(false));
        LogUtil.verbose("KK","checkCalculatorAvailableOrNot(false)>>>>>>"+checkMonthlyAvailable(false));
        if(!checkAffordableAvailable(false))
            selectedTab = 0;
        // Only the affordable rate input gets a DecimalInputWatcher.
        maxInterestRateInput.addTextChangedListener(new DecimalInputWatcher(maxInterestRateInput));
        return rootView2;
    }

    /**
     * Looks up all views, sizes the loan amount row and attaches the listeners.
     */
    private void bindViews() {
        monthlyPanel   = rootView2.findViewById(R.id.include1);
        maxPanel = rootView2.findViewById(R.id.include2);

        monthlyPanel.setVisibility(View.VISIBLE);

        // Runs once, just before the first draw, when layout widths are known; it removes itself
        // first so it never runs again. The label takes 2/3 of the row width and the input 1/3, so
        // a 900 px row gives 600 and 300. Returning false cancels this frame, so the next frame
        // draws with the new sizes.
        rootView2.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
                @Override public boolean onPreDraw() {
                    rootView2.getViewTreeObserver().removeOnPreDrawListener(this);

                    loanAmountLabel.setWidth(loanAmountLayout.getWidth() * 2/3);
                    loanAmountLabel.setHeight(loanAmountInput.getHeight());
                    loanAmountInput.setWidth(loanAmountLayout.getWidth() * 1/3);
                    loanAmountInput.setHeight(loanAmountInput.getHeight());
                    return false;
                }
            });

        // These fields are assigned after the pre-draw listener is registered, which works because
        // that listener runs only later. Some ids, such as the repayment period and interest rate
        // inputs, exist in both panels, so each lookup is scoped to its own panel.
        loanAmountLayout    =(RelativeLayout) monthlyPanel.findViewById(R.id.PageMortgageCalculatorsLoanAmount_layout);
        loanAmountLabel     =(TextView)monthlyPanel.findViewById(R.id.PageMortgageCalculatorsLoanAmount_textview);
        loanAmountInput     =(OhNumberEditText) monthlyPanel.findViewById(R.id.PageMortgageCalculatorsLoanAmount_edittext);
        repaymentPeriodInput=(EditText)monthlyPanel.findViewById(R.id.PageMortgageCalculatorsRepaymentPeriod_edittext);
        interestRateInput   =(EditText)monthlyPanel.findViewById(R.id.PageMortgageCalculatorsExpectedAnnualInterestRate_edittext);
        monthlyCalculateButton=(TextView) monthlyPanel.findViewById(R.id.monthlyPageMortgageCalculatorsCalculate_textview);
        monthlyClearButton=(TextView) monthlyPanel.findViewById(R.id.monthlyPageMortgageCalculatorsClear_textview);
        monthlyResultLayout =monthlyPanel.findViewById(R.id.PageMortgageCalculatorsResult_linearLayout);
        monthlyResultText   =(TextView)monthlyPanel.findViewById(R.id.PageMortgageCalculatorsResult_textview);
        monthlyResultRow1   =(TextView)monthlyPanel.findViewById(R.id.resultRow1ForMonth);
        monthlyResultRow2   =(TextView)monthlyPanel.findViewById(R.id.resultRow2ForMonth);
        monthlyResultRow3   =(TextView)monthlyPanel.findViewById(R.id.resultRow3ForMonth);
        monthlyResultRow4   =(TextView)monthlyPanel.findViewById(R.id.resultRow4ForMonth);
        monthlyResultRow5   =(TextView)monthlyPanel.findViewById(R.id.resultRow5ForMonth);
        weekResultRow1      =(TextView)monthlyPanel.findViewById(R.id.resultRow1ForWeek);
        weekResultRow2      =(TextView)monthlyPanel.findViewById(R.id.resultRow2ForWeek);
        weekResultRow3      =(TextView)monthlyPanel.findViewById(R.id.resultRow3ForWeek);
        weekResultRow4      =(TextView)monthlyPanel.findViewById(R.id.resultRow4ForWeek);
        weekResultRow5      =(TextView)monthlyPanel.findViewById(R.id.resultRow5ForWeek);
        monthlyScheduleButton=(TextView)monthlyPanel.findViewById(R.id.monthlyRepaymentSchedule_textView);
        monthlyWebLinkView  =(TextView)monthlyPanel.findViewById(R.id.monthlyLinkToWebview_textView);
        monthlyRemarksView  =(TextView)monthlyPanel.findViewById(R.id.Mortgage_Monthly_Calculator_Remarks);

        maxRepaymentAmountInput=(OhNumberEditText)maxPanel.findViewById(R.id.PageMortgageCalculatorsMonthyRepaymentAmount_edittext);
        maxRepaymentPeriodInput=(EditText)maxPanel.findViewById(R.id.PageMortgageCalculatorsRepaymentPeriod_edittext);
        maxInterestRateInput=(EditText)maxPanel.findViewById(R.id.PageMortgageCalculatorsExpectedAnnualInterestRate_edittext);
        maxCalculateButton=(TextView) maxPanel.findViewById(R.id.maxPageMortgageCalculatorsCalculate_textview);
        maxClearButton=(TextView) maxPanel.findViewById(R.id.maxPageMortgageCalculatorsClear_textview);
        maxResultLayout=maxPanel.findViewById(R.id.PageMortgageCalculatorsResult_linearLayout);
        maxResultText=(TextView)maxPanel.findViewById(R.id.PageMortgageCalculatorsResult_textview);
        maxWebLinkView=(TextView)maxPanel.findViewById(R.id.maxLinkToWebview_textView);
        affordableRemarksView=(TextView)maxPanel.findViewById(R.id.Mortgage_Affordable_Calculator_Remarks);

        // The tab views sit outside both panels, so they are looked up from the root view.
        affordableTab=(TextView)rootView2.findViewById(R.id.Mortgage_calculateMaximumAffordableLoanAmountTab);
        monthlyTab=(TextView)rootView2.findViewById(R.id.Mortgage_calculateMonthlyRepaymentAmountTab);

        affordableTab.setOnClickListener(tabClickListener);
        monthlyTab.setOnClickListener(tabClickListener);

        // Every action view shares actionClickListener, which tells them apart by id.
        monthlyCalculateButton.setOnClickListener(actionClickListener);
        monthlyClearButton.setOnClickListener(actionClickListener);
        monthlyWebLinkView.setOnClickListener(actionClickListener);
        maxCalculateButton.setOnClickListener(actionClickListener);
        maxClearButton.setOnClickListener(actionClickListener);
        maxWebLinkView.setOnClickListener(actionClickListener);
        monthlyScheduleButton.setOnClickListener(actionClickListener);
    }

    /**
     * Looks up the URL stored under the given settings key (null when the row is missing) and
     * passes it to the tab container. Before opening it, the container is set to the long close
     * text with no close warning.
     */
    private void openWebLink(String type) {
        SettingsVO settings = DbReader.getInstance().getSettings(type);
        String url = settings != null ? settings.getContent() : null;

        GlobalTabContainerFragment activity =  getTabActivity().getContentFragment();
        activity.setLongCloseText();
        activity.setNeedCloseWarning(false);
        activity.openUrl(url);
    }

    /**
     * Clears the monthly inputs and all ten result rows, and hides the schedule button. This means
     * the popup cannot open on an empty instalment row.
     */
    private void clearMonthlyForm(){
        loanAmountInput.reset();
        interestRateInput.setText("");
        loanAmountInput.setText("");
        repaymentPeriodInput.setText("");
        monthlyResultRow1.setText("");
        weekResultRow1.setText("");
        monthlyResultRow2.setText("");
        weekResultRow2.setText("");
        monthlyResultRow3.setText("");
        weekResultRow3.setText("");
        monthlyResultRow4.setText("");
        weekResultRow4.setText("");
        monthlyResultRow5.setText("");
        weekResultRow5.setText("");
        monthlyScheduleButton.setVisibility(View.GONE);
    }
    /**
     * Clears the affordable inputs and its single result text.
     */
    private void clearAffordableForm(){
        maxRepaymentAmountInput.reset();
        maxInterestRateInput.setText("");
        maxRepaymentAmountInput.setText("");
        maxRepaymentPeriodInput.setText("");
        maxResultText.setText("");
    }

    // Fills the monthly and the bi-weekly result rows.
    private int computeMonthlyRepayment(double loanAmount, double repaymentPeriod, double interestRate){
        double monIR=interestRate/1200;
        // interest rate for a 14-day period
        double weekIR=interestRate/100/365*14;
        // Requires i > 0, which the rate validation guarantees; with i = 0 the denominator would
        // be zero.
        double monthlyRepayment = monIR*loanAmount * Math.pow(1+monIR, repaymentPeriod)/(Math.pow(1+monIR, repaymentPeriod)-1);
        monthlyRepayment = roundTo(monthlyRepayment, 2);

        // Solves back for the number of payments, n = ln(P / (P − L·i)) / ln(1+i), using the
        // cent-rounded payment. Rounding to two decimals before the ceiling keeps a result like
        // 240.0003 at 240 rather than 241, while a fractional term such as 12.5 months becomes 13.
        double installNum =  Math.ceil(roundTo(Math.log(monthlyRepayment/(monthlyRepayment - loanAmount*monIR))/Math.log(1+monIR),2));
        System.err.println("installNum >>> "+installNum);

        // Term in years, for example 240 / 12 = 20.
        final double term = installNum/12;
        double dataExp2_1 = installNum-1;
        double dataExp2_2 = Math.pow(monIR+1, installNum);
        double dataExp2_3 = loanAmount- (monthlyRepayment/monIR);
        // dataExp2 is (n−1)·P + (1+i)^n·(L − P/i). Added to (1+i)·P/i below, this reduces
        // algebraically to n·P when the payment exactly repays the loan. Total interest is
        // therefore about n·P − L, roughly 271,767 in the example above.
        double dataExp2 = dataExp2_1*monthlyRepayment + dataExp2_2*dataExp2_3;

        double interestPayable =roundTo((1+monIR)*monthlyRepayment/monIR+dataExp2-loanAmount,2);

        monthlyResultRow1.setText(formatAmount(monthlyRepayment));
        // Rows 2 and 3 both show the payment count as a plain integer.
        monthlyResultRow2.setText((int)installNum+"");
        monthlyResultRow3.setText((int)installNum+"");
        // The term goes through formatAmount, so 20 years shows as "20.00".
        monthlyResultRow4.setText(formatAmount(term));
        monthlyResultRow5.setText(formatAmount(interestPayable));

        double interestRateForWeekly = weekIR;
        double ADCIRW = Math.ceil(roundTo(Math.log(monthlyRepayment/2/(monthlyRepayment/2 - interestRateForWeekly * loanAmount))/Math.log(
                1 + interestRateForWeekly),2));
        double term4W=roundTo(ADCIRW/365*14*12,2)/12;
        // Number of 14-day periods, taken as 26 per year: 240 months gives 520.
        double RPFW=installNum/12*26;
        double dataExp2_2W = Math.pow(interestRateForWeekly+1, RPFW);
        // Annuity payment at the 14-day rate over RPFW periods. For 1,000,000 at 2.5% over 520
        // periods, this comes to about 2,443.
        double WeeklyRepayment=(dataExp2_2W*interestRateForWeekly*loanAmount)/(Math.pow(interestRateForWeekly+1, RPFW)-1);

        weekResultRow1.setText(formatAmount(WeeklyRepayment));
        // Rows 3 and 4 repeat the monthly payment count and the term in years. Row 5 is the total
        // paid over RPFW periods minus the loan.
        weekResultRow2.setText(formatAmount(Math.ceil(RPFW)));
        weekResultRow3.setText(formatAmount(installNum));
        weekResultRow4.setText(formatAmount(term));
        weekResultRow5.setText(formatAmount(WeeklyRepayment*RPFW-loanAmount));
        monthlyScheduleButton.setVisibility(View.VISIBLE);
        // Always returns 0.
        return 0;
    }

    /**
     * Present value of an annuity, P/i · (1 − (1+i)^−n), with i = annual%/1200. For example, 5,000
     * a month over 240 months at 2.5% gives about 943,512. The ×100, cast to long and ÷100 steps
     * truncate to cents rather than round, so 1234.567 becomes 1234.56.
     */
    private String computeAffordableLoan(double monthlyRepaymentAmount, double repaymentPeriod, double interestRate){
        double monIR=interestRate/12/100;
        double atfordableLoan = monthlyRepaymentAmount/monIR*(1-1/Math.pow(1+monIR, repaymentPeriod));
        atfordableLoan*=100;
        atfordableLoan = (long) atfordableLoan;
        atfordableLoan/=100;
         return formatAmount(atfordableLoan);
    }

    /**
     * Scales by 10^pos, applies Math.round (half-up, returning a long) and scales back, so
     * roundTo(5299.034, 2) becomes 529903 / 100 = 5299.03.
     */
    private double roundTo(double n, int pos){
        int carry= (int) Math.pow(10,pos);
        return Math.round(n*carry)*1.0/carry;
    }

    /**
     * Double.compare treats NaN as equal to itself, so only NaN returns "0". Any other value is
     * formatted with comma grouping and exactly two decimals, so 1234567.5 becomes "1,234,567.50".
     * new BigDecimal throws NumberFormatException for an infinite value.
     */
    public static String formatAmount(double amount) {
        if (Double.compare(amount, Double.NaN) != 0) {
            DecimalFormat formatter = new DecimalFormat("###,##0.00");
            return formatter.format(new BigDecimal(amount));
        } else {
            return "0";
        }
    }

    /**
     * Variant that shows the unavailable dialog when the flag is off.
     */
    private boolean isMonthlyAvailable(){
        return checkMonthlyAvailable(true);
    }

    /**
     * Available only when the settings row exists and its content is exactly "Y". When showMessage
     * is true, any other outcome shows the service-unavailable dialog.
     */
    private boolean checkMonthlyAvailable(boolean showMessage) {
        boolean available = false;

        SettingsVO settings =
            DbReader.getInstance().getSettings(AppConfig.ContentKey.MortgageMonthlyCalculatorShow.toString());
        if (settings != null && settings.getContent().equals("Y")) {
            available = true;
        }else{
            if(showMessage){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.service_unavailable_please_try_again_later));
                builder.setPositiveButton(getString(R.string.common_ok), null);
                builder.show();
            }
        }

        return available;
    }

    /**
     * Variant that shows the unavailable dialog when the flag is off.
     */
    private boolean isAffordableAvailable(){
        return checkAffordableAvailable(true);
    }

    /**
     * Same rule as the monthly check: only content "Y" counts as available. A missing row is also
     * logged, and both failure cases show the dialog when showMessage is true.
     */
    private boolean checkAffordableAvailable(boolean showMessage) {
        boolean available = false;

        SettingsVO settings =
            DbReader.getInstance().getSettings(AppConfig.ContentKey.MortgageAffordableCalculatorShow.toString());
        if (settings != null){
            if (settings.getContent().equals("Y")) {
                available = true;
            }else{
                if(showMessage){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.service_unavailable_please_try_again_later));
                    builder.setPositiveButton(getString(R.string.common_ok), null);
                    builder.show();
                }
            }
        }else{
            System.err.println("readSettingsByType >>> null");
            if(showMessage){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.service_unavailable_please_try_again_later));
                builder.setPositiveButton(getString(R.string.common_ok), null);
                builder.show();
            }
        }
        return available;
    }

    private void trackEvent(String type) {
    }
}
