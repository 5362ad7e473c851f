/*
 * Keeps the user's language choice and watch lists of instrument codes in the application's
 * SharedPreferences, each list as one comma-separated string. addWatchCode and removeWatchCode
 * edit one general list. addStock and removeStock edit two market lists; for each code they pick
 * the list by CiticUtil.isSixPrefixed after padding with CiticUtil.padToSixDigits. The add methods
 * rebuild the stored string without empty entries, refuse duplicates and report the outcome in a
 * dialog over the given activity. The remove methods write back without any dialog.
 */
package com.gt.citic.support;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.gt.citic.AppConfig;
import com.gt.citic.CiticApplication;
import com.gt.citic.R;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;

public class WatchListManager {
	
	private static WatchListManager instance = null;
	private CiticApplication app;
	
	/**
	 * Synchronized so that first calls made at the same time create only one instance; later calls
	 * keep the first app. getInstance returns null until this has run.
	 */
	public synchronized static void initialize(CiticApplication app) {
		if (instance == null)
			instance = new WatchListManager(app);
	}
	
	private WatchListManager(CiticApplication app) {
		this.app = app;
	}
	
	public static WatchListManager getInstance() {
		return instance;
	}
	
	public String getLanguage() {
		return app.getPreferences().getString("SP_KEYS_LANGUAGE", null);
	}
	
	public void setLanguage(AppConfig.Language language) {
		// commit writes synchronously, unlike the apply used for the watch lists.
		app.getPreferences().edit().putString("SP_KEYS_LANGUAGE", language.toString()).commit();
	}
	
	/**
	 * 添加自定义自选股
	 * @param instrumentID
	 */
	public void addWatchCode(String instrumentID, Activity activity) {
		Log.e(getClass().getSimpleName(), "addWatch");
		SharedPreferences preferences = app.getPreferences();
		String prefValue = getWatchList();
		// An empty stored value splits into one empty string, which the loop skips, so the first
		// code is stored alone: "" plus "600000" gives "600000".
		String[] prefCodes = prefValue.split(",");
		String newPrefValue = "";
		boolean hasSameCode = false;
		for (int i = 0; i < prefCodes.length; i++) {
			if (!prefCodes[i].isEmpty()) {
				if (i != prefCodes.length-1)
					newPrefValue += prefCodes[i] + ",";
				else
					newPrefValue += prefCodes[i];
				
				if (prefCodes[i].equals(instrumentID))
					hasSameCode = true;
			}
		}
		
		if (hasSameCode) {
			// On a duplicate, nothing is written and an error dialog is shown.
			DialogUtils.createDialog(activity, 0, R.string.stock_watch_list_already_exist, R.string.common_ok, null).show();
			return;
		} else {
			if (!newPrefValue.isEmpty())
				newPrefValue += "," + instrumentID;
			else
				newPrefValue = instrumentID;
			preferences.edit().putString("SP_KEYS_WATCH_LIST", newPrefValue).apply();
			
			DialogUtils.createDialog(activity, 0, R.string.stock_watch_list_add_successful, R.string.common_ok, null).show();
		}
	}
	
	/**
	 * 移除自定义自选股
	 * @param instrumentID
	 */
	public void removeWatchCode(String instrumentID) {
		SharedPreferences preferences = app.getPreferences();
		String prefValue = getWatchList();
		String[] prefCodes = prefValue.split(",");
		String newPrefValue = "";
		for (int i = 0; i < prefCodes.length; i++) {
			// Removing the last code leaves a trailing comma, so "A,B" minus "B" stores "A,".
			// String.split drops trailing empty strings, so the next read still sees only "A".
			if (!prefCodes[i].isEmpty() && !prefCodes[i].equals(instrumentID)) {
				if (i != prefCodes.length-1)
					newPrefValue += prefCodes[i] + ",";
				else
					newPrefValue += prefCodes[i];
			}
		}
		preferences.edit().putString("SP_KEYS_WATCH_LIST", newPrefValue).apply();
	}
	
	public String getWatchList() {
		return app.getPreferences().getString("SP_KEYS_WATCH_LIST", "");
	}
	
	public String getShWatchList() {
		return app.getPreferences().getString("SP_KEYS_SH_WATCH_LIST", "");
	}

	public String getSzWatchList() {
		return app.getPreferences().getString("SP_KEYS_SZ_WATCH_LIST", "");
	}
	
	/**
	 * instrumentID is padded before the list is chosen, so the same padded form is compared and
	 * stored.
	 */
	public void addStock(String instrumentID, Activity activity) {
		SharedPreferences preferences = app.getPreferences();
		instrumentID = CiticUtil.padToSixDigits(instrumentID);
		String prefValue = CiticUtil.isSixPrefixed(instrumentID)? getShWatchList() : getSzWatchList();

		String[] prefCodes = prefValue.split(",");

		// The cap counts split entries, so a list of 20 codes rejects any new code. The capacity
		// check comes before the duplicate check, so a code already in a full list gets the full
		// message.
		if (prefCodes.length >= 20) {
			DialogUtils.createDialog(activity, 0, R.string.stock_watch_list_full, R.string.common_ok, null).show();
			return;
		} else {

			String newPrefValue = "";
			boolean hasSameCode = false;
			for (int i = 0; i < prefCodes.length; i++) {
				if (!prefCodes[i].isEmpty()) {
					if (i != prefCodes.length - 1)
						newPrefValue += prefCodes[i] + ",";
					else
						newPrefValue += prefCodes[i];

					if (prefCodes[i].equals(instrumentID))
						hasSameCode = true;
				}
			}

			if (hasSameCode) {
				DialogUtils.createDialog(activity, 0, R.string.stock_watch_list_already_exist, R.string.common_ok, null).show();
				return;
			} else {
				if (!newPrefValue.isEmpty())
					newPrefValue += "," + instrumentID;
				else
					newPrefValue = instrumentID;
				// The target key is chosen by the same test as the read above, so the code is
				// appended to the list it was checked against.
				if (CiticUtil.isSixPrefixed(instrumentID)) {
					preferences.edit().putString("SP_KEYS_SH_WATCH_LIST", newPrefValue).apply();
				} else {
					preferences.edit().putString("SP_KEYS_SZ_WATCH_LIST", newPrefValue).apply();
				}

				DialogUtils.createDialog(activity, 0, R.string.stock_watch_list_add_successful, R.string.common_ok, null).show();
			}
		}
	}

	public void removeStock(String instrumentID) {
		SharedPreferences preferences = app.getPreferences();
		instrumentID = CiticUtil.padToSixDigits(instrumentID);
		String prefValue = CiticUtil.isSixPrefixed(instrumentID)? getShWatchList() : getSzWatchList();
		String[] prefCodes = prefValue.split(",");
		String newPrefValue = "";
		for (int i = 0; i < prefCodes.length; i++) {
			if (!prefCodes[i].isEmpty() && !prefCodes[i].equals(instrumentID)) {
				if (i != prefCodes.length-1)
					newPrefValue += prefCodes[i] + ",";
				else
					newPrefValue += prefCodes[i];
			}
		}
		if (CiticUtil.isSixPrefixed(instrumentID)) {
			preferences.edit().putString("SP_KEYS_SH_WATCH_LIST", newPrefValue).apply();
		} else {
			preferences.edit().putString("SP_KEYS_SZ_WATCH_LIST", newPrefValue).apply();
		}
	}
	
}
