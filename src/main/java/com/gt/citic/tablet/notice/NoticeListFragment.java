/*
 * Lists customer notices read from the local database and shows the selected notice in a
 * NoticeFragment in the content area. inflateContent creates the adapter and starts a background
 * load. The load's result sets the header and items, opens the first notice if there is one, and
 * attaches the adapter to the list. Both a row tap and that automatic first selection go through
 * slideIn, which marks the row and shows a new NoticeFragment under the "KEY_NOTICE_FRAGMENT"
 * flag. onDestroy cancels the load and drops references.
 */
package com.gt.citic.tablet.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.InformationVO;
import com.gt.citic.tablet.adapter.InformationAdapter;
import com.gt.citic.tablet.base.DetailedListFragment;

import java.util.List;

/**
 * 通知客户资料
 */
public class NoticeListFragment extends DetailedListFragment {	
	
	private CommonAsyncTask<Void, Void, Void> loadTask;
	
	private List<InformationVO> notices; 
	private InformationAdapter adapter;
	
	
	@Override
	protected void onItemSelected(int position) {
		// Position indexes notices directly, because the adapter was given that same list.
		slideIn(position);
	}

	@Override
	protected void inflateContent(LayoutInflater inflater, ViewGroup container, ViewGroup content) {
		// The adapter must exist before the load starts, since onResult and onTransition both use
		// it.
		adapter = new InformationAdapter(getActivity());
		
		loadNotices();
	}
	
	@Override
	protected void onTransition(AppConfig.Language from, AppConfig.Language to) {
		super.onTransition(from, to);
		
		// The header is read again from resources so it appears in the new language, and the list
		// is invalidated so it redraws.
		adapter.setHeader(getResources().getString(R.string.title_notice2customers));
		adapter.notifyDataSetInvalidated();
	}
	
	private void loadNotices() {
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {
			@Override
			protected Void runInBackground(Void v) {
				// This runs off the UI thread; notices is read in onResult only after this
				// finishes.
				notices = DbReader.getInstance().getInformations();

				return null;
			}
			
			@Override
			protected void onResult(Void v) {
				adapter.setHeader(getResources().getString(R.string.title_notice2customers));
				adapter.setItems(notices);
				// The first notice is shown at once when the list holds any.
				if(!notices.isEmpty()) {
					// This opens the content before the adapter is attached, and marks row 0 as
					// selected in the adapter.
					slideIn(0);
				}
				setListAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		};
		loadTask.execute();
	}
	
	private void slideIn(int position) {
		// The adapter is invalidated after the selection changes so the row's selected state is
		// redrawn.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetInvalidated();
		
		Bundle args = new Bundle();
		NoticeFragment f = new NoticeFragment();
		// A new NoticeFragment is created for each selection; the key must match the one
		// NoticeFragment reads.
		args.putSerializable("extra_notice_customers", notices.get(position));
		f.setArguments(args);
		showContentFlagged(f, "KEY_NOTICE_FRAGMENT");
	}
	
	
	//releases the view and data references
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		notices = null; 
		// A load still running is cancelled so it does not deliver to the released adapter.
		if(loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = null;
		adapter = null;
	}

}
