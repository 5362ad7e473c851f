/*
 * Shows the personal loan products read from the local database as a list under a promotion
 * banner, and opens a detail page for whichever row or banner is tapped. onStart fills loans on a
 * background task and then refreshes the adapter, which reads loans by position. A row tap runs
 * loadProduct on a background thread to fill the shared product fields, and onResult then packs
 * the non-null ones into a Hashtable for PersonalLoanProductDetailFragment. A banner tap does the
 * same through loadPromotions and the promotion fields, and opens PromotionDetailFragment. Both
 * paths store their task in productTask, and onDestroyView cancels any task still running.
 */
package com.gt.citic.personalloan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.AppConfig.PageName;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.promotion.PromotionDetailFragment;
import com.gt.citic.item.ItemBanner;
import com.gt.citic.item.ItemBanner.OnBannerClickListener;
import com.gt.citic.item.ProductCellView;
import com.gt.citic.pojo.db.PersonalLoanApplyVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureSubtitleVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureTermVO;
import com.gt.citic.pojo.db.PersonalLoanFeatureVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionSubtitleVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionTermVO;
import com.gt.citic.pojo.db.PersonalLoanIntroductionVO;
import com.gt.citic.pojo.db.PersonalLoanVO;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.page.PageRecord;

public class PersonalLoanProductFragment extends BaseTabFragment {
	private ListView listView;
	private ItemBanner banner;
	
	/**
	 * Starts empty rather than null, so getCount and the size check in onStart work before the
	 * first load finishes; onResult replaces the whole list instead of adding to it.
	 */
	private List<PersonalLoanVO> loans = new ArrayList<PersonalLoanVO>();
	private CommonAsyncTask<Void, Void, Void> loadTask;
	private CommonAsyncTask<Void, Void, Void> productTask;
	
	private PersonalLoanVO loanProduct;
	/**
	 * The fields from feature to applies are written by loadProduct on the background thread and
	 * read in onResult on the UI thread, so they describe one product at a time: the one loaded
	 * last.
	 */
	PersonalLoanFeatureVO feature;
	PersonalLoanIntroductionVO introduction;
	List<PersonalLoanFeatureTermVO> featureTerms;
	List<PersonalLoanFeatureSubtitleVO> featureSubtitles;
	List<PersonalLoanIntroductionSubtitleVO> introSubtitles;
	List<PersonalLoanIntroductionTermVO> introTerms;
	List<PersonalLoanApplyVO> applies;
	
	/**
	 * Filled by loadPromotions and passed to PromotionDetailFragment as they are; the three maps
	 * are keyed by promotion detail id.
	 */
	private PromotionVO promotion;
	private List<PromotionDetailVO> promotionDetails;
	private Map<String, List<PromotionSubtitleVO>> promotionSubtitles;
	private Map<String, List<PromotionTermVO>> promotionTerms;
	private Map<String, List<PromotionApplyVO>> promotionApplies;
	
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Hides the shared header for this page, and onContentAttached sets no title or icon.
		setHeaderHidden(true);
		return inflater.inflate(R.layout.page_person_loan_product, null);
	}
	
	
	private BaseAdapter adapter = new BaseAdapter() {		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductCellView view = null;
			// Rows are recycled as ProductCellView; the cast holds because this adapter creates
			// every row view of the list.
			if (convertView != null) view = (ProductCellView) convertView;
			else view = new ProductCellView(getActivity());
			view.setTitle(loans.get(position).getName());
			view.hideIcon();
			return view;
		}

		// Row clicks read loans by position directly, so getItem and getItemId are not used for
		// lookups.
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
			return loans.size();
		}
	};
	
	@Override
	protected void onContentAttached() {
		listView = (ListView) findViewById(R.id.PagePersonLoanProduct_listView);
		banner = (ItemBanner) findViewById(R.id.PagePersonLoanProduct_banner);
		// The adapter is attached before any data arrives and shows zero rows until loans is
		// filled.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		// The type string picks which page's promotion the banner shows; the tapped promotion's id
		// is later read back through getmPromotionId, not from the onBannerClick argument.
		banner.setType( PageName.PERSONALLOAN.toString());
		banner.setOnBannerClickListener(new OnBannerClickListener() {
			
			@Override
			public void onBannerClick(String id) {
				
				// The five KEY_ strings below are the same ones the banner in
				// PreOrderServiceFragment uses for PromotionDetailFragment.
				productTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

					@Override
					protected void onResult(Void result) {
						PageRecord record = new PageRecord();
						record.setFragmentClass(PromotionDetailFragment.class);
						Hashtable<String, Object> args = new Hashtable<String, Object>();
						args.put("KEY_PROMOTIONS", promotion);
						args.put("KEY_PROMOTION_DETAIL_LIST",
								promotionDetails);
						args.put("KEY_SUB_TITLE_MAP", promotionSubtitles);
						args.put("KEY_TERM_MAP", promotionTerms);
						args.put("KEY_APPLY_MAP", promotionApplies);
						record.setArguments(args);
						getTabActivity().getContentFragment().replaceCurrentPage(record);

					}

					@Override
					protected Void runInBackground(Void param) {
						loadPromotions(banner.getmPromotionId());
						return null;
					}
				};
				productTask.execute();
				// The event name ends with the active language tag, so each language is counted
				// separately; it is sent at tap time, before the promotion has loaded.
				AnalyticsManager.getInstance().trackEvent("Personal Loan/Promotion banner" + getTabActivity().getLanguageTag(), null, null);
			}
		});
		
	}
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Each tap replaces productTask and cancels the earlier task, so two quick taps open
			// only the last tapped product's page.
			if (productTask != null) {
				productTask.cancel(true);
			}
			productTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

				@Override
				protected void onResult(Void result) {
					PersonalLoanVO item = loans.get(position);							
					PageRecord page = new PageRecord();
					page.setFragmentClass(PersonalLoanProductDetailFragment.class);
					Hashtable<String, Object> args = new Hashtable<String, Object>();
					
					// Hashtable throws NullPointerException on null values, which is why each
					// optional entry is guarded; the detail page receives only the keys that
					// loadProduct filled.
					args.put("KEY_PRODUCT", loanProduct);
					if (feature != null) {
						args.put("KEY_FEATURE", feature);
					}
					
					if (featureSubtitles != null) {
						args.put("KEY_FEATURE_SUB_TITLE_LIST", featureSubtitles);
					}
					
					if (featureTerms != null) {
						args.put("KEY_FEATURE_TERM_LIST", featureTerms);
					}
					
					if (introduction != null) {
						args.put("KEY_INTRODUCTION", introduction);
					}
					
					if (introSubtitles != null) {
						args.put("KEY_INTRO_SUB_TITLE_LIST", introSubtitles);
					}
					
					if (introTerms != null) {
						args.put("KEY_INTRODUCTION_TERM_LIST", introTerms);
					}
					
					if (applies != null) {
						args.put("KEY_APPLY_LIST", applies);
					}

					page.setArguments(args);
					getTabActivity().getContentFragment().replaceCurrentPage(page);

				}

				@Override
				protected Void runInBackground(Void param) {
					// position is captured when the row is tapped, so this reads whatever product
					// sits at that index of loans when the task runs.
					PersonalLoanVO item = loans.get(position);
					loadProduct(item.getId());
					return null;
				}
			};
			productTask.execute();
		}		
		
	};
	
	
	@Override
	protected void onStateChanged(Language from, Language to) {
		
	}
	
	/**
	 * Reads the promotion and its detail rows, then does three lookups per detail keyed by that
	 * detail's id. For details with ids "a" and "b", each of the three maps ends with two entries.
	 * Each call builds new maps, so nothing from an earlier tap remains, and a repeated detail id
	 * keeps only its last lookup.
	 */
	private void loadPromotions(String promotionId) {
		promotion = DbReader.getInstance().getPromotionById(promotionId);
		promotionDetails = DbReader.getInstance().getPromotionDetails(promotionId);
		promotionSubtitles = new HashMap<String, List<PromotionSubtitleVO>>();

		promotionTerms = new HashMap<String, List<PromotionTermVO>>();
		promotionApplies = new HashMap<String, List<PromotionApplyVO>>();
		for (PromotionDetailVO vo : promotionDetails) {
			System.err.println("promotionDetailId >>> " + vo.getId());
			List<PromotionSubtitleVO> subtitles = DbReader.getInstance()
					.getPromotionSubtitles(vo.getId());
			promotionSubtitles.put(vo.getId(), subtitles);

			List<PromotionTermVO> terms = DbReader.getInstance()
					.getPromotionTerms(vo.getId());
			promotionTerms.put(vo.getId(), terms);
			
			List<PromotionApplyVO> applies = DbReader.getInstance()
					.getPromotionApplies(vo.getId());
			promotionApplies.put(vo.getId(),applies);

		}
	}
	
	private void loadProduct(String loanId) {
		// loanProduct and applies are replaced only when the lookup returns non-null, so a null
		// lookup leaves the values of the previously loaded product in place, unlike the feature
		// and introduction groups.
		if (DbReader.getInstance().getPersonalLoanById(loanId) != null) {
			loanProduct = DbReader.getInstance().getPersonalLoanById(loanId);
		}
		
		// feature and its subtitle and term lists are cleared when no feature exists.
		if (DbReader.getInstance().getPersonalLoanFeature(loanId) != null) {
			this.feature = DbReader.getInstance().getPersonalLoanFeature(loanId);
		} else {
			this.feature = null;
		}

	
		// Subtitles and terms are looked up by the feature's own id, not the loan id, so they are
		// read only after feature is settled.
		if (feature != null) {
			this.featureSubtitles = DbReader.getInstance().getPersonalLoanFeatureSubtitles(
					feature.getId());
		} else {
			this.featureSubtitles = null;
		}
		 
		if (feature != null) {
			this.featureTerms = DbReader.getInstance().getPersonalLoanFeatureTerms(
					feature.getId());
		} else {
			this.featureTerms = null;
		}
		

		
		// introduction and its subtitle and term lists are cleared when no introduction exists.
		if (DbReader.getInstance().getPersonalLoanIntroduction(loanId) != null) {
			introduction = DbReader.getInstance().getPersonalLoanIntroduction(loanId);
		} else {
			introduction = null;
		}
		
		// Introduction subtitles and terms are likewise keyed by introduction.getId().
		if (introduction != null) {
			this.introSubtitles = DbReader.getInstance().getPersonalLoanIntroductionSubtitles(
					introduction.getId());
		} else {
			this.introSubtitles = null;
		}
		if (introduction != null) {
			this.introTerms = DbReader.getInstance().getPersonalLoanIntroductionTerms(
					introduction.getId());
		} else {
			this.introTerms = null;
		}
		
		
		if (DbReader.getInstance().getPersonalLoanApplies(loanId) != null) {
			this.applies = DbReader.getInstance().getPersonalLoanApplies(loanId);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Loads only while loans is empty; later starts, such as returning to this page, just
		// redraw the list already held. An empty result from the database makes the next start
		// load again.
		if (loans.size() == 0) {
			loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity(), false) {
				private List<PersonalLoanVO> loaded;

				@Override
				protected void onResult(Void result) {
					loans = loaded;
					adapter.notifyDataSetChanged();
				}

				@Override
				protected Void runInBackground(Void param) {
					// The list is read on the background thread, and swapped in together with
					// telling the adapter, in onResult.
					loaded = DbReader.getInstance().getPersonalLoans();
					return null;
				}
			};
			loadTask.execute();
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	


	/**
	 * Teardown cancels loadTask and productTask, so neither can call onResult and open a page.
	 */
	@Override
	public void onDestroyView() {
		// The adapter is detached before the field is cleared, so the list view no longer holds
		// this fragment's anonymous adapter; the superclass teardown runs last.
		listView.setAdapter(null);
		listView = null;
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (productTask != null) {
			productTask.cancel(true);
			productTask = null;
		}
		banner= null;
		super.onDestroyView();
	}

}
