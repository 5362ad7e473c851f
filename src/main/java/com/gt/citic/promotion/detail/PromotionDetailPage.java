/*
 * Shows a swipeable banner of promotion images and, for the selected banner page, an HTML
 * description, subtitles, terms, a remark popup, apply options and either a deadline or a
 * promotion button. Subclasses supply all per-page data through the abstract getters, indexed by
 * banner page. Both reloadPage and page selection go through updatePage, which rebuilds the
 * content area and the button bar for that index. The description web view is guarded by a
 * one-minute timer that posts to a main-thread handler to show a server-busy dialog unless loading
 * reaches 97 percent first. The promotion button reads the promotion and its detail, subtitle,
 * term and apply rows from the database in the background, then opens a detail page with them.
 */
package com.gt.citic.promotion.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.log.LogUtil;
import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.data.DbReader;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.branch.map.BranchFragment;
import com.gt.citic.loan.calculator.LoanCalculatorFragment;
import com.gt.citic.promotion.PromotionDetailFragment;
import com.gt.citic.item.ItemAppleCell;
import com.gt.citic.item.ItemImageView;
import com.gt.citic.item.ItemIndicator;
import com.gt.citic.item.ItemPopup;
import com.gt.citic.item.ItemViewPagerScrollView;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.SubTitleInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.LocaleResources;
import com.gt.citic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lib.gt.page.PageRecord;
import lib.gt.view.OhTextView;

/**
 * Views are bound in onContentAttached and released in onDestroyView, so the view fields are only
 * usable between those two callbacks.
 */
public abstract class PromotionDetailPage extends BaseTabFragment {
    protected ViewPager viewPager;
    /**
     * One ItemImageView per banner page, shared with PromotionPagerAdapter, which reads its size
     * and items directly; loadImages refills it in place.
     */
    protected ArrayList<View> imageViews;
    // All UI Views
    protected ItemIndicator indicator;
    protected LinearLayout blueButtonLayout;
    protected Button applyButton;
    protected Button promotionButton;
    protected OhTextView deadlineText;
    /**
     * Button layout
     */
    protected LinearLayout sectionButtonLayout;
    protected Button introductionButton;
    protected Button featureButton;
    protected LinearLayout describeLayout;
    protected LinearLayout subtitleLayout;
    protected WebView describeWebView;
    protected WebView subtitleWebView;
    protected ProgressBar progressBar;
    /**
     * Index of the banner page whose content is shown; the remark, term and promotion handlers all
     * read it rather than asking the pager.
     */
    private int currentIndex;
    protected RelativeLayout remarkLayout;
    protected LinearLayout termsLayout;
    protected LinearLayout applyLayout;
    protected ItemPopup popupView;
    /**
     * True while the apply options panel is open; the apply button's selected state mirrors it.
     */
    protected boolean applyExpanded;
    protected PromotionPagerAdapter pagerAdapter;
    /**
     * Written on the background thread of the promotion task and read in its onResult callback.
     */
    String promotionId;
    private ItemViewPagerScrollView viewPagerScrollView;
    /**
     * Start as empty objects so the argument table never holds nulls before the first load;
     * loadPromotionData replaces all five.
     */
    private PromotionVO promotionVO = new PromotionVO();
    private List<PromotionDetailVO> promotionDetailList = new ArrayList<PromotionDetailVO>();
    private Map<String, List<PromotionSubtitleVO>> subTitleMap = new HashMap<String, List<PromotionSubtitleVO>>();
    private Map<String, List<PromotionTermVO>> termMap = new HashMap<String, List<PromotionTermVO>>();
    private Map<String, List<PromotionApplyVO>> applyMap = new HashMap<String, List<PromotionApplyVO>>();
    /**
     * Looked up with the same view id as viewPagerScrollView, so both refer to the same view.
     */
    private View scrollViewBase;
    private Timer timeoutTimer;
    private Handler timeoutHandler;
    protected TextView calculatorTxv;
    /**
     * Handles the click for promotion button.
     */
    private CommonAsyncTask<Void, Void, Void> loadTask;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The timeout handler is created here, on the thread running the fragment callbacks, so
        // setDescription always finds it before scheduling a timeout message.
        View contentView = inflater.inflate(R.layout.page_common_content, container, false);
        initTimeoutHandler();
        System.err.println("create");
        return contentView;
    }

    @Override
    public void onResume() {
        System.err.println("resume");
        super.onResume();
    }

    @Override
    public void onStart() {
        // Posting defers the zero-distance scroll until after the current start pass has finished,
        // by which time onContentAttached has bound viewPagerScrollView.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewPagerScrollView.smoothScrollBy(0, 0);
            }
        });
        super.onStart();
    }

    @Override
    protected void onContentAttached() {
        viewPager = (ViewPager) findViewById(R.id.PageCommonContent_viewPager);
        indicator = (ItemIndicator) findViewById(R.id.PageCommonContent_indicator);
        blueButtonLayout = (LinearLayout) findViewById(R.id.PageCommonContent_buleButtonLayout);
        applyButton = (Button) findViewById(R.id.PageCommonContent_applyButton);
        promotionButton = (Button) findViewById(R.id.PageCommonContent_promotionButton);
        deadlineText = (OhTextView) findViewById(R.id.PageCommonContent_deadline);
        sectionButtonLayout = (LinearLayout) findViewById(R.id.PageCommonContent_sectionButtonLayout);
        introductionButton = (Button) findViewById(R.id.PageCommonContent_introductionButton);
        featureButton = (Button) findViewById(R.id.PageCommonContent_featureButton);
        describeLayout = (LinearLayout) findViewById(R.id.PageCommonContent_describe);
        progressBar = (ProgressBar) findViewById(R.id.PageCommonContent_progressBar);
        subtitleLayout = (LinearLayout) findViewById(R.id.PageCommonContent_subtitle);
        viewPagerScrollView = (ItemViewPagerScrollView) findViewById(R.id.PageCommonContent_scrollView);
        remarkLayout = (RelativeLayout) findViewById(R.id.PageCommonContent_remarkLayout);
        termsLayout = (LinearLayout) findViewById(R.id.PageCommonContent_TNC);
        applyLayout = (LinearLayout) findViewById(R.id.PageCommonContent_applyLayout);
        popupView = (ItemPopup) findViewById(R.id.PageCommonContent_popupView);
        scrollViewBase = findViewById(R.id.PageCommonContent_scrollView);
        calculatorTxv = (TextView) findViewById(R.id.PageCommonContent_calculatorTxv);
        // Opens the loan calculator in place of this page, with no custom animation.
        calculatorTxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PageRecord pageRecord = new PageRecord();
                pageRecord.setFragmentClass(LoanCalculatorFragment.class);
                getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);
            }
        });
        // Init
        popupView.setItemPopupListener(new ItemPopup.OnCloseListener() {
            @Override
            public void onClose(ItemPopup itemPopup) {
                hidePopup();
            }
        });

        // The list starts empty, so updateIndicator(0) hides the indicator until loadImages fills
        // the list.
        imageViews = new ArrayList<View>();
        currentIndex = 0;
        updateIndicator(imageViews.size());
        indicator.setSelected(currentIndex);

        pagerAdapter = new PromotionPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        //Handle Events
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int currentPage) {
                // The image for a page is only fetched when that page becomes selected; its URL is
                // kept in the view's tag by loadImages.
                currentIndex = currentPage;
                indicator.setSelected(currentPage);
                ItemImageView itemImageView = (ItemImageView) imageViews.get(currentPage);
                itemImageView.loadImage((String) itemImageView.getTag(), "KEY_COMMON_CONTENT", getTabActivity().getCiticApplication().getImageDownloader());
                updatePage(currentPage); //  Update Page
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Any scroll movement, even a partial drag, collapses an open apply panel so it
                // never stays open over a different page's options.
                if (applyExpanded) {
                    applyExpanded = false;
                    applyLayout.setVisibility(View.GONE);
                    applyButton.setSelected(applyExpanded);
                    onApplyPanelToggled();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no apply cells loaded the click does nothing, so an empty panel can never
                // be expanded.
                if (applyLayout != null && applyLayout.getChildCount() > 0) {
                    if (applyExpanded) {
                        applyExpanded = false;
                        applyLayout.setVisibility(View.GONE);
                    } else {
                        applyExpanded = true;
                        applyLayout.setVisibility(View.VISIBLE);
                    }

                    applyButton.setSelected(applyExpanded);
                    onApplyPanelToggled();
                }
            }
        });

        remarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemark(currentIndex);
            }
        });

        promotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new task is created on every click. The id is read from currentIndex when the
                // background work runs, and a null id skips navigation, so nothing is opened for a
                // page without a promotion.
                loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
                    @Override
                    protected Void runInBackground(Void v) {
                        promotionId = getPromotionId(currentIndex);
                        loadPromotionData(promotionId);
                        return null;
                    }

                    @Override
                    protected void onResult(Void aVoid) {
                        if (promotionId != null) {

                            PageRecord pageRecord = new PageRecord();
                            pageRecord.setFragmentClass(PromotionDetailFragment.class);
                            Hashtable<String, Object> param = new Hashtable<String, Object>();
                            // The five keys carry the promotion, its detail rows and three maps
                            // keyed by detail id; the receiving page must read these exact key
                            // names.
                            param.put("KEY_PROMOTIONS", promotionVO);
                            param.put("KEY_PROMOTION_DETAIL_LIST", promotionDetailList);
                            param.put("KEY_SUB_TITLE_MAP", subTitleMap);
                            param.put("KEY_TERM_MAP", termMap);
                            param.put("KEY_APPLY_MAP", applyMap);

                            pageRecord.setArguments(param);
                            pageRecord.setAnimationStyle(R.anim.right_in);
                            pageRecord.setDefaultTransition(R.anim.left_out);
                            getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);
                        }
                    }
                };
                loadTask.execute();
                // Runs right after the task is started, without waiting for the database load.
                onPromotionRequested();
            }
        });
    }

    /**
     * updatePage also sets the calculator's visibility, so a value set here lasts only until the
     * next page update.
     */
    public void showCalculator() {
        calculatorTxv.setVisibility(View.VISIBLE);
    }

    public void hideCalculator() {
        calculatorTxv.setVisibility(View.GONE);
    }

    /**
     * Loads the promotion with its details, subtitles, terms and apply entries.
     */
    private void loadPromotionData(final String promotionId) {

        // Runs on the background thread. Each call builds new maps instead of clearing the old
        // ones, so maps already handed to an opened detail page keep their contents.
        promotionVO = DbReader.getInstance().getPromotionById(promotionId);

        promotionDetailList = DbReader.getInstance().getPromotionDetails(promotionId);
        subTitleMap = new HashMap<String, List<PromotionSubtitleVO>>();
        termMap = new HashMap<String, List<PromotionTermVO>>();
        applyMap = new HashMap<String, List<PromotionApplyVO>>();

        // Three database reads per detail row. For example two detail rows give six reads, and
        // each map gets two entries keyed by detail id; a duplicate id would keep only the last
        // lists.
        for (PromotionDetailVO promotionDetail : promotionDetailList) {
            List<PromotionSubtitleVO> subTitleList = DbReader.getInstance().getPromotionSubtitles(promotionDetail.getId());
            subTitleMap.put(promotionDetail.getId(), subTitleList);
            List<PromotionTermVO> termList = DbReader.getInstance().getPromotionTerms(promotionDetail.getId());
            termMap.put(promotionDetail.getId(), termList);
            List<PromotionApplyVO> applyList = DbReader.getInstance().getPromotionApplies(promotionDetail.getId());
            applyMap.put(promotionDetail.getId(), applyList);

        }
    }

    @Override
    public void onDestroyView() {
        // Must run before describeLayout is set to null, because it removes the description view
        // from that layout and cancels the timeout timer.
        clearDescriptionWebView();
        System.err.println("destroy");
        viewPager = null;
        indicator = null;
        blueButtonLayout = null;
        applyButton = null;
        promotionButton = null;
        deadlineText = null;
        sectionButtonLayout = null;
        introductionButton = null;
        featureButton = null;
        describeLayout = null;
        remarkLayout = null;

        // The term web views are removed from their parent before the reference is dropped.
        termsLayout.removeAllViews();
        termsLayout = null;
        applyLayout = null;
        timeoutHandler = null;
        calculatorTxv = null;
        super.onDestroyView();
    }

    protected void showPopup() {
        popupView.setVisibility(View.VISIBLE);
    }

    protected void hidePopup() {
        popupView.setVisibility(View.GONE);
    }

    protected void showTerms() {
        termsLayout.setVisibility(View.VISIBLE);
    }

    protected void hideTerms() {
        termsLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onStateChanged(AppConfig.Language oldLanguage, AppConfig.Language newLanguage) {
    }

    @Override
    public void setTitleRes(int titleRes) {
        // The argument is ignored; the title is always the credit card title string.
        super.setTitleRes(R.string.credit_card_title);
    }

    protected void updateIndicator(int pageCount) {
        // The indicator is shown only when there is more than one page, e.g. a count of 1 hides
        // it, but the count is always passed on.
        if (pageCount > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        indicator.setCount(pageCount);

    }

    protected void setRemarkVisible(boolean bVisible) {

        if (bVisible) {
            remarkLayout.setVisibility(View.VISIBLE);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Any current subtitle view is removed and destroyed first, so subtitleLayout ends up holding
     * only the view made by this call.
     */
    protected void addSubtitleWebView(String text) {
        LogUtil.info("setDescription", "newProgress ============== subtitle" + text);
        clearSubtitleWebView();
        subtitleWebView = new WebView(getTabActivity());
        subtitleWebView.setWebViewClient(new BaseWebViewClient());
        subtitleWebView.setWebChromeClient(new WebChromeClient());
        subtitleWebView.getSettings().setBuiltInZoomControls(false);
        subtitleWebView.getSettings().setJavaScriptEnabled(true);
        subtitleWebView.getSettings().setDefaultTextEncodingName("utf-8");
        subtitleWebView.getSettings().setUserAgentString(subtitleWebView.getSettings().getUserAgentString() + " citicmobile");
        subtitleWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Software layering is only requested on API levels that have setLayerType, which arrived
        // with Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            subtitleWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        subtitleWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // A null base URL loads the text as inline HTML with no origin.
        subtitleWebView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        subtitleWebView.invalidate();
        subtitleLayout.addView(subtitleWebView);
    }

    protected void setDescription(String text) {
        LogUtil.info("setDescription", "newProgress ============== description" + text);
        clearDescriptionWebView();
        // A timer left over from an earlier description is cancelled so only one timeout can be
        // pending at a time.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
        // Reports a timeout if the description has not finished loading within a minute
        timeoutTimer = new Timer();
        // The task runs on the Timer's own thread, so it only sends a message; the dialog itself
        // is shown on the handler's thread.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                timeoutHandler.sendMessage(msg);
            }
        }, 60 * 1000);

        describeWebView = new WebView(getTabActivity());
        describeWebView.getSettings().setBuiltInZoomControls(false);
        describeWebView.getSettings().setJavaScriptEnabled(true);
        describeWebView.getSettings().setDefaultTextEncodingName("utf-8");
        describeWebView.getSettings().setUserAgentString(describeWebView.getSettings().getUserAgentString() + " citicmobile");
        describeWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        progressBar.setVisibility(View.VISIBLE);
        describeWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        describeWebView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        describeWebView.invalidate();

        // Links followed inside the description load in the same web view instead of leaving the
        // app.
        describeWebView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        describeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.info("setDescription", "newProgress ============== " + newProgress);
                // Progress of 97 or more counts as loaded: the spinner hides and the pending
                // timeout is cancelled, so no busy dialog follows. For example progress 96 keeps
                // the spinner and the timer, 97 clears both.
                if (newProgress >= 97) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer.purge();
                        timeoutTimer = null;
                    }

                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        describeLayout.addView(describeWebView);
    }

    private void initTimeoutHandler() {
        // Message 1 is the description timeout posted from setDescription. The timer is dropped
        // first, then a server-busy dialog with a single button that just dismisses it is shown.
        timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer.purge();
                            timeoutTimer = null;
                        }
                        DialogUtils.createDialog(getActivity(), null, getString(R.string.common_server_busy), getString(R.string.btn_done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The web view is detached before being destroyed, and the timeout timer is cancelled as well,
     * so a destroyed description cannot trigger the busy dialog later.
     */
    private void clearDescriptionWebView() {
        describeLayout.removeAllViews();
        if (describeWebView != null) {
            describeWebView.clearView();
            describeWebView.clearMatches();
            describeWebView.clearFormData();
            describeWebView.destroyDrawingCache();
            describeWebView.destroy();
            describeWebView = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    private void clearSubtitleWebView() {
        subtitleLayout.removeAllViews();
        if (subtitleWebView != null) {
            subtitleWebView.clearView();
            subtitleWebView.clearMatches();
            subtitleWebView.clearFormData();
            subtitleWebView.destroyDrawingCache();
            subtitleWebView.destroy();
            subtitleWebView = null;
        }
    }

    /**
     * Views are created for every URL up front, but loading is lazy: only the page at currentIndex
     * loads here, the others load on selection.
     */
    private void loadImages(final List<String> imageUrls) {
        imageViews.clear();
        int imagePanelWidth = 0;
        int imagePanelHeight = 0;
        if (viewPager != null) {
            // The pager width is the screen width less 15dp, and the height keeps a 2.77 ratio.
            // For example, with a 1080 pixel screen and 15dp converting to 45 pixels, the width is
            // 1035 and the height is 373.
            imagePanelWidth = (int) (ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dpToPx(getActivity(), 15));
            imagePanelHeight = (int) (imagePanelWidth / 2.77);
            viewPager.setLayoutParams(new RelativeLayout.LayoutParams(imagePanelWidth, imagePanelHeight));
        }

        // Each image view gets the same size as the pager, or zero by zero when the pager is not
        // bound.
        for (int i = 0; i < imageUrls.size(); i++) {
            String imagePathOrUrl = imageUrls.get(i);
            ItemImageView itemImageView = new ItemImageView(getActivity());
            itemImageView.setTag(imagePathOrUrl);
            itemImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            itemImageView.setLayoutParams(new ViewGroup.LayoutParams(imagePanelWidth, imagePanelHeight));
            imageViews.add(itemImageView);
        }

        updateIndicator(imageViews.size());

        // Only the image at currentIndex is loaded now. reloadPage resets currentIndex to 0 before
        // this runs. An empty list skips the loading, but the adapter is still refreshed.
        if (imageViews.size() > 0) {
            ItemImageView itemImageView = (ItemImageView) imageViews.get(currentIndex);
            itemImageView.loadImage((String) itemImageView.getTag(), "KEY_COMMON_CONTENT", getTabActivity().getCiticApplication().getImageDownloader());
        }
        // Because the adapter returns POSITION_NONE for every item, this rebuilds all pager pages
        // from the refilled list.
        pagerAdapter.notifyDataSetChanged();

    }

    private void updateApplyButton(String applyText) {
        System.err.println("applyBTText >>> " + applyText);
        Resources res = LocaleResources.getLocalizedResources(getActivity());
        // The apply label is reset first so a label from the previous page does not carry over.
        // This method never makes the button visible; updatePage decides visibility afterwards.
        applyButton.setText(res.getString(R.string.common_detai_apply));
        // The text is trimmed and compared without case. "Apply" or an unknown value keeps the
        // default apply label, "Enquiry" shows the enquire label, and "Off" hides the button. A
        // null applyText keeps the default apply label.
        if (applyText == null) {
            return;
        }
        if ("Apply".equalsIgnoreCase(applyText.trim())) {
            applyButton.setText(res.getString(R.string.common_detai_apply));
        } else if ("Enquiry".equalsIgnoreCase(applyText.trim())) {
            applyButton.setText(res.getString(R.string.common_detai_enquire));
        } else if ("Off".equalsIgnoreCase(applyText.trim())) {
            applyButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * show the remark
     */
    protected void showRemark(int index) {
        // Reads the remark for the given page and shows it as a popup body under a localised
        // remark title.
        String remarkStr = getRemarkText(index);
        popupView.setTitle(getString(R.string.common_detai_remark));
        popupView.setBody(remarkStr);
        System.err.println("remarkStr >>> " + remarkStr);
        showPopup();
    }

    /**
     * show the term and condition remark
     *
     * @param pageIndex
     * @param termIndex
     */
    protected void showTerm(int pageIndex, int termIndex) {
        // termIndex comes from the term web view's position in termsLayout, built in updateContent
        // from the same getTerms list.
        List<TermInfo> termList = getTerms(pageIndex);
        if (termList != null && termList.size() > 0) {
            TermInfo termInfo = termList.get(termIndex);
            popupView.setTitle(getResources().getString(R.string.terms_and_conditions));
            popupView.setUrl(termInfo.getUrl());
        }
        showPopup();
    }

    protected void handleApplyClick(ApplyInfo applyInfo) {
        // Types are matched case-sensitively. The title field carries the phone number, URL or SMS
        // number depending on the type; an unknown type does nothing.
        if ("Tel".equals(applyInfo.getType())) {
            ScreenUtils.callPhone(getActivity(), applyInfo.getTitle());
        } else if ("Branches".equals(applyInfo.getType())) { //branches
            // The branch page replaces this one with a slide-in-from-right animation.
            final PageRecord pageRecord = new PageRecord();

            pageRecord.setFragmentClass(BranchFragment.class);
            pageRecord.setAnimationStyle(R.anim.right_in);
            pageRecord.setDefaultTransition(R.anim.left_out);
            getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);

        } else if ("Online application".equals(applyInfo.getType())) {


           String url = applyInfo != null ? applyInfo.getTitle() : null;
            getTabActivity().getContentFragment().openUrl(url);
        } else if ("Make an appointment".equals(applyInfo.getType())) {
            // Make an appointment url
            String url = applyInfo != null ? applyInfo.getTitle() : null;
            // Before opening the appointment URL the content fragment is set to its long close
            // text, and its close warning is turned off.
            getTabActivity().getContentFragment().setLongCloseText();
            getTabActivity().getContentFragment().setNeedCloseWarning(false);

            getTabActivity().getContentFragment().openUrl(url);
        } else if ("SMS".equals(applyInfo.getType())) {
            // An ACTION_SENDTO intent with an smsto URI opens a messaging app addressed to that
            // number.
            Uri smsToUri = Uri.parse("smsto:" + applyInfo.getTitle());
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            startActivity(intent);
        }
    }

    private void loadApplyCells(List<ApplyInfo> applyInfos) {
        // The panel is cleared first, so an empty list leaves it with no children, and the apply
        // button then ignores clicks.
        applyLayout.removeAllViews();
        if (applyInfos.size() > 0) {
            for (final ApplyInfo applyInfo : applyInfos) {
                ItemAppleCell itemAppleCell = new ItemAppleCell(getActivity());
                itemAppleCell.setApplyInfo(applyInfo);
                itemAppleCell.setOnItemClickListener(new ItemAppleCell.OnItemClickListener() {
                    @Override
                    public void onItemClick(ItemAppleCell appleCell) {
                        // The ApplyInfo is read back from the clicked cell, not from the loop
                        // variable.
                        ApplyInfo applyInfo = appleCell.getApplyInfo();
                        handleApplyClick(applyInfo);
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                applyLayout.addView(itemAppleCell, layoutParams);
            }
        }
    }

    /**
     * reload the page
     */
    protected void reloadPage() {
        // A reload rebuilds the images, returns the pager to page 0 and then shows page 0's
        // content.
        currentIndex = 0;
        loadImages(getImageUrls());
        viewPager.setCurrentItem(0);
        updatePage(0);
    }

    /**
     * Content is filled before the buttons. The apply type is read for the text, and its
     * visibility is then decided below.
     */
    private void updatePage(int pageIndex) {
        updateContent(pageIndex);
        updateApplyButton(getApplyType(pageIndex));
        loadApplyCells(getApplyInfos(pageIndex));
        updateApplyButton(getApplyType(pageIndex));
        String promotionId = getPromotionId(pageIndex);
        String deadline = getDeadline(pageIndex);
        String applyType = getApplyType(pageIndex);
        boolean hasApplyButton = false, hasPromotionButton = true;
        // Null, empty and an exact "Off" hide the apply button; any other value shows it.
        if (applyType == null || applyType.equals("") || applyType.equals("Off")) {
            applyButton.setVisibility(View.INVISIBLE);
        } else {
            applyButton.setVisibility(View.VISIBLE);
            hasApplyButton = true;
        }
        // A non-null deadline replaces the promotion button with the deadline text, and
        // hasPromotionButton stays true, so the blue bar stays visible.
        if (deadline != null) {
            promotionButton.setVisibility(View.GONE);
            deadlineText.setText(CiticUtil.toSpannedHtml(deadline));
            deadlineText.setVisibility(View.VISIBLE);
        } else {
            if (promotionId != null && !promotionId.trim().equals("")) {
                // Without a deadline the promotion button and the calculator link are shown only
                // when the id resolves to a stored promotion.
                PromotionVO tmpPromotion = DbReader.getInstance().getPromotionById(promotionId);
                if (tmpPromotion != null) {
                    promotionButton.setVisibility(View.VISIBLE);
                    calculatorTxv.setVisibility(View.VISIBLE);
                    hasPromotionButton = true;
                } else {
                    promotionButton.setVisibility(View.INVISIBLE);
                    calculatorTxv.setVisibility(View.GONE);
                    hasPromotionButton = false;
                }
            } else {
                promotionButton.setVisibility(View.INVISIBLE);
                calculatorTxv.setVisibility(View.GONE);
                hasPromotionButton = false;
            }
            deadlineText.setVisibility(View.GONE);
        }

        // The blue bar is hidden only when neither button is offered. For example, apply type
        // "Off", no deadline and a blank promotion id hide it.
        if (!hasApplyButton && !hasPromotionButton) {
            blueButtonLayout.setVisibility(View.GONE);
        } else {
            blueButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void updateContent(int pageIndex) {
        String imageUrl = getImageUrl(pageIndex);
        // The page's image URL is expanded by ScreenUtils and shown as the description HTML, which
        // also starts the load timeout.
        setDescription(ScreenUtils.buildImageUrl(getTabActivity(), imageUrl));

        String remark = getRemarkText(pageIndex);
        if (remark != null && !"".equals(remark)) {
            setRemarkVisible(true);
        } else {
            setRemarkVisible(false);
        }

        List<SubTitleInfo> subTitleInfos = getSubTitles(pageIndex);
        if (subTitleInfos != null && subTitleInfos.size() > 0) {
            for (int index = 0; index < subTitleInfos.size(); index++) {
                SubTitleInfo subTitle = subTitleInfos.get(index);
                addSubtitleWebView(subTitle.getTitle());
            }
        } else
            clearSubtitleWebView();

        List<TermInfo> terms = getTerms(pageIndex);
        if (terms != null && terms.size() > 0) {
            // Term views are rebuilt on every update. For an empty or null list the old views stay
            // in termsLayout but the layout is hidden.
            termsLayout.removeAllViews();
            for (int i = 0; i < terms.size(); i++) {
                TermInfo term = terms.get(i);
                WebView termWebView = new WebView(getActivity());
                termWebView.getSettings().setUserAgentString(termWebView.getSettings().getUserAgentString() + " citicmobile");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    termWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                }
                termWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
                // Line-break tags are stripped so each term title renders on one line.
                String mTermTitle = term.getTitle().replace("<br />", "");
                termWebView.loadDataWithBaseURL(null, mTermTitle, "text/html", "UTF-8", null);
                termWebView.invalidate();
                final int index = i;
                // Returning true consumes every touch, so the term view does not scroll or follow
                // links. Only a finger lift opens the term at this position for the current page.
                termWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            showTerm(currentIndex, index);
                        }
                        return true;
                    }
                });
                termsLayout.addView(termWebView);
            }
            showTerms();
        } else {
            hideTerms();
        }

    }

    /**
     * One URL per banner page; its size sets the page count for all the other per-page getters.
     */
    protected abstract List<String> getImageUrls();

    /**
     * Called after the apply panel opens or closes, whether from the apply button or a pager
     * scroll.
     */
    protected abstract void onApplyPanelToggled();

    protected abstract void onPromotionRequested();

    /**
     * The value is compared with "Apply", "Enquiry" and "Off" to pick the apply button's label and
     * visibility.
     */
    protected abstract String getApplyType(int pageIndex);

    protected abstract String getImageUrl(int pageIndex);

    protected abstract String getRemarkText(int pageIndex);

    protected abstract List<SubTitleInfo> getSubTitles(int pageIndex);

    protected abstract List<TermInfo> getTerms(int pageIndex);

    protected abstract List<ApplyInfo> getApplyInfos(int pageIndex);

    /**
     * A non-blank id that resolves in the database enables the promotion button for that page.
     */
    protected abstract String getPromotionId(int pageIndex);

    /**
     * Non-null means the page shows this deadline, as HTML, instead of a promotion button.
     */
    protected abstract String getDeadline(int pageIndex);


    /**
     * Pages are the ImageViews in imageViews, used directly as the page keys, so isViewFromObject
     * is an identity check.
     */
    protected class PromotionPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every item is reported as changed, so notifyDataSetChanged removes all pages and
            // creates them again.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }
    }


}
