/*
 * Base for API response objects. It holds whether the request succeeded, plus an error code and
 * error text in English, traditional and simplified Chinese. XmlBind fills the code and the three
 * texts from attributes of the root element. The language choice reads the process-wide
 * Language.currentLanguage, so every instance picks the same variant, and a change to that value
 * affects text read afterward.
 */
package com.gt.citic.pojo.api.base;

import com.app.xml.XmlBind;
import com.gt.citic.AppConfig;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.pojo.VO;

public class BaseAPI extends VO {

	private static final long serialVersionUID = 5900070616542390464L;

	/**
	 * Has no XmlBind annotation, so it holds a value only after setRequestSuccess.
	 */
	private boolean requestSuccess;

	@XmlBind(path = ".", attribute = "code")
	private String errorCode;

	/**
	 * Also not XML-bound; it stays null unless setErrorMsg is called, and getErrorMessage never
	 * reads it.
	 */
	private String errorMsg;

	@XmlBind(path = ".", attribute = "en")
	private String errorMsgEn;

	@XmlBind(path = ".", attribute = "cn")
	private String errorMsgCn;

	@XmlBind(path = ".", attribute = "sc")
	private String errorMsgSc;

	public boolean isRequestSuccess() {
		return requestSuccess;
	}

	public void setRequestSuccess(boolean requestSuccess) {
		this.requestSuccess = requestSuccess;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsgEn() {
		return errorMsgEn;
	}

	public void setErrorMsgEn(String errorMsgEn) {
		this.errorMsgEn = errorMsgEn;
	}

	public String getErrorMsgCn() {
		return errorMsgCn;
	}

	public void setErrorMsgCn(String errorMsgCn) {
		this.errorMsgCn = errorMsgCn;
	}

	public String getErrorMsgSc() {
		return errorMsgSc;
	}

	public void setErrorMsgSc(String errorMsgSc) {
		this.errorMsgSc = errorMsgSc;
	}

	/**
	 * Resolves among the three bound messages through AppConfig.chooseByLanguage rather than the
	 * getStringInLanguage override below.
	 */
	public String getErrorMessage() {
		return AppConfig.chooseByLanguage(errorMsgEn, errorMsgCn, errorMsgSc);
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Copies the one text into all three language slots and sets the fixed code "999", so
	 * getErrorMessage yields that text whatever the current language.
	 */
	public void setNetworkConnectErrorMessage(String errorMsgCn) {
		errorCode = "999";
		this.errorMsgCn = errorMsgCn;
		this.errorMsgEn = errorMsgCn;
		this.errorMsgSc = errorMsgCn;
	}

	@Override
	public Language getLanguage() {
		return Language.currentLanguage;
	}

	/**
	 * Get string value in current language
	 * 
	 * @param eng
	 *            , English-based string
	 * @param tch
	 *            , Tranditional Chinese-based string
	 * @param sch
	 *            , Simplify Chinese-based string
	 * @return string value in current language
	 */
	@Override
	protected String getStringInLanguage(String eng, String tch, String sch) {
		// Any language other than English or TranditionalChinese falls through to the simplified
		// string, and so does a null currentLanguage. For example, TranditionalChinese with ("A",
		// "B", "C") returns "B".
		if (getLanguage() == Language.English) {
			return eng;
		} else if (getLanguage() == Language.TranditionalChinese) {
			return tch;
		} else {
			return sch;
		}
	}
}
