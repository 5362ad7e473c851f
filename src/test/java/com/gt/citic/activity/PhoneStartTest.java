/*
 * Drives TabActivity through the phone flows on the phone screen set by PhoneTestBase: a fresh
 * start up to the home screen, the start being refused for a small screen or a rooted device, a
 * menu page and its back navigation, the login web page and a link inside it, exit from home, and
 * the language switch. Each test starts a new activity, waits with waitUntil for work that
 * background tasks post to the main looper, and reads the current page through PageManager.
 */
package com.gt.citic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.contactus.ContactUsFragment;
import com.gt.citic.data.DbReader;
import com.gt.citic.e.settings.LanguageSettingsFragment;
import com.gt.citic.item.ItemBanner;
import com.gt.citic.item.ItemHomeView;
import com.gt.citic.item.ItemLoginButtonLayer;
import com.gt.citic.rate.RateInfoPage;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import lib.gt.page.BaseFragment;
import lib.gt.page.PageManager;

/**
 * The phone start, the home screen, a page opened from the menu, the login link, exit and the
 * language switch, each from TabActivity.
 */
public class PhoneStartTest extends PhoneTestBase {

	@Test
	public void startReachesHomeWithIndexAndPromotionBanner() throws Exception {
		TabActivity activity = startHome();
		ItemHomeView home = activity.getContentFragment().getHomeView();
		final TextView index = (TextView) home.findViewById(R.id.item_home_hsi_stock_index);
		// The pattern only waits until the label holds digits, commas or dots, so the next line
		// pins the exact figure; with waitSteps at 400 and 50 ms of looper time per step, the wait
		// gives up after 20 s of looper time.
		waitUntil(() -> index.getText().toString().matches("[0-9,.]+"));
		assertEquals("17034.82", index.getText().toString());

		ItemBanner banner = (ItemBanner) home.findViewById(R.id.page_home_banner);
		final ImageView image = (ImageView) banner.findViewById(R.id.item_home_banner_image_view);
		// The banner's image arrives after a load, so the promotion id is read only once a
		// drawable is set; that id must then name a row of the promotions table.
		waitUntil(() -> image.getDrawable() != null);
		assertNotNull(DbReader.getInstance().getPromotionById(banner.getmPromotionId()));
		assertTrue(home.isContentVisible());
	}

	@Test
	@Config(qualifiers = "en-rUS-w320dp-h470dp-port-mdpi")
	public void screenUnder480x800IsRefused() {
		// The qualifiers give a 320 by 470 dp screen at mdpi, where one dp is one pixel, so the
		// screen is below 480 by 800.
		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		boolean refused = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The instanceof test runs before the cast, so other dialogs are skipped; |= keeps
			// refused true once any shown alert carries the not-supported message.
			refused |= d instanceof AlertDialog && activity.getString(R.string.tips_not_support_smart)
					.equals(shadowOf((AlertDialog) d).getMessage().toString());
		}
		assertTrue(refused);
		assertNull(activity.findViewById(R.id.PageTab_contantLayout));
	}

	@Test
	public void rootedDeviceGetsRootDialogAndNoHome() {
		PackageInfo rootApp = new PackageInfo();
		rootApp.packageName = "eu.chainfire.supersu";
		// Installing this package into the shadow package manager is what the start answers with
		// the root alert, as the asserts below check.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(rootApp);

		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		AlertDialog dialog = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && activity.getString(R.string.root_check_alert_message)
					.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
				dialog = (AlertDialog) d;
			}
		}
		assertNotNull(dialog);
		assertNull(activity.getContentFragment());
		assertNull(activity.findViewById(R.id.PageTab_contantLayout));

		// The negative button is the one that ends the activity; click also runs the looper for
		// 100 ms before isFinishing is read.
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuItemOpensItsPageAndBackReturnsHome() throws Exception {
		TabActivity activity = startHome();
		ItemHomeView home = activity.getContentFragment().getHomeView();
		ViewGroup carousel = (ViewGroup) home.findViewById(R.id.item_home_flipping_view_carousel_view);
		// Child 0 of the carousel is the menu entry that opens RateInfoPage.
		click(carousel.getChildAt(0));
		waitUntil(() -> shown(RateInfoPage.class));
		View container = activity.findViewById(R.id.page_main_fragment_container);
		assertTrue(container.isShown());
		assertFalse(home.isContentVisible());
		// The header's contact-us button opens a second page on top, so two back presses are
		// needed to reach home again.
		click(activity.findViewById(R.id.item_header_contact_us));
		waitUntil(() -> shown(ContactUsFragment.class));

		pressBack(activity);
		assertTrue(shown(RateInfoPage.class));
		pressBack(activity);
		assertTrue(home.isContentVisible());
		assertFalse(container.isShown());
		assertNull(container.getAnimation()); // a hidden view with an animation is still drawn
	}

	/**
	 * A null current page fails isInstance, and && stops before isResumed is called on it; a page
	 * counts as shown only when it is both resumed and visible, not just pushed.
	 */
	private static boolean shown(Class<?> page) {
		BaseFragment current = PageManager.getInstance().getCurrentFragment();
		return page.isInstance(current) && current.isResumed() && current.isVisible();
	}

	private void pressBack(TabActivity activity) {
		// onKeyDown is called directly rather than through a dispatched event, then the looper
		// runs for 2 s so any animation or posted work the key started is done before the caller
		// asserts.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(2000);
	}

	/** Taps the home's login button and waits for the web page to load its link. */
	private WebView openLoginPage(TabActivity activity) throws Exception {
		ItemLoginButtonLayer login = (ItemLoginButtonLayer) activity.findViewById(R.id.page_home_login_btn);
		click(login.getLoginButton());
		final WebView web = (WebView) activity.findViewById(R.id.page_main_webView);
		waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
		return web;
	}

	@Test
	public void loginLinkLoadsLoginUrlFromSettingsTable() throws Exception {
		TabActivity activity = startHome();
		WebView web = openLoginPage(activity);
		assertEquals("https://apps.finance-portal.example/mbapp/ebank/login.html?lang=en_US", shadowOf(web).getLastLoadedUrl());
		assertTrue(activity.findViewById(R.id.page_main_webViewLayout).isShown());
	}

	@Test
	public void plainVideoLinkInLoginPageStaysInThePage() throws Exception {
		TabActivity activity = startHome();
		WebView web = openLoginPage(activity);
		// a link straight to a video file has no ".jsp?video=" part to cut a video path from
		String link = "https://apps.finance-portal.example/mbapp/video/intro.mp4";
		// Calling the client directly stands for the WebView asking about a clicked link; no
		// started activity and the link as last loaded URL mean the client loaded it in this same
		// page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backAtHomeAsksToExitAndExits() throws Exception {
		TabActivity activity = startHome();
		pressBack(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.tips_exit_tip), shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// The positive button ends the process, which the shadow records instead of killing the
		// test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void traditionalChineseChangesBannerAndLabelsAndEnglishRestoresThem() throws Exception {
		TabActivity activity = startHome();
		TextView settings = (TextView) activity.findViewById(R.id.item_header_settings);
		TextView indexName = (TextView) activity.findViewById(R.id.item_home_hsi_stock_index_name);
		final ItemBanner banner = (ItemBanner) activity.findViewById(R.id.page_home_banner);
		final ImageView image = (ImageView) banner.findViewById(R.id.item_home_banner_image_view);
		waitUntil(() -> image.getDrawable() != null);
		click(activity.findViewById(R.id.item_header_settings));
		waitUntil(() -> shown(LanguageSettingsFragment.class));
		// Clearing the drawable makes the next wait pass only once the Traditional Chinese banner
		// is set; otherwise the English one would satisfy it at once.
		image.setImageDrawable(null);
		click(activity.findViewById(R.id.page_language_settings_tc));
		waitUntil(() -> image.getDrawable() != null);

		URL tc = new URL(server.baseUrl() + "/mbapp/images/banner" + banner.getmPromotionId() + "_tc@2x.png");
		Bitmap expected = BitmapFactory.decodeStream(tc.openStream());
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(expected.getPixel(0, 0), shown.getPixel(0, 0));
		assertEquals("設定", settings.getText().toString());
		assertEquals("恒生指數", indexName.getText().toString());

		click(activity.findViewById(R.id.page_language_settings_en));
		idleFor(500);
		assertEquals("Settings", settings.getText().toString());
		assertEquals("Hang Seng Index", indexName.getText().toString());
	}
}
