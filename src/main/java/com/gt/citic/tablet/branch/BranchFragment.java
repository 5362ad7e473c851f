/*
 * Shows bank branches as an expandable list grouped either as nearby or by district, with three
 * service filters, a detail panel and a Google map of markers. Location callbacks set up in
 * onResume, a language change and each toggle click all call reloadBranches. reloadBranches builds
 * new group and child lists on a background task and swaps them in through onResult. onResult then
 * redraws markers, feeds the adapter and selects the first branch, whose details and camera
 * position come from showDistrictDetails. The map is attached late and may become ready after a
 * load, so onMapReady repeats the marker and selection step. Marker clicks lead back to branches
 * by comparing coordinate strings.
 */
package com.gt.citic.tablet.branch;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gt.citic.R;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.AppConfig.Language;
import com.gt.citic.pojo.db.DistrictVO;
import com.gt.citic.support.LocationHelper;
import com.gt.citic.support.LocationHelper.LocationCallback;
import com.gt.citic.support.LocationHelper.LocationFailCallback;
import com.gt.citic.data.DbReader;
import com.gt.citic.tablet.activity.TabletMainActivity;
import com.gt.citic.tablet.adapter.ExpandableAdapter;
import com.gt.citic.tablet.base.BaseTabletFragment;
import com.gt.citic.tablet.keyboard.PopupUtils;
import com.gt.citic.util.DialogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.gt.analytics.AnalyticsManager;
import lib.gt.view.OhTextView;

/**
 * Implements OnClickListener so the nearby toggle and the three filter images share onClick, which
 * dispatches by view id.
 */
public class BranchFragment extends BaseTabletFragment implements View.OnClickListener {

    private OhTextView nearbyText;
    private ImageView lockImage;
    private ImageView atmImage;
    private ImageView citicFirstImage;
    private ExpandableListView branchListView;

    /**
     * Scratch list that holds the current group's query result during a load, so afterwards it
     * holds the last group's branches; the location callback clears it.
     */
    private List<DistrictVO> nearbyDistricts = new ArrayList<DistrictVO>();
    /**
     * Flat list of every branch of the shown load, in group then child order; indexOfCode and
     * findDistrictAt search it, and its entries carry their group and child positions.
     */
    private List<DistrictVO> allDistricts = new ArrayList<DistrictVO>();

    private CommonAsyncTask<Void, Void, Void> loadTask;
    /**
     * Group rows keyed "g_text"; childItems holds one row list per group, keyed "c_text1" for the
     * name and "c_id" for the branch code, aligned by index with groupItems.
     */
    private List<Map<String, String>> groupItems = new ArrayList<Map<String, String>>();
    private List<List<Map<String, String>>> childItems = new ArrayList<List<Map<String, String>>>();
    /**
     * Group titles used by the last background run, read from the nearby or district array
     * resource according to nearbyMode.
     */
    private String[] branchNames;

    private ExpandableAdapter branchAdapter;

    /**
     * Chooses the group titles and whether branches are sorted by distance; onResume, the location
     * callbacks and every toggle click rewrite it.
     */
    private boolean nearbyMode = true;
    private LocationHelper locationProvider;
    private Location userLocation;
    private LocationCallback locationCallback;
    private LocationFailCallback locationFailureCallback;

    /**
     * Each filter is "1" while its image is selected and null otherwise; the three are handed
     * together to DbReader.getDistrictsByFilter.
     */
    private String safeBoxFilter = null;
    private String atmFilter = null;
    private String citicFirstFilter = null;
    /**
     * Set by the first toggle click and never cleared in this class, so from then on every reload
     * asks the adapter to redraw at its start.
     */
    private boolean filterChanged = false;

    private OhTextView nameText;
    private OhTextView addressText;
    private OhTextView phoneText;
    private OhTextView faxText;
    private OhTextView districtText;
    private ImageView lockIcon;
    private ImageView atmIcon;
    private ImageView citicFirstIcon;

    private RelativeLayout mapLayout;
    private RelativeLayout mapBodyLayout;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private UiSettings mapSettings;
    private ImageView mapImage;

    /**
     * Value of the "noMune" argument: non-null sets the page title, and non-empty also installs
     * the back handler and hides the back button in onDestroyView.
     */
    private String menuKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent, so the layout's root parameters are not resolved against
        // container.
        View rootView = inflater.inflate(R.layout.tablet_page_branch, null);

        // getArguments is null when the fragment was created without a bundle; menuKey then stays
        // null and neither the title nor the back handler is set.
        if (getArguments() != null) {
            menuKey = getArguments().getString("noMune");
        }

        if (menuKey != null)
            getMainActivity().setTitle2(R.string.home_branch_network, R.drawable.tablet_section_icon_location);

        nearbyText = (OhTextView) rootView.findViewById(R.id.tablet_page_branch_nearbyTxt);
        lockImage = (ImageView) rootView.findViewById(R.id.tablet_page_branch_lockImgV);
        atmImage = (ImageView) rootView.findViewById(R.id.tablet_page_branch_atmImgV);
        citicFirstImage = (ImageView) rootView.findViewById(R.id.tablet_page_branch_citicFirstRl);
        branchListView = (ExpandableListView) rootView.findViewById(R.id.tablet_page_branch_addressEListV);

        nameText = (OhTextView) rootView.findViewById(R.id.tablet_page_branch_nameTxt);
        addressText = (OhTextView) rootView.findViewById(R.id.tablet_page_branch_addressTxt);
        phoneText = (OhTextView) rootView.findViewById(R.id.tablet_page_branch_phoneTxt);
        faxText = (OhTextView) rootView.findViewById(R.id.tablet_page_branch_faxTxt);
        districtText = (OhTextView) rootView.findViewById(R.id.tablet_page_branch_districtTxt);
        lockIcon = (ImageView) rootView.findViewById(R.id.tablet_page_branch_lockIconImgV);
        atmIcon = (ImageView) rootView.findViewById(R.id.tablet_page_branch_atmIconImgV);
        citicFirstIcon = (ImageView) rootView.findViewById(R.id.tablet_page_branch_citicFirstIconImgV);
        mapLayout = (RelativeLayout) rootView.findViewById(R.id.tablet_page_branch_mapRl);
        mapBodyLayout = (RelativeLayout) rootView.findViewById(R.id.tablet_page_branch_mapBodyRl);
        mapImage = (ImageView) rootView.findViewById(R.id.tablet_page_branch_mapImgV);

        // The adapter starts empty and first receives rows in onResult of the first load.
        branchAdapter = new ExpandableAdapter(getActivity());
        branchListView.setAdapter(branchAdapter);
        // A null indicator removes the default expand and collapse arrow from group rows.
        branchListView.setGroupIndicator(null);

        nearbyText.setOnClickListener(this);
        lockImage.setOnClickListener(this);
        atmImage.setOnClickListener(this);
        citicFirstImage.setOnClickListener(this);
        // Shows the initial nearbyMode on the toggle; onResume and the location callbacks may
        // change the mode before the first load runs.
        nearbyText.setSelected(nearbyMode);

        // The map fragment is only attached by the delayed runnable below, so onMapReady runs some
        // time after this method returns.
        mapFragment = new SupportMapFragment();
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;

                googleMap.setTrafficEnabled(false);
                googleMap.setIndoorEnabled(false);

                mapSettings = googleMap.getUiSettings();
                mapSettings.setCompassEnabled(true);
                mapSettings.setZoomControlsEnabled(false);
                mapSettings.setMyLocationButtonEnabled(false);
                mapSettings.setMapToolbarEnabled(false);

                // setupMapListeners turns the zoom controls back on after the line above turned
                // them off, so they stay shown until a later onResume hides them.
                setupMapListeners();
                // a load that ended before the map was ready gets its markers and camera now
                if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    for (DistrictVO vo : allDistricts) {
                        showLocation(vo.getLatitude(), vo.getLongitude());
                    }
                    selectChild(0, 0);
                }
            }
        });

        // attach the map fragment after a delay, then show the map body
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // mapFragment is nulled in onDestroyView, so a view destroyed within the 500 ms
                // skips the attach.
                if (mapFragment != null) {
                    // Any exception from the transaction is swallowed, leaving the map unattached
                    // and the map body's visibility unchanged.
                    try {
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.add(R.id.tablet_page_branch_mapRl, mapFragment, "GOOGLE");
                        ft.commit();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Null after onDestroyView, so this 300 ms step does nothing on a
                                // destroyed view.
                                if (mapBodyLayout != null) {
                                    mapBodyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 300);
                    } catch (Exception e) {

                    }
                }

            }
        }, 500);

        branchListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                selectChild(groupPosition, childPosition);

                // Returning false leaves the click to the list's default handling.
                return false;
            }
        });

        // The map is hidden while the side menu is open and shown again when it closes; the null
        // checks cover callbacks that arrive after onDestroyView.
        getMainActivity().setSideMenuStateListener(new TabletMainActivity.SideMenuStateListener() {
            @Override
            public void onMenuOpen() {
                if (mapLayout != null) {
                    mapLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onMenuClose() {
                if (mapLayout != null) {
                    mapLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only a non-empty menuKey installs this handler, matching the hideBackButton call in
        // onDestroyView.
        if (!"".equals(menuKey) && menuKey != null)
            getMainActivity().setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mapImage.setVisibility(View.VISIBLE);
                    // The page pops itself first, then the fragment named by menuKey is opened.
                    getNavigation().popFragment();

                    if (menuKey != null)
                        getMainActivity().openFragmentByName(menuKey);
                }
            });

        return rootView;
    }

    @Override
    protected void onTransition(Language from, Language to) {
        // On a language change the toggle label is reset and the lists are rebuilt, since the
        // group titles come from string resources.
        nearbyText.resetText();
        reloadBranches();
    }

    /**
     * Starts a fresh background load of groups and branches for the current mode and filters; its
     * results reach the page only in onResult.
     */
    private void reloadBranches() {

        // The previous load is cancelled, so its onResult never runs; its background loop may still
        // run on, but it only fills its own lists.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // new lists for this load, filled off the UI thread: the page and the adapter keep the
        // old ones until onResult
        final List<Map<String, String>> loadGroupItems = new ArrayList<Map<String, String>>();
        final List<List<Map<String, String>>> loadChildItems = new ArrayList<List<Map<String, String>>>();
        final List<DistrictVO> loadDistricts = new ArrayList<DistrictVO>();

        // Only after a user filter change is the adapter told to redraw; it shows the old rows
        // until onResult hands it the new lists.
        if (filterChanged && branchAdapter != null)
            branchAdapter.notifyDataSetChanged();

        // The group listener is reinstalled on every reload and reads groupItems at click time, so
        // it sees the lists last swapped in.
        if (branchListView != null)
            branchListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    boolean result = false;

                    // Returning true in nearby mode consumes the click, so nearby groups cannot be
                    // collapsed; in district mode false lets the list expand or collapse the
                    // group.
                    if (nearbyMode) {
                        result = true;
                    } else {

                        // Titles are compared with the localized strings, so only the three known
                        // district titles send an event.
                        String str = groupItems.get(groupPosition).get("g_text").toString();

                        if (str.equals(getString(R.string.branch_network_hong_kong))) {
                            AnalyticsManager.getInstance().trackEvent("Branch Network/HK" + getMainActivity().getLanguageTag(), null, null);
                        } else if (str.equals(getString(R.string.branch_network_kowloon))) {
                            AnalyticsManager.getInstance().trackEvent("Branch Network/KL" + getMainActivity().getLanguageTag(), null, null);
                        } else if (str.equals(getString(R.string.branch_network_new_territories))) {
                            AnalyticsManager.getInstance().trackEvent("Branch Network/NT" + getMainActivity().getLanguageTag(), null, null);
                        }
                    }

                    return result;
                }
            });

        loadTask = new CommonAsyncTask<Void, Void, Void>(getActivity()) {

            @Override
            protected void onResult(Void result) {

                // The lists built in the background are published to the page only here, after the
                // load has finished.
                groupItems = loadGroupItems;
                childItems = loadChildItems;
                allDistricts = loadDistricts;

                // Clearing removes every marker, the user marker included, which is added again
                // below when the location is known.
                if (googleMap != null)
                    googleMap.clear();

                // While the map is not ready these calls add nothing; onMapReady repeats them.
                for (DistrictVO vo : allDistricts) {
                    showLocation(vo.getLatitude(), vo.getLongitude());
                }

                branchAdapter.setData(groupItems, childItems);

                // This selects the first child of the first group; an empty group 0 leaves the details
                // as they were.
                selectChild(0, 0);

                // refresh branch list
                branchAdapter.notifyDataSetChanged();

                // Every group is expanded after the data swap; in nearby mode the group click
                // handler then keeps them open.
                final int length = branchAdapter.getGroupCount();
                for (int position = 0; position < length; position++)
                    branchListView.expandGroup(position);

                if (userLocation != null) {
                    double currentLat = userLocation.getLatitude();
                    double currentLng = userLocation.getLongitude();

                    // A positive-only check, as in addMarker: a fix at zero or at a negative
                    // latitude or longitude gets no user marker.
                    if (currentLng > 0 && currentLat > 0) {
                        addMarker(currentLat, currentLng, true);
                    }
                }

                PopupUtils.showLocationDialogIfNeeded(getActivity());
            }

            @Override
            protected Void runInBackground(Void param) {

                // In nearby mode the titles come from nearbyList and each group is filled from
                // getDistricts with no filters; otherwise branchList is used and each title is
                // mapped to a district code.
                if (nearbyMode) {
                    branchNames = getResources().getStringArray(R.array.nearbyList);
                    AnalyticsManager.getInstance().trackEvent("Branch Network/location services" + getMainActivity().getLanguageTag(), null, null);
                } else {
                    branchNames = getResources().getStringArray(R.array.branchList);
                }

                String district = null;

                for (int i = 0; i < branchNames.length; i++) {
                    Map<String, String> group = new HashMap<String, String>();
                    group.put("g_text", branchNames[i]);
                    loadGroupItems.add(group);

                    if (nearbyMode) {
                        nearbyDistricts = DbReader.getInstance().getDistricts();
                    } else {
                        if (branchNames[i].equals(getString(R.string.branch_network_hong_kong))) {
                            district = "HKD";
                        } else if (branchNames[i].equals(getString(R.string.branch_network_kowloon))) {
                            district = "KLD";
                        } else if (branchNames[i].equals(getString(R.string.branch_network_new_territories))) {
                            district = "NTD";
                        }

                        // Any selected filter switches to getDistrictsByFilter, which receives
                        // null for the unselected ones; with none selected the plain district
                        // query is used.
                        if (lockImage.isSelected() || atmImage.isSelected() || citicFirstImage.isSelected()) {
                            nearbyDistricts = DbReader.getInstance().getDistrictsByFilter(atmFilter, safeBoxFilter, citicFirstFilter, district);
                        } else {
                            nearbyDistricts = DbReader.getInstance().getDistrictsByDistrict(district);
                        }
                    }

                    // sortByDistance fills in each branch's distance and, in nearby mode, sorts
                    // the list in place by it.
                    nearbyDistricts = sortByDistance(nearbyDistricts);

                    List<Map<String, String>> children = new ArrayList<Map<String, String>>();
                    for (int ii = 0; ii < nearbyDistricts.size(); ii++) {
                        Map<String, String> curChildMap = new HashMap<String, String>();
                        curChildMap.put("c_text1", nearbyDistricts.get(ii).getName());
                        curChildMap.put("c_id", nearbyDistricts.get(ii).getCode());
                        // The stored positions let findDistrictAt select the matching row after a
                        // marker click; for example the third branch of the second group gets
                        // group 1, child 2.
                        nearbyDistricts.get(ii).setGroupPosition(i);
                        nearbyDistricts.get(ii).setChildPosition(ii);
                        children.add(curChildMap);

                        // Branches are appended in group then child order, so allDistricts follows
                        // the order of the list rows.
                        loadDistricts.add(nearbyDistricts.get(ii));
                    }
                    loadChildItems.add(children);
                }

                return null;
            }
        };
        loadTask.execute();
    }

    @Override
    public void onClick(View v) {

        filterChanged = true;

        if (v.getId() == nearbyText.getId()) {
            onNearbyClicked();
        } else if (v.getId() == lockImage.getId()) {
            onLockClicked();
        } else if (v.getId() == atmImage.getId()) {
            onAtmClicked();
        } else if (v.getId() == citicFirstImage.getId()) {
            onCiticFirstClicked();
        }

        // The user marker is redrawn after each filter click that reloads the branches. With
        // location off the nearby toggle only shows an alert, so the branch markers stay.
        if (v.getId() != nearbyText.getId() || PopupUtils.isLocationEnabled(getActivity()))
            refreshUserMarker();
    }

    /**
     * With location enabled, flips nearby mode and clears all three filters, as nearby groups are
     * loaded without filters; with location off only an alert is shown and the mode stays.
     */
    private void onNearbyClicked() {

        if (PopupUtils.isLocationEnabled(getActivity())) {

            if (nearbyText.isSelected()) {
                nearbyText.setSelected(false);
            } else {
                nearbyText.setSelected(true);
            }
            // nearbyMode mirrors the toggle's selected state.
            nearbyMode = nearbyText.isSelected();

            lockImage.setSelected(false);
            atmImage.setSelected(false);
            citicFirstImage.setSelected(false);

            safeBoxFilter = null;
            atmFilter = null;
            citicFirstFilter = null;

            reloadBranches();

        } else {
            DialogUtils.showAlert(getActivity(), 0, R.string.tablet_localization_manager_not, R.string.common_ok, null);
        }
    }

    /**
     * Selecting the filter clears the nearby toggle, while deselecting leaves the toggle as it is;
     * either way nearbyMode is read back from the toggle before the reload.
     */
    private void onLockClicked() {

        if (lockImage.isSelected()) {
            lockImage.setSelected(false);
            safeBoxFilter = null;
        } else {
            AnalyticsManager.getInstance().trackEvent("Branch Network/banking services - safe deposit box" + getMainActivity().getLanguageTag(), null, null);
            lockImage.setSelected(true);
            nearbyText.setSelected(false);
            safeBoxFilter = "1";
        }
        nearbyMode = nearbyText.isSelected();
        reloadBranches();
    }

    /**
     * Same toggle pattern as onLockClicked, applied to the ATM filter.
     */
    private void onAtmClicked() {

        if (atmImage.isSelected()) {
            atmImage.setSelected(false);
            atmFilter = null;
        } else {
            AnalyticsManager.getInstance().trackEvent("Branch Network/banking services - ATM" + getMainActivity().getLanguageTag(), null, null);
            atmImage.setSelected(true);
            nearbyText.setSelected(false);
            atmFilter = "1";
        }
        nearbyMode = nearbyText.isSelected();
        reloadBranches();
    }

    /**
     * Same toggle pattern as onLockClicked, applied to the centre filter.
     */
    private void onCiticFirstClicked() {

        if (citicFirstImage.isSelected()) {
            citicFirstImage.setSelected(false);
            citicFirstFilter = null;
        } else {
            AnalyticsManager.getInstance().trackEvent("Branch Network/banking services - Centre" + getMainActivity().getLanguageTag(), null, null);
            citicFirstImage.setSelected(true);
            nearbyText.setSelected(false);
            citicFirstFilter = "1";
        }
        nearbyMode = nearbyText.isSelected();
        reloadBranches();
    }

    /**
     * Marks the row in the adapter, then shows the matching branch's details and centers the map;
     * groupPosition must name an existing group.
     */
    private void selectChild(int groupPosition, int childPosition) {
        branchAdapter.setSelection(groupPosition, childPosition);
        branchAdapter.notifyDataSetChanged();
        // a filter can leave a group without branches
        if (childPosition >= childItems.get(groupPosition).size())
            return;
        // The row is resolved through its "c_id" code rather than by position, since allDistricts
        // is flat across groups.
        int index = indexOfCode(childItems.get(groupPosition).get(childPosition).get("c_id"));

        // A code missing from allDistricts leaves the details as they were.
        if (index >= 0) {
            DistrictVO bracnh = allDistricts.get(index);
            showDistrictDetails(bracnh);
            AnalyticsManager.getInstance().trackEvent("Branch Network", "Branch name:" + bracnh.getEnglishName() + getMainActivity().getLanguageTag(), null);
        }
    }

    /**
     * Sets each non-null branch's distance as a decimal string and returns the same list; without
     * a LocationHelper every distance is "0", which showDistrictDetails shows as the cannot-detect
     * label.
     */
    private List<DistrictVO> sortByDistance(List<DistrictVO> list) {

        if (list != null) {

            for (int i = 0; i < list.size(); i++) {

                if (list.get(i) != null) {
                    String latitude = list.get(i).getLatitude();
                    String longitude = list.get(i).getLongitude();

                    int distance = 0;

                    if (locationProvider != null)
                        distance = locationProvider.distanceMeters(latitude, longitude, userLocation);

                    list.get(i).setDistance(String.valueOf(distance));
                }
            }

            // Only nearby mode sorts; district groups keep the order DbReader returned.
            if (nearbyMode) {
                Collections.sort(list, new DistanceComparator());
            }
        }

        return list;
    }

    // orders branches by ascending distance
    class DistanceComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            return compareDistance((DistrictVO) a, (DistrictVO) b);
        }

        /**
         * Parses both distances as ints; for "120" and "45" it returns 1, so the branch at 45
         * comes first. A distance that is not an integer string makes parseInt throw
         * NumberFormatException.
         */
        public int compareDistance(DistrictVO a, DistrictVO b) {

            String distanceTextA = a.getDistance();
            String distanceTextB = b.getDistance();

            int distanceA = Integer.parseInt(distanceTextA);
            int distanceB = Integer.parseInt(distanceTextB);

            return (distanceA > distanceB ? 1 : (distanceA == distanceB ? 0 : -1));
        }
    }

    /**
     * Linear scan without an early exit, so with duplicate codes the last match wins; returns -1
     * when no branch has the code.
     */
    private int indexOfCode(String code) {
        int index = -1;
        for (int i = 0; i < allDistricts.size(); i++) {
            if (allDistricts.get(i).getCode().equals(code))
                index = i;
        }

        return index;
    }

    private void showLocation(String latitude, String longitude) {
        // Null or empty coordinates add no marker, as centerMap leaves the camera for them. Other
        // values must parse as doubles.
        if (latitude != null && longitude != null && !"".equals(latitude) && !"".equals(longitude))
            addMarker(Double.valueOf(latitude).doubleValue(), Double.valueOf(longitude).doubleValue(), false);
    }

    /**
     * Does nothing until the map is ready. Only a strictly positive latitude and longitude are
     * drawn; the user's position gets the default pin and branches get the map_logo icon.
     */
    private void addMarker(double latitude, double longitude, boolean isUserMarker) {
        if (googleMap != null) {

            if (latitude > 0 && longitude > 0) {
                if (isUserMarker) {
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));

                } else {
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_logo)));
                }
            }
        }
    }

    /**
     * Empty or null strings return before parsing; any other string that is not a number makes
     * Double.valueOf throw.
     */
    private void centerMap(String latitude, String longitude) {

        if ("".equals(latitude) || "".equals(longitude) || latitude == null || longitude == null)
            return;

        moveCamera(Double.valueOf(latitude).doubleValue(), Double.valueOf(longitude).doubleValue());
    }

    /**
     * Jumps to zoom level 16 without animation; ignored until the map is ready.
     */
    private void moveCamera(double lat, double lng) {
        if (googleMap != null)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
    }

    /**
     * Removes every marker and draws only the user's position; branch markers come back when the
     * reload's onResult runs.
     */
    private void refreshUserMarker() {

        if (googleMap != null)
            googleMap.clear();

        if (userLocation != null)
            addMarker(userLocation.getLatitude(), userLocation.getLongitude(), true);
    }

    /**
     * A null branch, as from a marker with no matching branch, changes nothing.
     */
    private void showDistrictDetails(DistrictVO bracnh) {

        if (bracnh != null) {

            centerMap(bracnh.getLatitude(), bracnh.getLongitude());

            String telephone_phone = bracnh.getTelephone_phone();
            String name = bracnh.getName();
            String address = bracnh.getAddress();
            String fax_number = bracnh.getFax_number();
            String safe_box = bracnh.getSafe_box();
            String atm = bracnh.getAtm();
            String citicfirst_banking_centre = bracnh.getCiticfirst_banking_centre();

            String reDistance = bracnh.getDistance();
            // A distance of "0", "" or null shows the cannot-detect label; any other value
            // replaces each "%d" in the distance label, so "350" turns "%d" into "350".
            if ("".equals(reDistance) || reDistance == null || "0".equals(reDistance)) {
                reDistance = getString(R.string.branch_network_cannot_detect_distance_label);
            } else {
                reDistance = getString(R.string.branch_network_distance_label).replaceAll("%d", reDistance);
            }

            // Each service flag shows its icon only for the exact value "1".
            if (safe_box.equals("1")) {
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                lockIcon.setVisibility(View.INVISIBLE);
            }

            if (atm.equals("1")) {
                atmIcon.setVisibility(View.VISIBLE);
            } else {
                atmIcon.setVisibility(View.INVISIBLE);
            }

            if (citicfirst_banking_centre.equals("1")) {
                citicFirstIcon.setVisibility(View.VISIBLE);
            } else {
                citicFirstIcon.setVisibility(View.INVISIBLE);
            }

            nameText.setText(name);
            addressText.setText(address);
            phoneText.setText(telephone_phone);
            faxText.setText(fax_number);
            districtText.setText(reDistance);

            phoneText.setVisibility(View.VISIBLE);
            faxText.setVisibility(View.VISIBLE);
            districtText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Registers the marker click and info window handlers; does nothing when the map is null.
     */
    private void setupMapListeners() {

        if (googleMap != null) {
            mapSettings = googleMap.getUiSettings();
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Coordinates are formatted to at most four decimals, with trailing zeros
                    // dropped and the default locale's symbols, then compared as strings with the
                    // stored ones; for example 22.2800 formats as "22.28", so a branch stored as
                    // "22.2800" is not found.
                    DecimalFormat df = new DecimalFormat("#.####");
                    String curLat = df.format(marker.getPosition().latitude);
                    String curLng = df.format(marker.getPosition().longitude);
                    DistrictVO bracnh = findDistrictAt(curLat, curLng);
                    showDistrictDetails(bracnh);
                    // Returning false keeps the map's default marker behaviour of moving the
                    // camera and opening the info window, which the adapter below makes empty.
                    return false;
                }
            });

            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                // an empty, hidden view in place of the info window
                @Override
                public View getInfoWindow(Marker marker) {
                    LinearLayout info = new LinearLayout(getActivity());
                    info.setVisibility(View.GONE);
                    return info;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }

            });
        }
    }

    /**
     * Scans every branch without an early exit, so the last branch at the same coordinates wins;
     * on a match it also selects that branch's row in the adapter and the list.
     */
    private DistrictVO findDistrictAt(String lat, String lng) {

        DistrictVO reDistrictVO = null;

        if (allDistricts != null) {
            for (int i = 0; i < allDistricts.size(); i++) {

                String bLat = allDistricts.get(i).getLatitude();
                String bLng = allDistricts.get(i).getLongitude();

                reDistrictVO = (bLat.equals(lat) && lng.equals(bLng)) ? allDistricts.get(i) : reDistrictVO;
            }
        }

        if (reDistrictVO != null) {

            int groupPosition = reDistrictVO.getGroupPosition();
            int childPosition = reDistrictVO.getChildPosition();

            branchAdapter.setSelection(groupPosition, childPosition);
            branchAdapter.notifyDataSetChanged();
            branchListView.setSelection(childPosition);
        }
        return reDistrictVO;
    }

    /**
     * Hides the map, cancels the load and location updates, clears the map and drops view and data
     * references, so the delayed map steps and side menu listeners find nulls and skip their work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mapLayout.setVisibility(View.GONE);

        nearbyText = null;
        lockImage = null;
        atmImage = null;
        citicFirstImage = null;
        branchListView = null;
        nearbyDistricts = null;
        allDistricts = null;
        // Cancelling keeps the pending onResult from running against the fields nulled here.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = null;
        groupItems = null;
        childItems = null;
        branchNames = null;
        branchAdapter = null;
        if (locationProvider != null)
            locationProvider.stopUpdates();
        locationProvider = null;
        userLocation = null;
        locationCallback = null;
        locationFailureCallback = null;
        safeBoxFilter = null;
        atmFilter = null;
        citicFirstFilter = null;
        nameText = null;
        addressText = null;
        phoneText = null;
        faxText = null;
        districtText = null;
        lockIcon = null;
        atmIcon = null;
        citicFirstIcon = null;
        mapLayout = null;
        mapBodyLayout = null;
        mapSettings = null;

        if (mapFragment != null) {
            mapFragment = null;
        }

        if (googleMap != null) {
            googleMap.clear();
            googleMap = null;
        }

        // Pairs with the back handler installed in onCreateView for a non-empty menuKey.
        if (!"".equals(menuKey) && menuKey != null)
            getMainActivity().hideBackButton();

        menuKey = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies the map's UI settings again, hiding the zoom controls that setupMapListeners
        // turned on.
        if (googleMap != null) {
            mapSettings = googleMap.getUiSettings();
            mapSettings.setCompassEnabled(true);
            mapSettings.setZoomControlsEnabled(false);
            mapSettings.setMyLocationButtonEnabled(false);
            mapSettings.setMapToolbarEnabled(false);
        }

        // Each fix stores the location and, since the size check always passes after the clear,
        // switches to nearby mode and reloads.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocation(Location location) {

                if (nearbyDistricts != null)
                    nearbyDistricts.clear();

                userLocation = location;

                if (nearbyDistricts == null || nearbyDistricts.size() <= 0) {
                    nearbyMode = true;
                    if (nearbyText != null)
                        nearbyText.setSelected(nearbyMode);
                    reloadBranches();
                }
            }
        };

        // Without any location provider the page falls back to district mode and reloads.
        locationFailureCallback = new LocationFailCallback() {
            @Override
            public void onNoProvider() {
                nearbyMode = false;
                nearbyText.setSelected(nearbyMode);
                reloadBranches();
            }
        };

        // the request of an earlier resume is stopped, as onDestroyView only stops the last one
        if (locationProvider != null)
            locationProvider.stopUpdates();
        // A new helper is made on each resume; its callbacks are what reloads the lists from here.
        locationProvider = new LocationHelper();
        locationProvider.requestLocation(getActivity(), locationCallback, locationFailureCallback);

        // Nearby mode is kept only when a provider is on and a fix from an earlier callback
        // exists; otherwise that location is dropped, so distances and the user marker wait for a
        // new fix.
        if (locationProvider.isAnyProviderEnabled() && userLocation != null) {
            nearbyMode = true;
            AnalyticsManager.getInstance().trackEvent("Branch Network/location services" + getMainActivity().getLanguageTag(), null, null);
        } else {
            nearbyMode = false;
            userLocation = null;
        }
    }
}
