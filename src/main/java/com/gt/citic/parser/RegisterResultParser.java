/*
 * Parses a JSON registration result into a RegisterResultVO with a status and a return code. A
 * JSON error is printed and swallowed, and the possibly empty VO is still logged and returned.
 */
package com.gt.citic.parser;

import android.util.Log;

import com.gt.citic.pojo.api.RegisterResultVO;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResultParser {
	
	public RegisterResultVO parseRegisterResult(String responseStr) {
		RegisterResultVO vo = new RegisterResultVO();
		
		try {
			//处理返回的信息
			JSONObject jsonObject = new JSONObject(responseStr);		
			
			vo.setRegistrationStatus(jsonObject.getString("registrationStatus"));
			vo.setReturnCd(jsonObject.getString("returnCd"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("RegisterResultVOParser", "vo>>" + vo);

		return vo;
	}
}
