/*
 * Detail page for one personal loan product, filling the promotion page template of
 * PromotionDetailPage from page arguments. onResume reads the product and its related objects and
 * lists, putting empty ones in place of missing ones, then selects the introduction tab and
 * refreshes the content. The getter overrides that the base page calls return introduction or
 * feature data depending on whether introductionButton is selected. The calculator is shown only
 * for products whose getName_text_en equals one of four string resources, and only on the
 * introduction tab.
 */
package com.gt.citic.personalloan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.R;
import com.gt.citic.promotion.detail.PromotionDetailPage;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.SubTitleInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.PersonalLoanApplyVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureSubtitleVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureTermVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionSubtitleVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionTermVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionVO;
import com.gt.citic.pojo.db.PersonalLoanVO;
import com.gt.citic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import lib.gt.analytics.AnalyticsManager;

public class PersonalLoanProductDetailFragment extends PromotionDetailPage {

	
	/**
	 * Set in onResume from the product's name, and read by tabClickListener to decide whether the
	 * calculator returns on the introduction tab.
	 */
	private boolean introductionMode = false;
	private PersonalLoanVO product;
	PersonalLoanIntroductionVO introduction;
	PersonalLoanFeatureVO feature ;
	List<PersonalLoanFeatureSubtitleVO> featureSubtitles;
	List<PersonalLoanFeatureTermVO> featureTerms;
	List<PersonalLoanIntroductionSubtitleVO> introSubtitles;
	List<PersonalLoanIntroductionTermVO> introTerms ;
	List<PersonalLoanApplyVO> applies;
			 
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.createContentView(inflater, container, savedInstanceState);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// sectionButtonLayout, featureButton and introductionButton are fields of the base page.
		sectionButtonLayout.setVisibility(View.VISIBLE);
		System.err.println("onResume()");
		
		final Hashtable<String, Object> data = getPageRecord().getArguments() ;
		product = (PersonalLoanVO)data.get("KEY_PRODUCT");
		// The KEY_PRODUCT argument is expected to be present, since product is read here without a
		// check.
		AnalyticsManager.getInstance().trackView("Personal Loan/Personal Loan name:" + ScreenUtils.toTrackingName(product.getEnglishName()) + getTabActivity().getLanguageTag());
		feature = (PersonalLoanFeatureVO)data.get("KEY_FEATURE");
		// With no feature data an empty object is used, and the feature tab button is made
		// INVISIBLE, which keeps its space in the layout.
		if (feature == null) {
			feature = new PersonalLoanFeatureVO();
			
			featureButton.setVisibility(View.INVISIBLE);
		}
		
		
		// Each missing list becomes an empty one, so the getters below can iterate without null
		// checks.
		featureSubtitles =(List<PersonalLoanFeatureSubtitleVO>) data.get("KEY_FEATURE_SUB_TITLE_LIST");
		if (featureSubtitles == null) {
			featureSubtitles = new  ArrayList<PersonalLoanFeatureSubtitleVO>();
		}

		featureTerms = (List<PersonalLoanFeatureTermVO>) data.get("KEY_FEATURE_TERM_LIST");
		if (featureTerms == null) {
			featureTerms = new ArrayList<PersonalLoanFeatureTermVO>();
		}
		
		introduction = (PersonalLoanIntroductionVO)data.get("KEY_INTRODUCTION");	
		if (introduction == null) {
			introduction = new  PersonalLoanIntroductionVO();
		}
		
		
		introSubtitles = (List<PersonalLoanIntroductionSubtitleVO>)data.get("KEY_INTRO_SUB_TITLE_LIST");
		if (introSubtitles == null) {
			introSubtitles = new ArrayList<PersonalLoanIntroductionSubtitleVO>();
		}
		
		introTerms = (List<PersonalLoanIntroductionTermVO>)data.get("KEY_INTRODUCTION_TERM_LIST");
		if (introTerms == null) {
			introTerms =  new ArrayList<PersonalLoanIntroductionTermVO>();
		}
		 
		applies =(List<PersonalLoanApplyVO>) data.get("KEY_APPLY_LIST");
		if (applies == null) {
			applies = new ArrayList<PersonalLoanApplyVO>();
		}
		
		// Sets the title from the product name, if any, and reloads the page before the
		// introduction tab is selected.
		initTimeoutHandler();
		loadPromotionData("TAB_ID_INTRODUCTION");
		 // Example: if the product's getName_text_en equals the EasyLoan string, the calculator is
		 // shown and introductionMode becomes true; any other name hides it.
		 if(getResources().getString(R.string.EasyLoan).equals(product.getName_text_en())
               || getResources().getString(R.string.PersonalInstallmentLoan).equals(product.getName_text_en())
               || getResources().getString(R.string.DebtConsolidation).equals(product.getName_text_en())
               || getResources().getString(R.string.TaxInstallmentLoan).equals(product.getName_text_en())) {
			 
			 showCalculator();
			 introductionMode = true;
		 } else {
			 hideCalculator();
			 introductionMode = false;
		 }

        // Listeners are attached only after the argument data has been loaded.
        introductionButton.setOnClickListener(tabClickListener);
        featureButton.setOnClickListener(tabClickListener);
	}
	
	/**
	 * Any tab id other than "TAB_ID_FEATURE" selects the introduction tab.
	 */
	private void loadPromotionData(String tabId) {
		System.err.println("tabId>>> " + tabId);
		if ("TAB_ID_FEATURE".equals(tabId)) {
			introductionButton.setSelected( false);
			featureButton.setSelected(true);
		} else {
			introductionButton.setSelected(true);
			featureButton.setSelected(false);
		}

		// The selection must be set before updateContent, because the getters decide between
		// introduction and feature data by introductionButton.isSelected().
		updateContent(0);
	}

	 private void initTimeoutHandler () {
		 if (product != null && product.getName() != null) {
			 super.setTitle(product.getName());
		  }
		 
		 super.reloadPage();
	 }

	/**
	 * Gives at most one banner URL, or an empty list when the product or its banner is missing.
	 */
	@Override
	protected List<String> getImageUrls() {
	    List<String> imageUrls = new ArrayList<String>();

		if (product != null && product.getBanner() != null) {
			imageUrls.add(product.getBanner());
		}
		
		return imageUrls;
	}

	@Override
	protected String getApplyType(int uuid) {
		// The uuid is not used; this gives the product's button value or an empty string.
		return  product != null && product.getButton() != null ? product.getButton() : "";
	}



	@Override
	protected String getImageUrl(int index) {
		if(introductionButton == null){
			System.err.println("mIntroductionBT >>> null");
		}
		
		if(introduction == null){
			System.err.println("introduction >>> null");
		}
		
		// The index is not used; the result is the getIntroduction value of the selected tab's
		// object.
		return introductionButton.isSelected() ? introduction.getIntroduction() : feature.getIntroduction();
	}

	@Override
	protected String getRemarkText(int index) {
		return introductionButton.isSelected() ? introduction.getRemarks() : feature.getRemarks();
	}

	@Override
	protected List<SubTitleInfo> getSubTitles(int index) {

		// Each subtitle is copied with only its name as the title; a tab with no subtitles gives
		// an empty list.
		List<SubTitleInfo> subTitleInfos = new ArrayList<SubTitleInfo>();
		if(introductionButton.isSelected()){
			if (introSubtitles != null) {
				
				for (PersonalLoanIntroductionSubtitleVO vo : introSubtitles) {
					SubTitleInfo subTitleInfo =  new SubTitleInfo();
					subTitleInfo.setTitle(vo.getName());
					subTitleInfos.add(subTitleInfo);
				} 
			}
		}else{
			if (featureSubtitles != null) {
				
				for (PersonalLoanFeatureSubtitleVO vo : featureSubtitles) {
					SubTitleInfo subTitleInfo =  new SubTitleInfo();
					subTitleInfo.setTitle(vo.getName());
					subTitleInfos.add(subTitleInfo);
				} 
			}
		}
		
		
		System.err.println("subTitleInfos size >>> " + subTitleInfos.size());

		return subTitleInfos;
	}

	@Override
	protected List<TermInfo> getTerms(int index){
		// Each term's name becomes the title and its html field becomes the URL.
		List<TermInfo> termInfos = new ArrayList<TermInfo>();
		
		if(introductionButton.isSelected()){
			if (introTerms != null) {
				for ( PersonalLoanIntroductionTermVO vo : introTerms) {
					TermInfo termObj = new TermInfo();
					termObj.setTitle(vo.getName());
					termObj.setUrl(vo.getHtml());
					termInfos.add(termObj);
				}
			}
			System.err.println("introductionTermList size >>> " + introTerms.size());
			
		}else{
             if (featureTerms != null) {
				
				for (PersonalLoanFeatureTermVO vo : featureTerms) {
					TermInfo termObj = new TermInfo();
					termObj.setTitle(vo.getName());
					termObj.setUrl(vo.getHtml());
					termInfos.add(termObj);
				}
			}
		}
		
		
		 Log.e("PersonLoanProductDetailFragment" , "termInfos size >>> " + termInfos.size());

		return termInfos;
	}
	
	@Override
	protected List<ApplyInfo> getApplyInfos(int index) {
		 // The apply entries are the same for both tabs and the index is not used.
		 List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		 
		 if (applies != null && applies.size() > 0) {
			  for (PersonalLoanApplyVO vo : applies) {
				  ApplyInfo applyObj = new ApplyInfo();
				  applyObj.setTitle(vo.getTitle());
				  applyObj.setType(vo.getType());
				  applyObj.setDescription(vo.getDescription());
				  
				  applyInfos.add(applyObj);
			  } 
		 }
		
		return applyInfos;
	}

	@Override
	protected String getPromotionId(int uuid) {
         Log.i("pProduct", "pProduct =========" + product.getPromotion_id());
		 // Gives the promotion id, or an empty string when there is none.
		 return product != null && product.getPromotion_id() != null ? product.getPromotion_id() : "";
	}

	@Override
	protected String getDeadline(int uuid) {
		return null;
	}

    @Override
    protected void onApplyPanelToggled() {
        // The event is recorded only when the product has an English name.
        if(this.product != null && this.product.getEnglishName() != null){
            AnalyticsManager.getInstance().trackEvent("Personal Loan/Apply.Enquiry", "Personal loan name:" + ScreenUtils.toTrackingName(this.product.getEnglishName()) + getTabActivity().getLanguageTag(), null);
        }
    }

    @Override
    protected void onPromotionRequested() {
        if(this.product != null && this.product.getEnglishName() != null){
            AnalyticsManager.getInstance().trackEvent("Personal loan/Promotion button", ScreenUtils.toTrackingName(product.getEnglishName()) + getTabActivity().getLanguageTag(), null);
        }
    }


    /**
     * Any view other than the introduction button is treated as the feature tab. Example: for a
     * calculator product, introduction shows the calculator, features hides it, and returning to
     * introduction shows it again.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
             if(v.getId() == R.id.PageCommonContent_introductionButton){
                 if (introductionMode) {
                     showCalculator();
                 } else {
                     hideCalculator();
                 }
                 loadPromotionData("TAB_ID_INTRODUCTION");
                 // A missing product gives an empty name for the tracking label.
                 String  name = product != null ? product.getEnglishName() : "";
                 AnalyticsManager.getInstance().trackEvent("Personal Loan/Introduction", "Personal loan name:" + ScreenUtils.toTrackingName(name) + getTabActivity().getLanguageTag(), null);
             }else{
                     hideCalculator();
                     loadPromotionData("TAB_ID_FEATURE");
                     String  name =  product != null ? product.getEnglishName() : "";
                     AnalyticsManager.getInstance().trackEvent("Personal Loan/Features", "Personal loan name:" + ScreenUtils.toTrackingName(name) + getTabActivity().getLanguageTag(), null);
             }

        }
    };


}
