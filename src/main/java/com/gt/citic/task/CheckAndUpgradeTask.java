/*
 * Keeps the local database in step with the server and checks whether the installed app is too
 * old. In the background, it creates the database if it is missing, reads the local and server
 * versions, and upgrades from the server link when needed. A listener records whether the upgrade
 * succeeded. Back on the UI thread, handleResult compares the app version with the server's
 * Android version. It then either offers the update or broadcasts that the database changed, and
 * finally calls the two hooks. The version fields and broadcastPending are written in the
 * background and read on the UI thread.
 */
package com.gt.citic.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.gt.citic.CiticApplication;
import com.gt.citic.R;
import com.gt.citic.activity.BaseFragmentActivity;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DatabaseManager;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.pojo.api.VersionVO;

/**
 * Check local database from server, upgrade if necessary.
 */
public abstract class CheckAndUpgradeTask extends CommonAsyncTask<Void, Void, Void> {

	/**
	 * Set by the upgrade listener's callbacks; handleResult broadcasts a database update only when
	 * this is true and no app update is needed.
	 */
	private boolean broadcastPending;

	/**
	 * These stay null if the background step fails before assigning them, which makes handleResult
	 * return early.
	 */
	private VersionVO currentVersion, serverVersion;

	public CheckAndUpgradeTask(Activity activity, boolean showProgress) {
		super(activity,showProgress);
	}

	@Override
	protected Void runInBackground(Void param) {
		return checkAndUpgrade(param);
	}

	@Override
	protected void onResult(Void result) {
		handleResult(result);
	}

	protected Void checkAndUpgrade(Void param) {
		DatabaseManager dbm = DatabaseManager.getInstance();
		// Create the local database if it does not exist yet
		if (!dbm.databaseExists()) {
			dbm.createLocalDatabase();
		}
		
		currentVersion = DbReader.getInstance(). getVersion();
		serverVersion = ApiManager.getInstance().getVersion();
		// A null from either reader throws here. CommonAsyncTask then treats the exception as the
		// task result, so handleResult is not reached.
		Log.i("CheckAndUpgradeAsyncTas", "currentVersion = " + currentVersion.getVersion() +" server version = " + serverVersion.getVersion());

		// Drop the last part of the app version when it contains more than two dots
		String myAppVersion = CiticUtil.getAppVersionName(getActivity());
		if (CiticUtil.countOccurrences(myAppVersion, ".") > 2) {
			myAppVersion = myAppVersion.substring(0, myAppVersion.lastIndexOf("."));
		}
		String serverVersionValue = serverVersion.getVersion();
		// 比较数据库版本
		if (serverVersionValue != null && !serverVersionValue.equals("")) {
			if (serverVersion.isRequestSuccess()) {
				if (currentVersion.isNeedUpdate(serverVersion)) {
					Log.i("CheckAndUpgradeAsyncTas", "Database was not the latest version, need upgraded.");
					try {
						// The listener is registered before the upgrade starts so the outcome
						// reaches broadcastPending; onReset changes nothing.
						getCiticApp().addListener(new DatabaseManager.UpdateListener() {

							@Override
							public void onFailure() {
								broadcastPending = false;
							}

							@Override
							public void onSuccess() {
								broadcastPending = true;
							}

							@Override
							public void onReset() {
								
							}
						});

						DatabaseManager.getInstance().upgradeDatabase(serverVersion.getLink());
					} catch (Exception e) {
						// A failed upgrade is logged and the task carries on, so handleResult
						// still runs with broadcastPending unchanged.
						getCiticApp().clearListeners();
						e.printStackTrace();
					}
				}
			} else {
				Log.w("CheckAndUpgradeAsyncTas", "Network error, can not check database version on server.");
				getCiticApp().onFailure();
			}
		}
		// Runs on every path, so the listener added above does not outlive this check.
		getCiticApp().clearListeners();
		return null;
	}

	protected void handleResult(Void result) {
		// Returning here also skips onCheckCompleted and onVersionChecked.
		if (currentVersion == null || serverVersion == null) {
			return;
		}

		// Drop the last part of the app version when it contains more than two dots
		String myAppVersion = CiticUtil.getAppVersionName(getActivity());
		if (CiticUtil.countOccurrences(myAppVersion, ".") > 2) {
			myAppVersion = myAppVersion.substring(0, myAppVersion.lastIndexOf("."));
		}
		// 获取android版本
		String androidVersion = serverVersion.getAndroidVersion();
		// With no Android version the array stays empty. Its length then never matches the app
		// version's parts, so no update is offered.
		String needver[] = new String[] {};
		if ((androidVersion != null) && (!androidVersion.equals(""))) {
			needver = androidVersion.split("\\.");
		}

		String myVer[] = myAppVersion.split("\\.");
		boolean needupdate = false;
		// Parts are compared only when both versions have the same count. For "2.1.0" against
		// "2.0.9", the first part ties and then 1 > 0, so an update is needed. A non-numeric part
		// makes parseInt throw, and that is caught and logged by CommonAsyncTask.
		if (needver.length == myVer.length) {
			for (int i = 0; i < needver.length; i++) {
				int need = Integer.parseInt(needver[i]);
				int mine = Integer.parseInt(myVer[i]);
				// The first differing part decides
				if (need != mine) {
					needupdate = need > mine;
					break;
				}
			}
		}

		// Check if need update the apk
		if (needupdate) {
			final String link = serverVersion.getGooglePlayLink();
			String title = getActivity().getString(R.string.common_version_update);
			String msg = getActivity().getString(R.string.common_version_update_msg);
			// The dialog is shown only when both strings and the store link exist; otherwise
			// nothing is offered.
			if ((title != null) && (msg != null) && (link != null)) {
				// Update button
				Dialog dialog = DialogUtils.createDialog(getActivity(), title, msg,
						getActivity().getString(R.string.app_update), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								openUpdateLink(link);
							}
						});
				dialog.show();
			}
		} else if (broadcastPending) {
			Intent intent = new Intent();
			intent.setAction("BROAD_DATABASE_UPDATED");
			getActivity().sendBroadcast(intent);
		}
		// The hooks run right after the dialog is shown, not after the user answers it.
		onCheckCompleted();
		onVersionChecked(serverVersion);
	}

	private CiticApplication getCiticApp() {
		// Assumes the task's activity is a BaseFragmentActivity; any other activity throws
		// ClassCastException.
		return ((BaseFragmentActivity) getActivity()).getCiticApplication();
	}

	private void openUpdateLink(String link) {
		if (!link.contains("http://") && !link.contains("https://")) {
			link = "https://" + link;
		}
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		getActivity().startActivity(browse);
		// The app exits as soon as the browser intent is started.
		getCiticApp().exitApp();
	}

	/**
	 * Empty hook that subclasses override to receive the server version after each completed
	 * check.
	 */
	public void onVersionChecked(VersionVO serverVersion) {

	}

	public void onCheckCompleted() {
		
	}
}
