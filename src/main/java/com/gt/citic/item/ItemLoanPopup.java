/*
 * Shows a loan repayment schedule in a popup web view and prepares an e-mail copy of it. Callers
 * set the loan data with setTabletLoanComputerVo and the language with setLang, then load content
 * with setUrl or setBody. Each finished page load makes SchedulePageClient call the page's test
 * function with the language and a JSON schedule from buildScheduleJson. It then fills the
 * Repayment_Schedule_email.html asset template with the same figures and saves it under the cache
 * store path. The e-mail button later attaches that saved file with a plain-text summary, and the
 * close icon reports to the ItemPopupListener.
 */
package com.gt.citic.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletLoanComputerVO;
import com.gt.citic.util.ScreenUtils;
import com.gt.citic.web.BaseWebViewClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import lib.gt.view.OhTextView;

import org.apache.http.util.EncodingUtils;

public class ItemLoanPopup extends LinearLayout
{
	private ImageView closeView;
	private Button emailButton;
	private OhTextView titleView;
	private ItemPopupListener popupListener;

	private RelativeLayout contentLayout;

	private WebView tncWebView;
	private ProgressBar progressBar;
	/**
	 * Set from the loan data by buildScheduleJson and read by onPageFinished to emit one month
	 * index per period.
	 */
	private double repaymentPeriod;
	private TabletLoanComputerVO loanComputerVo;
	/**
	 * Flat list holding three formatted strings per month (interest, principal, instalment in that
	 * order); buildScheduleJson clears and refills it and onPageFinished reads it three at a time.
	 */
	private List<String> repaymentLines=new ArrayList<String>();
	public int viewMode=0;

	/**
	 * Inserted verbatim as the first argument of the page's test(...) call, so it must already be
	 * valid JavaScript, such as a quoted string.
	 */
	private String lang = "";

	public ItemLoanPopup(Context context)
	{
		super(context);
		setUpViews(context);
	}

	public ItemLoanPopup(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setUpViews(context);
	}

	public ItemLoanPopup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setUpViews(context);
	}

	private void setUpViews(Context context)
	{
		// Attached to this view, so the returned view is this layout and the lookups below find
		// its children.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_loan_popup, this, true);

		hideEditText = (EditText) view.findViewById(R.id.ItemLoanPopup_hideEditText);
		titleView = (OhTextView) view.findViewById(R.id.ItemLoanPopup_webViewTitle);
		closeView = (ImageView) view.findViewById(R.id.ItemLoanPopup_closeView);
		emailButton = (Button) view.findViewById(R.id.ItemLoanPopup_emial);
		contentLayout = (RelativeLayout) view.findViewById(R.id.item_loan_popup_contentLayout);


		progressBar = (ProgressBar) view.findViewById(R.id.ItemLoanPopup_TNCPb);
		tncWebView = (WebView) view.findViewById(R.id.ItemLoanPopup_TNCWebView);

		tncWebView.setWebViewClient(new SchedulePageClient());
		tncWebView.getSettings().setAllowFileAccess(true);
		// The universal file-URL access setter exists only from API 16, so older devices get plain
		// file access alone.
		if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.JELLY_BEAN){
			tncWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		tncWebView.setWebChromeClient(new WebChromeClient());
		
		// isInEditMode is true in the layout editor preview, where these WebView settings are
		// skipped.
		if (!isInEditMode())
		{
			tncWebView.getSettings().setUserAgentString(tncWebView.getSettings().getUserAgentString() + " citicmobile");
			tncWebView.getSettings().setJavaScriptEnabled(true);
			tncWebView.getSettings().setBuiltInZoomControls(true);
			tncWebView.addJavascriptInterface(new JsBridge(context), "myObj");

			tncWebView.getSettings().setUseWideViewPort(true);
			tncWebView.getSettings().setLoadWithOverviewMode(true);
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			tncWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// setDisplayZoomControls exists from API 11; on older devices the on-screen zoom buttons
		// are hidden through reflection instead.
		if (android.os.Build.VERSION.SDK_INT > 10)
		{
			if (!isInEditMode())
			{
				tncWebView.getSettings().setDisplayZoomControls(false);
			}
		}
		else
		{
			setZoomControlGone(tncWebView);
		}
		
		tncWebView.requestFocus();
		
		if (!isInEditMode())
		{
			tncWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}

		closeView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (popupListener != null)
				{
					popupListener.onCloseRequested(ItemLoanPopup.this);
				}
			}
		});
		emailButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(Intent.ACTION_SEND);   
				// Same path that onPageFinished writes, so the attachment reflects the last
				// finished page load with loan data; before such a load the file may not exist.
				File file=new File(CacheUtil.getStorePath(getContext(), true)+"/Citic/repayment_schedule.html");
				i.setType("application/octet-stream");  
				String subject = getContext().getString(R.string.person_loan_repayment_schedule_email_title);
				StringBuffer content = new StringBuffer();
				// Needs loanComputerVo to be set; this handler does not check it for null.
				content.append(getResources().getString(R.string.person_loan_mount)+": "+ScreenUtils.formatAmount(loanComputerVo.getLoanAmount(), false)+"\n");
				content.append(getResources().getString(R.string.person_loan_tenor)+": "+(int)loanComputerVo.getRepaymentPeriod()+"\n");
				// No grouping and up to 8 fraction digits, so a monthly rate of 0.0025 times 100
				// is written as 0.25.
				NumberFormat format = NumberFormat.getInstance(); 
				format.setGroupingUsed(false);// 取消千位分隔符,false:取消
				format.setMaximumFractionDigits(8);
				content.append(getResources().getString(R.string.person_loan_monthly_flat_rate)+": "+format.format(loanComputerVo.getExpectedMonthInterestRate()*100)+"\n");
				content.append(getResources().getString(R.string.person_loan_handling_free)+": "+ScreenUtils.formatAmount(loanComputerVo.getHandlingFeeNum(), false)+"\n");
				content.append(getResources().getString(R.string.person_loan_monthly_instalment_amount)+": "+ScreenUtils.formatAmount(loanComputerVo.getInstalment(), true)+"\n");
				content.append(getResources().getString(R.string.person_loan_total_repayment_amount)+": "+ScreenUtils.formatAmount(loanComputerVo.getTotalAmount(), false)+"\n");
				content.append("\n"+getResources().getString(R.string.calculation_note_loan));
				i.putExtra(Intent.EXTRA_SUBJECT, subject);  
				i.putExtra(Intent.EXTRA_TEXT, content.toString());
	            Uri uri = Uri.fromFile(file);
	            i.putExtra(Intent.EXTRA_STREAM, uri);
				// The chooser lets the user pick the sending app; its title is empty.
				context.startActivity(Intent.createChooser(i, ""));  
			}
		});
	}

	public void setTitle(String title)
	{
		// Parsed as HTML, so markup in the title is rendered rather than shown as text.
		titleView.setText(Html.fromHtml(title));
	}

	public void setUrl(String url)
	{
		tncWebView.loadUrl(url);
	}
	
	public void setBody(String body)
	{
		tncWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

		// Content goes through ScreenUtils.formatHtml with no base URL; finishing this load also
		// triggers the schedule injection in SchedulePageClient.
		tncWebView.loadDataWithBaseURL(null, ScreenUtils.formatHtml(getContext(), body), "text/html", "utf-8", null);

		tncWebView.invalidate();
	}

	public void setItemPopupListener(ItemPopupListener listener)
	{
		popupListener = listener;
	}

	/**
	 * Uses reflection to replace the WebView's private mZoomButtonsController with a new
	 * controller whose zoom controls are GONE; if the field is missing or inaccessible the
	 * exception is printed and the default controls stay.
	 */
	private void setZoomControlGone(WebView view)
	{
		Class classType;
		Field field;
		try
		{
			classType = WebView.class;
			field = classType.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try
			{
				field.set(view, mZoomButtonsController);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress bar while a page loads and, when it finishes, pushes the schedule into
	 * the page and writes the e-mail file.
	 */
	private class SchedulePageClient extends BaseWebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// Runs before the null check, so with no loan data buildScheduleJson returns an empty
			// string and the second argument is empty; with data it also refills repaymentLines
			// and repaymentPeriod, which the code below reads.
			tncWebView.loadUrl("javascript:test("+lang+","+buildScheduleJson(loanComputerVo)+")");
			progressBar.setVisibility(View.GONE);
			if (loanComputerVo == null)
			{
				return;
			}
		
			// Build the e-mail attachment from the asset template and save it to the store path
				String janner = readAssetText("Repayment_Schedule_email.html");
			
					// One list item per month index, e.g. a period of 3 gives
					// <li>1</li><li>2</li><li>3</li>; if the asset could not be read, janner is
					// empty and every replacement below leaves it empty.
					String dataTitle2="";
					for (int i = 0; i < repaymentPeriod; i++)
					{
						dataTitle2 += "<li>" + (i + 1) + "</li>";
					}
					String dataContent = "";
					// Each row wraps the three stored strings for one month in a list, each
					// prefixed with HK and the HTML entity for a dollar sign; the step of 3
					// matches how buildScheduleJson stores them.
					for (int i = 0; i < repaymentLines.size(); i+=3)
					{
						String r1 = repaymentLines.get(i);
						String r2 = repaymentLines.get(i+1);
						String r3 = repaymentLines.get(i+2);
						dataContent += "<ul>" + "<li>HK&#036; " + r1 + "</li>" + "<li>HK&#036; " + r2 + "</li>" + "<li>HK&#036; " + r3 + "</li>" + "</ul>";
					}
					
					NumberFormat format = NumberFormat.getInstance();
					format.setGroupingUsed(false);
					format.setMaximumFractionDigits(8);
					String data=new StringBuffer()
						.append(getResources().getString(R.string.person_loan_mount)+": "+ScreenUtils.formatAmount(loanComputerVo.getLoanAmount(), false)+"<br></br>")			
						.append(getResources().getString(R.string.person_loan_tenor)+": "+(int)loanComputerVo.getRepaymentPeriod()+"<br></br>")
						.append(getResources().getString(R.string.person_loan_monthly_flat_rate)+": "+format.format(loanComputerVo.getExpectedMonthInterestRate()*100)+"<br></br>")			                    			
						.append(getResources().getString(R.string.person_loan_handling_free)+": "+ScreenUtils.formatAmount(loanComputerVo.getHandlingFeeNum(), false)+"<br></br>")
						.append(getResources().getString(R.string.person_loan_monthly_instalment_amount)+": "+ScreenUtils.formatAmount(loanComputerVo.getInstalment(), true)+"<br></br>")
						.append(getResources().getString(R.string.person_loan_total_repayment_amount)+": "+ScreenUtils.formatAmount(loanComputerVo.getTotalAmount(), false)+"<br></br>").toString();
					// replaceAll treats each placeholder as a regular expression, so its dot
					// matches any character, and treats a '$' or backslash in the replacement text
					// as a group reference.
					String html = janner.replaceAll("<input.data>", data);
					String disclaimer="<br></br>"+getResources().getString(R.string.calculation_note_loan)+"<p>&nbsp;</p>";
					html = html.replaceAll("<disclaimer.data>", disclaimer);
					if (AppConfig.Language.currentLanguage == AppConfig.Language.English)
					{
						html = html.replaceAll("<data1>", "<p>" + getContext().getString(R.string.local_html_table_title_index));
					}
					else
					{
						html = html.replaceAll("<data1>", "<p>" + getContext().getString(R.string.local_html_table_title_index));
					}
					html = html.replaceAll("<data1.content>", dataTitle2);
					html = html.replaceAll("<data2>", getContext().getString(R.string.local_html_table_title_principal));
					html = html.replaceAll("<data3>", getContext().getString(R.string.local_html_table_title_interest));
					html = html.replaceAll("<data4>", getContext().getString(R.string.local_html_table_title_installment));
					html = html.replaceAll("<data234.content>", dataContent);
					// Written to the path the e-mail button attaches; the boolean result is not
					// used here.
					saveTextToFile(html, CacheUtil.getStorePath(getContext(), true)+"/Citic/repayment_schedule.html");
		}
	}

	/**
	 * Builds the schedule as JSON text {"data": [[interest, principal, instalment], ...]} with one
	 * entry per month and mirrors each entry into repaymentLines. Month i gets the weight (n - i +
	 * 1) / x of the total interest from ScreenUtils.calcTotalInterest, held in the variable
	 * principal. With n = 3, x = 6 and a total interest of 600, months get 300, 200 and 100.
	 * Returns an empty string for null data; a period of 0 adds no entries and no closing
	 * brackets.
	 */
	private String buildScheduleJson(TabletLoanComputerVO vo)
	{
		if (vo == null)
		{
			return "";
		}

		repaymentLines.clear();

		StringBuffer buffer = new StringBuffer();
		buffer.append("{\"data\": [");

		repaymentPeriod = vo.getRepaymentPeriod();
		// sum of the month digits, used to split the total by the rule of 78
		double x = repaymentPeriod * (repaymentPeriod + 1) / 2;
		double totalInterest = ScreenUtils.calcTotalInterest(vo.getRepaymentPeriod(), vo.getLoanAmount(), vo
				.getExpectedMonthInterestRate());

		for (int i = 1; i <= repaymentPeriod; i++)
		{

			double principal = 0.00;
			// The first month uses the same formula with i = 1, giving a weight of n / x.
			if (i == 1)
			{
				if (repaymentPeriod / x < 0)
				{
					principal = 0.00;
				}
				else
				{
					principal = repaymentPeriod / x;
				}
			}
			else
			{
				if (((repaymentPeriod - (i - 1)) / x < 0))
				{
					principal = 0.00;
				}
				else
				{
					principal = ((repaymentPeriod - (i - 1)) / x);
				}
			}
			principal = totalInterest * principal;
			double instalment = 0;
			// The last instalment takes what is left of the total after n - 1 instalments rounded
			// up to cents: total 3100, instalment 1033.333 and n = 3 give 3100 - 2 × 1033.34 =
			// 1033.32.
			if (i == repaymentPeriod)
			{
				instalment = vo.getTotalAmount() - Math.ceil(vo.getInstalment()*100)/100 * (repaymentPeriod - 1);
			}
			else
			{
				instalment = vo.getInstalment();
			}
			if (i == repaymentPeriod)
			{
				// The last entry closes the array and the object; its interest is computed from
				// the unrounded instalment and weighted amount.
				String sPrincipal = ScreenUtils.formatAmount(principal, false);
				String sInstalment = ScreenUtils.formatAmount(instalment, false);
				String sInterest = ScreenUtils.formatAmount(instalment - principal, false);
				repaymentLines.add(sInterest);
				repaymentLines.add(sPrincipal);
				repaymentLines.add(sInstalment);
				buffer.append("[\"" + sInterest + "\",\"" + sPrincipal + "\",\"" + sInstalment + "\"]]}");
			}
			else
			{
				String sPrincipal = ScreenUtils.formatAmount(principal, false);
				String sInstalment = ScreenUtils.formatAmount(instalment, true);
				// Interest is the difference of the displayed strings with commas removed, so the
				// three shown columns agree with each other rather than with the raw doubles.
				String sInterest = ScreenUtils.formatAmount(Double.parseDouble(sInstalment.replace(",", ""))
						- Double.parseDouble(sPrincipal.replace(",", "")), false);
				repaymentLines.add(sInterest);
				repaymentLines.add(sPrincipal);
				repaymentLines.add(sInstalment);
				buffer.append("[\"" + sInterest + "\",\"" + sPrincipal + "\",\"" + sInstalment + "\"],");
			}
		}
		// Logs the whole JSON under the tag View.
		Log.i("View", buffer.toString());
		return buffer.toString();
	}
	
	public void setLang(String lang){
		this.lang=lang;
	}

	public void setTabletLoanComputerVo(TabletLoanComputerVO tabletLoanComputerVo){
		this.loanComputerVo=tabletLoanComputerVo;
	}
	/**
	 * Notified when the close icon is tapped; the close handler only calls this listener and does
	 * not remove the popup itself.
	 */
	public interface ItemPopupListener
	{
		void onCloseRequested(ItemLoanPopup item);
	}

	private class JsBridge {
		Context context;
		public JsBridge(Context context) {
			this.context = context;
		}
	}
	
	/**
	 * Reads an asset as UTF-8 text, sizing the buffer from available() and filling it with one
	 * read; any exception is printed and an empty string returned.
	 */
	public String readAssetText(String assetName){
		String content="";
		InputStream inputStream;
		try {
			inputStream = getResources().getAssets().open(assetName);
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			content = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * Creates missing parent directories, then copies the text through a 1024-char buffer into a
	 * UTF-8 file, replacing any earlier content; returns true on success and false after printing
	 * an IOException.
	 */
	public static boolean saveTextToFile(String text,String path){
		File file = new File(path);
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		BufferedReader br=null;
		try {
			br = new BufferedReader(new StringReader(text));
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"));
			char[] buf = new char[1024];
			int len = 0;
			while ((len = br.read(buf)) != -1) {
				bw.write(buf, 0, len);
			}
			bw.flush();
			br.close();
			bw.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(br!=null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Padding is 10dp in pixels, e.g. 20 px at density 2.0; mode 0 pads top and bottom only, mode
	 * 1 pads all four sides, and other modes leave the padding unchanged.
	 */
	public void setStyle(int mode){
		int dp=(int) (getContext().getResources().getDisplayMetrics().density*10);
		if(mode==0){
			contentLayout.setPadding(0, dp, 0, dp);
		}else if(mode==1){
			contentLayout.setPadding(dp, dp, dp, dp);
		}
	}
	/**
	 * Bound in setUpViews and exposed through getHideEditText.
	 */
	EditText hideEditText;

	public EditText getHideEditText() {
		return hideEditText;
	}
}
