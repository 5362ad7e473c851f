/*
 * Shows a mortgage repayment page in a WebView inside a popup with a title, a close icon and an
 * email button. The caller sets the language and the loan inputs, then loads a URL or a body. When
 * a page finishes loading, the page client builds the repayment schedule and passes it to the
 * page's script. It also fills an HTML template from the assets with the same figures and writes
 * it to a cache file. The email button later attaches that file through a FileProvider. The
 * inputs, the period count and the list of schedule values are shared between the page client and
 * the email handler, so the inputs must be set before either of them runs.
 */
package com.gt.citic.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.app.cache.CacheUtil;
import com.gt.citic.R;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.pojo.db.TabletMortgageRepaymentScheduleComputerVO;
import com.gt.citic.util.ScreenUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lib.gt.view.OhTextView;

import org.apache.http.util.EncodingUtils;

public class ItemMortgagePopup extends LinearLayout{

    private OhTextView titleView;
    private ImageView closeView;
    private  WebView  tncWebView;
    private ProgressBar progressBar;
    private OnCloseListener itemPopupListener;
    /**
     * Placed without change into the script call made after each page load, and empty until
     * setLang is called.
     */
    private  String lang = "";
    private Button  emailButton;
    /**
     * Loan inputs read by both the page-finished handler and the email button, so it must be set
     * through setTabletMortgageComputerVo before a page loads or the button is pressed.
     */
    private TabletMortgageRepaymentScheduleComputerVO computerVo;
    EditText hideEditText;


    /**** 存储每一期的4个值，用于生成邮件附件***/
    private List<String> scheduleValues = new ArrayList<String>();
    /**
     * Period count copied from the loan inputs by buildScheduleJson; the page-finished handler
     * reads it afterwards to emit one numbered list item per period.
     */
    private double term;
    private RelativeLayout contentLayout;

    public ItemMortgagePopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpViews(context);
    }

    public ItemMortgagePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpViews(context);
    }

    public ItemMortgagePopup(Context context) {
        super(context);
        setUpViews(context);
    }

    @SuppressLint("JavascriptInterface")
    private void setUpViews(Context context){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_loan_popup, this, true);
        hideEditText = (EditText) view.findViewById(R.id.ItemLoanPopup_hideEditText);
        titleView = (OhTextView) view.findViewById(R.id.ItemLoanPopup_webViewTitle);
        closeView = (ImageView) view.findViewById(R.id.ItemLoanPopup_closeView);
        emailButton =(Button) view.findViewById(R.id.ItemLoanPopup_emial);
        contentLayout = (RelativeLayout) view.findViewById(R.id.item_loan_popup_contentLayout);

        progressBar = (ProgressBar) view.findViewById(R.id.ItemLoanPopup_TNCPb);
        tncWebView=  (WebView)view.findViewById(R.id.ItemLoanPopup_TNCWebView);
        tncWebView.setWebViewClient(new RepaymentPageClient());
        tncWebView.setWebChromeClient(new WebChromeClient());
        if(!isInEditMode()){
            // Appends a token to the default user agent, so the server sees the platform agent
            // plus this marker.
            tncWebView.getSettings().setUserAgentString(tncWebView.getSettings().getUserAgentString() + " samplebankmobile");

            tncWebView.getSettings().setAllowFileAccess(true);
            // setAllowUniversalAccessFromFileURLs only exists from API 16, so older devices skip
            // the call.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                tncWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            tncWebView.getSettings().setJavaScriptEnabled(true);
            tncWebView.getSettings().setBuiltInZoomControls(true);// 是否按下显示缩放控件

            // Remote WebView debugging is turned on only when the app is built with the debuggable
            // flag.
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

            // The page script can reach a JsBridge under the name myObj; as declared here it holds
            // only the context.
            tncWebView.addJavascriptInterface(new JsBridge(context), "myObj");

            // A wide viewport with overview mode lays the page out at its own width and zooms out
            // to fit the view.
            tncWebView.getSettings().setUseWideViewPort(true);
            tncWebView.getSettings().setLoadWithOverviewMode(true);
        }
        // From API 11 the on-screen zoom buttons can be hidden through settings while pinch zoom
        // stays on; older versions go through setZoomControlGone instead.
        if (Build.VERSION.SDK_INT > 10) {
            if(!isInEditMode())
                tncWebView.getSettings().setDisplayZoomControls(false);
        }else{
            setZoomControlGone(tncWebView);
        }

        tncWebView.requestFocus();
        if(!isInEditMode())
            tncWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);


        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemPopupListener !=null){
                    itemPopupListener.onClose(ItemMortgagePopup.this);
                }
            }
        });

        emailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // This path must match the one that onPageFinished passes to writeTextFile, or the
                // attachment points at a missing or stale file.
                File path = new File(CacheUtil.getStorePath(getContext(), true) + "/SampleBank/" + "repayment_schedule.html");
                intent.setType("application/octet-stream");
                // 授权一个URI的临时访问权限给附件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加读取权限
                String subject = getContext().getString(R.string.mortgage_repayment_schedule_email_title);
                StringBuffer sb = new StringBuffer();
                sb.append(getResources().getString(R.string.mortgage_Loan_mount) + ": " + ScreenUtils.formatAmount(computerVo.getLoanAmount(), false) + "\n");
                sb.append(getResources().getString(R.string.mortgage_repayment_period) + ": " + (int)computerVo.getTerm() + "\n");
                sb.append(getResources().getString(R.string.mortgage_expected_annual_interest_rate) + ": " + computerVo.getRateOfInterest() + "\n");
                sb.append("\n" + getResources().getString(R.string.calculation_note_mortgage));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                // FileProvider turns the cache file into a content URI under the authority
                // packageName.provider, which must match the provider declared for the app; the
                // read-grant flag above lets the chosen app open it.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", path));
                context.startActivity(Intent.createChooser(intent, ""));
            }
        });

    }

    /**
     * Object handed to page script as myObj; it carries the context and declares no methods of its
     * own.
     */
    private class JsBridge{
        Context context;

        public JsBridge(Context context) {
            super();
            this.context=context;
        }
    }

    public void setTitle(String title){
        titleView.setText(Html.fromHtml(title));
    }

    public void setUrl(String url){
        tncWebView.loadUrl(url);
    }

    /**
     * Loads HTML text rather than a URL, with a null base URL so relative links have nothing to
     * resolve against; the page-finished handler still runs afterwards and rebuilds the schedule
     * file as it does for setUrl.
     */
    public void  setBody(String body){
        tncWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        tncWebView.loadDataWithBaseURL(null, ScreenUtils.formatHtml(getContext(), body), "text/html", "utf-8",null);
        tncWebView.invalidate();
    }

    public void setItemPopupListener(OnCloseListener itemPopupListener) {
        this.itemPopupListener = itemPopupListener;
    }

    /**
     * Path for API 10 and below: swaps WebView's private mZoomButtonsController field for a
     * controller whose zoom controls are hidden; any reflection failure, such as the field not
     * being found, is printed and the default controls stay.
     */
    private void setZoomControlGone(WebView view) {
        Class classType;
        Field field;

        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    public static  interface OnCloseListener{

        public  void  onClose(ItemMortgagePopup popup);
    }


    /**
     * Shows the progress bar while a page loads; once the page is loaded, it feeds the schedule to
     * the page and rewrites the email attachment.
     */
    private class RepaymentPageClient extends BaseWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            super.onPageStarted(view, url, facIcon);
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, java.lang.String url) {
            super.onPageFinished(view, url);

            // buildScheduleJson has to run before the loops below, because it refreshes term and
            // scheduleValues, which they read; the result is passed with lang to the page's test
            // function.
            tncWebView.loadUrl("javascript:test(" + lang + "," + buildScheduleJson(computerVo) + ")");
            progressBar.setVisibility(GONE);

            // Template whose placeholder tags are replaced below; if reading fails the value is
            // empty and an empty file is written.
            String value = readAsset("Mortgage_email.html");

            String content_term = "";
            // One numbered item per period, e.g. a term of 3 gives <li>1</li><li>2</li><li>3</li>.
            for (int i = 0; i < term; i++) {
                content_term = content_term + "<li>"+(i+1)+"</li>";
            }

            String content_relust = "";
            // scheduleValues holds four strings per period (instalment, interest, principal,
            // balance), so each step of four makes one row; a term of 0 produces no rows.
            for (int y= 0; y < scheduleValues.size(); y+=4) {
                content_relust = content_relust + "<ul><li>" + "HK&#036; " +scheduleValues.get(y) + "</li>" +
                        "<li>" +"HK&#036; "+ scheduleValues.get(y+1) + "</li>" +
                        "<li>" +"HK&#036; "+  scheduleValues.get(y+2) + "</li>" +
                        "<li>" + "HK&#036; "+ scheduleValues.get(y+3) + "</li></ul>";
            }

            StringBuffer sb = new StringBuffer();
            sb.append(getResources().getString(R.string.mortgage_Loan_mount) + ": " + ScreenUtils.formatAmount(computerVo.getLoanAmount(), false) + "<br></br>");
            sb.append(getResources().getString(R.string.mortgage_repayment_period) + ": " + (int)computerVo.getTerm() + "<br></br>");
            sb.append(getResources().getString(R.string.mortgage_expected_annual_interest_rate) + ": " + computerVo.getRateOfInterest() + "<br></br>");


            // replaceAll reads each placeholder as a regular expression and each replacement as a
            // replacement string, so a literal $ in inserted text would be taken as a group
            // reference; the rows spell the currency sign as &#036;, which avoids that.
            String panelText = value.replaceAll("<input.data>", sb.toString())
                    .replaceAll("<disclaimer.data>", "<br></br>" + getResources().getString(R.string.calculation_note_mortgage) + "<p>&nbsp;</p>")
                    .replaceAll("<data1>", "<p>" + getContext().getString(R.string.mortgage_calculate_table_term) + "</p>")
                    .replaceAll("<data1.content>", content_term)
                    .replaceAll("<data3>", getContext().getString(R.string.mortgage_calculate_table_installment))
                    .replaceAll("<data4>", getContext().getString(R.string.mortgage_calculate_table_interest_payment))
                    .replaceAll("<data5>", getContext().getString(R.string.mortgage_calculate_table_principal_repayment))
                    .replaceAll("<data6>", getContext().getString(R.string.mortgage_calculate_table_outstanding_balance))
                    .replaceAll("<data23456.content>", content_relust);

            // Overwrites the same cache file on every page load; this is the path the email button
            // attaches.
            writeTextFile(panelText, CacheUtil.getStorePath(getContext(), true) + "/SampleBank/" + "repayment_schedule.html");
        }
    }

    /**
     * Builds {"data": [[instalment, interest, principal, balance], ...]} with one row per period
     * and every amount a formatted string, and mirrors the same strings into scheduleValues; a
     * null input returns an empty string and leaves term and scheduleValues as they were.
     */
    private String buildScheduleJson (TabletMortgageRepaymentScheduleComputerVO computerVO){
        if (computerVO == null){
            return "";
        }

        // Cleared on each call so a repeated page load does not append a second schedule.
        scheduleValues.clear();
        StringBuffer sb = new StringBuffer();
        sb.append("{\"data\": [");

        double instalment = computerVO.getInstalment();
        term = computerVO.getTerm();
        double interestPayment = 0;
        double loanAmount = computerVO.getLoanAmount();
        double outstandingBalance  = 0;
        double rateOfInterest = computerVO.getRateOfInterest();
        double temp = 0;

        double t = 30.416666666666668;
        for(int i= 1; i <= (int)term; i++){
            // temp carries the previous period's closing balance; period 1 starts from the full
            // loan amount instead.
            outstandingBalance = temp;
            if(i ==1)
                outstandingBalance = loanAmount;

            // Interest on the balance carried into this period, e.g. a balance of 100000 at a rate
            // of 3.65 gives 100000*3.65/100*30.4166.../365, which formats as 304.17.
            interestPayment = outstandingBalance * rateOfInterest/ 100 * t /365;

            // Principal is what remains of the fixed instalment after interest: with an instalment
            // of 1000 in the example above, pri is 695.83 and the closing balance is 99304.17.
            double pri = instalment - interestPayment;

            // The closing balance is floored at 0, so a principal larger than the remaining
            // balance never yields a negative balance.
            if((outstandingBalance-pri)>0){
                temp = outstandingBalance- pri;
            } else
                temp = 0;

            // Every period but the last ends its row with a comma; the last row also closes the
            // array and the object.
            if(i < (int)term) {
                String column1 = formatAmount(instalment);
                String column2 = formatAmount(interestPayment);
                String column3 = formatAmount(pri);
                String column4 = formatAmount(temp);

                sb.append(
                        "[\"" + column1+ "\",\"" +
                                column2 + "\",\"" +
                                column3 + "\",\"" +
                                column4 +  "\"" +
                                "],"
                );

                scheduleValues.add(column1);
                scheduleValues.add(column2);
                scheduleValues.add(column3);
                scheduleValues.add(column4);
            }else{
                // 最后一期把剩余余额并入供款
                if(temp!=0){
                    // Instalment and principal both grow by the leftover, e.g. a leftover of 12.40
                    // makes a final instalment of 1012.40, and the closing balance shown is 0.00.
                    instalment = instalment + temp;
                    pri = pri + temp;
                    temp = 0;
                }
                String column1 = formatAmount(instalment);
                String column2 = formatAmount(interestPayment);
                String column3 = formatAmount(pri);
                String column4 = formatAmount(temp);
                sb.append(
                        "[\"" +column1+ "\",\"" +
                                column2 + "\",\"" +
                                column3 + "\",\"" +
                                column4 +    "\"" +
                                "]]}"
                );

                scheduleValues.add(column1);
                scheduleValues.add(column2);
                scheduleValues.add(column3);
                scheduleValues.add(column4);
            }
        }

        Log.i("View", sb.toString());

        return sb.toString();
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTabletMortgageComputerVo(TabletMortgageRepaymentScheduleComputerVO computerVo) {
        this.computerVo = computerVo;
    }

    /**
     * Rounds to two decimals with thousands separators, using DecimalFormat's default half-even
     * rounding on the exact binary value: 1234567.891 gives 1,234,567.89 and 0.5 gives 0.50.
     * Double.compare treats NaN as equal to NaN, so NaN yields "0".
     */
    public static String formatAmount(double value) {
        String parameterValue = "0";
        if (Double.compare(value, Double.NaN) != 0) {
            DecimalFormat df = new DecimalFormat("###,##0.00");
            parameterValue = df.format(new BigDecimal(value));
        }
        return parameterValue;
    }

    /**
     * Reads a whole asset as UTF-8 in a single read sized by available(); any failure is printed
     * and yields an empty string.
     */
    public String readAsset(String fileStr) {
        String result = "";
        InputStream in;
        try {
            in = getResources().getAssets().open(fileStr);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the content as UTF-8, replacing any existing file and creating missing parent folders
     * first; returns false after an IOException and true otherwise.
     */
    public static boolean writeTextFile(String content, String fileStr) {

        BufferedReader reader = null;
        try {
            File file = new File(fileStr);

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            reader = new BufferedReader(new StringReader(content));
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            char[] text = new char[1024];
            int len;
            while ((len = reader.read(text)) != -1) {
                writer.write(text, 0, len);
            }
            writer.flush();
            reader.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Pads the content area by 10dp converted to pixels (density 2.0 gives 20 px): style 0 pads
     * top and bottom only, style 1 pads all sides, and other values leave the padding unchanged.
     */
    public void setStyle(int style){
        int pad = (int) (getContext().getResources().getDisplayMetrics().density * 10);
        if(style == 0) {
            contentLayout.setPadding(0, pad, 0, pad);
        }else if(style ==1){
            contentLayout.setPadding(pad,pad,pad,pad);
        }
    }

    public EditText getHideEditText(){
        return hideEditText;
    }
}
