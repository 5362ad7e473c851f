/*
 * Base class for the app's fragment activities. In onCreate each one registers itself with the
 * CiticApplication as a DatabaseManager.UpdateListener. The three listener callbacks are empty, so
 * a subclass overrides only the ones it needs. The other lifecycle overrides only log.
 */
package com.gt.citic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.app.log.LogUtil;
import com.gt.citic.CiticApplication;
import com.gt.citic.util.DatabaseManager.UpdateListener;

public class BaseFragmentActivity extends FragmentActivity implements UpdateListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.info("BaseFragmentActivity","onCreate  >>>>  ");
		getCiticApplication().addListener(this);
	}
	
	/**
	 * The cast holds only while the application class is CiticApplication.
	 */
	public CiticApplication getCiticApplication(){
		return (CiticApplication) getApplication();
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailure() {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.info("BaseFragmentActivity", "onConfigurationChanged  >>>>  ");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle oldInstanceState) {
		super.onSaveInstanceState(oldInstanceState);
		LogUtil.info("BaseFragmentActivity", "onSaveInstanceState  >>>>  ");
	}
}
