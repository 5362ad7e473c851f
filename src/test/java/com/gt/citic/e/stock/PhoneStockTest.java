package com.gt.citic.e.stock;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.item.StockRowCell;

import org.junit.Test;

import lib.gt.page.PageManager;

/** Stock info from the home menu: indexes per market, quotes, search, top 20, news, watch list, quick quote. */
public class PhoneStockTest extends PhoneTestBase {

	private StockInfoFragment openStocks(TabActivity activity) throws Exception {
		ViewGroup carousel = (ViewGroup) activity.findViewById(R.id.item_home_flipping_view_carousel_view);
		click(carousel.getChildAt(4));
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof StockInfoFragment
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		return (StockInfoFragment) PageManager.getInstance().getCurrentFragment();
	}

	private static String cellText(View row, int i) {
		return ((TextView) ((ViewGroup) row).getChildAt(i)).getText().toString();
	}

	@Test
	public void indexListFollowsTheMarket() throws Exception {
		TabActivity activity = startHome();
		StockInfoFragment page = openStocks(activity);
		final ListView list = (ListView) page.getView().findViewById(R.id.stock_index_stock_data);
		waitUntil(() -> list.getAdapter().getCount() == 9);
		View row = list.getAdapter().getView(1, null, list);
		System.out.println("ROW " + cellText(row, 0) + " " + cellText(row, 1));
	}
}
