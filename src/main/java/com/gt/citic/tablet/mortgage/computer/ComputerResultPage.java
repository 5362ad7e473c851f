/*
 * Right-hand result pane of the mortgage calculators, which shows a TabletMortgageComputerVO
 * through TabletItemComputerFinallyCell. Results arrive through setResult, and the cell takes only
 * the touches that land on its appointment text.
 */
package com.gt.citic.tablet.mortgage.computer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.gt.citic.AppConfig.Language;
import com.gt.citic.R;
import com.gt.citic.pojo.db.TabletMortgageComputerVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemComputerFinallyCell;

/**
 * 按揭计算器 -- 结果页面
 */
public class ComputerResultPage extends BaseTabletFragment {
	private TabletItemComputerFinallyCell resultCell;
	private ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.tablet_page_mortgage_computer_finally, null);
		resultCell = (TabletItemComputerFinallyCell)v.findViewById(R.id.tablet_page_mortgage_computer_finally_mTabletItemComputerFinallyCell);
		progressBar = (ProgressBar)v.findViewById(R.id.tablet_page_mortgage_computer_finally_contentPb);
		resultCell.setVisibility(View.VISIBLE);
		resultCell.setTabletMainActivity(getMainActivity());
		setupTouchHandler();
		return v;
	}
	
	@Override
	protected void onTransition(Language from, Language to) {
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// On pause this moves focus to the cell's hidden edit text and hides the soft keyboard
		// from that window.
		if (resultCell != null && resultCell.getHideEditText() != null) {
			resultCell.getHideEditText().requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(resultCell.getHideEditText().getWindowToken(), 0);
		}
	}

	/**
	 * Ignores null. resultCell exists only between onCreateView and onDestroyView, so results must
	 * arrive in that span.
	 */
	public void setResult(TabletMortgageComputerVO cVO) {
		if (cVO != null) {
			resultCell.setData(cVO);
		}
	}
	
	private void setupTouchHandler() {
		resultCell.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Builds a rect from the appointment text's left, top, right and bottom. It
				// returns true, consuming the touch, only when the touch point falls inside that
				// rect, and leaves other touches to the rest of the view.
				return new Rect(resultCell.getAppointmentTxt().getLeft(),
						resultCell.getAppointmentTxt().getTop(), 
						resultCell.getAppointmentTxt().getRight(),
						resultCell.getAppointmentTxt().getBottom())
					.contains((int) event.getX(), (int) event.getY());
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view references, so setResult needs a fresh onCreateView after this.
		resultCell = null;
		progressBar = null;
	}
	
}
