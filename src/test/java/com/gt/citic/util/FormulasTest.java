package com.gt.citic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gt.citic.pojo.db.TabletMortgageComputerVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The loan and mortgage calculators' formulas and the amount text they show (issue 5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class FormulasTest {

    @Test
    public void personalLoanAtMonthlyFlatRate() {
        // 100,000 over 12 months at 0.5% a month flat (the screens pass 0.5 / 100)
        double tenor = 12, amount = 100000, rate = 0.005;
        assertEquals(6000.0, ScreenUtils.calcTotalInterest(tenor, amount, rate), 1e-6);
        assertEquals("1,000.00", ScreenUtils.formatAmount(ScreenUtils.calculateHandlingFee(tenor, amount), false));
        assertEquals("106,000.00", ScreenUtils.formatAmount(ScreenUtils.calculateTotalAmount(tenor, amount, rate), false));
        // 8,833.333... : the instalment is shown rounded up to the cent, never short
        assertEquals("8,833.34", ScreenUtils.formatAmount(ScreenUtils.calculateMonthlyInstalment(tenor, amount, rate), true));
        assertEquals("8,833.33", ScreenUtils.formatAmount(ScreenUtils.calculateMonthlyInstalment(tenor, amount, rate), false));
    }

    @Test
    public void mortgageMonthlyAndBiWeekly() {
        // 100,000 at 12% a year over 12 months: r = 1% a month
        TabletMortgageComputerVO vo = ScreenUtils.calculateMonthlyRepayment(100000, 12, 12);
        assertEquals(8884.88, vo.getResultMonthlyInstallmentAmount(), 1e-9);
        assertEquals(12.0, vo.getResultMonthlyActualNumberOfInstallments(), 0);
        assertEquals(1.0, vo.getResultMonthlyEffectiveRepaymentPeriodYears(), 0);
        // 11 x 8,884.88 and a last instalment of the balance left (8,884.87)
        assertEquals(6618.55, vo.getResultMonthlyTotalInterestPaid(), 1e-6);
        assertEquals(26.0, vo.getResultBiWeeklyActualNumberOfInstallments(), 0);
        assertTrue(vo.getResultBiWeeklyInstallmentAmount() < 8884.88 / 2);
        assertTrue(vo.getResultBiWeeklyTotalInterestPaid() < vo.getResultMonthlyTotalInterestPaid());
    }

    @Test
    public void mortgageMaxAffordableLoanIsCutToTheCent() {
        // 1,000 a month at 12% over 12 months: 11,255.0771 -> 11,255.07
        assertEquals("11,255.07", ScreenUtils.calculateMaxAffordableLoan(1000, 12, 12).getMaxCalculate());
    }

    @Test
    public void amountTextRefusesNoNumber() {
        assertEquals("1,234,567.50", ScreenUtils.formatAmount(1234567.5, false));
        // float noise is not rounded up into an extra cent
        assertEquals("0.30", ScreenUtils.formatAmount(0.1 + 0.2, true));
        // a tenor of 0 (refused by the screens) divides by zero: no amount is shown
        assertEquals("0", ScreenUtils.formatAmount(ScreenUtils.calculateMonthlyInstalment(0, 100000, 0.005), true));
        assertEquals("0", ScreenUtils.formatAmount(Double.NaN, false));
    }

    @Test
    public void phoneTestScreenIsAPhoneNotASmallScreen() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertFalse(ScreenUtils.isPad(context));
        // TabActivity.isSmallScreen refuses under 480 x 800 px
        assertTrue(ScreenUtils.getScreenWidth(context) >= 480 && ScreenUtils.getScreenHeight(context) >= 800);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void largeLandscapeScreenIsAPad() {
        assertTrue(ScreenUtils.isPad(RuntimeEnvironment.getApplication()));
    }
}
