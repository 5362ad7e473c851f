package com.gt.citic.tablet.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.gt.citic.R;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.tablet.TabletTestBase;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.stock.index.StockIndexFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The stock section from the side menu: index, search, detail, top 20, news and watch list. */
public class TabletStockTest extends TabletTestBase {

	@Test
	public void indexListPerMarket() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_stockCell);
		waitUntil(() -> indexList(shell) != null && indexList(shell).getAdapter().getCount() == 8);
		System.err.println("XX " + indexList(shell).getAdapter().getItem(0));

		click(shell.findViewById(R.id.TabletPageMain_subViewTitleTxt));
		AlertDialog markets = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		markets.getListView().performItemClick(null, 1, 1);
		idleFor(600);
		waitUntil(() -> indexList(shell) != null && indexList(shell).getAdapter().getCount() == 8);
		System.err.println("XX " + indexList(shell).getAdapter().getItem(0));
	}

	private ListView indexList(TabletMainActivity shell) {
		StockIndexFragment index = find(shell.getSupportFragmentManager(), StockIndexFragment.class);
		return index == null || index.getView() == null ? null
				: (ListView) index.getView().findViewById(R.id.tablet_page_stock_index_contentLv);
	}
}
