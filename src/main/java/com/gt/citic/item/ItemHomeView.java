/*
 * Builds the home screen by inflating a layout into this LinearLayout and wiring its sub-views to
 * click and animation callbacks: the index ticker, the flipping carousel, the promotion banner,
 * the satellite contact menu and the login button layer. Each selection opens a page in the
 * GlobalTabContainerFragment or loads a web URL there. Opening a page goes through
 * openPageWithArgs, which sets the shared Flags.isAnimating, hides the home content and animates
 * the login button layer away. The page is launched only when that animation reports it has
 * finished, and backToHome reverses these steps. Promotion database reads and stock quote requests
 * run in CommonAsyncTask's runInBackground step, and their results are used in onResult.
 * setGlobalContainerFragment must be called before any click, menu callback or delayed runnable
 * that uses globalContainer runs.
 */
package com.gt.citic.item;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.Flags;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.api.ApiManager;
import com.gt.citic.data.DbReader;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.fragment.GlobalTabContainerFragment;
import com.gt.citic.branch.map.BranchFragment;
import com.gt.citic.contactus.ContactUsFragment;
import com.gt.citic.creditcard.CreditCardFragment;
import com.gt.citic.personalloan.PersonLoanFragment;
import com.gt.citic.mortgage.MortgageFragment;
import com.gt.citic.ui.preorder.PreOrderServiceFragment;
import com.gt.citic.promotion.PromotionDetailFragment;
import com.gt.citic.promotion.PromotionListPage;
import com.gt.citic.rate.RateInfoPage;
import com.gt.citic.e.stock.StockInfoFragment;
import com.gt.citic.e.stock.StockQuoteDetailFragment;
import com.gt.citic.pojo.api.QuoteVO;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.app.cache.CacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import lib.gt.anim.FlipAnimation;
import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhImageButton;

/**
 * Registers itself as the click listener for the login button layer, the branch network layout and
 * the token layout; onClick tells them apart by comparing view ids.
 */
public class ItemHomeView extends LinearLayout implements OnClickListener {
	private final String logTag = "ItemHomeView";
	private RelativeLayout root;
	private LinearLayout iconBar;
	private ImageView placeHolder;
	private ItemHSIView hsiView;
	private ItemFlippingView flippingView;
	private ItemBanner banner;
	private SatelliteMenu satelliteMenu;
	private ItemLoginButtonLayer loginButtonLayer;
	/**
	 * True while the home content is shown; hideContent and showContent set it, and
	 * isContentVisible reads it.
	 */
	private boolean visible;
	private LinearLayout branchNetworkLayout;
	private OhImageButton branchNetworkBtn;
	private LinearLayout citicTokenLayout;
	private OhImageButton citicTokenText;

	private ImageView contactUsImg;
	private OhImageButton contactUsTxt;

	private GlobalTabContainerFragment globalContainer;
	private OhImageButton branchNetworkTxt;
	private OhImageButton callUsTxt;
	private OhImageButton smeTxt;

	/**
	 * These five fields are filled by loadPromotion in the banner task's background step and read
	 * in its onResult. Each run replaces all of them, so a later banner click overwrites the
	 * results of an earlier one.
	 */
	private PromotionVO promotion;
	private List<PromotionDetailVO> promotionDetails;
	private Map<String, List<PromotionSubtitleVO>> subtitleMap;
	private Map<String, List<PromotionTermVO>> termMap;
	private Map<String, List<PromotionApplyVO>> applyMap;
	/**
	 * Replaced with a new dialog on every tap of the stock code text.
	 */
	private KeyboardDialog stockCodeDialog;

	/**
	 * Full-screen overlay shown while the satellite menu is open; it carries the top half of the
	 * shadow image set in the delayed runnable at the end of init.
	 */
	private RelativeLayout hideRl;
	private BroadcastReceiver dataReceiver;
	private IntentFilter intentFilter;
	/**
	 * Class name of the page last opened through openPageWithArgs. backToHome clears it, and
	 * reportLoginEvent uses it to pick the analytics screen name.
	 */
	private String currentPageName;

	/**
	 * init runs during inflation, while globalContainer is still null, so init touches
	 * globalContainer only inside listeners and delayed runnables.
	 */
	public ItemHomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		visible = true;
		// Inflates with this view as the parent, so every findViewById below depends on page_home
		// containing these ids with matching view types.
		LayoutInflater.from(getContext()).inflate(R.layout.page_home, this);
		placeHolder = (ImageView) findViewById(R.id.place_holder);
		root = (RelativeLayout) findViewById(R.id.root);
		iconBar = (LinearLayout) findViewById(R.id.icon_bar);
		hsiView = (ItemHSIView) findViewById(R.id.page_home_hsi);
		flippingView = (ItemFlippingView) findViewById(R.id.page_home_flipping_view);
		banner = (ItemBanner) findViewById(R.id.page_home_banner);
		satelliteMenu = (SatelliteMenu) findViewById(R.id.page_home_contact_us_btn);
		branchNetworkLayout = (LinearLayout) findViewById(R.id.page_home_branch_network);
		branchNetworkBtn = (OhImageButton) findViewById(R.id.page_home_branch_network_btn);
		citicTokenLayout = (LinearLayout) findViewById(R.id.page_home_citic_token);

		citicTokenText = (OhImageButton) findViewById(R.id.page_home_citic_token_text);
		SpannableString spanString = new SpannableString(getContext().getString(R.string.home_citic_token));
		citicTokenText.getTextView().setText(spanString);
		contactUsImg = (ImageView) findViewById(R.id.page_home_contact_us_img);
		contactUsTxt = (OhImageButton) findViewById(R.id.page_home_contact_us_Txt);
		branchNetworkTxt = (OhImageButton) findViewById(R.id.page_home_icon_branch_network_txt);
		callUsTxt = (OhImageButton) findViewById(R.id.page_home_icon_call_us_txt);
		smeTxt = (OhImageButton) findViewById(R.id.page_home_icon_sme_txt);

		loginButtonLayer = (ItemLoginButtonLayer) findViewById(R.id.page_home_login_btn);
		loginButtonLayer.setOnClickListener(this);
		branchNetworkLayout.setOnClickListener(this);
		citicTokenLayout.setOnClickListener(this);
		// Declared final because the onItemsLayout listener captures it. The item ids 0, 1 and 2
		// must match the switch in eventOccured and the label positioning in onItemsLayout.
		final List<SatelliteMenuItem> satelliteItems = new ArrayList<SatelliteMenuItem>();

		satelliteMenu.setMainImage(R.drawable.icon_contact_us);
		hideRl = (RelativeLayout) findViewById(R.id.page_home_hideRl);
		// Swallows clicks so the views below the overlay are not reachable
		hideRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
		// Item 0 opens the contact page, item 1 opens the branch page and item 2 loads the SME
		// URL.
		satelliteItems.add(new SatelliteMenuItem(0, R.drawable.icon_contact_us_info, R.string.home_contact_us));
		satelliteItems.add(new SatelliteMenuItem(1, R.drawable.icon_contact_us_branch, R.string.home_branch_network));
		satelliteItems.add(new SatelliteMenuItem(2, R.drawable.icon_contact_us_sme_centre, R.string.home_contact_us));
		satelliteMenu.addItems(satelliteItems);
		satelliteMenu.setImageMainListener(new SatelliteMenu.ImageMainListener() {

			@Override
			public void onMainImageClick(boolean isOpen) {
				// When isOpen is false, the click is treated as opening the menu: it shows the
				// reversed icon, white label text and both shadow overlays. Otherwise it restores
				// the normal icon, black text and hidden overlays.
				if (!isOpen) {
					satelliteMenu.setMainImage(R.drawable.icon_contact_us_rev);
					contactUsTxt.getTextView().setTextColor(getResources().getColor(R.color.white));
					hideRl.setVisibility(View.VISIBLE);
					globalContainer.getTabActivity().getHeaderView().getHidleRl().setVisibility(View.VISIBLE);
				} else {
					satelliteMenu.setMainImage(R.drawable.icon_contact_us);
					contactUsTxt.getTextView().setTextColor(getResources().getColor(R.color.black));
					hideRl.setVisibility(View.GONE);
					globalContainer.getTabActivity().getHeaderView().getHidleRl().setVisibility(View.GONE);
				}
			}

		});
		satelliteMenu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {

			@Override
			public void eventOccured(int id) {
				// First undoes everything the open state set, then dispatches on the item id. Each
				// branch acts only when the network is available, and an unknown id only resets
				// the view.
				contactUsTxt.getTextView().setTextColor(getResources().getColor(R.color.black));
				hideRl.setVisibility(View.GONE);
				branchNetworkTxt.setVisibility(View.GONE);
				callUsTxt.setVisibility(View.GONE);
				smeTxt.setVisibility(View.GONE);
				globalContainer.getTabActivity().getHeaderView().getHidleRl().setVisibility(View.GONE);
				switch (id) {
				case 0:
					if (globalContainer.isNetworkAvailable())
						openPage(ContactUsFragment.class);
					break;
				case 1:
					if (globalContainer.isNetworkAvailable())
						openPage(BranchFragment.class);
					break;
				case 2:
					if (globalContainer.isNetworkAvailable()) {
						String url = ApiManager.getInstance().getSmeUrl();
						globalContainer.loadUrl(url, true);
					}
					break;
				}
				// Restores the main icon 500 ms later rather than at once. new Handler() binds to
				// the looper of the thread running this callback.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						satelliteMenu.setMainImage(R.drawable.icon_contact_us);
					}

				}, 500);
			}
		});
		satelliteMenu.setAnimationListener(new SatelliteMenu.SatelliteAnimationListener() {

			@Override
			public void onItemsLayout() {
				// Places each label centred under its item: x = menu left + item left + half the
				// item width − half the label width, and y = menu top + item top + item height.
				// For id 1, with menu left 100, item left 40, item width 60 and label width 80, x
				// = 100 + 40 + 30 − 40 = 130.
				for (int i = 0; i < satelliteItems.size(); i++) {
					// Relies on the menu tagging each item view with its list index.
					View v = satelliteMenu.findViewWithTag(i);
					if (satelliteItems.get(i).getId() == 0) {
						PopupUtils.setViewMargins(callUsTxt, satelliteMenu.getLeft() + v.getMeasuredWidth() / 2 - callUsTxt.getMeasuredWidth() / 2, satelliteMenu.getTop() + v.getTop() + v.getMeasuredHeight());
					} else if (satelliteItems.get(i).getId() == 1) {
						PopupUtils.setViewMargins(branchNetworkTxt, satelliteMenu.getLeft() + v.getLeft() + v.getMeasuredWidth() / 2 - branchNetworkTxt.getMeasuredWidth() / 2, satelliteMenu.getTop() + v.getTop() + v.getMeasuredHeight());
					} else if (satelliteItems.get(i).getId() == 2) {
						PopupUtils.setViewMargins(smeTxt, satelliteMenu.getLeft() + v.getLeft() + v.getMeasuredWidth() / 2 - smeTxt.getMeasuredWidth() / 2, satelliteMenu.getTop() + v.getTop() + v.getMeasuredHeight());
					}

				}
			}

			@Override
			public void onAnimationEnd() {
				// When the menu is closed the labels are hidden at once; when it is open they are
				// shown and faded from alpha 0 to 1 over 2000 ms, after the menu's own animation
				// has ended.
				if (!satelliteMenu.isOpened()) {
					branchNetworkTxt.setVisibility(View.GONE);
					callUsTxt.setVisibility(View.GONE);
					smeTxt.setVisibility(View.GONE);
				} else {
					callUsTxt.setVisibility(View.VISIBLE);
					branchNetworkTxt.setVisibility(View.VISIBLE);
					smeTxt.setVisibility(View.VISIBLE);
					ObjectAnimator.ofFloat(callUsTxt, "alpha", 0f, 1f).setDuration(2000).start();
					ObjectAnimator.ofFloat(branchNetworkTxt, "alpha", 0f, 1f).setDuration(2000).start();
					ObjectAnimator.ofFloat(smeTxt, "alpha", 0f, 1f).setDuration(2000).start();
				}
			}

		});
		flippingView.setFlippingViewListener(new ItemFlippingView.FlippingViewListener() {

			@Override
			public void onSizeChanged2(int w, int h, int top, int left) {
				// The centre comes from the global visible rect's size. For a rect from (0,100) to
				// (600,500) with top 100, centerW is 300 and centerH is 200, so the login anchor
				// becomes (300,300) and the carousel centre (300,200).
				Rect mFlippingView = new Rect();
				flippingView.getGlobalVisibleRect(mFlippingView);
				Log.i(logTag, "mFlippingView>>" + mFlippingView + ",top>>" + top + ",left>>" + left);
				int centerW = (mFlippingView.right - mFlippingView.left) / 2;
				int centerH = (mFlippingView.bottom - mFlippingView.top) / 2;

				// The flipping view's top is added to the login button's vertical centre as a
				// vertical offset.
				loginButtonLayer.setAnchorPosition(centerW, centerH + top);
				flippingView.setCenter(centerW, centerH);

			}

			@Override
			public void onItemSelected(int index) {
				// Goes through the TabActivity's content fragment rather than globalContainer, so
				// getContext() must be a TabActivity. Indexes 0 to 6 map to pages, and any other
				// index does nothing.
				if (((TabActivity) getContext()).getContentFragment().isNetworkAvailable()) {
					if (index == 0) {
						((TabActivity) getContext()).getContentFragment().openFragment(RateInfoPage.class);
					} else if (index == 1) {
						((TabActivity) getContext()).getContentFragment().openFragment(PreOrderServiceFragment.class);
					} else if (index == 2) {
						((TabActivity) getContext()).getContentFragment().openFragment(CreditCardFragment.class);
					} else if (index == 3) {
						((TabActivity) getContext()).getContentFragment().openFragment(MortgageFragment.class);
					} else if (index == 4) {
						((TabActivity) getContext()).getContentFragment().openFragment(StockInfoFragment.class);
					} else if (index == 5) {
						((TabActivity) getContext()).getContentFragment().openFragment(PersonLoanFragment.class);
					} else if (index == 6) {
						// Index 6 reads the promotion list from the database in the background
						// step, then opens the list page with it in onResult.
						new CommonAsyncTask<Void, Void, Void>((Activity) getContext(), false) {
							List<PromotionVO> promotionList;
							Hashtable<String, Object> args;

							@Override
							protected Void runInBackground(Void input) {
								promotionList = DbReader.getInstance().getPromotions();
								args = new Hashtable<String, Object>();
								return null;
							}

							@Override
							protected void onResult(Void output) {
								args.put("KEY_PROMOTIONS_LIST", promotionList);
								((TabActivity) getActivity()).getContentFragment().openFragmentWithArgs(PromotionListPage.class, args);
							}
						}.execute();
					}
				}
			}
		});
		// First banner load. It runs again on the database-updated broadcast, in backToHome and
		// through reloadBanner.
		banner.loadPromotion();
		banner.setOnBannerClickListener(new ItemBanner.OnBannerClickListener() {

			@Override
			public void onBannerClick(String id) {
				// The event is tracked before the network check, so it is recorded even when
				// offline.
				AnalyticsManager.getInstance().trackEvent("Home/Promotion banner" + globalContainer.getTabActivity().getLanguageTag(), null, null);
				if (globalContainer.isNetworkAvailable())
					new CommonAsyncTask<Void, Void, Void>(globalContainer.getTabActivity()) {

						@Override
						protected Void runInBackground(Void v) {
							// Reads the id from the banner when the task runs, not the id passed
							// to onBannerClick.
							loadPromotion(banner.getmPromotionId());
							return null;
						}

						@Override
						protected void onResult(Void v) {
							// Each value is added only when non-null because Hashtable.put throws
							// on null values; the detail page receives only the keys that are
							// present.
							Hashtable<String, Object> args = new Hashtable<String, Object>();
							if (promotion != null) {
								args.put("KEY_PROMOTIONS", promotion);
							}

							if (promotionDetails != null) {
								args.put("KEY_PROMOTION_DETAIL_LIST", promotionDetails);
							}

							if (subtitleMap != null) {
								args.put("KEY_SUB_TITLE_MAP", subtitleMap);
							}

							if (termMap != null) {
								args.put("KEY_TERM_MAP", termMap);
							}
							if (applyMap != null) {
								args.put("KEY_APPLY_MAP", applyMap);
							}

							// Does nothing if Flags.isAnimating is already set, so a click during
							// a page transition is dropped.
							openPageWithArgs(PromotionDetailFragment.class, args);
						}

					}.execute();
			}
		});
		hsiView.getStockCodeTV().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String currentCode = hsiView.getStockCodeTV().getText().toString();
				stockCodeDialog = new KeyboardDialog(getContext(), AppConfig.OrderField.STOCK_CODE.toString(), null, true );
				stockCodeDialog.setOnFinishListener(new KeyboardDialog.OnFinishListener() {

					@Override
					public void onFinish(KeyboardDialog dialog) {
						String newCode = CiticUtil.padToFiveDigits(stockCodeDialog.getText());
						// A blank code after padding sends no request.
						if (!"".equals(newCode.trim())) {
							loadStockQuote(newCode);
						}

					}
				});
				stockCodeDialog.show();

			}
		});
		// Reloads the banner when a "BROAD_DATABASE_UPDATED" broadcast arrives. It is active only
		// between registerDataReceiver and unregisterDataReceiver.
		dataReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i("refreshData", "onReceive =========== ");
				banner.loadPromotion();
			}
		};
		intentFilter = new IntentFilter();
		intentFilter.addAction("BROAD_DATABASE_UPDATED");
		placeHolder.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Removes itself on the first pre-draw, so the margins are computed once, after
				// layout has given real screen positions.
				placeHolder.getViewTreeObserver().removeOnPreDrawListener(this);
				int[] contactUsImgLocation = new int[2];
				contactUsImg.getLocationOnScreen(contactUsImgLocation);
				int[] placeHolderLocation = new int[2];
				placeHolder.getLocationOnScreen(placeHolderLocation);
				// For an image at (50,900), a placeholder at (0,800) with height 40 and an image
				// height of 60: left = 50, top = 900 − 800 − 40 = 60, bottom = 120. These become
				// the placeholder's left and top margins.
				int left = contactUsImgLocation[0] - placeHolderLocation[0];
				int top = contactUsImgLocation[1] - placeHolderLocation[1] - placeHolder.getMeasuredHeight();
				int bottom = top + contactUsImg.getMeasuredHeight();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) placeHolder.getLayoutParams();
				params.setMargins(left, bottom, 0, 0);
				// Returning false cancels this draw pass, so the frame is drawn again with the new
				// margins.
				return false;
			}

		});
		// Splits the shadow image between this view's overlay and the tab bar's overlay
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs 1000 ms after init, by which time setGlobalContainerFragment must have been
				// called. A header height of 0 (not laid out yet) falls back to 200 px.
				int bottomBarH = globalContainer.getTabActivity().getContentFragment().getHeaderView().getHeight();
				if (bottomBarH <= 0) {
					bottomBarH = 200;
				}
				WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				int width = manager.getDefaultDisplay().getWidth();
				int height = manager.getDefaultDisplay().getHeight();
				// The shadow is stretched to the screen size and cut in two: the top slice is
				// height − bottomBarH tall, and the bottom slice is bottomBarH tall. On a
				// 1080x1920 screen with a 200 px bar, the slices are 1080x1720 and 1080x200
				// starting at y 1720. bottomBarH must be smaller than the screen height, or
				// createBitmap throws.
				Bitmap bgBitmap = PopupUtils.resizeBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.shadow_02)).getBitmap(), width, height);
				BitmapDrawable topBitmapDrawable = new BitmapDrawable(Bitmap.createBitmap(bgBitmap, 0, 0, width, height - bottomBarH, null, true));
				BitmapDrawable botBitmapDrawable = new BitmapDrawable(Bitmap.createBitmap(bgBitmap, 0, height - bottomBarH, width, bottomBarH, null, true));
				// setBackground exists only from API 16, so older devices use
				// setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT < 16) {
					hideRl.setBackgroundDrawable(topBitmapDrawable);
					globalContainer.getTabActivity().getHeaderView().getHidleRl().setBackgroundDrawable(botBitmapDrawable);
				} else {
					hideRl.setBackground(topBitmapDrawable);
					globalContainer.getTabActivity().getHeaderView().getHidleRl().setBackground(botBitmapDrawable);
				}
			}

		}, 1000);
	}

	/**
	 * Runs in the background step of the banner task. It reads the promotion and its details,
	 * then, for each detail, the subtitles, terms and apply entries keyed by detail id. A repeated
	 * id overwrites the earlier entry, and an empty detail list leaves three empty but non-null
	 * maps.
	 */
	private void loadPromotion(String id) {

		promotion = DbReader.getInstance().getPromotionById(id);
		promotionDetails = DbReader.getInstance().getPromotionDetails(id);
		subtitleMap = new HashMap<String, List<PromotionSubtitleVO>>();
		termMap = new HashMap<String, List<PromotionTermVO>>();
		applyMap = new HashMap<String, List<PromotionApplyVO>>();
		for (PromotionDetailVO detail : promotionDetails) {
			List<PromotionSubtitleVO> subtitles = DbReader.getInstance().getPromotionSubtitles(detail.getId());
			subtitleMap.put(detail.getId(), subtitles);
			List<PromotionTermVO> terms = DbReader.getInstance().getPromotionTerms(detail.getId());
			termMap.put(detail.getId(), terms);
			List<PromotionApplyVO> applys = DbReader.getInstance().getPromotionApplies(detail.getId());
			applyMap.put(detail.getId(), applys);
		}

	}

	public void flipLoginButtonIn() {
		if (loginButtonLayer != null) {
			// Rotates about the layer's centre from −90° to 0° over 500 ms; setFillAfter keeps the
			// final angle. Before layout the width and height are 0, so the pivot is (0,0).
			final int centerX = loginButtonLayer.getWidth() / 2;
			final int centerY = loginButtonLayer.getHeight() / 2;
			FlipAnimation flipAnimation = new FlipAnimation(-90f, 00f, centerX, centerY, 310.0f, false);
			flipAnimation.setDuration(500);
			flipAnimation.setFillAfter(true);
			flipAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Ending the flip clears the shared animation flag and tells the tab activity
					// the home screen is showing.
					Flags.isAnimating = false;
					globalContainer.getTabActivity().onHomeShown();
				}
			});
			loginButtonLayer.startAnimation(flipAnimation);
		}
	}

	public void setGlobalContainerFragment(GlobalTabContainerFragment f) {
		globalContainer = f;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == loginButtonLayer.getLoginButton().getId()) {
			if (globalContainer.isNetworkAvailable()) {
				String log_in = ApiManager.getInstance().getLoginUrl();
				globalContainer.loadUrl(log_in, true);
				reportLoginEvent();
			}
		} else if (v.getId() == branchNetworkLayout.getId()) {
			if (globalContainer.isNetworkAvailable()) {
				String url = ApiManager.getInstance().getMarketInfoUrl();
				Log.v("KK", "webUrl>>>>>>>>" + url);
				globalContainer.loadUrl(url, true);
			}
		} else if (v.getId() == citicTokenLayout.getId()) {
			String packageName = "com.citic.token";
			PackageManager manager = getContext().getPackageManager();
			Intent i = manager.getLaunchIntentForPackage(packageName);
			if (i != null) {
				// NEW_TASK lets the launch succeed even from a context that is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(i);
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + packageName)); // 根据包名打开对应的GOOGLE MARKET页面
					getContext().startActivity(intent);
				} catch (android.content.ActivityNotFoundException anfe) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
					getContext().startActivity(intent);
				}
			}
		}
	}

	private void reportLoginEvent() {
		// Starts with "Home/Login", which is kept when currentPageName is null, empty or matches
		// no listed page. For example, after BranchFragment was opened, the event becomes "Branch
		// Network/Login" plus the language tag.
		String screenName = "Home/Login";
		if (currentPageName != null && !currentPageName.equals("")) {
			if (currentPageName.equals(BranchFragment.class.getName())) {
				screenName = "Branch Network/Login";
			} else if (currentPageName.equals(ContactUsFragment.class.getName())) {
				screenName = "Contact Us/Login";
			} else if (currentPageName.equals(PreOrderServiceFragment.class.getName())) {
				screenName = "Pre-order/Login";
			} else if (currentPageName.equals(StockInfoFragment.class.getName())) {
				screenName = "Stock info/Login";
			} else if (currentPageName.equals(PromotionListPage.class.getName())) {
				screenName = "Promotion/Login";
			} else if (currentPageName.equals(PersonLoanFragment.class.getName())) {
				screenName = "Personal Loan/Login";
			} else if (currentPageName.equals(CreditCardFragment.class.getName())) {
				screenName = "Credit Card/Login";
			} else if (currentPageName.equals(MortgageFragment.class.getName())) {
				screenName = "Mortgage/Login";
			} else if (currentPageName.equals(RateInfoPage.class.getName())) {
				screenName = "Rate/Login";
			}
		}
		if (screenName != null) {
			AnalyticsManager.getInstance().trackEvent(screenName + globalContainer.getTabActivity().getLanguageTag(), null, null);
		}
	}

	public void openPage(final Class<? extends BaseTabFragment> pageClass) {
		openPageWithArgs(pageClass, null);
	}

	@SuppressWarnings("unchecked")
	public void openPageWithArgs(final Class<? extends BaseTabFragment> pageClass, final Hashtable<String, Object> args) {
		// Ignored while the layer or container is null or Flags.isAnimating is set, which keeps
		// repeated taps from starting a second transition. In this file, the flag is cleared only
		// by the flip-in animation end and by the listener set in backToHome.
		if (loginButtonLayer != null && globalContainer != null && !Flags.isAnimating) {
			Flags.isAnimating = true;
			currentPageName = pageClass.getName();
			// The page is launched only after the layer's animation finishes, not when this method
			// returns.
			loginButtonLayer.setAnimationListener(new ItemLoginButtonLayer.AnimationStateListener() {

				@Override
				public void onAnimationFinished(int iconNumber) {
					if (args == null) {
						launchPage(pageClass);
					} else {
						launchPageWithArgs(pageClass, args);
					}
				}
			});
			// The navigation is hidden only for ContactUsFragment.
			hideContent(pageClass.equals(ContactUsFragment.class) ? true : false);
			// The layer starts animating 600 ms later, after hideContent has started hiding the
			// home views.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					if (loginButtonLayer != null) {
						loginButtonLayer.animateTo(false);
					}
				}
			}, 600);
		}
	}

	private void launchPage(Class<? extends BaseTabFragment> pageClass) {
		launchPageWithArgs(pageClass, null);
	}

	@SuppressWarnings("unchecked")
	private void launchPageWithArgs(Class<? extends BaseTabFragment> pageClass, Hashtable<String, Object> args) {
		// Plays the flip and shows the container, then passes the class name, package name and
		// class. A null args value selects openPage, and a non-null one selects openPageWithData.
		if (pageClass != null && globalContainer != null) {
			globalContainer.playFlipIn();
			globalContainer.showContainer();
			if (args == null) {
				globalContainer.openPage(pageClass.getName(), pageClass.getPackage().getName(), pageClass);
			} else {
				globalContainer.openPageWithData(pageClass.getName(), pageClass.getPackage().getName(), pageClass, args);
			}
		}
	}

	public void backToHome() {
		// Clears currentPageName so later login events report "Home/Login". The flag is cleared
		// only when the layer finishes returning to its anchor.
		globalContainer.resetWebPage(false);
		currentPageName = null;
		if (loginButtonLayer != null && globalContainer != null) {
			Flags.isAnimating = true;
			loginButtonLayer.setAnimationListener(new ItemLoginButtonLayer.AnimationStateListener() {

				@Override
				public void onAnimationFinished(int iconNumber) {
					Flags.isAnimating = false;
				}
			});
			loginButtonLayer.returnToAnchor();
			globalContainer.hideContainer();
			showContent();
		}

		reloadBanner();
	}

	private void setButtonsVisbility(int visbility) {
		// Each view is null-checked. hideContent passes INVISIBLE, which keeps the views' layout
		// space, unlike GONE.
		if (satelliteMenu != null)
			satelliteMenu.setVisibility(visbility);
		if (branchNetworkBtn != null)
			branchNetworkBtn.setVisibility(visbility);
		if (contactUsTxt != null)
			contactUsTxt.setVisibility(visbility);
		if (iconBar != null) {
			iconBar.setVisibility(visbility);
		}
	}

	public void setLoginButtonVisbility(boolean v) {
		if (v) {
			loginButtonLayer.showLoginButton();

		} else {
			loginButtonLayer.hideLoginButton();
		}
	}

	public void reloadBanner() {
		if (banner != null) {
			banner.loadPromotion();
		}
	}

	public void hideContent(boolean isHideNavi) {
		// isHideNavi is passed to updateHeader; openPageWithArgs sets it to true only for
		// ContactUsFragment.
		visible = false;
		hsiView.hideView();
		banner.slideOut();
		flippingView.hideCarousel();
		globalContainer.updateHeader(isHideNavi);
		setButtonsVisbility(View.INVISIBLE);
	}

	public void showContent() {
		visible = true;
		hsiView.showView();
		banner.slideIn();
		flippingView.showCarousel();
		// Rebuilds the header with initHeader and then calls toggleHeader, in that order.
		globalContainer.initHeader();
		globalContainer.toggleHeader();
		setButtonsVisbility(View.VISIBLE);
	}

	public boolean isContentVisible() {
		return visible;
	}

	public void registerDataReceiver() {
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it. unregisterDataReceiver without a prior register throws
		// IllegalArgumentException.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			getContext().registerReceiver(dataReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(dataReceiver, intentFilter);
		}
	}

	public void unregisterDataReceiver() {
		getContext().unregisterReceiver(dataReceiver);

	}

	public void refreshViews() {
		// Each part is refreshed only if present. The carousel's button animations are stopped and
		// the login layer is reset, and then every label re-reads its text through resetText.
		if (hsiView != null) {
			hsiView.refreshView();
		}
		if (banner != null) {
			banner.refresh();
		}
		if (flippingView != null) {
			flippingView.stopButtonAnimations();
		}
		if (loginButtonLayer != null) {
			loginButtonLayer.resetButton();
		}
		refreshButtonTexts();
	}

	private void refreshButtonTexts() {
		if (contactUsTxt != null)
			contactUsTxt.resetText();
		if (branchNetworkBtn != null)
			branchNetworkBtn.resetText();
		if (citicTokenText != null)
			citicTokenText.resetText();
		if (branchNetworkTxt != null)
			branchNetworkTxt.resetText();
		if (callUsTxt != null)
			callUsTxt.resetText();
		if (smeTxt != null)
			smeTxt.resetText();
	}

	public ItemHSIView getmHSIView() {
		return hsiView;
	}

	private void loadStockQuote(final String stockCode) {
		// The background step returns [quote, chart] when the quote has no error code, and [quote]
		// otherwise, where the quote may be null. onResult casts the result back and passes it to
		// showQuote.
		new CommonAsyncTask<Void, Void, Object>((Activity) getContext()) {

			@Override
			protected Object runInBackground(Void input) throws ApiException2 {
				return fetchQuote(input);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onResult(Object output) {
				showQuote((ArrayList<Object>) output);
			}

			protected void showQuote(ArrayList<Object> quoteData) {
				// A null quote from the API is stored as the first element and is treated as
				// "no result".
				QuoteVO quote = (QuoteVO) quoteData.get(0);
				// A null quote or error code "105" shows the no-result alert. Any other error code
				// leaves a one-element list, so nothing is shown.
				if (quote == null || (quote.getErrorCode() != null && quote.getErrorCode().equals("105"))) {
					DialogUtils.showAlert(getActivity(), 0, R.string.stock_quote_no_result, R.string.common_ok, null);
				} else {
					// The detail page needs the chart, so it is opened only when the chart element
					// is present. The arguments include the "home" marker.
					if (quoteData.size() > 1) {
						Bitmap chart = (Bitmap) quoteData.get(1);
						Hashtable<String, Object> args = new Hashtable<String, Object>();
						args.put("QUOTE_STOCK_DATA", quote);
						args.put("QUOTE_STOCK_CHAR", chart);
						args.put("QUOTE_STOCK_CODE", stockCode);
						args.put("QUOTE_STOCK_HOME", "home");
						openPageWithArgs(StockQuoteDetailFragment.class, args);
						AnalyticsManager.getInstance().trackEvent("Home/Get Quote:stock code", "code:" + stockCode + globalContainer.getTabActivity().getLanguageTag(), null);
					}
				}
			}

			protected ArrayList<Object> fetchQuote(Void input) throws ApiException2 {
				ArrayList<Object> quoteData = new ArrayList<Object>();
				QuoteVO quote = ApiManager.getInstance().getQuote(stockCode, getMobileBankLanguage(), true );
				if (quote != null && quote.getErrorCode() == null) {
					// Requests the intraday chart sized 145 by 170 dp converted to pixels for the
					// current activity.
					Bitmap chart = ApiManager.getInstance().getChart(stockCode, AppConfig.Period.Intraday, CacheUtil.dp2px(getActivity(), 145.0f), CacheUtil.dp2px(getActivity(), 170.0f), 3, true);
					quoteData.add(quote);
					quoteData.add(chart);

				} else {
					quoteData.add(quote);
				}
				return quoteData;
			}

		}.execute();
	}

	public String getLanguage() {
		// Returns one of three language codes chosen by AppConfig.chooseByLanguage.
		return AppConfig.chooseByLanguage("eng", "chi", "chn");
	}

	public String getMobileBankLanguage() {
		// Locale code passed to getQuote, chosen the same way as getLanguage.
		return AppConfig.chooseByLanguage("en_US", "zh_TW", "zh_CN");
	}
}
