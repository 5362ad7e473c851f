/*
 * Feeds a credit card product into the shared PromotionDetailPage display. On resume it reads the
 * product, its detail list and three maps keyed by detail id from the page record's arguments,
 * sets the title and asks the base page to reload. The base page then calls the position-based
 * getters. Each getter picks the detail at that index and either returns one of its fields or
 * converts the map entries for its id into TermInfo, ApplyInfo or SubTitleInfo beans. With no
 * details, the getters return an empty list or an empty string, and getDeadline always returns
 * null.
 */
package com.gt.citic.creditcard.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.promotion.detail.PromotionDetailPage;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.SubTitleInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.CreditCardProductDetailApplyVO;
import com.gt.citic.pojo.db.CreditCardProductDetailSubtitleVO;
import com.gt.citic.pojo.db.CreditCardProductDetailTermVO;
import com.gt.citic.pojo.db.CreditCardProductDetailVO;
import com.gt.citic.pojo.db.CreditCardProductVO;
import com.gt.citic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import lib.gt.analytics.AnalyticsManager;

/**
 * Credit card 下的product 模块
 * 
 */
public class CreditCardProductFragment extends PromotionDetailPage {
    
	/**
	 * Set only from the page arguments in onResume. The maps hold per-detail child rows keyed by
	 * CreditCardProductDetailVO id.
	 */
	private CreditCardProductVO product;
	private List<CreditCardProductDetailVO> productDetails;
	private Map<String, List<CreditCardProductDetailSubtitleVO>> subTitleMap;
	private Map<String, List<CreditCardProductDetailTermVO>> termMap;
	private Map<String, List<CreditCardProductDetailApplyVO>> applyMap;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.createContentView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The casts are unchecked, so a wrongly typed element surfaces later, where it is used.
		// The fields are filled before initTimeoutHandler so that the reload sees them. The
		// tracking call below dereferences product without a check, so KEY_PRODUCT must be
		// present.
		Hashtable<String, Object> hashtable = getPageRecord().getArguments();
		product = (CreditCardProductVO) hashtable.get("KEY_PRODUCT");
		productDetails = (List<CreditCardProductDetailVO>) hashtable.
		        get("KEY_PRODUCT_DETAIL_LIST");
		subTitleMap = (Map<String, List<CreditCardProductDetailSubtitleVO>>) hashtable
		        .get("KEY_SUB_TITLE_MAP");
		termMap = (Map<String, List<CreditCardProductDetailTermVO>>) hashtable
		        .get("KEY_TERM_MAP");
		applyMap = (Map<String, List<CreditCardProductDetailApplyVO>>) hashtable
		        .get("KEY_APPLY_MAP");
		initTimeoutHandler();	
		
		//Track page
		AnalyticsManager.getInstance().trackView("Credit Card Product/Product name:"+ScreenUtils.toTrackingName(product.getEnglishName())+this.getTabActivity().getLanguageTag());
	}

	// 设置标题并刷新页面
	private void initTimeoutHandler() {
		// The title is replaced only when a named product was passed; the reload runs in every
		// case.
		if (product!= null && product.getName()!= null) {
			super.setTitle(product.getName());
		}
		super.reloadPage();
	}

	@Override
	protected List<String> getImageUrls() {
		List<String> resultList = new ArrayList<String>();
		// Gives one URL per detail, in list order, taken from each detail's banner value. A null
		// or empty list yields an empty list.
		if (productDetails!= null && productDetails.size()>0) {
    		for(int i=0;i<productDetails.size();i++){
	    		CreditCardProductDetailVO detail = productDetails.get(i);
	    		resultList.add(detail.getBanner());
    		}
		}
		return resultList;
	}
	
	@Override
	protected String getApplyType(int position) {
		if (productDetails!= null && productDetails.size()>0) {
			// When the detail list is non-empty, position must lie within it; otherwise get throws
			// IndexOutOfBoundsException.
			CreditCardProductDetailVO detail = productDetails.get(position);
    		return detail.getButton();
		}
		return "";
	}

	@Override
	protected String getImageUrl(int position) {
    	if (productDetails!= null && productDetails.size()>0) {
    		// Returns the detail's introduction value as the image URL for this position.
    		CreditCardProductDetailVO detail = productDetails.get(position);
    		return detail.getIntroduction();
    	}
    	 return "";
	}

	@Override
	protected String getRemarkText(int position) {
		if (productDetails!= null && productDetails.size()>0) {
    		CreditCardProductDetailVO detail = productDetails.get(position);
    		return detail.getRemarks();
    	}
		return "";
	}

	@Override
	protected List<TermInfo> getTerms(int position) {
		List<TermInfo> infos = new ArrayList<TermInfo>();
    	if (productDetails!= null && productDetails.size()>0) {
    		CreditCardProductDetailVO detail = productDetails.get(position);
    		// A detail id with no entry in termMap yields an empty list. Each term's name becomes
    		// the title and its html value becomes the URL.
    		List<CreditCardProductDetailTermVO> terms = termMap.get(detail.getId());
    		if(terms != null){
        		for (CreditCardProductDetailTermVO pterm : terms) {
        		    TermInfo info = new TermInfo();
        		    info.setTitle(pterm.getName());
        		    info.setUrl(pterm.getHtml());
        		    infos.add(info);
        		}
    		}
    	}
    	return infos;
	}
	
	@Override
	protected List<ApplyInfo> getApplyInfos(int position) {
		List<ApplyInfo> infos = new ArrayList<ApplyInfo>();
		if (productDetails != null && productDetails.size() > 0) {
			CreditCardProductDetailVO detail = productDetails.get(position);
			// Each apply row keeps its title, type and description. A missing or empty entry
			// yields an empty list.
			List<CreditCardProductDetailApplyVO> terms = applyMap.get(detail.getId());
			if (terms != null && terms.size()>0) {
				for (CreditCardProductDetailApplyVO pterm : terms) {
					ApplyInfo info = new ApplyInfo();
					info.setTitle(pterm.getTitle());
					info.setType(pterm.getType());
					info.setDescription(pterm.getDescription());
					infos.add(info);
				}
			}
		}
		return infos;
	}

	@Override
	protected String getPromotionId(int position) {
		if (productDetails!= null && productDetails.size()>0) {
    		CreditCardProductDetailVO detail = productDetails.get(position);
    		return detail.getPromotion_id();
    	}
		return "";
	}

	@Override
	protected String getDeadline(int position) {
		return null;
		//credit card 无deadline 属性
	}

	@Override
	protected void onApplyPanelToggled() {
		
		// The check is on the localized name, while the label is built from the English name,
		// converted by ScreenUtils.toTrackingName, plus the language tag.
		if (product!= null && product.getName()!= null) {
    		AnalyticsManager.getInstance().trackEvent("Credit Card Product/Apply.Enquiry","Credit Card Product name:"+ScreenUtils.toTrackingName(product.getEnglishName())+getTabActivity().getLanguageTag(), null);
    	}
	}

	@Override
	protected void onPromotionRequested() {
		
		// Uses the same guard and label as onApplyPanelToggled, under the promotion button event.
		if (product!= null && product.getName()!= null) {
    		AnalyticsManager.getInstance().trackEvent("Credit Card Product/Promotion button","Credit Card Product name:"+ScreenUtils.toTrackingName(product.getEnglishName())+getTabActivity().getLanguageTag(), null);
    	}
	}

	@Override
	protected List<SubTitleInfo> getSubTitles(int position) {
		List<SubTitleInfo> infos = new ArrayList<SubTitleInfo>();
		if (productDetails!= null && productDetails.size()>0) {
    		CreditCardProductDetailVO detail = productDetails.get(position);
    		// Only each subtitle's name is carried over; a missing map entry yields an empty list.
    		List<CreditCardProductDetailSubtitleVO> subtitles = subTitleMap.get(detail.getId());
    		if (subtitles != null) {
    			for (CreditCardProductDetailSubtitleVO ps : subtitles) {
    				SubTitleInfo info = new SubTitleInfo();
    				info.setTitle(ps.getName());
    				infos.add(info);
    			}
    		}
    	}
		return infos;
	}

}
