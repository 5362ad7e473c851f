/*
 * Builds the tablet side menu from one inflated layout, with ten selectable cells, three language
 * buttons, an RM block and a scroll view whose touch handling swaps an image. The cells are kept
 * in a list, and each cell's position in that list is its index. Tapping a cell selects it, clears
 * the others and reports the index to the single registered OnSideMenuClickListener. Language taps
 * become AppConfig.Language values and go to that same listener. Listeners are set after
 * construction, and until one is set a tap only changes which cell is selected.
 */
package com.gt.citic.tablet.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;

import java.util.ArrayList;
import java.util.List;

import lib.gt.view.OhTextView;

public class TabletItemSideMenu extends RelativeLayout {
	private TabletItemSideMenuCell promotionCell;
	private TabletItemSideMenuCell cardCell;
	private TabletItemSideMenuCell loanCell;
	private TabletItemSideMenuCell mortgageCell;
	private TabletItemSideMenuCell ratesCell;
	private TabletItemSideMenuCell stockCell;
	private TabletItemSideMenuCell orderCell;
	private TabletItemSideMenuCell networkCell;
	private TabletItemSideMenuCell contactUsCell;
	private TabletItemSideMenuCell noticeCell;
	
	private RelativeLayout rmLayout;
	private OhTextView rmTxt;
	private OhTextView rmTitleTxt;
	private TextView tcBtn;
	private TextView scBtn;
	private TextView engBtn;
	private ImageView imageView;
	private OnScrollTouchListener scrollTouchListener;
	private ScrollView mScrollView;
	
	/**
	 * Position in this list is the public cell index, from promotion at 0 through contact-us at 8
	 * to notice at 9; initView fills it once.
	 */
	private List<TabletItemSideMenuCell> cells = new ArrayList<>();
	private OnSideMenuClickListener sideMenuListener;
	
	public TabletItemSideMenu(Context context) {
		super(context);
		initView();
	}

	public TabletItemSideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public TabletItemSideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		LayoutInflater flaterInflater = LayoutInflater.from(getContext());
		// Because attachToRoot is true, this view becomes the parent of the inflated layout, so
		// the lookups below search that tree.
		View view = flaterInflater.inflate(R.layout.tablet_item_side_menu, this, true);
		
		promotionCell = (TabletItemSideMenuCell) view.findViewById(R.id.TabletItemSideMenu_promotionCell);
		cardCell = (TabletItemSideMenuCell) view.findViewById(R.id.TabletItemSideMenu_cardCell);
		loanCell = (TabletItemSideMenuCell) view.findViewById(R.id.TabletItemSideMenu_loanCell);
		mortgageCell = (TabletItemSideMenuCell) view.findViewById(R.id.TabletItemSideMenu_mortgageCell);
		ratesCell = (TabletItemSideMenuCell) view.findViewById(R.id.TabletItemSideMenu_ratesCell);
		stockCell = (TabletItemSideMenuCell) view.findViewById(R.id.TabletItemSideMenu_stockCell);
		orderCell = (TabletItemSideMenuCell) view.findViewById(R.id.TabletItemSideMenu_orderCell);
		networkCell = (TabletItemSideMenuCell) view.findViewById(R.id.TabletItemSideMenu_networkCell);
		contactUsCell = (TabletItemSideMenuCell) view.findViewById(R.id.TabletItemSideMenu_contactUsCell);
		noticeCell = (TabletItemSideMenuCell) view.findViewById(R.id.TabletItemSideMenu_noticeCell);
		mScrollView = (ScrollView) view.findViewById(R.id.TabletItemSideMenu_promotionCell_mScrollView);
		
		
		rmLayout = (RelativeLayout) view.findViewById(R.id.TabletItemSideMenu_rmRl);
		tcBtn = (TextView) view.findViewById(R.id.TabletItemSideMenu_tcBtn);
		scBtn = (TextView) view.findViewById(R.id.TabletItemSideMenu_scBtn);
		engBtn = (TextView) view.findViewById(R.id.TabletItemSideMenu_engBtn);
		rmTxt = (OhTextView) view.findViewById(R.id.TabletItemSideMenu_rmTxt);
		rmTitleTxt = (OhTextView) view.findViewById(R.id.TabletItemSideMenu_rmTitleTxt);
		
		imageView = (ImageView) view.findViewById(R.id.TabletItemSideMenu_image);
		
		tcBtn.setOnClickListener(languageClickListener);
		scBtn.setOnClickListener(languageClickListener);
		engBtn.setOnClickListener(languageClickListener);
		
		// The add order fixes the meaning of the indices used by selectCell and onCellClick, so
		// reordering these lines changes what each index means to callers.
		cells.add(promotionCell);
		cells.add(cardCell);
		cells.add(loanCell);
		cells.add(mortgageCell);
		cells.add(ratesCell);
		cells.add(stockCell);
		cells.add(orderCell);
		cells.add(networkCell);
		cells.add(contactUsCell);
		cells.add(noticeCell);
		
		for (TabletItemSideMenuCell cell : cells) {
			cell.setOnClickListener(cellClickListener);
		}
		
		mScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// Only move events change the image. At the top (scrollY 0) it shows image_02.
					// At the bottom it shows image_03: for example, with child height 1200, view
					// height 800 and scrollY 400, 1200 <= 1200 holds. Any position in between
					// keeps the current image.
					if (v.getScrollY() > 0) {
						if (mScrollView.getChildAt(0).getMeasuredHeight() <= v.getHeight() + v.getScrollY()) {
							imageView.setImageResource(R.drawable.image_03);
						}
					}
					else{
						imageView.setImageResource(R.drawable.image_02);
					}
					break;
				default:
					break;
				}
				// This runs for every touch action, not only moves, so the callback also fires on
				// down and up.
				if (scrollTouchListener != null) {
					scrollTouchListener.onScrolled();
				}
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls.
				return false;
			}
		});
	}
	
	/**
	 * Turns the cell at index on and all the others off. An index outside 0..9, such as -1, turns
	 * every cell off.
	 */
	public void selectCell(int index) {
		for (int i = 0; i < cells.size(); i++) {
			TabletItemSideMenuCell cell = cells.get(i);
			if (i == index) {
				cell.setOn(true);
			} else {
				cell.setOn(false);
			}
		}
	}
	
	public void setSideMenuOnClickListener(OnSideMenuClickListener sml){
		this.sideMenuListener = sml;
	}
	
	/**
	 * Reapplies every cell's title resource and calls resetText on the RM title.
	 */
	public void refreshCells() {
		promotionCell.refreshTitle();
		cardCell.refreshTitle();
		loanCell.refreshTitle();
		mortgageCell.refreshTitle();
		ratesCell.refreshTitle();
		stockCell.refreshTitle();
		orderCell.refreshTitle();
		networkCell.refreshTitle();
		contactUsCell.refreshTitle();
		noticeCell.refreshTitle();
		
		rmTitleTxt.resetText();
	}
	
	/**
	 * Fills the RM text, resets its title and makes the block visible; hideRM is the reverse.
	 */
	public void setRMTxt(String rm){
		rmTxt.setText(rm);
		rmTitleTxt.resetText();
		rmLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideRM(){
		// GONE removes the block from layout, so it takes no space.
		rmLayout.setVisibility(View.GONE);
	}
	
	private OnClickListener cellClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tapped view is looked up by its position in cells. This listener is only set on
			// listed cells, so the result falls in 0..9.
			int count = cells.indexOf(view);
			selectCell(count);
			if (sideMenuListener != null) {
				sideMenuListener.onCellClick(count);
			}
		}
	};
	
	private OnClickListener languageClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// With no listener registered, language taps are ignored.
			if (sideMenuListener != null) {
				if (view.equals(tcBtn)) {
					sideMenuListener.onLanguageClick(AppConfig.Language.TranditionalChinese);
				}else if(view.equals(scBtn)){
					sideMenuListener.onLanguageClick(AppConfig.Language.Chinese);
				}else if(view.equals(engBtn)){
					sideMenuListener.onLanguageClick(AppConfig.Language.English);
				}
			}
		}
	};
	
	public interface OnSideMenuClickListener {
		public void onCellClick(int index);

		public void onLanguageClick(AppConfig.Language language);
	}
	
	public ScrollView getmScrollView() {
		return mScrollView;
	}
	
	public void setScrollViewOnTouchListener(OnScrollTouchListener scrollTouchListener) {
		this.scrollTouchListener = scrollTouchListener;
	}
	
	public interface OnScrollTouchListener {
		public void onScrolled();
	}
}
