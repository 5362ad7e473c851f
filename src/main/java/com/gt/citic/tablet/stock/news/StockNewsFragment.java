/*
 * Shows a stock news list on a tablet screen. The list is fetched either for one symbol passed in
 * the arguments or filtered by a news category the user picks from a popup. onCreateView reads the
 * arguments, wires the views, picks the category labels by language tag and update flag, then
 * calls loadNews. Pull-to-refresh, the update icon, a category pick and a language change each
 * call loadNews again. loadNews cancels any running task and starts a new one: its background step
 * fetches through ApiManager, and its result step fills the shared adapter, stamps the update time
 * and sets list visibility. onDestroyView cancels the task and drops the views and loaded data.
 */
package com.gt.citic.tablet.stock.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.app.cache.CacheUtil;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.NewsCategory;
import com.gt.citic.R;
import com.gt.citic.adapter.NewsListAdapter;
import com.gt.citic.animation.ExpandAnimation;
import com.gt.citic.api.ApiManager;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.item.PullTopRefreshListView;
import com.gt.citic.pojo.api.StockNewsVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.item.TabletItemPopupStockListCell;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.DialogUtils;
import com.gt.citic.util.ScreenUtils;

import java.sql.Date;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

/**
 * 股票新聞
 */
public class StockNewsFragment extends BaseTabletFragment implements OnClickListener {
	/**
	 * Symbol from the arguments; when it is non-null, hasSymbol is set and every load ignores
	 * newsType in favour of a fixed code chosen by language.
	 */
	private String symbolDetailed = null;
	/** 筛选新闻的选项 */
	private String[] newsByList = null;
	private PullTopRefreshListView newsListView;
	/**
	 * Only one task is referenced at a time: loadNews cancels this one before replacing it.
	 */
	private CommonAsyncTask<Void, Void, Void> loadTask;
	private StockListVO<StockNewsVO> stockNews;
	/**
	 * Size of the last loaded list. Each load asks for newsCount + 50 items, so the limit grows
	 * with what is already shown: 20 loaded items give a next limit of 70.
	 */
	private int newsCount = 0;
	/**
	 * Category matched from the sorting text by newsTypeOf; it stays null when the text matches no
	 * known label, and loads ignore it when hasSymbol is true.
	 */
	private NewsCategory newsType = null;
	private NewsListAdapter newsAdapter;
	private OhTextView sortingTxt, updateTimeTxt;
	private TabletItemPopupStockListCell newsByPopup;
	private ImageView updateImg;
	private OhTextView disclaimerTxt, disclaimerTitleTxt;
	private String stockType;
	/**
	 * Title from the arguments; when non-empty it is shown in place of the category label, and the
	 * sorting popup will not open.
	 */
	private String newsTitle;
	private boolean hasSymbol = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.tablet_page_stock_news, null);
		if (getArguments() != null)
		{
			stockType = getArguments().getString("stockType");
			symbolDetailed = getArguments().getString("symbolDetailed");
			if (symbolDetailed != null)
			{
				hasSymbol = true;
			}
			newsTitle = getArguments().getString("symbolNewsTitle");
		}
		// Recount from any list still held so the first request covers it; with nothing held the
		// first limit is 50.
		newsCount = 0;
		if (stockNews != null && stockNews.getDatas() != null)
		{
			newsCount = stockNews.getDatas().size();
		}
		newsListView = (PullTopRefreshListView) v.findViewById(R.id.tablet_page_stock_news_mPullTopRefreshListView);
		sortingTxt = (OhTextView) v.findViewById(R.id.tablet_page_stock_news_newsSortingTxt);
		updateTimeTxt = (OhTextView) v.findViewById(R.id.tablet_page_stock_news_updateTimeTxt);
		newsByPopup = (TabletItemPopupStockListCell) v.findViewById(R.id.tablet_page_stock_news_mTabletItemPopupStockListCell);
		updateImg = (ImageView) v.findViewById(R.id.tablet_page_stock_news_updateImgV);
		disclaimerTxt = (OhTextView) v.findViewById(R.id.tablet_page_stock_news_exonerateTxt);
		disclaimerTitleTxt = (OhTextView) v.findViewById(R.id.tablet_page_stock_news_exonerateTitleTxt);
		disclaimerTitleTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
		disclaimerTxt.setText(CiticUtil.toSpannedHtml((getString(R.string.stock_disclaimer_sec))));

		newsByPopup.setTitleTxt(getString(R.string.tablet_stock_news_by));

		// A fixed title replaces the category label and removes the text's background, so it no
		// longer looks like a dropdown.
		if (!"".equals(newsTitle) && newsTitle != null)
		{
			sortingTxt.setText(newsTitle);
			sortingTxt.setBackgroundResource(0);
		}

		disclaimerTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				getMainActivity().getPopupWindowHolder().setVisibility(View.VISIBLE);
				PopupUtils.showPopup(getActivity(), getMainActivity().getPopupWindowHolder(), R.string.common_detai_remark, getString(R.string.stock_disclaimer_detail));
			}
		});

		// Only the "stockDetailed" caller gets a section title, chosen by the update flag, and a
		// back button that pops this fragment off the navigation stack.
		if(!"".equals(stockType) && stockType != null)
		{
			if(stockType.equals("stockDetailed")){
				if (getMainActivity().getCiticApplication().isUpdateEnabled()) {
					getMainActivity().setTitle2(com.gt.citic.R.string.stock_hk_title, R.drawable.tablet_section_icon_stock);
				} else {
					getMainActivity().setTitle2(com.gt.citic.R.string.stock_sh_title, R.drawable.tablet_section_icon_stock);
				}
				getMainActivity().showBackButton();
				getMainActivity().setBackClickListener(new OnClickListener() {
					@Override
					public void onClick(View view)
					{
						getNavigation().popFragment();
					}
				});
			}
		}

		// The popup's position depends on the laid-out sorting text, so it is set after layout.
		// The listener removes itself, so the margins are set once: left is the sorting icon width
		// minus half the arrow width minus 10, top is the text's bottom. For example, 40 and 20
		// pixel icons give a left margin of 20.
		sortingTxt.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				// 按排序图标与下拉箭头的宽度定位弹出菜单
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.tablet_news_sorting);
				Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.tablet_news_pop_down);
				PopupUtils.setViewMargins(newsByPopup, bm.getWidth() - bm2.getWidth() / 2 - 10, bottom);
				sortingTxt.removeOnLayoutChangeListener(this);
			}
		});

		sortingTxt.setOnClickListener(this);
		// Picking a category shows its label, closes the popup, maps the label to newsType and
		// reloads with refresh set, then reports the position to analytics.
		newsByPopup.setItemLvListener(new TabletItemPopupStockListCell.StockListListener() {
			@Override
			public void onItemClick2(int position, String item)
			{
				sortingTxt.setText(item);
				toggleSortPopup();
				newsType = newsTypeOf(item); // 设置新的新闻类别
				loadNews(newsCount + 50, true); // 刷新新闻
				trackCategory(position);
			}
		});

		// A collapsed row is scrolled into place before it expands. The flag flips only when the
		// animation ends, so the adapter redraws with the new state and the row is selected again.
		newsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				if (!newsAdapter.isExpanded(position))
				{
					newsListView.setSelection(position);
				}
				final View descriptionView = view.findViewById(R.id.ItemStockInfoNewDetailList_descriptionTV);
				Animation expandAnimation = new ExpandAnimation(descriptionView, 200);
				expandAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						newsAdapter.setExpanded(position, !newsAdapter.isExpanded(position));
						newsAdapter.notifyDataSetChanged();
						newsListView.setSelection(position);
					}

				});
				descriptionView.startAnimation(expandAnimation);
			}
		});

		newsListView.setOnRefreshListener(new PullTopRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh()
			{
				loadNews((newsCount + 50), true);
			}
		});
		// Any tag other than "[EN]" gets the Chinese label array; English picks one of two arrays
		// by the update flag. onTransition repeats this same choice.
		if (!"[EN]".equals(getMainActivity().getLanguageTag()))
		{
			newsByList = getResources().getStringArray(R.array.stockNewsByList);
		}
		else
		{
			if (getMainActivity().getCiticApplication().isUpdateEnabled())
			{
				newsByList = getResources().getStringArray(R.array.shStockNewsByList);
			}
			else
			{
				newsByList = getResources().getStringArray(R.array.shStockNewsByList_2);
			}
		}
		newsByPopup.setTitleList(newsByList);
		// With no fixed title the second label becomes the selection. newsTypeOf then runs on
		// whatever the text shows, so the first load uses that category.
		if (newsByList.length > 1 && ("".equals(newsTitle) || newsTitle == null))
		{
			sortingTxt.setText(newsByList[1]);
		}
		newsType = newsTypeOf(sortingTxt.getText().toString());
		loadNews((newsCount + 50), true);

		updateImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				loadNews((newsCount + 50), true);
			}
		});
		return v;
	}

	@Override
	protected void onTransition(Language previousLanguage, Language currentLanguage)
	{
		// Rebuilds the labels for the new language and resets the selection to the second entry.
		// It also re-renders the disclaimer and popup title and reloads the news.
		if (!"[EN]".equals(getMainActivity().getLanguageTag())) // 中文
		{
			newsByList = getResources().getStringArray(R.array.stockNewsByList);
		}
		else // 英文
		{
			if (getMainActivity().getCiticApplication().isUpdateEnabled()) // HK
			{
				newsByList = getResources().getStringArray(R.array.shStockNewsByList);
			}
			else
			// SH
			{
				newsByList = getResources().getStringArray(R.array.shStockNewsByList_2);
			}
		}
		newsByPopup.setTitleList(newsByList);
		// 切换语言将选中项设为筛选选项列表的第二项
		if (newsByList.length > 1)
		{
			sortingTxt.setText(newsByList[1]);
		}
		disclaimerTitleTxt.setText(CiticUtil.toSpannedHtml(getString(R.string.stock_disclaimer_frist)));
		disclaimerTxt.setText(CiticUtil.toSpannedHtml((getString(R.string.stock_disclaimer_sec))));
		loadNews((newsCount + 50), true);
		newsType = newsTypeOf(sortingTxt.getText().toString()); // 重新加载数据时设置新闻类别
		newsByPopup.setTitleTxt(getString(R.string.tablet_stock_news_by));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The popup toggles only when no fixed title was passed in; with a title the sorting text
		// ignores clicks.
		case R.id.tablet_page_stock_news_newsSortingTxt:
			if ("".equals(newsTitle) || newsTitle == null)
			{
				toggleSortPopup();
			}
			break;
		}
	}

	/** 切换news by posttion菜单的显示或隐藏 */
	private void toggleSortPopup()
	{
		// When the popup opens, its background is 200dp tall with the update flag off and 290dp
		// with it on.
		if (newsByPopup.getVisibility() == View.VISIBLE)
		{
			newsByPopup.setVisibility(View.GONE);
		}
		else
		{
			newsByPopup.setVisibility(View.VISIBLE);
			if (!getMainActivity().getCiticApplication().isUpdateEnabled()) // SH
			{
				newsByPopup.setBgViewHeight(CacheUtil.dp2px(getActivity(), 200.0F));
			}
			else
			// 港股
			{
				newsByPopup.setBgViewHeight(CacheUtil.dp2px(getActivity(), 290.0F));
			}
		}
	}

	/** 加载新闻, 并按照newsType过滤 */
	private void loadNews(final int limit, final boolean refresh) {
		// Cancels the previous load first, so at most one task is held and the latest request
		// replaces any earlier one.
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			// Written by the background step and read by the result step, which copies it into the
			// shared stockNews.
			private StockListVO<StockNewsVO> loaded;

			@Override
			protected void onResult(Void result)
			{
				stockNews = loaded;
				// 获取错误返回码，为指定错误码时弹出错误提示
				String errCode = stockNews.getErrorCode();
				// The listed error codes show a generic alert. The existing list and update time
				// stay as they were, but the refresh indicator is still closed when refresh is
				// set.
				if (errCode != null && ("101".equals(errCode) || "105".equals(errCode) || "106".equals(errCode) || "110".equals(errCode) || "999".equals(errCode)))
				{
					DialogUtils.showAlert(getActivity(), 0, R.string.stock_error, R.string.common_ok, null);
					if (refresh)
					{
						newsListView.finishRefresh();
					}
				}
				else
				{
					// The update time comes from the device clock when the result arrives, not
					// from the response.
					String dateString = ScreenUtils.formatDate(new Date(System.currentTimeMillis()));
					String updateString = dateString + "  " + getString(R.string.stock_update_info);
					updateTimeTxt.setText(updateString);
					if (newsAdapter == null)
					{
						newsAdapter = new NewsListAdapter(getActivity());
						newsListView.setAdapter(newsAdapter);
					}
					// The list is replaced, not appended: each load refetches everything up to the
					// limit, so the old items are cleared before the new ones are added.
					newsAdapter.clear();
					newsAdapter.addNews(stockNews.getDatas());
					if (stockNews != null && stockNews.getDatas() != null)
					{
						newsCount = stockNews.getDatas().size();
					}

					// No items hides the list, using INVISIBLE so it keeps its space. One item
					// shows it only if that item's content is non-empty, and two or more always
					// show it. For example, a single item with empty content leaves the list
					// invisible.
					if (newsCount > 0)
					{
						if (newsCount == 1)
						{
							if (stockNews != null && stockNews.getDatas() != null)
							{
								String temp = stockNews.getDatas().get(0).getContent();
								if (temp != null && !temp.equals(""))
								{
									newsListView.setVisibility(View.VISIBLE);
								}
								else
								{
									newsListView.setVisibility(View.INVISIBLE);
								}
							}
						}
						else
						{
							newsListView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						newsListView.setVisibility(View.INVISIBLE);
					}
					if (refresh)
					{
						newsListView.finishRefresh();
					}
					newsAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected Void runInBackground(Void params) throws ApiException2
			{
				// Symbol loads pass a null category with code "MAN" for English or "FIN"
				// otherwise. Other loads pass newsType with an empty code.
				if (hasSymbol)
				{
					if ("[EN]".equals(getMainActivity().getLanguageTag())) // 英文
					{
						loaded = ApiManager.getInstance().getNews(null, limit, symbolDetailed, "MAN");
					}
					else
					// 中文
					{
						loaded = ApiManager.getInstance().getNews(null, limit, symbolDetailed, "FIN");
					}
				}
				else
				{
					loaded = ApiManager.getInstance().getNews(newsType, limit, symbolDetailed, "");
				}

				return null;
			}
		};

		loadTask.execute();
	}

	/**
	 * 根據新聞類別轉換成NewsCategory變量對象
	 */
	private NewsCategory newsTypeOf(String title)
	{
		// Compares the label with localized strings for the current language: nine labels for
		// Chinese and seven for English. The English "all" label maps to one of two categories by
		// the update flag, and an unmatched label returns null.
		NewsCategory type = null;
		if (!"[EN]".equals(getMainActivity().getLanguageTag())) // 中文
		{
			if (title.equals(getString(R.string.stock_cell_param_all_category)))
			{
				type = NewsCategory.ALL_INFOCAST_ZH;
			}
			else if (title.equals(getString(R.string.infocast_newstype_ahl)))
			{
				type = NewsCategory.AHL_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_fin)))
			{
				type = NewsCategory.FIN_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_rsh)))
			{
				type = NewsCategory.RSH_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_rtsc)))
			{
				type = NewsCategory.RTSC_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_fst)))
			{
				type = NewsCategory.FST_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_osn)))
			{
				type = NewsCategory.OSN_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_pft)))
			{
				type = NewsCategory.PFT_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_cnsc)))
			{
				type = NewsCategory.CNSC_INFOCAST;
			}
		}
		else
		// 英文
		{
			if (title.equals(getString(R.string.stock_cell_param_all_category)))
			{
				type = getMainActivity().getCiticApplication().isUpdateEnabled() ? NewsCategory.ALL_INFOCAST_EN : NewsCategory.ALL_INFOCAST_EN_SH;
			}
			else if (title.equals(getString(R.string.infocast_newstype_man)))
			{
				type = NewsCategory.MAN_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_osne)))
			{
				type = NewsCategory.OSNE_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_ahle)))
			{
				type = NewsCategory.AHLE_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_rshe)))
			{
				type = NewsCategory.RSHE_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_rtse)))
			{
				type = NewsCategory.RTSE_INFOCAST;
			}
			else if (title.equals(getString(R.string.infocast_newstype_cnse)))
			{
				type = NewsCategory.CNSE_INFOCAST;
			}
		}

		return type;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Undoes the section title and back button that onCreateView may have set for the detail
		// caller.
		getMainActivity().restoreSectionTitle();
		getMainActivity().hideBackButton();
		sortingTxt = null;
		updateTimeTxt = null;
		newsByPopup = null;
		updateImg = null;
		disclaimerTxt = null;
		disclaimerTitleTxt = null;
		stockType = null;
		symbolDetailed = null;
		newsByList = null;
		newsListView = null;
		newsAdapter = null;
		// Cancels any running load before dropping the reference, since the views it would update
		// are released here.
		if (loadTask != null)
		{
			loadTask.cancel(true);
		}
		loadTask = null;
		stockNews = null;
		newsType = null;
	}

	private void trackCategory(int category)
	{
		String title = null;
		// Maps the popup position to an English label for the analytics event, sent with the
		// language tag appended. Positions 0 to 5 get labels; any other position yields null,
		// which concatenates as "null" before the tag.
		title = category == 0 ? "all category" : category == 1 ? "latest news" : category == 2 ? "analysts' views" : category == 3 ? "analysts' picks" : category == 4 ? "market intelligence" : category == 5 ? "technical analysis" : category == 1 ? "china industry news"
				: category == 2 ? "chinas market top news" : category == 3 ? "chinas economy" : null;
		AnalyticsManager.getInstance().trackEvent("Stock info/News", title + getMainActivity().getLanguageTag(), null);
	}
}
