/*
 * Loads one mortgage product and its detail records from the local database on a background task
 * each time the page resumes, then fills a message cell with the title, banners, apply button,
 * introduction, remarks and term links. The product comes from the "mortgage" argument.
 * loadMortgage fills the shared fields mortgage and details and three maps keyed by detail id, and
 * the getters read those fields later in the result callback. Every detail supplies a banner, but
 * only the first detail supplies the button text, apply entries, introduction, remarks and terms.
 * A running load is cancelled before a new one starts, and onDestroyView cancels it and drops
 * every reference.
 */
package com.gt.citic.tablet.mortgage.detail;

import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.bean.ApplyInfo;
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.MortgageDetailApplyVO;
import com.gt.citic.pojo.db.MortgageDetailSubtitleVO;
import com.gt.citic.pojo.db.MortgageDetailTermVO;
import com.gt.citic.pojo.db.MortgageDetailVO;
import com.gt.citic.pojo.db.MortgageVO;
import com.gt.citic.pojo.db.TabletMortgageVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.item.TabletItemMessageCell;
import com.gt.citic.util.ScreenUtils;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按揭产品
 */

public class MortgageDetailFragment extends BaseTabletFragment {
	/**
	 * Holds all the loaded content and is made visible only at the end of onResult, once every
	 * part has been set.
	 */
	private TabletItemMessageCell messageCell;	
	private ProgressBar progressBar;
	
	/**
	 * The pending load is kept here so a later onResume or onDestroyView can cancel it.
	 */
	private CommonAsyncTask<Void, Void, Void> loadTask;
	
	/**
	 * Its id is the only key loadMortgage queries by.
	 */
	private TabletMortgageVO tabletMortgage;	
	private MortgageVO mortgage = null;	
	/**
	 * Details are filled in the order DbReader returns them; index 0 is the detail that drives the
	 * single-valued parts of the page.
	 */
	private List<MortgageDetailVO> details = null;	
	/**
	 * Each of these three maps holds one entry per detail id, with whatever list DbReader returned
	 * for that id.
	 */
	private Map<String, List<MortgageDetailSubtitleVO>> subtitlesById = null;	
	private Map<String, List<MortgageDetailTermVO>> termsById = null;	
	private Map<String, List<MortgageDetailApplyVO>> applysById = null;
	
	
	//creates the page view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);		
		// The language tag is appended, so the same page is tracked separately per language.
		AnalyticsManager.getInstance().trackView("Mortgage/Promotion banner"+getMainActivity().getLanguageTag());
		
		// The product to show arrives as the serialized "mortgage" argument.
		if(getArguments() != null) {
			tabletMortgage = (TabletMortgageVO) getArguments().getSerializable("mortgage");	
		}
		View view = inflater.inflate(R.layout.tablet_page_mortgage, null);		
		
		messageCell = (TabletItemMessageCell) view.findViewById(R.id.tablet_page_mortgage_mTabletItemMessageCell);		
		progressBar = (ProgressBar) view.findViewById(R.id.tablet_page_mortgage_contentPb);
		// The bar stays visible until onResult has filled the cell.
		progressBar.setVisibility(View.VISIBLE);
		
		return view;
	}
	
	//reloads the data every time the page is resumed
	@Override
	public void onResume() {
		super.onResume();
		// Because this runs on every resume, returning to the page queries the database again and
		// re-renders the page.
		loadAndRender();
	}
	
	@Override
	protected void onTransition(AppConfig.Language from, AppConfig.Language to) {
	}
	
	private void loadAndRender() {
		// An earlier load that is still running is cancelled and dropped first, so only one task
		// is tracked at a time.
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			@Override
			protected Void runInBackground(Void v) {
				// This runs off the UI thread and only writes the shared fields; onResult reads
				// them after it finishes.
				loadMortgage(tabletMortgage.getId());
				
				return null;
			}
			
			@Override
			protected void onResult(Void v) {
				//---------------------TabletItemMessageCell---------------------------
				String title = Html.fromHtml(mortgage.getName()).toString();
				List<String> banners = getBannerUrls();
				String buttonText = getButtonText();
				List<ApplyInfo> applyInfos = getApplyInfos();
				String introduction = ScreenUtils.formatHtml(getActivity(), getIntroduction());
				String remarks = getRemarks();
				List<TermInfo> infos = getTermInfos();
				DisplayMetrics metrics=new DisplayMetrics();
				metrics=getResources().getDisplayMetrics();
				// Density is the dp-to-pixel factor, for example 1.5 on a 240 dpi screen; the same
				// value is passed when scaling both the introduction and the remarks.
				float scale = metrics.density;//获取当前分辨率的缩放比例					
				messageCell.setMessageTitle(title);
				messageCell.setImage(banners);
				messageCell.setLeftButton(buttonText, applyInfos, mortgage.getEnglishName(), getMainActivity(), "Mortgage/Apply.Enquiry", "Mortgage name:", "TabletMortgageListFragment");
				introduction = PopupUtils.scaleFontSize(introduction,scale,getActivity());
				messageCell.setContentMessage(introduction);
				// Remarks are formatted only when non-empty, and isShow is computed from the
				// formatted text, so the remarks are shown only if something remains after
				// formatting.
				if(remarks != null && !"".equals(remarks))
					remarks = ScreenUtils.formatHtml(getActivity(), remarks);
				boolean isShow = remarks != null && !"".equals(remarks);
				remarks = PopupUtils.scaleFontSize(remarks,scale,getActivity());
				messageCell.setRemarks(isShow, remarks,getMainActivity());
				messageCell.setTermLinks(infos, getMainActivity());
				messageCell.hideBlackLine();
				messageCell.setVisibility(View.VISIBLE);
				
				progressBar.setVisibility(View.GONE);
				// A second view is tracked once rendering is done; it is keyed by the product's
				// English name passed through toTrackingName.
				AnalyticsManager.getInstance().trackView("Mortgage/Mortgage name:"+ScreenUtils.toTrackingName(mortgage.getEnglishName())+ getMainActivity().getLanguageTag());
			}
		};
		loadTask.execute();
	}
	
	/**
	 * Runs two queries and then three more for each detail, so two details cost 2 + 3×2 = 8
	 * queries.
	 */
	private void loadMortgage(String id) {
		mortgage = DbReader.getInstance().getMortgageById(id);
		details = DbReader.getInstance().getMortgageDetails(id);
		
		// The maps are rebuilt on each load, so ids from a previous load do not linger.
		subtitlesById = new HashMap<String, List<MortgageDetailSubtitleVO>>();
		termsById = new HashMap<String, List<MortgageDetailTermVO>>();
		applysById = new HashMap<String, List<MortgageDetailApplyVO>>();
		
		for(MortgageDetailVO detail : details) {
			//loading seconde data
			List<MortgageDetailSubtitleVO> subtitles = DbReader.getInstance().getMortgageDetailSubtitles(detail.getId());
			subtitlesById.put(detail.getId(), subtitles);
			
			List<MortgageDetailTermVO> terms = DbReader.getInstance().getMortgageDetailTerms(detail.getId());
			termsById.put(detail.getId(), terms);
			
			List<MortgageDetailApplyVO> applies = DbReader.getInstance().getMortgageDetailApplies(detail.getId());
			applysById.put(detail.getId(), applies);
		}
	}
	
	//------------------------------数据分析，并判定为空处理----------------------------------------
	private List<String> getBannerUrls() {
		List<String> urls = new ArrayList<String>();
		if(details != null && details.size() > 0) {
			for(int i=0; i<details.size(); i++)
				urls.add(details.get(i).getBanner());
		}
		return urls;
	}

	/**
	 * Uses the first detail's button label passed through localizeLabel, or "" when there are no
	 * details.
	 */
	private String getButtonText() {
		String text = "";
		if(details != null && details.size() > 0) {
			text = localizeLabel(details.get(0).getButton());
		}
		return text;
	}
	
	/**
	 * Copies only the title and type of each apply record of the first detail; the list is empty
	 * when there are no details or that detail has no applies.
	 */
	private List<ApplyInfo> getApplyInfos() {
		List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		if(details != null && details.size() > 0) {
			MortgageDetailVO first = details.get(0);
			List<MortgageDetailApplyVO> applies = applysById.get(first.getId());
			
			if(applies != null && applies.size() > 0) {
				for(MortgageDetailApplyVO applyVO : applies) {
					ApplyInfo applyI = new ApplyInfo();
					applyI.setTitle(applyVO.getTitle());
					applyI.setType(applyVO.getType());
					applyInfos.add(applyI);
				}
			}
		}
		return applyInfos;
	}
	
	/**
	 * The result is "" only when there are no details; otherwise it is the first detail's value as
	 * stored.
	 */
	private String getIntroduction() {
		String introduction = "";
		if(details != null && details.size() > 0) {
			introduction = details.get(0).getIntroduction();
		}
		return introduction;
	}
	/**
	 * Like getIntroduction, this returns "" only when there are no details, and otherwise the
	 * first detail's remarks as stored.
	 */
	private String getRemarks(){
		String introduction = "";
		if(details != null && details.size() > 0) {
			introduction = details.get(0).getRemarks();
		}
		return introduction;
	}
	/**
	 * Each term of the first detail becomes a link, with its name as the title and its html field
	 * as the url.
	 */
	private List<TermInfo> getTermInfos() {
		List<TermInfo> termInfos = new ArrayList<TermInfo>();
		if(details != null && details.size() > 0) {
			MortgageDetailVO first = details.get(0);
			List<MortgageDetailTermVO> terms = termsById.get(first.getId());
			
			if(terms != null) {
				for(MortgageDetailTermVO termVO : terms) {
					TermInfo termI = new TermInfo();
					termI.setTitle(termVO.getName());
					termI.setUrl(termVO.getHtml());
					termInfos.add(termI);
				}
			}
		}
		return termInfos;
	}
	//--------------------数据分析，并判定为空处理-----------------------------------------
	
	
	//releases the view and data references
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Dropping references lets the views and loaded data be collected after the view is
		// destroyed; a running load is cancelled first so it cannot deliver to them.
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		tabletMortgage = null;
		messageCell = null;
		progressBar = null;
		mortgage = null;
		details = null;
		
		subtitlesById = null;
		termsById = null;
		applysById = null;
	}

}
