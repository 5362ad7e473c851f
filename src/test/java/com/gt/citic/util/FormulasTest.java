package com.gt.citic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletLoanComputerVO;
import com.gt.citic.pojo.db.TabletMortgageComputerVO;
import com.gt.citic.tablet.item.TabletItemComputerDetailedCell;
import com.gt.citic.tablet.item.TabletItemLoanComputerDetailedCell;
import com.gt.citic.tablet.item.TabletItemLoanComputerFinallyCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The loan and mortgage calculators' formulas, with what the calculator screens refuse (issue 5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class FormulasTest {

    private static String shownMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void personalLoanAtMonthlyFlatRate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabletItemLoanComputerDetailedCell input = new TabletItemLoanComputerDetailedCell(activity);
        final int[] calculated = {0};
        input.setCalculateListener(new TabletItemLoanComputerDetailedCell.CalculateListener() {
            @Override
            public void onCalculate() {
                calculated[0]++;
            }
        });
        input.getRepaymentPeriodEdTxt().setText("12");
        input.getAnnualInterestRateEdTxt().setText("0.5");
        // refused: under 1,000
        input.getLoanMountEdTxt().setText("500");
        input.findViewById(R.id.tablet_item_loan_computer_detailed_cell_calculateTxt).performClick();
        assertEquals(activity.getString(R.string.person_loan_mount_range), shownMessage());
        assertEquals(0, calculated[0]);

        input.getLoanMountEdTxt().setText("100000");
        input.findViewById(R.id.tablet_item_loan_computer_detailed_cell_calculateTxt).performClick();
        assertEquals(1, calculated[0]);

        // 100,000 over 12 months at 0.5% a month flat (LoanComputerFragment passes 0.5 / 100)
        TabletLoanComputerVO vo = new TabletLoanComputerVO();
        vo.setLoanAmount(100000);
        vo.setRepaymentPeriod(12);
        vo.setExpectedMonthInterestRate(0.005);
        TabletItemLoanComputerFinallyCell result = new TabletItemLoanComputerFinallyCell(activity);
        result.setData(vo);
        assertEquals("1,000.00", ((TextView) result.findViewById(R.id.PageLoanResult_HandlingTex)).getText().toString());
        // 8,833.333...: the instalment is shown rounded up to the cent, never short
        assertEquals("8,833.34", ((TextView) result.findViewById(R.id.PageLoanResult_monthlyTex)).getText().toString());
        assertEquals("106,000.00", ((TextView) result.findViewById(R.id.PageLoanResult_totalTex)).getText().toString());
        assertEquals(6000.0, ScreenUtils.calcTotalInterest(12, 100000, 0.005), 1e-6);
    }

    @Test
    public void mortgageAnnuityAndMaxAffordableLoan() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabletItemComputerDetailedCell input = new TabletItemComputerDetailedCell(activity);
        input.setTitle(activity.getString(R.string.mortgage_calculate_monthly_repayment_amount));
        final int[] calculated = {0};
        input.setCalculateListener(new TabletItemComputerDetailedCell.CalculateListener() {
            @Override
            public void onCalculate() {
                calculated[0]++;
            }
        });
        input.getLoanMountEdTxt().setText("100000");
        input.getRepaymentPeriodEdTxt().setText("12");
        // refused: a rate of 0 would divide by zero in the annuity
        input.getAnnualInterestRateEdTxt().setText("0");
        input.findViewById(R.id.tablet_item_computer_detailed_cell_calculateTxt).performClick();
        assertEquals(activity.getString(R.string.mortgage_calculate_monthly_error_msg2), shownMessage());
        assertEquals(0, calculated[0]);

        // 100,000 at 12% a year over 12 months: r = 1% a month
        TabletMortgageComputerVO vo = ScreenUtils.calculateMonthlyRepayment(100000, 12, 12);
        assertEquals(8884.88, vo.getResultMonthlyInstallmentAmount(), 1e-9);
        assertEquals(12.0, vo.getResultMonthlyActualNumberOfInstallments(), 0);
        assertEquals(1.0, vo.getResultMonthlyEffectiveRepaymentPeriodYears(), 0);
        // 11 x 8,884.88 and a last instalment of the balance left (8,884.87)
        assertEquals(6618.55, vo.getResultMonthlyTotalInterestPaid(), 1e-6);
        assertEquals(26.0, vo.getResultBiWeeklyActualNumberOfInstallments(), 0);
        assertTrue(vo.getResultBiWeeklyTotalInterestPaid() < vo.getResultMonthlyTotalInterestPaid());
        // 1,000 a month at 12% over 12 months: 11,255.0771 is cut to 11,255.07
        assertEquals("11,255.07", ScreenUtils.calculateMaxAffordableLoan(1000, 12, 12).getMaxCalculate());
    }

    @Test
    public void amountText() {
        assertEquals("1,234,567.50", ScreenUtils.formatAmount(1234567.5, false));
        // float noise is not rounded up into an extra cent
        assertEquals("0.30", ScreenUtils.formatAmount(0.1 + 0.2, true));
        assertEquals("0", ScreenUtils.formatAmount(Double.NaN, false));
    }

    @Test
    public void largeLandscapeScreenIsAPad() {
        assertTrue(ScreenUtils.isPad(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void phoneTestScreenIsAPhoneNotASmallScreen() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(ScreenUtils.isPad(context));
        // TabActivity.isSmallScreen refuses under 480 x 800 px
        assertTrue(ScreenUtils.getScreenWidth(context) >= 480 && ScreenUtils.getScreenHeight(context) >= 800);
    }
}
