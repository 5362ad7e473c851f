/*
 * Shows the contact-us page: contact entries read from the local database, an HTML description
 * from a settings entry, a promotion banner and a registration button. Contacts load on a
 * background task that fills contactUsList, and renderContacts then rebuilds the content area in
 * the task's result callback. A banner tap starts a second task that caches the promotion, its
 * details and three per-detail maps in fields, then passes those fields to PromotionDetailFragment
 * as page arguments. onDestroyView cancels both tasks and drops the views and the list.
 */
package com.gt.citic.contactus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gt.citic.AppConfig.ContentKey;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.PageName;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.promotion.PromotionDetailFragment;
import com.gt.citic.item.ContactItemView;
import com.gt.citic.item.ItemBanner;
import com.gt.citic.pojo.db.ContactUsVO;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.util.CiticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.page.PageRecord;
import lib.gt.view.OhTextView;

/**
 * contact us 页面
 */
public class ContactUsRegUserFragment2 extends BaseTabFragment implements View.OnClickListener {

    // 内容区
    private LinearLayout contentHolder;
    // 描述
    private OhTextView descriptionView;
    // 头部banner
    private ItemBanner banner;
    // 注册联系按钮
    private Button registrationButton;
    // contact us list
    private List<ContactUsVO> contactUsList;
    // 加载数据任务
    private CommonAsyncTask<Void, Void, Void> contactTask;
    // 加载banner数据的任务
    private CommonAsyncTask<Void, Void, Void> bannerTask;

    // 缓存数据
    private PromotionVO promotion;
    /**
     * loadPromotion fills these on the banner task's background thread and its onResult reads
     * them, so they describe the last banner tapped. The three maps are keyed by promotion detail
     * id.
     */
    private List<PromotionDetailVO> promotionDetails;
    private Map<String, List<PromotionSubtitleVO>> subTitleMap;
    private Map<String, List<PromotionTermVO>> termMap;
    private Map<String, List<PromotionApplyVO>> applyMap;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the page layout and records a screen view whose name ends with the tab
        // activity's language tag, once for each content view created.
        View view = inflater.inflate(R.layout.page_contact_us_un_reg_user, container, false);
        // Track view
        AnalyticsManager.getInstance().trackView("Contact Us/Hotline" + this.getTabActivity().getLanguageTag());
        return view;
    }

    @Override
    protected void onContentAttached() {
        this.setTitleRes(R.string.home_contact_us);
        super.setIcon(R.drawable.icon_contact_us);
        // 显示区域
        contentHolder = (LinearLayout) this.findViewById(R.id.PageContactUs_contentHolder);
        // 描述
        descriptionView = (OhTextView) this.findViewById(R.id.PageContactUs_descriptionTV);
        // banner
        banner = (ItemBanner) this.findViewById(R.id.PageContactUs_banner);
        // 联系按钮
        registrationButton = (Button) this.findViewById(R.id.PageContactUs_registrationBT);
        registrationButton.setOnClickListener(this);

        // The banner is typed with the CONTACTUS page name. The click callback's id argument is
        // not used; the task reads the promotion id from banner.getmPromotionId() instead.
        banner.setType(PageName.CONTACTUS.toString());
        banner.setOnBannerClickListener(new ItemBanner.OnBannerClickListener() {

            @Override
            public void onBannerClick(String id) {
                // Each tap creates a new task and overwrites the bannerTask field, so
                // releaseResources can cancel only the most recent one.
                bannerTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

                    @Override
                    protected void onResult(Void result) {
                        // Runs after loadPromotion has finished, so the cached promotion fields
                        // are set. The Hashtable stores references to them, not copies, under five
                        // string keys, and the event is tracked after the page switch.
                        PageRecord rec = new PageRecord();
                        rec.setFragmentClass(PromotionDetailFragment.class);
                         Hashtable<String, Object> argument = new Hashtable<String, Object>();
                            argument.put("KEY_PROMOTIONS", promotion);
                            argument.put("KEY_PROMOTION_DETAIL_LIST",
                                    promotionDetails);
                            argument.put("KEY_SUB_TITLE_MAP", subTitleMap);
                            argument.put("KEY_TERM_MAP", termMap);
                            argument.put("KEY_APPLY_MAP", applyMap);
                            rec.setArguments(argument);
                            getTabActivity().getContentFragment().replaceCurrentPage(rec);
                        AnalyticsManager.getInstance().trackEvent("Contact Us/Promotion banner" + getTabActivity().getLanguageTag(), null, null);
                    }

                    @Override
                    protected Void runInBackground(Void param) {
                        // The database reads happen here, off the UI thread, and reach onResult
                        // only through the fields, so the task's Void result is always null.
                        loadPromotion(banner.getmPromotionId());
                        System.err.println("ContactUsRegUserFragment banner");
                        return null;
                    }
                };
                bannerTask.execute();

            }
        });
        // An empty list is in place until the background read replaces the reference with whatever
        // DbReader returns; renderContacts also checks for null.
        contactUsList = new ArrayList<ContactUsVO>();
        loadContacts();

    }

    private void loadContacts() {
        // The task writes contactUsList in runInBackground and renderContacts reads it in
        // onResult, so the UI-thread read follows the background write.
        contactTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

            @Override
            protected void onResult(Void result) {
                onContactsLoaded(result);
            }

            @Override
            protected Void runInBackground(Void param) {
                return fetchContacts(param);
            }

            protected Void fetchContacts(Void v) {
                // 读取DB
                contactUsList = DbReader.getInstance().getContactUs();
                return null;
            }

            protected void onContactsLoaded(Void v) {
                renderContacts();
            }

        };
        contactTask.execute();

    }

    /**
     * Runs on the banner task's background thread. Each detail triggers three more queries, for
     * subtitles, terms and apply entries. A detail id that appears twice overwrites its earlier
     * map entries, and each call builds fresh maps, so data from an earlier banner is discarded.
     */
    private void loadPromotion(String promotionId) {
        promotion = DbReader.getInstance().getPromotionById(promotionId);
        promotionDetails = DbReader.getInstance().getPromotionDetails(promotionId);

        subTitleMap = new HashMap<String, List<PromotionSubtitleVO>>();
        termMap = new HashMap<String, List<PromotionTermVO>>();
        applyMap = new HashMap<String, List<PromotionApplyVO>>();
        for (PromotionDetailVO promotionDetailVO : promotionDetails) {
            System.err.println("promotionDetailId >>> " + promotionDetailVO.getId());
            List<PromotionSubtitleVO> promotionSubtitles = DbReader.getInstance().getPromotionSubtitles(
                    promotionDetailVO.getId());
            subTitleMap.put(promotionDetailVO.getId(), promotionSubtitles);
            List<PromotionTermVO> terms = DbReader.getInstance().getPromotionTerms(promotionDetailVO.getId());
            termMap.put(promotionDetailVO.getId(), terms);
            List<PromotionApplyVO> applys = DbReader.getInstance().getPromotionApplies(promotionDetailVO.getId());
            applyMap.put(promotionDetailVO.getId(), applys);
        }
    }

    private void renderContacts() {
        // 清空原来的显示内容
        contentHolder.removeAllViews();
        if (contactUsList != null) {
            // 添加 listitem
            for (int i = 0; i < contactUsList.size(); i++) {
                ContactItemView item = new ContactItemView(getActivity());
                item.setTitle(contactUsList.get(i).getTitle());
                item.setDescription(contactUsList.get(i).getDescription());
                String phone = contactUsList.get(i).getTel();
                // Example: a template of "Tel: %@" with phone 23456789 gives "Tel: 23456789",
                // since every %@ is replaced. The item also keeps the raw number through
                // setPhoneNumber.
                String phoneText = getString(R.string.contact_us_tel);
                item.setPhoneNumber(phone);
                item.setPhoneText(phoneText.replaceAll("%@", phone));
                contentHolder.addView(item);
            }
        }
        // 解析描述
        if (DbReader.getInstance().getSettings(ContentKey.ContactUsInformation.toString()) != null) {
            String text = DbReader.getInstance().getSettings(ContentKey.ContactUsInformation.toString()).getContent();
            descriptionView.setText(CiticUtil.toSpannedHtml(text));
        }
        
    }

    @Override
    protected void onStateChanged(Language oldLanguage, Language newLanguage) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == registrationButton.getId()) {
            PageRecord rec = new PageRecord();
            rec.setFragmentClass(ContactUsRegistorFragment.class);
            getTabActivity().getContentFragment().replaceCurrentPage(rec);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the page resumes, the shared header is told to show its contact button.
        getTabActivity().getContentFragment().getHeaderView().setShowContactBT(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup runs after the superclass teardown. cancel(true) allows a running background
        // read to be interrupted.
        releaseResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tab activity or its content fragment may already be gone during destruction, and in
        // that case the header toggle is skipped.
        if (getTabActivity() != null && getTabActivity().getContentFragment() != null) {
            getTabActivity().getContentFragment().toggleHeader();
        }
    }

    /**
     * Clears and nulls the views, the list and the contacts and banner tasks, so later use of them
     * must allow null.
     */
    private void releaseResources() {
        if (contentHolder != null) {
            contentHolder.removeAllViews();
            contentHolder = null;
        }
        if (contactTask != null) {
            contactTask.cancel(true);
            contactTask = null;
        }
        if (bannerTask != null) {
            bannerTask.cancel(true);
            bannerTask = null;
        }
        if (contactUsList != null) {
            contactUsList.clear();
            contactUsList = null;
        }
    }

}
