/*
 * Shows a map of branch locations with a detail panel for one selected branch. onCreateView
 * inflates the panel, starts a location request and creates a map fragment whose ready callback
 * calls refreshMap, then attaches that fragment after a delay. refreshMap fills the panel from the
 * district passed in the arguments, loads every district from the database in a background task,
 * then adds one marker per district and moves the camera to the passed district. Tapping a marker
 * looks its district up by rounded coordinates and refills the panel. The districts list and
 * currentLocation are shared between the background load, the location callback and the marker
 * handler.
 */
package com.gt.citic.branch.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.pojo.db.DistrictVO;
import com.gt.citic.support.LocationHelper;
import com.gt.citic.support.LocationHelper.LocationCallback;
import com.gt.citic.data.DbReader;
import com.gt.citic.util.ScreenUtils;

import java.text.DecimalFormat;
import java.util.List;

import lib.gt.view.OhTextView;

public class BranchAtmMapFragment extends BaseTabFragment {

    /**
     * Chooses where onCreateView reads the selected district: true, the default, reads the page
     * record's arguments and false reads this fragment's own arguments, so setFromSearch must be
     * called before the view is created.
     */
    private boolean fromSearch = true;

    private FragmentTransaction fragmentTransaction;
    private LinearLayout mapView;
    private SupportMapFragment mapFragment;

    private GoogleMap googleMap;
    private UiSettings uiSettings;
    private OhTextView branchTitle;
    private ImageView citiFirstIcon;
    private LinearLayout branchPhoneLayout;
    private ImageView atmIcon;
    private ImageView safeBoxIcon;
    private OhTextView branchDescription;
    private OhTextView branchFaxValue;
    private OhTextView branchDistanceValue;
    private OhTextView branchPhoneValue;
    private DistrictVO district;
    private TextView title2;
    private ImageView icon2;

    /**
     * Replaced by each call to loadDistricts.
     */
    private CommonAsyncTask<Void, Void, Void> loadTask;

    /**
     * Assigned in the load task's background step and read by markDistricts and findDistrict;
     * while it is still null, a marker tap finds no district and the panel is left unchanged.
     */
    List<? extends DistrictVO> districts;

    private LocationHelper locationHelper;
    private LocationCallback locationCallback;
    /**
     * Null until the location callback fires; markDistricts passes whatever it holds at that
     * moment, so distances depend on whether a fix arrived before the load finished.
     */
    private Location currentLocation;

    /**
     * The page view is built in onCreateView below, so this hook supplies none.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onStateChanged(AppConfig.Language oldLanguage, AppConfig.Language language) {}

    @Override
    protected void onContentAttached() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.page_branch_atm_map, container, false);

        branchTitle = (OhTextView) view.findViewById(R.id.PageBranchAtmMap_branchTitle);
        citiFirstIcon = (ImageView) view.findViewById(R.id.PageBranchAtmMap_citiFirstIcon);
        atmIcon = (ImageView) view.findViewById(R.id.PageBranchAtmMap_atmIcon);
        safeBoxIcon = (ImageView) view.findViewById(R.id.PageBranchAtmMap_safeBoxIcon);
        branchDescription = (OhTextView) view.findViewById(R.id.PageBranchAtmMap_branchDescription);
        branchPhoneLayout = (LinearLayout) view.findViewById(R.id.PageBranchAtmMap_branchPhoneLayout);
        mapView = (LinearLayout) view.findViewById(R.id.PageBranchAtmMap_mapView);
        title2 = (TextView) view.findViewById(R.id.PageBranchAtmMap_title);
        icon2 = (ImageView) view.findViewById(R.id.PageBranchAtmMap_icon);


        title2.setText(R.string.home_branch_network);
        icon2.setImageResource(R.drawable.icon_site);


        // The container stays hidden and transparent until the delayed reveal below, once the map
        // fragment has been added.
        mapView.setBackgroundColor(0);
        mapView.setVisibility(View.INVISIBLE);


        branchPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == branchPhoneLayout.getId()) {
                    // Dials the number the row shows, so a branch picked later by tapping a marker
                    // is the one called.
                    ScreenUtils.callPhone(getActivity(), branchPhoneValue.getText().toString());
                }
            }
        });


        branchPhoneValue = (OhTextView) view.findViewById(R.id.PageBranchAtmMap_branchPhoneValue);
        branchFaxValue = (OhTextView) view.findViewById(R.id.PageBranchAtmMap_branchFaxValue);
        branchDistanceValue = (OhTextView) view.findViewById(R.id.PageBranchAtmMap_branchDistanceValue);

        citiFirstIcon = (ImageView) view.findViewById(R.id.PageBranchAtmMap_citiFirstIcon);
        atmIcon = (ImageView) view.findViewById(R.id.PageBranchAtmMap_atmIcon);
        safeBoxIcon = (ImageView) view.findViewById(R.id.PageBranchAtmMap_safeBoxIcon);

        currentLocation = null;
        locationCallback = new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                currentLocation = location;
            }
        };
        locationHelper = new LocationHelper();
        // The request starts before the map exists, so a fix may arrive before or after
        // markDistricts reads currentLocation.
        locationHelper.requestLocation(getActivity(), locationCallback);

        // onMapReady disables the zoom controls, but refreshMap, called right after, enables them
        // again.
        mapFragment = new SupportMapFragment();
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                uiSettings = googleMap.getUiSettings();
                uiSettings.setZoomControlsEnabled(false);
                refreshMap();
            }
        });

        // Attach the map fragment after a short delay, then reveal its container.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroyView sets mapFragment to null, so this check skips attaching when the
                // view was torn down during the 500 ms delay.
                if (mapFragment != null) {
                    fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.PageBranchAtmMap_mapView, mapFragment, "GOOGLE");
                    // The app may have gone to the background since the page opened; the map is
                    // still added so it shows when the app returns.
                    fragmentTransaction.commitAllowingStateLoss();

                    // Reveals the container 300 ms after the commit, 800 ms after view creation in
                    // all; the null check covers onDestroyView clearing mapView in between.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mapView != null) {
                                mapView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 300);
                }
            }
        }, 500);

        // Although assigned after the callbacks are registered, district is set before any of them
        // run, because the posted runnable that attaches the map can only run on the main thread
        // after onCreateView returns.
        if (fromSearch) {
            district = (DistrictVO) getPageRecord().getArguments().get("EXTRA_BRANCH_NETWORK_DISTRICT");
        } else {
            district = (DistrictVO) getArguments().get("EXTRA_BRANCH_NETWORK_DISTRICT");
        }

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }


    /**
     * Needs googleMap to be set. Binds the panel to the passed district at once, then starts the
     * async load whose result adds the markers and moves the camera.
     */
    private void refreshMap() {
        bindDistrict(district);
        loadDistricts();

        // Overrides the false set in onMapReady and onResume, so the zoom controls end up shown.
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // refreshMap is called again from u() and from the permission result, and each call adds
        // another marker listener and starts a new load that adds markers again.
        // The my-location layer throws without a location permission, which the user may refuse.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers are matched to districts by coordinates rounded to four decimals.
                DecimalFormat decimalFormat = new DecimalFormat("#.####");
                // For example 22.28151 becomes "22.2815" and 22.3000 becomes "22.3", since
                // trailing zeros are dropped; a district matches only if its stored strings are in
                // that same form.
                String latitude = decimalFormat.format(marker.getPosition().latitude);
                String longitude = decimalFormat.format(marker.getPosition().longitude);
                DistrictVO districtVO = findDistrict(latitude, longitude);
                bindDistrict(districtVO);
                // Returning false lets the map also run its default marker behaviour, centring on
                // the marker and showing its info window.
                return false;
            }
        });
    }


    /**
     * A null district leaves the panel showing whatever it showed before. Each service icon is
     * shown only for the flag "1" and is otherwise made invisible, so it keeps its place in the
     * layout.
     */
    private void bindDistrict(DistrictVO districtVO) {
        if (districtVO != null) {
            if (districtVO.getCiticfirst_banking_centre().equals("1")) {
                citiFirstIcon.setVisibility(View.VISIBLE);
            } else {
                citiFirstIcon.setVisibility(View.INVISIBLE);
            }
            if (districtVO.getAtm().equals("1")) {
                atmIcon.setVisibility(View.VISIBLE);
            } else {
                atmIcon.setVisibility(View.INVISIBLE);
            }
            if (districtVO.getSafe_box().equals("1")) {
                safeBoxIcon.setVisibility(View.VISIBLE);
            } else {
                safeBoxIcon.setVisibility(View.INVISIBLE);
            }
            branchTitle.setText(districtVO.getName());
            branchDescription.setText(districtVO.getAddress());
            branchPhoneValue.setText(districtVO.getTelephone_phone());
            branchFaxValue.setText(districtVO.getFax_number());

            String distanceFormat = getString(R.string.branch_network_distance_label);
            // A null distance leaves the previous text; "0" shows the cannot-detect label; any
            // other value replaces each "%d" in the label, e.g. "350" in "%d m" gives "350 m".
            if (districtVO.getDistance() != null) {
                if (Integer.parseInt(districtVO.getDistance()) == 0) {
                    branchDistanceValue.setText(getString(R.string.branch_network_cannot_detect_distance_label));
                } else {
                    branchDistanceValue.setText(distanceFormat.replaceAll("%d", districtVO.getDistance()));
                }
            }
        }
    }


    /**
     * Compares strings exactly and scans the whole list without stopping, so when several
     * districts share the coordinates the last one wins; returns null when the list is not loaded
     * or nothing matches.
     */
    private DistrictVO findDistrict(String latitude, String longitude) {
        DistrictVO districtVO = null;
        if (districts != null) {
            for (int i = 0; i < districts.size(); i++) {
                String lat = districts.get(i).getLatitude();
                String lon = districts.get(i).getLongitude();
                districtVO = lat.equals(latitude) && longitude.equals(lon) ? districts.get(i) : districtVO;
            }
        }

        return districtVO;
    }


    /**
     * The database read runs in runInBackground and assigns the shared list; onResult adds markers
     * only when at least one district came back.
     */
    private void loadDistricts() {
        loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity(), false) {
            @Override
            protected Void runInBackground(Void argument) {
                districts = DbReader.getInstance().getDistricts();
                return null;
            }

            @Override
            protected void onResult(Void result) {
                if (districts != null && districts.size() > 0) {
                    markDistricts();
                }
            }
        };
        loadTask.execute();
    }


    /**
     * For each district it stores the distance from currentLocation as a string on that entry,
     * which bindDistrict shows after a marker tap, and adds a marker at its coordinates. With no
     * locationHelper the distance stays 0, which bindDistrict shows as the cannot-detect label.
     */
    private void markDistricts() {
        if (districts != null) {
            for (int i = 0; i < districts.size(); i++) {
                String lat = districts.get(i).getLatitude();
                String lon = districts.get(i).getLongitude();

                int distance = 0;
                if (locationHelper != null) {
                    distance = locationHelper.distanceMeters(lat, lon, currentLocation);
                }

                districts.get(i).setDistance(String.valueOf(distance));
                googleMap.addMarker((new MarkerOptions()).position(new LatLng(
                                Double.parseDouble(lat),
                                Double.parseDouble(lon)
                        )).icon(
                                BitmapDescriptorFactory.fromResource(R.drawable.map_logo)
                        )
                );
            }

            // Finds the passed district in the loaded list by code, stopping at the first match;
            // with no match the camera stays where it is.
            for (DistrictVO v : districts) {
                if (district.getCode().equals(v.getCode())) {
                    LatLng latLng = new LatLng(
                            Double.parseDouble(district.getLatitude()),
                            Double.parseDouble(district.getLongitude())
                    );
                    // Centres on the passed district at zoom 15 with tilt and bearing 0, animated
                    // over 500 ms.
                    CameraPosition cameraPosition = new CameraPosition(latLng, 15, 0, 0);
                    googleMap.animateCamera(
                            CameraUpdateFactory.newCameraPosition(cameraPosition),
                            500,
                            null
                    );
                    break;
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the map is usually not ready yet, so onMapReady does the first
        // refresh; later resumes refresh again once the map exists.
        if (googleMap != null) {
            uiSettings = googleMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            refreshMap();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        // Clearing mapFragment makes the pending attach runnable skip its work.
        if (mapFragment != null) {
            mapFragment = null;
        }

        if (mapView != null) {
            mapView.setVisibility(View.INVISIBLE);
            mapView.setBackgroundDrawable(null);
            mapView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }

        if (googleMap != null) {
            // Removes the markers added by markDistricts before the reference is dropped.
            googleMap.clear();
            googleMap = null;
        }

        if (mapView != null) {
            mapView.removeAllViews();
            // With mapView null, the pending reveal runnable does nothing.
            mapView = null;
        }

        super.onDestroyView();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Refreshes after any permission result, so the my-location layer is turned on once a
        // location permission has been granted.
        refreshMap();
    }
}
