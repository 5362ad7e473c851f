package com.gt.citic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.gt.citic.pojo.db.TabletMortgageComputerVO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Screen and device queries, text checks and formatting, and the loan and mortgage calculators'
 * formulas.
 */
public class ScreenUtils {

    /** Width, in px, of the phone design the fixed sizes (the intro video) were made for. */
    private static final float DESIGN_WIDTH_PX = 480f;

    /** One-off personal loan handling fee, as a fraction of the loan amount. */
    private static final double LOAN_HANDLING_FEE_RATE = 0.01;

    /** Personal loan tenors offered, in months. */
    private static final List<String> LOAN_TENORS = Collections.unmodifiableList(
            Arrays.asList("6", "12", "18", "24", "36", "48", "60"));

    // ------------------------------------------------------------------ device and screen

    /**
     * True on a tablet: a large or extra-large screen (at least about 480 x 640 dp).
     */
    public static boolean isPad(Context context)
    {
        // Size classes rise from small to normal, large and xlarge, so this also accepts
        // extra-large screens.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen size in px of the window manager's display.
     */
    public static Point getScreenSize(WindowManager wm)
    {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Diagonal of the screen in inches.
     */
    public static double getScreenInches(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The physical dpi is used here. E.g. 1080 x 1920 px at 400 dpi is 2.7 x 4.8 in, a
        // diagonal of about 5.5 in.
        double x = dm.widthPixels / (double) dm.xdpi;
        double y = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * A size given for the 480 px wide phone design, scaled to this screen's width.
     */
    public static float getScaledSize(Context context, int designPx)
    {
        // E.g. a 100 px design size on a 1080 px wide screen gives 225.
        return designPx * getScreenWidth(context) / DESIGN_WIDTH_PX;
    }

    public static float dpToPx(Context context, float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static void hideSoftInput(View view)
    {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ------------------------------------------------------------------ phone and e-mail

    /**
     * Opens the dialer with the number; a leading "tel:" is allowed.
     */
    public static void callPhone(Context context, String number)
    {
        if (number == null)
        {
            return;
        }
        String n = number.trim();
        if (n.startsWith("tel:"))
        {
            n = n.substring("tel:".length());
        }
        // A leading "tel:" is stripped so it is not doubled, and spaces are removed: "tel: 123
        // 456" dials "tel:123456".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + n.replace(" ", "")));
        start(context, intent);
    }

    /**
     * Opens a mail app with a new message to the address.
     */
    public static void sendEmail(Context context, String address)
    {
        if (address == null)
        {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address.trim()));
        start(context, intent);
    }

    private static void start(Context context, Intent intent)
    {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------ text

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String s)
    {
        // Blank text counts as empty, so "  " is treated like null.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Equal texts, where two nulls are equal.
     */
    public static boolean isEqual(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A name as sent in analytics labels: "" for null, else trimmed.
     */
    public static String toTrackingName(String name)
    {
        return name == null ? "" : name.trim();
    }

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String md5Hex(byte[] data)
    {
        try
        {
            // Every Java platform must provide MD5, so the catch below is not expected to run.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest)
            {
                // The mask undoes sign extension of negative bytes, e.g. 0xAB gives "ab" rather
                // than a negative digit.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ formatting

    /**
     * An amount with thousands separators and two decimals, e.g. 1234.5 gives "1,234.50".
     * roundUp takes the next cent up (instalments, so that they never fall short); otherwise the
     * nearest cent, halves up. NaN gives "0".
     */
    public static String formatAmount(double amount, boolean roundUp)
    {
        // Infinities also give "0", which has no decimals, unlike "0.00".
        if (Double.isNaN(amount) || Double.isInfinite(amount))
        {
            return "0";
        }
        // Cut float noise first, so 12.0000000001 does not round up to 12.01.
        BigDecimal value = BigDecimal.valueOf(amount).setScale(8, RoundingMode.HALF_UP);
        // CEILING moves toward positive infinity. 12.341 gives 12.35, but -1.234 gives -1.23.
        value = value.setScale(2, roundUp ? RoundingMode.CEILING : RoundingMode.HALF_UP);
        // The value is already at two places, so the format does not round again. Separators
        // follow the default locale.
        return new DecimalFormat("###,##0.00").format(value);
    }

    /**
     * Date and time as shown beside "updated" labels, e.g. "31/12/2015 18:05".
     */
    public static String formatDate(Date date)
    {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. It
        // uses the default time zone and a 24-hour clock.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
    }

    /**
     * An HTML fragment from the database made into a page for a WebView: UTF-8, the app's base
     * font size in px (PopupUtils.scaleFontSize scales it per screen) and images kept within the
     * width.
     */
    public static String formatHtml(Context context, String body)
    {
        // A null body gives an empty page.
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<style type=\"text/css\">body{margin:0;padding:0;font-size:14px;word-wrap:break-word;}"
                + "img{max-width:100%;height:auto;}</style></head><body>"
                + (body == null ? "" : body)
                + "</body></html>";
    }

    /**
     * A detail's introduction (HTML from the database) made into a page, as formatHtml does.
     */
    public static String buildImageUrl(Context context, String imageUrl)
    {
        return formatHtml(context, imageUrl);
    }

    // ------------------------------------------------------------------ personal loan (monthly flat rate)

    /**
     * Tenors offered by the loan calculators, in months.
     */
    public static List<String> getCountries()
    {
        // The list is unmodifiable, so callers must copy it before changing it.
        return LOAN_TENORS;
    }

    /**
     * One-off handling fee: 1% of the loan amount.
     */
    public static double calculateHandlingFee(double tenor, double loanAmount)
    {
        // E.g. a loan of 100,000 gives a fee of 1,000, whatever the tenor.
        return loanAmount * LOAN_HANDLING_FEE_RATE;
    }

    /**
     * Flat-rate interest over the whole tenor: amount x monthly rate x months.
     */
    public static double calcTotalInterest(double tenor, double loanAmount, double monthlyRate)
    {
        // monthlyRate is a fraction, e.g. 0.005 for 0.5%. Then 100,000 over 12 months gives 6,000
        // interest.
        return loanAmount * monthlyRate * tenor;
    }

    /**
     * Total repayment: the amount plus the flat-rate interest.
     */
    public static double calculateTotalAmount(double tenor, double loanAmount, double monthlyRate)
    {
        return loanAmount + calcTotalInterest(tenor, loanAmount, monthlyRate);
    }

    /**
     * Monthly instalment: the total repayment in equal parts over the tenor.
     */
    public static double calculateMonthlyInstalment(double tenor, double loanAmount, double monthlyRate)
    {
        // Continuing that example: 106,000 / 12 = 8,833.33. A tenor of 0 divides by zero, and
        // formatAmount then shows "0".
        return calculateTotalAmount(tenor, loanAmount, monthlyRate) / tenor;
    }

    // ------------------------------------------------------------------ mortgage (annuity)

    /**
     * Monthly repayment of a loan at an annual rate (in percent) over a number of months, and the
     * same loan repaid every 14 days, as the calculator's result table shows them.
     */
    public static TabletMortgageComputerVO calculateMonthlyRepayment(double loanAmount, double months,
                                                                      double annualRatePct)
    {
        // E.g. 6% gives 0.005 a month.
        double monIR = annualRatePct / 1200;
        // The rate for 14 days on a 365-day year, e.g. 6% gives about 0.0023.
        double weekIR = annualRatePct / 100 / 365 * 14;

        // P*r*(1+r)^n / ((1+r)^n - 1), to the cent
        double monthly = roundTo(annuity(loanAmount, monIR, months), 2);
        // n solved back from the rounded payment; rounded before the ceiling so float noise does
        // not add a month
        double installNum = Math.ceil(roundTo(Math.log(monthly / (monthly - loanAmount * monIR))
                / Math.log(1 + monIR), 2));
        // The years can be fractional, e.g. 306 months give 25.5.
        double years = installNum / 12;
        // With the next line, interest works out to n*A + B - P, where B is the balance after n
        // payments of A. B is zero or below, as n was rounded up, so the last short payment is not
        // counted in full.
        double paid = (installNum - 1) * monthly + Math.pow(1 + monIR, installNum) * (loanAmount - monthly / monIR);
        double monthlyInterest = roundTo((1 + monIR) * monthly / monIR + paid - loanAmount, 2);

        // 26 payments a year
        double biWeeklyNum = installNum / 12 * 26;
        // This amount is not rounded to the cent, unlike the monthly one, and the interest uses
        // the count before rounding.
        double biWeekly = annuity(loanAmount, weekIR, biWeeklyNum);

        TabletMortgageComputerVO vo = new TabletMortgageComputerVO();
        vo.setResultMonthlyInstallmentAmount(monthly);
        vo.setResultMonthlyActualNumberOfInstallments(installNum);
        vo.setResultMonthlyEffectiveRepaymentPeriodMonths(installNum);
        vo.setResultMonthlyEffectiveRepaymentPeriodYears(years);
        vo.setResultMonthlyTotalInterestPaid(monthlyInterest);
        vo.setResultBiWeeklyInstallmentAmount(biWeekly);
        vo.setResultBiWeeklyActualNumberOfInstallments(Math.ceil(biWeeklyNum));
        vo.setResultBiWeeklyEffectiveRepaymentPeriodMonths(installNum);
        vo.setResultBiWeeklyEffectiveRepaymentPeriodYears(years);
        vo.setResultBiWeeklyTotalInterestPaid(biWeekly * biWeeklyNum - loanAmount);
        return vo;
    }

    /**
     * Largest loan a monthly repayment can carry at an annual rate (in percent) over a number of
     * months: A/r * (1 - (1+r)^-n), cut to the cent. The amount is in getMaxCalculate().
     */
    public static TabletMortgageComputerVO calculateMaxAffordableLoan(double monthlyRepayment, double months,
                                                                       double annualRatePct)
    {
        double monIR = annualRatePct / 12 / 100;
        // A 0% rate makes this NaN, which the long cast below turns into 0, so the result reads
        // "0.00".
        double loan = monthlyRepayment / monIR * (1 - 1 / Math.pow(1 + monIR, months));
        // The cast cuts toward zero, e.g. 123456.789 gives 123456.78.
        loan = ((long) (loan * 100)) / 100.0;

        TabletMortgageComputerVO vo = new TabletMortgageComputerVO();
        vo.setMaxCalculate(formatAmount(loan, false));
        return vo;
    }

    private static double annuity(double principal, double rate, double periods)
    {
        // E.g. 100,000 at 0.005 over 12 periods gives 8,606.64. Solving n back from that gives
        // about 12.0002, which rounds to 12.00 and so 12 months, not 13.
        double f = Math.pow(1 + rate, periods);
        return rate * principal * f / (f - 1);
    }

    private static double roundTo(double n, int pos)
    {
        // Math.round rounds halves up, e.g. 8606.6429 gives 8606.64.
        double carry = Math.pow(10, pos);
        return Math.round(n * carry) / carry;
    }
}
