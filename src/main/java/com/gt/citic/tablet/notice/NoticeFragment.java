/*
 * Shows one notice record, passed as the "extra_notice_customers" argument, in a notice cell: the
 * cell's title comes from the record's name and the whole record is handed to the cell. On a
 * language change the same two calls repeat so the cell is filled again, and onDestroyView drops
 * both references.
 */
package com.gt.citic.tablet.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.pojo.db.InformationVO;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.item.TabletItemNoticeCell;

/**
 * 通知客户资料
 */

public class NoticeFragment extends BaseTabletFragment {
	
	private InformationVO notice;
	private TabletItemNoticeCell noticeCell;	
	
	
	//creates the page view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.tablet_page_notice, null);	
		
		if(getArguments() != null) {
			// This key must match the one NoticeListFragment uses when it builds the arguments.
			notice = (InformationVO) getArguments().getSerializable("extra_notice_customers");
		}

		noticeCell = (TabletItemNoticeCell) view.findViewById(R.id.tablet_page_notice_mTabletItemNoticeCell);
		noticeCell.setTitle(notice.getName());
		noticeCell.setupDatas(notice);
		
		return view;
	}

	
	@Override
	protected void onTransition(AppConfig.Language from, AppConfig.Language to) {
		// These are the same calls as in onCreateView, run again so the cell is refilled after a
		// language switch.
		noticeCell.setTitle(notice.getName());
		noticeCell.setupDatas(notice);
	}
	
	
	//releases the view and data references
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		notice = null;
		noticeCell = null;
	}

}
