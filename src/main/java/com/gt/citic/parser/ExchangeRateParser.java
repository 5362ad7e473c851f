/*
 * Turns a JSON exchange-rate response into an ExchangeRateVO holding a currency count, a return
 * code and a list of ExchangeRate entries built from the "exchangeRates" array. JSON errors are
 * printed and swallowed, and the VO is returned in every case.
 */
package com.gt.citic.parser;

import android.util.Log;

import com.gt.citic.pojo.api.ExchangeRateVO;
import com.gt.citic.pojo.api.ExchangeRateVO.ExchangeRate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRateParser {
	public ExchangeRateVO parseExchangeRates(String responseStr) {
		ExchangeRateVO vo = new ExchangeRateVO();
		
		try {
			List<ExchangeRate> exchangeRatesList = new ArrayList<ExchangeRate>();

			//处理返回的信息
			JSONObject jsonObject = new JSONObject(responseStr);			
			vo.setNoOfCurr(jsonObject.getString("noOfCurr"));
			vo.setReturnCd(jsonObject.getString("returnCd"));
			
			// getJSONArray throws when "exchangeRates" is missing or is not an array, so the VO
			// keeps only the two top-level fields.
			JSONArray exchangeRatesArray = jsonObject.getJSONArray("exchangeRates");
			int exchangeRatesLength = exchangeRatesArray.length();
			for (int i=0; i<exchangeRatesLength; i++) {				
				JSONObject exchangeRateObj = exchangeRatesArray.optJSONObject(i);
				ExchangeRate er = new ExchangeRate();
				er.setAskRate(exchangeRateObj.getString("askRate"));
				er.setBidRate(exchangeRateObj.getString("bidRate"));
				er.setCurrCd(exchangeRateObj.getString("currCd"));
	            
				exchangeRatesList.add(er);
			}
			// The list is set only after every entry has been read, so a failure on any entry
			// leaves the VO without rates.
			vo.setExchangeRates(exchangeRatesList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("ExchangeRateVOParser", "vo>>" + vo);

		return vo;
	}
}
