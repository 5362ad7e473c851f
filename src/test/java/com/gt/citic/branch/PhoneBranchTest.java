/*
 * Drives the phone branch finder from the home screen. openBranches clicks the contact menu and
 * its branch network item, then waits until PageManager shows a resumed BranchFragment whose Hong
 * Kong list has two rows. Tests read which branch rows are visible, press filters, and feed the
 * shadow LocationManager a permission, a provider and fixes. Some tests click a region row to open
 * the detail map fragment. tapTsimShaTsuiMarker reaches that page's SupportMapFragment by tag,
 * waits for its background load through reflection and taps a marker. The backgrounding tests
 * drive homeController from PhoneTestBase through pause, stop, restart, start and resume.
 */
package com.gt.citic.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.activity.TabActivity;
import com.gt.citic.branch.map.BranchFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import lib.gt.page.PageManager;

/** The branch finder from the home contact menu: region lists, filters, nearby order and the map. */
public class PhoneBranchTest extends PhoneTestBase {

	/**
	 * Needs an activity from startHome. Child 0 of the menu layout opens it and child 2 is the
	 * branch network entry, so this depends on the order of the menu's children.
	 */
	private View openBranches(TabActivity activity) throws Exception {
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.page_home_contact_us_btn);
		click(menu.getChildAt(0)); // opens the menu
		click(menu.getChildAt(2)); // item 1: branch network
		// PageManager is a singleton; waiting for isResumed ensures getView below returns the page
		// and not null.
		waitUntil(() -> PageManager.getInstance().getCurrentFragment() instanceof BranchFragment
				&& PageManager.getInstance().getCurrentFragment().isResumed());
		final View page = PageManager.getInstance().getCurrentFragment().getView();
		// The region rows are filled after the fragment resumes. Two rows in the Hong Kong list
		// marks the list as filled, and the null check covers the moment before the layout holds
		// that id.
		waitUntil(() -> page.findViewById(R.id.PageBranchNetWork_filterHKLayout) != null
				&& ((ViewGroup) page.findViewById(R.id.PageBranchNetWork_filterHKLayout)).getChildCount() == 2);
		return page;
	}

	private static String name(View row) {
		return ((TextView) row.findViewById(R.id.ItemBranchDistrict_nameTV)).getText().toString();
	}

	/**
	 * Filtered rows stay as children with another visibility, so the names are taken only from
	 * visible rows, in child order.
	 */
	private static List<String> shown(LinearLayout rows) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
				names.add(name(rows.getChildAt(i)));
			}
		}
		return names;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void atmFilterHidesBranchesWithoutAnAtm() throws Exception {
		View page = openBranches(startHome());
		LinearLayout kowloon = (LinearLayout) page.findViewById(R.id.PageBranchNetWork_filterKWLayout);
		// Before filtering, Kowloon shows both branches. The ATM filter hides only Mong Kok while
		// Hong Kong keeps two rows, which shows the filter works per branch.
		assertEquals("[Tsim Sha Tsui Branch, Mong Kok Branch]", shown(kowloon).toString());
		click(page.findViewById(R.id.PageBranchNetWork_filterATM));
		assertEquals("[Tsim Sha Tsui Branch]", shown(kowloon).toString());
		assertEquals(2, shown((LinearLayout) page.findViewById(R.id.PageBranchNetWork_filterHKLayout)).size());
	}

	@Test
	public void nearbyListsBranchesByDistanceFromTheDevice() throws Exception {
		// Permission, provider and last known location are all set before startHome, so the page
		// can use the location as soon as it opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.3000); // Kowloon, near Tsim Sha Tsui
		here.setLongitude(114.1700);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		View page = openBranches(startHome());
		final LinearLayout nearby = (LinearLayout) page.findViewById(R.id.PageBranchNetWork_nearListLayout);
		// Six rows, one for each branch in the data, mean the nearby list has been built.
		waitUntil(() -> nearby.getChildCount() == 6);
		shadowOf(locations).simulateLocation(here); // the live fix ends the wait for one
		assertEquals(View.VISIBLE, page.findViewById(R.id.PageBranchNetWork_nearListScrollView).getVisibility());
		// The expected order follows distance from 22.3000, 114.1700, nearest first: the two
		// Kowloon branches, then Hong Kong island, then the New Territories.
		assertEquals("[Tsim Sha Tsui Branch, Mong Kok Branch, Central Branch, Causeway Bay Branch, Sha Tin Branch, Tsuen Wan Branch]",
				shown(nearby).toString());
	}

	@Test
	public void nearbyListTakenBeforeTheFixIsReorderedWhenItArrives() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		View page = openBranches(startHome());
		// No fix has been given yet, so the six rows are built without a position. The same
		// LinearLayout must later be reordered in place, which is why the nearby reference stays
		// valid.
		click(page.findViewById(R.id.PageBranchNetWork_filterNearBy)); // no fix yet
		final LinearLayout nearby = (LinearLayout) page.findViewById(R.id.PageBranchNetWork_nearListLayout);
		assertEquals(6, nearby.getChildCount());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.3000); // Kowloon, near Tsim Sha Tsui
		here.setLongitude(114.1700);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		// Lets the callback for the simulated fix run on the main looper before the order is read.
		idleFor(100);
		assertEquals("[Tsim Sha Tsui Branch, Mong Kok Branch, Central Branch, Causeway Bay Branch, Sha Tin Branch, Tsuen Wan Branch]",
				shown(nearby).toString());
	}

	@Test
	public void branchOpensTheMapWithTheOtherBranchesAsMarkers() throws Exception {
		View page = openBranches(startHome());
		// The first Hong Kong row is Central.
		click(((ViewGroup) page.findViewById(R.id.PageBranchNetWork_filterHKLayout)).getChildAt(0)); // Central
		idleFor(1000);
		BranchFragment branches = (BranchFragment) PageManager.getInstance().getCurrentFragment();
		// getDetailFragment is the map page opened by the click; its title is filled after it
		// opens, hence the wait.
		final View map = branches.getDetailFragment().getView();
		waitUntil(() -> "Central Branch".equals(text(map, R.id.PageBranchAtmMap_branchTitle)));
		assertEquals("18 Example Street, Central", text(map, R.id.PageBranchAtmMap_branchDescription));
		assertEquals("2100 0001", text(map, R.id.PageBranchAtmMap_branchPhoneValue));
		assertEquals("2100 9001", text(map, R.id.PageBranchAtmMap_branchFaxValue));

		tapTsimShaTsuiMarker(branches);
		assertEquals("Tsim Sha Tsui Branch", text(map, R.id.PageBranchAtmMap_branchTitle));
		assertEquals("2100 0003", text(map, R.id.PageBranchAtmMap_branchPhoneValue));
	}

	/** Taps the Tsim Sha Tsui marker on the open map page once the markers are placed. */
	private void tapTsimShaTsuiMarker(final BranchFragment branches) throws Exception {
		// The map page adds its SupportMapFragment to its child fragment manager under the tag
		// "GOOGLE".
		final SupportMapFragment mapFragment = (SupportMapFragment) branches.getDetailFragment().getChildFragmentManager().findFragmentByTag("GOOGLE");
		// A one-element array lets the anonymous callback store the map into a final local.
		final GoogleMap[] googleMap = new GoogleMap[1];
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap m) {
				googleMap[0] = m;
			}
		});
		// the markers come from a background load of the branches
		final Field load = branches.getDetailFragment().getClass().getDeclaredField("loadTask");
		load.setAccessible(true);
		waitUntil(() -> ((AsyncTask<?, ?, ?>) load.get(branches.getDetailFragment())).getStatus() == AsyncTask.Status.FINISHED);
		// Lets the work that the finished load posts to the main looper run, along with the
		// map-ready callback; googleMap[0] stays null until that callback has run.
		idleFor(1000);
		// the Tsim Sha Tsui marker at the view's centre; markers hang above their point
		googleMap[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.2975, 114.1722), 15));
		View area = mapFragment.getView();
		float x = area.getWidth() / 2f;
		// The map's hit test counts a marker from its point up to its icon height above it, plus a
		// slop, so 4 px above the centred point lands on the icon.
		float y = area.getHeight() / 2f - 4;
		long now = SystemClock.uptimeMillis();
		area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(100);
	}

	@Test
	public void phoneRowDialsTheBranchPickedOnTheMap() throws Exception {
		TabActivity activity = startHome();
		View page = openBranches(activity);
		click(((ViewGroup) page.findViewById(R.id.PageBranchNetWork_filterHKLayout)).getChildAt(0)); // Central
		idleFor(1000);
		BranchFragment branches = (BranchFragment) PageManager.getInstance().getCurrentFragment();
		tapTsimShaTsuiMarker(branches);
		// After the marker tap the phone row belongs to Tsim Sha Tsui, so the dial goes to
		// "tel:21000003" and not to Central.
		click(branches.getDetailFragment().getView().findViewById(R.id.PageBranchAtmMap_branchPhoneLayout));
		assertEquals("tel:21000003", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void mapOpensWhenLocationIsNotGranted() throws Exception {
		// With both location permissions denied, GoogleMap.setMyLocationEnabled(true) throws
		// SecurityException; the test checks that the page still shows the map and Central.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		View page = openBranches(startHome());
		click(((ViewGroup) page.findViewById(R.id.PageBranchNetWork_filterHKLayout)).getChildAt(0)); // Central
		idleFor(1000);
		View map = ((BranchFragment) PageManager.getInstance().getCurrentFragment()).getDetailFragment().getView();
		assertEquals(View.VISIBLE, map.findViewById(R.id.PageBranchAtmMap_mapView).getVisibility());
		assertEquals("Central Branch", text(map, R.id.PageBranchAtmMap_branchTitle));
	}

	@Test
	public void backFromTheMapJustBeforeTheAppGoesToTheBackground() throws Exception {
		View page = openBranches(startHome());
		click(((ViewGroup) page.findViewById(R.id.PageBranchNetWork_filterHKLayout)).getChildAt(0)); // Central
		idleFor(1000);
		// Back is sent straight to the activity just before pause and stop, so closing the map
		// page overlaps with going to the background. After return, the detail fragment must be
		// null.
		homeController.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		homeController.pause().stop();
		idleFor(1000);
		homeController.restart().start().resume();
		idleFor(1000);
		assertNull(((BranchFragment) PageManager.getInstance().getCurrentFragment()).getDetailFragment());
	}

	@Test
	public void mapShowsWhenTheAppWentToTheBackgroundWhileItOpened() throws Exception {
		View page = openBranches(startHome());
		click(((ViewGroup) page.findViewById(R.id.PageBranchNetWork_filterHKLayout)).getChildAt(0)); // Central
		// Stopping right after the click, with no idle, leaves the map page's opening pending
		// while the app is in the background; after resume, its map view must be visible.
		homeController.pause().stop();
		idleFor(1000);
		homeController.restart().start().resume();
		idleFor(1000);
		View map = ((BranchFragment) PageManager.getInstance().getCurrentFragment()).getDetailFragment().getView();
		assertEquals(View.VISIBLE, map.findViewById(R.id.PageBranchAtmMap_mapView).getVisibility());
	}
}
