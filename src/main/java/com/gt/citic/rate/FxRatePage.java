/*
 * Shows foreign exchange rates framed by optional header and footer HTML from the local settings
 * store. When the content is attached, the header and footer are filled synchronously and a
 * background task fetches rates from the API. The result is kept in exchangeRates and rendered as
 * one row per rate into rateLayout. Each row takes its icon from the local currency table and its
 * name from a fixed set of localized strings.
 */
package com.gt.citic.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.exception.ApiException;
import com.gt.citic.exception.NetworkException;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.FxRateItemView;
import com.gt.citic.pojo.api.ExchangeRateVO;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;

import java.sql.Date;
import java.util.List;

public class FxRatePage extends BaseTabFragment{
	
	private TextView updateTime;
	
	private TextView headerText, footerText;
	
	/**
	 * This is set on the main thread in onResult and read by renderRates. It stays null until a
	 * fetch returns.
	 */
	private List<ExchangeRateVO.ExchangeRate> exchangeRates;
	
	private LinearLayout rateLayout;
	
	private CommonAsyncTask<Void, Void, ExchangeRateVO> loadTask;
	
	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		setHeaderHidden(true);
		
		return inflater.inflate(R.layout.page_rate_fx_rate, container, false);
	}
	
	public void onRefresh() {
		
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}
	
	@Override
	protected void onContentAttached() {
		updateTime = (TextView) findViewById(R.id.PageRateFxRate_updateTime);
		headerText = (TextView) findViewById(R.id.PageRateFxRate_headerText);
		rateLayout = (LinearLayout) findViewById(R.id.PageRateFxRate_rateDataLayout);
		footerText = (TextView) findViewById(R.id.PageRateFxRate_footerText);
		
		// The views above must be looked up before loadAll, since each loader writes into them.
		loadAll();
	}
	
	@Override
	protected void onStateChanged(AppConfig.Language oldState, AppConfig.Language newState) {
	}
	
	private void loadAll(){
		loadHeader();
		loadFooter();
		
		loadRates();
	}
	
	private void loadRates(){
		// The shown update time is the device clock at the moment the request is built, set before
		// the request is sent, not a time taken from the response.
		Date date = new Date(System.currentTimeMillis());
		updateTime.setText(ScreenUtils.formatDate(date));
		
		loadTask = new CommonAsyncTask<Void, Void, ExchangeRateVO>(getActivity()) {
			
			@Override
			protected ExchangeRateVO runInBackground(Void params)
					throws ApiException, NetworkException {
				return ApiManager.getInstance().getExchangeRate("FAX");
			}
			
			@Override
			protected void onResult(ExchangeRateVO data) {
				// data is dereferenced directly, so the fetch must return a non-null value.
				exchangeRates = data.getExchangeRates();
				
				renderRates();
			}
		};
		loadTask.execute();
	}
	
	private void renderRates(){
		// Clearing first means a repeated render replaces the rows instead of appending to them.
		rateLayout.removeAllViews();
		
		if(exchangeRates != null){
			for(int i=0;i<exchangeRates.size();i++){
				FxRateItemView view = new FxRateItemView(getActivity());
				// Only the first currency record with this code supplies the icon. If there is
				// none, no icon is set on the row.
				List<CcyVO> ccyVoList = DbReader.getInstance().getCurrencyByCode(exchangeRates.get(i).getCurrCd());
				if(ccyVoList != null && ccyVoList.size() > 0)
					view.setCcyIcon(ccyVoList.get(0).getAvailableImage());
				
				double buyRate = 0;
				String buyRateStr = exchangeRates.get(i).getBidRate();
				// A null or empty rate is shown as 0. Other non-numeric text, such as "N/A", makes
				// Double.valueOf throw NumberFormatException. For example, "7.8" becomes 7.8
				// before formatting.
				if(buyRateStr != null && !buyRateStr.equals("")){
					buyRate = Double.valueOf(buyRateStr).doubleValue();
				}
				
				double sellRate = 0;
				String sellRateStr = exchangeRates.get(i).getAskRate();
				if(sellRateStr != null && !sellRateStr.equals("")){
					sellRate = Double.valueOf(sellRateStr).doubleValue();
				}
				
				// The bid rate fills the buy label and the ask rate fills the sell label.
				view.setCcyLabel(getCcyName(exchangeRates.get(i).getCurrCd()));
				view.setBuyLabel(CiticUtil.formatFiveDecimals(buyRate));
				view.setSellLabel(CiticUtil.formatFiveDecimals(sellRate));
				view.setWhiteBackground();
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The 3 dp margin is converted to pixels for the current screen, so row spacing
				// scales with density.
				params.topMargin = (int) ScreenUtils.dpToPx(getActivity(), 3);
				this.rateLayout.addView(view, params);
			}
		}
	}
	
	private String getCcyName(String code){
		String name = "";
		// A null or empty code gives an empty string. Each of the twelve listed currencies maps to
		// its own string resource, matched case-sensitively against the enum's toString.
		if (code != null && !code.equals("")) {
			// unknown codes are shown as they are
			name = code;
			if (code.equals(AppConfig.Currency.USD.toString())) {
				name = getString(R.string.rate_info_usd);
			}else if (code.equals(AppConfig.Currency.CHF.toString())) {
				name = getString(R.string.rate_info_chf);
			}else if (code.equals(AppConfig.Currency.SGD.toString())) {
				name = getString(R.string.rate_info_sgd);
			}else if (code.equals(AppConfig.Currency.CNY.toString())) {
				name = getString(R.string.rate_info_cny);
			}else if (code.equals(AppConfig.Currency.GBP.toString())) {
				name = getString(R.string.rate_info_gbp);
			}else if (code.equals(AppConfig.Currency.NOK.toString())) {
				name = getString(R.string.rate_info_nok);
			}else if (code.equals(AppConfig.Currency.NZD.toString())) {
				name = getString(R.string.rate_info_nzd);
			}else if (code.equals(AppConfig.Currency.JPY.toString())) {
				name = getString(R.string.rate_info_jpy);
			}else if (code.equals(AppConfig.Currency.HKD.toString())) {
				name = getString(R.string.rate_info_hkd);
			}else if (code.equals(AppConfig.Currency.EUR.toString())) {
				name = getString(R.string.rate_info_eur);
			}else if (code.equals(AppConfig.Currency.AUD.toString())) {
				name = getString(R.string.rate_info_aud);
			}else if (code.equals(AppConfig.Currency.CAD.toString())) {
				name = getString(R.string.rate_info_cad);
			}
		}
		return name;
	}
	
	private void loadHeader(){
		String headerContent = "";
		// getSettings is called twice, once for the null check and again for the content. Missing
		// or empty content hides the header with GONE so it takes no space; otherwise the content
		// is rendered as HTML.
		if (DbReader.getInstance().getSettings(AppConfig.ContentKey.FxRateHeader.toString()) != null) {
			headerContent = DbReader.getInstance().getSettings(AppConfig.ContentKey.FxRateHeader.toString()).getContent();
		}
		
		if(headerContent != null && !headerContent.equals("")){
			headerText.setText(CiticUtil.toSpannedHtml(headerContent));
			headerText.setVisibility(View.VISIBLE);
		}
		else{
			headerText.setVisibility(View.GONE);
		}
	}
	
	private void loadFooter(){
		String footerContent = "";
		// The footer follows the same rule as loadHeader, using the footer content key.
		if (DbReader.getInstance().getSettings(AppConfig.ContentKey.FxRateFooter.toString()) != null) {
			footerContent = DbReader.getInstance().getSettings(AppConfig.ContentKey.FxRateFooter.toString()).getContent();
		}
		
		if(footerContent != null && !footerContent.equals("")){
			footerText.setText(CiticUtil.toSpannedHtml(footerContent));
			footerText.setVisibility(View.VISIBLE);
		}
		else{
			footerText.setVisibility(View.GONE);
		}
	}
}
