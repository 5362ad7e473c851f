/*
 * Lists mortgage products from the local database and opens a product detail page, or a promotion
 * detail page from the banner. The list loads on a background task the first time the page is
 * shown and is kept in mortgages, which the adapter reads. Tapping a row runs loadMortgage in the
 * background to fill product, detailList and three maps keyed by detail id. The result step then
 * passes these in a PageRecord that replaces the current page with ProductDetailFragment. The
 * banner works the same way through loadPromotion and PromotionDetailFragment, and each task's
 * background and result steps share data through fields.
 */
package com.gt.citic.mortgage.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.log.LogUtil;
import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.promotion.PromotionDetailFragment;
import com.gt.citic.item.ItemBanner;
import com.gt.citic.item.ProductCellView;
import com.gt.citic.pojo.db.MortgageDetailApplyVO;
import com.gt.citic.pojo.db.MortgageDetailSubtitleVO;
import com.gt.citic.pojo.db.MortgageDetailTermVO;
import com.gt.citic.pojo.db.MortgageDetailVO;
import com.gt.citic.pojo.db.MortgageVO;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import com.gt.citic.task.CommonAsyncTask;
import lib.gt.analytics.AnalyticsManager;
import lib.gt.page.PageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ProductListFragment extends BaseTabFragment {

	/**
	 * At most one detail load is kept: each row tap cancels the previous task before starting
	 * another.
	 */
	private CommonAsyncTask<Void, Void, Void> detailTask;
	private CommonAsyncTask<Void, Void, Void> bannerTask;
	private ListView productListView;
	/**
	 * Starts empty rather than null, so getCount is 0 before loading. An empty size is also what
	 * triggers the load in onPageShown.
	 */
	private List<MortgageVO> mortgages = new ArrayList<MortgageVO>();
	private ItemBanner banner;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		// The list hides the shared header. When a page record exists, it receives animation
		// resources for its transitions.
		setHeaderHidden(true);
		if (getPageRecord() != null) {
			getPageRecord().setStackPosition(R.anim.left_in);
			getPageRecord().setFlags(R.anim.right_out);
		}
		// Inflated with a null parent, so layout params from the XML root are not applied.
		View v = inflater.inflate(R.layout.page_mortgage_product, null);
		
		return v;
	}

	@Override
	protected void onContentAttached() {
		productListView = (ListView) findViewById(R.id.PageMortgageProduct_listView);
		banner = (ItemBanner) findViewById(R.id.PageMortgageProduct_banner);
		productListView.setAdapter(adapter);
		productListView.setOnItemClickListener(itemClickListener);

		banner.setType(AppConfig.PageName.MORTGAGE.toString());
		banner.setOnBannerClickListener(new ItemBanner.OnBannerClickListener() {

			@Override
			public void onBannerClick(final String promotionId) {
				// Each banner tap builds a new task and keeps it in bannerTask, so onDestroyView
				// can cancel the latest one.
				bannerTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

					@Override
					protected void onResult(Void result) {
						// Runs after loadPromotion has filled the promotion fields in the
						// background, so the arguments carry that data.
						PageRecord record = new PageRecord();
						record.setFragmentClass(PromotionDetailFragment.class);
						Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
						hashtable.put("KEY_PROMOTIONS", promotion);
						hashtable.put("KEY_PROMOTION_DETAIL_LIST",
								promotionDetails);
						hashtable.put("KEY_SUB_TITLE_MAP",
								promotionSubtitles);
						hashtable.put("KEY_TERM_MAP", promotionTerms);
						hashtable.put("KEY_APPLY_MAP", promotionApplies);
						record.setArguments(hashtable);
						getTabActivity().getContentFragment().replaceCurrentPage(record);
					}

					@Override
					protected Void runInBackground(Void arg) {
						loadPromotion(promotionId);
						return null;
					}
				};
				bannerTask.execute();
				
				// The event is sent as soon as the task starts, not when it finishes.
				AnalyticsManager.getInstance().trackEvent("Mortgage/Promotion banner"+getTabActivity().getLanguageTag(), null, null);
			}
		});

	}

	@Override
	protected void onStateChanged(AppConfig.Language oldState,
			AppConfig.Language newState) {

	}

	@Override
	public void onPageShown() {
		System.err.println("onFragmentResume");
		super.onPageShown();
		// An empty list, whether never loaded or loaded with no rows, triggers a fresh load on
		// each showing. A non-empty list only refreshes the adapter.
		if (mortgages.size() == 0) {
			loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity(), false) {

				private List<MortgageVO> loaded;

				@Override
				protected void onResult(Void result) {
					mortgages = loaded;
					adapter.notifyDataSetChanged();
				}

				@Override
				protected Void runInBackground(Void arg) {
					// The list is loaded here and handed to the adapter on the UI thread in onResult,
					// just before notifyDataSetChanged.
					loaded = DbReader.getInstance().getMortgages();
					LogUtil.info("ProductFragment", "MortgageList >>> " + String.valueOf(loaded));
					return null;
				}
			};
			loadTask.execute();
		} else {
			
			System.err
					.println("mortgageProductList size >>> " + mortgages.size());
			adapter.notifyDataSetChanged();
		}
	}

	private CommonAsyncTask<Void, Void, Void> loadTask;
	/**
	 * Reads mortgages directly by position. The click listener also indexes mortgages itself
	 * instead of calling getItem or getItemId.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductCellView v = null;
			// A recycled view is cast to ProductCellView, which holds because this adapter creates
			// only that type.
			if (convertView != null) {
				v = (ProductCellView) convertView;
			} else {
				v = new ProductCellView(getActivity());
			}
			v.hideIcon();
			// The icon is hidden each time because recycled cells can be reused for any row.
			v.setTitle(mortgages.get(position).getName());
			return v;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mortgages.size();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Cancelling first keeps a slower earlier tap from opening its page after a newer one.
			if (detailTask != null) {
				detailTask.cancel(true);
			}
			detailTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

				@Override
				protected void onResult(Void result) {
					openDetailPage(result);
				}

				@Override
				protected Void runInBackground(Void arg) {
					return loadDetail(arg);
				}

				// Runs in the background and overwrites the shared fields product, detailList and
				// the three maps through loadMortgage.
				protected Void loadDetail(Void arg) {
					MortgageVO vo = mortgages.get(position);
					loadMortgage(vo.getId());
					return null;
				}

				// Reads the fields that loadMortgage just set and passes those same list and map
				// objects. ProductDetailFragment reads them back under these keys in onResume.
				protected void openDetailPage(Void result) {
					MortgageVO vo = mortgages.get(position);
					PageRecord record = new PageRecord();
					record.setFragmentClass(ProductDetailFragment.class);
					record.setAnimationStyle(R.anim.right_in);
					record.setDefaultTransition(R.anim.left_out);
					Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
					hashtable.put("KEY_PRODUCT_ID", vo.getId());
					hashtable.put("KEY_PRODUCT", product);
					hashtable.put("KEY_PRODUCT_DETAIL_LIST",
							detailList);
					hashtable.put("KEY_SUB_TITLE_MAP",
							subTitleMap);
					hashtable.put("KEY_TERM_MAP", termMap);
					hashtable.put("KEY_APPLY_MAP", applyMap);
					record.setArguments(hashtable);
					getTabActivity().getContentFragment().replaceCurrentPage(record);
				}
			};
			detailTask.execute();
		}
	};

	/**
	 * Written by loadMortgage on the background thread and read in openDetailPage. Every new row
	 * tap replaces all five.
	 */
	MortgageVO product = null;
	List<MortgageDetailVO> detailList = null;
	Map<String, List<MortgageDetailSubtitleVO>> subTitleMap = null;
	Map<String, List<MortgageDetailTermVO>> termMap = null;
	Map<String, List<MortgageDetailApplyVO>> applyMap = null;

	private PromotionVO promotion;
	private List<PromotionDetailVO> promotionDetails;
	private Map<String, List<PromotionSubtitleVO>> promotionSubtitles;
	private Map<String, List<PromotionTermVO>> promotionTerms;
	private Map<String, List<PromotionApplyVO>> promotionApplies;

	/**
	 * Builds fresh maps from each promotion detail id to its subtitles, terms and apply entries. A
	 * duplicate id keeps the lists from its last occurrence. promotionDetails must be non-null for
	 * the loop to run.
	 */
	private void loadPromotion(String id) {
		promotion = DbReader.getInstance().getPromotionById(id);
		promotionDetails = DbReader.getInstance().getPromotionDetails(id);

		promotionSubtitles = new HashMap<String, List<PromotionSubtitleVO>>();
		promotionTerms = new HashMap<String, List<PromotionTermVO>>();
		promotionApplies = new HashMap<String, List<PromotionApplyVO>>();
		for (PromotionDetailVO detail : promotionDetails) {
			List<PromotionSubtitleVO> subTitles = DbReader.getInstance()
					.getPromotionSubtitles(detail.getId());
			promotionSubtitles.put(detail.getId(), subTitles);

			List<PromotionTermVO> terms = DbReader.getInstance()
					.getPromotionTerms(detail.getId());
			promotionTerms.put(detail.getId(), terms);

			List<PromotionApplyVO> applis = DbReader.getInstance()
					.getPromotionApplies(detail.getId());
			promotionApplies.put(detail.getId(), applis);
		}
	}

	/**
	 * Creates three new maps on every call, so no entries carry over from an earlier product. For
	 * example, details with ids a and b give subTitleMap, termMap and applyMap each keyed a and b.
	 * detailList must be non-null for the loop.
	 */
	private void loadMortgage(String mortgageId) {
		product = DbReader.getInstance().getMortgageById(mortgageId);
		detailList = DbReader.getInstance().getMortgageDetails(mortgageId);

		subTitleMap = new HashMap<String, List<MortgageDetailSubtitleVO>>();
		termMap = new HashMap<String, List<MortgageDetailTermVO>>();
		applyMap = new HashMap<String, List<MortgageDetailApplyVO>>();
		for (MortgageDetailVO detail : detailList) {
			List<MortgageDetailSubtitleVO> subTitles = DbReader.getInstance()
					.getMortgageDetailSubtitles(detail.getId());
			subTitleMap.put(detail.getId(), subTitles);

			List<MortgageDetailTermVO> terms = DbReader.getInstance()
					.getMortgageDetailTerms(detail.getId());
			termMap.put(detail.getId(), terms);

			List<MortgageDetailApplyVO> applis = DbReader.getInstance()
					.getMortgageDetailApplies(detail.getId());
			applyMap.put(detail.getId(), applis);
		}
	}

	@Override
	public void onDestroyView() {
		// loadTask and bannerTask are cancelled here; a detailTask still running can reach
		// onResult after the views are cleared.
		productListView.setAdapter(null);
		productListView = null;
		banner = null;
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (bannerTask != null) {
			bannerTask.cancel(true);
			bannerTask = null;
		}
		super.onDestroyView();
	}
}
