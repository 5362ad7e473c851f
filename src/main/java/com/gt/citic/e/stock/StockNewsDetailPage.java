/*
 * Shows a list of news items for either one news category or one stock symbol, taken from the page
 * record's arguments, and lets each row expand or collapse its description with an animation.
 * onContentAttached wires the views and listeners, reads the arguments, sets the title and starts
 * the first loadNews. loadNews fetches the list in a background task and, in the result callback,
 * either shows an error alert or refills the adapter. The fields newsList and newsCount carry
 * state between loads: each load asks for the current count plus 50, so every pull to refresh asks
 * for a longer list, while the refresh icon first resets the count to zero.
 */
package com.gt.citic.e.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.NewsCategory;
import com.gt.citic.R;
import com.gt.citic.adapter.NewsListAdapter;
import com.gt.citic.animation.ExpandAnimation;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.PullTopRefreshListView;
import com.gt.citic.pojo.api.StockNewsVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.api.ApiManager;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;

import java.util.Hashtable;

import lib.gt.view.OhTextView;

public class StockNewsDetailPage extends BaseTabFragment implements View.OnClickListener {
	private AppConfig.NewsCategory newsType = null;
	private String stockSymbol = null;
	private String newsTitle = null;
	private PullTopRefreshListView listView;
	private OhTextView titleView;
	private ImageView refreshIcon;
	private NewsListAdapter newsAdapter;
	/**
	 * Last response from the API, replaced as a whole on each load; it is written in
	 * runInBackground and read in onResult.
	 */
	private StockListVO<StockNewsVO> newsList;
	/**
	 * Number of items in the last response that had data; the next request size is built from it
	 * (count + 50).
	 */
	private int newsCount = 0;
	private CommonAsyncTask<Void, Void, Void> loadTask;
	/**
	 * Set when the arguments carry a stock symbol; it switches the request to a language-based
	 * type code instead of newsType.
	 */
	private boolean fromStock = false;
	private View disclaimerDialog;
	private TextView disclaimerText;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_stock_info_new_detail, container, false);
		// Recomputed from any list kept from an earlier view, so that the first load after the
		// view is recreated does not shrink the list; with 30 items kept, the first request asks
		// for 80.
		newsCount = 0;
		if (newsList != null && newsList.getDatas() != null) {
			newsCount = newsList.getDatas().size();
		}
		return view;
	}

	@Override
	protected void onContentAttached() {
		super.setTitleRes(R.string.stock_financial_news);
		super.setIcon(0);
		listView = (PullTopRefreshListView) findViewById(R.id.PageStockInfoNewDetail_listview);
		titleView = (OhTextView) findViewById(R.id.PageStockInfoNewDetail_titleTV);
		refreshIcon = (ImageView) findViewById(R.id.PageStockInfoNewDetail_refreshIcon);
		refreshIcon.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A row that is about to expand is scrolled to the top first; the expanded flag
				// itself only flips when the animation ends.
				if (!newsAdapter.isExpanded(position)) {
					listView.setSelection(position);
				}
				final View expand_view = view.findViewById(R.id.ItemStockInfoNewDetailList_descriptionTV);
				Animation animation = new ExpandAnimation(expand_view, 200);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The flag is toggled after the animation, so isExpanded still gives the
						// old state while it runs; notifyDataSetChanged then rebinds the rows so
						// they match the adapter's stored state.
						newsAdapter.setExpanded(position, !newsAdapter.isExpanded(position));
						newsAdapter.notifyDataSetChanged();
						listView.setSelection(position);
					}
				});
				expand_view.startAnimation(animation);

			}
		});
		listView.setOnRefreshListener(new PullTopRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Asks for 50 more items than are shown now and passes true so that the pull
				// header is closed once the result arrives.
				loadNews(newsCount + 50, true);
			}
		});

		disclaimerDialog = findViewById(R.id.page_stock_disclaimer_dialog);
		disclaimerText = (TextView) findViewById(R.id.page_stock_disclaimer);
		disclaimerText.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer)));
		disclaimerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disclaimerDialog.setVisibility(View.VISIBLE);
			}
		});

		// Reads the keys "NEW_TYPE", "NW_SEYMBOL" and "NEW_TITLE"; StockNewsListPage puts only
		// "NEW_TYPE", so a page opened from there keeps fromStock false.
		if (getPageRecord() != null) {
			Hashtable<String, Object> params = getPageRecord().getArguments();
			newsType = (NewsCategory) params.get("NEW_TYPE");
			stockSymbol = (String) params.get("NW_SEYMBOL");
			if (stockSymbol != null)
				fromStock = true;
			newsTitle = (String) params.get("NEW_TITLE");
		}

		updateTitle();

		// On a fresh page newsCount is 0, so the first request asks for 50 items.
		loadNews(newsCount + 50, false);
	}

	/**
	 * With no symbol (null or empty) the title comes from newsType through buildTitle; with a
	 * symbol, newsTitle is shown only if it is non-empty, otherwise the title view keeps its
	 * current text.
	 */
	private void updateTitle() {
		if (stockSymbol == null || stockSymbol.equals("")) {
			titleView.setText(buildTitle());
		} else if (newsTitle != null && !newsTitle.equals("")) {
			titleView.setText(newsTitle);
		}

	}

	@Override
	protected void onStateChanged(Language oldLanguage, Language newLanguage) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * count is the total number of items to request; refreshAfter says whether the result path
	 * must close the pull header. Each call builds a new task and stores it in loadTask.
	 */
	private void loadNews(final int count, final boolean refreshAfter) {
		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			@Override
			protected Void runInBackground(Void params) throws ApiException2 {
				// Symbol requests pass a null category and use type code "MAN" when the language
				// tag is "[EN]" and "FIN" otherwise; category requests pass newsType and an empty
				// code.
				if (fromStock) {
					if ("[EN]".equals(getTabActivity().getLanguageTag())) {
						newsList = ApiManager.getInstance().getNews(null, count, stockSymbol, "MAN");
					}else{
						newsList = ApiManager.getInstance().getNews(null, count, stockSymbol, "FIN");
					}
				} else {
					newsList = ApiManager.getInstance().getNews(newsType, count, stockSymbol, "");
				}
				return null;
			}

			@Override
			protected boolean isErrorHandled(Exception e) {
				// On an exception the pull header is closed whether or not this load came from a
				// pull, then the base class decides how the error is handled.
				listView.finishRefresh();
				return super.isErrorHandled(e);
			}

			@Override
			protected void onResult(Void result) {
				String errorCode = newsList.getErrorCode();

				// Only the listed codes lead to the alert, and they leave the adapter and the list
				// as they were; a null code or any other code goes on to show the data.
				if (errorCode != null
						&& ("101".equals(errorCode) || "105".equals(errorCode) || "106".equals(errorCode)
								|| "110".equals(errorCode) || ("999".equals(errorCode)))) {
					DialogUtils.showAlert(getActivity(), 0, R.string.stock_error, R.string.common_ok, null);
					if (refreshAfter) {
						listView.finishRefresh();
					}
				} else {
					if (newsAdapter == null) {
						newsAdapter = new NewsListAdapter(getActivity());
						listView.setAdapter(newsAdapter);
					}
					// The adapter is cleared before adding, so the list shows exactly the items of
					// the latest response.
					newsAdapter.clear();
					newsAdapter.addNews(newsList.getDatas());

					// When the response has no data list, newsCount keeps its previous value.
					if (newsList != null && newsList.getDatas() != null) {
						newsCount = newsList.getDatas().size();
					}
					// Zero items hide the list; one item hides it when its content is null or
					// empty, so a single item with content "" gives INVISIBLE; two or more items
					// always show it.
					if (newsCount > 0) {
						if(newsCount == 1  ){
							if(newsList != null && newsList.getDatas() != null){
								String newsContent = newsList.getDatas().get(0).getContent();
								if(newsContent != null && !newsContent.equals("") ){
									listView.setVisibility(View.VISIBLE);
								}else{
									listView.setVisibility(View.INVISIBLE);
								}
							}
						}else{
							listView.setVisibility(View.VISIBLE);
						}
						
					} else {
						listView.setVisibility(View.INVISIBLE);
					}

					if (refreshAfter) {
						listView.finishRefresh();
					}
					newsAdapter.notifyDataSetChanged();
				}
			}
		};
		loadTask.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == refreshIcon.getId()) {
			// The icon does nothing until an adapter exists, which happens only after a first
			// response without one of the error codes.
			if (newsAdapter != null) {
				newsAdapter.clear();
				newsCount = 0;
				newsAdapter.notifyDataSetChanged();
				// newsCount is reset and the adapter emptied at once, so old rows disappear before
				// the response and the request asks for 50 items again.
				loadNews( 0 + 50, false);
			}
		}
	}

	/**
	 * Maps newsType to a string resource. AllCategory picks the long or the "_sh" label by
	 * isUpdateEnabled, the three ALL_INFOCAST categories share one label, and any category not
	 * listed, including null, gives an empty title.
	 */
	private String buildTitle() {
		String stockTitle = "";

		if (newsType == NewsCategory.AllCategory) {
			stockTitle = (getTabActivity().getCiticApplication().isUpdateEnabled() ? getString(R.string.stock_cell_param_all_category) : getString(R.string.stock_cell_param_all_category_sh));
		} else if (newsType == NewsCategory.LatestNews) {
			stockTitle = getString(R.string.stock_cell_param_latest_news);
		} else if (newsType == NewsCategory.AnalystsViews) {
			stockTitle = getString(R.string.stock_cell_param_analysts_view);
		} else if (newsType == NewsCategory.AnalystsPicks) {
			stockTitle = getString(R.string.stock_cell_param_analysts_picks);
		} else if (newsType == NewsCategory.MarketIntelligence) {
			stockTitle = getString(R.string.stock_cell_param_market_intelligence);
		} else if (newsType == NewsCategory.TechnicalAnalyis) {
			stockTitle = getString(R.string.stock_cell_param_technical_analysis);
		} else if (newsType == NewsCategory.ChinaIndustryNews) {
			stockTitle = getString(R.string.stock_cell_param_china_industry_news);
		} else if (newsType == NewsCategory.ChinasMarketTopNews) {
			stockTitle = getString(R.string.stock_cell_param_chinas_market_top_news);
		} else if (newsType == NewsCategory.ChinasEconomy) {
			stockTitle = getString(R.string.stock_cell_param_chinas_economy);
		} else if (newsType == NewsCategory.ALL_INFOCAST_EN) {
			stockTitle = getString(R.string.stock_cell_param_all_category);
		} else if (newsType == NewsCategory.ALL_INFOCAST_ZH) {
			stockTitle = getString(R.string.stock_cell_param_all_category);
		} else if (newsType == NewsCategory.ALL_INFOCAST_EN_SH) {
			stockTitle = getString(R.string.stock_cell_param_all_category);
		} else if (newsType == NewsCategory.AHL_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_ahl);
		} else if (newsType == NewsCategory.FIN_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_fin);
		} else if (newsType == NewsCategory.RSH_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_rsh);
		} else if (newsType == NewsCategory.RTSC_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_rtsc);
		} else if (newsType == NewsCategory.FST_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_fst);
		} else if (newsType == NewsCategory.OSN_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_osn);
		} else if (newsType == NewsCategory.PFT_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_pft);
		} else if (newsType == NewsCategory.CNSC_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_cnsc);

		} else if (newsType == NewsCategory.MAN_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_man);
		} else if (newsType == NewsCategory.OSNE_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_osne);
		} else if (newsType == NewsCategory.AHLE_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_ahle);
		} else if (newsType == NewsCategory.RSHE_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_rshe);
		} else if (newsType == NewsCategory.RTSE_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_rtse);
		} else if (newsType == NewsCategory.CNSE_INFOCAST) {
			stockTitle = getString(R.string.infocast_newstype_cnse);
		}  
		return stockTitle;
	}
}
