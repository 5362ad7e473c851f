/*
 * Carries the result of a registration enquiry: a registered flag and a return code, both strings,
 * plus one relationship manager's details. Every getter returns its stored field except getRmName,
 * which chooses among three name variants through BaseAPI.
 */
package com.gt.citic.pojo.api;

import com.gt.citic.pojo.api.base.BaseAPI;

public class EnquiryRegisterVO extends BaseAPI {

	/**
	 * Kept as the raw response string; no boolean conversion happens here.
	 */
	private String registered;
	private String returnCd;
	private String rmBranchCd;
	private String rmCode;
	private String rmContact;
	private String rmEmail;
	private String rmName;
	private String rmNameSC;
	private String rmNameTC;
	
	public String getRegistered() {
		return registered;
	}
	public void setRegistered(String registered) {
		this.registered = registered;
	}
	public String getReturnCd() {
		return returnCd;
	}
	public void setReturnCd(String returnCd) {
		this.returnCd = returnCd;
	}
	public String getRmBranchCd() {
		return rmBranchCd;
	}
	public void setRmBranchCd(String rmBranchCd) {
		this.rmBranchCd = rmBranchCd;
	}
	public String getRmCode() {
		return rmCode;
	}
	public void setRmCode(String rmCode) {
		this.rmCode = rmCode;
	}
	public String getRmContact() {
		return rmContact;
	}
	public void setRmContact(String rmContact) {
		this.rmContact = rmContact;
	}
	public String getRmEmail() {
		return rmEmail;
	}
	public void setRmEmail(String rmEmail) {
		this.rmEmail = rmEmail;
	}
	/**
	 * Does not return the rmName field directly. It passes rmName, rmNameTC and rmNameSC, in that
	 * order, to the inherited getStringInLanguage and returns whichever that picks, so the raw
	 * rmName is visible only in toString.
	 */
	public String getRmName() {
		return super.getStringInLanguage(rmName, rmNameTC, rmNameSC);
	}
	public void setRmName(String rmName) {
		this.rmName = rmName;
	}
	public String getRmNameSC() {
		return rmNameSC;
	}
	public void setRmNameSC(String rmNameSC) {
		this.rmNameSC = rmNameSC;
	}
	public String getRmNameTC() {
		return rmNameTC;
	}
	public void setRmNameTC(String rmNameTC) {
		this.rmNameTC = rmNameTC;
	}
	/**
	 * Prints the raw rmName field, not the language-selected name that getRmName returns.
	 */
	@Override
	public String toString() {
		return "EnquiryRegisterVO [registered=" + registered + ", returnCd="
				+ returnCd + ", rmBranchCd=" + rmBranchCd + ", rmCode="
				+ rmCode + ", rmContact=" + rmContact + ", rmEmail=" + rmEmail
				+ ", rmName=" + rmName + ", rmNameSC=" + rmNameSC
				+ ", rmNameTC=" + rmNameTC + "]";
	}
	
	
	
}
