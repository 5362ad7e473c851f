/*
 * Shows a menu of news categories whose entries depend on the current language and, for English,
 * on isUpdateEnabled; tapping an entry opens StockNewsDetailPage for the matching category.
 * loadTypeNames fills typeNames once the content is attached, and NewsTypeAdapter draws one row
 * per name. openNewsType maps the tapped position to a NewsCategory with the same language check,
 * logs an analytics event and replaces the current page with a PageRecord that carries the
 * category under "NEW_TYPE". The order of the names in loadTypeNames must match the position
 * branches in openNewsType, or a row would open a category that differs from its label.
 */
package com.gt.citic.e.stock;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.NewsCategory;
import com.gt.citic.R;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.StockInfoNewListCell;

import java.util.Hashtable;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.page.PageRecord;

public class StockNewsListPage extends BaseTabFragment {
	private ListView listView;
	private NewsTypeAdapter adapter;
	/**
	 * Row labels; the length of this array sets the number of rows.
	 */
	private String[] typeNames;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_stock_info_new, container, false);
	}

	@Override
	protected void onContentAttached() {
		setHeaderHidden(true);
		listView = (ListView) findViewById(R.id.PageStockInfoNew_listview);
		loadTypeNames();

		adapter = new NewsTypeAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openNewsType(position);
			}
		});
	}

	private void loadTypeNames() {
		Log.i("NewsList", "getTabActivity().getLanguage()" + getTabActivity().getLanguageTag());
		// Non-English gives 9 entries; English gives 6 when isUpdateEnabled is true and 7 when it
		// is false, the seventh being the cnse type.
		if (!Language.English.equals(Language.currentLanguage)) {
			typeNames = new String[9];
			typeNames[0] = getResources().getString(R.string.stock_cell_param_all_category);
			typeNames[1] = getResources().getString(R.string.infocast_newstype_ahl);
			typeNames[2] = getResources().getString(R.string.infocast_newstype_fin);
			typeNames[3] = getResources().getString(R.string.infocast_newstype_rsh);
			typeNames[4] = getResources().getString(R.string.infocast_newstype_rtsc);
			typeNames[5] = getResources().getString(R.string.infocast_newstype_fst);
			typeNames[6] = getResources().getString(R.string.infocast_newstype_osn);
			typeNames[7] = getResources().getString(R.string.infocast_newstype_pft);
			typeNames[8] = getResources().getString(R.string.infocast_newstype_cnsc);

		} else {
			if (getTabActivity().getCiticApplication().isUpdateEnabled()) {
				typeNames = new String[6];
				typeNames[0] = getResources().getString(R.string.stock_cell_param_all_category_sh);
				typeNames[1] = getResources().getString(R.string.infocast_newstype_man);
				typeNames[2] = getResources().getString(R.string.infocast_newstype_osne);
				typeNames[3] = getResources().getString(R.string.infocast_newstype_ahle);
				typeNames[4] = getResources().getString(R.string.infocast_newstype_rshe);
				typeNames[5] = getResources().getString(R.string.infocast_newstype_rtse);

			} else {
				typeNames = new String[7];
				typeNames[0] = getResources().getString(R.string.stock_cell_param_all_category_sh);
				typeNames[1] = getResources().getString(R.string.infocast_newstype_man);
				typeNames[2] = getResources().getString(R.string.infocast_newstype_osne);
				typeNames[3] = getResources().getString(R.string.infocast_newstype_ahle);
				typeNames[4] = getResources().getString(R.string.infocast_newstype_rshe);
				typeNames[5] = getResources().getString(R.string.infocast_newstype_rtse);
				typeNames[6] = getResources().getString(R.string.infocast_newstype_cnse);

			}

		}
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row, so clicks are told apart by
	 * position alone.
	 */
	private class NewsTypeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return typeNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StockInfoNewListCell cell;
			// Recycled rows are cast back to StockInfoNewListCell; this holds because this adapter
			// creates no other kind of row.
			if (convertView == null) {
				cell = new StockInfoNewListCell(getActivity());
			} else {
				cell = (StockInfoNewListCell) convertView;
			}

			cell.setTitle(typeNames[position]);

			return cell;
		}

	}

	private void openNewsType(int position) {
		NewsCategory newsType = null;
		String from = null;

		// In English, position 0 picks ALL_INFOCAST_EN when updates are enabled and
		// ALL_INFOCAST_EN_SH otherwise; positions 1 to 6 follow the label order, and position 6
		// exists only in the 7-row list. A position with no branch leaves newsType and from null.
		if (Language.English.equals(Language.currentLanguage)) {

			if (position == 0) {
				newsType = getTabActivity().getCiticApplication().isUpdateEnabled()? NewsCategory.ALL_INFOCAST_EN : NewsCategory.ALL_INFOCAST_EN_SH;
				from = "all category";
			} else if (position == 1) {
				newsType = NewsCategory.MAN_INFOCAST;
				from = "latest news";
			} else if (position == 2) {
				newsType = NewsCategory.OSNE_INFOCAST;
				from = "analysts' views";
			} else if (position == 3) {
				newsType = NewsCategory.AHLE_INFOCAST;
				from = "analysts' picks";
			} else if (position == 4) {
				newsType = NewsCategory.RSHE_INFOCAST;
				from = "market intelligence";
			} else if (position == 5) {
				newsType = NewsCategory.RTSE_INFOCAST;
				from = "market intelligence";
			} else if (position == 6) {
				newsType = NewsCategory.CNSE_INFOCAST;
				from = "china news";
			}
		} else {
			if (position == 0) {
				newsType = NewsCategory.ALL_INFOCAST_ZH;
				from = "all category";
			} else if (position == 1) {
				newsType = NewsCategory.AHL_INFOCAST;
				from = "analysts' views";
			} else if (position == 2) {
				newsType = NewsCategory.FIN_INFOCAST;
				from = "analysts' picks";
			} else if (position == 3) {
				newsType = NewsCategory.RSH_INFOCAST;
				from = "market intelligence";
			} else if (position == 4) {
				newsType = NewsCategory.RTSC_INFOCAST;
				from = "technical analysis";
			} else if (position == 5) {
				newsType = NewsCategory.FST_INFOCAST;
				from = "technical analysis";
			} else if (position == 6) {
				newsType = NewsCategory.OSN_INFOCAST;
				from = "technical analysis";
			} else if (position == 7) {
				newsType = NewsCategory.PFT_INFOCAST;
				from = "technical analysis";
			} else if (position == 8) {
				newsType = NewsCategory.CNSC_INFOCAST;
				from = "technical analysis";
			}
		}

		// The event label joins the from text and the language tag, so with tag "[EN]" the first
		// row gives "all category[EN]".
		AnalyticsManager.getInstance().trackEvent("Stock info/News", from + getTabActivity().getLanguageTag(), null);

		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// Only the category is passed, so the detail page has no symbol and builds its title from
		// the category.
		params.put("NEW_TYPE", newsType);

		PageRecord pr = new PageRecord();
		pr.setFragmentClass(StockNewsDetailPage.class);
		pr.setArguments(params);
		getTabActivity().getContentFragment().replaceCurrentPage(pr);
	}

	@Override
	protected void onStateChanged(Language oldLanguage, Language newLanguage) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
