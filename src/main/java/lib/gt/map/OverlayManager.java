/*
 * Keeps the markers and popups for a list of MarkerData on one MapView as a single instance.
 * setItems rebuilds the ItemOverlay from the list and creates the popup views, marker taps come
 * back through showItem and hidePopup, and positionPopup places a popup at its item with a
 * vertical offset from the marker height. zoomAndCenter uses MyLocationManager's last fix to frame
 * an item. init() must run before getInstance(), which otherwise throws.
 */
package lib.gt.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverlayManager{
	
    /**
     * SingleMode shares one popup among all items; MultiMode gives each item present at popup
     * creation its own popup, matched by list position.
     */
    public static enum DisplayMode{
        SingleMode, MultiMode;
    }
	
	private static OverlayManager instance = null;
	private static boolean initialized = false;
	
	private DisplayMode mode;	
    private MapView mapView;
    private Context context;
    private ItemOverlay itemOverlay;
    private int markerRes;
	
    /**
     * Intrinsic size of the default marker, used as the popup offset for items with no cached
     * size; both stay 0 when markerRes is not positive.
     */
    private int markerWidth;
    private int markerHeight;
    private List<PopupView> popups;
    private List<? extends MarkerData> items;
    private Class<? extends PopupView> popupClass;
    private MarkerData selectedItem;
    /**
     * Per-item marker size keyed by the MarkerData itself, so lookups rely on its hashCode and
     * equals(Object); filled only for items given their own drawable.
     */
    private Map<Object, int[]> offsetCache = new HashMap<Object, int[]>();

    
	
	protected OverlayManager(MapView mapView, DisplayMode displayMode, int markerRes){
		this.mapView = mapView;
		this.mode = displayMode;
		this.markerRes = markerRes;
		this.popups = new ArrayList<PopupView>();
		
		
    	if(this.mapView != null){
			this.context = this.mapView.getContext();
			final Drawable defaultMarkerDrawable = this.markerRes > 0 ? this.context.getResources().getDrawable(this.markerRes) : null;
			
                       
            if(defaultMarkerDrawable != null){
                //default marker's intrinsic size
            	this.markerWidth = defaultMarkerDrawable.getIntrinsicWidth();
            	this.markerHeight = defaultMarkerDrawable.getIntrinsicHeight();
            }
            
			this.itemOverlay = new ItemOverlay(defaultMarkerDrawable);
		}
	}
	
	public static synchronized void init(final MapView mapView, final DisplayMode displayMode, final int markerRes){
		if(instance == null){
			instance = new OverlayManager(mapView, displayMode, markerRes);
			initialized = true;
		}
	}
	
	/**
	 * Drops the instance, so it no longer holds the map view and the next init() binds a new one.
	 */
	public static synchronized void release(){
		instance = null;
		initialized = false;
	}
	
	public static OverlayManager getInstance(){
		if(instance == null){
			throw new NullPointerException("Please invoke init(mapView, mode) method before getInstance()!");
		}
		
		return instance;
	}
	
	/**
	 * 표시할 마커 데이터를 설정하고 마커 오버레이와 팝업뷰를 갱신한다.
	 * @param items
	 */
	public void setItems(List<? extends MarkerData> items) {
		this.items = items;
		
		updateOverlays();

		createPopups();
	}
	
	private final void updateOverlays() {
		if (items != null) {
			// Removed, emptied and added back so the overlay is listed once and placed last.
			mapView.getOverlays().remove(itemOverlay);
			itemOverlay.clear();//overlay items clear
			mapView.getOverlays().add(itemOverlay);

			MarkerOverlayItem overlayItem = null;
			MarkerData data = null;
			final int N = items.size();
			
			for (int i = 0; i < N; ++i) {
				data = items.get(i);
				overlayItem = new MarkerOverlayItem(data); // 生成

				//default marker가 설정되어 있지 않다면, 여기서 marker를 설정한다.
				if(this.markerRes <= 0 && data.getOverlayDrawableRes() > 0){
					final Drawable dr = context.getResources().getDrawable(data.getOverlayDrawableRes());
					final int[] size = {dr.getIntrinsicWidth(), dr.getIntrinsicHeight()};
					this.offsetCache.put(data, size);
					overlayItem.setMarker(itemOverlay.boundDrawable(dr));
				}

				itemOverlay.addItem(overlayItem);
			}
		}
	}
	
	/**
	 * 팝업뷰를 생성함.
	 */
	private final void createPopups() {
		// Popups are built only once, when none exist; later setItems calls reuse them. E.g.
		// MultiMode with 3 items makes 3 popups, and after a switch to 5 items the last 2 get
		// none, which showPopup's i < size check skips.
		if (this.popups.size() == 0 && this.popupClass != null && this.items != null && this.items.size() > 0) {
			if (this.mode == DisplayMode.SingleMode) {
				addPopup(this.items.get(0));
			} else {
				final int size = this.items.size();
				for (int i = 0; i < size; ++i) {
					addPopup(this.items.get(i));
				}
			}
		}
	}
	
	/**
     * add popup to mapView
     */
    private final void addPopup(MarkerData data) {
    	PopupView popup = newPopupView();
    	
    	popup.setVisibility(View.GONE);
    	
    	this.popups.add(popup);
    	// Added hidden; the layout params align the popup's bottom center on its point, which
    	// stays null until positionPopup sets it.
    	this.mapView.addView(popup, new MapView.LayoutParams(popup.getPopupViewWidth(), popup.getPopupViewHeight(), null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }
	
    private final PopupView newPopupView(){
    	PopupView view = null;
    	
		try{
			Class<?>[] paramTypes = {Context.class};
			// The popup class needs a constructor taking a single Context; any reflection failure
			// is printed and null is returned.
			Constructor<?> constructor = this.popupClass.getDeclaredConstructor(paramTypes);
			view = (PopupView)constructor.newInstance(this.context);
		}catch(Exception ex){
			ex.printStackTrace();
		}
    	
    	return view;
    }

	public ItemOverlay getItemOverlay(){
		return this.itemOverlay;
	}
	
	/**
	 * selected marker overlay for selected item
	 * @param index
	 */
	public void showItem(int index) {
		if (this.items != null && index >= 0 && index < this.items.size()) {
			showPopup(this.items.get(index));
		}
	}

	
	/**
	 * Show popup view if popup view seted.
	 * @param data
	 */
	public void showPopup(MarkerData data) {
		final int size = this.popups.size();
		if(this.mode == DisplayMode.SingleMode){
			if (size > 0) {
				this.selectedItem = data;
				positionPopup(this.popups.get(0), data);
			}
		}else if (this.items != null) {
			final int N = this.items.size();
			
			for (int i = 0; i < N; ++i) {
				// The list element is typed as MarkerData, so this calls
				// MarkerData.equals(MarkerData), not Object.equals; the first match picks the
				// popup.
				if (data.equals(this.items.get(i))) {
					if (i < size) positionPopup(this.popups.get(i), data);
					break;
				}
			}
		}
	}
	
	
	/**
	 * 팝업뷰에 데이터를 설정하고 아이템 위치에 표시함.
	 * @param popup 팝업뷰
	 * @param item 팝업뷰에 표시할 데이터
	 */
	private void positionPopup(PopupView popup, MarkerData item){
		popup.setData(item);
		
		final MapView.LayoutParams params = (MapView.LayoutParams)popup.getLayoutParams();
		GeoPoint p = new GeoPoint(item.getLatitudeE6(), item.getLongitudeE6());
		params.point = p;
		
		final int position = popup.getFlowPosition();
		int[] size = this.offsetCache.get(item);
		size = size != null ? size : new int[]{markerWidth, markerHeight};
		int y = 0;

		// The marker is bound centered, so its top lies half its height above the point; for a
		// 40-pixel marker, 11 gives y = -20 so the popup's bottom sits on the marker's top, 33
		// gives 20, and other values such as 22 give 0.
		if (position == 11) {
			y = -(size[1] / 2);
		} else if (position == 33) {
			y = size[1] / 2;
		}
		
		params.x = 0;
		params.y = y;

		MapLogger.info("OverlayManager", "Offset(" + params.x + " , " + params.y + ")");

		this.mapView.updateViewLayout(popup, params);
		popup.setVisibility(View.VISIBLE);
	}
	
	public void hidePopup() {
		// Only the shared SingleMode popup is hidden; MultiMode popups stay visible.
		if (this.mode == DisplayMode.SingleMode && this.popups.size() > 0) {
			this.popups.get(0).setVisibility(View.GONE);
		}
	}
	
	public MapView getMapView() {
		return mapView;
	}
	
	public static boolean isInitialized(){
		return initialized;
	}
	
	public <T extends MarkerData> boolean zoomToItem(final T item){
		return zoomAndCenter(item, false);
	}
	
	public <T extends MarkerData> boolean zoomAndCenter(final T item, final boolean autoAdjustZoomLevel){
		// getInstance() throws if MyLocationManager is not initialized (never, or not since stop()),
		// so the null check here never fails.
		MyLocationManager mgr = MyLocationManager.getInstance();
		if(mgr != null){
			GeoPoint point = mgr.getLastGeoPoint();
			
			if(item != null && point != null){
				int ctLat = point.getLatitudeE6();
				int itLat = item.getLatitudeE6();
				int ctLong = point.getLongitudeE6();
				int itLong = item.getLongitudeE6();
				// E.g. a fix at (37000000, 127000000) and an item at (37010000, 127020000) give
				// spans 10000 and 20000, which zoomToSpan fits the map to.
				int latSpan = Math.abs(ctLat - itLat);
				int longSpan = Math.abs(ctLong - itLong);
				
				final int minZoom = 3;
				int autoZoomLevel = minZoom;
				
				mapView.getController().zoomToSpan(latSpan, longSpan);
				
				if(autoAdjustZoomLevel){
					// Midpoint of fix and item, here (37005000, 127010000); the sums fit in int
					// since longitudes of ±180 degrees add to at most 360000000.
					mapView.getController().animateTo(new GeoPoint((ctLat + itLat) / 2, (ctLong + itLong) / 2));
				}else{
					autoZoomLevel = mapView.getZoomLevel();
					MapLogger.debug("OverlayManager", "AutoZoomLevelBefore: " + autoZoomLevel);
					autoZoomLevel = autoZoomLevel - 1 >= minZoom ? autoZoomLevel - 1 : minZoom;
					// Without auto adjustment the span zoom is replaced by fixed level 16,
					// centered on the item.
					mapView.getController().setZoom(16);
					MapLogger.debug("OverlayManager", "AutoZoomLevelAfter: " + autoZoomLevel);
					mapView.getController().animateTo(new GeoPoint(item.getLatitudeE6(), item.getLongitudeE6()));
				}
				
				return true;
			}else{
				// With no item or no fix yet, zoom is fixed at 16, the item is centered if given,
				// and false tells the caller no framing happened.
				mapView.getController().setZoom(16);
				
				if(item != null){
					mapView.getController().animateTo(new GeoPoint(item.getLatitudeE6(), item.getLongitudeE6()));
				}
			}
		}
		return false;
	}
	

}
