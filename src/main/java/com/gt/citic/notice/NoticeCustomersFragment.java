/*
 * Lists the notices returned by DbReader.getInformations and opens a detail page for the tapped
 * one. Each onPageShown rereads the list, resets icon and title, and hands the list to the
 * adapter, which is created on the first showing only. The click listener reads from the
 * fragment's own list, the same list given to the adapter, so row positions match. The chosen
 * notice is passed under "extra_notice_customers", the key NoticeCustomersDetailFragment reads.
 */
package com.gt.citic.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.NoticeListItemView;
import com.gt.citic.pojo.db.InformationVO;
import com.gt.citic.util.CiticUtil;
import com.gt.citic.util.ScreenUtils;

import java.util.Hashtable;
import java.util.List;

import lib.gt.page.PageRecord;

public class NoticeCustomersFragment extends BaseTabFragment {

	private ListView listView;
	private NoticeAdapter adapter;
	private List<InformationVO> notices;


	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The page record may be null, in which case no animations are set on it.
		if (getPageRecord() != null) {

			getPageRecord().setStackPosition(R.anim.left_in);
			getPageRecord().setFlags(R.anim.right_out);
		}
		return inflater.inflate(R.layout.page_notice_customers, container, false);
	}

	@Override
	protected void onContentAttached() {
		listView = (ListView) findViewById(R.id.page_notice_customers_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A fresh page record is built on each tap, carrying the tapped notice and the
				// slide animations.
				PageRecord pageRecord = new PageRecord();
				pageRecord.setFragmentClass(NoticeCustomersDetailFragment.class);
				Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
				// The key must match the one the detail fragment reads, or the detail page shows
				// nothing.
				hashtable.put("extra_notice_customers", notices.get(position));
				pageRecord.setArguments(hashtable);

				pageRecord.setAnimationStyle(R.anim.right_in);
				pageRecord.setDefaultTransition(R.anim.left_out);
				 
				// The detail page replaces this one rather than being stacked above it.
				getTabActivity().getContentFragment().replaceCurrentPage(pageRecord);
			}
		});
	}

	@Override
	public void onPageShown() {
		super.onPageShown();
		
		loadNotices();
	}

	private void loadNotices() {
		super.setIcon(R.drawable.icon_i);
		super.setTitleRes(R.string.title_notice2customers);
		
		// Reread on every showing, so changes in the database appear the next time the page is
		// shown.
		notices = DbReader.getInstance().getInformations();

		// The adapter is created and attached once; later showings only swap its list.
		if (adapter == null) {
			adapter = new NoticeAdapter(getActivity());
			listView.setAdapter(adapter);
		}

		adapter.setNotices(notices);
	}

	private class NoticeAdapter extends BaseAdapter {

		private List<InformationVO> notices;

		private Context context;


		public NoticeAdapter (Context context) {
			this.context = context;
		}

		/**
		 * Invalidating makes the list view rebuild all rows from the new list.
		 */
		public void setNotices(List<InformationVO> notices) {
			this.notices = notices;
			this.notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return notices != null ? notices.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Items are not served through the adapter; the click listener takes them from the
			// fragment's list.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoticeListItemView view = null ;

			// Recycled rows are cast back, which holds because this adapter creates only
			// NoticeListItemView rows.
			if (convertView == null) {
				view = new NoticeListItemView(context);

			} else {
				view = (NoticeListItemView) convertView;

			}

			InformationVO vo = notices.get(position);
			// A null or empty name shows as an empty title.
			String name = ScreenUtils.isEmpty(vo.getName()) ? "" : vo.getName();

			view.setTitle(CiticUtil.toSpannedHtml(name).toString());

			return view;
		}
	}
	
	
	@Override
	protected void onStateChanged(AppConfig.Language prevLanguage, AppConfig.Language currentLanguage) {
		
	}

}
