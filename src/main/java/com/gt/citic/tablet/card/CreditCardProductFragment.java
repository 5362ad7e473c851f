/*
 * Shows one credit card product in a TabletItemMessageCell. onCreateView takes the TabletCardVO
 * passed under "card", shows the progress bar and calls loadProduct. Its task runs loadDetails in
 * runInBackground to fetch the product, its detail rows and, for each detail, its subtitles, terms
 * and apply entries. onResult then fills the cell from the product and the detail rows, wires the
 * right button to the first detail's promotion, hides the progress bar and records an analytics
 * view. onDestroyView cancels the task and drops the view and data references.
 */
package com.gt.citic.tablet.card;

import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.MenuSection;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.db.CreditCardProductDetailApplyVO;
import com.gt.citic.pojo.db.CreditCardProductDetailSubtitleVO;
import com.gt.citic.pojo.db.CreditCardProductDetailTermVO;
import com.gt.citic.pojo.db.CreditCardProductDetailVO;
import com.gt.citic.pojo.db.CreditCardProductVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.pojo.db.TabletCardVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemMessageCell;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.ScreenUtils;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditCardProductFragment extends BaseTabletFragment{
	/**
	 * Receives the first detail's promotion when the right button is clicked. It is checked for
	 * null at click time, so setEndListener may be called after the view is built.
	 */
	private OnPromotionClickListener listener;
	private TabletItemMessageCell messageCell;
	private ProgressBar progressBar;
	private CommonAsyncTask<Void,Void,Void> loadTask ;
	private List<CreditCardProductDetailVO> details;
	private Map<String, List<CreditCardProductDetailSubtitleVO>> subtitlesByDetail;
	private Map<String, List<CreditCardProductDetailTermVO>> termsByDetail;
	private Map<String, List<CreditCardProductDetailApplyVO>> applysByDetail;
	private TabletCardVO card = null;
	private CreditCardProductVO product;
	
	/**
	 * Copied from card in onCreateView; loadDetails uses cardId to query the product and its
	 * detail rows.
	 */
	String cardId = null;
	MenuSection cardType = null;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
		if (getArguments() != null) {
			card = (TabletCardVO) getArguments().getSerializable("card");
		}
		
		View view = inflater.inflate(R.layout.tablet_page_card, null);
		messageCell = (TabletItemMessageCell) view.findViewById(R.id.tablet_page_card_mTabletItemMessageCell);
		progressBar = (ProgressBar) view.findViewById(R.id.tablet_page_card_contentPb);
		progressBar.setVisibility(View.VISIBLE);
		if (card != null) {
			cardId = card.getId();
			cardType = card.getType();
		}
		loadProduct();
		return view;
	}
	
	private void loadProduct() {
		// Any earlier task is asked to cancel, so loadTask holds only the newest load.
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			
			@Override
			protected Void runInBackground(Void p) {
				
				loadDetails(cardId);
				
				
				return null;
			};
			
			@Override
			protected void onResult(Void v) {		
				// The title comes from the product row. Banners take one entry per detail, while
				// the button label, apply entries and introduction come from the first detail
				// only.
				String title = product.getName();

				List<String> banners =getBanners();
				
				String buttonLabel = getButtonText();
				
				List<ApplyInfo> applyInfos = getApplyInfos();
				
				String contentMessage = getIntroduction();
				
				contentMessage  = ScreenUtils.formatHtml(getActivity(),contentMessage);
				// The right button gets a label only when the first detail links to a promotion;
				// otherwise the label is null.
				String rightButtonLable = getPromotion()!=null ? getString(R.string.common_detai_promotion):null;
				DisplayMetrics displayMetrics = new DisplayMetrics();
				displayMetrics = getResources().getDisplayMetrics();
				
				messageCell.setMessageTitle(Html.fromHtml(title).toString());
				
				messageCell.setImage(banners);
				
				
				messageCell.setLeftButton(buttonLabel, applyInfos, product.getEnglishName(), getMainActivity(), "Credit Card Product/Apply.Enquiry","Credit Card Product name:","TabletCardListFragment");
				messageCell.setContentMessage(PopupUtils.scaleFontSize(contentMessage, displayMetrics.density,getContext()));
				
				messageCell.setRightButton(rightButtonLable, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The event label joins the product's English name, converted by
						// ScreenUtils.toTrackingName, with the activity's language tag.
						AnalyticsManager.getInstance().trackEvent("Credit Card Product/Promotion button", "Credit Card Product name:"+ 
								ScreenUtils.toTrackingName(product.getEnglishName())+getMainActivity().getLanguageTag(),null);
						 
						if (listener != null) {
							// getPromotion queries DbReader again here, so the listener gets the
							// promotion as it is stored at click time.
							listener.onPromotionClick(getPromotion());
						}
					}
				});
				//设置直线显示与否
				messageCell.hideBlackLine();
				
				messageCell.hideRemarks();
				
				progressBar.setVisibility(View.GONE);
				messageCell.setVisibility(View.VISIBLE);
				
				AnalyticsManager.getInstance().trackView("Credit Card Product/Product name:"+ScreenUtils.toTrackingName(product.getEnglishName())+getMainActivity().getLanguageTag());
			}
		};
		
		loadTask.execute();
		
	}

	@Override
	protected void onTransition(Language oldLanguage, Language language) {
		
	}

	
/**
 * Runs inside runInBackground. The three maps are rebuilt on each call and keyed by detail id, so
 * a detail id that appears twice keeps only its last lists.
 */
private void loadDetails(String id) {
	product=DbReader.getInstance().getCreditCardProductById(id);
		
		details = DbReader.getInstance().getCreditCardProductDetails(id);
		
		subtitlesByDetail = new HashMap<String, List<CreditCardProductDetailSubtitleVO>>();
		termsByDetail = new HashMap<String, List<CreditCardProductDetailTermVO>>();
		applysByDetail = new HashMap<String, List<CreditCardProductDetailApplyVO>>();
		
		for(CreditCardProductDetailVO d : details) {
			List<CreditCardProductDetailSubtitleVO> subtitles = DbReader.getInstance().getCreditCardProductDetailSubtitles(d.getId());
			subtitlesByDetail.put(d.getId(), subtitles);
			List<CreditCardProductDetailTermVO> terms = DbReader.getInstance().getCreditCardProductDetailTerms(d.getId());
			termsByDetail.put(d.getId(), terms);
			System.err.println("ccPDetail id >>> "+d.getId());
			List<CreditCardProductDetailApplyVO> applys = DbReader.getInstance().getCreditCardProductDetailApplies(d.getId());
			System.err.println("productFragment applylist size >>> "+applys.size());
			applysByDetail.put(d.getId(), applys);
		}
		
	}
	
	
	/**
	 * Returns one banner per detail row, in list order; 3 details give 3 entries. With no details
	 * the list is empty and the cell receives no images.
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
	
	/**
	 * The label comes from the first detail's button field through localizeLabel; it is "" when
	 * there are no details.
	 */
	private String getButtonText(){
		if(details != null && details.size() > 0){
			
			return localizeLabel(details.get(0).getButton());
		}
		return "";
		
	}
	
	/**
	 * Looks up the first detail's promotion by its promotion id. Returns null when there are no
	 * details or the id is null. Each call runs a fresh DbReader query.
	 */
	private PromotionVO getPromotion(){
		return details != null && details.size() > 0 && details.get(0).getPromotion_id()!=null ? DbReader.getInstance().getPromotionById(details.get(0).getPromotion_id()):null;
	
	}
	
	/**
	 * Turns the first detail's apply rows into ApplyInfo objects carrying title, type and
	 * description. The list is empty when there are no details or no apply rows for that id.
	 */
	private List<ApplyInfo> getApplyInfos(){
		List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		if(details != null && details.size() > 0){
			CreditCardProductDetailVO pd = details.get(0);
			List<CreditCardProductDetailApplyVO> ds = applysByDetail.get(pd.getId());
			if(ds != null && ds.size()>0) {
				for(CreditCardProductDetailApplyVO d : ds) {
					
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
	 * Returns "" when there are no details; onResult still passes that through
	 * ScreenUtils.formatHtml.
	 */
	private String getIntroduction(){
		
		if(details != null && details.size() > 0){
			return details.get(0).getIntroduction();
			
		}
		return "";
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		card = null;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = null;
		messageCell = null;
		progressBar = null;
		cardId = null;
		cardType = null;
		product =null;
		details = null;
		subtitlesByDetail = null;
		termsByDetail = null;
		applysByDetail = null;
	}
	
	/**
	 * Stores the listener that the right button calls with the first detail's promotion.
	 */
	public void setEndListener(OnPromotionClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Implemented by the owner of this fragment to react to the promotion button.
	 */
	public interface OnPromotionClickListener {
		public void onPromotionClick(PromotionVO p);
	}

	/**
	 * Sets the right button's off or on drawable. Does nothing before the view exists or after
	 * onDestroyView().
	 */
	public void setRightButtonState(boolean state){
		if(messageCell != null){
			if(!state){
				messageCell.setRightBtnBackground(R.drawable.tablet_credit_card_btn_off);
			}else{
				messageCell.setRightBtnBackground(R.drawable.tablet_credit_card_btn_on);
			}
			
		}
	}
	
}
