/*
 * Shows one credit card service as a paged promotion detail, one page per detail record, by
 * filling the hooks of PromotionDetailPage from the data that CreditCardServiceListFragment puts
 * into the page record. onResume reads that service, the detail list and three maps keyed by
 * detail id, then sets the title and calls reloadPage so the base page can query the getters. Each
 * per-page getter uses the page number as an index into serviceDetails, and the subtitle, term and
 * apply getters look up that detail's id in their map. onDestroy drops every reference before the
 * base class tears down.
 */
package com.gt.citic.creditcard.service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.Flags;
import com.gt.citic.promotion.detail.PromotionDetailPage;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.SubTitleInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.CreditCardServiceDetailApplyVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailSubtitleVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailTermVO;
import com.gt.citic.pojo.db.CreditCardServiceDetailVO;
import com.gt.citic.pojo.db.CreditCardServiceVO;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.ScreenUtils;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class CreditCardServiceDetailFragment extends PromotionDetailPage {
    /**
     * The service being shown; its name becomes the title and its English name goes into the
     * analytics labels.
     */
    private CreditCardServiceVO service;
    /**
     * Detail records in page order; every per-page getter indexes this list, so page must be below
     * its size.
     */
    private List<CreditCardServiceDetailVO> serviceDetails;
    /**
     * Subtitle lists keyed by detail id, built by the list fragment for every detail record.
     */
    private Map<String, List<CreditCardServiceDetailSubtitleVO>> subTitleMap;
    private Map<String, List<CreditCardServiceDetailTermVO>> termMap;
    private Map<String, List<CreditCardServiceDetailApplyVO>> applyMap;

    private CommonAsyncTask<Void, Void, Void> loadTask;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        Flags.flagC = false;

        // The keys read here must match the ones CreditCardServiceListFragment writes in its
        // onResult, or the fields come back null.
        Hashtable<String, Object> arguments = getPageRecord().getArguments();
        service = (CreditCardServiceVO) arguments.get("KEY_SERVICE");
        serviceDetails = (List<CreditCardServiceDetailVO>) arguments.get("KEY_SERVICE_DETAIL_LIST");
        subTitleMap = (Map<String, List<CreditCardServiceDetailSubtitleVO>>) arguments.get("KEY_SUB_TITLE_MAP");
        termMap = (Map<String, List<CreditCardServiceDetailTermVO>>) arguments.get("KEY_TERM_MAP");
        applyMap = (Map<String, List<CreditCardServiceDetailApplyVO>>) arguments.get("KEY_APPLY_MAP");

        // Runs after the fields are filled, because the title and the reload both depend on them.
        initTimeoutHandler();

        // service must be non-null here, since getEnglishName is called on it directly; the
        // language tag is appended to the tracking name.
        AnalyticsManager.getInstance().trackView("Credit Card Service/Service name:" + ScreenUtils.toTrackingName(service.getEnglishName()) + getTabActivity().getLanguageTag());
    }

    /**
     * Sets the title from the service name only when both exist, then asks the base page to reload
     * so it pulls fresh values from the getters below.
     */
    private void initTimeoutHandler() {
        if (service != null && service.getName() != null)
            setTitle(service.getName());
        setIcon(-1);

        super.reloadPage();
    }

    @Override
    protected List<String> getImageUrls() {
        // One banner per detail, in list order, so index i of this list lines up with page i in
        // the other getters; with no details the list is empty.
        List<String> imgUrls = new ArrayList<String>();
        if (serviceDetails != null && serviceDetails.size() > 0) {
            for (int i = 0; i < serviceDetails.size(); i++) {
                imgUrls.add(serviceDetails.get(i).getBanner());
            }
        }
        return imgUrls;
    }

    @Override
    protected String getApplyType(int page) {
        // Returns the detail's button field as the apply type, or an empty string when there are
        // no details.
        return serviceDetails != null && serviceDetails.size() > 0 ? serviceDetails.get(page).getButton() : "";
    }

    @Override
    protected String getImageUrl(int page) {
        // Despite the getter's name, the detail's introduction field is returned, not its banner.
        return serviceDetails != null && serviceDetails.size() > 0 ? serviceDetails.get(page).getIntroduction() : "";
    }

    @Override
    protected String getRemarkText(int page) {
        return serviceDetails != null && serviceDetails.size() > 0 ? serviceDetails.get(page).getRemarks() : "";
    }

    @Override
    protected List<TermInfo> getTerms(int page) {
        List<TermInfo> terms = new ArrayList<TermInfo>();

        if (serviceDetails != null && serviceDetails.size() > 0) {
            // Looks up the detail for this page, then its terms by detail id; a missing entry
            // gives an empty list rather than null.
            CreditCardServiceDetailVO card = serviceDetails.get(page);
            List<CreditCardServiceDetailTermVO> termList = null;
            // termMap is not null-checked; it must be present whenever serviceDetails is
            // non-empty.
            termList = termMap.get(card.getId());
            if (termList != null) {
                for (CreditCardServiceDetailTermVO term : termList) {
                    TermInfo termInfo = new TermInfo();
                    termInfo.setTitle(term.getName());
                    termInfo.setUrl(term.getHtml());
                    terms.add(termInfo);
                }
            }
        }

        return terms;
    }

    @Override
    protected List<ApplyInfo> getApplyInfos(int page) {
        List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();

        if (serviceDetails != null && serviceDetails.size() > 0) {
            CreditCardServiceDetailVO card = serviceDetails.get(page);
            List<CreditCardServiceDetailApplyVO> applyList = null;
            // Same rule as terms: applyMap must be present whenever serviceDetails is non-empty.
            applyList = applyMap.get(card.getId());
            // An empty or missing apply list leaves applyInfos empty, so the page receives no
            // apply entries.
            if (applyList != null && applyList.size() > 0) {
                for (CreditCardServiceDetailApplyVO apply : applyList) {
                    ApplyInfo applyInfo = new ApplyInfo();
                    applyInfo.setTitle(apply.getTitle());
                    applyInfo.setType(apply.getType());
                    applyInfo.setDescription(apply.getDescription());
                    applyInfos.add(applyInfo);
                }
            }
        }

        return applyInfos;
    }

    @Override
    protected String getPromotionId(int page) {
        // The promotion id of this page's detail, or an empty string when there are no details.
        return serviceDetails != null && serviceDetails.size() > 0 ? serviceDetails.get(page).getPromotion_id() : "";
    }

    @Override
    protected String getDeadline(int page) {
        // Services carry no deadline, so null is returned for every page.
        return null;
    }

    @Override
    public void onDestroy() {
        // Clearing these before super.onDestroy means any getter called afterwards sees null and
        // returns its empty value.
        service = null;
        serviceDetails = null;
        subTitleMap = null;
        termMap = null;
        applyMap = null;

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        super.onDestroy();
    }

    @Override
    protected List<SubTitleInfo> getSubTitles(int page) {
        List<SubTitleInfo> subTitles = new ArrayList<SubTitleInfo>();

        if (serviceDetails != null && serviceDetails.size() > 0) {
            CreditCardServiceDetailVO card = serviceDetails.get(page);
            List<CreditCardServiceDetailSubtitleVO> subTitleList = null;
            // subTitleMap must be present whenever serviceDetails is non-empty; only the name of
            // each subtitle is carried over.
            subTitleList = subTitleMap.get(card.getId());
            if (subTitleList != null) {
                for (CreditCardServiceDetailSubtitleVO subTitle : subTitleList) {
                    SubTitleInfo subTitleInfo = new SubTitleInfo();
                    subTitleInfo.setTitle(subTitle.getName());
                    subTitles.add(subTitleInfo);
                }
            }
        }

        return subTitles;
    }

    @Override
    protected void onApplyPanelToggled() {
        // The event is sent only when the service and its name are present; the label uses the
        // English name plus the language tag.
        if (service != null && service.getName() != null) {
            AnalyticsManager.getInstance().trackEvent("Credit Card Service/Apply.Enquiry", "Credit Card Service name:" + ScreenUtils.toTrackingName(service.getEnglishName()) + getTabActivity().getLanguageTag(), null);
        }
    }

    @Override
    protected void onPromotionRequested() {
    }
}
