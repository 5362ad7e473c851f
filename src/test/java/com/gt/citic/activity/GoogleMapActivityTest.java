/*
 * Opens GoogleMapActivity from an intent that carries the district DbReader returns for a branch
 * code, then waits until the map holds the item overlay of the OverlayManager singleton with six
 * items. The tests then check the branch rows under the map, a marker tap and its dial intent, the
 * end of location updates on destroy, and a second opening. The controller field is shared between
 * the tests and closeMap. openMap sets it, closeMap destroys it after each test, and a test that
 * destroys it itself must null it or replace it.
 */
package com.gt.citic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.gt.citic.PhoneTestBase;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lib.gt.map.OverlayManager;

/** The branch map on the first maps library: the branch of the intent, the markers, the phone row and closing. */
public class GoogleMapActivityTest extends PhoneTestBase {

	/**
	 * Holds the last map that openMap started; null when a test has already destroyed it and
	 * nothing was opened after.
	 */
	private ActivityController<GoogleMapActivity> controller;

	@After
	public void closeMap() {
		if (controller != null) {
			controller.destroy();
		}
	}

	/** Opens the map on the branch with the code and waits until the branches are markers on it. */
	private GoogleMapActivity openMap(String code) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleMapActivity.class);
		// The extra carries the district record from DbReader, not the code string, so the code
		// must exist in the database.
		intent.putExtra("EXTRA_BRANCH_NETWORK_DISTRICT", DbReader.getInstance().getDistrictByCode(code));
		controller = Robolectric.buildActivity(GoogleMapActivity.class, intent).setup();
		final MapView map = map(controller.get());
		// Waits for both conditions: the overlay being on this MapView and the overlay holding six
		// items, so no test reads the map while the markers are still loading.
		waitUntil(() -> map.getOverlays().contains(OverlayManager.getInstance().getItemOverlay())
				&& OverlayManager.getInstance().getItemOverlay().size() == 6);
		return controller.get();
	}

	private static MapView map(GoogleMapActivity activity) {
		// The MapView is the first child of the layout with this id, not the layout itself.
		return (MapView) ((ViewGroup) activity.findViewById(R.id.PageBranchAtmMap_mapView)).getChildAt(0);
	}

	private static String text(GoogleMapActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void branchOfTheIntentIsShownUnderTheMapOfMarkers() throws Exception {
		// Code "002" is Causeway Bay; the rows and the three icons below come from that record
		// (ATM shown, the other two hidden).
		GoogleMapActivity activity = openMap("002");
		MapView map = map(activity);
		assertTrue(map.isShown());
		assertTrue(map.getWidth() > 0 && map.getHeight() > 0);
		assertEquals("Causeway Bay Branch", text(activity, R.id.PageBranchAtmMap_branchTitle));
		assertEquals("28 Sample Road, Causeway Bay", text(activity, R.id.PageBranchAtmMap_branchDescription));
		assertEquals("2100 0002", text(activity, R.id.PageBranchAtmMap_branchPhoneValue));
		assertEquals("2100 9002", text(activity, R.id.PageBranchAtmMap_branchFaxValue));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.PageBranchAtmMap_citiFirstIcon).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.PageBranchAtmMap_atmIcon).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.PageBranchAtmMap_safeBoxIcon).getVisibility());
	}

	@Test
	public void tappedMarkerIsShownAndItsPhoneDialled() throws Exception {
		GoogleMapActivity activity = openMap("001");
		// the Tsim Sha Tsui marker at the map's centre
		MapView map = map(activity);
		// GeoPoint takes millionths of a degree, so this is 22.2975, 114.1722, the point the Tsim
		// Sha Tsui marker is centred on in the other branch tests.
		map.getController().animateTo(new GeoPoint(22297500, 114172200));
		float x = map.getWidth() / 2f;
		float y = map.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, make a tap rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(100);
		assertEquals("Tsim Sha Tsui Branch", text(activity, R.id.PageBranchAtmMap_branchTitle));
		assertEquals("2100 0003", text(activity, R.id.PageBranchAtmMap_branchPhoneValue));

		click(activity.findViewById(R.id.PageBranchAtmMap_branchPhoneLayout));
		// The row shows "2100 0003" while the dial intent carries "tel:21000003", without the
		// space.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:21000003", dial.getDataString());
	}

	@Test
	public void closingTheMapEndsTheLocationUpdates() throws Exception {
		// Permission and an enabled GPS provider are set before opening, so the activity can
		// register; the assertFalse proves registration happened, so the later empty check is not
		// trivially true.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		openMap("001");
		assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
		controller.destroy();
		// Set to null so closeMap does not destroy the activity a second time.
		controller = null;
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void reopenedMapGetsTheMarkers() throws Exception {
		openMap("001");
		// The second openMap replaces controller, so closeMap destroys only the second map; its
		// wait already needs the overlay on the new MapView.
		controller.destroy();
		MapView map = map(openMap("003"));
		assertTrue(map.getOverlays().contains(OverlayManager.getInstance().getItemOverlay()));
	}
}
