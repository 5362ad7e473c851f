/*
 * Shows a Hang Seng index summary: loadData runs a CommonAsyncTask that fetches the index through
 * ApiManager into hsiData, and its result step calls updateViews, which fills the labels from the
 * first entry and clears the loading flag. The loading flag stops overlapping loads, and it is
 * cleared either by updateViews or by the task's error handler, which also restores placeholder
 * texts. The refresh button and refreshView schedule the home task of the
 * GlobalTabContainerFragment, which requires the context to be a TabActivity. The refreshing flag
 * is set by the button and passed to the next task's constructor.
 */
package com.gt.citic.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.exception.ApiException2;
import com.gt.citic.fragment.GlobalTabContainerFragment;
import com.gt.citic.pojo.api.StockIndexVO;
import com.gt.citic.pojo.api.base.StockListVO;
import com.gt.citic.api.ApiManager;
import com.gt.citic.util.CiticUtil;

import java.util.List;

/**
 * The Class ItemHSIView.
 *
 */
public class ItemHSIView extends LinearLayout {
	private final String tag = "ItemHSIView";
	private ImageView refreshButton;
	/**
	 * True from the start of loadData until updateViews finishes or the error handler runs.
	 */
	private boolean loading = false;
	private boolean refreshing = false;
	/**
	 * Written by the background fetch and read by updateViews on the UI thread.
	 */
	private StockListVO<StockIndexVO> hsiData;
	/**
	 * Formatted timestamp kept so refreshView can show it again.
	 */
	private String lastUpdate;

	private TextView stockCodeTV;
	private TextView lastUpdateTV;
	private TextView turnoverTV;
	private TextView indexNameTV;
	private TextView indexTV;
	private TextView changePointsTV;
	private ImageView changePointsImage;

	private CommonAsyncTask<Void, Void, Void> loadTask;

	/**
	 * Instantiates a new item hsi view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public ItemHSIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be inflated into this view before initViews looks up its children.
		LayoutInflater.from(context).inflate(R.layout.item_home_hsi, this);
		initViews();
	}

	/**
	 * Initializes the controls.
	 */
	private void initViews() {
		refreshButton = (ImageView) findViewById(R.id.item_home_hsi_refresh_btn);
		stockCodeTV = (TextView) findViewById(R.id.item_home_hsi_stock_code);
		lastUpdateTV = (TextView) findViewById(R.id.item_home_hsi_last_update);
		turnoverTV = (TextView) findViewById(R.id.item_home_hsi_total_turnover);
		indexNameTV = (TextView) findViewById(R.id.item_home_hsi_stock_index_name);
		indexTV = (TextView) findViewById(R.id.item_home_hsi_stock_index);
		changePointsTV = (TextView) findViewById(R.id.item_home_hsi_change_points);
		changePointsImage = (ImageView) findViewById(R.id.item_home_hsi_change_points_image);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before scheduling, so the loadData call that follows passes true to the
				// task.
				refreshing = true;
				// The cast fails with ClassCastException unless the context is a TabActivity.
				GlobalTabContainerFragment fragment = ((TabActivity) getContext()).getContentFragment();
				fragment.scheduleTask(fragment.getHomeTask());
			}
		});
	}

	/**
	 * Hide view.
	 */
	public void hideView() {
		// The push-up animation still plays although the view becomes INVISIBLE at once, because a
		// parent keeps drawing a child while it has an animation.
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Show view.
	 */
	public void showView() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_down_in));
		setVisibility(View.VISIBLE);
	}

	/**
	 * Load data.
	 *
	 * @param activity the activity
	 */
	public void loadData(Activity activity) {
		// A call made while a load is running returns at once and drops the pending refresh flag.
		if (loading) {
			refreshing = false;
			return;
		}
		loading = true;

		// The current refreshing value is captured as the task's second constructor argument.
		loadTask = new CommonAsyncTask<Void, Void, Void>(activity, refreshing) {
			@Override
			protected void onResult(Void result) {
				applyResult(result);
			}

			@Override
			protected Void runInBackground(Void data) throws ApiException2 {
				return fetchHsi(data);
			}

			protected Void fetchHsi(Void data) throws ApiException2 {
				refreshing = false;
				// hsiData is replaced only when the API call returns; if it throws, the previous
				// data stays.
				hsiData = ApiManager.getInstance().getHangSengIndex();
				return null;
			}

			@Override
			protected boolean isErrorHandled(Exception e) {
				// Clears loading so a later loadData can run, and restores the placeholder texts
				// before handing off to the base class.
				loading = false;
				resetViews();
				return super.isErrorHandled(e);
			}

			protected void applyResult(Void data) {
				updateViews();
			}
		};
		loadTask.execute();
	}

	/**
	 * Update views.
	 */
	private void updateViews() {
		if (hsiData != null) {
			List<StockIndexVO> indexes = hsiData.getDatas();
			if (indexes != null && indexes.size() > 0) {
				// The labels are reset to their base strings before values are appended, so
				// repeated updates do not add up.
				turnoverTV.setText(R.string.home_hsi_total_turnover);
				lastUpdateTV.setText(R.string.home_hsi_last_update);
				stockCodeTV.setText(R.string.home_hsi_stock_code);
				
				
				// Only the first index in the list is shown.
				StockIndexVO index = indexes.get(0);
				indexTV.setText(index.getLastFig());
				turnoverTV.setText(turnoverTV.getText().toString() + " " + index.getTurnover());
				lastUpdate = index.getLastUpd();
				lastUpdate = CiticUtil.convertIsoDateTime(lastUpdate);
				lastUpdateTV.setText(lastUpdateTV.getText().toString() + " " + lastUpdate);
				String change = index.getChange();
				// The first character of the change decides the style, so the change string must
				// not be empty. For example, "+123.45" with "+0.52%" shows "123.45(0.52%)" with
				// the up image and the hsi_change_points_green color.
				String symbol = change.substring(0, 1);
				StringBuffer changePoints = new StringBuffer();
				if ("+".equals(symbol)) {
					changePointsImage.setImageResource(R.drawable.item_hsi_up);
					changePoints.append(change.substring(1));
					changePoints.append("(").append(index.getPctChange().substring(1)).append(")");
					changePointsTV.setTextColor(getResources().getColor(R.color.hsi_change_points_green));
				} else if ("-".equals(symbol)) {
					changePointsImage.setImageResource(R.drawable.item_hsi_down);
					changePoints.append(change.substring(1));
					changePoints.append("(").append(index.getPctChange().substring(1)).append(")");
					changePointsTV.setTextColor(getResources().getColor(R.color.hsi_change_points_red));
				} else {
					changePointsImage.setImageDrawable(null);
					changePoints.append(change);
					changePoints.append("(").append(index.getPctChange()).append(")");
					changePointsTV.setTextColor(Color.BLACK);
				}
				changePointsTV.setText(changePoints);
				

				// When the converted timestamp is "-", this overrides the values set above:
				// turnover shows " -", the index shows "-", and the change text and image are
				// cleared.
				if ("-".equals(lastUpdate)) {
					turnoverTV.setText(getResources().getString(R.string.home_hsi_total_turnover_nohkd) + " -");
					indexTV.setText("-");
					changePointsImage.setImageDrawable(null);
					changePointsTV.setTextColor(Color.BLACK);
					changePointsTV.setText("");
				}
			}
		}
		// Reached on success, including when the data is null or empty; in those cases the labels
		// are left unchanged.
		loading = false;
	}

	/**
	 * Refresh data.
	 */
	public void refreshView() {
		if (this.getContext() != null) {
			GlobalTabContainerFragment fragment = ((TabActivity) this.getContext()).getContentFragment();
			if (fragment != null) {
				fragment.scheduleTask(fragment.getHomeTask());
			}
		}
		stockCodeTV.setText(R.string.home_hsi_stock_code);
		// When hsiData has entries, updateViews rewrites this label, so this text remains only
		// when there is no data.
		lastUpdateTV.setText(getResources().getString(R.string.home_hsi_last_update) + "  " + lastUpdate);
		indexNameTV.setText(R.string.home_hsi_stock_index_name);
		updateViews();
	}

	/**
	 * Reset views.
	 */
	public void resetViews() {
		// Restores every placeholder string and clears the change image; the loading flag is not
		// touched.
		stockCodeTV.setText(R.string.home_hsi_stock_code);
		lastUpdateTV.setText(R.string.home_hsi_last_update);
		turnoverTV.setText(R.string.home_hsi_total_turnover);
		indexNameTV.setText(R.string.home_hsi_stock_index_name);
		indexTV.setText(R.string.home_hsi_stock_index);
		changePointsTV.setText(R.string.home_hsi_change_points);
		changePointsImage.setImageDrawable(null);
	}

	public TextView getStockCodeTV() {
		return stockCodeTV;
	}
}
