/*
 * Shows a grid of promotions taken from the page arguments and opens the detail page for the one
 * tapped. createContentView reads the promotion list, and onContentAttached builds a
 * ServiceGridView bound to the inner adapter and click listener. A tap starts a background task
 * that loads the promotion, its details, and the subtitles, terms and apply lists of each detail
 * from the local database into fields. When that finishes, the fields are packed into a new page
 * record that replaces the current page with PromotionDetailFragment. The key constants name the
 * argument slots that both pages share.
 */
package com.gt.citic.promotion;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gt.citic.AppConfig;
import com.gt.citic.Flags;
import com.gt.citic.R;
import com.gt.citic.adapter.ServiceAdapter;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.ServiceGridView;
import com.gt.citic.item.ServiceItemView;
import com.gt.citic.pojo.db.PromotionApplyVO;
import com.gt.citic.pojo.db.PromotionDetailVO;
import com.gt.citic.pojo.db.PromotionSubtitleVO;
import com.gt.citic.pojo.db.PromotionTermVO;
import com.gt.citic.pojo.db.PromotionVO;
import lib.gt.page.PageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PromotionListPage extends BaseTabFragment{

	/**
	 * These are keys of the arguments Hashtable. PromotionDetailFragment reads the first five, and
	 * KEY_PROMOTIONS_LIST is read here in createContentView.
	 */
	public static final String KEY_PROMOTIONS = "KEY_PROMOTIONS";
	public static final String KEY_PROMOTION_DETAIL_LIST = "KEY_PROMOTION_DETAIL_LIST";
	public static final String KEY_SUB_TITLE_MAP = "KEY_SUB_TITLE_MAP";
	public static final String KEY_TERM_MAP = "KEY_TERM_MAP";
	public static final String KEY_APPLY_MAP = "KEY_APPLY_MAP";
	public static final String KEY_PROMOTIONS_LIST = "KEY_PROMOTIONS_LIST";
	 
	private List<PromotionVO> promotions = new ArrayList<PromotionVO>();
	
	/**
	 * These five fields are written by loadPromotion on the task's background thread and read
	 * afterwards in onResult. Each tap overwrites all five.
	 */
	private PromotionVO promotion;
	private List<PromotionDetailVO> details;
	private Map<String, List<PromotionSubtitleVO>> subtitleMap;
	private Map<String, List<PromotionTermVO>> termMap;
	private Map<String, List<PromotionApplyVO>> applyMap;
	
	private FrameLayout pageView;
	private ServiceGridView listView;
	
	private CommonAsyncTask<Void, Void, Void> loadTask, detailTask;
	
	private ServiceAdapter adapter = new ServiceAdapter(getActivity()) {
		
		// One field is reused across getView calls and holds the row only for the duration of a
		// single call.
		ServiceItemView itemView;
		
		public int getCount() {
			// A null list reports zero items, which is also the case after onDestroyView.
			return promotions != null ? promotions.size() : 0;
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView != null){
				itemView = (ServiceItemView) convertView;
			}
			else{
				itemView = new ServiceItemView(getActivity());
			}
			
			// With no promotions, the row's text and image are cleared so a recycled view shows
			// nothing stale.
			if(promotions != null && promotions.size() > 0){
				PromotionVO promotion = promotions.get(position);
				
				itemView.setText(promotion.getName());
				itemView.loadImage(promotion.getImage(), 3L);
			}
			else{
				itemView.setText("");
				itemView.setImageUrl(null);
			}
			
			return itemView;
		}
	};
	
	private ServiceGridView.OnServiceClickListener itemClickListener = new ServiceGridView.OnServiceClickListener() {
		
		@Override
		public void onServiceClick(ServiceGridView grid, View view, int position, long id) {
			detailTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
				
				@Override
				protected Void runInBackground(Void param) {
					Log.i("PromotionsFragment", "doInBackground");
					// The promotion is chosen by the id argument, cast to int, used as an index
					// into promotions.
					loadPromotion(promotions.get((int) id).getId());
					return null;
				}
				
				@Override
				protected void onResult(Void v) {
					Log.i("PromotionsFragment", "doOnSuccess");
					// The flag is set before the push. PromotionDetailFragment clears it in
					// onResume.
					Flags.detailPageOpening = true;
					PageRecord pm = new PageRecord();
					pm.setFragmentClass(PromotionDetailFragment.class);
					Hashtable<String, Object> arguments = new Hashtable<String, Object>();
					// Hashtable rejects null values, so each of these five fields must be non-null
					// when this runs; otherwise put throws NullPointerException.
					arguments.put(KEY_PROMOTIONS, PromotionListPage.this.promotion);
					arguments.put(KEY_PROMOTION_DETAIL_LIST, PromotionListPage.this.details);
					arguments.put(KEY_SUB_TITLE_MAP, PromotionListPage.this.subtitleMap);
					arguments.put(KEY_TERM_MAP, PromotionListPage.this.termMap);
					arguments.put(KEY_APPLY_MAP, PromotionListPage.this.applyMap);
					pm.setArguments(arguments);
					
					pm.setAnimationStyle(R.anim.right_in);
					pm.setDefaultTransition(R.anim.left_out);
					
					// The detail page replaces this page, using the animations set just above.
					getTabActivity().getContentFragment().replaceCurrentPage(pm);
				}
			};
			detailTask.execute();
		}
		
	};
	
	private void loadPromotion(String ID){
		// details must be non-null, because the for-each loop below would throw on null. For
		// example, a promotion with two details costs two database reads here plus six in the
		// loop, three per detail.
		promotion = DbReader.getInstance().getPromotionById(ID);
		details = DbReader.getInstance().getPromotionDetails(ID);
		subtitleMap = new HashMap<String, List<PromotionSubtitleVO>>();
		termMap = new HashMap<String, List<PromotionTermVO>>();
		applyMap = new HashMap<String, List<PromotionApplyVO>>();
		
		// Each map is keyed by detail id. If two details share an id, the later lists overwrite
		// the earlier ones.
		for(PromotionDetailVO detail : details){
			System.err.println("promotionDetailId >>> " + detail.getId());
			List<PromotionSubtitleVO> subtitles = DbReader.getInstance().getPromotionSubtitles(detail.getId());
			subtitleMap.put(detail.getId(), subtitles);
			
			List<PromotionTermVO> terms = DbReader.getInstance().getPromotionTerms(detail.getId());
			termMap.put(detail.getId(), terms);
			
			List<PromotionApplyVO> applys = DbReader.getInstance().getPromotionApplies(detail.getId());
			applyMap.put(detail.getId(), applys);
		}
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (getPageRecord() != null) {
			getPageRecord().setStackPosition(R.anim.left_in);
			getPageRecord().setFlags(R.anim.right_out);
		}
				
		if (getPageRecord() != null && getPageRecord().getArguments() != null) {
			// The cast is unchecked. If the arguments lack this key, promotions becomes null and
			// the adapter shows no items.
			promotions = (List<PromotionVO>) getPageRecord().getArguments().get(KEY_PROMOTIONS_LIST);
		}
		
		return inflater.inflate(R.layout.page_gear, container, false);
	}

	@Override
	protected void onContentAttached() {
		super.setTitleRes(R.string.title_promotions);
		super.setIcon(R.drawable.icon_promotions);
		
		pageView = (FrameLayout) this.findViewById(R.id.page_gear_view);
		
		// The grid is built in code and added into the frame of the page_gear layout, so this must
		// run after the layout is attached.
		listView = new ServiceGridView(getActivity());
		listView.setAdapter(adapter);
		
		pageView.addView(listView);
		
		listView.setOnItemClickListener(this.itemClickListener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStateChanged(AppConfig.Language oldState, AppConfig.Language newState) {
		
	}
	
	@Override
	public void onDestroyView() {
		// pageView is used without a null check, so this relies on onContentAttached having run.
		pageView.removeAllViews();
		if (listView != null) {
			listView = null;
		}
		
		if(loadTask != null){
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if(detailTask != null){
			detailTask.cancel(true);
			detailTask = null;
		}
		
		// This runs after both tasks are cancelled; with promotions null, the adapter's getCount
		// returns 0.
		promotions = null;
		
		super.onDestroyView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = true;
		// On a back key press, the grid is closed before super handles the key. In both branches
		// the return value comes from super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			listView.close();
			isConsumed = super.onKeyDown(keyCode, event);
		}else{
			isConsumed = super.onKeyDown(keyCode, event);
		}
		
		return isConsumed;
	}
}
