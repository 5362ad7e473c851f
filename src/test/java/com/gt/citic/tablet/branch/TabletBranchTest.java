/*
 * Drives the tablet branch page opened from the side menu of TabletMainActivity.
 * openBranchesWithoutLocation turns off both location providers and opens the section. It then
 * waits for the three region groups and for Central's details, which gives every test the same
 * starting point. askForMap hands back a holder that the map callback fills later. tapMarker
 * centres the camera on a point, taps just above it and reports whether the named branch's details
 * show, so it also serves as a waitUntil condition until the markers are placed. The race test
 * holds the DbReader class monitor and uses loadWaiting to see a background load blocked on it.
 */
package com.gt.citic.tablet.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.tablet.TabletTestBase;
import com.gt.citic.tablet.activity.TabletMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The branch map from the side menu. */
public class TabletBranchTest extends TabletTestBase {

	@Test
	public void atmFilterListsBranchesWithAtmAndMarkerTapShowsBranch() throws Exception {
		TabletMainActivity shell = startShell();
		BranchFragment branches = openBranchesWithoutLocation(shell);
		View page = branches.getView();
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.tablet_page_branch_addressEListV);
		TextView name = (TextView) page.findViewById(R.id.tablet_page_branch_nameTxt);
		idleFor(1000);
		SupportMapFragment mapFragment = (SupportMapFragment) branches.getChildFragmentManager().findFragmentByTag("GOOGLE");
		GoogleMap[] map = askForMap(mapFragment);
		LatLng mongKok = new LatLng(22.3193, 114.1694);
		LatLng tsuenWan = new LatLng(22.3713, 114.1139);
		// Repeated until the tap shows Mong Kok, which also needs the map ready and its markers
		// placed.
		waitUntil(() -> tapMarker(map[0], mapFragment, mongKok, name, "Mong Kok Branch"));

		click(page.findViewById(R.id.tablet_page_branch_atmImgV));
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		// With the ATM filter the groups hold 2, 1 and 2 branches; Kowloon's single row is Tsim
		// Sha Tsui.
		waitUntil(() -> rows.getGroupCount() == 3 && rows.getChildrenCount(1) == 1);
		assertEquals(2, rows.getChildrenCount(0));
		assertEquals(2, rows.getChildrenCount(2));
		assertEquals("Tsim Sha Tsui Branch", rows.getChild(1, 0));
		// Filtering keeps the current selection, which is Central, as the page shows it.
		assertEquals("Central Branch", name.getText().toString());
		// Mong Kok has no ATM, so after filtering its marker no longer answers a tap, while Tsuen
		// Wan's still does.
		assertFalse(tapMarker(map[0], mapFragment, mongKok, name, "Mong Kok Branch"));
		assertTrue(tapMarker(map[0], mapFragment, tsuenWan, name, "Tsuen Wan Branch"));

		// Both providers are off, so the nearby toggle shows the alert with the string
		// tablet_localization_manager_not.
		click(page.findViewById(R.id.tablet_page_branch_nearbyTxt));
		assertEquals(shell.getString(R.string.tablet_localization_manager_not),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void secondFilterTapWhileFirstLoadRunsListsOnlyItsBranches() throws Exception {
		TabletMainActivity shell = startShell();
		View page = openBranchesWithoutLocation(shell).getView();
		ExpandableListAdapter rows = ((ExpandableListView) page.findViewById(R.id.tablet_page_branch_addressEListV)).getExpandableListAdapter();
		// the database reader is held, so the ATM load is still running when the safe box is tapped
		synchronized (DbReader.class) {
			click(page.findViewById(R.id.tablet_page_branch_atmImgV));
			// Makes sure the ATM load really is waiting on the monitor before the safe box is
			// tapped; otherwise the test would not create the race.
			waitUntil(() -> loadWaiting());
			click(page.findViewById(R.id.tablet_page_branch_lockImgV));
		}
		// branches with both an ATM and a safe box: one in each region
		waitUntil(() -> rows.getChildrenCount(0) == 1);
		// Three groups with one branch each.
		assertEquals(3, rows.getGroupCount());
		assertEquals(1, rows.getChildrenCount(1));
		assertEquals(1, rows.getChildrenCount(2));
	}

	@Test
	public void nearbyTapWithLocationOffKeepsBranchMarkers() throws Exception {
		TabletMainActivity shell = startShell();
		BranchFragment branches = openBranchesWithoutLocation(shell);
		View page = branches.getView();
		TextView name = (TextView) page.findViewById(R.id.tablet_page_branch_nameTxt);
		idleFor(1000);
		SupportMapFragment mapFragment = (SupportMapFragment) branches.getChildFragmentManager().findFragmentByTag("GOOGLE");
		GoogleMap[] map = askForMap(mapFragment);
		// Waits until the map is ready and the Tsuen Wan marker answers, before the toggle is
		// pressed.
		waitUntil(() -> tapMarker(map[0], mapFragment, new LatLng(22.3713, 114.1139), name, "Tsuen Wan Branch"));

		// location is off: the toggle only shows its alert
		click(page.findViewById(R.id.tablet_page_branch_nearbyTxt));
		// A marker other than the last one tapped still answers after the toggle, so the toggle
		// left the markers in place.
		assertTrue(tapMarker(map[0], mapFragment, new LatLng(22.3193, 114.1694), name, "Mong Kok Branch"));
	}

	@Test
	public void fixArrivingAfterLeavingAResumedPageIsIgnored() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Builds its own controller instead of using startShell, so the test can pause and resume
		// the activity.
		ActivityController<TabletMainActivity> controller = Robolectric.buildActivity(TabletMainActivity.class).setup();
		idleFor(500);
		openSection(controller.get(), R.id.TabletItemSideMenu_networkCell);
		// the screen goes off and on before the first fix, then the user opens another section
		controller.pause().resume();
		openSection(controller.get(), R.id.TabletItemSideMenu_noticeCell);

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.3000);
		here.setLongitude(114.1700);
		here.setTime(System.currentTimeMillis());
		// The fix arrives only after the branch section was left for the notice section.
		shadowOf(locations).simulateLocation(here);
		idleFor(100);
		// The late fix must not bring the branch page back into the fragment manager.
		assertEquals(null, find(controller.get().getSupportFragmentManager(), BranchFragment.class));
	}

	/** Opens the branch page with no location provider, so it lists the branches by region, and waits for the list. */
	private BranchFragment openBranchesWithoutLocation(TabletMainActivity shell) throws Exception {
		LocationManager location = (LocationManager) shell.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are disabled, so the page cannot get a fix and lists the branches by
		// region.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		openSection(shell, R.id.TabletItemSideMenu_networkCell);
		BranchFragment branches = find(shell.getSupportFragmentManager(), BranchFragment.class);
		ExpandableListView list = (ExpandableListView) branches.getView().findViewById(R.id.tablet_page_branch_addressEListV);
		waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);
		TextView name = (TextView) branches.getView().findViewById(R.id.tablet_page_branch_nameTxt);
		// Central's name marks the end of the first load; callers rely on it as the selection
		// before any tap.
		waitUntil(() -> "Central Branch".equals(name.getText().toString()));
		return branches;
	}

	/** Asks the map fragment for its map, as the page does; the holder is filled once the map is ready. */
	private static GoogleMap[] askForMap(SupportMapFragment mapFragment) {
		GoogleMap[] map = new GoogleMap[1];
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map[0] = googleMap;
			}
		});
		return map;
	}

	/** Whether a background load waits for the database reader. */
	private static boolean loadWaiting() {
		// Only pool threads whose names start with "AsyncTask" are checked. BLOCKED means the
		// thread is waiting for a monitor, so any such blocked thread counts, not just the branch
		// load.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("AsyncTask") && t.getState() == Thread.State.BLOCKED) {
				return true;
			}
		}
		return false;
	}

	/** Centres the map on the point and taps there (a marker hangs above its point); true when the branch's details show. */
	private boolean tapMarker(GoogleMap map, SupportMapFragment mapFragment, LatLng point, TextView name, String branch) {
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
		View view = mapFragment.getView();
		// The point of the centred marker is at the view's centre; 4 px up falls inside its icon
		// area.
		tap(view, new Point(view.getWidth() / 2, view.getHeight() / 2 - 4));
		// False when the tap missed or the branch has no marker, because the name then keeps its
		// previous value.
		return branch.equals(name.getText().toString());
	}

	private void tap(View view, Point at) {
		long now = SystemClock.uptimeMillis();
		// Same position, 50 ms apart and within the touch slop, so the map view reports a tap on
		// ACTION_UP.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
		// Lets the changes posted by the tap run before the caller reads the name.
		idleFor(100);
	}
}
