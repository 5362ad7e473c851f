/*
 * Runs the tablet main screen. A home fragment and at most one sub page share the screen, and each
 * sub page is wrapped in a NavigationFragment under the tag "KEY_SUB_FRAGMENT". When the first sub
 * page opens from home, the home fragment is hidden and the side menu fades in and slides in. Only
 * after that 500 ms animation ends does openSubFragment call itself again to attach the page. The
 * menu then closes by itself through a background countdown thread that posts back to a
 * main-thread Handler. The activity also hosts the title bar that sub pages drive, language
 * switching, a chained runtime permission request and a registration enquiry that fills the side
 * menu's RM line.
 */
package com.gt.citic.tablet.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.activity.BaseFragmentActivity;
import com.gt.citic.exception.ApiException;
import com.gt.citic.exception.NetworkException;
import com.gt.citic.pojo.api.EnquiryRegisterVO;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.api.ApiManager;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.base.NavigationFragment;
import com.gt.citic.tablet.branch.BranchFragment;
import com.gt.citic.tablet.card.CardListFragment;
import com.gt.citic.tablet.contactus.ContactUsFragment;
import com.gt.citic.tablet.home.HomeFragment;
import com.gt.citic.tablet.loan.PersonalLoanListFragment;
import com.gt.citic.tablet.mortgage.MortgagePage;
import com.gt.citic.tablet.notice.NoticeListFragment;
import com.gt.citic.tablet.base.preorder.PreOrderFragment;
import com.gt.citic.tablet.promotion.PromotionListFragment;
import com.gt.citic.tablet.rate.page.RateFragment;
import com.gt.citic.tablet.stock.StockTabsFragment;
import com.gt.citic.tablet.keyboard.AnimatorEndListener;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.keyboard.QuoteKeyboard;
import com.gt.citic.tablet.item.TabletItemSideMenu;
import com.gt.citic.task.CheckAndUpgradeTask;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

/**
 * Other code configures it through its public title, back button, listener and menu methods.
 * currentPage is the shared state that decides whether a request opens the menu with animation or
 * only swaps the sub page.
 */
public class TabletMainActivity extends BaseFragmentActivity{
	private TabletItemSideMenu sideMenu;
	private View menuViewHolder;
	private OhTextView subViewTitle;
	private OhTextView subViewDetailedTitle;
	private ImageView backImg;
	private RelativeLayout popupWindowHolder;
	private View subViewHolder;
	private View menuContentHolder;
	private ImageView menuArrow;
	private View menuHandle;
	
	private ImageView settingImg;
	private ImageView informationImg;
	private ImageView webImg;
	private ImageView homeImg;
	private OhTextView loginTxt;
	
	public AppConfig.Language currentLanguage;
	
	/**
	 * Holds either "KEY_HOME_FRAGMENT" or "KEY_SUB_FRAGMENT", the same strings used as fragment
	 * tags. It is saved in onSaveInstanceState and read back in onCreate, and the back key uses it
	 * to choose between going home and asking to exit.
	 */
	private String currentPage = "KEY_HOME_FRAGMENT";
	/**
	 * Becomes true only when the open animation ends and false only when the close animation ends,
	 * so during a slide the handle still sees the previous state.
	 */
	private boolean menuOpen = false;
	/**
	 * Kept so that a back press while the dialog is showing dismisses it instead of building a
	 * second one.
	 */
	private AlertDialog exitDialog;

	private RelativeLayout topBarBlackHolder;
	
	/**
	 * The list order is the side menu cell order: openFragmentAt uses a cell position as the
	 * index, and indexOfFragment maps a fragment back to its cell. For example, position 3 gives
	 * MortgagePage. HomeFragment and NavigationFragment are not in the list, so their index is -1.
	 */
	private List<String> fragmentClassNames = new ArrayList<String>();
	private AutoCloseThread autoCloseThread;
	/**
	 * Milliseconds left before the side menu closes by itself. It is set to 2000 on any menu
	 * activity, and AutoCloseThread takes 500 off it every half second.
	 */
	private long autoCloseCountdown = 0;
	/**
	 * Created with the activity, so it posts onto the main thread, where AutoCloseThread needs
	 * closeMenu to run.
	 */
	private Handler handler = new Handler();
	private SideMenuStateListener sideMenuStateListener;
	private TitleClickListener titleClickListener;
	private RelativeLayout topBarMenuHolder;
	private CheckAndUpgradeTask loadTask;
	private CommonAsyncTask<Void, Void, EnquiryRegisterVO> enquiryTask;
	private int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("lwx","haha");
		// add all tablet fragments
		fragmentClassNames.add(PromotionListFragment.class.getName());
		fragmentClassNames.add(CardListFragment.class.getName());
		fragmentClassNames.add(PersonalLoanListFragment.class.getName());
		fragmentClassNames.add(MortgagePage.class.getName());
		fragmentClassNames.add(RateFragment.class.getName());
		fragmentClassNames.add(StockTabsFragment.class.getName());
		fragmentClassNames.add(PreOrderFragment.class.getName());
		fragmentClassNames.add(BranchFragment.class.getName());
		fragmentClassNames.add(ContactUsFragment.class.getName());
		fragmentClassNames.add(NoticeListFragment.class.getName());

		
		// The layout must be inflated before any of the findViewById lookups below.
		setContentView(R.layout.tablet_page_main);
		
		// On a fresh start the home fragment is added once under its tag. After recreation the
		// fragment manager brings back the fragments it had, so only currentPage is restored here,
		// and adding home again would leave two copies.
		if(savedInstanceState == null){
			// show home on default
			HomeFragment fragment = new HomeFragment();
			
			// Home sits in the main container. Sub pages go into the separate sub view container,
			// so the two can be hidden, shown or removed independently.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.TabletPageMain_mainLy, fragment,
					"KEY_HOME_FRAGMENT");
			transaction.commit();
		}else{
			// restore current page
			currentPage = savedInstanceState.getString("KEY_BUNDLE_CURRENT_PAGE");
		}
		
		settingImg = (ImageView)findViewById(R.id.tablet_page_main_settingImgV);
		informationImg = (ImageView)findViewById(R.id.tablet_page_main_informationImgV);
		webImg = (ImageView)findViewById(R.id.tablet_page_main_webImgV);
		homeImg = (ImageView)findViewById(R.id.tablet_page_main_homeImgV);
		loginTxt = (OhTextView)findViewById(R.id.tablet_page_main_loginTxt);
		menuViewHolder = findViewById(R.id.TabletPageMain_menuViewHolder);
		sideMenu = (TabletItemSideMenu)findViewById(R.id.TabletPageMain_sideMenu);
		subViewHolder = findViewById(R.id.TabletPageMain_subViewHolder);
		menuContentHolder = findViewById(R.id.TabletPageMain_menuContentHolder);
		menuArrow = (ImageView)findViewById(R.id.TabletPageMain_menuArrowImg);
		menuHandle = findViewById(R.id.TabletPageMain_menuHandle);
		subViewTitle = (OhTextView)findViewById(R.id.TabletPageMain_subViewTitleTxt);
		subViewDetailedTitle = (OhTextView)findViewById(R.id.TabletPageMain_subViewDetailedTitleTxt);
		backImg = (ImageView)findViewById(R.id.TabletPageMain_backImgV);
		popupWindowHolder = (RelativeLayout)findViewById(R.id.TabletPageMain_popupWindowRl);
		topBarMenuHolder = (RelativeLayout)findViewById(R.id.TabletPageMain_topBarHolderMenuRl);
		
		// calculate side menu width
		Bitmap menuBg = BitmapFactory.decodeResource(getResources(), R.drawable.tablet_menu_bg);
		// The menu is exactly as wide as its background bitmap, as decoded for this device.
		// openMenu and closeMenu use this width as the slide distance.
		ViewGroup.LayoutParams lp = sideMenu.getLayoutParams();
		lp.width = menuBg.getWidth();
		sideMenu.setLayoutParams(lp);
		
		sideMenu.setSideMenuOnClickListener(new TabletItemSideMenu.OnSideMenuClickListener() {
			
			@Override
			public void onLanguageClick(AppConfig.Language language) {
				// The static language changes first while the field still holds the old value.
				// That lets the comparison detect a real change and lets dispatchTransition
				// receive the (old, new) pair. The field is updated only after both fragments have
				// been told.
				AppConfig.Language.currentLanguage = language;
				if (currentLanguage != AppConfig.Language.currentLanguage) {
					WatchListManager.getInstance().setLanguage(
							AppConfig.Language.currentLanguage);
					getCiticApplication().updateLanguage(TabletMainActivity.this);
					
					// notify fragments of the language change
					HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager()
							.findFragmentByTag("KEY_HOME_FRAGMENT");
					// Either tagged fragment may be absent. For example, there is no sub fragment
					// while home is showing, so each one is notified only if it is found.
					BaseTabletFragment subFragment = (BaseTabletFragment) getSupportFragmentManager()
					.findFragmentByTag("KEY_SUB_FRAGMENT");
					if (homeFragment != null) {
						homeFragment.dispatchTransition(currentLanguage,
								AppConfig.Language.currentLanguage);
					}
					if(subFragment != null){
						subFragment.dispatchTransition(currentLanguage, AppConfig.Language.currentLanguage);

					}
					
					currentLanguage = AppConfig.Language.currentLanguage;
					sideMenu.refreshCells();
					subViewTitle.resetText();
					subViewDetailedTitle.resetText();				
					loginTxt.resetText();
					
					// After a language switch the registration enquiry runs again, refreshing the
					// RM line in the side menu.
					loadRegistrationInfo();
				}
			}
			
			@Override
			public void onCellClick(int position) {
				// A cell tap counts as menu activity and gives the menu another 2000 ms before it
				// closes by itself.
				resetAutoCloseCountdown();
				
				selectedPosition = position;
				
				openFragmentAt(position);
			}
		});
		
		topBarBlackHolder = (RelativeLayout)findViewById(R.id.TabletPageMain_topBarHolderBlackRl);
		topBarBlackHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the black top bar overlay closes any open QuoteKeyboard panels.
				QuoteKeyboard.hidePanels();
			}
		});
		
		menuHandle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handle toggles on menuOpen. Opening from here uses no zoom-up, so the sub
				// view holder stays where it is.
				if(!menuOpen){
					// open if not open already
					openMenu(false, null);
				}else{
					// close immediately
					if(autoCloseThread != null){
						// Interrupting the sleeping countdown ends it through its caught
						// InterruptedException, before it can post a second closeMenu.
						autoCloseThread.interrupt();
						autoCloseThread = null;
					}
					closeMenu();
				}
			}
		});
		
		homeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// return to home page
				showHome();
				
				// Going home also dismisses any PopupUtils popup and reports onMenuOpen to the
				// registered menu listener.
				PopupUtils.dismissPopup();
				
				if(sideMenuStateListener != null){
					sideMenuStateListener.onMenuOpen();
				}
			}
		});
		
		loginTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// open login page
				String wapLoginUrl = ApiManager.getInstance().getLoginUrl();
				// If the login URL is null or empty, the tap does nothing.
				if (wapLoginUrl == null || wapLoginUrl.length() <= 0) {
					return;
				}
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString("WEDVIEWURL_KEY", wapLoginUrl);
				bundle.putString("WEDVIEWTYPE_KEY", "WEDVIEWTYPE_KEY");
				intent.putExtras(bundle);
				intent.setClass(TabletMainActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		
		webImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the web and information icons act only when
				// PopupUtils.ensureLocationEnabled returns true.
				if (PopupUtils.ensureLocationEnabled(TabletMainActivity.this)) {
					AnalyticsManager.getInstance().trackEvent(
							"Home/Corp Site" + getLanguageTag(), null, null);
					String homePageUrl = ApiManager.getInstance()
							.getCiticHomePageUrl();
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putString("WEDVIEWURL_KEY", homePageUrl);
					intent.putExtras(bundle);
					intent.setClass(TabletMainActivity.this, WebActivity.class);
					startActivity(intent);
				}
			}
		});
		
		informationImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (PopupUtils.ensureLocationEnabled(TabletMainActivity.this)) {
					NoticeListFragment subFragment = new NoticeListFragment();
					// The notice list opens through the same openSubFragment path as a menu cell.
					// From home it therefore also triggers the menu slide-in.
					openSubFragment(subFragment);
				}
			}
		});
		
		sideMenu.setScrollViewOnTouchListener(new TabletItemSideMenu.OnScrollTouchListener() {
			
			@Override
			public void onScrolled() {
				// Scrolling the menu list resets the auto-close countdown, the same as a cell tap.
				resetAutoCloseCountdown();
			}
		});
		
		subViewTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is forwarded only while some caller has registered a TitleClickListener.
				if(titleClickListener != null){
					titleClickListener.onTitleClick();
				}
			}
		});
		
		// Permissions are checked from API 23 on. If any of the three is missing and the system
		// would not show a rationale for one of them, a tip dialog is shown first, and the request
		// starts when it is dismissed.
		if (Build.VERSION.SDK_INT >= 23) {
			if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED)
					|| (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED)
					|| (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED)) {
				if ((!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE))
						|| (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_PHONE_STATE))
						|| (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.ACCESS_FINE_LOCATION))) {
					// Captured because inside the dialog listener "this" is the listener, not the
					// activity.
					final Activity activity = this;
					DialogUtils.showAlert(this, 0, R.string.tips_write_storage_permission,
							R.string.common_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only one permission is requested from the dialog: the first
									// missing one in the order phone state (1111), storage (1113),
									// location (1112). onRequestPermissionsResult carries the
									// chain on from there.
									if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
											!= PackageManager.PERMISSION_GRANTED) {

										ActivityCompat.requestPermissions(activity,
												new String[]{
														Manifest.permission.READ_PHONE_STATE
												},
												1111);
									} else if (ActivityCompat.checkSelfPermission(activity, Manifest.permission
											.WRITE_EXTERNAL_STORAGE) != PackageManager
											.PERMISSION_GRANTED) {
										ActivityCompat.requestPermissions(activity,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												1113);
									} else {
										ActivityCompat.requestPermissions(activity,
												new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
												1112);
									}
								}
							}
					);

				}
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// A result for request 1111 chains straight into the storage request 1113, and 1113
			// into the location request 1112. Other request codes are ignored here.
			case 1111:
				// grantResults are not examined, so a denial still moves on to the next request.
				// For example, denying phone state still leads to the storage request and then the
				// location request.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1113);
				break;
			case 1113:
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1112);
				break;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Lets a recreated activity know whether a sub page was on screen when it went away.
		outState.putString("KEY_BUNDLE_CURRENT_PAGE", currentPage);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// When the activity comes back from being stopped, the upgrade check runs again, but only
		// after the location check returns true.
		if (PopupUtils.ensureLocationEnabled(this)) {
			refreshData();
		}
	}
	
	@Override
	protected void onResume() {
		// Each resume re-syncs the field with the static language. A later onLanguageClick then
		// compares against the language that was in force when the screen came back.
		currentLanguage = AppConfig.Language.currentLanguage;
		getCiticApplication().updateLanguage(this);

		// Without network the screen falls back to home, which removes any sub fragment.
		if(!PopupUtils.isNetworkAvailable(this)){
			showHome();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// These views are cleared after destruction. closeMenu and updateRmInfo test sideMenu for
		// null, so a close posted late or an enquiry result that arrives late returns without
		// touching views.
		menuViewHolder = null;
		sideMenu = null;
		subViewHolder = null;
		exitDialog = null;
		settingImg = null;
	}
	
	public void refreshData(){
		// A running check is cancelled, with interruption allowed, before a new one replaces it,
		// so only the newest check is tracked.
		if(loadTask != null){
			loadTask.cancel(true);
			loadTask = null;
		}
		
		// Every error in this check only triggers the location check and is reported as handled.
		// The empty hideProgressDialog override replaces the base class's hide step with nothing.
		loadTask = new CheckAndUpgradeTask(this, true){
			
			@Override
			protected boolean isErrorHandled(Exception e) {
				PopupUtils.ensureLocationEnabled(getActivity());
				
				return true;
			}
			
			@Override
			public void hideProgressDialog() {
			}
			
		};
		
		loadTask.execute();
	}
	
	public void setSettingClickListener(View.OnClickListener listener){
		// The setting icon has no click handling of its own; the behaviour comes entirely from the
		// listener passed in here.
		settingImg.setOnClickListener(listener);
	}
	
	private void fadeInMenu(){
		// The holder is made visible before fading from 0 to 1 so the fade shows. fadeOutMenu sets
		// INVISIBLE only at the end of its fade, and INVISIBLE keeps the holder's layout space.
		menuViewHolder.setVisibility(View.VISIBLE);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(menuViewHolder, "alpha", 0, 1);
		alphaAnimator.setDuration(500);
		alphaAnimator.start();
	}
	
	private void fadeOutMenu(){
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(menuViewHolder, "alpha", 1, 0);
		alphaAnimator.setDuration(500);
		alphaAnimator.addListener(new AnimatorEndListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				menuViewHolder.setVisibility(View.INVISIBLE);
			}
		});
		alphaAnimator.start();
	}

	private int indexOfFragment(BaseTabletFragment fragment) {
		// Compares the exact class name, so a subclass of a listed fragment gives -1.
		return fragmentClassNames.indexOf(fragment.getClass().getName());
	}
	
	public void openFragmentAt(int position) {
		// This lookup sits outside the try, so a position outside 0 to 9 throws
		// IndexOutOfBoundsException to the caller.
		String className = fragmentClassNames.get(position);
		
		BaseTabletFragment fragment = null;
		try {
			// Reflection needs a public no-argument constructor. Any failure, in lookup,
			// instantiation, the cast or openSubFragment itself, is only printed, and the
			// registration enquiry still runs.
			fragment = (BaseTabletFragment)Class.forName(className).newInstance();
			
			openSubFragment(fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		loadRegistrationInfo();
	}
	
	/**
	 * Maps a push name to a section. It only highlights that section's menu cell and sets its
	 * title; no fragment transaction is made here.
	 */
	public void openFragmentByName(String pushName){
		BaseTabletFragment fragment = null;
		int iconRes = 0;
		int titleRes = 0;
		if(pushName.equals("TabletPromotionsListFragment")){
			titleRes = R.string.home_menu_item_promotions;
			iconRes = R.drawable.tablet_section_icon_promotion;
			fragment = new PromotionListFragment();
		}else if(pushName.equals("TabletCardListFragment")){
			titleRes = R.string.home_menu_item_credit_card;
			iconRes = R.drawable.tablet_section_icon_card;
			fragment = new CardListFragment();
		}else if(pushName.equals("TabletLoanListFragment")){
			titleRes = R.string.person_loan_title;
			iconRes = R.drawable.tablet_section_icon_loan;
			fragment = new PersonalLoanListFragment();
		}else if(pushName.equals("TabletStockListFragment")){
			titleRes = R.string.home_menu_item_stock_info;
			iconRes = R.drawable.tablet_section_icon_stock;
			fragment = new StockTabsFragment();
		}else if(pushName.equals("TabletMortgageListFragment")){
			titleRes = R.string.home_menu_item_mortgage;
			iconRes = R.drawable.tablet_section_icon_mortgage;
			fragment = new MortgagePage();
		}else if(pushName.equals("TabletPreOrderListFragment")){
			titleRes = R.string.title_preorder_service;
			iconRes = R.drawable.tablet_section_icon_per_order;
			fragment = new PreOrderFragment();
		}else if(pushName.equals("TabletRateFragment")){
			titleRes = R.string.home_menu_item_rates;
			iconRes = R.drawable.tablet_section_icon_rate;
			fragment = new RateFragment();
		}else if(pushName.equals("TabletNoticeListFragment")){
			titleRes = R.string.title_notice2customers;
			iconRes = R.drawable.tablet_section_icon_info;
			fragment = new NoticeListFragment();
		}else if(pushName.equals("TabletBranchFragment")){
			titleRes = R.string.home_branch_network;
			iconRes = R.drawable.tablet_section_icon_location;
			fragment = new BranchFragment();
		}else if(pushName.equals("TabletContactUsFragment")){
			titleRes = R.string.home_contact_us;
			iconRes = R.drawable.tablet_section_icon_rm;
			fragment = new ContactUsFragment();
		}
		
		selectSideMenuItem(fragment);
		
		setTitle2(titleRes, iconRes);
	}
	
	public void openSubFragment(final BaseTabletFragment fragment){
		// set title
		int titleRes = 0;
		int iconRes = 0;
		// Each listed fragment type gets a fixed title string and section icon, the same pairs
		// that openFragmentByName uses.
		if(fragment instanceof PromotionListFragment){
			titleRes = R.string.home_menu_item_promotions;
			iconRes = R.drawable.tablet_section_icon_promotion;
		}else if(fragment instanceof CardListFragment){
			titleRes = R.string.home_menu_item_credit_card;
			iconRes = R.drawable.tablet_section_icon_card;
		}else if(fragment instanceof PersonalLoanListFragment){
			titleRes = R.string.person_loan_title;
			iconRes = R.drawable.tablet_section_icon_loan;
		}else if(fragment instanceof StockTabsFragment){
			// The stock title depends on the application's isUpdateEnabled flag: true gives
			// stock_hk_title, false gives stock_sh_title. restoreSectionTitle makes the same
			// choice.
			titleRes = getCiticApplication().isUpdateEnabled() ? R.string.stock_hk_title
					: R.string.stock_sh_title;
			iconRes = R.drawable.tablet_section_icon_stock;
		}else if(fragment instanceof MortgagePage){
			titleRes = R.string.home_menu_item_mortgage;
			iconRes = R.drawable.tablet_section_icon_mortgage;
		}else if(fragment instanceof PreOrderFragment){
			titleRes = R.string.title_preorder_service;
			iconRes = R.drawable.tablet_section_icon_per_order;
		}else if(fragment instanceof RateFragment){
			titleRes = R.string.home_menu_item_rates;
			iconRes = R.drawable.tablet_section_icon_rate;
		}else if(fragment instanceof NoticeListFragment){
			titleRes = R.string.title_notice2customers;
			iconRes = R.drawable.tablet_section_icon_info;
		}else if(fragment instanceof BranchFragment){
			titleRes = R.string.home_branch_network;
			iconRes = R.drawable.tablet_section_icon_location;
		}else if(fragment instanceof ContactUsFragment){
			titleRes = R.string.home_contact_us;
			iconRes = R.drawable.tablet_section_icon_rm;
		}
		setTitle2(titleRes, iconRes);
		
		// Opening from home takes two passes. This first pass hides home and starts the menu fade
		// and zoom-up slide. When the 500 ms slide ends, the listener marks the page as sub and
		// calls this method again, which then takes the else branch to attach the fragment. The
		// title is therefore set on both passes.
		if(currentPage != "KEY_SUB_FRAGMENT"){
			// fadeout original home fragment
			HomeFragment homeFragment = (HomeFragment)getSupportFragmentManager().findFragmentByTag("KEY_HOME_FRAGMENT");
			if(homeFragment != null){
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.hide(homeFragment);
				transaction.commit();
			}
			
			// fadein side menu
			fadeInMenu();
			
			// open side menu animation
			openMenu(true, new AnimatorEndListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// add sub fragment
					currentPage = "KEY_SUB_FRAGMENT";
					openSubFragment(fragment);
				}
			});
		}else{// update sub fragment
			// Highlights the cell that matches the fragment's class, so taps from the information
			// icon or by name stay in step with the menu.
			int index = indexOfFragment(fragment);
			sideMenu.selectCell(index);
			
			// set fragment to navigation fragment
			NavigationFragment navigationFragment = new NavigationFragment();
			navigationFragment.setRootFragment(fragment);
			
			HomeFragment homeFragment = (HomeFragment)getSupportFragmentManager().findFragmentByTag("KEY_HOME_FRAGMENT");
			BaseTabletFragment oldSubFragment = (BaseTabletFragment)getSupportFragmentManager().findFragmentByTag("KEY_SUB_FRAGMENT");
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The old sub page is removed and the new wrapper takes its place under the same tag,
			// so only the newest fragment carries "KEY_SUB_FRAGMENT". replace also drops anything
			// else in the sub view container.
			if(homeFragment != null){
				transaction.hide(homeFragment);
			}
			if(oldSubFragment != null){
				transaction.remove(oldSubFragment);
			}
			transaction.replace(R.id.TabletPageMain_subViewLayout, navigationFragment,
					"KEY_SUB_FRAGMENT");
			transaction.commit();
			
			currentPage = "KEY_SUB_FRAGMENT";
		}
	}
	
	public void showHome(){
		// Restores the setting, information and web icons and hides the home icon and login text,
		// the reverse of hideMainIcons.
		showMainIcons();
		
		HomeFragment homeFragment = (HomeFragment)getSupportFragmentManager().findFragmentByTag("KEY_HOME_FRAGMENT");
		BaseTabletFragment subFragment = (BaseTabletFragment)getSupportFragmentManager().findFragmentByTag("KEY_SUB_FRAGMENT");
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(homeFragment != null){
			transaction.show(homeFragment);
			// Home is reset every time it is brought back, not only when it was hidden.
			homeFragment.resetHomeView();
		}
		if(subFragment != null){
			transaction.remove(subFragment);
		}
		// commitAllowingStateLoss lets the switch go through even after the fragment manager has
		// saved state, e.g. when onResume calls this before super.onResume. The cost is that the
		// change is not recorded in that saved state.
		transaction.commitAllowingStateLoss();
		
		// Marked as home before the fade starts, so a back press from now on shows the exit
		// dialog.
		currentPage = "KEY_HOME_FRAGMENT";
		
		// Runs on every call, even when the menu is already hidden. The holder always ends
		// INVISIBLE at alpha 0.
		fadeOutMenu();
		
		AnalyticsManager.getInstance().trackView("Home" + getLanguageTag());
	}
	
	private void openMenu(boolean hasZoomUp, final AnimatorEndListener listener){
		hideMainIcons();
		
		// set init position
		sideMenu.setX(-sideMenu.getWidth());
		
		AnimatorSet set = new AnimatorSet();
		
		PropertyValuesHolder menuFrame = PropertyValuesHolder.ofFloat("x", 0);
		ObjectAnimator sideMenuAnimator = ObjectAnimator.ofPropertyValuesHolder(sideMenu, menuFrame);
		
		PropertyValuesHolder contentFrame = PropertyValuesHolder.ofFloat("x", sideMenu.getWidth());
		ObjectAnimator contentHolderAnimator = ObjectAnimator.ofPropertyValuesHolder(menuContentHolder, contentFrame);
		
		// With zoom-up, the sub view holder first jumps right by its own width from where it was,
		// then slides back to its original x alongside the menu. Only the first pass of
		// openSubFragment asks for this.
		if(hasZoomUp){
			float subViewHolderOriginX = subViewHolder.getX();
			subViewHolder.setX(subViewHolder.getWidth());
			PropertyValuesHolder subViewHolderFrame = PropertyValuesHolder.ofFloat("x", subViewHolderOriginX);
			ObjectAnimator subViewHolderAnimator = ObjectAnimator.ofPropertyValuesHolder(subViewHolder, subViewHolderFrame);
		
			set.playTogether(sideMenuAnimator, contentHolderAnimator, subViewHolderAnimator);
		}else{
			set.playTogether(sideMenuAnimator, contentHolderAnimator);
		}

		
		// The 500 ms duration applies to every animator in the set.
		set.setDuration(500);
		set.addListener(new AnimatorEndListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				
				// Listeners hear onMenuOpen as soon as the slide starts, but onMenuClose only
				// after a close finishes.
				if(sideMenuStateListener != null){
					sideMenuStateListener.onMenuOpen();
				}
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				menuArrow.setImageResource(R.drawable.tablet_menu_arrow_open);
				menuOpen = true;
				
				// The countdown is reset and any previous countdown thread is interrupted before a
				// new one starts, so only one thread counts at a time. The caller's listener runs
				// last; for openSubFragment it attaches the page.
				resetAutoCloseCountdown();
				
				// start count down to hide side menu
				if(autoCloseThread != null){
					autoCloseThread.interrupt();
					autoCloseThread = null;
				}
				
				autoCloseThread = new AutoCloseThread();
				autoCloseThread.start();
				
				if(listener != null){
					listener.onAnimationEnd(animation);
				}
			}
		});
		set.start();
		
		// The registration enquiry runs on every open, whether or not a sub page is being opened.
		loadRegistrationInfo();
	}
	/**
	 * Polls autoCloseCountdown every 500 ms until it drops to zero or below. A reset from the UI
	 * thread while it waits pushes the value back to 2000 and so lengthens the wait. If the value
	 * is already zero or below, the close is posted at once.
	 */
	private class AutoCloseThread extends Thread{
		@Override
		public void run() {
			try {
				while(autoCloseCountdown > 0){
					sleep(500);
					
					autoCloseCountdown -= 500;
				}
				
				// The animation must run on the main thread, so the close goes through the handler
				// instead of being called from this thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						closeMenu();
					}
				});
				
			} catch (InterruptedException e) {}
		}
	}
	
	private void closeMenu() {
		// Returns early once onDestroy has cleared sideMenu, so a close posted by a thread that is
		// still running does nothing.
		if(sideMenu == null || menuContentHolder == null || menuArrow == null) {
			return;
		}
		// Reverses openMenu: the menu goes back to minus its width and the content holder back to
		// x 0. The sub view holder is not animated.
		PropertyValuesHolder menuFrame = PropertyValuesHolder.ofFloat("x", -sideMenu.getWidth());
		ObjectAnimator sideMenuAnimator = ObjectAnimator.ofPropertyValuesHolder(sideMenu, menuFrame);
		
		PropertyValuesHolder contentFrame = PropertyValuesHolder.ofFloat("x", 0);
		ObjectAnimator contentHolderAnimator = ObjectAnimator.ofPropertyValuesHolder(menuContentHolder, contentFrame);
		
		AnimatorSet set = new AnimatorSet();
		set.playTogether(sideMenuAnimator, contentHolderAnimator);
		set.setDuration(500);
		set.addListener(new AnimatorEndListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				menuArrow.setImageResource(R.drawable.tablet_menu_arrow_close);
				menuOpen = false;
				
				if(sideMenuStateListener != null){
					sideMenuStateListener.onMenuClose();
				}
			}
		});
		set.start();
	}
	
	private void resetAutoCloseCountdown(){
		// 2000 ms means four 500 ms steps of AutoCloseThread before the menu closes, about two
		// seconds after the last activity.
		autoCloseCountdown = 2000;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count must be 0, so holding back down does not fire again. Back first
		// dismisses an open exit dialog, then goes from a sub page to home, and only on home asks
		// to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(exitDialog != null && exitDialog.isShowing()){
				exitDialog.dismiss();
			}else{
				// equals compares content, so a page value read back from the saved bundle still
				// matches.
				if("KEY_SUB_FRAGMENT".equals(currentPage)){
					// return on sub pages
					showHome();
				}else{
					// show exit dialog on home page
					exitDialog = new AlertDialog.Builder(this)
							.setTitle(null)
							.setMessage(R.string.tips_exit_tip)
							.setPositiveButton(R.string.common_confirm,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											getCiticApplication().exitApp();
										}
									})
							.setNegativeButton(R.string.common_cancel, null)
							.create();
					exitDialog.show();
					// The buttons are looked up after show, when the dialog has built them. params
					// is the positive button's own LayoutParams object, so giving it 500 px width
					// also widens that button. The same object is then set on the row's children
					// at indexes 1 and 3.
					Button left = exitDialog.getButton(DialogInterface.BUTTON_POSITIVE);
					LinearLayout linearLayout = (LinearLayout) left.getParent();
					linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					ViewGroup.LayoutParams params = left.getLayoutParams();
					params.width = 500;
					View view = linearLayout.getChildAt(1);
					view.setLayoutParams(params);
					view = linearLayout.getChildAt(3);
					view.setLayoutParams(params);
				}
			}
		}
		
		// true is returned for every key, so no key event reaches the default Activity handling
		// from here.
		return true;
	}
	
	public void hideMainIcons() {
		settingImg.setVisibility(View.GONE);
		informationImg.setVisibility(View.GONE);
		webImg.setVisibility(View.GONE);
		
		// Only the home icon and login text remain in the top bar while a sub page or the menu is
		// up. The login text is refreshed each time it appears.
		homeImg.setVisibility(View.VISIBLE);
		
		loginTxt.setVisibility(View.VISIBLE);
		loginTxt.resetText();
	}
	
	public void showMainIcons(){
		settingImg.setVisibility(View.VISIBLE);
		informationImg.setVisibility(View.VISIBLE);
		webImg.setVisibility(View.VISIBLE);
		
		homeImg.setVisibility(View.GONE);
		loginTxt.setVisibility(View.GONE);
	}
	
	public void showTopBarBlack(){
		// While this overlay is visible, a tap on it hides the quote keyboard panels, through the
		// listener set in onCreate.
		topBarBlackHolder.setVisibility(View.VISIBLE);
	}
	
	public void hideTopBarBlack(){
		topBarBlackHolder.setVisibility(View.GONE);
	}
	
	public View getPopupWindowHolder(){
		return popupWindowHolder;
	}
		
	public void setTitle2(int titleRes, int iconRes){
		// A plain title with no right-side indicator icon.
		setTitleWithIcons(titleRes, iconRes, 0);
	}
	
	public void setTitleWithIcons(int titleRes, int iconRes, int indicateIconRes){
		subViewTitle.setTextRes(titleRes);
		
		// iconRes must be a real drawable id. setCompoundDrawables uses bounds exactly as given,
		// so they are set to the drawable's minimum size first.
		Drawable leftIcon = getResources().getDrawable(iconRes);
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
		
		Drawable rightIcon = null;
		// An indicator id of 0 means no right-side icon.
		if(indicateIconRes != 0){
			rightIcon = getResources().getDrawable(indicateIconRes);
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
		}
		
		subViewTitle.setCompoundDrawables(leftIcon, null, rightIcon, null);
	}
	
	/**
	 * Puts back the stock section title (the market's name and the indicator of the market
	 * dialog) after a stock page has shown its own title.
	 */
	public void restoreSectionTitle(){
		// Uses the same market choice as openSubFragment, and adds the triangle indicator on the
		// right.
		setTitleWithIcons(getCiticApplication().isUpdateEnabled() ? R.string.stock_hk_title : R.string.stock_sh_title,
				R.drawable.tablet_section_icon_stock, R.drawable.tablet_interest_rate_btn_triangle);
	}
	
	public void setSubTitle(int titleRes, int iconRes){
		subViewDetailedTitle.setTextRes(titleRes);
		
		Drawable leftIcon = getResources().getDrawable(iconRes);
		leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
		
		// The detailed title carries only a left icon.
		subViewDetailedTitle.setCompoundDrawables(leftIcon, null, null, null);
	}
	
	public void showDetailedTitle(boolean show){
		// Exactly one of the two title views is visible after this call.
		if(show){
			subViewDetailedTitle.setVisibility(View.VISIBLE);
			subViewTitle.setVisibility(View.GONE);
		}else{
			subViewDetailedTitle.setVisibility(View.GONE);
			subViewTitle.setVisibility(View.VISIBLE);
		}
	}
	
	public void setBackClickListener(View.OnClickListener listener){
		// Registering a back handler also shows the button and sends onMenuClose to the menu
		// listener, although the menu itself is not moved.
		showBackButton();
		backImg.setOnClickListener(listener);
		
		if(sideMenuStateListener != null){
			sideMenuStateListener.onMenuClose();
		}
	}
	
	public void showBackButton(){
		backImg.setVisibility(View.VISIBLE);
	}
	
	public void hideBackButton(){
		backImg.setVisibility(View.GONE);
		// The listener is cleared together with hiding, so a hidden button keeps no old handler.
		backImg.setOnClickListener(null);
	}
	
	public void setSideMenuStateListener(SideMenuStateListener listener){
		// Holds a single listener; each call replaces the previous one.
		sideMenuStateListener = listener;
	}
	
	public interface SideMenuStateListener{
		public void onMenuOpen();
		public void onMenuClose();
	}
	
	public interface TitleClickListener{
		public void onTitleClick();
	}
	
	public NavigationFragment getSubFragment(){
		// The cast holds because openSubFragment always tags a NavigationFragment. The result is
		// null while home is showing or after showHome removed the sub page.
		return (NavigationFragment)getSupportFragmentManager().findFragmentByTag("KEY_SUB_FRAGMENT");
	}

	public void selectSideMenuItem(BaseTabletFragment fragment){
		// Finds the cell through the class-name list, so the fragment's exact class must be one of
		// the ten listed.
		sideMenu.selectCell(indexOfFragment(fragment));
	}
	
	public void loadRegistrationInfo() {
		// Each call creates a new task; the field keeps only the most recent one.
		enquiryTask = new CommonAsyncTask<Void, Void, EnquiryRegisterVO>(this, false){

			@Override
			protected void onResult(EnquiryRegisterVO result) {
				updateRmInfo(result);
			}

			@Override
			protected EnquiryRegisterVO runInBackground(Void param) throws ApiException, NetworkException {
				return fetchEnquiryRegister(param);
			}
			
			protected void updateRmInfo(EnquiryRegisterVO vo){
				// A null result, or a result that arrives after onDestroy cleared sideMenu,
				// changes nothing.
				if(vo == null || sideMenu == null){
					return;
				}
				
				// Only "Y" counts as registered and shows the RM name; any other value hides the
				// RM line.
				if(vo.getRegistered().equals("Y")){
					// only set rm if registered
					String rmStr = vo.getRmName();
					sideMenu.setRMTxt(rmStr);
				}else{
					sideMenu.hideRM();
				}
			}
			
			protected EnquiryRegisterVO fetchEnquiryRegister(Void param) throws ApiException, NetworkException{
				// The enquiry is keyed by this device's UUID.
				return ApiManager.getInstance().getEnquiryRegister(CiticUtil.getDeviceUuid(TabletMainActivity.this));
			}
		};
		
		enquiryTask.execute();
	}
	
	public String getLanguageTag(){
		// Suffix for analytics names: English gives "[EN]", TranditionalChinese gives "[TC]", and
		// any other language gives "[SC]".
		if (AppConfig.Language.currentLanguage == AppConfig.Language.English) {
			return "[EN]";
		} else if (AppConfig.Language.currentLanguage == AppConfig.Language.TranditionalChinese) {
			return "[TC]";
		} else {
			return "[SC]";
		}
	}
	
	public RelativeLayout getTopBarMenuHolder() {
		return topBarMenuHolder;
	}

	public void setTitleClickListener(TitleClickListener titleClickListener) {
		// Read by the title click handler set in onCreate; null turns title taps off.
		this.titleClickListener = titleClickListener;
	}
	
}
