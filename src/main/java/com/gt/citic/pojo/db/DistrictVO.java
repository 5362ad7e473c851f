/*
 * Holds one district row read from an Android Cursor and also serves as map marker data through
 * MarkerData. initWithCursor copies the stored columns by name into string fields. getName and
 * getAddress each pass their English, traditional Chinese and simplified Chinese variants to the
 * inherited getStringInLanguage. The E6 getters turn the coordinate strings into integers scaled
 * by one million. Distance and the group and child positions are not columns, so they stay null or
 * 0 until callers set them.
 */
package com.gt.citic.pojo.db;

import android.database.Cursor;

import com.gt.citic.pojo.VO;

import lib.gt.map.MarkerData;

public class DistrictVO extends VO implements MarkerData {

	private String code;
	private String district;
	private String english_name;
	private String traditional_chinese_name;
	private String simplified_chinese_name;
	private String english_address;
	private String traditional_chinese_address;
	private String simplified_chinese_address;
	private String atm;
	private String safe_box;
	private String telephone_phone;
	private String fax_number;
	private String pre_ordering_services;
	private String email_address;
	private String bsm_email_address;

	/**
	 * Kept as the text read from the cursor and parsed only in getLatitudeE6 and getLongitudeE6,
	 * so a bad value surfaces there rather than at load time.
	 */
	private String latitude;
	private String longitude;
	private String citicfirst_banking_centre;
	
	/**
	 * Not read by initWithCursor; it holds whatever a caller passes to setDistance and is null
	 * until then.
	 */
	private String distance;
	
	/**
	 * Positions supplied through the setters; they default to 0 and initWithCursor never touches
	 * them.
	 */
	private int groupPosition;
	private int childPosition;

	/**
	 * Reads each column by name, so the column order in the query does not matter but the names
	 * must match. A null cursor leaves every field unchanged, which on a new object means all
	 * null.
	 */
	@Override
	public void initWithCursor(Cursor cursor) {
		if (cursor != null) {
			this.code = super.getStringByColumnName(cursor, "code");
			this.district = super.getStringByColumnName(cursor, "district");
			this.english_name = super.getStringByColumnName(cursor, "english_name");
			this.traditional_chinese_name = super.getStringByColumnName(cursor, "traditional_chinese_name");
			this.simplified_chinese_name = super.getStringByColumnName(cursor, "simplified_chinese_name");
			this.english_address = super.getStringByColumnName(cursor, "english_address");
			this.traditional_chinese_address = super.getStringByColumnName(cursor, "traditional_chinese_address");
			this.simplified_chinese_address = super.getStringByColumnName(cursor, "simplified_chinese_address");
			this.atm = super.getStringByColumnName(cursor, "atm");
			this.safe_box = super.getStringByColumnName(cursor, "safe_box");
			this.telephone_phone = super.getStringByColumnName(cursor, "telephone_phone");
			this.fax_number = super.getStringByColumnName(cursor, "fax_number");
			this.pre_ordering_services = super.getStringByColumnName(cursor, "pre_ordering_services");
			this.email_address = super.getStringByColumnName(cursor, "email_address");
			this.bsm_email_address = super.getStringByColumnName(cursor, "bsm_email_address");
			this.latitude = super.getStringByColumnName(cursor, "latitude");
			this.longitude = super.getStringByColumnName(cursor, "longitude");
			this.citicfirst_banking_centre = super.getStringByColumnName(cursor, "citicfirst_banking_centre");
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAtm() {
		return atm;
	}

	public void setAtm(String atm) {
		this.atm = atm;
	}

	public String getSafe_box() {
		return safe_box;
	}

	public void setSafe_box(String safe_box) {
		this.safe_box = safe_box;
	}

	public String getTelephone_phone() {
		return telephone_phone;
	}

	public void setTelephone_phone(String telephone_phone) {
		this.telephone_phone = telephone_phone;
	}

	public String getFax_number() {
		return fax_number;
	}

	public void setFax_number(String fax_number) {
		this.fax_number = fax_number;
	}

	public String getPre_ordering_services() {
		return pre_ordering_services;
	}

	public void setPre_ordering_services(String pre_ordering_services) {
		this.pre_ordering_services = pre_ordering_services;
	}

	public String getBsm_email_address() {
		return bsm_email_address;
	}

	public void setBsm_email_address(String bsm_email_address) {
		this.bsm_email_address = bsm_email_address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getCiticfirst_banking_centre() {
		return citicfirst_banking_centre;
	}

	public void setCiticfirst_banking_centre(String citicfirst_banking_centre) {
		this.citicfirst_banking_centre = citicfirst_banking_centre;
	}

	public String getEmail_address() {
		return email_address;
	}

	public void setEmail_address(String email_address) {
		this.email_address = email_address;
	}

	/**
	 * Passes the name variants in English, traditional, simplified order, the same order
	 * getAddress uses; any new caller of getStringInLanguage must keep it.
	 */
	public String getName() {
		return super.getStringInLanguage(this.english_name, this.traditional_chinese_name, this.simplified_chinese_name);
	}
	
	/**
	 * Returns the stored English name directly, without the language choice that getName applies.
	 */
	public String getEnglishName(){
		return this.english_name;
	}
	
	public String getAddress() {
		return super.getStringInLanguage(this.english_address, this.traditional_chinese_address, this.simplified_chinese_address);
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	/**
	 * Parses the string, scales by one million, and the int cast truncates toward zero: "22.5"
	 * gives 22500000, and -0.0000015 gives -1 rather than -2. A null longitude makes
	 * Double.valueOf throw NullPointerException, and non-numeric text throws
	 * NumberFormatException.
	 */
	@Override
	public int getLongitudeE6() {
		return (int) (Double.valueOf(longitude) * 1000000);
	}
	
	/**
	 * Same conversion applied to latitude: "22.25" gives 22250000, and any value within ±90 fits
	 * easily in an int at this scale.
	 */
	@Override
	public int getLatitudeE6() {
		return (int) (Double.valueOf(latitude) * 1000000);
	}

	@Override
	public int getOverlayDrawableRes() {
		return 0;
	}

	@Override
	public boolean equals(MarkerData that) {
		return false;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
	
}
