/*
 * Shows one credit card rewards subtitle. onCreateView takes the TabletCardVO under "card",
 * records an analytics view and starts loadSubtitle, whose task fetches the subtitle row by card
 * id in runInBackground. onResult uses the card's title, the subtitle's point text as the body and
 * the term links chosen by loadTerms. It then hides remarks, buttons and pictures and swaps the
 * progress bar for the cell.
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
import com.gt.citic.pojo.bean.TermInfo;
import com.gt.citic.pojo.db.CreditCardRewardsSubtitleTermVO;
import com.gt.citic.pojo.db.CreditCardRewardsSubtitleVO;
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

public class CreditCardRewardsFragment extends BaseTabletFragment{
	private TabletItemMessageCell messageCell;
	private ProgressBar progressBar;
	private CommonAsyncTask<Void,Void,Void> loadTask ;
	private TabletCardVO card = null;
	
	private String cardId = null;
	private MenuSection cardType = null;
	private CreditCardRewardsSubtitleVO subtitle = null;
	private List<CreditCardRewardsSubtitleVO> rewards = new ArrayList<CreditCardRewardsSubtitleVO>();
	private Map<String, List<CreditCardRewardsSubtitleTermVO>> termsBySubtitle = new HashMap<String, List<CreditCardRewardsSubtitleTermVO>>();
		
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
		loadSubtitle();
		
		// The view is tracked as soon as it is created, before the subtitle has loaded.
		AnalyticsManager.getInstance().trackView("Credit Card Reward Programs"+getMainActivity().getLanguageTag());

		return view;
	}
	
	private void loadSubtitle() {
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			
			@Override
			protected Void runInBackground(Void p) {
				subtitle = DbReader.getInstance().getCreditCardRewardsSubtitleById(cardId);
				return null;
			};
			
			@Override
			protected void onResult(Void result) {
				// The title comes from the list card rather than from the loaded subtitle row.
				String titleText = Html.fromHtml(card.getTitle()).toString();
				
				String content = ScreenUtils.formatHtml(getActivity(),subtitle.getPoint()) ;
				// loadTerms runs its DbReader queries from onResult, not from runInBackground.
				List<TermInfo> terms = loadTerms();
								
				
				DisplayMetrics displayMetrics = new DisplayMetrics();
				displayMetrics = getResources().getDisplayMetrics();
				
				messageCell.setMessageTitle(titleText);
				messageCell.setContentMessage(PopupUtils.scaleFontSize(content, displayMetrics.density,getContext()));
				messageCell.setTermLinks(terms, getMainActivity());
				
				
				
				messageCell.hideRemarks();
				messageCell.hideButtons();
				messageCell.hidePictures();
				
				progressBar.setVisibility(View.GONE);
				messageCell.setVisibility(View.VISIBLE);
			}
		};
		
		loadTask.execute();
		
	}

	@Override
	protected void onTransition(Language oldLanguage, Language language) {
		
	}

	/**
	 * Reads every rewards subtitle and its terms, and keeps only the non-empty term lists in
	 * termsBySubtitle, keyed by subtitle id. It then returns the current subtitle's terms as
	 * TermInfo title/url pairs. With subtitles A (2 terms) and B (none), the map holds only A, so
	 * for B the lookup is null and an empty list comes back.
	 */
	private List<TermInfo> loadTerms() {
		rewards = DbReader.getInstance().getCreditCardRewardsSubtitles();
		
		if (termsBySubtitle == null) {
			termsBySubtitle = new HashMap<String, List<CreditCardRewardsSubtitleTermVO>>();
		}
		// Entries from earlier calls stay in the map; a later call overwrites the list for the
		// same id.
		for(CreditCardRewardsSubtitleVO d : rewards) {
			List<CreditCardRewardsSubtitleTermVO> terms = DbReader.getInstance().getCreditCardRewardsSubtitleTerms(d.getId());
			if(terms != null && terms.size()>0){
				termsBySubtitle.put(d.getId(), terms);
			}
			
		}
		List<TermInfo> ts = new ArrayList<TermInfo>();
		// Uses subtitle's id, so subtitle must already have been set by runInBackground.
		List<CreditCardRewardsSubtitleTermVO> ds = termsBySubtitle.get(subtitle.getId());
		if(ds != null) {
			for(CreditCardRewardsSubtitleTermVO d : ds) {
				TermInfo t = new TermInfo();
				t.setTitle(d.getName());
				t.setUrl(d.getHtml());
				ts.add(t);
			}
		}
		return ts;
	}

	/**
	 * Nulls termsBySubtitle and rewards; loadTerms recreates the map when it runs again.
	 */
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
		subtitle = null;
		rewards = null;
		termsBySubtitle = null;
	}
	
}
