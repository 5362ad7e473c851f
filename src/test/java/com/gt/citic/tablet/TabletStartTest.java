/*
 * Covers the tablet start flow and the shell's top-level controls. Three tests drive TabActivity
 * through its logo delay, a leave and return, or a permission change, and each expects it to start
 * TabletMainActivity. The rest start the shell directly and check the ten side-menu sections, the
 * quick-quote keyboard, the language buttons, the back key and the login link. The language is
 * process-wide, so the @After method sets it back to English for the next test; the one-element
 * Intent arrays let a waitUntil lambda keep the intent it found.
 */
package com.gt.citic.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.KeyboardView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.branch.BranchFragment;
import com.gt.citic.tablet.card.CardListFragment;
import com.gt.citic.tablet.contactus.ContactUsFragment;
import com.gt.citic.tablet.loan.PersonalLoanListFragment;
import com.gt.citic.tablet.mortgage.MortgagePage;
import com.gt.citic.tablet.notice.NoticeListFragment;
import com.gt.citic.tablet.promotion.PromotionListFragment;
import com.gt.citic.tablet.rate.page.RateFragment;
import com.gt.citic.tablet.stock.StockDetailedPage;
import com.gt.citic.tablet.stock.StockTabsFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The tablet start, the side menu, the quick quote, the language buttons and the login page, each
 * from the shell.
 */
public class TabletStartTest extends TabletTestBase {

	@After
	public void english() {
		// the language is kept in process-wide holders that outlive one test
		AppConfig.Language.currentLanguage = AppConfig.Language.English;
		WatchListManager.getInstance().setLanguage(AppConfig.Language.English);
	}

	@Test
	public void startReachesHomeWithIndexAndRate() throws Exception {
		// setup() takes the start screen through create, start and resume; the 2600 ms idle then
		// lets the logo delay pass so it can move on.
		TabActivity start = Robolectric.buildActivity(TabActivity.class).setup().get();
		idleFor(2600);
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the lambda stores it in next[0]
		// instead of calling it a second time after the wait.
		waitUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
		assertEquals(TabletMainActivity.class.getName(), next[0].getComponent().getClassName());

		// The shell is built from the captured intent, so it starts with whatever extras the start
		// screen put in.
		TabletMainActivity shell = Robolectric.buildActivity(TabletMainActivity.class, next[0]).setup().get();
		TextView index = (TextView) shell.findViewById(R.id.tablet_item_home_stock_mStockIndex);
		TextView buy = (TextView) shell.findViewById(R.id.tablet_item_home_exchange_rate_askRateTxt);
		// The index and the rate fill separately, so the wait holds until both labels have text.
		waitUntil(() -> "17034.82".equals(index.getText().toString()) && buy.length() > 0);
		assertEquals("1.06200", buy.getText().toString());
		// the banner's picture comes from the stand-in server (64 px, shown 1.5 times enlarged)
		ImageView banner = (ImageView) shell.findViewById(R.id.tablet_item_home_banner_fristBannerImgV);
		waitUntil(() -> banner.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) banner.getDrawable()).getBitmap() != null);
		assertEquals(96, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void leavingAndReturningDuringVersionCheckStillOpensHome() throws Exception {
		// the version checks are held before they reach the server, so the user can come back
		// while the one started by the logo's fade is still running
		final List<Runnable> checks = new ArrayList<Runnable>();
		// overrideExecutor with checks::add queues each AsyncTask's work instead of running it, so
		// no version check runs until the loop below.
		ShadowPausedAsyncTask.overrideExecutor(checks::add);
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		TabActivity start = controller.get();
		idleFor(2600);
		// Leaves and returns while the held checks are still pending, which is the case under
		// test.
		controller.pause().stop().restart().start().resume();
		// Passing null restores the normal executor before the held checks are run.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable check : checks) {
			// Each held check runs on its own thread and is joined before the next one starts, so
			// all of them have finished, in order and off the main thread, before the wait below.
			Thread t = new Thread(check);
			t.start();
			t.join();
		}

		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
		assertEquals(TabletMainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void permissionGrantedWhileAwayStillOpensHome() throws Exception {
		// the user grants a permission in the system settings and comes back during the logo
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		controller.pause();
		// Granting between pause and resume mimics a change made in system settings, which the
		// resume must notice.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		controller.resume();

		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);
		assertEquals(TabletMainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void eachSideMenuItemOpensItsSection() throws Exception {
		TabletMainActivity shell = startShell();
		int[] cells = {R.id.TabletItemSideMenu_promotionCell, R.id.TabletItemSideMenu_cardCell,
				R.id.TabletItemSideMenu_loanCell, R.id.TabletItemSideMenu_mortgageCell,
				R.id.TabletItemSideMenu_ratesCell, R.id.TabletItemSideMenu_stockCell,
				R.id.TabletItemSideMenu_orderCell, R.id.TabletItemSideMenu_networkCell,
				R.id.TabletItemSideMenu_contactUsCell, R.id.TabletItemSideMenu_noticeCell};
		// sections[i] is the fragment class expected for cells[i]; both arrays hold ten entries
		// and must stay in the same order.
		Class<?>[] sections = {PromotionListFragment.class, CardListFragment.class,
				PersonalLoanListFragment.class, MortgagePage.class, RateFragment.class,
				StockTabsFragment.class, com.gt.citic.tablet.base.preorder.PreOrderFragment.class,
				BranchFragment.class, ContactUsFragment.class, NoticeListFragment.class};
		for (int i = 0; i < cells.length; i++) {
			click(shell.findViewById(cells[i]));
			// The same 600 ms that openSection idles, so the section is on top before its class is
			// checked.
			idleFor(600);
			assertEquals(sections[i], shell.getSubFragment().topFragment().getClass());
		}
	}

	@Test
	public void quickQuoteOpensStockSectionOnTheCode() throws Exception {
		TabletMainActivity shell = startShell();
		EditText code = (EditText) shell.findViewById(R.id.tablet_item_home_stock_codeEdTxt);
		// A down touch focuses the code field, so the shell's own keyboard view takes the input.
		code.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		KeyboardView keys = (KeyboardView) shell.findViewById(R.id.tablet_page_home_keyBoardView);
		// getOnKeyboardActionListener is protected in KeyboardView, so reflection reaches the
		// listener the shell installed and key codes are fed to it directly.
		Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		KeyboardView.OnKeyboardActionListener typing = (KeyboardView.OnKeyboardActionListener) listener.invoke(keys);
		for (char c : "00005".toCharArray()) {
			// Each char widens to its character code, so "00005" reaches the listener as five key
			// codes.
			typing.onKey(c, null);
		}
		// After the digits the key code -3 is sent, and the checks below expect the stock section
		// to open on the typed code.
		typing.onKey(-3, null);
		idleFor(1500);

		assertTrue(shell.getSubFragment().topFragment() instanceof StockTabsFragment);
		waitUntil(() -> find(shell.getSupportFragmentManager(), StockDetailedPage.class) != null);
		StockDetailedPage detail = find(shell.getSupportFragmentManager(), StockDetailedPage.class);
		// The detail page gets the typed code through its "Symbol" argument, with the leading
		// zeros kept.
		assertEquals("00005", detail.getArguments().getString("Symbol"));
	}

	@Test
	public void languageButtonsChangeBannerAndLabelsAndEnglishRestoresThem() throws Exception {
		TabletMainActivity shell = startShell();
		TextView banner = (TextView) shell.findViewById(R.id.tablet_item_home_banner_fristBannerTxt);
		TextView login = (TextView) shell.findViewById(R.id.tablet_page_main_loginTxt);
		TextView indexName = (TextView) shell.findViewById(R.id.tablet_item_home_stock_mStockIndexName);
		waitUntil(() -> banner.length() > 0);
		// The banner shows one of the promotions' names, so it is checked against the whole set
		// rather than a fixed string.
		assertTrue(promotionNames().contains(banner.getText().toString()));

		click(shell.findViewById(R.id.TabletItemSideMenu_tcBtn));
		idleFor(500);
		// The shell's currentLanguage must follow the button, not only its labels.
		assertEquals(AppConfig.Language.TranditionalChinese, shell.currentLanguage);
		Set<String> chinese = promotionNames();
		assertTrue(chinese.contains(banner.getText().toString()));
		assertEquals("登入", login.getText().toString());
		assertEquals("恒生指數", indexName.getText().toString());

		click(shell.findViewById(R.id.TabletItemSideMenu_engBtn));
		idleFor(500);
		// After switching back, the names read from the database must not include every name read
		// in Chinese; that is how the test sees the promotions leave Chinese.
		assertFalse(promotionNames().containsAll(chinese));
		assertEquals("Login", login.getText().toString());
		assertEquals("Hang Seng Index", indexName.getText().toString());
	}

	@Test
	public void backOnHomeAsksToExit() throws Exception {
		TabletMainActivity shell = startShell();
		// onKeyDown is called directly rather than dispatching a key event; on the home page it
		// must show the exit dialog.
		shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The message is read from the dialog's standard android.R.id.message view.
		assertEquals(shell.getString(R.string.tips_exit_tip),
				((TextView) exit.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void loginOpensWebActivityOnLoginUrl() throws Exception {
		TabletMainActivity shell = startShell();
		// A section is opened first, so login is tapped from inside a section rather than from the
		// home page; the idle covers the switch.
		click(shell.findViewById(R.id.TabletItemSideMenu_ratesCell));
		idleFor(600);
		click(shell.findViewById(R.id.tablet_page_main_loginTxt));

		Intent intent = shadowOf(shell).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		// The web activity is built from the captured intent, so the URL it loads is the one the
		// login tap chose.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView page = (WebView) web.findViewById(R.id.tablet_page_web_main_webView);
		assertEquals("https://apps.finance-portal.example/mbapp/ebank/login.html?lang=en_US",
				shadowOf(page).getLastLoadedUrl());
	}

	private static Set<String> promotionNames() {
		Set<String> names = new HashSet<String>();
		for (PromotionVO promotion : DbReader.getInstance().getPromotions()) {
			// Html.fromHtml strips markup from the stored names, so they compare equal to the
			// plain banner text.
			names.add(Html.fromHtml(promotion.getName()).toString());
		}
		return names;
	}
}
