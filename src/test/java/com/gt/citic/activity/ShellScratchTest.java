package com.gt.citic.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShellScratchTest extends PhoneTestBase {
	@Test
	public void splash() throws Exception {
		SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
		VideoView v = (VideoView) a.findViewById(R.id.page_splash_videoview);
		shadowOf(v).getOnCompletionListener().onCompletion(null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void exitAndWeb() throws Exception {
		TabActivity a = startHome();
		click(a.findViewById(R.id.item_header_website));
		final WebView web = (WebView) a.findViewById(R.id.page_main_webView);
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		System.out.println("WEBSITE " + shadowOf(web).getLastLoadedUrl());
		click(a.findViewById(R.id.page_main_closeBt));
		idleFor(1000);
		assertFalse(a.findViewById(R.id.page_main_webViewLayout).isShown());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(500);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("EXIT " + shadowOf(d).getMessage());
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
		// satellite
		View menu = a.findViewById(R.id.page_home_contact_us_btn);
		System.out.println("MENU " + menu);
	}
}
