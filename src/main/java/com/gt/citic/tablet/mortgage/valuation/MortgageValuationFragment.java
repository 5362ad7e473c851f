/*
 * Shows a property valuation cell inside a scroll view and tracks a page view; the product passed
 * as the "mortgage" argument is kept in a field. The cell receives the main activity and a touch
 * listener. On finger down the listener tells the surrounding ScrollView to stop intercepting
 * touches, and on finger up it hands them back, so a gesture that starts in the cell stays with
 * the cell until the finger lifts instead of scrolling the page. No data is loaded here, and a
 * language change leaves the page as it is.
 */
package com.gt.citic.tablet.mortgage.valuation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletMortgageVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemMortgageValuationCell;
import lib.gt.analytics.AnalyticsManager;

public class MortgageValuationFragment extends BaseTabletFragment {
	private ScrollView scrollView;
	private TabletItemMortgageValuationCell valuationCell;	
	private ProgressBar progressBar;
	
	private TabletMortgageVO tabletMortgage;
	
	
	//creates the page view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);		
		AnalyticsManager.getInstance().trackView("Mortgage/Property Valuation"+getMainActivity().getLanguageTag());
		if(getArguments() != null) {
			// Stays null when the page is created without arguments.
			tabletMortgage = (TabletMortgageVO) getArguments().getSerializable("mortgage");	
		}
		View view = inflater.inflate(R.layout.tablet_page_mortgage_valuation, null);	
		
		
		valuationCell = (TabletItemMortgageValuationCell) view.findViewById(R.id.tablet_page_mortgage_valuation_mTabletItemMortgageValuationCell);		
		progressBar = (ProgressBar) view.findViewById(R.id.tablet_page_mortgage_valuation_contentPb);	
		scrollView = (ScrollView) view.findViewById(R.id.tablet_page_mortgage_valuation_mScrollView);
		//设置滚动条淡出时间为0
		scrollView.setScrollBarFadeDuration(0);
		//去滚动阴影
		scrollView.setVerticalFadingEdgeEnabled(false);
		// The cell needs the main activity before it is shown.
		valuationCell.setTabletMainActivity(getMainActivity());
		valuationCell.setVisibility(View.VISIBLE);
		
		// While a finger is down in the cell, the ScrollView cannot take over the gesture as a
		// page scroll.
		valuationCell.setWebViewListener(new TabletItemMortgageValuationCell.TouchListener() {
			
			@Override
			public void handleTouch(MotionEvent ev) {
				if(ev.getAction() == MotionEvent.ACTION_DOWN){//当手指按下的时候  
				    scrollView.requestDisallowInterceptTouchEvent(true);//通知父控件，只要我这个控件中的事件  
				}  
				else if(ev.getAction() == MotionEvent.ACTION_UP) {//当手指松开时，通知父控件重新拿回事件的处理  
				    // Lifting the finger gives touch handling back to the ScrollView, so the page
				    // can scroll again.
				    scrollView.requestDisallowInterceptTouchEvent(false);  
				}  
				
			}
		});
		
		return view;
	}
	
	/**
	 * A language switch needs no work on this page.
	 */
	@Override
	protected void onTransition(AppConfig.Language from, AppConfig.Language to) {
	}

	
	
	//releases the view and data references
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// References are dropped so the destroyed views can be collected.
		tabletMortgage = null;
		valuationCell = null;
		progressBar = null;		
		
		
	}

}
