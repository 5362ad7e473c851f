/*
 * Parses a JSON enquiry-registration response into an EnquiryRegisterVO by copying nine string
 * fields in order. A missing or unconvertible key throws JSONException, which is printed and
 * swallowed, so the fields after the failing one stay unset while the VO is still logged and
 * returned.
 */
package com.gt.citic.parser;

import android.util.Log;

import com.gt.citic.pojo.api.EnquiryRegisterVO;

import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryRegisterParser {

	public EnquiryRegisterVO parseEnquiryRegister(String responseStr) {
		EnquiryRegisterVO vo = new EnquiryRegisterVO();
		
		try {
			//处理返回的信息
			JSONObject jsonObject = new JSONObject(responseStr);		
			
			vo.setRegistered(jsonObject.getString("registered"));
			vo.setReturnCd(jsonObject.getString("returnCd"));
			vo.setRmBranchCd(jsonObject.getString("rmBranchCd"));
			vo.setRmCode(jsonObject.getString("rmCode"));
			vo.setRmContact(jsonObject.getString("rmContact"));
			vo.setRmEmail(jsonObject.getString("rmEmail"));
			vo.setRmName(jsonObject.getString("rmName"));
			vo.setRmNameSC(jsonObject.getString("rmNameSC"));
			vo.setRmNameTC(jsonObject.getString("rmNameTC"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("EnquiryRegisterVOParser", "vo>>" + vo);

		return vo;
	}
}
