/*
 * Builds a general tablet message cell: a title, an HTML body in a WebView, a picture pager,
 * optional remarks, term links, and left and right buttons, all inflated from one layout in the
 * constructor. Callers construct it and then configure it through setters, and each setter shows,
 * fills or hides one part of the layout. setContentMessage renders markup, setImage fills the
 * pager, setTermLinks builds one WebView per term, setRemarks and the term links open popups
 * inside the activity's popup holder, and setLeftButton toggles a popup and records an analytics
 * event. The remarks, term links and left button need a TabletMainActivity for the popup holder
 * and the language tag. The only state kept between calls is the picture page list, which setImage
 * empties and refills.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.web.BaseWebViewClient;
import com.gt.citic.item.ItemViewPagerScrollView;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.adapter.ViewPagerAdapter;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

public class TabletItemMessageCell extends LinearLayout {
    private OhTextView titleText;// 标题
    private OhTextView leftButton;// 左按钮
    private OhTextView rightButton;// 右按钮
    private OhTextView rightText;// 右边文本
    private RelativeLayout remarksLayout;// remarks按钮
    private WebView contentWebView;// 内容Web
    private RelativeLayout contentLayout;// 内容
    private LinearLayout linkLayout;// Link
    private LinearLayout buttonLayout;// btn
    private ProgressBar contentProgress;// 读取进度
    private ViewPager picViewPager;// ViewPage
    private ViewPagerAdapter pictureAdapter;// adapter
    private List<View> pictureViews;// 页List
    private ImageView blackLineImage;// 分割线
    private ItemViewPagerScrollView scrollView;// 左图
    private TextView calculatorText;// "Calculator"

    /**
     * Every constructor ends in initViews, so all view fields are bound before any setter can run.
     */
    public TabletItemMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public TabletItemMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabletItemMessageCell(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflating with this as the root attaches the layout's children under this cell and returns
     * the cell, so the findViewById calls below search those children.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tablet_item_message_cell, this);

        scrollView = (ItemViewPagerScrollView) view.findViewById(R.id.tablet_item_message_cell_scrollView);
        titleText = (OhTextView) view.findViewById(R.id.tablet_item_message_cell_titleTxt);
        leftButton = (OhTextView) view.findViewById(R.id.tablet_item_message_cell_leftBtnTxt);
        rightButton = (OhTextView) view.findViewById(R.id.tablet_item_message_cell_rightBtnTxt);
        rightText = (OhTextView) view.findViewById(R.id.tablet_item_message_cell_rightTxt);
        remarksLayout = (RelativeLayout) view.findViewById(R.id.tablet_item_message_cell_remarksTxt);
        contentWebView = (WebView) view.findViewById(R.id.tablet_item_message_cell_contentWebV);
        contentLayout = (RelativeLayout) view.findViewById(R.id.tablet_item_message_cell_contentRl);
        linkLayout = (LinearLayout) view.findViewById(R.id.tablet_item_message_cell_aLinkTxt);
        buttonLayout = (LinearLayout) view.findViewById(R.id.tablet_item_message_cell_BtnLl);
        contentProgress = (ProgressBar) view.findViewById(R.id.tablet_item_message_cell_contentPb);
        picViewPager = (ViewPager) view.findViewById(R.id.tablet_item_message_cell_picViewP);
        calculatorText = (TextView) view.findViewById(R.id.tablet_item_message_cell_calculatorTxv);

        // The left picture column is 41.3 percent of the default display width, truncated: a 1024
        // px wide display gives 422 px.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int winWidth = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        layoutParams.width = (int) (winWidth * 0.413);
        scrollView.setLayoutParams(layoutParams);
        // setPadding takes raw pixels, not dp, so this gap looks smaller on denser screens.
        buttonLayout.setPadding(0, 5, 0, 5);

        blackLineImage = (ImageView) view.findViewById(R.id.tablet_item_message_cell_blackLineImgV);

        contentWebView.setHorizontalScrollBarEnabled(false);
        contentWebView.setVerticalScrollBarEnabled(false);
        pictureViews = new ArrayList<View>();
        pictureAdapter = new ViewPagerAdapter();
        // The adapter is attached to the pager once; setImage later only hands it a new page list.
        picViewPager.setAdapter(pictureAdapter);
        setupWebView();
    }

    /**
     * 设定标题
     *
     * @param titleMessage
     */
    public void setMessageTitle(String titleMessage) {
        titleText.setText(titleMessage);
    }

    /**
     * 左按钮
     *
     * @param lButtonMessage
     */
    public void setLeftButton(final String lButtonMessage, final List<ApplyInfo> applyInfos, final String shareId, final TabletMainActivity activity, final String eventCategory, final String eventValue, final String shareText) {
        // A null or empty label hides the left button and attaches no listener.
        if (lButtonMessage != null && !"".equals(lButtonMessage)) {
            leftButton.setText(lButtonMessage);
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state tracks the popup: a tap on an unselected button shows the
                    // popup and selects it, and the next tap dismisses it and clears the
                    // selection.
                    if (leftButton.isSelected()) {
                        PopupUtils.dismissPopup();
                        leftButton.setSelected(false);
                    } else {
                        // getContext() is cast to TabletMainActivity, so the cell must be created
                        // with that activity as its context or this tap throws a
                        // ClassCastException.
                        PopupUtils.showInspectPopup((TabletMainActivity) getContext(), leftButton, applyInfos, shareText);
                        leftButton.setSelected(true);
                        // 记录自订事件
                        String moduleTag = ScreenUtils.toTrackingName(shareId);
                        // The event value joins eventValue, the tracking name made from shareId
                        // and the activity's language tag, with no separator.
                        AnalyticsManager.getInstance().trackEvent(eventCategory, eventValue + moduleTag + activity.getLanguageTag(), null);
                    }
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }
    }

    /**
     * 右按钮
     *
     * @param rButtonMessage
     */
    public void setRightButton(String rButtonMessage, OnClickListener onClickListener) {
        // A null or empty label hides the right button. Otherwise the text and the caller's
        // listener are set, and the button is shown again even if an earlier call hid it.
        if ("".equals(rButtonMessage) || rButtonMessage == null) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(rButtonMessage);
            rightButton.setOnClickListener(onClickListener);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 右边文本
     *
     * @param rightMessage
     */
    public void setRightMessage(String rightMessage) {
        // rightText is also written by setPromotionDate, so whichever of the two runs last decides
        // what is shown.
        rightText.setText(rightMessage);
    }

    /**
     * 右按钮 BackGround
     *
     * @param resid 资源文件
     */
    public void setRightBtnBackground(int resid) {
        // Only the background changes; the text, listener and visibility set by setRightButton
        // stay as they are.
        rightButton.setBackgroundResource(resid);
    }

    /**
     * 设置内容message ( URL )
     *
     * @param contentMessage
     */
    public void setContentMessage(String contentMessage) {
        loadContent(contentMessage);
    }

    /**
     * 设置大图页面
     *
     * @param pictureList
     */
    public void setImage(List<String> pictureList) {
        // pictureList must not be null. Clearing first keeps pages from piling up across calls,
        // and null or empty entries are skipped, so ["a", null, "b"] gives two pages.
        if (pictureViews.size() > 0) {
            pictureViews.clear();
        }
        for (int i = 0; i < pictureList.size(); i++) {
            TabletItemImageView view = new TabletItemImageView(getContext());
            if (pictureList.get(i) != null && !"".equals(pictureList.get(i))) {
                view.setImageUrl(pictureList.get(i));
                pictureViews.add(view);
            }
        }
        pictureAdapter.setViews(pictureViews);
    }

    /**
     * 连接web 详细内容
     */
    private void setupWebView() {
        WebSettings webSettings = contentWebView.getSettings();
        // Appends a fixed suffix to the WebView's default user agent string, so every page loaded
        // here sends it.
        webSettings.setUserAgentString(contentWebView.getSettings().getUserAgentString() + " citicmobile");
        // 禁证缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // Colour 0 is fully transparent ARGB, so the cell background shows through the page.
        contentWebView.setBackgroundColor(0); // tranlist
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // The software layer is applied only on SDK 13 and up; older devices skip the call.
        if (Build.VERSION.SDK_INT >= 13) {
            contentWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        contentWebView.invalidate();
        // Without this client, links would not be kept in this WebView and the progress bar would
        // not be hidden by onPageFinished.
        contentWebView.setWebViewClient(new LoadingWebClient());
    }

    /**
     * loadContent
     *
     * @param url
     */
    private void loadContent(String url) {
        // Any exception from either load call is printed and swallowed, so callers never see a
        // failure.
        try {
            // Null or empty input goes to loadUrl, and the progress bar is hidden at once.
            // Other text is loaded as HTML markup, and the progress bar is hidden at once.
            if (url == null || url.length() == 0) {
                contentProgress.setVisibility(View.GONE);
                contentWebView.loadUrl(url);
            } else {
                // With a null base URL, relative links in the markup have no page to resolve
                // against.
                contentWebView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
                contentProgress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设定Remarks(页面是否显示)
     *
     * @param hasremark
     * @param remark
     */
    public void setRemarks(boolean hasremark, final String remark, final TabletMainActivity activity) {
        // When hasremark is true, the remarks area is shown, and a tap opens a popup titled by the
        // remark string resource with the remark text as its body. When it is false, the area is
        // hidden and any listener from an earlier call stays attached but cannot be tapped.
        if (hasremark) {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup holder is made visible before the popup is placed in it.
                    activity.getPopupWindowHolder().setVisibility(View.VISIBLE);
                    PopupUtils.showPopup(getContext(), activity.getPopupWindowHolder(), R.string.common_detai_remark, remark);
                }
            });
        } else {
            remarksLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设定Remarks(页面是否显示)
     */
    public void hideRemarks() {
        remarksLayout.setVisibility(View.GONE);
    }

    public void hideBlackLine() {
        blackLineImage.setVisibility(View.GONE);
    }

    /**
     * 隐藏图片
     */
    public void hidePictures() {
        // Hides only the pager; the picture list and adapter keep their pages, so setImage still
        // fills them.
        picViewPager.setVisibility(View.GONE);
    }

    /**
     * 隐藏右按钮
     */
    public void hideButtons() {
        // Hides the whole button row, so any labels set by setLeftButton or setRightButton are no
        // longer shown.
        buttonLayout.setVisibility(View.GONE);
    }

    /**
     * Terms Conditions Key Facts条例文字
     */
    public void setTermLinks(final List<TermInfo> termLinks, final TabletMainActivity activity) {
        // A null or empty list hides the link row and the divider. Otherwise the old links are
        // removed first, so calling this again does not stack duplicates.
        if (termLinks != null && termLinks.size() > 0) {
            linkLayout.removeAllViews();
            for (int i = 0; i < termLinks.size(); i++) {
                final TermInfo info = termLinks.get(i);
                WebView tvLink = new WebView(getContext());
                tvLink.setPadding(0, 0, 0, 20);
                tvLink.setWebViewClient(new BaseWebViewClient());
                if (Build.VERSION.SDK_INT >= 13) {
                    tvLink.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }
                tvLink.setBackgroundColor(getResources().getColor(R.color.transparent));
                DisplayMetrics metrics = new DisplayMetrics();
                metrics = this.getResources().getDisplayMetrics();
                // Each title has its "<br />" tags removed and its font scaled by the screen
                // density before it is rendered as HTML; getTitle must not return null.
                tvLink.loadDataWithBaseURL(null, PopupUtils.scaleFontSize(info.getTitle().replace("<br />", ""), metrics.density, getContext()), "text/html", "UTF-8", null);
                tvLink.invalidate();
                // The loop index is copied to a final local so that each listener opens its own
                // term.
                final int position = i;
                tvLink.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_UP opens the term, while returning true consumes every
                        // touch, so the link WebView never scrolls or follows links by itself.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            openTerm(termLinks, position, activity);
                        }
                        return true;
                    }
                });
                linkLayout.addView(tvLink);
            }
            linkLayout.setVisibility(View.VISIBLE);
            blackLineImage.setVisibility(View.VISIBLE);
        } else {
            linkLayout.setVisibility(View.GONE);
            blackLineImage.setVisibility(View.GONE);
        }
    }

    /**
     * promotion date
     *
     * @param date
     */
    public void setPromotionDate(String date) {
        Log.v("KK", "promotionDate>>>>>>" + date);
        // The date text is parsed as HTML, and rightText is made visible even if it was hidden
        // before.
        rightText.setText(CiticUtil.toSpannedHtml(date));
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * openTerm
     *
     * @param termLinks
     * @param position
     */
    protected void openTerm(List<TermInfo> termLinks, int position, TabletMainActivity activity) {
        // For a null or empty list, titleId stays 0 and url stays null, so nothing opens; position
        // must be a valid index.
        int titleId = 0;
        String url = null;
        if (termLinks != null && termLinks.size() > 0) {
            TermInfo info = termLinks.get(position);
            titleId = R.string.terms_and_conditions;
            url = info.getUrl();
        }
        if (url != null && !"".equals(url)) {
            // The popup holder is shown, and the popup opened, only when the term has a non-empty
            // URL.
            activity.getPopupWindowHolder().setVisibility(View.VISIBLE);
            PopupUtils.showItemPopup(getContext(), activity.getPopupWindowHolder(), titleId, url, "url");
        }
    }

    /**
     * get "Calculator" 按钮 txt
     */
    public TextView getCalculatorTxv() {
        // Exposes the calculator view so the caller can attach its own click handler and set its
        // visibility.
        return calculatorText;
    }

    /**
     * webView WebViewClient
     */
    class LoadingWebClient extends BaseWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Followed links load in this same WebView; returning true tells the WebView the host
            // handled the request.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress bar once a page finishes and resets the background before the
            // base client runs.
            contentProgress.setVisibility(View.GONE);
            view.setBackgroundResource(R.color.transparent);
            super.onPageFinished(view, url);
        }

    }

}
