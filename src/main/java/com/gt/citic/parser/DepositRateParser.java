/*
 * Parses a JSON deposit-rate response into a DepositRateVO. Top-level fields are copied as
 * strings, then each object in the "fdRates" and "savRates" arrays becomes an FdRates or SavRates
 * bean, and the beans are collected into two lists. A JSONException from malformed text, a missing
 * key or a wrong type is printed and swallowed, so the caller always gets a non-null VO that may
 * be only partly filled. The result is logged before it is returned.
 */
package com.gt.citic.parser;

import android.util.Log;

import com.gt.citic.pojo.api.DepositRateVO;
import com.gt.citic.pojo.api.DepositRateVO.FdRates;
import com.gt.citic.pojo.api.DepositRateVO.SavRates;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositRateParser {
	
	public DepositRateVO parseDepositRate(String responseStr) {
		DepositRateVO vo = new DepositRateVO();
		
		try {
			//处理返回的信息
			JSONObject jsonObject = new JSONObject(responseStr);		
			
			List<FdRates> fdRatesList = new ArrayList<FdRates>();
			List<SavRates> savRatesList = new ArrayList<SavRates>();
			
			// getString throws when a key is absent, so a missing top-level field stops parsing
			// here: the fields after it stay unset and the rate lists are never attached.
			vo.setSavSize(jsonObject.getString("savSize"));
			vo.setFdSize(jsonObject.getString("fdSize"));
			vo.setReturnCd(jsonObject.getString("returnCd"));
			vo.setCurrCd(jsonObject.getString("currCd"));
			vo.setHkdPrimeRate(jsonObject.getString("hkdPrimeRate"));

			JSONArray fdRatesArray = jsonObject.getJSONArray("fdRates");
			JSONArray savRatesArray = jsonObject.getJSONArray("savRates");

			// An empty array gives a length of 0 and therefore an empty list on the VO.
			int fdLength = fdRatesArray != null ? fdRatesArray.length() : 0;
			for (int i = 0; i < fdLength; i++) {				
				// optJSONObject yields null for an entry that is not an object, and such entries
				// are skipped rather than aborting the whole parse.
				JSONObject jsonObj = fdRatesArray.optJSONObject(i);
				
				if (jsonObj != null) {					
					FdRates bean = new FdRates();
					bean.setFixedDepositRateTierBal(jsonObj.getString("fixedDepositRateTierBal"));
					bean.setHr24CallRate(jsonObj.getString("hr24CallRate"));
					bean.setMth12FixedRate(jsonObj.getString("mth12FixedRate"));
					bean.setMth1FixedRate(jsonObj.getString("mth1FixedRate"));
					bean.setMth2FixedRate(jsonObj.getString("mth2FixedRate"));
					bean.setMth3FixedRate(jsonObj.getString("mth3FixedRate"));
					bean.setMth6FixedRate(jsonObj.getString("mth6FixedRate"));
					bean.setWk1FixedRate(jsonObj.getString("wk1FixedRate"));
					bean.setWk2FixedRate(jsonObj.getString("wk2FixedRate"));
		            
					fdRatesList.add(bean);
				}
			}

			int savLength = savRatesArray != null ? savRatesArray.length() : 0;
			for (int i = 0; i < savLength; i++) {				
				JSONObject jsonObj = savRatesArray.optJSONObject(i);
				
				if (jsonObj != null) {					
					SavRates bean = new SavRates();
					bean.setSavingRate(jsonObj.getString("savingRate"));
					// The tier balance is read as a double; a value that cannot be converted
					// throws and ends parsing.
					bean.setSavingRateTierBal(jsonObj.getDouble("savingRateTierBal"));
		            
					savRatesList.add(bean);
				}
			}
			
			// The lists are attached only after both loops finish, so a failure inside either loop
			// leaves the VO without any rate list.
			vo.setFdRates(fdRatesList);
			vo.setSavRates(savRatesList);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("DepositRateVOParser", "vo>>" + vo);

		return vo;
	}
}
