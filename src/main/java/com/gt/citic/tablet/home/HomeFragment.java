/*
 * Builds the tablet home screen: a flipping view of product entries, a stock index card with a
 * custom quote keyboard, an exchange-rate card, a banner, and a satellite contact menu whose
 * shadow overlays block the rest of the screen while it is open. onCreateView wires every listener
 * and the one-shot layout passes. Data flows through refreshData, which starts the stock and
 * exchange-rate async tasks and the banner refresh when the network is up, or puts each card into
 * its error or empty state otherwise. refreshData runs on resume, on a ten-minute handler loop,
 * after a language change and from resetHomeView. onDestroyView nulls the view fields, and the
 * async callbacks and onTransition check those fields for null before touching the cards.
 */
package com.gt.citic.tablet.home;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.exception.ApiException;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.exception.NetworkException;
import com.gt.citic.item.ItemFlippingView;
import com.gt.citic.support.WatchListManager;
import com.gt.citic.api.ApiManager;
import com.gt.citic.pojo.api.ExchangeRateVO;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.branch.BranchFragment;
import com.gt.citic.tablet.card.CardListFragment;
import com.gt.citic.tablet.contactus.ContactUsFragment;
import com.gt.citic.tablet.loan.PersonalLoanListFragment;
import com.gt.citic.tablet.mortgage.MortgagePage;
import com.gt.citic.tablet.base.preorder.PreOrderFragment;
import com.gt.citic.tablet.promotion.PromotionListFragment;
import com.gt.citic.tablet.rate.page.RateFragment;
import com.gt.citic.tablet.stock.StockTabsFragment;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.keyboard.QuoteKeyboard;
import com.gt.citic.tablet.item.LanguageCell;
import com.gt.citic.tablet.item.TabletItemHomeBanner;
import com.gt.citic.tablet.item.TabletItemHomeExchangeRate;
import com.gt.citic.tablet.item.TabletItemHomeStock;
import com.gt.citic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

/**
 * 首页
 */
public class HomeFragment extends BaseTabletFragment {

    private ItemFlippingView flippingView;
    private TabletItemHomeStock homeStock;
    private EditText codeEditText;
    private RelativeLayout keyBoardRl,keyBackgroundRl,homeRoot;
    private KeyboardView keyboardView;
    private TabletItemHomeExchangeRate homeExchangeRate;
    private TabletItemHomeBanner homeBanner;
    /**
     * Written by the stock task's background step and read by its onResult, so it carries the
     * fetched index list from one thread to the other; it is nulled in onDestroyView.
     */
    private StockListVO<StockIndexVO> stockIndexList;
    /**
     * Holds the stock load in flight; loadStockData cancels and replaces it, so the stock card has
     * at most one task referenced at a time.
     */
    private CommonAsyncTask<Void, Void, Void> stockTask;
    /**
     * Full list from the last exchange-rate response, although only its first entry is shown on
     * the card.
     */
    private List<ExchangeRateVO.ExchangeRate> exchangeRates;
    private CommonAsyncTask<Void, Void, ExchangeRateVO> exchangeRateTask;
    private SatelliteMenu contactMenu;
    private RelativeLayout menuBackgroundRl, menuScrollViewRl;
    private ScrollView scrollView;
    private LinearLayout branchNetworkLayout,citicTokenLayout;
    private OhTextView branchNetworkText, citicTokenText, contactUsText, showContactUsText, showBranchNetworkText, showSmeText;

    private ImageView contactUsImage;
    private LinearLayout bottomIcons;

    /**
     * Tablet shadow image scaled to the full screen size; the three overlay backgrounds are cut
     * from it in onCreateView.
     */
    private Bitmap shadowBitmap;
    /**
     * Set when the code edit text reports its first layout; together with keyboardLaidOut it gates
     * the keyboard positioning.
     */
    private boolean codeEditLaidOut = false;
    private boolean keyboardLaidOut = false;

    /**
     * Created on the thread that builds the fragment and shared by the refresh loop; onCreateView
     * and onDestroyView remove refreshRunnable from it so at most one loop stays scheduled.
     */
    private Handler handler = new Handler();

    /**
     * Self-rescheduling refresh: each run switches both cards to loading, reloads all data and
     * posts itself again 600000 ms (10 × 60 × 1000) later, giving a ten-minute cycle until the
     * callbacks are removed.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (homeStock != null) {
                homeStock.showLoading();
            }

            if (homeExchangeRate != null) {
                homeExchangeRate.showLoading();
            }

            refreshData();
            handler.postDelayed(this, 10 * 60 * 1000L);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.tablet_page_home, null);

        homeRoot = (RelativeLayout) rootView.findViewById(R.id.tablet_page_home_root);
        flippingView = (ItemFlippingView) rootView.findViewById(R.id.TabletPageHome_flippingView);
        homeStock = (TabletItemHomeStock) rootView.findViewById(R.id.TabletPageHome_homeStock);
        // The edit text belongs to the stock card, so homeStock must be looked up before this
        // line.
        codeEditText = homeStock.getCodeEdTxt();
        contactMenu = (SatelliteMenu) rootView.findViewById(R.id.TabletPageHome_contactUsTxt);
        branchNetworkLayout = (LinearLayout) rootView.findViewById(R.id.TabletPageHome_branchNetwork);
        branchNetworkText = (OhTextView) rootView.findViewById(R.id.TabletPageHome_branchNetworkTxt);
        citicTokenLayout = (LinearLayout) rootView.findViewById(R.id.TabletPageHome_citicToken);
        citicTokenText = (OhTextView) rootView.findViewById(R.id.tablet_page_home_citic_token_text);
        SpannableString content = new SpannableString(getString(R.string.home_citic_token));
        citicTokenText.setText(content);

        contactUsText = (OhTextView) rootView.findViewById(R.id.contact_us_text);
        contactUsImage = (ImageView) rootView.findViewById(R.id.contact_us_image);
        showContactUsText = (OhTextView) rootView.findViewById(R.id.TabletPageHome_showcontactUsTxt);
        showBranchNetworkText = (OhTextView) rootView.findViewById(R.id.TabletPageHome_showbranchNetworkTxt);
        showSmeText = (OhTextView) rootView.findViewById(R.id.TabletPageHome_showSMETxt);
        menuBackgroundRl = (RelativeLayout) rootView.findViewById(R.id.tablet_page_home_memuBackgroundRl);
        menuScrollViewRl = (RelativeLayout) rootView.findViewById(R.id.tablet_page_home_memuScrollViewRl);
        bottomIcons = (LinearLayout) rootView.findViewById(R.id.bottom_icons);

        //调整菜单的margin
        ViewTreeObserver observer = homeRoot.getViewTreeObserver();
        // Runs once, just before the first frame, when every view has been measured and placed on
        // screen; scrollView is assigned further down in onCreateView, but it is already set by
        // the time this listener fires.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the margin change, which triggers a new layout, does not run
                // this again.
                homeRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] xyGiude = new int[2];
                contactUsImage.getLocationOnScreen(xyGiude);
                int[] xy = new int[2];
                contactMenu.getLocationOnScreen(xy);
                // Moves the satellite menu so that its main button sits over the contact-us image.
                // For example, image at screen (100, 900), menu at (40, 300), menu height 200 and
                // image height 60 give mlLeft = 60, mlTop = 900 − 300 − 200 = 400 and a top margin
                // of 400 + 60 = 460.
                int mlLeft = xyGiude[0] - xy[0];
                int mlTop = (xyGiude[1] - xy[1]) - contactMenu.getMeasuredHeight();
                int mlBottom = mlTop + contactUsImage.getMeasuredHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contactMenu.getLayoutParams();
                params.setMargins(mlLeft, mlBottom, 0,
                        0);
                // The menu panel is made as wide as the scroll view so its shadow covers exactly
                // the scrolling column.
                ViewGroup.LayoutParams params2 = menuScrollViewRl.getLayoutParams();
                params2.width = scrollView.getMeasuredWidth();
                // Returning false cancels this drawing pass, so the first visible frame already
                // uses the new margins and width.
                return false;
            }
        });

        contactMenu.setMainImage(R.drawable.btn_contact_us);
        contactMenu.setImageMainListener(new SatelliteMenu.ImageMainListener() {
            @Override
            public void onMainImageClick(boolean isChecked) {
                // When isChecked is false, the menu is shown with the reversed main image, the
                // shadow overlays, the top-bar mask and white label text; otherwise each of these
                // is reverted to the closed look.
                if (!isChecked) {
                    contactMenu.setMainImage(R.drawable.btn_contact_us_rev);
                    menuScrollViewRl.setVisibility(View.VISIBLE);
                    menuBackgroundRl.setVisibility(View.VISIBLE);
                    getMainActivity().getTopBarMenuHolder().setVisibility(View.VISIBLE);
                    contactUsText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    contactMenu.setMainImage(R.drawable.btn_contact_us);
                    menuScrollViewRl.setVisibility(View.GONE);
                    menuBackgroundRl.setVisibility(View.GONE);
                    getMainActivity().getTopBarMenuHolder().setVisibility(View.GONE);
                    contactUsText.setTextColor(getResources().getColor(R.color.tablet_hsi_text_gray));
                }
            }
        });
        // Giving the overlays click listeners that do nothing makes them consume taps, so the
        // views beneath stay inert while the menu is open.
        menuScrollViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //菜单显示后后台禁用点击事件
            }
        });
        menuBackgroundRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //菜单显示后后台禁用点击事件
            }
        });
        getMainActivity().getTopBarMenuHolder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //菜单显示后后台禁用点击事件
            }
        });

        scrollView = (ScrollView) rootView.findViewById(R.id.TabletPageHome_mScrollView);

        branchNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page opens only when the location check passes; otherwise nothing
                // happens on this tap.
                boolean isNavServiceAvailable = PopupUtils.ensureLocationEnabled(getActivity());
                if (isNavServiceAvailable) {
                    String url = ApiManager.getInstance().getMarketInfoUrl();
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    bundle.putString("WEDVIEWURL_KEY", url);
                    bundle.putString("WEDVIEWTYPE_KEY", "WEDVIEWTYPE_KEY");
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), WebActivity.class);
                    startActivity(intent);
                }
            }
        });
        citicTokenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch intent is non-null only when that package is installed, in which case
                // it is started in a new task.
                Intent i = getActivity().getPackageManager().getLaunchIntentForPackage("com.citic.token");
                if (i != null) {
                    //存在
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else {
                    //不存在
                    try {
                        // When no app handles the market scheme, startActivity throws
                        // ActivityNotFoundException and the catch opens the same listing over
                        // https instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.citic.token"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.citic.token"));
                        startActivity(intent);
                    }
                }
            }
        });

        // The first constructor argument is the item id that onItemsLayout matches on; items are
        // added in id order 0, 1, 2.
        List<SatelliteMenuItem> menuItems = new ArrayList<SatelliteMenuItem>();
        menuItems.add(new SatelliteMenuItem(0, R.drawable.btn_contact_us_info, R.string.home_contact_us));
        menuItems.add(new SatelliteMenuItem(1, R.drawable.btn_contact_us_branch, R.string.home_branch_network));
        menuItems.add(new SatelliteMenuItem(2, R.drawable.btn_contact_us_sme_centre, R.string.home_contact_us));
        contactMenu.addItems(menuItems);
        contactMenu.setAnimationListener(new SatelliteMenu.SatelliteAnimationListener() {
            @Override
            public void onItemsLayout() {
                // Each item view is found by its tag, which is its index in menuItems. Its caption
                // is centered under it: x = menu left + item left + item width/2 − caption width/2
                // and y = menu top + item top + item height. For example, 40 + 100 + 80/2 − 60/2 =
                // 150.
                for (int i = 0; i < menuItems.size(); i++) {
                    View itemView = contactMenu.findViewWithTag(i);
                    if (menuItems.get(i).getId() == 0) {
                        PopupUtils.setViewMargins(showContactUsText, contactMenu.getLeft() + itemView.getMeasuredWidth() / 2 - showContactUsText.getMeasuredWidth() / 2, contactMenu.getTop() + itemView.getTop() + itemView.getMeasuredHeight());
                    } else if (menuItems.get(i).getId() == 1) {
                        PopupUtils.setViewMargins(showBranchNetworkText, contactMenu.getLeft() + itemView.getLeft() + itemView.getMeasuredWidth() / 2 - showBranchNetworkText.getMeasuredWidth() / 2, contactMenu.getTop() + itemView.getTop() + itemView.getMeasuredHeight());
                    } else if (menuItems.get(i).getId() == 2) {
                        PopupUtils.setViewMargins(showSmeText, contactMenu.getLeft() + itemView.getLeft() + itemView.getMeasuredWidth() / 2 - showSmeText.getMeasuredWidth() / 2, contactMenu.getTop() + itemView.getTop() + itemView.getMeasuredHeight());
                    }
                }

            }

            @Override
            public void onAnimationEnd() {
                // After the closing animation the captions and overlays are hidden and the main
                // image is reset. After the opening animation the three captions become visible
                // and fade from alpha 0 to 1 over 1000 ms.
                if (!contactMenu.isOpened()) {
                    showContactUsText.setVisibility(View.GONE);
                    showBranchNetworkText.setVisibility(View.GONE);
                    showSmeText.setVisibility(View.GONE);
                    contactMenu.setMainImage(R.drawable.btn_contact_us);
                    menuScrollViewRl.setVisibility(View.GONE);
                    menuBackgroundRl.setVisibility(View.GONE);
                    getMainActivity().getTopBarMenuHolder().setVisibility(View.GONE);
                    contactUsText.setTextColor(getResources().getColor(R.color.tablet_hsi_text_gray));

                } else {
                    showContactUsText.setVisibility(View.VISIBLE);
                    showBranchNetworkText.setVisibility(View.VISIBLE);
                    showSmeText.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(showContactUsText, "alpha", 0.0f, 1.0f).setDuration(1000).start();
                    ObjectAnimator.ofFloat(showBranchNetworkText, "alpha", 0.0f, 1.0f).setDuration(1000).start();
                    ObjectAnimator.ofFloat(showSmeText, "alpha", 0.0f, 1.0f).setDuration(1000).start();
                }

            }
        });

        //菜单项点击事件
        contactMenu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
            @Override
            public void eventOccured(int itemPosition) {
                // The overlays and captions are hidden before the switch, so they close even when
                // the location check then stops the navigation.
                menuScrollViewRl.setVisibility(View.GONE);
                menuBackgroundRl.setVisibility(View.GONE);
                getMainActivity().getTopBarMenuHolder().setVisibility(View.GONE);
                contactUsText.setTextColor(getResources().getColor(R.color.tablet_hsi_text_gray));
                showContactUsText.setVisibility(View.GONE);
                showBranchNetworkText.setVisibility(View.GONE);
                showSmeText.setVisibility(View.GONE);

                // Positions 0 and 1 open sub-fragments and log an analytics event that has the
                // language tag appended; position 2 opens the SME page in WebActivity. A failed
                // location check returns early, which also skips the delayed main-image reset
                // below.
                switch (itemPosition) {
                    case 0:
                        boolean isNavServiceAvailableContactUs = PopupUtils.ensureLocationEnabled(getActivity());
                        if (isNavServiceAvailableContactUs) {
                            AnalyticsManager.getInstance().trackEvent("Contact Us/Login" + getMainActivity().getLanguageTag(), null, null);
                            ContactUsFragment contactUsFragment = new ContactUsFragment();
                            getMainActivity().openSubFragment(contactUsFragment);
                        } else {
                            return;
                        }
                        break;
                    case 1:
                        boolean isNavServiceAvailableBranch = PopupUtils.ensureLocationEnabled(getActivity());
                        if (isNavServiceAvailableBranch) {
                            AnalyticsManager.getInstance().trackEvent("Branch Network/Login" + getMainActivity().getLanguageTag(), null, null);
                            BranchFragment branchFragment = new BranchFragment();
                            getMainActivity().openSubFragment(branchFragment);
                        } else {
                            return;
                        }
                        break;
                    case 2:
                        boolean isNavServiceAvailableSme = PopupUtils.ensureLocationEnabled(getActivity());
                        if (isNavServiceAvailableSme) {
                            //Sme centre
                            String SmeUrl = ApiManager.getInstance().getSmeUrl();
                            Bundle mbundle = new Bundle();
                            Intent intent = new Intent();
                            mbundle.putString("WEDVIEWURL_KEY", SmeUrl);
                            mbundle.putString("WEDVIEWTYPE_KEY", "WEDVIEWTYPE_KEY");
                            intent.putExtras(mbundle);
                            intent.setClass(getActivity(), WebActivity.class);
                            HomeFragment.this.startActivity(intent);
                        } else {
                            return;
                        }
                        break;
                }
                //异步设置主按钮图片
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contactMenu.setMainImage(R.drawable.btn_contact_us);
                    }
                }, 500);
            }
        });

        //刷新股票
        homeStock.getRefreshImgV().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh reloads only the stock index; the exchange rate and banner are
                // left as they are.
                homeStock.showLoading();
                loadStockData();
            }
        });

        keyBackgroundRl = (RelativeLayout) rootView.findViewById(R.id.tablet_page_home_keyBackgroundRl);
        keyBoardRl = (RelativeLayout) rootView.findViewById(R.id.tablet_page_home_keyBoardRl);
        keyboardView = (KeyboardView) rootView.findViewById(R.id.tablet_page_home_keyBoardView);

        homeExchangeRate = (TabletItemHomeExchangeRate) rootView.findViewById(R.id.TabletPageHome_homeExchangeRate);
        homeBanner = (TabletItemHomeBanner) rootView.findViewById(R.id.TabletPageHome_homeBanner);

        flippingView.setFlippingViewListener(new ItemFlippingView.FlippingViewListener() {
            @Override
            public void onItemSelected(int itemIndex) {
                // Indexes 0 to 6 map to product fragments and their analytics tags. Any other
                // index opens nothing and logs "Home/Login"; nothing is logged when the location
                // check fails.
                boolean isNavServiceAvailable = PopupUtils.ensureLocationEnabled(getActivity());
                if (isNavServiceAvailable) {
                    BaseTabletFragment fragmentToShow = null;
                    String pageTag = null;
                    if (itemIndex == 0) {
                        fragmentToShow = new RateFragment();
                        pageTag = "Rate/Login";
                    } else if (itemIndex == 1) {
                        fragmentToShow = new PreOrderFragment();
                        pageTag = "Pre-order/Login";
                    } else if (itemIndex == 2) {
                        fragmentToShow = new CardListFragment();
                        pageTag = "Credit Card/Login";
                    } else if (itemIndex == 3) {
                        fragmentToShow = new MortgagePage();
                        pageTag = "Mortgage/Login";
                    } else if (itemIndex == 4) {
                        fragmentToShow = new StockTabsFragment();
                        pageTag = "Stock info/Login";
                    } else if (itemIndex == 5) {
                        fragmentToShow = new PersonalLoanListFragment();
                        pageTag = "Personal Loan/Login";
                    } else if (itemIndex == 6) {
                        fragmentToShow = new PromotionListFragment();
                        pageTag = "Promotion/Login";
                    }
                    if (fragmentToShow != null) {
                        getMainActivity().openSubFragment(fragmentToShow);
                    } else {
                        pageTag = "Home/Login";
                    }
                    AnalyticsManager.getInstance().trackEvent(pageTag + getMainActivity().getLanguageTag(), null, null);
                }
            }

            @Override
            public void onSizeChanged2(int w, int h, int top, int left) {
            }

        });

        //根据codeEditText的位置设置键盘位置
        codeEditText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Whichever of the edit text and the keyboard is laid out second positions the
                // keyboard. Here v is the edit text itself.
                codeEditLaidOut = true;
                if (codeEditLaidOut && keyboardLaidOut) {
                    int[] xy = new int[2];
                    v.getLocationOnScreen(xy);

                    // Screens of 7 inches or less count as full mode, which lifts the keyboard 15
                    // px.
                    boolean isFullMode = ScreenUtils.getScreenInches(getActivity()) <= 7;
                    // COMPLEX_UNIT_PX returns the value unchanged, so this is a quarter of the
                    // window width plus 10 px. For example, a 1280 px wide window gives 330.
                    int mlRight = getActivity().getWindow().getDecorView().getWidth() / 4 + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, getActivity().getResources().getDisplayMetrics()));

                    // Vertical anchor is the middle of the edit text. For example, at screen y 500
                    // with height 40 it is 520, or 505 in full mode.
                    int mlTop = isFullMode ? xy[1] + v.getHeight() / 2 - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 15, getActivity().getResources().getDisplayMetrics())) : xy[1] + v.getHeight() / 2;

                    PopupUtils.setViewMargins(keyBoardRl, mlRight, mlTop);

                }
                // The listener removes itself after its first layout, so later layout changes of
                // the edit text do not move the keyboard.
                codeEditText.removeOnLayoutChangeListener(this);
            }
        });
        keyboardView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Marks the keyboard as laid out; if the edit text was laid out first, this call
                // does the positioning instead.
                keyboardLaidOut = true;
                // Same positioning as the edit text listener, with the coordinates and height
                // also taken from the edit text.
                if (codeEditLaidOut && keyboardLaidOut) {
                    int[] xy = new int[2];
                    codeEditText.getLocationOnScreen(xy);

                    boolean isFullMode = ScreenUtils.getScreenInches(getActivity()) <= 7;
                    int mlRight = getActivity().getWindow().getDecorView().getWidth() / 4 + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, getActivity().getResources().getDisplayMetrics()));

                    // Full mode subtracts the same 15 px as the edit text listener; the
                    // larger-screen branch uses the edit text's middle directly.
                    int mlTop = isFullMode ? xy[1] + codeEditText.getHeight() / 2 - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 15, getActivity().getResources().getDisplayMetrics()))
                            : xy[1] + codeEditText.getHeight() / 2;

                    PopupUtils.setViewMargins(keyBoardRl, mlRight, mlTop);

                }
                // Like the edit text listener, this one runs once and then unregisters itself.
                keyboardView.removeOnLayoutChangeListener(this);
            }
        });

        //宽度设为屏幕宽度的四分之一
        homeStock.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Each of the three cards is sized once, on its first layout, to a quarter of the
                // window width, for example 320 px on a 1280 px window; the listener then removes
                // itself.
                ViewGroup.LayoutParams params = homeStock.getLayoutParams();
                params.width = getActivity().getWindow().getDecorView().getWidth() / 4;
                homeStock.setLayoutParams(params);
                homeStock.removeOnLayoutChangeListener(this);
            }
        });
        homeBanner.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup.LayoutParams params2 = homeBanner.getLayoutParams();
                params2.width = getActivity().getWindow().getDecorView().getWidth() / 4;
                homeBanner.setLayoutParams(params2);
                homeBanner.removeOnLayoutChangeListener(this);
            }
        });
        homeExchangeRate.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ViewGroup.LayoutParams params3 = homeExchangeRate.getLayoutParams();
                params3.width = getActivity().getWindow().getDecorView().getWidth() / 4;
                homeExchangeRate.setLayoutParams(params3);
                homeExchangeRate.removeOnLayoutChangeListener(this);
            }
        });

        codeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A new QuoteKeyboard is built on every touch, bound to the edit text, the
                // keyboard view and its two containers.
                new QuoteKeyboard(getMainActivity(), codeEditText, keyboardView, keyBoardRl, keyBackgroundRl).showPanels();
                // The scroll view goes back to the top, where the keyboard was positioned, and is
                // told not to intercept touches while the keyboard is up.
                scrollView.scrollTo(0, 0);
                scrollView.requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the touch to the edit text's normal handling.
                return false;
            }
        });

        //点击背景隐藏键盘
        keyBackgroundRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panels also gives touch interception back to the scroll view, which
                // the edit text touch had disabled.
                QuoteKeyboard.hidePanels();
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        });

        // Any loop already queued is removed first, so re-creating the view does not start a
        // second ten-minute refresh cycle.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 10 * 60 * 1000L);

        // The settings button in the main activity opens the language chooser, anchored under that
        // button.
        getMainActivity().setSettingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //语言选择
                showLanguagePopup(v, getActivity());
            }
        });

        flippingView.setLoginTxtOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Login
                boolean isNavServiceAvailable = PopupUtils.ensureLocationEnabled(getActivity());
                if (isNavServiceAvailable) {
                    // Unlike the other WebActivity launches, this intent carries only the URL key,
                    // with no type key.
                    String loginUrl = ApiManager.getInstance().getLoginUrl();
                    Bundle bundle = new Bundle();
                    Intent i = new Intent();
                    bundle.putString("WEDVIEWURL_KEY", loginUrl);
                    i.putExtras(bundle);
                    i.setClass(getActivity(), WebActivity.class);
                    startActivity(i);

                }
            }
        });

        homeBanner.setTabletMainActivity(getMainActivity());

        //Do shadowBitmap
        Drawable shadowDrawable = getResources().getDrawable(R.drawable.tablet_shadow);
        Bitmap shadowBitmapTemp = ((BitmapDrawable) shadowDrawable).getBitmap();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        shadowBitmap = PopupUtils.resizeBitmap(shadowBitmapTemp, screenWidth, screenHeight);
        Bitmap titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tablet_top_bar_bg);
        BitmapDrawable bmpDM = new BitmapDrawable(getResources(), Bitmap.createBitmap(shadowBitmap, 0, 0, screenWidth / 4 + 20, screenHeight - titleBitmap.getHeight(), null, true));
        BitmapDrawable bmpRL = new BitmapDrawable(getResources(), Bitmap.createBitmap(shadowBitmap, screenWidth / 4 + 20, 0, screenWidth - (screenWidth / 4 + 20), screenHeight - titleBitmap.getHeight(), null, true));
        BitmapDrawable bmpMask = new BitmapDrawable(getResources(), Bitmap.createBitmap(shadowBitmap, 0, screenHeight - (screenHeight - titleBitmap.getHeight()), screenWidth, titleBitmap.getHeight(), null, true));
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            menuScrollViewRl.setBackgroundDrawable(bmpDM);
            menuBackgroundRl.setBackgroundDrawable(bmpRL);
            getMainActivity().getTopBarMenuHolder().setBackgroundDrawable(bmpMask);
        } else {
            menuScrollViewRl.setBackground(bmpDM);
            menuBackgroundRl.setBackground(bmpRL);
            getMainActivity().getTopBarMenuHolder().setBackground(bmpMask);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, and the location check repeats 500 ms later, after the
        // fragment is visible.
        refreshData();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PopupUtils.ensureLocationEnabled(getActivity());
            }
        }, 500);
    }

    /**
     * 加载恒生指数数据
     */
    public void loadStockData() {
        // The earlier task is asked to cancel and its reference dropped before a new one starts,
        // so taps, the timer, resume and language changes do not leave two stock loads referenced
        // at once.
        if (stockTask != null) {
            stockTask.cancel(true);
            stockTask = null;
        }

        // Built with the current activity, so it must run while the fragment is attached.
        stockTask = new CommonAsyncTask<Void, Void, Void>(getActivity(), false) {

            @Override
            protected void onResult(Void result) {
                // Checked for null because onDestroyView clears homeStock and a result can arrive
                // after the view is gone.
                if (homeStock != null) {
                    homeStock.showStockIndex(stockIndexList);
                }
            }

            @Override
            protected boolean isErrorHandled(Exception ex) {
                // The card shows its error state, and the decision on whether the error counts as
                // handled is left to the base class.
                if (homeStock != null) {
                    homeStock.showError();
                }
                return super.isErrorHandled(ex);
            }

            @Override
            protected Void runInBackground(Void input) throws ApiException2 {
                // Runs off the main thread and returns nothing; the result travels through the
                // stockIndexList field instead.
                stockIndexList = ApiManager.getInstance().getHangSengIndex();
                return null;
            }
        };
        stockTask.execute();
    }

    /**
     * Replaces any earlier exchange-rate task and starts a new one. fetchExchangeRate supplies the
     * response in the background, and showExchangeRates renders it in onResult.
     */
    private void loadExchangeRate() {
        if (exchangeRateTask != null) {
            exchangeRateTask.cancel(true);
            exchangeRateTask = null;
        }
        exchangeRateTask = new CommonAsyncTask<Void, Void, ExchangeRateVO>(getActivity(), false) {
            @Override
            protected void onResult(ExchangeRateVO result) {
                showExchangeRates(result);
            }

            @Override
            protected ExchangeRateVO runInBackground(Void input) throws ApiException, NetworkException {
                return fetchExchangeRate(input);
            }

            protected void showExchangeRates(ExchangeRateVO result) {
                // verbose is switched on by fetchExchangeRate and back off here once the result is
                // displayed.
                AppConfig.verbose = false;
                exchangeRates = result.getExchangeRates();
                // Only the first rate is shown; an empty list puts the card into its network-error
                // state.
                if (exchangeRates.size() > 0) {
                    if (homeExchangeRate != null) {
                        homeExchangeRate.setExchangeRate(exchangeRates.get(0));
                    }
                } else {
                    if (homeExchangeRate != null) {
                        homeExchangeRate.updateNetworkState(true);
                    }
                }
            }

            @Override
            protected boolean isErrorHandled(Exception ex) {
                // Any failure puts the card into its network-error state before the base class
                // handles the exception.
                if (homeExchangeRate != null) {
                    homeExchangeRate.updateNetworkState(true);
                }
                return super.isErrorHandled(ex);
            }

            protected ExchangeRateVO fetchExchangeRate(Void input) throws ApiException, NetworkException {
                AppConfig.verbose = true;
                return ApiManager.getInstance().getExchangeRate("FAX");
            }
        };

        exchangeRateTask.execute();
    }

    private void refreshData() {
        // With no network, no task is started: the stock card shows its error, the banner its
        // empty state and the exchange-rate card its network-error state.
        boolean b = PopupUtils.isNetworkAvailable(getActivity());
        if (b) {
            loadExchangeRate();
            loadStockData();
            if (homeBanner != null) {
                homeBanner.refreshBanners();
            }
        } else {
            if (homeStock != null) {
                homeStock.showError();
            }
            if (homeBanner != null) {
                homeBanner.showEmptyState();
            }
            if (homeExchangeRate != null) {
                homeExchangeRate.updateNetworkState(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // These fields are nulled so that callbacks arriving later hit the null checks instead of
        // detached views. The refresh loop is stopped here as well.
        super.onDestroyView();
        flippingView = null;
        homeStock = null;
        codeEditText = null;
        keyBoardRl = null;
        keyboardView = null;
        homeExchangeRate = null;
        homeBanner = null;
        stockIndexList = null;
        stockTask = null;
        exchangeRates = null;
        exchangeRateTask = null;
        contactMenu = null;
        branchNetworkLayout = null;
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Builds a wrap-content popup that holds a LanguageCell and drops it under the tapped view.
     */
    public void showLanguagePopup(View v, Context context) {
        LinearLayout popLayout = new LinearLayout(context);
        ViewGroup.LayoutParams popLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popLayout.setLayoutParams(popLayoutParams);
        final PopupWindow popupWindow = new PopupWindow(popLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LanguageCell languageCell = new LanguageCell(context);
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        languageCell.setLayoutParams(lParams);
        languageCell.setLanguageListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions 0, 1 and 2 select Traditional Chinese, Chinese and English; any other
                // position leaves the global language unchanged.
                switch (position) {
                    case 0:
                        AppConfig.Language.currentLanguage = AppConfig.Language.TranditionalChinese;
                        break;
                    case 1:
                        AppConfig.Language.currentLanguage = AppConfig.Language.Chinese;
                        break;
                    case 2:
                        AppConfig.Language.currentLanguage = AppConfig.Language.English;
                        break;
                }

                popupWindow.dismiss();

                // The language is applied only when it differs from the activity's, and the
                // activity's value is updated after onTransition so that method still
                // receives the old language.
                if (getMainActivity().currentLanguage != AppConfig.Language.currentLanguage) {
                    WatchListManager.getInstance().setLanguage(AppConfig.Language.currentLanguage);
                    getMainActivity().getCiticApplication().updateLanguage(getActivity());
                    onTransition(getMainActivity().currentLanguage, AppConfig.Language.currentLanguage);
                    getMainActivity().currentLanguage = AppConfig.Language.currentLanguage;
                }
            }
        });

        popLayout.addView(languageCell);
        // The background drawable together with focusable and outside-touchable lets a touch
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);
    }

    @Override
    protected void onTransition(AppConfig.Language oldLanguage, AppConfig.Language newLanguage) {
        // The cards switch to loading and data is reloaded before the texts are cleared, so the
        // new fetch is already running while the old-language texts disappear.
        if (homeStock != null)
            homeStock.showLoading();
        if (homeExchangeRate != null)
            homeExchangeRate.showLoading();
        refreshData();
        if (homeStock != null)
            homeStock.clearTexts();
        if (homeExchangeRate != null)
            homeExchangeRate.clearTexts();
        // The flipping view's button animations are stopped and its login text cleared, and each
        // text view is then asked to reset its text.
        if (flippingView != null) {
            flippingView.stopButtonAnimations();
            flippingView.clearLoginText();
        }
        if (contactUsText != null)
            contactUsText.resetText();
        if (branchNetworkText != null)
            branchNetworkText.resetText();
        if (citicTokenText != null)
            citicTokenText.resetText();
        if (showContactUsText != null)
            showContactUsText.resetText();
        if (showBranchNetworkText != null)
            showBranchNetworkText.resetText();
        if (showSmeText != null)
            showSmeText.resetText();
        // The activity's language is synced here, so a call from the popup finds it already
        // updated before its own assignment.
        getMainActivity().currentLanguage = AppConfig.Language.currentLanguage;
    }

    /**
     * Reloads data and returns the screen to its initial state: scrolled to the top, with the
     * contact menu captions and all three shadow overlays hidden. It uses the view fields without
     * null checks, so it must only be called while the view exists.
     */
    public void resetHomeView() {
        refreshData();
        scrollView.scrollTo(0, 0);
        showContactUsText.setVisibility(View.GONE);
        showBranchNetworkText.setVisibility(View.GONE);
        showSmeText.setVisibility(View.GONE);
        menuScrollViewRl.setVisibility(View.GONE);
        menuBackgroundRl.setVisibility(View.GONE);
        getMainActivity().getTopBarMenuHolder().setVisibility(View.GONE);
    }
}
