/*
 * Describes an app version that is filled either from XML, through the @XmlBind paths on its
 * fields, or from a database row through initWithCursor. isNeedUpdate compares two instances by
 * issue and version string. getTitle and getMessage choose the Android update prompt text in one
 * language through BaseAPI. The three numeric parts are set only by initWithCursor and are used
 * only to build the version string.
 */
package com.gt.citic.pojo.api;

import android.database.Cursor;

import com.app.xml.XmlBind;
import com.gt.citic.pojo.api.base.BaseAPI;
import com.gt.citic.util.ScreenUtils;

/**
 * 版本号
 */
public class VersionVO extends BaseAPI {
	private static final long serialVersionUID = 7749815833065641241L;
	
	private final String TAG = "VersionVO";
	/**
	 * Numeric version parts read from the cursor. They stay 0 when the object is filled from XML,
	 * since no setter or XML path covers them.
	 */
	private int version_major;
	private int version_minor;
	private int version_revision;
	@XmlBind(path="androidVersion")
	private String androidVersion;
	@XmlBind(path="iPhoneVersion")
	private String iPhoneVersion;
	@XmlBind(path="cmsVersion")
	private String cmsVersion;
	@XmlBind(path="version")
	private String version;
	@XmlBind(path="issue")
	private String issue;
	/**
	 * Bound from the nested db/link element rather than a top-level one.
	 */
	@XmlBind(path="db/link")
	private String link;
	@XmlBind(path="googlePlayLink")
	private String googlePlayLink;
	@XmlBind(path="androidVersionTitleEn")
	private String androidVersionTitleEn;	// 標題
	@XmlBind(path="androidVersionTitleSc")
	private String androidVersionTitleSc;
	@XmlBind(path="androidVersionTitleTc")
	private String androidVersionTitleTc;
	@XmlBind(path="androidVersionMessageEn")
	private String androidVersionMessageEn;	// 訊息
	@XmlBind(path="androidVersionMessageSc")
	private String androidVersionMessageSc;
	@XmlBind(path="androidVersionMessageTc")
	private String androidVersionMessageTc;
	
	/**
	 * A null cursor leaves every field untouched. Values come from the cursor's current row by
	 * column name through inherited helpers; this method never moves the cursor, so the caller
	 * must position it first.
	 */
	public void initWithCursor(Cursor cursor) {
		if(cursor != null) {
			version_major = getIntByColumnName(cursor, "version_major");
			version_minor = getIntByColumnName(cursor, "version_minor");
			version_revision = getIntByColumnName(cursor, "version_revision");
			issue = getStringByColumnName(cursor, "issue");
			
			// Builds the version from its three parts, so 2, 10 and 3 give "2.10.3". This
			// overwrites any version set earlier, such as one bound from XML.
			version = String.format("%1$d.%2$d.%3$d", version_major, version_minor, version_revision);
		}
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	public String getCmsVersion() {
		return cmsVersion;
	}

	public void setCmsVersion(String cmsVersion) {
		this.cmsVersion = cmsVersion;
	}

	public String getiPhoneVersion() {
		return iPhoneVersion;
	}

	public void setiPhoneVersion(String iPhoneVersion) {
		this.iPhoneVersion = iPhoneVersion;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAndroidVersionTitleEn() {
		return androidVersionTitleEn;
	}

	public void setAndroidVersionTitleEn(String androidVersionTitleEn) {
		this.androidVersionTitleEn = androidVersionTitleEn;
	}

	public String getAndroidVersionTitleSc() {
		return androidVersionTitleSc;
	}

	public void setAndroidVersionTitleSc(String androidVersionTitleSc) {
		this.androidVersionTitleSc = androidVersionTitleSc;
	}

	public String getAndroidVersionTitleTc() {
		return androidVersionTitleTc;
	}

	public void setAndroidVersionTitleTc(String androidVersionTitleTc) {
		this.androidVersionTitleTc = androidVersionTitleTc;
	}

	public String getAndroidVersionMessageEn() {
		return androidVersionMessageEn;
	}

	public void setAndroidVersionMessageEn(String androidVersionMessageEn) {
		this.androidVersionMessageEn = androidVersionMessageEn;
	}

	public String getAndroidVersionMessageSc() {
		return androidVersionMessageSc;
	}

	public void setAndroidVersionMessageSc(String androidVersionMessageSc) {
		this.androidVersionMessageSc = androidVersionMessageSc;
	}

	public String getAndroidVersionMessageTc() {
		return androidVersionMessageTc;
	}

	public void setAndroidVersionMessageTc(String androidVersionMessageTc) {
		this.androidVersionMessageTc = androidVersionMessageTc;
	}

	public String getGooglePlayLink() {
		return googlePlayLink;
	}

	public void setGooglePlayLink(String googlePlayLink) {
		this.googlePlayLink = googlePlayLink;
	}
	
	/**
	 * 判断是否需要更新APP
	 */
	public boolean isNeedUpdate(VersionVO verVO) {
		// Returns true when there is nothing to compare against, or when either issue or version
		// differs according to ScreenUtils.isEqual. It tests only for difference, not order, so
		// "2.1.0" here against "2.0.9" in verVO still returns true.
		if(verVO == null 
		   || ((!ScreenUtils.isEqual(this.issue, verVO.issue))
		   || !ScreenUtils.isEqual(this.version, verVO.version))) {
			return true;
		}
		
		return false;
	}

	/**
	 * Passes the En, Tc and Sc texts in the same plain, TC, SC order the other classes use for
	 * names and descriptions.
	 */
	public String getMessage() {
		return super.getStringInLanguage(androidVersionMessageEn, androidVersionMessageTc, androidVersionMessageSc);
	}
	
	public String getTitle() {
		return super.getStringInLanguage(androidVersionTitleEn, androidVersionTitleTc, androidVersionTitleSc);
	}
}
