/*
 * Opens the customer notices from the header's info button, opens the third notice, and checks its
 * title and the page its WebView loads. waitForPage returns the current fragment only once it is
 * of the requested class and resumed, so the views read after it already exist.
 */
package com.gt.citic.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;

import org.junit.Test;

import lib.gt.page.PageManager;

/** Notices to customers from the header's info button. */
public class PhoneNoticeTest extends PhoneTestBase {

	private Object waitForPage(final Class<?> page) throws Exception {
		waitUntil(() -> page.isInstance(PageManager.getInstance().getCurrentFragment())
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		return PageManager.getInstance().getCurrentFragment();
	}

	@Test
	public void noticeOpensItsDetail() throws Exception {
		TabActivity activity = startHome();
		click(activity.findViewById(R.id.item_header_info));
		NoticeCustomersFragment list = (NoticeCustomersFragment) waitForPage(NoticeCustomersFragment.class);
		final ListView notices = (ListView) list.getView().findViewById(R.id.page_notice_customers_listView);
		// The adapter can be unset at first, hence the null check; three rows must be present
		// before position 2, the third row, is tapped.
		waitUntil(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 3);
		notices.performItemClick(null, 2, 0);
		NoticeCustomersDetailFragment detail = (NoticeCustomersDetailFragment) waitForPage(NoticeCustomersDetailFragment.class);
		assertEquals("System maintenance", ((TextView) detail.getView().findViewById(R.id.page_base_fragment_title)).getText().toString());
		WebView web = (WebView) detail.getView().findViewById(R.id.page_notice_customers_detail_webView);
		// The exact URL is compared, so the check confirms which notice page was loaded, not its
		// content.
		assertEquals("https://apps.finance-portal.example/mbapp/notices/notice_3_en.html", shadowOf(web).getLastLoadedUrl());
	}
}
