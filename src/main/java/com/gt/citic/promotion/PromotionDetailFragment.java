/*
 * Shows one promotion's detail pages from data that the list page has already loaded and passed in
 * the page arguments. onResume copies the promotion, its ordered detail list and three maps keyed
 * by detail id into fields, sets the title and asks the parent page to reload. The index-based
 * overrides then turn detail number index into banners, texts, subtitles, terms and apply entries.
 * Each of them returns an empty string or empty list while the detail list is null or empty, so
 * after onDestroyView drops the fields, later calls get those empty results.
 */
package com.gt.citic.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.Flags;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.promotion.detail.PromotionDetailPage;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.SubTitleInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PromotionDetailFragment extends PromotionDetailPage{
	
	private PromotionVO promotion;
	private List<PromotionDetailVO> details;
	private Map<String, List<PromotionSubtitleVO>> subtitleMap;
	private Map<String, List<PromotionTermVO>> termMap;
	private Map<String, List<PromotionApplyVO>> applyMap;
	
	private CommonAsyncTask<Void, Void, Void> loadTask;
	
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.createContentView(inflater, container, savedInstanceState); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This is reset on every resume, not only the first, so the flag is false whenever this
		// page is showing.
		Flags.detailPageOpening = false;
		
		// The arguments are reread on each resume. The casts are unchecked, so a value of the
		// wrong type under a key fails here with ClassCastException, while a missing key just
		// leaves the field null.
		Hashtable<String, Object> arguments = getPageRecord().getArguments();
		this.promotion = (PromotionVO) arguments.get(PromotionListPage.KEY_PROMOTIONS);
		this.details = (List<PromotionDetailVO>) arguments.get(PromotionListPage.KEY_PROMOTION_DETAIL_LIST);
		this.subtitleMap = (Map<String, List<PromotionSubtitleVO>>) arguments.get(PromotionListPage.KEY_SUB_TITLE_MAP);
		this.termMap = (Map<String, List<PromotionTermVO>>) arguments.get(PromotionListPage.KEY_TERM_MAP);
		this.applyMap = (Map<String, List<PromotionApplyVO>>) arguments.get(PromotionListPage.KEY_APPLY_MAP);
		
		// This must run after the fields above are set, because it reads promotion to build the
		// title.
		initTimeoutHandler();
		
		if(this.promotion != null && this.promotion.getEnglishName() != null){
			// The view name is the English name run through toTrackingName, followed by the
			// language tag. It is skipped when either the promotion or its English name is null.
			AnalyticsManager.getInstance().trackView("Promotion/Promotion name:" + ScreenUtils.toTrackingName(promotion.getEnglishName()) + getTabActivity().getLanguageTag());
		}
	}
	
	private void initTimeoutHandler(){
		if(this.promotion != null && this.promotion.getName() != null){
			setTitle(this.promotion.getName());
		}
		this.setIcon(-1);
		
		super.reloadPage();
	}

	@Override
	protected List<String> getImageUrls() {
		List<String> list = new ArrayList<String>();
		// There is one entry per detail, in list order, so position i here lines up with index i
		// in the other getters. A null banner is added as null, which keeps the positions aligned.
		if(details != null && details.size() > 0){
			for(int i=0;i<details.size();i++){
				list.add(details.get(i).getBanner());
			}
		}
		
		return list;
	}

	@Override
	protected String getApplyType(int index) {
		String value = "";
		// index must be below details.size(). An index out of range throws
		// IndexOutOfBoundsException rather than falling back to the empty string.
		if(details != null && details.size() > 0){
			PromotionDetailVO vo = details.get(index);
			value = vo.getButton();
		}
		return value;
	}

	@Override
	protected String getImageUrl(int index) {
		String value = "";
		if(details != null && details.size() > 0){
			// The value returned is the detail's introduction field; banners come from
			// getImageUrls.
			PromotionDetailVO vo = details.get(index);
			value = vo.getIntroduction();
		}
		return value;
	}

	@Override
	protected String getRemarkText(int index) {
		String value = "";
		if(details != null && details.size() > 0){
			PromotionDetailVO vo = details.get(index);
			value = vo.getRemarks();
		}
		return value;
	}

	@Override
	protected List<TermInfo> getTerms(int index) {
		List<TermInfo> list = new ArrayList<TermInfo>();
		
		if(details != null && details.size() > 0){
			PromotionDetailVO vo = details.get(index);
			// termMap is read without a null check, so it must be set whenever details is
			// non-empty, and loadPromotion on the list page builds both together. A detail with no
			// entry in the map yields an empty list.
			List<PromotionTermVO> terms = termMap.get(vo.getId());
			if(terms != null){
				for(PromotionTermVO term : terms){
					TermInfo info = new TermInfo();
					info.setTitle(term.getName());
					info.setUrl(term.getHtml());
					list.add(info);
				}
			}
		}
		return list;
	}

	@Override
	protected List<ApplyInfo> getApplyInfos(int index) {
		List<ApplyInfo> list = new ArrayList<ApplyInfo>();
		if(details != null && details.size() > 0){
			PromotionDetailVO vo = details.get(index);
			// applyMap follows the same rule as termMap. A missing or empty list for this detail
			// id gives an empty result.
			List<PromotionApplyVO> applyList = applyMap.get(vo.getId());
			if(applyList != null && applyList.size() > 0){
				for(PromotionApplyVO apply : applyList){
					ApplyInfo info = new ApplyInfo();
					info.setTitle(apply.getTitle());
					info.setType(apply.getType());
					info.setDescription(apply.getDescription());
					list.add(info);
				}
			}
		}
		return list;
	}

	@Override
	protected String getPromotionId(int index) {
		return null;
	}

	@Override
	protected String getDeadline(int index) {
		String value = "";
		// The deadline comes from the promotion, not from the detail, so every index returns the
		// same end date.
		if(this.promotion != null && this.promotion.getEndDate() != null){
			value = this.promotion.getEndDate();
		}
		return value;
	}
	
	@Override
	protected void onPromotionRequested() {

	}
	
	@Override
	public void onDestroyView() {
		// The references are dropped before super.onDestroyView(), so nothing is read from them
		// after the view is gone.
		promotion = null;
		details = null;
		subtitleMap = null;
		termMap = null;
		applyMap = null;
		
		if(loadTask != null){
			loadTask.cancel(true);
			loadTask = null;
		}
		
		super.onDestroyView();
	}

	@Override
	protected List<SubTitleInfo> getSubTitles(int index) {
		List<SubTitleInfo> list = new ArrayList<SubTitleInfo>();
		if(details != null && details.size() > 0){
			PromotionDetailVO vo = details.get(index);
			// Only the subtitle's name is copied into each SubTitleInfo. A detail id absent from
			// subtitleMap gives an empty list.
			List<PromotionSubtitleVO> subtitles = subtitleMap.get(vo.getId());
			if(subtitles != null){
				for(PromotionSubtitleVO subtitle : subtitles){
					SubTitleInfo info = new SubTitleInfo();
					info.setTitle(subtitle.getName());
					
					list.add(info);
				}
			}
		}
		return list;
	}

	@Override
	protected void onApplyPanelToggled() {
		// This uses the same guard as the view tracking in onResume, so no event is sent without
		// an English name.
		if(this.promotion != null && this.promotion.getEnglishName() != null){
			// The label here is built with stripHtmlTags, while the view tracked in onResume uses
			// toTrackingLabel.
			AnalyticsManager.getInstance().trackEvent("Promotion/Apply.Enquiry",
					("Promotion name:" + CiticUtil.stripHtmlTags(promotion.getEnglishName())) + getTabActivity().getLanguageTag(), null);
		}
	}
}
