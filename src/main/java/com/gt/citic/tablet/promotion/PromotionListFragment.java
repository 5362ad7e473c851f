/*
 * Lists the promotions read from the database and shows the selected one's detail beside the list.
 * inflateContent creates the adapter, takes an optional "promotionID" argument and starts
 * loadPromotions, which runs again on each language change. onResult fills the adapter, then picks
 * a row either by the remembered index or by id. slideIn is the one path that marks a row, records
 * its id and opens a new PromotionDetailFragment for it; onItemSelected also remembers the tapped
 * position for later reloads.
 */
package com.gt.citic.tablet.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gt.citic.AppConfig;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.tablet.adapter.PromotionAdapter;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.ScreenUtils;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class PromotionListFragment
		extends
			DetailedListFragment
{

	private CommonAsyncTask<Void, Void, Void> loadTask;
	/**
	 * Defaults to 0, which onResult treats as no remembered choice and falls back to the id.
	 */
	private int selectedIndex;
	private List<PromotionVO> promotions = new ArrayList<PromotionVO>();
	private PromotionAdapter adapter = null;
	/**
	 * Set from the arguments, then overwritten by slideIn with the id of each row shown.
	 */
	private String promotionId = null;

	@Override
	protected void inflateContent(LayoutInflater inflater,
			ViewGroup container, ViewGroup paddingView1)
	{
		adapter = new PromotionAdapter(getActivity());

		if (getArguments() != null)
		{
			promotionId = getArguments().getString("promotionID");
		}

		slideOut();
		loadPromotions();
	}

	@Override
	protected void onTransition(AppConfig.Language oldLanguage, AppConfig.Language newLanguage)
	{
		super.onTransition(oldLanguage, newLanguage);
		loadPromotions();
	}

	private void slideOut()
	{
	}

	private void loadPromotions()
	{
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity())
		{

			@Override
			protected Void runInBackground(Void param)
			{
				promotions = DbReader.getInstance().getPromotions();
				return null;
			}

			@Override
			protected void onResult(Void result)
			{
				adapter.setPromotions(promotions);
				setListAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Returns early on an empty list, because slideIn and the tracking call read
				// promotions by index.
				if (promotions.isEmpty())
					return;
				// Reselect the last chosen row, or else the promotion passed in the arguments
				if (selectedIndex != 0)
					if (promotionId == null)
						slideIn(selectedIndex);
					else
						slideIn(indexOfPromotion(promotionId));
				else
					slideIn(indexOfPromotion(promotionId));
				// Tracks the promotion at selectedIndex, which can differ from the one just shown
				// when it was chosen by the id argument.
				AnalyticsManager.getInstance().trackView(
						"Promotion/Promotion name:" + ScreenUtils.toTrackingName(promotions.get(selectedIndex).getEnglishName())
								+ PromotionListFragment.this.getMainActivity()
										.getLanguageTag());
			}
		};
		loadTask.execute();
	}

	@Override
	protected void onItemSelected(int position)
	{
		slideIn(position);
		// Kept for reloads. Because slideIn has also set promotionId, a later onResult with a
		// non-zero index takes the id branch: tapping row 2 and then changing language reselects
		// the promotion whose id was at row 2.
		selectedIndex = position;
	}

	private void slideIn(int position)
	{
		selectionList.setSelection(position);
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		// The id is saved so a reload can find this promotion again by id through
		// indexOfPromotion.
		promotionId = promotions.get(position).getId();

		Bundle bundle = new Bundle();
		PromotionDetailFragment fragment = new PromotionDetailFragment();
		bundle.putString("promotionID", promotionId);
		fragment.setArguments(bundle);
		// Each call builds a new detail fragment that carries the id in its arguments, which the
		// fragment reads in onCreateView.
		showContentFlagged(fragment, "KEY_PROMOTIONS_FRAGMENT");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (loadTask != null)
		{
			loadTask.cancel(true);
		}
		loadTask = null;
		promotions = null;
		adapter = null;
		promotionId = null;
	}

	/**
	 * Linear search by id; a null or unmatched id returns 0, so the first promotion is shown
	 * instead.
	 */
	private int indexOfPromotion(String promotionId)
	{
		for (int i = 0; i < promotions.size(); i++)
		{
			if (promotions.get(i).getId().equals(promotionId))
			{
				return i;
			}
		}

		return 0;
	}
}
