/*
 * Hosts the main tab screen: a page container run by the PageHostFragment base, a header, a home
 * view and two stacked WebViews, a main one and a popup one. onCreateView restores saved page
 * tags, wires the views and close buttons, and clears old cache files. onResume posts a home
 * refresh task that reposts itself every 15 minutes, and onPause removes it. loadUrl slides the
 * web layout up and then calls loadWebPage, which starts a 60-second timer whose message to
 * timeoutHandler stops the load unless progress reaches 50 first. The shared needCloseWarning flag
 * decides whether closing asks for confirmation and which close label is shown, and every reset
 * sets it back to true.
 */
package com.gt.citic.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.gt.citic.Flags;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.item.ItemHeaderView;
import com.gt.citic.item.ItemHomeView;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.anim.FlipAnimation;
import lib.gt.page.BaseFragment;
import lib.gt.page.PageHostFragment;
import lib.gt.page.PageManager;

public class GlobalTabContainerFragment extends PageHostFragment {
    private static final String LOG_TAG = GlobalTabContainerFragment.class
            .getSimpleName();

    /**
     * Saved page tags are keyed by this prefix plus their index, e.g. "fragment_tag_0",
     * "fragment_tag_1"; onSaveInstanceState writes these keys and onCreateView reads them back
     * with the same scheme.
     */
    private static final String FRAGMENT_TAG = "fragment_tag_";

    /**
     * Holds how many indexed tag keys were written, so the restore loop knows where to stop.
     */
    private static final String FRAGMENT_TAG_SIZE = "fragment_tag_size";

    /**
     * Set in onActivityCreated or through attach; the dialogs, analytics and phone/email helpers
     * read it, so they need one of those to have run first.
     */
    private TabActivity tabActivity;

    private ItemHeaderView headerView;
    private LinearLayout webViewLayout;
    private LinearLayout popupLayout;

    private WebView webView;
    private WebView popupWebView;

    private Button closeButton;
    private Button popupCloseButton;
    private ImageView popupBackButton;

    private ItemHomeView homeView;
    private View fragmentContainer;

    private ProgressBar webProgressBar;
    private ProgressBar popupProgressBar;

    /**
     * timeoutHandler moves the watchdog's message from the Timer's background thread to the thread
     * that created it, where the WebView may be touched; loadTimer is that 60-second watchdog and
     * is null when none is pending.
     */
    private Handler timeoutHandler;
    private Timer loadTimer;
    private boolean clearOnLoad;

    /**
     * mainHandler is created in initHomeTask; currentTask is the runnable last posted by
     * scheduleTask and is what onPause removes.
     */
    private Handler mainHandler;
    private Runnable homeTask;
    private Runnable currentTask;
    /**
     * True means the close buttons ask for confirmation and show the login close label;
     * resetWebPage restores true after each close.
     */
    private boolean needCloseWarning = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The default container id is set before attachManager so the manager and the default both
        // refer to the same container view.
        setDefaultContainerId(R.id.page_main_fragment_container);
        super.attachManager(R.id.page_main_fragment_container);

        // Restore the saved fragment tags into the page manager
        if (savedInstanceState != null) {
            List<String> viewIdList = new ArrayList<String>();
            // Bundle.getInt returns 0 when the key is absent, so a bundle with no saved tags
            // yields an empty list; e.g. a size of 3 reads fragment_tag_0 to fragment_tag_2 and
            // skips any key that is missing.
            int size = savedInstanceState.getInt(FRAGMENT_TAG_SIZE);
            for (int i = 0; i < size; i++) {
                String tag = savedInstanceState.getString(FRAGMENT_TAG + i);
                if (tag != null) {
                    viewIdList.add(tag);
                }
            }
            if (getPageManager() != null) {
                getPageManager().clearStacks(viewIdList);
            }
        }

        View view = inflater.inflate(R.layout.page_main, container, false);
        fragmentContainer = view.findViewById(R.id.page_main_fragment_container);
        headerView = (ItemHeaderView) view.findViewById(R.id.page_main_item_header);
        webViewLayout = (LinearLayout) view.findViewById(R.id.page_main_webViewLayout);
        // Order matters: loadWebViewUrl assigns webView and webProgressBar, and
        // loadPopupWebViewUrl assigns popupLayout, which the click listeners below and
        // resetWebPage use.
        loadWebViewUrl(view);
        initTimeoutHandler();
        loadPopupWebViewUrl(view);
        closeButton = (Button) view.findViewById(R.id.page_main_closeBt);
        popupCloseButton = (Button) view.findViewById(R.id.page_main_closeBtPup);
        homeView = (ItemHomeView) view.findViewById(R.id.page_main_home_view);
        popupBackButton = (ImageView) view.findViewById(R.id.page_main_backPupBtn);
        homeView.setGlobalContainerFragment(this);
        super.setContainerView(headerView);
        initHeader();

        // Back on the popup hides only the popup and leaves the main page open; the popup is set
        // to invisible with its spinner showing, so its next page stays hidden until its progress
        // reaches 100.
        popupBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复位Popup
                if (popupWebView != null && popupProgressBar != null) {
                    popupWebView.setVisibility(View.INVISIBLE);
                    popupProgressBar.setVisibility(View.VISIBLE);
                }
                popupLayout.setVisibility(View.GONE);
            }
        });
        // Closing from the popup closes the whole web page, both layouts; with the warning on,
        // only the confirm button closes and cancel just dismisses the dialog.
        popupCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needCloseWarning) {
                    new AlertDialog.Builder(tabActivity).setTitle(null)
                            .setMessage(R.string.common_login_close_warning)
                            .setPositiveButton(R.string.common_confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            closeWebPage();
                                        }
                                    })
                            .setNegativeButton(R.string.common_cancel, null)
                            .show();
                } else {
                    closeWebPage();
                }
            }
        });
        // Same close rule as the popup button, applied to the main web layout.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needCloseWarning) {
                    new AlertDialog.Builder(tabActivity)
                            .setTitle(null)
                            .setMessage(R.string.common_login_close_warning)
                            .setPositiveButton(R.string.common_confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            closeWebPage();
                                        }
                                    })
                            .setNegativeButton(R.string.common_cancel, null)
                            .show();
                } else {
                    closeWebPage();
                }
            }
        });
        // initHomeTask creates mainHandler, which scheduleTask in onResume needs, so it must run
        // while the view is created.
        initHomeTask();
        File indexPath = getActivity().getCacheDir();
        // With the current time as the cutoff, every cache file last modified before this call is
        // deleted, recursively.
        deleteOldFiles(indexPath, System.currentTimeMillis());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a TabActivity.
        tabActivity = (TabActivity) getActivity();
    }

    public TabActivity getTabActivity() {
        return tabActivity;
    }

    public void attach(TabActivity activity) {
        tabActivity = activity;
    }

    private void initHomeTask() {
        mainHandler = new Handler();
        // Each run refreshes the home data, then reposts itself 900,000 ms (1000 * 60 * 15) later,
        // so it repeats until its pending post is removed.
        homeTask = new Runnable() {
            @Override
            public void run() {
                Log.i(LOG_TAG, "GlobalTabContainerFragmenthomeTimedTask!!!!正在执行");
                // 执行每15分钟刷新的方法
                homeView.getmHSIView().loadData(getActivity());
                postDelayedTask(this, 1000 * 60 * 15);
            }
        };
    }

    public void postDelayedTask(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /**
     * On the first call currentTask is null, so homeTask is posted whatever the argument; later, a
     * non-null task replaces and posts in place of the current one, and a null task falls back to
     * homeTask. Each path removes the old pending post first, so only one copy runs: e.g. on
     * resume, homeTask is removed and reposted at once, which also refreshes immediately.
     */
    public void scheduleTask(Runnable task) {
        if (task != null && currentTask != null) {
            mainHandler.removeCallbacks(currentTask);
            currentTask = task;
            mainHandler.post(currentTask);
        } else if (currentTask != null) {
            mainHandler.removeCallbacks(currentTask);
            currentTask = homeTask;
            if (currentTask != null) {
                mainHandler.post(currentTask);
            }

        } else { // 第一次,一定拿到的都是homeTask
            currentTask = homeTask;
            if (currentTask != null) {
                mainHandler.post(currentTask);
            }
        }
    }

    public void removeTask(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    /**
     * Skipped while Flags.isAnimating is set (playFlipIn clears it at the end), and only acts when
     * the home content is not already visible.
     */
    public void resetHomeState() {
        if (!Flags.isAnimating) {
            if (!homeView.isContentVisible()) {
                headerView.hideBackButton();
                headerView.hideHome();
                homeView.backToHome();
            }
        }
    }

    public void setLoginVisible(boolean isShown) {
        if (homeView != null) {
            homeView.setLoginButtonVisbility(isShown);
        }
    }

    /**
     * Puts the header into home mode; updateHeader switches it into page mode.
     */
    public void initHeader() {
        if (headerView != null) {
            headerView.hideContactUs();
            headerView.hideHome();
            headerView.showWebsite();
            headerView.showInfo();
            headerView.showSettings();
        }
    }

    /**
     * Contact-us is shown only for non-home pages; website, info and settings are always hidden in
     * this mode.
     */
    public void updateHeader(boolean isHome) {
        if (headerView != null) {
            headerView.hideWebsite();
            headerView.hideInfo();
            headerView.hideSettings();
            headerView.showHome();
            if (!isHome) {
                headerView.showContactUs();
            }
        }
    }

    /**
     * Reapplies contact-us visibility from the header's own isShowContactBT flag.
     */
    public void toggleHeader() {
        if (headerView != null) {
            if (headerView.isShowContactBT()) {
                headerView.showContactUs();
            } else {
                headerView.hideContactUs();
            }
        }
    }

    public ItemHomeView getHomeView() {
        return homeView;
    }

    /**
     * After a language switch: header and home texts and the banner follow the new language;
     * pages in the stacks follow it when shown again.
     */
    public void reloadPages() {
        refreshCloseButtons();
        homeView.reloadBanner();
    }


    public ItemHeaderView getHeaderView() {
        return headerView;
    }

    public void hideContainer() {
        if (fragmentContainer != null) {
            // The flip's kept last frame would still draw the hidden container over the home.
            fragmentContainer.clearAnimation();
            fragmentContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void showContainer() {
        if (fragmentContainer != null) {
            fragmentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides the labels, this stops the header text views and refreshes the home views; the label
     * comes from needCloseWarning, so call setNeedCloseWarning first for the change to stick.
     */
    public void refreshCloseButtons() {
        headerView.stopTextViews();
        homeView.refreshViews();
        if (needCloseWarning) {
            closeButton.setText(R.string.common_login_close);
            popupCloseButton.setText(R.string.common_login_close);
        } else {
            closeButton.setText(R.string.common_long_close);
            popupCloseButton.setText(R.string.common_long_close);
        }
    }

    public Fragment getActiveFragment() {
        if (ActiveFragmentHolder.getCurrentFragment() != null) {
            return ActiveFragmentHolder
                    .getCurrentFragment();
        } else {
            return null;
        }
    }

    /**
     * Both open methods go through homeView and do nothing when it or the class is null;
     * openFragment passes no arguments.
     */
    public void openFragment(Class<? extends BaseTabFragment> cls) {
        if (cls != null && homeView != null) {
            openFragmentWithArgs(cls, null);
        }
    }

    public void openFragmentWithArgs(Class<? extends BaseTabFragment> cls,
                                     Hashtable<String, Object> args) {
        if (cls != null && homeView != null) {
            homeView.openPageWithArgs(cls, args);
        }
    }

    /**
     * Rotates the container from -90 to 0 degrees about its centre over 500 ms; e.g. a 720x1280
     * container turns about (360, 640). The size is read at call time, so it should be called
     * after layout. fillAfter keeps the final frame, and the end listener clears Flags.isAnimating
     * so resetHomeState works again.
     */
    public void playFlipIn() {
        if (fragmentContainer != null) {
            int centerX = fragmentContainer.getWidth() / 2;
            int centerY = fragmentContainer.getHeight() / 2;
            FlipAnimation rotation = new FlipAnimation(
                    -90, 0,
                    centerX, centerY,
                    310.0f, false);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Flags.isAnimating = false;
                }
            });
            fragmentContainer.startAnimation(rotation);
        }
    }

    /**
     * Plays the push-down resource animation; unlike playFlipIn it sets no fillAfter, so the view
     * returns to its normal drawing once it ends.
     */
    public void playDismissAnimation() {
        if (fragmentContainer != null) {
            Animation animation = AnimationUtils.loadAnimation(fragmentContainer.getContext(),
                    R.anim.fragment_dismiss_push_down_out);
            fragmentContainer.startAnimation(animation);
        }
    }


    /**
     * Webview相关方法
     */

    public void openUrl(String url) {
        loadUrl(url, false);
    }

    /**
     * Session cookies, cache and history are cleared before each load, and the WebView stays
     * invisible behind the spinner. The layout slides up from one own height below (Y 1 to 0) over
     * 500 ms, and only when the slide ends does loadWebPage start the load and its timer. The
     * close button is made clickable again because resetWebPage disables it.
     */
    public void loadUrl(final String url, boolean clearOnLoad) {
        //cookie
        CookieSyncManager.createInstance(getActivity());  //Create a singleton CookieSyncManager within a context
        CookieSyncManager.getInstance().startSync();  // start sync
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();// 移除

        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(false);
            webView.clearHistory();
        }

        this.clearOnLoad = clearOnLoad;
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }
        if (webProgressBar != null) {
            webProgressBar.setVisibility(View.VISIBLE);
        }
        webViewLayout.setVisibility(View.VISIBLE);

        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);

        anim.setDuration(500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadWebPage(url);
            }
        });
        webViewLayout.startAnimation(anim);
        closeButton.setClickable(true);
    }

    public void closeWebPage() {
        resetWebPage(true);
    }

    /**
     * The close button is disabled at once so repeated taps cannot start a second close. With
     * isAni the layout slides down (Y 0 to 1) for 500 ms and cleanup runs at the end of the slide;
     * otherwise the same cleanup runs immediately.
     */
    public void resetWebPage(boolean isAni) {
        closeButton.setClickable(false);

        if (isAni) {
            TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);

            anim.setDuration(500);
            webViewLayout.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //cookie
                    CookieSyncManager.createInstance(getActivity());  //Create a singleton CookieSyncManager within a context
                    CookieSyncManager.getInstance().startSync();  // start sync
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeSessionCookie();// 移除

                    if (webView != null) {
                        webView.stopLoading();
                        webView.clearCache(false);
                        webView.clearHistory();
                    }

                    // Cancelling the watchdog here keeps a pending timeout from stopping the next
                    // page that loadUrl opens.
                    if (loadTimer != null) {
                        loadTimer.cancel();
                        loadTimer.purge();
                        loadTimer = null;
                    }

                    // Both WebViews go back to invisible with their spinners visible, so the next
                    // page is revealed only when its progress reaches 100.
                    if (webView != null && webProgressBar != null) {
                        webView.setVisibility(View.INVISIBLE);
                        webProgressBar.setVisibility(View.VISIBLE);
                    }
                    if (popupWebView != null && popupProgressBar != null) {
                        popupWebView.setVisibility(View.INVISIBLE);
                        popupProgressBar.setVisibility(View.VISIBLE);
                    }
                    webViewLayout.setVisibility(View.GONE);
                    popupLayout.setVisibility(View.GONE);

                    if (closeButton != null) {
                        closeButton.setText(R.string.common_login_close);
                    }
                    needCloseWarning = true;
                }
            });
        } else {
            //cookie
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();// 移除

            if (webView != null) {
                webView.stopLoading();
                webView.clearCache(false);
                webView.clearHistory();
            }

            if (loadTimer != null) {
                loadTimer.cancel();
                loadTimer.purge();
                loadTimer = null;
            }

            if (webView != null && webProgressBar != null) {
                webView.setVisibility(View.INVISIBLE);
                webProgressBar.setVisibility(View.VISIBLE);
            }
            if (popupWebView != null && popupProgressBar != null) {
                popupWebView.setVisibility(View.INVISIBLE);
                popupProgressBar.setVisibility(View.VISIBLE);
            }
            webViewLayout.setVisibility(View.GONE);
            popupLayout.setVisibility(View.GONE);

            if (closeButton != null) {
                closeButton.setText(R.string.common_login_close);
            }
            needCloseWarning = true;
        }
    }


    /**
     * Shows the no-network dialog and returns false when offline; it reads fragmentContainer's
     * context, so it needs the view to have been created.
     */
    public boolean isNetworkAvailable() {
        if (!CiticUtil.isNetworkConnected(this.fragmentContainer.getContext())) {
            DialogUtils.showNoNetworkDialog(getActivity());
            return false;
        }
        return true;
    }

    /**
     * Deletes every file and directory under folder whose lastModified is older than time and
     * returns how many deletions succeeded. Subdirectories are emptied first, because File.delete
     * fails on a non-empty directory. A null or non-directory folder returns 0, and any exception,
     * such as listFiles returning null, is printed and the count so far is returned.
     */
    public static int deleteOldFiles(File folder, long time) {
        int count = 0;
        if (folder == null || !folder.isDirectory()) {
            return count;
        }
        try {
            for (File item : folder.listFiles()) {
                if (item.isDirectory()) {
                    count += deleteOldFiles(item, time);
                }
                if (item.lastModified() < time) {
                    if (item.delete()) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Only configures the main WebView: JavaScript, zoom controls, wide viewport and "
     * citicmobile" added to the user agent. No page is loaded here.
     */
    private void loadWebViewUrl(View view) {
        webProgressBar = (ProgressBar) view.findViewById(R.id.page_main_progress);
        webView = (WebView) view.findViewById(R.id.page_main_webView);

        webView.setWebViewClient(new BaseWebViewClient());
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString() + " citicmobile"
        );
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        Log.i(LOG_TAG, "UserAgentString=" + webView.getSettings().getUserAgentString());
        webView.requestFocus();
    }

    /**
     * Configures the popup the same way, with a client that keeps links inside it; it starts
     * invisible until its first page reaches 100.
     */
    private void loadPopupWebViewUrl(View view) {
        popupLayout = (LinearLayout) view.findViewById(R.id.page_main_webViewPupLayout);
        popupProgressBar = (ProgressBar) view.findViewById(R.id.page_main_progressPup);
        popupWebView = (WebView) view.findViewById(R.id.page_main_webViewPup);
        popupWebView.getSettings().setUserAgentString(
                popupWebView.getSettings().getUserAgentString() + " citicmobile"
        );
        popupWebView.getSettings().setJavaScriptEnabled(true);
        popupWebView.getSettings().setBuiltInZoomControls(true);
        popupWebView.getSettings().setUseWideViewPort(true);
        popupWebView.getSettings().setLoadWithOverviewMode(true);
        popupWebView.setWebViewClient(new PopupWebViewClient());
        popupWebView.requestFocus();
        popupWebView.setVisibility(View.INVISIBLE);
    }

    /**
     * Every link followed in the popup is loaded by the popup itself, and returning true stops the
     * WebView handling it a second time.
     */
    private class PopupWebViewClient
            extends BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Any earlier watchdog is cancelled before a new one is scheduled, so only one is pending.
     * After 60 s it sends what=1 to timeoutHandler unless onProgressChanged has cancelled it. A
     * null url cancels the timer at once and loads nothing, though the spinner is still shown.
     */
    private void loadWebPage(String url) {

        //loading时间
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
        loadTimer = new Timer();
        loadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                timeoutHandler.sendMessage(msg);
            }
        }, 60 * 1000);

        if (url != null) {
             webView.loadUrl(url);
        } else {
            if (loadTimer != null) {
                loadTimer.cancel();
                loadTimer.purge();
                loadTimer = null;
            }
        }

        if (webProgressBar != null) {
            webProgressBar.setVisibility(View.VISIBLE);
        }

        // Branches are tried in order and the first match wins, e.g. a URL containing both ".pdf"
        // and "_target=newWindow" takes the document branch. Returning true means each link is
        // handled only here, so the plain case must call loadUrl itself.
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != url && url.endsWith(".mp4") && url.contains(".jsp?video=")) {
                    String host = "https://videos.example/";
                    // The part after ".jsp?video=" is appended to the video host; e.g.
                    // "…/play.jsp?video=a/b.mp4" plays host + "a/b.mp4".
                    int begin = url.indexOf(".jsp?video=");
                    int end = url.length();
                    String temp = url.substring(begin + ".jsp?video=".length(), end);
                    String videokey = host+temp;
                    CiticUtil.playVideo(videokey, GlobalTabContainerFragment.this.getActivity());
                } else if (null != url && url.contains("tel:")) {
                    // The substring keeps the "tel:" scheme for callPhone, while the mailto branch
                    // below strips its scheme before sendEmail.
                    String x = url.substring(url.indexOf("tel:"));
                    if (x != null) {
                        ScreenUtils.callPhone(getTabActivity(), x);
                    }
                } else if (null != url && url.contains("mailto:")) {
                    String x = url.substring(url.indexOf("mailto:"));
                    x = x.replace("mailto:", "");
                    if (x != null) {
                        ScreenUtils.sendEmail(getTabActivity(), x);
                    }
                } else if (null != url && url.contains(".pdf")) {
                    Log.i("url", "url =================== " + url);
                    // Document links open in the popup, wrapped in a viewer URL that takes the
                    // link as its url parameter; the main page stays loaded underneath.
                    String tempUrl = "https://docs.google.com/gview?embedded=true&url=" + url;
                    popupWebView.loadUrl(tempUrl);
                    popupLayout.setVisibility(View.VISIBLE);
                } else if (null != url && url.contains("_target=newWindow")) {
                    popupWebView.loadUrl(url);
                    popupLayout.setVisibility(View.VISIBLE);
                } else {

                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Reveals the popup and hides its spinner once progress reaches 100.
        popupWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    if (popupWebView != null) {
                        popupWebView.setVisibility(View.VISIBLE);
                    }
                    if (popupProgressBar != null) {
                        popupProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.i("", "newProgress =========== " + newProgress);
                // Reaching 50% cancels the watchdog, so a timeout fires only if a page stays below
                // 50% for the full 60 s; at 100% the page is revealed.
                if (newProgress >= 50) {
                    if (loadTimer != null) {
                        loadTimer.cancel();
                        loadTimer.purge();
                        loadTimer = null;
                    }
                }
                if (newProgress >= 100) {
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    if (webProgressBar != null) {
                        webProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void initTimeoutHandler() {
        //用于检测loading的时间，如果超过了60秒就停止
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (loadTimer != null) {
                            loadTimer.cancel();
                            loadTimer.purge();
                            loadTimer = null;
                        }
                        if (webView != null) {
                            webView.stopLoading();
                            webView.clearHistory();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, is handled; held-key repeats and other
        // keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int repeatCount = event.getRepeatCount();
            try {
                if (repeatCount == 0) {
                    // Consume back while the web page is shown
                    if (webViewLayout != null && webViewLayout.isShown()) {
                        return true;
                    }

                    BaseFragment activeFragment = ActiveFragmentHolder.getCurrentFragment();
                    boolean isHandled = false;
                    // The active page gets the key first; if it does not handle it, this fragment
                    // goes back in the current stack or, when the container is showing, returns to
                    // home.
                    if (activeFragment != null) {
                        isHandled = activeFragment.onKeyDown(keyCode, event);
                    }

                    if (!isHandled) {
                        if (keyCode != KeyEvent.KEYCODE_BACK) {
                            return false;
                        }
                        if (currentTag != null && ActiveFragmentHolder.canGoBack(currentTag)) {
                            goBack();
                            return true;
                        } else if (fragmentContainer != null && fragmentContainer.isShown()) {
                            this.resetHomeState();
                            return true;
                        }
                    }
                    return isHandled;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes each record id under its indexed key and then the count; if there is no manager
        // or no list, no size key is written and the restore reads 0.
        super.onSaveInstanceState(outState);
        PageManager pageManager = getPageManager();
        if (pageManager != null) {
            List<String> fragmentTagList = pageManager.getAllRecordIds();
            if (fragmentTagList != null) {
                Log.i("fragmentTagList ", "fragmentTagList ============= " + fragmentTagList.size());
                for (int i = 0; i < fragmentTagList.size(); i++) {
                    outState.putString(FRAGMENT_TAG + i, fragmentTagList.get(i));
                }
                outState.putInt(FRAGMENT_TAG_SIZE, fragmentTagList.size());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //埋点
        AnalyticsManager.getInstance().trackView("Home" + this.getTabActivity().getLanguageTag());

        // Posts the home refresh at once and restarts its 15-minute cycle; the data receiver
        // registered next is unregistered in onPause.
        scheduleTask(homeTask);
        homeView.registerDataReceiver();
        Handler sendSwitchLangHandler = new Handler();
        // After 100 ms the language is updated on the application, then the close labels and the
        // banner are refreshed to match it.
        sendSwitchLangHandler.postDelayed(new Runnable() {
            public void run() {
                //切换语言处理
                TabActivity activity = getTabActivity();
                activity.getCiticApplication().updateLanguage(activity);
                /**
                 * 刷新关闭按钮
                 */
                refreshCloseButtons();
                if (homeView != null) {
                    homeView.reloadBanner();
                }
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(LOG_TAG, "GlobalTabContainerFragment全局Fragment的onPause方法>>>>>>>>>>");
        // Removing the pending post stops the periodic refresh until the next onResume.
        removeTask(currentTask);
        homeView.unregisterDataReceiver();
    }

    @Override
    public void onDestroyView() {
        Log.i(LOG_TAG, "GlobalTabContainerFragment全局Fragment的onDestroyView方法>>>>>>>>>>");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "GlobalTabContainerFragment全局Fragment的onDestroy方法>>>>>>>>>>");
        // The header drops its activity reference before the base class destroys the fragment.
        if (headerView != null) {
            headerView.clearActivity();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v(LOG_TAG, "onConfigurationChanged>>");
        super.onConfigurationChanged(newConfig);
    }

    public Runnable getHomeTask() {
        return homeTask;
    }

    /**
     * Changes only the labels; needCloseWarning is left as it is, so a later refreshCloseButtons
     * picks the label from that flag again.
     */
    public void setLongCloseText() {
        closeButton.setText(R.string.common_long_close);
        popupCloseButton.setText(R.string.common_long_close);
    }

    /**
     * False makes the close buttons close without a dialog; every resetWebPage sets it back to
     * true.
     */
    public void setNeedCloseWarning(boolean needCloseWarning) {
        this.needCloseWarning = needCloseWarning;
    }
}
