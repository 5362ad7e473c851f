/*
 * Shows a promotion in a closable pane. onCreateView only builds the view and wires the close
 * image to the OnCloseListener; nothing loads until setPromotion receives a PromotionVO. Its task
 * calls loadDetails in runInBackground to fetch the promotion row, its detail rows and, per
 * detail, the subtitles, terms and apply entries. onResult then fills the message cell from the
 * promotion row and the first detail. Because onResult writes to messageCell and progressBar, the
 * view has to exist before the task finishes.
 */
package com.gt.citic.tablet.card;

import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemMessageCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionFragment extends BaseTabletFragment {
	/**
	 * Called by the close image; when it is null, a click does nothing.
	 */
	private OnCloseListener closeListener;
	private CommonAsyncTask<Void,Void,Void> loadTask;
	private List<PromotionDetailVO> details;
	private Map<String, List<PromotionSubtitleVO>> subtitlesByDetail;
	private Map<String, List<PromotionTermVO>> termsByDetail;
	private Map<String, List<PromotionApplyVO>> applysByDetail;
	private PromotionVO promotion;
	/**
	 * The promotion as re-read from DbReader by id. onResult takes the name and English name from
	 * this row, not from the object given to setPromotion.
	 */
	private PromotionVO detailPromotion;
	
	private View rootView;
	private TabletItemMessageCell messageCell;
	private ProgressBar progressBar;
	private ImageView closeButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
		rootView = inflater.inflate(R.layout.tablet_page_hide_card, null);
		messageCell = (TabletItemMessageCell) rootView.findViewById(R.id.tablet_page_hide_card_mTabletItemMessageCell);
		progressBar = (ProgressBar) rootView.findViewById(R.id.tablet_page_hide_card_contentPb);
		closeButton = (ImageView) rootView.findViewById(R.id.tablet_page_hide_card_closeImgV);
		progressBar.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeListener != null) {
					closeListener.onClose();
				}				
			}
		});
		return rootView;
	}
	
	public void setEndListener(OnCloseListener listener) {
		closeListener = listener;
	}
	
	@Override
	protected void onTransition(Language oldLanguage, Language language) {
		
	}
	
	/**
	 * A null argument is ignored and keeps the previous promotion; each non-null call restarts the
	 * load.
	 */
	public void setPromotion(PromotionVO promotion){
		if(promotion != null){
			this.promotion = promotion;
			loadPromotion();
		}
		
	}
	
	private void loadPromotion() {
		// Any earlier task is asked to cancel, so loadTask holds only the newest load.
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			
			@Override
			protected Void runInBackground(Void p) {
				
				if(promotion != null && !"".equals(promotion)){
					loadDetails(promotion.getId());
				}
				
				return null;
			};
			
			@Override
			protected void onResult(Void v) {
				
				String title = Html.fromHtml(detailPromotion.getName()).toString();
				List<String> banners = getBanners();
				// The first detail's label is trimmed before use; with no details it is "".
				String buttonLabel = getButtonText().trim(); 

				
				String contentMessage = getIntroduction();
				
				contentMessage  = ScreenUtils.formatHtml(getActivity(),contentMessage);
				
				String remarks = getRemarks();
			
				List<TermInfo> terms = getTerms();
		
				String promotionDate =getEndDate();
				List<ApplyInfo> applyInfos = getApplyInfos();
			
				
				
				
				DisplayMetrics displayMetrics = new DisplayMetrics();
				displayMetrics = getResources().getDisplayMetrics();
				
				messageCell.setMessageTitle(title);
				
				messageCell.setImage(banners);
				
				
				messageCell.setLeftButton(buttonLabel, applyInfos, detailPromotion.getEnglishName(), getMainActivity(), "Promotion/Apply.Enquiry","Personal loan/Promotion button","TabletCardListFragment");
				
				messageCell.setContentMessage(PopupUtils.scaleFontSize(contentMessage, displayMetrics.density,getContext()));
				
				// Remarks are HTML-formatted only when present. setRemarks' first argument tells
				// the cell whether to show them, and the text goes through scaleFontSize either
				// way.
				if(remarks!=null && !"".equals(remarks)){
					
					remarks  = ScreenUtils.formatHtml(getActivity(),remarks);
				}
				messageCell.setRemarks(remarks!=null && !"".equals(remarks),PopupUtils.scaleFontSize(remarks, displayMetrics.density,getContext()), getMainActivity());
				
				messageCell.setTermLinks(terms, getMainActivity());

				if(promotionDate != null){
					messageCell.setPromotionDate(promotionDate);
				}
				
				messageCell.setVisibility(View.VISIBLE);
				
				progressBar.setVisibility(View.GONE);
			}
		};
		
		loadTask.execute();
		
	}

	/**
	 * The three maps are rebuilt on each call and keyed by detail id, so only lists for the
	 * current promotion's details remain.
	 */
	private void loadDetails(String id) {
		detailPromotion = DbReader.getInstance().getPromotionById(id);
		
		details = DbReader.getInstance().getPromotionDetails(id);
		
		subtitlesByDetail = new HashMap<String, List<PromotionSubtitleVO>>();
		termsByDetail = new HashMap<String, List<PromotionTermVO>>();
		applysByDetail = new HashMap<String, List<PromotionApplyVO>>();
		
		
		for(PromotionDetailVO d : details) {
			List<PromotionSubtitleVO> subtitles = DbReader.getInstance().getPromotionSubtitles(d.getId());
			subtitlesByDetail.put(d.getId(), subtitles);
			
			List<PromotionTermVO> terms = DbReader.getInstance().getPromotionTerms(d.getId());
			termsByDetail.put(d.getId(), terms);

			List<PromotionApplyVO> applys = DbReader.getInstance().getPromotionApplies(d.getId());
			applysByDetail.put(d.getId(), applys);
		}
	
	}
	
	/**
	 * Returns one banner per detail, in list order; empty with no details.
	 */
	private List<String> getBanners(){
		List<String> banners = new ArrayList<String>();
		if(details != null && details.size() > 0){
			for(int i = 0 ;i < details.size();i++){
				banners.add(details.get(i).getBanner());
			}	
		}
		return banners;
	}
	
	private String getIntroduction(){
		if(details != null && details.size() > 0){
			return details.get(0).getIntroduction();
			
		}
		return "";
	}
	
	/**
	 * The label comes from the first detail's button field through localizeLabel; it is "" when
	 * there are no details.
	 */
	protected String getButtonText(){
		if(details != null && details.size() > 0){
			
			return localizeLabel(details.get(0).getButton());
		}
		return "";
		
	}
	
	private String getRemarks(){
		if(details != null && details.size() > 0){
			return details.get(0).getRemarks();
			
		}
		return "";
	}
	
	/**
	 * Maps the first detail's terms to TermInfo title/url pairs. The list is empty when there are
	 * no details or no terms for that id.
	 */
	private List<TermInfo> getTerms(){
		List<TermInfo> terms = new ArrayList<TermInfo>();
		if(details != null && details.size() > 0){
			PromotionDetailVO pd = details.get(0);
			List<PromotionTermVO> ts = termsByDetail.get(pd.getId());
			if(ts != null) {
				for(PromotionTermVO term : ts) {
					TermInfo t = new TermInfo();
					t.setTitle(term.getName());
					t.setUrl(term.getHtml());
					terms.add(t);
				}
			}
		}
		return terms;
	}
	
	/**
	 * Returns "" rather than null when there is no promotion row or end date, so the null check in
	 * onResult passes and setPromotionDate receives "".
	 */
	private String getEndDate(){
		
		return detailPromotion != null && detailPromotion.getEndDate()!=null ? detailPromotion.getEndDate() : "";
		
		
	}
	
	/**
	 * Builds ApplyInfo entries, with title, type and description, from the first detail's apply
	 * rows; empty when there are none.
	 */
	private List<ApplyInfo> getApplyInfos(){
		List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		if(details != null && details.size() > 0){
			PromotionDetailVO pd = details.get(0);
			List<PromotionApplyVO> ds = applysByDetail.get(pd.getId());
			if(ds != null && ds.size()>0) {
				for(PromotionApplyVO d : ds) {
					
					ApplyInfo a = new ApplyInfo();
					a.setTitle(d.getTitle());
					a.setType(d.getType());
					a.setDescription(d.getDescription());
					applyInfos.add(a);
				}
			}
		}
		return applyInfos;
	}
	
	/**
	 * Implemented by the owner of this pane to react to the close image.
	 */
	public interface OnCloseListener {
		public void onClose();
	}
}
