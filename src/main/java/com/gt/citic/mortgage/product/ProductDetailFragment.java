/*
 * Shows one mortgage product in the promotion detail page layout, supplying the base page with
 * per-position images, text, subtitles, terms and apply entries. onResume reads the product, its
 * detail list and three maps keyed by detail id from the page record's arguments, sets the title
 * and calls reloadPage. Each getter indexes detailList by the position it is given and looks up a
 * map with that detail's id. Analytics are sent on resume and when the apply panel or promotion
 * button is used.
 */
package com.gt.citic.mortgage.product;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.promotion.detail.PromotionDetailPage;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.SubTitleInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.MortgageDetailApplyVO;
import com.gt.citic.pojo.db.MortgageDetailSubtitleVO;
import com.gt.citic.pojo.db.MortgageDetailTermVO;
import com.gt.citic.pojo.db.MortgageDetailVO;
import com.gt.citic.pojo.db.MortgageVO;
import com.gt.citic.util.ScreenUtils;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDetailFragment extends PromotionDetailPage {

    /**
     * All five fields are set only from the page record arguments in onResume and keep their
     * values across later resumes without a record.
     */
    private MortgageVO product;
    private List<MortgageDetailVO> detailList;
    /**
     * The three maps are keyed by MortgageDetailVO id, as ProductListFragment.loadMortgage builds
     * them.
     */
    private Map<String, List<MortgageDetailSubtitleVO>> subTitleMap;
    private Map<String, List<MortgageDetailTermVO>> termMap;
    private Map<String, List<MortgageDetailApplyVO>> applyMap;



    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.createContentView(inflater, container, savedInstanceState);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a page record, the fields stay null on the first resume. The getters then return
        // empty strings or empty lists.
        if (getPageRecord() != null) {
            // The id is only logged; the product object itself comes from KEY_PRODUCT.
            String productId = (String) getPageRecord().getArguments().get("KEY_PRODUCT_ID");
            System.err.println("productId >>> " + productId);
            product = (MortgageVO) getPageRecord().getArguments().get("KEY_PRODUCT");
            detailList = (List<MortgageDetailVO>) getPageRecord().getArguments().get("KEY_PRODUCT_DETAIL_LIST");
            subTitleMap = (Map<String, List<MortgageDetailSubtitleVO>>) getPageRecord().getArguments().get("KEY_SUB_TITLE_MAP");
            termMap = (Map<String, List<MortgageDetailTermVO>>) getPageRecord().getArguments().get("KEY_TERM_MAP");
            applyMap = (Map<String, List<MortgageDetailApplyVO>>) getPageRecord().getArguments().get("KEY_APPLY_MAP");
            initTimeoutHandler();
        }
        Log.i("ProductDetailFragment", "onResume");
        // If there is no page record, or it has no product, product stays null and the view is not
        // tracked.
        if (product != null) {
            AnalyticsManager.getInstance().trackView("Mortgage/Mortgage name:" + ScreenUtils.toTrackingName(product.getEnglishName()) + getTabActivity().getLanguageTag());
        }
    }

    /**
     * Sets the title only when both the product and its name exist. It then calls reloadPage,
     * after onResume has assigned every field, so the getters see the new data.
     */
    private void initTimeoutHandler() {

        if (product != null && product.getName() != null) {
            setTitle(product.getName());
        }
        reloadPage();
    }


    /**
     * Produces one entry per detail in detail-list order. A detail without a banner adds null
     * rather than being skipped.
     */
    @Override
    protected List<String> getImageUrls() {
        List<String> imgUrls = new ArrayList<String>();
        if (detailList != null && detailList.size() > 0) {
            for (int i = 0; i < detailList.size(); i++) {
                MortgageDetailVO pd = detailList.get(i);
                imgUrls.add(pd.getBanner());
            }
        }
        return imgUrls;
    }

    /**
     * pos must lie within detailList. The size check only covers the empty list, so a pos past the
     * end throws IndexOutOfBoundsException.
     */
    @Override
    protected String getApplyType(int pos) {
        String type = "";
        if (detailList != null && detailList.size() > 0) {
            MortgageDetailVO pd = detailList.get(pos);
            type = pd.getButton();
        }
        return type;
    }

    /**
     * Returns the detail's introduction field. Banner URLs come from getImageUrls instead.
     */
    @Override
    protected String getImageUrl(int pos) {
        String imgUrl = "";
        if (detailList != null && detailList.size() > 0) {
            MortgageDetailVO pd = detailList.get(pos);
            Log.i("ProductDetailFragment", "Description >>> " + pd.getIntroduction());
            imgUrl = pd.getIntroduction();
        }
        return imgUrl;
    }

    @Override
    protected String getRemarkText(int pos) {
        String remark = "";
        if (detailList != null && detailList.size() > 0) {
            MortgageDetailVO pd = detailList.get(pos);
            Log.i("ProductDetailFragment", "remark >>> " + pd.getRemarks());
            remark = pd.getRemarks();
        }
        return remark;
    }

    /**
     * Each term becomes a TermInfo whose title is the term name and whose URL is its html field,
     * in the order the stored list gives.
     */
    @Override
    protected List<TermInfo> getTerms(int pos) {

        List<TermInfo> terms = new ArrayList<TermInfo>();
        if (detailList != null && detailList.size() > 0) {
            MortgageDetailVO pd = detailList.get(pos);
            // termMap is assumed non-null whenever detailList has entries; a detail id with no
            // entry gives an empty term list.
            List<MortgageDetailTermVO> termList = termMap.get(pd.getId());

            if (termList != null) {
                for (MortgageDetailTermVO pt : termList) {
                    TermInfo term = new TermInfo();
                    term.setTitle(pt.getName());
                    term.setUrl(pt.getHtml());
                    terms.add(term);
                }
            }
        }

        return terms;
    }

    /**
     * Copies the title and type of each apply entry for the detail at pos. A missing or empty list
     * yields no entries, and applyMap must be non-null whenever detailList has entries.
     */
    @Override
    protected List<ApplyInfo> getApplyInfos(int pos) {
        List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
        if (detailList != null && detailList.size() > 0) {
            MortgageDetailVO pd = detailList.get(pos);
            List<MortgageDetailApplyVO> appList = applyMap.get(pd.getId());

            if (appList != null && appList.size() > 0) {
                for (MortgageDetailApplyVO pa : appList) {
                    ApplyInfo info = new ApplyInfo();
                    info.setTitle(pa.getTitle());
                    info.setType(pa.getType());
                    Log.i("ProductDetailFragment", "apply type>>> " + pa.getType());
                    applyInfos.add(info);
                }
            }
        }
        return applyInfos;
    }

    /**
     * Returns the detail's promotion id field, or an empty string when there are no details.
     */
    @Override
    protected String getPromotionId(int pos) {
        String mortgageId = "";
        if (detailList != null && detailList.size() > 0) {
            MortgageDetailVO pd = detailList.get(pos);
            mortgageId = pd.getPromotion_id();
        }
        return mortgageId;
    }

    /**
     * Returns null for every pos.
     */
    @Override
    protected String getDeadline(int pos) {
        String validDate = null;

        return validDate;
    }

    /**
     * The event is sent only when the product and its localized name exist. The label uses the
     * tracking form of the English name followed by the language tag.
     */
    @Override
    protected void onApplyPanelToggled() {
        if (product != null && product.getName() != null) {
            AnalyticsManager.getInstance().trackEvent("Mortgage/Apply.Enquiry", "Mortgage name:" + ScreenUtils.toTrackingName(product.getEnglishName()) + getTabActivity().getLanguageTag(), null);
        }
    }

    /**
     * Uses the same guard and label format as the apply-panel event, under a different event name.
     */
    @Override
    protected void onPromotionRequested() {

        if (product != null && product.getName() != null) {

            AnalyticsManager.getInstance().trackEvent("Mortgage/Promotion button", "Mortgage name:" + ScreenUtils.toTrackingName(product.getEnglishName()) + getTabActivity().getLanguageTag(), null);
        }
    }

    /**
     * Only the subtitle name is copied. subTitleMap must be non-null whenever detailList has
     * entries.
     */
    @Override
    protected List<SubTitleInfo> getSubTitles(int pos) {
        List<SubTitleInfo> subTitles = new ArrayList<SubTitleInfo>();
        if (detailList != null && detailList.size() > 0) {
            MortgageDetailVO pd = detailList.get(pos);
            List<MortgageDetailSubtitleVO> subTitleList = subTitleMap.get(pd.getId());
            if (subTitleList != null) {
                for (MortgageDetailSubtitleVO ps : subTitleList) {
                    SubTitleInfo subTitle = new SubTitleInfo();
                    subTitle.setTitle(ps.getName());
                    subTitles.add(subTitle);
                }
            }
        }
        return subTitles;
    }
}
