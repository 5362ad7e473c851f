/*
 * Runs a loan calculator form with an amount, a tenor picked from a popup, and a percentage rate.
 * calculate checks each input in turn, showing an alert for the first one out of range. With valid
 * input it computes the handling fee, monthly instalment and total through ScreenUtils, shows
 * them, and stores them in loanComputer. The schedule button opens a dialog whose ItemLoanPopup
 * loads a bundled HTML table with that same loanComputer, so the schedule reflects the last
 * successful calculate. The amount field goes through ThousandsSeparatorWatcher, and calculate
 * reads its current text with the commas removed.
 */
package com.gt.citic.loan.calculator;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.CcyPickerPopup;
import com.gt.citic.item.ItemLoanPopup;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.pojo.db.TabletLoanComputerVO;
import com.gt.citic.ui.DecimalInputWatcher;
import com.gt.citic.ui.ThousandsSeparatorWatcher;
import com.gt.citic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LoanCalculatorFragment extends BaseTabFragment {
    private final String logTag = "LoanCalculatorFragment";

    private TextView maxLoanView, tenorView, promptView;
    private EditText loanAmountInput, rateInput;
    private Button calculateButton, clearButton, scheduleButton;

    private TextView handlingFeeView, monthlyView, totalView;

    /**
     * Keeps the digits typed into the amount field; calculate and the focus listener read
     * getCurrentText from it rather than from the field.
     */
    private ThousandsSeparatorWatcher amountWatcher;

    private RelativeLayout resultContainer;

    private LinearLayout resultLayout;

    /**
     * Shared between calculate, which fills it, and the schedule popup, which reads it; before any
     * calculate it holds only what a new TabletLoanComputerVO holds.
     */
    private TabletLoanComputerVO loanComputer;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getPageRecord() != null) {
            getPageRecord().setStackPosition(R.anim.left_in);
            getPageRecord().setFlags(R.anim.right_out);
        }

        final View view = inflater.inflate(R.layout.page_loan_calculate_monthly_repayment_amount, null);

        ViewTreeObserver vto = view.getViewTreeObserver();
        // Runs once before the first draw, when real widths are known. It removes itself, then
        // splits the container's width, for example 900 px into 600 for maxLoanView and 300 for
        // the input. Returning false cancels that first drawing pass so the new sizes are drawn
        // instead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                maxLoanView.setWidth(resultContainer.getWidth() * 2 / 3);
                maxLoanView.setHeight(loanAmountInput.getHeight());
                loanAmountInput.setWidth(resultContainer.getWidth() * 1 / 3);
                loanAmountInput.setHeight(loanAmountInput.getHeight());

                return false;
            }
        });

        loanComputer = new TabletLoanComputerVO();
        initTitle();
        return view;
    }

    private void initTitle() {
        setIcon(R.drawable.icon_personal);
        setTitleRes(R.string.common_detai_calculator_string);
        resetTitle();
    }

    /**
     * Views are looked up here, after the content is attached, so every listener below can use
     * them.
     */
    @Override
    protected void onContentAttached() {
        resultContainer = (RelativeLayout) findViewById(R.id.PageLoanCalculatorsLoanAmount_layout);
        maxLoanView = (TextView) findViewById(R.id.PageLoanCalculatorsLoanAmount_textview);
        loanAmountInput = (EditText) findViewById(R.id.PageLoanCalculatorsLoanAmount_edittext);
        tenorView = (TextView) findViewById(R.id.PageLoanCalculatorsRepaymentPeriod_edittext);
        rateInput = (EditText) findViewById(R.id.PageLoanCalculatorsExpectedAnnualInterestRate_edittext);
        calculateButton = (Button) findViewById(R.id.PageLoanCalculatorsCalculate_textview);
        clearButton = (Button) findViewById(R.id.PageLoanCalculatorsClear_textview);
        scheduleButton = (Button) findViewById(R.id.PageLoanRepaymentScheduleButton);
        handlingFeeView = (TextView) findViewById(R.id.PageLoanResult_HandlingTex);
        monthlyView = (TextView) findViewById(R.id.PageLoanResult_monthlyTex);
        totalView = (TextView) findViewById(R.id.PageLoanResult_totalTex);
        promptView = (TextView) findViewById(R.id.PageLoanCalculators_PromptTxv);
        resultLayout = (LinearLayout) findViewById(R.id.PageLoanCalculators_resultlayout);

        amountWatcher = new ThousandsSeparatorWatcher(loanAmountInput);
        amountWatcher.setResizeText(true);
        loanAmountInput.addTextChangedListener(amountWatcher);
        loanAmountInput.setOnFocusChangeListener(new AmountFocusListener(loanAmountInput));

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the watcher's stored text too, otherwise calculate would still read the
                // old amount after the field is cleared.
                loanAmountInput.setText("");
                tenorView.setText("");
                rateInput.setText("");
                amountWatcher.setCurrentText("");
                clearResult();
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calculate();
            }
        });

        scheduleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                View popupView = LayoutInflater
                        .from(activity)
                        .inflate(R.layout.page_loan_calculate_monthly_repayment_amount_result_table,
                                null);

                ItemLoanPopup popup = (ItemLoanPopup) popupView
                        .findViewById(R.id.PageLoan_popupView);
                // The dialog is shown before its content is set, then sized from the display, for
                // example 1280 by 800 pixels giving 1230 by 640.
                popup.setStyle(0);

                AlertDialog.Builder adb = new AlertDialog.Builder(
                        getActivity());
                final AlertDialog dialog = adb.create();
                dialog.show();
                dialog.getWindow().setContentView(popupView);
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay()
                        .getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                dialog.getWindow().setLayout(screenWidth - 50,
                        screenHeight * 8 / 10);
                popup.setItemPopupListener(new ItemLoanPopup.ItemPopupListener() {

                    @Override
                    public void onCloseRequested(ItemLoanPopup popup) {
                        dialog.dismiss();
                    }
                });

                popup.setTitle(getResources()
                        .getString(R.string.person_loan_repayment_schedule));
                // Maps the language code to the table's form and wraps it in single quotes, for
                // example "cn" becomes 'TC', "sc" becomes 'SC' and "en" becomes 'EN'.
                String webLang = "'" + AppConfig.Language.code().replace("en", "EN").replace("sc", "SC").replace("cn", "TC") + "'";
                popup.setLang(webLang);
                // Passes the values stored by the last calculate; the popup then loads the bundled
                // schedule page.
                popup.setTabletLoanComputerVo(loanComputer);
                popup.setUrl("file:///android_asset/WEB_CITIC_inAPP_table/repayment_schedule.html");

            }
        });

        loanAmountInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;

                // Enter in the amount field closes the keyboard and moves on to the tenor picker,
                // and the key is consumed by returning true.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard(rateInput);
                    showTenorPicker();

                    result = true;
                }

                return result;
            }
        });

        rateInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;

                // Enter in the rate field closes the keyboard and calculates at once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard(rateInput);
                    calculate();

                    result = true;
                }

                return result;
            }
        });

        tenorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTenorPicker();
            }
        });

        // The rate field gets a decimal input watcher; the amount field's thousands watcher was
        // added above.
        rateInput.addTextChangedListener(new DecimalInputWatcher(rateInput));
    }

    private class AmountFocusListener implements View.OnFocusChangeListener {
        private EditText editText;

        public AmountFocusListener(EditText editText) {
            this.editText = editText;
        }

        /**
         * On losing focus the field's text is set to itself so the watcher formats it again; on
         * gaining focus the watcher's stored text is put back into the field.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            System.err.println("onFocusChange");

            if (!editText.isFocused()) {
                this.editText.setText(editText.getText());
            } else {
                this.editText.setText(amountWatcher.getCurrentText());
            }
        }
    }

    private void calculate() {
        hideKeyboard(loanAmountInput);

        // Commas from the thousands formatting are stripped, and an empty amount counts as 0,
        // which fails the range check below.
        double loanAmt = Double.parseDouble(amountWatcher.getCurrentText().equals("") ? "0" : amountWatcher.getCurrentText().replace(
                ",", ""));

        // The amount must lie from 1000 to 9999999 inclusive; each later check runs only when the
        // earlier one passes.
        if (loanAmt < 1000.0 || loanAmt > 9999999.00) {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
            adb.setMessage(R.string.person_loan_mount_range);
            adb.setPositiveButton(getString(R.string.common_ok), null);
            adb.show();
        } else {

            // The tenor is the picked entry's name read as a number; an empty field becomes 0 and
            // fails the check that it is at least 1.
            double tenor = Double.parseDouble(tenorView.getText().toString().equals("") ? "0" : tenorView.getText().toString());
            if (tenor < 1) {
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setMessage(R.string.person_loan_select_loan_tenor);
                adb.setPositiveButton(getString(R.string.common_ok), null);
                adb.show();
            } else {
                double monthlyRate = Double.parseDouble(rateInput.getText().toString().equals("") ? "0" : rateInput.getText().toString());

                // The rate is a monthly percentage that must be above 0 and at most 2; an empty
                // field becomes 0 and is rejected.
                if (monthlyRate <= 0.0 || monthlyRate > 2.00) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                    adb.setMessage(R.string.person_loan_monthly_flat_rate_range);
                    adb.setPositiveButton(getString(R.string.common_ok), null);
                    adb.show();
                } else {
                    // the rate is entered as a percentage
                    monthlyRate = monthlyRate / 100;

                    // Stores the inputs and results for the schedule popup, then computes the same
                    // three values again for display.
                    loanComputer.setLoanAmount(loanAmt);
                    loanComputer.setRepaymentPeriod(tenor);
                    loanComputer.setExpectedMonthInterestRate(monthlyRate);
                    loanComputer.setHandlingFeeNum(ScreenUtils.calculateHandlingFee(tenor, loanAmt));
                    loanComputer.setInstalment(ScreenUtils.calculateMonthlyInstalment(tenor, loanAmt, monthlyRate));
                    loanComputer.setTotalAmount(ScreenUtils.calculateTotalAmount(tenor, loanAmt, monthlyRate));

                    // The monthly instalment is formatted with the flag true, and the fee and the
                    // total with false.
                    showResult(ScreenUtils.formatAmount(ScreenUtils.calculateHandlingFee(tenor, loanAmt), false),
                            ScreenUtils.formatAmount(ScreenUtils.calculateMonthlyInstalment(tenor, loanAmt, monthlyRate), true),
                            ScreenUtils.formatAmount(ScreenUtils.calculateTotalAmount(tenor, loanAmt, monthlyRate), false));
                }
            }
        }
    }

    private void showResult(String handlingFee, String monthlyPayment, String totalRepayment) {
        resultLayout.setVisibility(View.VISIBLE);
        // The prompt becomes visible with the results; clearResult makes it INVISIBLE, so it keeps
        // its space, while the result layout becomes GONE.
        promptView.setVisibility(View.VISIBLE);
        handlingFeeView.setText(handlingFee);
        monthlyView.setText(monthlyPayment);
        totalView.setText(totalRepayment);
    }

    private void clearResult() {
        handlingFeeView.setText("");
        monthlyView.setText("");
        totalView.setText("");
        resultLayout.setVisibility(View.GONE);
        promptView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStateChanged(AppConfig.Language oldLang, AppConfig.Language newLang) {
    }

    /**
     * Created on the first showTenorPicker and reused after that; onDestroy dismisses it if it
     * exists.
     */
    private CcyPickerPopup tenorDialog;

    @Override
    public void onDestroy() {
        if (tenorDialog != null)
            tenorDialog.dismiss();

        hideKeyboard(rateInput);

        super.onDestroy();
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks to hide the keyboard only while the input method manager reports itself active,
        // using the window token of the given field.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Closes the keyboard and clears focus on both inputs before opening the tenor popup.
     */
    private void showTenorPicker() {
        hideKeyboard(rateInput);
        loanAmountInput.clearFocus();
        rateInput.clearFocus();

        // The tenor list is built only once. Each entry uses a string from
        // ScreenUtils.getCountries with the same name in all three languages and no images.
        // Because calculate parses the picked name with parseDouble, every name must be numeric
        // text.
        if (tenorDialog == null) {
            tenorDialog = new CcyPickerPopup(getTabActivity());
            tenorDialog.setMultiSelect(true);

            List<CcyVO> tenors = new ArrayList<>();
            CcyVO tenor;
            for (String name : ScreenUtils.getCountries()) {
                tenor = new CcyVO();
                tenor.image_en = "";
                tenor.image_sc = "";
                tenor.image_tc = "";
                tenor.name_en = name;
                tenor.name_sc = name;
                tenor.name_tc = name;
                tenors.add(tenor);
            }

            tenorDialog.setCcyList(tenors);

        }

        // The pick listener is set again on each call. A pick writes the name into the tenor field
        // and moves focus to the rate input.
        tenorDialog.setOnCcyPickListener(new CcyPickerPopup.OnCcyPickListener() {

            @Override
            public void onPick(CcyVO ccy) {
                tenorView.setText(ccy.getName());
                rateInput.setFocusable(true);
                rateInput.requestFocus();
            }
        });
        tenorDialog.setTitle(R.string.person_loan_tenor);

        // The popup opens at the bottom of the window 100 ms after the keyboard has been asked to
        // hide.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                tenorDialog.showAtLocation(getTabActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }, 100L);
    }
}
