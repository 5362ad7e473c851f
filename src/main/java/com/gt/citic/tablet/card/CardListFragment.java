/*
 * Shows the card list on the tablet and opens a detail pane for the chosen entry. inflateContent
 * and each language transition call slideOut, which starts a CommonAsyncTask. That task reads
 * credit card products, services and rewards subtitles through DbReader and, in onResult, merges
 * them into one TabletCardVO list handed to TabletCardAdapter. onItemSelected and the reload both
 * go through slideIn, which marks the row in the adapter and picks the right-hand fragment by the
 * card's MenuSection. selectedIndex is shared by these paths, so a reload reopens the same row.
 */
package com.gt.citic.tablet.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.MenuSection;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.CreditCardProductVO;
import com.gt.citic.pojo.db.CreditCardRewardsSubtitleVO;
import com.gt.citic.pojo.db.CreditCardServiceVO;
import com.gt.citic.pojo.db.TabletCardVO;
import com.gt.citic.tablet.adapter.TabletCardAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.task.CommonAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class CardListFragment extends DetailedListFragment{
	private List<TabletCardVO> cards = new ArrayList<TabletCardVO>();
	private CommonAsyncTask<Void, Void, Void> loadTask;
	private int selectedIndex;
	private TabletCardAdapter adapter = null;
	
	private List<CreditCardProductVO> products = new ArrayList<CreditCardProductVO>();
	private List<CreditCardRewardsSubtitleVO> rewards = new ArrayList<CreditCardRewardsSubtitleVO>();
	private List<CreditCardServiceVO> services = new ArrayList<CreditCardServiceVO>();

	@Override
	protected void inflateContent(LayoutInflater inflater, ViewGroup container,
			ViewGroup tabHost) {

		// The adapter must exist before slideOut runs, because both onResult and slideIn write to
		// it.
		adapter = new TabletCardAdapter(getActivity());
		slideOut();
		
	}
	
	@Override 
	protected void onTransition(Language old, Language language) {
		super.onTransition(old, language);
		slideOut();
	}
	
	@Override
	protected void onItemSelected(int position) {
		slideIn(position);
		selectedIndex = position;
	}
	
	/**
	 * Starts a fresh load. Any earlier task is asked to cancel first, so loadTask refers only to
	 * the newest one.
	 */
	private void slideOut() {
		// cancel running load task
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		// create load task
		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			
			@Override
			protected Void runInBackground(Void p) {
				// load products, reward subtitles and services
				products = DbReader.getInstance().getCreditCardProducts();
				rewards = DbReader.getInstance().getCreditCardRewardsSubtitles();
				services = DbReader.getInstance().getCreditCardServices();
				return null;
			};
			
			@Override
			protected void onResult(Void result) {
				// Cards are appended in a fixed order: products, then services, then rewards
				// subtitles. With 2 products, 1 service and 3 subtitles, indices 0–1 are products,
				// 2 is the service and 3–5 are subtitles, so position 2 opens a
				// CardDetailFragment.
				cards.clear();
				TabletCardVO cardItem;
				for(CreditCardProductVO d : products){
					cardItem = new TabletCardVO();
					cardItem.setId(d.getId());
					cardItem.setTitle(d.getNameTxt());
					cardItem.setType(MenuSection.CREDITCARDPRODUCT);
					cards.add(cardItem);
				}
				for(CreditCardServiceVO d : services){
					cardItem = new TabletCardVO();
					cardItem.setId(d.getId());
					cardItem.setTitle(d.getNameTxt());
					cardItem.setType(MenuSection.SERVICES);
					cards.add(cardItem);
				}
				for(CreditCardRewardsSubtitleVO d : rewards){
					cardItem = new TabletCardVO();
					cardItem.setId(d.getId());
					cardItem.setTitle(d.getNameTxt());
					cardItem.setType(MenuSection.SUBTITLE);
					cards.add(cardItem);
				}
				
				
				// The index survives a reload, so one no longer below cards.size() falls back to
				// the first card; with no cards at all nothing is shown.
				if (selectedIndex != 0 && selectedIndex < cards.size()) {
					slideIn(selectedIndex);
				} else if (!cards.isEmpty()) {
					selectedIndex = 0;
					slideIn(0);
				}
				
				adapter.setCards(cards);
				setListAdapter(adapter);
				adapter.notifyDataSetChanged();
				
			};
		};
		
		// execute task
		loadTask.execute();
	}
	
	/**
	 * Marks position in the adapter, then builds the detail fragment for cards.get(position). It
	 * passes the card under the "card" key, which CreditCardProductFragment and
	 * CreditCardRewardsFragment read back in onCreateView. position must be below cards.size().
	 */
	private void slideIn(int position){
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetInvalidated();
		Bundle bundle = new Bundle();
		BaseTabletFragment right = null;
		PromotionFragment p = null;
		// Only product cards get a PromotionFragment as the second pane, and only for them is the
		// final argument to showContentWithRight true. Services and subtitles pass p as null.
		if (cards.get(position).getType().equals(MenuSection.CREDITCARDPRODUCT)) {
			right = new CreditCardProductFragment();
			p = new PromotionFragment();
		} else if (cards.get(position).getType().equals(MenuSection.SERVICES)) {
			right = new CardDetailFragment();
		} else if (cards.get(position).getType().equals(MenuSection.SUBTITLE)) {
			right = new CreditCardRewardsFragment();
		}
		bundle.putSerializable("card", cards.get(position));
		right.setArguments(bundle);
		// show content
		showContentWithRight(right, p, "KEY_CARD_FRAGMENT", cards.get(position).getType().equals(MenuSection.CREDITCARDPRODUCT));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The load task is cancelled too, so its onResult never reads these dropped references.
		products = null;
		rewards = null;
		services = null;
		cards = null;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = null;
		adapter = null;
	}

}
