package com.gt.citic.item;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gt.citic.adapter.ServiceAdapter;

/**
 * 服务列表网格（信用卡服务、优惠）
 * 
 * <p>
 * Two columns of ServiceItemView tiles. A tap reports the tile's list index as the id, which the
 * pages use to index their lists.
 */
public class ServiceGridView extends GridView {

	public interface OnServiceClickListener {
		/**
		 * 当用户单击了一个服务
		 * 
		 * @param id the index of the tapped item in the adapter's list
		 */
		public void onServiceClick(ServiceGridView grid, View view, int position, long id);
	}

	public ServiceGridView(Context context) {
		super(context);
		// Single choice keeps the tapped tile checked until close or reset.
		setNumColumns(2);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	public void setAdapter(ServiceAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setOnItemClickListener(final OnServiceClickListener listener) {
		// A null listener removes click handling.
		super.setOnItemClickListener(listener == null ? null : new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tile is checked before the listener runs.
				setItemChecked(position, true);
				// The position is passed as the id, ignoring the adapter's getItemId.
				listener.onServiceClick(ServiceGridView.this, view, position, position);
			}
		});
	}

	/**
	 * 关闭：取消当前选中的服务
	 */
	public void close() {
		clearChoices();
		// Relayout so the tiles redraw without the check.
		requestLayout();
	}

	/**
	 * 重置：取消选中并回到第一项
	 */
	public void reset() {
		close();
		// Scrolls back to the first tile after clearing the choice.
		setSelection(0);
	}
}
