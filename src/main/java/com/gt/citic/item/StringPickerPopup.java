/*
 * Half-screen popup that lists strings without icons and reports the chosen string and its index
 * when Done is tapped. The constructor builds the layout and an adapter that starts with row 0
 * highlighted; callers set the title and items before showing it, and may preselect a row with
 * selectItem. Tapping a row moves the highlight and records selectedIndex; Done reads the
 * adapter's index, looks the string up in items, calls the listener, restores the highlight to
 * selectedIndex and dismisses, so after a pick reopening shows it.
 */
package com.gt.citic.item;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gt.citic.R;
import com.gt.citic.adapter.StringListAdapter;
import com.gt.citic.util.ScreenUtils;

import java.util.List;

import lib.gt.view.OhTextView;

/**
 * 通用字符串选择器
 * 
 * <p>
 * 使用方法：
 * 
 * <li>弹出之前，必须要调用setTitle(int)和setItems(List<String>)来设置标题和选项内容</li>
 * <li>如果需要知道用户选择了哪一个选项，调用setOnPickListener来注册事件监听器</li>
 * 
 * 
 */
public class StringPickerPopup extends PopupWindow {

	// ===== 属性 =========================================================

	/** 字符串列表和其对应Adapter */
	private List<String> items;
	private StringListAdapter adapter;

	private Context context;
	private Point screenSize;
	private OnStringPickListener pickListener;
	/**
	 * Row the adapter is reset to after Done; it starts at 0, follows taps, and takes the
	 * adapter's index at Done when items is set.
	 */
	private int selectedIndex;

	private OhTextView doneButton;
	private ListView listView;
	private OhTextView titleView;

	// ======= 子类和接口 ======================================================================================

	public interface OnStringPickListener {
		/**
		 * 当用户单击了“完成”按钮
		 * 
		 * @param picked 当前被选中的选项
		 * @param index 当前被选中的选项的索引
		 */
		public void onPick(String picked, int index);
	}

	// ======= 方法 ======================================================================================

	public StringPickerPopup(Context context) {
		super(context);
		this.context = context;
		initPopup();
		initListeners();
	}

	/**
	 * 初始化弹出窗口布局
	 */
	private void initPopup() {
		setFocusable(true);
		setOutsideTouchable(true);
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setBackgroundDrawable(null);

		// #0 取屏幕尺寸
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenSize = ScreenUtils.getScreenSize(wm);

		// #1 取窗口布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.item_picker, null);
		doneButton = (OhTextView) root.findViewById(R.id.item_picker_done_btn);
		listView = (ListView) root.findViewById(R.id.item_picker_listView);
		titleView = (OhTextView) root.findViewById(R.id.item_picker_title);
		setContentView(root);

		// #2 调整弹出框的尺寸
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// Half the screen height, e.g. a screen 1280 pixels tall gives 640.
		setHeight((int) (screenSize.y * 0.5f));

		// #3 构造ListView适配器
		adapter = new StringListAdapter(context);
		adapter.setSelectedIndex(0);
		adapter.setIconHidden(true);
		listView.setAdapter(adapter);

		// #4 注册按键监听器
		root.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						StringPickerPopup.this.dismiss();
					}
				}
				// Returning false leaves the key event unconsumed after dismissing.
				return false;
			}
		});
	}

	/**
	 * Moves only the adapter highlight; selectedIndex catches up when Done reads the adapter.
	 */
	public void selectItem(int position) {
		if (adapter != null) {
			adapter.setSelectedIndex(position);
		}
	}

	/**
	 * 初始化事件监听器
	 */
	private void initListeners() {
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ** 如果注册了回调，则回调
				if (pickListener != null) {
					String picked = null;
					// With items null or a negative index, picked stays null but the adapter's
					// index is still passed, e.g. onPick(null, -1).
					if (items != null && adapter.getSelectedIndex() >= 0) {
						selectedIndex = adapter.getSelectedIndex();
						picked = items.get(selectedIndex);
					}
					pickListener.onPick(picked, adapter.getSelectedIndex());
				}
				// When items is null, selectedIndex is not refreshed, so the highlight returns to
				// the last tapped row or 0.
				if (adapter != null) {
					adapter.setSelectedIndex(selectedIndex);
				}
				StringPickerPopup.this.dismiss();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("ItemPickerDialog", "onItemClick>>" + position);
				adapter.setSelectedIndex(position);
				selectedIndex = position;
			}
		});
	}

	/**
	 * 设置对话框的标题
	 */
	public void setTitle(int res) {
		titleView.setText(res);
	}

	/**
	 * 设置字符串列表
	 */
	public void setItems(List<String> items) {
		this.items = items;
		if (this.items != null) {
			Log.i("ItemPickerDialog", "list size>>" + items.size());
		}
		// Setting new items keeps the current highlight index; call selectItem to choose a
		// different starting row.
		adapter.setItems(this.items);
	}

	/**
	 * 设置用户选中后的回调接口
	 */
	public void setOnPickListener(OnStringPickListener listener) {
		// Without a listener Done still restores the highlight and dismisses.
		this.pickListener = listener;
	}

}
