/*
 * Holds the outcome of a registration as two strings, a status and a return code, plus a relative
 * Cache_JSON path constant. Neither value is parsed or checked.
 */
package com.gt.citic.pojo.api;

import com.gt.citic.pojo.api.base.BaseAPI;

/**
 * 註冊后返回的信息
 */
public class RegisterResultVO extends BaseAPI {
	public static final String FileName = "Cache_JSON/RegisterResult.json";
	private String registrationStatus;
	private String returnCd;
	
	
	
	
	public String getRegistrationStatus() {
		return registrationStatus;
	}
	public void setRegistrationStatus(String registrationStatus) {
		this.registrationStatus = registrationStatus;
	}
	public String getReturnCd() {
		return returnCd;
	}
	public void setReturnCd(String returnCd) {
		this.returnCd = returnCd;
	}
	
	

}
