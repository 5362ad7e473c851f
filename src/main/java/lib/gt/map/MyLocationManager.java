/*
 * Shows the device's position on a map as a one-item overlay. init() builds the single instance
 * around a MapView, start() registers it with LocationManager for the best enabled fine-accuracy
 * provider, and each fix then flows through onLocationChanged into updateLocation, which moves the
 * overlay and redraws. stop() unregisters and drops the instance, and getInstance() throws until
 * init() is called again.
 */
package lib.gt.map;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public class MyLocationManager implements LocationListener {

	public static interface LocationCallback {
		void onLocationUpdated();
	}

	private static boolean initialized = false;
	private static MyLocationManager instance = null;
	
	private MapView mapView;
	private Context context;
	private MyLocationOverlay myLocationOverlay;
	private LocationManager locationManager;
	/**
	 * Last point shown on the map; null until the first update, and read by
	 * OverlayManager.zoomAndCenter through getLastGeoPoint().
	 */
	private GeoPoint lastGeoPoint;
	private LocationCallback listener;
	private int locationDrawableRes;
	private boolean centerOnFirstFix;
	/**
	 * True until the first fix arrives with a map view; that fix is centered only when
	 * centerOnFirstFix is set.
	 */
	private boolean firstFixPending;
	private boolean followLocation;
	
	protected MyLocationManager(MapView mapView, int locationDrawableRes) {
		this.mapView = mapView;
		this.locationDrawableRes = locationDrawableRes;
		this.centerOnFirstFix = true;
		this.firstFixPending = true;
		
		initialized = true;
		
		// Without a map view no LocationManager or overlay is made, so start() registers nothing
		// and updateLocation ignores every point.
		if(this.mapView != null){
			this.context = mapView.getContext();
	        this.locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
	        
	        this.myLocationOverlay = new MyLocationOverlay(this.context.getResources().getDrawable(this.locationDrawableRes));
			
		}
	}
	
	/**
	 * Only the first call (until stop()) takes effect; later mapView arguments are ignored.
	 */
	public static synchronized void init(final MapView mapView, final int locationDrawableRes){
		if(instance == null){
			instance = new MyLocationManager(mapView, locationDrawableRes);
		}
	}
	
	public static MyLocationManager getInstance(){
		if(instance == null){
			throw new NullPointerException("Please invoke init(mapView, myLocationDrawableRes) method before getInstance()!");
		}
		
		return instance;
	}
	
    public GeoPoint getLastGeoPoint() {
		return lastGeoPoint;
	}
    
	public GeoPoint getLastKnownPoint() {
		GeoPoint lastKnownPoint = null;
        // Returns null when no provider is enabled or the chosen provider has no cached fix.
        final String provider = getBestProvider();
        
        if(provider != null){
	        final Location location = locationManager.getLastKnownLocation(provider);
	        if(location != null){
	        	lastKnownPoint = toGeoPoint(location);
	        }else{
	        	MapLogger.warn("LocationManager", "lastKnowLocation is null");
	        }
        }
		
		return lastKnownPoint;
	}

	/**
	 * 프로바이더들 중 적절한 프로바이더를 선택한다.  각각의 프로바이더는 속도, 정확도, 비용등 여러 항목들을 체크한다. 여기서 필요한 것은 정확도이다.
	 * 
	 * @return
	 */
	public String getBestProvider() {
		final Criteria criteria = new Criteria();
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		
		// Passing true limits the choice to enabled providers, so null comes back when none is
		// enabled.
		final String provider = locationManager.getBestProvider(criteria, true/*must be enabled only*/);
		MapLogger.info("LocationManager", "getProvider >> " + provider);
		
		return provider;
	}

	public GeoPoint toGeoPoint(Location location){
		// The cast truncates toward zero, e.g. 12.5 degrees becomes 12500000 and -0.0000015
		// becomes -1 rather than -2.
		int lat = (int)(location.getLatitude() * 1E6);
		int lon = (int)(location.getLongitude() * 1E6);
		
		return new GeoPoint(lat, lon);
	}
	
	/**
	 * 지도에 현재위치를 반영한다.
	 * @param point
	 */
	public synchronized void updateLocation(GeoPoint point){
		if(point != null && mapView != null){
			MapLogger.info("LocationManager", "Updating my location.. " + point);

			this.lastGeoPoint = point;
			OverlayItem overlayItem = new OverlayItem(this.lastGeoPoint, null, null);

			// Removing before adding keeps one copy of the overlay in the list and puts it last,
			// so it draws above the others; postInvalidate lets this run off the UI thread.
			mapView.getOverlays().remove(myLocationOverlay);
			myLocationOverlay.setItem(overlayItem);
			mapView.getOverlays().add(myLocationOverlay);
			mapView.postInvalidate();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if(location != null){
			final int lat = (int)(location.getLatitude() * 1E6);
			final int lon = (int)(location.getLongitude() * 1E6);
			final GeoPoint point = new GeoPoint(lat, lon);
			updateLocation(point);
			
			// The first fix clears firstFixPending even when centering is off, so later fixes
			// recenter only when followLocation is set.
			if(firstFixPending && mapView != null){
				firstFixPending = false;
				if(centerOnFirstFix){
					mapView.getController().animateTo(point);
				}
			}else if(followLocation && mapView != null){
				mapView.getController().animateTo(point);
			}

			if(listener != null){
				listener.onLocationUpdated();
			}
		}else{
			MapLogger.warn("LocationManager", "Can not get current location.");
		}
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle bundle) {
		MapLogger.info("LocationManager", "onStatusChanged >> " + provider + " , status >> " + status);
	}

	@Override
	public void onProviderEnabled(String provider) {
		MapLogger.info("LocationManager", "onProviderEnabled >> " + provider);
	}

	@Override
	public void onProviderDisabled(String provider) {
		MapLogger.info("LocationManager", "onProviderDisabled >> " + provider);
	}

	/**
	 * LocationManager 에 위치 갱신 리스너로 등록하고 마지막으로 알려진 위치를 반영한다.
	 */
	private void requestUpdates() {
		if(this.locationManager != null){
			final String provider = getBestProvider();
	        
	        if(provider != null && !"".equals(provider.trim())){
		        // Zero minimum time and distance ask for every update the provider delivers; the
		        // last known point is then shown at once, and updateLocation ignores it when null.
		        this.locationManager.requestLocationUpdates(provider, /*min-time*/ 0, /*min-distance*/ 0, this);
		        updateLocation(getLastKnownPoint());
	        }
		}
	}

	public void setCenterOnFirstFix(boolean centerOnFirstFix) {
		this.centerOnFirstFix = centerOnFirstFix;
	}
	
	/**
	 * Does nothing before init() or after stop().
	 */
	public static void start() {
		if(instance != null){
			instance.requestUpdates();
		}
	}
	
	/**
	 * Ends the updates start() asked for and drops the instance, so it no longer holds the map view
	 * and the next init() binds a new one. Does nothing before init().
	 */
	public static synchronized void stop() {
		if(instance != null){
			if(instance.locationManager != null){
				instance.locationManager.removeUpdates(instance);
			}
			instance = null;
		}
	}
	
	public void setListener(LocationCallback listener){
		this.listener = listener;
	}
	
}
