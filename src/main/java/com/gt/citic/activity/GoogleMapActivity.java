/*
 * Shows one branch on a map. The branch passed in the intent fills the info panel at once. A
 * background task then loads all branches from DbReader, places them as markers and zooms to the
 * one whose code matches. Tapping a marker rebinds the panel and the phone row to that branch, and
 * each location update sends an analytics event. onDestroy cancels the load and stops the location
 * and overlay managers that initMap set up.
 */
package com.gt.citic.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.app.log.LogUtil;
import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.data.DbReader;
import com.gt.citic.item.LimitedZoomMapView;
import com.gt.citic.pojo.db.DistrictVO;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.ScreenUtils;
import lib.gt.analytics.AnalyticsManager;
import lib.gt.map.MapSettings;
import lib.gt.map.MyLocationManager;
import lib.gt.map.OverlayManager;
import lib.gt.map.TapOverlay.TapListener;
import lib.gt.view.OhTextView;

import java.util.List;

public class GoogleMapActivity extends MapActivity implements View.OnClickListener{
	
	private LimitedZoomMapView mapView;

	private ImageView firstBankingCentreIcon, atmIcon, safeBoxIcon;								// 特征图标
	
	private OhTextView nameText, addressText, telephoneText, faxText, distanceText;		// 文字View
	
	private LinearLayout phoneLayout ;															// 电话按钮

	/**
	 * The branch shown in the panel and dialled by the phone row. It starts as the intent extra
	 * and is replaced whenever a marker is tapped.
	 */
	private DistrictVO district;
	
	/**
	 * Filled only by the background load. It stays null until then, so marker taps before that do
	 * nothing.
	 */
	List<? extends DistrictVO> districts;

	/** 数据加载 */
	private CommonAsyncTask<Void, Void, Void> loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_branch_atm_map);
		firstBankingCentreIcon = (ImageView) findViewById(R.id.PageBranchAtmMap_citiFirstIcon);
		atmIcon = (ImageView) findViewById(R.id.PageBranchAtmMap_atmIcon);
		safeBoxIcon = (ImageView) findViewById(R.id.PageBranchAtmMap_safeBoxIcon);
		nameText = (OhTextView) findViewById(R.id.PageBranchAtmMap_branchTitle);
		addressText = (OhTextView) findViewById(R.id.PageBranchAtmMap_branchDescription);
		telephoneText = (OhTextView) findViewById(R.id.PageBranchAtmMap_branchPhoneValue);
		faxText = (OhTextView) findViewById(R.id.PageBranchAtmMap_branchFaxValue);
		distanceText = (OhTextView) findViewById(R.id.PageBranchAtmMap_branchDistanceValue);
		phoneLayout = (LinearLayout) findViewById(R.id.PageBranchAtmMap_branchPhoneLayout);
		phoneLayout.setOnClickListener(this);
		// Read after the views are found, because initMap goes on to bind it to them.
		district = (DistrictVO) getIntent().getSerializableExtra("EXTRA_BRANCH_NETWORK_DISTRICT");
		initMap();
	}

	private void initMap(){
		// The layout holds only the area of the map; the map view is made here and fills it.
		mapView = new LimitedZoomMapView(this, null);
		((LinearLayout) findViewById(R.id.PageBranchAtmMap_mapView)).addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		MapSettings.configure(true);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		// Starts at zoom 15; showDistrictMarkers sets 15 again just before zooming to the branch.
		mapView.getController().setZoom(15);
		mapView.setStreetView(true);
		mapView.setBuiltInZoomControls(true);
		
		// 在地图上显示当前位置
		MyLocationManager.init(mapView, R.drawable.ico_position_blue);
		MyLocationManager.getInstance().setCenterOnFirstFix(false);
		MyLocationManager.start();
		MyLocationManager.getInstance().setListener(new MyLocationManager.LocationCallback() {
			@Override
			public void onLocationUpdated() {
				// The event name carries the language tag, for example "Branch Network/location
				// services[TC]" when Traditional Chinese is current.
				AnalyticsManager.getInstance().trackEvent("Branch Network" + "/"+"location services"+getLanguageTag(), null, null);
			}
		});
		OverlayManager.init(mapView, OverlayManager.DisplayMode.SingleMode, R.drawable.map_logo);
		OverlayManager.getInstance().getItemOverlay().setListener(new TapListener() {
			@Override
			public boolean onTapPoint(GeoPoint point, MapView mapView) {
				return false;
			}
			@Override
			public boolean onTapItem(int index) {
				// Ignored until the load has stored the list; the tap index is used as a position
				// in the same list that was handed to setItems.
				if(districts!=null){
					// Kept as the shown branch, so the phone row dials the tapped branch.
					district = districts.get(index);
					bindDistrict(district);
				}
				return false;
			}
		});
		showSelectedBranch();
	}
	
	private void showSelectedBranch(){
		// Binding first shows the intent's branch straight away, and the markers follow when the
		// load ends.
		bindDistrict(district);
		loadDistricts();
	}
	
	private void bindDistrict(DistrictVO district) {
		if (district != null) {
			// Each flag shows its icon only for the exact text "1". Any other value hides the icon
			// with INVISIBLE, which keeps its space in the row.
			if (district.getCiticfirst_banking_centre().equals("1")) {
				firstBankingCentreIcon.setVisibility(View.VISIBLE);
			} else {
				firstBankingCentreIcon.setVisibility(View.INVISIBLE);
			}
			if (district.getAtm().equals("1")) {
				atmIcon.setVisibility(View.VISIBLE);
			} else {
				atmIcon.setVisibility(View.INVISIBLE);
			}
			if (district.getSafe_box().equals("1")) {
				safeBoxIcon.setVisibility(View.VISIBLE);
			} else {
				safeBoxIcon.setVisibility(View.INVISIBLE);
			}
			nameText.setText(district.getName());
			addressText.setText(district.getAddress());
			telephoneText.setText(district.getTelephone_phone());
			faxText.setText(district.getFax_number());
			final String distanceMask = getString(R.string.branch_network_distance_label);
			LogUtil.debug("GoogleMapActivity", "Google map Activity distance.."+district.getDistance());
			
			// A null distance leaves the distance text untouched, and 0 shows the cannot-detect
			// label. Otherwise each "%d" in the label is replaced by the distance text, so "350"
			// turns a label containing %d into one containing 350.
			if (district.getDistance() != null) {
				if (Integer.parseInt(district.getDistance()) == 0) {
					distanceText.setText(getString(R.string.branch_network_cannot_detect_distance_label));
				} else {
					distanceText.setText(distanceMask.replaceAll("%d", district.getDistance()));
				}
			}
		}
	}
	
	public String getLanguageTag(){
		// English gives "[EN]", Traditional Chinese "[TC]" and any other current language "[SC]",
		// so the starting value is always overwritten.
		String languageTag="[EN]";
		if(AppConfig.Language.currentLanguage==AppConfig.Language.English){
			languageTag="[EN]";
		}else if(AppConfig .Language.currentLanguage==AppConfig.Language.TranditionalChinese){
			languageTag="[TC]";
		}else{
			languageTag="[SC]";
		}
		return languageTag;
	}
	
	/** 加载分行信息 */
	private void loadDistricts() {

		loadTask = new CommonAsyncTask<Void, Void, Void>(this) {

			@Override
			protected void onResult(Void result) {
				if (districts != null && districts.size() > 0) {
					showDistrictMarkers();
				}
			}

			@Override
			protected Void runInBackground(Void input) {

				// The list goes into the field rather than the return value, and onResult reads it
				// from there.
				districts = DbReader.getInstance().getDistricts();

				return null;
			}
		};
		loadTask.execute();
	}
	
	/** 显示分行并定位点 */
	private void showDistrictMarkers() {
		OverlayManager.init(mapView, OverlayManager.DisplayMode.SingleMode, R.drawable.map_logo);
		OverlayManager.getInstance().setItems(districts);
		
		if (districts != null) {
			LogUtil.debug("GoogleMapActivity", "Google map Activity distance222.."+districts.size());
			for (int i = 0; i < districts.size(); i++) {
				districts.get(i).getLatitude();
				districts.get(i).getLongitude();
			}
			
			// Zooms to the first loaded branch whose code equals the shown one; with no match the
			// map keeps its current view.
			for (DistrictVO item : districts) {
				if (district.getCode().equals(item.getCode())) {
					mapView.getController().setZoom(15);
					OverlayManager.getInstance().zoomToItem(item);
					break;
				}
			}
			
		}
	}

	/**
	 * Neither override calls super, so the activity's default key handling does not run.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * MapActivity requires this; false reports that no route is shown.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debug("GoogleMapActivity", "Google map Activity onResume..");
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.debug("GoogleMapActivity", "Google map Activity onPause..");
	};
	
	@Override
	protected void  onDestroy() {
		super.onDestroy();
		// A load ending after this would bind the overlays to this map view again.
		loadTask.cancel(true);
		// Stops the location tracking started in initMap and releases the overlay manager set up
		// there and in showDistrictMarkers.
		MyLocationManager.stop();
		OverlayManager.release();
	};

	@Override
	public void onClick(View v) {
		// Dials whichever branch the panel currently shows, either the intent's branch or the last
		// one tapped.
		if(v.getId()==phoneLayout.getId()){
			ScreenUtils.callPhone(this, district.getTelephone_phone());
		}
	}
}
