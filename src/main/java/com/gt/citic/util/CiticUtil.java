/*
 * Stateless static helpers with no fields, so the methods can be called in any order. Date strings
 * are parsed by parseDate and rewritten by formatDate or convertIsoDateTime. A family of
 * DecimalFormat wrappers turns numbers into grouped strings, and formatVolumeWithUnit combines
 * them with K, M and B suffixes taken from string resources. Text helpers count substrings, render
 * or strip HTML and zero-pad numeric codes. The rest read device and platform state through a
 * Context: a UUID from phone identifiers, connectivity, the version name and a tracking id chosen
 * by screen width, plus helpers that launch a video viewer or build a transparent oval.
 */
package com.gt.citic.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.gt.citic.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CiticUtil {

    // formats a date string parsed by parseDate as dd/MM/yyyy HH:mm
    public static String formatDate(String date)
    {
        Log.i("CiticUtil", "date2String >> " + date);

        if (date != null)
        {
            // parseDate returns null when the text fits neither of its patterns; the original
            // string is then returned unchanged, and a null input comes back as null.
            Date d = parseDate(date);

            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");

            if (d != null)
            {
                String d2 = format1.format(d);

                date = d2;
            }
        }

        return date;
    }

    public static Date parseDate(String dateStr)
    {
        Date date = null;
        SimpleDateFormat pattern = null;

        if (dateStr != null)
        {
            // Any string containing a T is read as the ISO-like form with a plus sign before the
            // milliseconds field, and anything else must match the space-separated pattern.
            if (dateStr != null && dateStr.contains("T"))
            {
                pattern = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+SSS");
            }
            else
            {
                pattern = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            try {
                // A ParseException is only printed, so callers get null and must check for it.
                date = pattern.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return date;
    }

    public static String convertIsoDateTime(String date)
    {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Date d = null;
        String d2 = null;

        try {
            // Only ParseException is caught, and in that case null is returned; the output uses
            // dashes, unlike the slashes in formatDate.
            d = format1.parse(date);
            SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            d2 = format2.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d2;
    }

    // for strings such as 9.274K
    public static String formatVolumeWithUnit(Context context, double level)
    {
        String value = null;

        // Fractions between 0 and 1 are divided by 1000 and joined to a literal K through plain
        // double-to-string conversion, without a formatter or the string resource.
        if (0 < level && level < 1)
        {
            value = level / 1000 + "K";
        }
        else if (1 <= level && level < 1000)
        {
            // Values from 1 to 999 are shown as thousandths: 250 becomes 0.25 followed by the K
            // resource.
            double thousandValue = level / 1000;
            value = formatTwoDecimals(thousandValue) + context.getString(R.string.stock_unit_k);
        }
        else if (1000 <= level && level < 1000000)
        {
            // In a locale whose grouping separator is a comma, 9274 formats as 9,274, and the
            // replacement at the end of the method turns it into 9.274 followed by the K resource.
            value = formatInteger(level) + context.getString(R.string.stock_unit_k);
        }
        else if (1000000 <= level && level < 1000000000)
        {
            // formatNumber groups every six digits, so the part before the comma counts millions:
            // 2500000 gives "2,500000", which becomes 2.500000 once the comma turns into a dot,
            // then 2.50 with the M suffix.
            value = formatNumber(level);

            if (value == null || value.trim().equals(""))
            {
                value = "0.00";
            }
            else
            {
                double m = Double.parseDouble(value.replace(",", "."));
                value = formatTwoDecimals(m) + context.getString(R.string.stock_unit_m);
            }
        }
        else if (1000000000 <= level && level < 9223372036854775807l)
        {
            // Nine-digit grouping does the same for billions: 3000000000 gives "3,000000000",
            // which parses as 3.0 and becomes 3.00 with the B suffix.
            value = formatLargeNumber(level);

            if (value == null || value.trim().equals(""))
            {
                value = "0.00";
            }
            else
            {
                double b = Double.parseDouble(value.replace(",", "."));
                value = formatTwoDecimals(b) + context.getString(R.string.stock_unit_b);
            }
        }

        // Zero, negative values, NaN and infinity match no branch, so value stays null and the
        // result is "0.000".
        if (value == null || value.trim().equals(""))
        {
            value = "0.000";
        }
        else
        {
            // Every comma left by the grouped formatters becomes a dot, including thousands
            // separators inside the two-decimal part.
            value = value.replace(",", ".");
        }

        return value;
    }

    public static String formatNumber(double number)
    {
        String string = "0";

        // Double.compare treats NaN as equal to itself, so this test is false only for NaN, which
        // yields "0".
        if (Double.compare(number, Double.NaN) != 0)
        {
            // The grouping size comes from the digits after the last comma in the pattern, here
            // six; rounding to a whole number uses DecimalFormat's default half-even mode.
            DecimalFormat format = new DecimalFormat("###,#####0");
            string = format.format(number);
        }

        return string;
    }

    public static String formatInteger(double number)
    {
        String string = "0";

        if (Double.compare(number, Double.NaN) != 0)
        {
            // Groups of three with no decimals: 9274.6 gives "9,275".
            DecimalFormat format = new DecimalFormat("###,##0");
            string = format.format(number);
        }

        return string;
    }

    public static String formatTwoDecimals(double number)
    {
        String string = "0";

        if (Double.compare(number, Double.NaN) != 0)
        {
            // Always two decimals: 0.25 gives "0.25" and 1234.5 gives "1,234.50".
            DecimalFormat format = new DecimalFormat("###,##0.00");
            string = format.format(number);
        }

        return string;
    }

    public static String formatFourDecimals(double number)
    {
        String string = "0";

        if (Double.compare(number, Double.NaN) != 0)
        {
            DecimalFormat format = new DecimalFormat("###,##0.0000");
            string = format.format(number);
        }

        return string;
    }

    public static String formatFiveDecimals(double number)
    {
        String string = "0";

        if (Double.compare(number, Double.NaN) != 0)
        {
            DecimalFormat format = new DecimalFormat("###,##0.00000");
            string = format.format(number);
        }

        return string;
    }

    public static String formatLargeNumber(double number)
    {
        String string = "0";

        if (Double.compare(number, Double.NaN) != 0)
        {
            // Groups every nine digits so that formatVolumeWithUnit can split billions at the
            // single comma.
            DecimalFormat format = new DecimalFormat("###,########0");
            string = format.format(number);
        }

        return string;
    }

    public static String padToFiveDigits(String numberString)
    {
        // "42" becomes "00042", longer numbers are not cut, and text that is not an int is printed
        // as an error and returned unchanged, as are null and "".
        DecimalFormat format = new DecimalFormat("00000");

        if (numberString != null && !numberString.equals(""))
        {
            try
            {
                numberString = format.format(Integer.parseInt(numberString));
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        return numberString;
    }

    public static String getDeviceUuid(Context context)
    {
        String uniqueId = "";

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without READ_PHONE_STATE the result is the empty string rather than an exception.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            uniqueId = "";
        }
        else
        {
            // Prefixing "" turns a null identifier into the text "null", so the hashCode calls
            // below never see null.
            String m_szDevIDShort = "" + tm.getDeviceId();
            String m_szSimSerial = "" + tm.getSimSerialNumber();
            String m_szAndroidID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            /* turn the android id and device id in to a uuid */
            UUID uuid = new UUID(m_szAndroidID.hashCode(), m_szDevIDShort.hashCode());

            // Each hashCode is an int widened to a long, so both halves of the UUID carry 32 bits
            // of hash, and the same identifiers always give the same string.
            uniqueId = uuid.toString();
        }

        return uniqueId;
    }

    public static boolean isNetworkConnected(Context context)
    {
        boolean flag = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile are checked separately; a missing NetworkInfo or any state other than
        // CONNECTED, such as CONNECTING, counts as not connected, and either type being connected
        // makes the result true.
        NetworkInfo connectivityManagerNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean wifiConnected = connectivityManagerNetworkInfo != null && connectivityManagerNetworkInfo.getState() == NetworkInfo.State.CONNECTED;

        // mobile provider
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean gprsConnected = false;

        if (networkInfo != null)
        {
            gprsConnected = networkInfo.getState() == NetworkInfo.State.CONNECTED;

            Log.d("CiticUtil", "wifi connected:" + wifiConnected + " gps connected:" + gprsConnected);
        }

        if (wifiConnected || gprsConnected) {
            flag = true;
        }

        return flag;
    }

    /**
     * 计算字符出现的次数
     */
    public static int countOccurrences(String str, String findStr)
    {
        // The search restarts one character after each match, so overlapping matches count: "aa"
        // occurs 3 times in "aaaa", and an empty findStr counts length plus one positions.
        int lastIndex = 0;
        int count = 0;

        while (lastIndex != -1)
        {
            lastIndex = str.indexOf(findStr, lastIndex);

            if (lastIndex != -1)
            {
                count++;
                lastIndex += 1;
            }
        }

        return count;
    }

    public static int randomInt(int n)
    {
        // Math.random lies in [0, 1), so for positive n the result is from 0 to n - 1.
        return (int)(Math.random() * n);
    }

    public static Spanned toSpannedHtml(String text)
    {
        if (text != null)
        {
            // Tabs are removed before Html.fromHtml parses the text.
            Pattern p = Pattern.compile("\t");
            Matcher m = p.matcher(text);
            text = m.replaceAll("");
        }

        Spanned spannedHtml = Html.fromHtml(text);

        Log.i("CiticHtml", "html format >> " + spannedHtml.toString());

        return spannedHtml;
    }

    public static String stripHtmlTags( String content )
    {

        String result = "";

        // Null or empty content gives the empty string.
        if ( content == null || "".equals( content ) )
        {

            return result;
        }

        // Entities are decoded before tags are removed, so encoded markup such as &lt;b&gt; is
        // stripped as a real tag; because &amp; is decoded after &lt;, the text "&amp;lt;" ends as
        // "&lt;", not "<".
        content = content.replace( "&lt;", "<" );
        content = content.replace( "&gt;", ">" );
        content = content.replace( "&amp;", "&" );
        content = content.replace( "&#39;", "'" );
        content = content.replace( "&quot;", "\"" );
        content = content.replace( "&#35;", "#" );

        try
        {

            // Line breaks go first because "." in the comment pattern does not match line
            // terminators; joining lines lets multi-line comments match, though words on adjacent
            // lines meet without a space.
            content = content.replaceAll( "\n", "" );
            content = content.replaceAll( "\t", "" );

            String regEx_html2 = "<!--.+?-->"; // filter HTML comment tags
            Pattern p_html2 = Pattern.compile( regEx_html2 );
            Matcher m_html2 = p_html2.matcher( content );

            content = m_html2.replaceAll( "" );

            // Script elements are removed together with their content, matching case-insensitively
            // up to the nearest closing tag.
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // script


            Pattern p_script = Pattern.compile( regEx_script, Pattern.CASE_INSENSITIVE );

            Matcher m_script = p_script.matcher( content );

            content = m_script.replaceAll( "" );

            String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式

            Pattern p_style = Pattern.compile( regEx_style, Pattern.CASE_INSENSITIVE );

            Matcher m_style = p_style.matcher( content );

            content = m_style.replaceAll( "" ); // 过滤style标签 

            String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

            Pattern p_html = Pattern.compile( regEx_html, Pattern.CASE_INSENSITIVE );

            Matcher m_html = p_html.matcher( content );

            content = m_html.replaceAll( "" ); // 过滤html标签 

            // After complete tags are gone, any remaining < starts a fragment that runs to the
            // next > or to the end of the text, such as a trailing "<div class", and it is
            // removed.
            String regEx_html3 = "<[^>]+";

            Pattern p_html3 = Pattern.compile( regEx_html3, Pattern.CASE_INSENSITIVE );

            Matcher m_html3 = p_html3.matcher( content );

            content = m_html3.replaceAll( "" );

            // Any exception in the regex passes leaves result as the empty string.
            result = content.trim();


        }
        catch ( Exception e )
        {
            System.out.println( "获取HTML中的text出错:" );
            e.printStackTrace();
        }

        return result; // 返回文本字符串
    }

    public static String getAppVersionName( Context context )
    {

        String versionName = "";

        try
        {

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo( context.getPackageName(), 0 );
            versionName = packageInfo.versionName;
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();

            // When the package cannot be found, the fixed text "unknow" is returned instead of an
            // empty string.
            versionName = "unknow";
        }

        return versionName;
    }

    public static String getAnalyticsTrackingId( Context context )
    {

        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();

        int x = dm.widthPixels;
        int y = dm.heightPixels;

        //screen size/density     
        float mSmallWidth = x / dm.density;
        float mSmallHeight = y / dm.density;

        String trackingId = "";

        trackingId = "UA-XXXXXXXX-1";

        // The width in density-independent pixels decides the id: 1080 pixels at density 2.0 is
        // 540 and picks the second id, while at density 3.0 it is 360 and keeps the first; the
        // width follows the current orientation.
        if ( dm.widthPixels / dm.density > 420 )
        {
            trackingId = "UA-YYYYYYYY-1";
        }

        return trackingId;
    }

    public static void playVideo( String videoUrl, Activity activity )
    {

        // If no installed activity handles video/mp4 for this URI, startActivity throws
        // ActivityNotFoundException to the caller.
        Intent intent = new Intent( Intent.ACTION_VIEW );
        Uri uri = Uri.parse( videoUrl );
        intent.setDataAndType( uri, "video/mp4" );
        activity.startActivity( intent );
    }

    public static Drawable createTransparentCircle( Context context )
    {

        ShapeDrawable biggerCircle = new ShapeDrawable( new OvalShape() );
        // The paint is fully transparent, so the oval takes up space but draws nothing visible.
        biggerCircle.getPaint().setColor( context.getResources().getColor( android.R.color.transparent ) );

        return biggerCircle;
    }

    public static boolean isSixPrefixed( String securityIdentifier )
    {

        boolean match = false;

        if ( securityIdentifier != null )
        {
            // Only the first character is checked, and null gives false.
            match = securityIdentifier.startsWith( "6" );
        }

        return match;
    }

    public static String padToSixDigits( String numberString )
    {

        // Same as padToFiveDigits with six places: "123" becomes "000123", and TextUtils.isEmpty
        // lets both null and "" through unchanged.
        DecimalFormat format = new DecimalFormat( "000000" );

        if ( !TextUtils.isEmpty( numberString ) )
        {
            try
            {

                numberString = format.format( Integer.parseInt( numberString ) );
            }
            catch ( Exception exception )
            {
                exception.printStackTrace();
            }
        }

        return numberString;
    }
}
