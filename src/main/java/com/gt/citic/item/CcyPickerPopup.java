/*
 * Half-screen popup that lists currencies and reports the one chosen when Done is tapped. The
 * constructor builds the layout and adapter, then callers set the title and list before showing
 * it. Tapping a row only moves the adapter's highlight; Done maps the adapter's selected index
 * into ccyList, passes the result to the listener, resets the highlight to selectedIndex and
 * dismisses. In multiSelect mode selectedIndex follows the last tapped row, so reopening shows
 * that row; otherwise it becomes -1 after a tap.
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
import com.gt.citic.adapter.CcyListAdapter;
import com.gt.citic.pojo.db.CcyVO;
import com.gt.citic.util.ScreenUtils;

import java.util.List;

import lib.gt.view.OhTextView;

/**
 * 货币选择对话框
 * 
 * <p>
 * 使用方法：
 * 
 * <li>弹出之前，必须要调用setTitle(int)和setCcyList(List<CcyVO>)来设置标题和货币列表</li>
 * <li>如果需要知道用户选择了哪一个货币，调用setOnCcyPickListener来注册事件监听器</li>
 * 
 * 
 */
public class CcyPickerPopup extends PopupWindow {

	// ===== 属性 =========================================================

	/** 货币列表和其对应Adapter */
	private List<CcyVO> ccyList;
	private CcyListAdapter adapter;

	private Context context;
	/** 是否在单击“完成”后保留选中位置 */
	private boolean multiSelect;
	private Point screenSize;
	private OnCcyPickListener pickListener;
	/**
	 * Index the adapter is reset to after Done; it starts at 0, is set to 0 by setCcyList in
	 * multiSelect mode, then follows the tapped row in multiSelect mode and becomes -1 otherwise.
	 */
	private int selectedIndex;

	private OhTextView doneButton;
	private ListView listView;
	private OhTextView titleView;

	// ======= 子类和接口 ======================================================================================

	public interface OnCcyPickListener {
		/**
		 * 当用户单击了“完成”按钮
		 * 
		 * @param ccy 当前被选中的货币
		 */
		public void onPick(CcyVO ccy);
	}

	// ======= 方法 ======================================================================================

	public CcyPickerPopup(Context context) {
		super(context);
		this.context = context;
		initPopup();
		initListeners();
	}

	/**
	 * 设置是否保留选中位置，并选中第一个
	 */
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
		// Only the adapter highlight moves to 0 here, not selectedIndex; call this before
		// setCcyList so that setCcyList also selects the first entry.
		adapter.setSelectedIndex(0);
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
		// Half the screen height, e.g. a screen 1920 pixels tall gives a 960-pixel popup.
		setHeight((int) (screenSize.y * 0.5f));

		// #3 构造ListView适配器
		adapter = new CcyListAdapter(context);
		listView.setAdapter(adapter);

		// #4 注册按键监听器
		root.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						CcyPickerPopup.this.dismiss();
					}
				}
				// Returning false leaves the key event unconsumed after dismissing.
				return false;
			}
		});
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
					CcyVO ccy = null;
					// An index outside the list is skipped. With a null list, onPick receives null.
					if (ccyList != null && adapter.getSelectedIndex() >= 0 && adapter.getSelectedIndex() < ccyList.size()) {
						ccy = ccyList.get(adapter.getSelectedIndex());
					}
					pickListener.onPick(ccy);
				}
				// For example, after tapping row 3 in multiSelect mode the adapter is reset to 3;
				// without multiSelect it is reset to -1.
				if (adapter != null) {
					adapter.setSelectedIndex(selectedIndex);
				}
				CcyPickerPopup.this.dismiss();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("ItemPickerDialog", "onItemClick>>" + position);
				adapter.setSelectedIndex(position);
				if (multiSelect) {
					selectedIndex = position;
				} else {
					selectedIndex = -1;
				}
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
	 * 设置货币列表
	 */
	public void setCcyList(List<CcyVO> ccyList) {
		this.ccyList = ccyList;
		if (this.ccyList != null) {
			Log.i("ItemPickerDialog", "list size>>" + ccyList.size());
		}
		// Outside multiSelect mode, replacing the list touches neither selectedIndex nor the
		// adapter's highlight, so an earlier highlight index carries over.
		adapter.setItems(this.ccyList);

		// 保留选中位置时，默认选中第一个
		if (multiSelect) {
			selectedIndex = 0;
			adapter.setSelectedIndex(selectedIndex);
		}
	}

	/**
	 * 设置用户选中后的回调接口
	 */
	public void setOnCcyPickListener(OnCcyPickListener listener) {
		// With a null listener, Done only resets the highlight and dismisses.
		this.pickListener = listener;
	}

}
