package com.gt.citic.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.pojo.db.ContactUsVO;
import com.gt.citic.pojo.db.DistrictVO;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.activity.WebActivity;
import com.gt.citic.tablet.base.DetailedListFragment;
import com.gt.citic.tablet.branch.BranchFragment;
import com.gt.citic.tablet.contactus.ContactUsFragment;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.tablet.mortgage.detail.MortgageDetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The branch map, the contact page and the apply/enquiry popups of the details. */
public class TabletBranchContactTest extends TabletTestBase {

	@Test
	public void branchListFilteredToAtmsAndBranchMarker() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_networkCell);
		BranchFragment page = find(shell.getSupportFragmentManager(), BranchFragment.class);
		ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.tablet_page_branch_addressEListV);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.28);
		here.setLongitude(114.16);
		shadowOf((LocationManager) shell.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		waitUntil(() -> branchCount(list) > 0);

		click(page.getView().findViewById(R.id.tablet_page_branch_atmImgV));
		List<DistrictVO> atms = new ArrayList<DistrictVO>();
		for (DistrictVO branch : DbReader.getInstance().getDistricts()) {
			if ("1".equals(branch.getAtm())) {
				atms.add(branch);
			}
		}
		waitUntil(() -> branchCount(list) == atms.size());

		DistrictVO last = atms.get(atms.size() - 1);
		SupportMapFragment map = (SupportMapFragment) page.getChildFragmentManager().findFragmentByTag("GOOGLE");
		GoogleMap[] google = new GoogleMap[1];
		map.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				google[0] = googleMap;
			}
		});
		idleFor(100);
		Point spot = google[0].getProjection().toScreenLocation(
				new LatLng(Double.parseDouble(last.getLatitude()), Double.parseDouble(last.getLongitude())));
		long now = SystemClock.uptimeMillis();
		map.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, spot.x, spot.y, 0));
		map.getView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, spot.x, spot.y, 0));
		idleFor(100);
		assertEquals(last.getName(), ((TextView) page.getView().findViewById(R.id.tablet_page_branch_nameTxt)).getText().toString());
	}

	@Test
	public void contactRowsFromDatabase() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_contactUsCell);
		ListView rows = (ListView) find(shell.getSupportFragmentManager(), ContactUsFragment.class).getView()
				.findViewById(R.id.tablet_page_contact_us_contactLv);
		List<ContactUsVO> contacts = DbReader.getInstance().getContactUs();
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == contacts.size() + 1);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals(contacts.get(0).getTitle(),
				((TextView) first.findViewById(R.id.tablet_item_contact_us_list_cell_titleTxt)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.tablet_item_contact_us_list_cell_telTxt)).getText().toString()
				.contains(contacts.get(0).getTel()));
	}

	@Test
	public void eachApplyTypesActionFromADetail() throws Exception {
		TabletMainActivity shell = startShell();
		openSection(shell, R.id.TabletItemSideMenu_cardCell);
		pick(shell, 1);
		waitUntil(() -> "Travel Card".equals(text(shell.getSubFragment().getView(), R.id.tablet_item_message_cell_titleTxt)));
		View popup = apply(shell.getSubFragment().getView());
		assertTrue(text(popup, R.id.tablet_item_message_detailed_cell_inspectTelTxt).contains("2100 1000"));
		assertTrue(text(popup, R.id.tablet_item_message_detailed_cell_inspectMessageTxt).contains("61000000"));
		PopupUtils.dismissPopup();

		openSection(shell, R.id.TabletItemSideMenu_mortgageCell);
		waitUntil(() -> find(shell.getSupportFragmentManager(), MortgageDetailFragment.class) != null
				&& text(detail(shell), R.id.tablet_item_message_cell_titleTxt).length() > 0);
		click(apply(detail(shell)).findViewById(R.id.tablet_item_message_detailed_cell_inspectIconImgV));
		Intent web = shadowOf(shell).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://apps.finance-portal.example/mbapp/mortgage/appointment.html", web.getStringExtra("WEDVIEWURL_KEY"));
		assertEquals("WEDVIEWTYPE_CLOSE", web.getStringExtra("WEDVIEWTYPE_KEY"));
		PopupUtils.dismissPopup();

		pick(shell, 1);
		waitUntil(() -> "Prime Rate Mortgage".equals(text(detail(shell), R.id.tablet_item_message_cell_titleTxt)));
		click(apply(detail(shell)).findViewById(R.id.tablet_item_message_detailed_cell_inspectIconImgV));
		idleFor(300);
		assertTrue(find(shell.getSupportFragmentManager(), BranchFragment.class).getArguments().getString("noMune") != null);
	}

	private View apply(View detail) {
		click(detail.findViewById(R.id.tablet_item_message_cell_leftBtnTxt));
		return PopupUtils.popupWindow.getContentView();
	}

	private static View detail(TabletMainActivity shell) {
		return find(shell.getSupportFragmentManager(), MortgageDetailFragment.class).getView();
	}

	private void pick(TabletMainActivity shell, int position) throws Exception {
		waitUntil(() -> ((DetailedListFragment) shell.getSubFragment().topFragment()).getSelectionList().getAdapter() != null);
		((DetailedListFragment) shell.getSubFragment().topFragment()).getSelectionList().performItemClick(null, position, position);
		idleFor(500);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int branchCount(ExpandableListView list) {
		int count = 0;
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			count += list.getExpandableListAdapter().getChildrenCount(g);
		}
		return count;
	}
}
