/*
 * Shows bank branch districts in one of two modes: grouped under three collapsible region headers
 * with service filters, or as a single list sorted by distance from the device. District rows are
 * read once on a background task and kept in two lists that share the same objects: `districts`
 * feeds the region layouts, and `nearbyDistricts` is sorted in place for the nearby list. Location
 * fixes from `LocationHelper` recompute distances in both lists. `setNearbyEnabled` is the single
 * switch between modes; it also resyncs the filter buttons and reapplies the filters. Tapping a
 * row opens a map fragment through the parent `BranchFragment`.
 */
package com.gt.citic.branch.map;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.gt.citic.AppConfig;
import com.gt.citic.R;
import com.gt.citic.fragment.BaseTabFragment;
import com.gt.citic.item.DistrictItemView;
import com.gt.citic.pojo.db.DistrictVO;
import com.gt.citic.support.LocationHelper;
import com.gt.citic.data.DbReader;
import com.gt.citic.task.CommonAsyncTask;
import com.gt.citic.util.DialogUtils;
import lib.gt.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Branch Network
 * <p/>
 * Displays the list of all branches
 * <p/>
 */
public class BranchNetworkPage extends BaseTabFragment implements View.OnClickListener
{
    private LinearLayout filterHKLayout, filterKWLayout, filterNTLayout;
    private ImageView hkArrowIcon, kwArrowIcon, ntArrowIcon;
    private Button nearByButton;
    private ImageButton safeBoxButton, atmButton, centreButton;
    /**
     * Both lists are created in onCreate and are not cleared when the view is released, so rows
     * read from the database outlive view re-creation. nearbyDistricts holds the same DistrictVO
     * references as districts, so a distance set through one list is seen through the other.
     */
    private List<DistrictVO> districts, nearbyDistricts;
    private RelativeLayout hkLayout, kwLayout, ntLayout;
    private LinearLayout nearListLayout;
    /**
     * Flags are flipped as soon as a header is tapped, before its 200 ms animation ends, so they
     * always reflect the state the layout is heading to.
     */
    private boolean hkExpanded, kwExpanded, ntExpanded;
    /**
     * Filters combine with AND semantics in applyFilters, and they are cleared whenever nearby
     * mode is switched on.
     */
    private boolean safeBoxFilter, atmFilter, centreFilter;
    private ScrollView filterListScrollView, nearListScrollView;
    private DistrictVO selectedDistrict;
    private LocationHelper locationHelper;
    private LocationHelper.LocationCallback locationCallback;
    private Location currentLocation;
    /**
     * Held so releaseViews can cancel a load that is still running when the view goes away.
     */
    private CommonAsyncTask<Void, Void, Void> loadTask;
    /**
     * True only while the distance-sorted list is the one on screen; setNearbyEnabled keeps this
     * flag and the scroll view visibility in step.
     */
    private boolean nearbyEnabled;

    // Lifecycle methods

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Allocated here rather than with the view so that loadInBackground can tell a first load
        // (empty list) from a repeat one.
        districts = new ArrayList<DistrictVO>();
        nearbyDistricts = new ArrayList<DistrictVO>();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View page = inflater.inflate(R.layout.page_branch_network, parent, false);

        currentLocation = null;

        // Each fix replaces currentLocation, and every distance shown is recomputed from it. This
        // callback can fire after releaseViews, so it relies on the null checks inside the refresh
        // methods.
        locationCallback = new LocationHelper.LocationCallback()
        {
            @Override
            public void onLocation(Location l)
            {
                currentLocation = l;
                Log.i("myCurrentLocation", "myCurrentLocation ====================== " + currentLocation);
                // Every fix updates the distances already shown in both lists, and a nearby list
                // that was already built is rebuilt in the new distance order.
                refreshFilterDistances();
                refreshNearbyDistances();
                // addNearbyViews only fills an empty layout, so clearing it first is what makes
                // the nearby list re-sort by the new distances; without this, rows would keep
                // their old order and only their labels would change.
                if(nearListLayout != null && nearListLayout.getChildCount() > 0)
                {
                    nearListLayout.removeAllViews();
                    addNearbyViews(nearbyDistricts);
                }
            }
        };

        // init location helper
        locationHelper = new LocationHelper();
        // currentLocation is non-null right after this call only if the callback has already set
        // it. Otherwise nearby mode starts off, and any location left over from an earlier view is
        // dropped.
        locationHelper.requestLocation(getActivity(), locationCallback);

        // check if any of the location providers are enabled
        if(locationHelper.isAnyProviderEnabled() && currentLocation != null)
        {
            nearbyEnabled = true;
        }
        else
        {
            nearbyEnabled = false;
            currentLocation = null;
        }

        return page;
    }

    @Override
    protected void onContentAttached()
    {
    	setHeaderHidden(false);
    	
        super.setTitleRes(R.string.home_branch_network);
        super.setIcon(R.drawable.icon_site);

        // Every field looked up here is dereferenced without a check by setNearbyEnabled and
        // onClick, so these lookups must come before the call below and before any click can
        // arrive.
        filterListScrollView = (ScrollView) findViewById(R.id.PageBranchNetWork_filterListScrollView);
        nearListScrollView = (ScrollView) findViewById(R.id.PageBranchNetWork_nearListScrollView);
        hkLayout = (RelativeLayout) findViewById(R.id.PageBranchNetWork_hkLayout);
        kwLayout = (RelativeLayout) findViewById(R.id.PageBranchNetWork_kwLayout);
        ntLayout = (RelativeLayout) findViewById(R.id.PageBranchNetWork_ntLayout);
        filterHKLayout = (LinearLayout) findViewById(R.id.PageBranchNetWork_filterHKLayout);
        filterKWLayout = (LinearLayout) findViewById(R.id.PageBranchNetWork_filterKWLayout);
        filterNTLayout = (LinearLayout) findViewById(R.id.PageBranchNetWork_filterNTLayout);
        nearListLayout = (LinearLayout) findViewById(R.id.PageBranchNetWork_nearListLayout);
        hkArrowIcon = (ImageView) findViewById(R.id.PageBranchNetWork_filterHKArrowIcon);
        kwArrowIcon = (ImageView) findViewById(R.id.PageBranchNetWork_filterKWArrowIcon);
        ntArrowIcon = (ImageView) findViewById(R.id.PageBranchNetWork_filterNTArrowIcon);
        nearByButton = (Button) findViewById(R.id.PageBranchNetWork_filterNearBy);
        safeBoxButton = (ImageButton) findViewById(R.id.PageBranchNetWork_filterSafeBox);
        atmButton = (ImageButton) findViewById(R.id.PageBranchNetWork_filterATM);
        centreButton = (ImageButton) findViewById(R.id.PageBranchNetWork_filterConfirst);

        // Set OnClickListener for each Button
        hkLayout.setOnClickListener(this);
        kwLayout.setOnClickListener(this);
        ntLayout.setOnClickListener(this);
        nearByButton.setOnClickListener(this);
        safeBoxButton.setOnClickListener(this);
        atmButton.setOnClickListener(this);
        centreButton.setOnClickListener(this);

        // Runs before any rows exist. applyFilters then has nothing to hide, but the list
        // visibility and the button selected states are set from the initial nearbyEnabled.
        setNearbyEnabled(nearbyEnabled);

        // load the districts after a short delay
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Starts the district load 400 ms after the content is attached, posted on the
                // looper of the thread that called onContentAttached.
                loadDistricts();
            }
        }, 400);
    }

    @Override
    protected void onStateChanged(AppConfig.Language prev, AppConfig.Language curr)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Skipped until a load has put at least one row in the HK layout, so the first resume,
        // which comes before loading, does nothing here.
        if(filterHKLayout != null && filterHKLayout.getChildCount() > 0)
        {
            if(locationHelper.isAnyProviderEnabled() && currentLocation != null)
            {
                nearbyEnabled = true;
            }
            else
            {
                nearbyEnabled = false;
                currentLocation = null;
            }

            // A no-op when the nearby list already has rows, because of the empty-layout guard in
            // addNearbyViews.
            if(nearbyEnabled)
                addNearbyViews(nearbyDistricts);

            // request the location again to recalculate the distances
            if(locationHelper != null && locationCallback != null)
                locationHelper.requestLocation(getActivity(), locationCallback);

            // Uses currentLocation as it stands now, which may have just been cleared above. The
            // fresh request made above corrects the distances when its callback fires.
            refreshFilterDistances();
            setNearbyEnabled(nearbyEnabled);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        releaseViews();
    }

    /**
     * Cancels any load in flight, empties and drops the region and nearby layouts, and stops
     * location updates. Once these fields are null, the refresh methods and addNearbyViews skip
     * their work, so late callbacks leave no views behind.
     */
    private void releaseViews()
    {
        if(loadTask != null)
        {
            loadTask.cancel(true);
            loadTask = null;
        }

        hkLayout = null;
        kwLayout = null;
        ntLayout = null;

        if(filterHKLayout != null)
        {
            filterHKLayout.removeAllViews();
            filterHKLayout = null;
        }

        if(filterKWLayout != null)
        {
            filterKWLayout.removeAllViews();
            filterKWLayout = null;
        }

        if(filterNTLayout != null)
        {
            filterNTLayout.removeAllViews();
            filterNTLayout = null;
        }

        if(nearListLayout != null)
        {
            nearListLayout.removeAllViews();
            nearListLayout = null;
        }

        if(locationHelper != null)
        {
            locationHelper.stopUpdates();
            locationHelper = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // After this, loadInBackground and applyDistricts see null lists and skip their work.
        if(districts != null)
        {
            districts.clear();
            districts = null;
        }

        if(nearbyDistricts != null)
        {
            nearbyDistricts.clear();
            nearbyDistricts = null;
        }

        if(selectedDistrict != null)
            selectedDistrict = null;
    }

    /**
     * Does nothing without a tab activity. On completion the rows are turned into views on the
     * task's result callback, where applyDistricts adds them to the layouts.
     */
    private void loadDistricts()
    {
        if(getTabActivity() != null)
        {
            loadTask = new CommonAsyncTask<Void, Void, Void>(getTabActivity(), true)
            {
                @Override
                protected void onResult(Void result)
                {
                    applyDistricts(result);
                }

                @Override
                protected Void runInBackground(Void params)
                {
                    return loadInBackground(params);
                }

                protected Void loadInBackground(Void params)
                {
                    // read the districts from the db on the first load
                    if(districts != null && districts.size() == 0)
                    {
                        // Replaces the list allocated in onCreate with the one returned by the
                        // reader.
                        districts = DbReader.getInstance().getDistricts();
                    }
                    else
                    {
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    return null;
                }

                protected void applyDistricts(Void result)
                {
                    // An empty or missing result leaves the page untouched, including the nearby
                    // mode state.
                    if(districts != null && districts.size() > 0)
                    {
                        // Copied only once, so the in-place sort done for the nearby list never
                        // disturbs the region order in districts.
                        if(nearbyDistricts != null && nearbyDistricts.size() == 0)
                            nearbyDistricts.addAll(districts);

                        addDistrictViews(districts);
                        if(nearbyEnabled && currentLocation != null)
                        {
                            addNearbyViews(nearbyDistricts);
                        }

                        // Without any enabled provider, nearby mode is forced off even if it was
                        // on. Otherwise, a known location builds the nearby list; if it was
                        // already built just above, the second call does nothing.
                        if(!locationHelper.isAnyProviderEnabled())
                        {
                            nearbyEnabled = false;
                        }
                        else
                        {
                            // check location and populate the list by distance
                            // (if we have location)
                            if(currentLocation != null)
                            {
                                addNearbyViews(nearbyDistricts);
                            }
                        }

                        setNearbyEnabled(nearbyEnabled);
                    }
                }
            };
            loadTask.execute();
        }
    }

    /**
     * Creates a row for each non-null district and routes it by region code. Codes other than the
     * three below get a distance but no view. For example, a district coded "KLD" at 1200 m gets
     * distance "1200" stored and a row in the KW layout.
     */
    private void addDistrictViews(List<DistrictVO> districts)
    {
        if(districts != null)
        {
            for(int i = 0; i < districts.size(); i++)
            {
                if(districts.get(i) != null)
                {
                    String region = districts.get(i).getDistrict();
                    String latitude = districts.get(i).getLatitude();
                    String longitude = districts.get(i).getLongitude();
                    int distance = 0;
                    if(locationHelper != null)
                    {
                        // Stays 0 when the helper has been released. The stored string form is
                        // what the nearby comparator later parses.
                        distance = locationHelper.distanceMeters(latitude, longitude, currentLocation);
                    }
                    districts.get(i).setDistance(String.valueOf(distance));

                    DistrictItemView districtItemView = new DistrictItemView(getActivity());
                    districtItemView.bind(districts.get(i), distance);
                    districtItemView.setOnClickListener(this);

                    if("HKD".equals(region))
                    {
                        filterHKLayout.addView(districtItemView);
                    }
                    else if("KLD".equals(region))
                    {
                        filterKWLayout.addView(districtItemView);
                    }
                    else if("NTD".equals(region))
                    {
                        filterNTLayout.addView(districtItemView);
                    }
                }
            }
        }
    }

    /**
     * Builds the nearby list only when its layout is empty, so calls made while it is filled do
     * nothing. Callers that need a re-sort clear the layout first, as the location callback does.
     */
    private void addNearbyViews(List<DistrictVO> districts)
    {
        if(districts != null)
        {
            // prevent refreshing
            if(nearListLayout != null && nearListLayout.getChildCount() == 0)
            {
                String latitude, longitude;
                int distance;

                // Distances are all computed before sorting because the comparator reads the
                // stored strings. The sort then reorders the caller's list in place, and
                // nearbyDistricts keeps that order afterwards.
                for(int i = 0; i < districts.size(); i++)
                {
                    if(districts.get(i) != null)
                    {
                        latitude = districts.get(i).getLatitude();
                        longitude = districts.get(i).getLongitude();
                        distance = 0;
                        if(locationHelper != null)
                        {
                            distance = locationHelper.distanceMeters(latitude, longitude, currentLocation);
                        }
                        districts.get(i).setDistance(String.valueOf(distance));
                    }
                }

                // sort the distance
                Collections.sort(districts, new DistrictDistanceComparator());

                // one by one, populate the list
                for(int j = 0; j < districts.size(); j++)
                {
                    if(districts.get(j) != null)
                    {
                        DistrictItemView districtItemView = new DistrictItemView(getActivity());
                        districtItemView.bindWithDistanceText(districts.get(j), districts.get(j).getDistance());
                        districtItemView.setOnClickListener(this);
                        nearListLayout.addView(districtItemView);
                    }
                }
            }
        }
    }

    // used for sorting
    class DistrictDistanceComparator implements Comparator
    {
        @Override
        public int compare(Object object1, Object object2)
        {
            return compareDistance((DistrictVO) object1, ((DistrictVO) object2));
        }

        /**
         * Orders by ascending distance, parsing the strings written with String.valueOf. For
         * example, "350" against "1200" gives -1, so the 350 m district comes first; equal values
         * give 0 and keep their order, because Collections.sort is stable.
         */
        public int compareDistance(DistrictVO item1, DistrictVO item2)
        {
            String distance1 = item1.getDistance(), distance2 = item2.getDistance();
            int i_distance1 = Integer.parseInt(distance1), i_distance2 = Integer.parseInt(distance2);
            return i_distance1 > i_distance2 ? 1 : (i_distance1 == i_distance2 ? 0 : -1);
        }
    }

    /**
     * Recomputes each row's distance in the three region layouts from the row's own DistrictVO,
     * then updates the stored string and the label. Row order is unchanged, which suits these
     * layouts since they are grouped by region, not sorted.
     */
    private void refreshFilterDistances()
    {
        if(filterHKLayout != null && filterHKLayout.getChildCount() > 0)
        {
            String latitude, longitude;
            int distance;
            for(int i = 0; i < filterHKLayout.getChildCount(); i++)
            {
                DistrictItemView item = (DistrictItemView) filterHKLayout.getChildAt(i);
                DistrictVO district = item.getDistrict();

                // recalculate distance
                latitude = district.getLatitude();
                longitude = district.getLongitude();
                distance = 0;
                if(locationHelper != null)
                {
                    distance = locationHelper.distanceMeters(latitude, longitude, currentLocation);
                }
                district.setDistance(String.valueOf(distance));
                item.updateDistance(distance);
            }
        }

        if(filterKWLayout != null && filterKWLayout.getChildCount() > 0)
        {
            String latitude, longitude;
            int distance;
            for(int i = 0; i < filterKWLayout.getChildCount(); i++)
            {
                DistrictItemView item = (DistrictItemView) filterKWLayout.getChildAt(i);
                DistrictVO district = item.getDistrict();

                // recalculate distance
                latitude = district.getLatitude();
                longitude = district.getLongitude();
                distance = 0;
                if(locationHelper != null)
                {
                    distance = locationHelper.distanceMeters(latitude, longitude, currentLocation);
                }
                district.setDistance(String.valueOf(distance));
                item.updateDistance(distance);
            }
        }

        if(filterNTLayout != null && filterNTLayout.getChildCount() > 0)
        {
            String latitude, longitude;
            int distance;
            for(int i = 0; i < filterNTLayout.getChildCount(); i++)
            {
                DistrictItemView item = (DistrictItemView) filterNTLayout.getChildAt(i);
                DistrictVO district = item.getDistrict();

                // recalculate distance
                latitude = district.getLatitude();
                longitude = district.getLongitude();
                distance = 0;
                if(locationHelper != null)
                {
                    distance = locationHelper.distanceMeters(latitude, longitude, currentLocation);
                }
                district.setDistance(String.valueOf(distance));
                item.updateDistance(distance);
            }
        }
    }

    /**
     * Updates the labels of the nearby rows in their current order. The location callback follows
     * this with a rebuild when the rows need re-sorting.
     */
    private void refreshNearbyDistances()
    {
        if(nearListLayout != null && nearListLayout.getChildCount() > 0)
        {
            String latitude, longitude;
            int distance;
            for(int i = 0; i < nearListLayout.getChildCount(); i++)
            {
                DistrictItemView item = (DistrictItemView) nearListLayout.getChildAt(i);
                DistrictVO district = item.getDistrict();

                // recalculate distance
                latitude = district.getLatitude();
                longitude = district.getLongitude();
                distance = 0;
                if(locationHelper != null)
                {
                    distance = locationHelper.distanceMeters(latitude, longitude, currentLocation);
                }
                district.setDistance(String.valueOf(distance));
                item.updateDistance(distance);
            }
        }
    }

    /**
     * Every path resyncs the three filter buttons and the nearby button, and reapplies the
     * filters. Turning nearby on clears all service filters first, so every region row becomes
     * visible again. Turning it off reopens all three regions.
     */
    private void setNearbyEnabled(boolean enabled)
    {
        if(enabled)
        {
            // set the nearbyEnabled
            nearbyEnabled = true;

            // clear all the other filters
            safeBoxFilter = false;
            atmFilter = false;
            centreFilter = false;

            // show/hide the relevant lists
            filterListScrollView.setVisibility(View.GONE);
            nearListScrollView.setVisibility(View.VISIBLE);

            // The event name carries the current language tag; the other tracked events here do
            // the same.
            AnalyticsManager.getInstance().trackEvent("Branch Network/location services" + getTabActivity().getLanguageTag(),null,null);
        }
        else
        {
            nearbyEnabled = false;

            filterListScrollView.setVisibility(View.VISIBLE);
            nearListScrollView.setVisibility(View.GONE);

            // expand filter layouts without animation
            expandLayout(filterNTLayout, false);
            expandLayout(filterKWLayout, false);
            expandLayout(filterHKLayout, false);

            hkExpanded = true;
            kwExpanded = true;
            ntExpanded = true;
        }

        // set the button selected states
        atmButton.setSelected(atmFilter);
        centreButton.setSelected(centreFilter);
        safeBoxButton.setSelected(safeBoxFilter);

        // apply the filters
        applyFilters(filterHKLayout);
        applyFilters(filterKWLayout);
        applyFilters(filterNTLayout);

        // show the nearby button as selected
        nearByButton.setSelected(nearbyEnabled);
    }

    /**
     * Called after each service filter toggle, so choosing a filter always switches back to the
     * region lists.
     */
    private void disableNearby()
    {
        nearbyEnabled = false;
        setNearbyEnabled(nearbyEnabled);
    }

    /**
     * A row is hidden when any selected service has the value "0" on its district, so with the ATM
     * and safe box filters both on, a district with atm "1" and safe_box "0" is hidden. With no
     * filter selected, every row is shown. Rows whose district is null keep their current
     * visibility.
     */
    private void applyFilters(LinearLayout layout)
    {
        if(layout != null)
        {
            for(int i = 0; i < layout.getChildCount(); i++)
            {
                DistrictItemView item = (DistrictItemView) layout.getChildAt(i);
                DistrictVO district = item.getDistrict();

                if(district != null)
                {
                    boolean hide = false;

                    // if no filter selected then we show all
                    if(safeBoxFilter || atmFilter || centreFilter)
                    {
                        // if filter is selected but the value = 0, then we want
                        // to hide the item
                        if(safeBoxFilter)
                        {
                            if(district.getSafe_box().equals("0"))
                                hide = true;
                        }

                        if(atmFilter)
                        {
                            if(district.getAtm().equals("0"))
                                hide = true;
                        }

                        if(centreFilter)
                        {
                            if(district.getCiticfirst_banking_centre().equals("0"))
                                hide = true;
                        }
                    }

                    if(hide)
                        item.setVisibility(View.GONE);
                    else
                        item.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // animation helpers

    private void updateArrow(LinearLayout layout, boolean expanded)
    {
        // Matches the layout by view id against the three region layouts, so it needs all three
        // fields to be non-null.
        if(layout.getId() == filterHKLayout.getId())
        {
            if(expanded)
                hkArrowIcon.setImageResource(R.drawable.arrow_white_up);
            else
                hkArrowIcon.setImageResource(R.drawable.arrow_white_down);
        }
        else if(layout.getId() == filterKWLayout.getId())
        {
            if(expanded)
                kwArrowIcon.setImageResource(R.drawable.arrow_white_up);
            else
                kwArrowIcon.setImageResource(R.drawable.arrow_white_down);
        }
        else if(layout.getId() == filterNTLayout.getId())
        {
            if(expanded)
                ntArrowIcon.setImageResource(R.drawable.arrow_white_up);
            else
                ntArrowIcon.setImageResource(R.drawable.arrow_white_down);
        }
    }

    private void expandLayout(final LinearLayout layout)
    {
        expandLayout(layout, true);
    }

    /**
     * The animated path slides the layout down from one full height above into place over 200 ms,
     * and the arrow flips only once the slide ends.
     */
    private void expandLayout(final LinearLayout layout, boolean animated)
    {
        layout.setVisibility(View.VISIBLE);
        if(animated)
        {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            // Set duration to 200 ms
            animation.setDuration(200);

            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    updateArrow(layout, true);
                }
            });
            layout.startAnimation(animation);
        }
        else
        {
            updateArrow(layout, true);
        }
    }

    private void collapseLayout(final LinearLayout layout)
    {
        // Made visible first so the slide-up is drawn even if the layout was hidden. It becomes
        // GONE only after the animation ends, so the space it took is freed after it has moved
        // out.
        layout.setVisibility(View.VISIBLE);

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

        // Set duration to 200 ms
        animation.setDuration(200);

        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                updateArrow(layout, false);
                // hide the layout once it has slid up
                layout.setVisibility(View.GONE);
            }
        });
        layout.startAnimation(animation);
    }

    @Override
    public void onClick(View v)
    {
        // Rows are tested first because they share this listener with the headers and buttons. The
        // id checks below would otherwise compare a row's id against theirs.
        if(v instanceof DistrictItemView)
        {
            selectedDistrict = ((DistrictItemView) v).getDistrict();

            BranchAtmMapFragment fragment = new BranchAtmMapFragment();
            fragment.setFromSearch(false);

            Bundle args = new Bundle();
            // The district travels as a Serializable argument under this key. The cast below
            // assumes the parent fragment is a BranchFragment.
            args.putSerializable("EXTRA_BRANCH_NETWORK_DISTRICT", selectedDistrict);
            fragment.setArguments(args);

            ((BranchFragment) getParentFragment()).showDetail(fragment);

            if(selectedDistrict != null)
                AnalyticsManager.getInstance().trackEvent("Branch Network","Branch name:"+selectedDistrict.getEnglishName()+getTabActivity().getLanguageTag(),null);
            
        }
        else if(v.getId() == hkLayout.getId())
        {
            // Each header tap toggles its flag and animates its layout. A second tap during the
            // animation starts the opposite slide right away.
            if(hkExpanded)
            {
                hkExpanded = false;
                collapseLayout(filterHKLayout);
            }
            else
            {
                hkExpanded = true;
                expandLayout(filterHKLayout);
            }
            
            AnalyticsManager.getInstance().trackEvent("Branch Network/HK" + getTabActivity().getLanguageTag(),null,null);
        }
        else if(v.getId() == kwLayout.getId())
        {
            if(kwExpanded)
            {
                kwExpanded = false;
                collapseLayout(filterKWLayout);
            }
            else
            {
                kwExpanded = true;
                expandLayout(filterKWLayout);
            }
            
            AnalyticsManager.getInstance().trackEvent("Branch Network/KL" + getTabActivity().getLanguageTag(),null,null);
        }
        else if(v.getId() == ntLayout.getId())
        {
            if(ntExpanded)
            {
                ntExpanded = false;
                collapseLayout(filterNTLayout);
            }
            else
            {
                ntExpanded = true;
                expandLayout(filterNTLayout);
            }	
            
            AnalyticsManager.getInstance().trackEvent("Branch Network/NT" + getTabActivity().getLanguageTag(),null,null);
        }
        else if(v.getId() == atmButton.getId())
        {
            // Toggling the flag and then calling disableNearby reapplies all filters at once,
            // through setNearbyEnabled(false).
            atmFilter = (atmFilter ? false : true);
            atmButton.setSelected(atmFilter);

            // because we have selected filters, we need to clear near me
            disableNearby();
            
            AnalyticsManager.getInstance().trackEvent("Branch Network/banking services - ATM" + getTabActivity().getLanguageTag(),null,null);
        }
        else if(v.getId() == centreButton.getId())
        {
            centreFilter = (centreFilter ? false : true);
            centreButton.setSelected(centreFilter);
            // because we have selected filters, we need to clear near me
            disableNearby();
            
            AnalyticsManager.getInstance().trackEvent("Branch Network/banking services - Centre" + getTabActivity().getLanguageTag(),null,null);
        }
        else if(v.getId() == safeBoxButton.getId())
        {
            safeBoxFilter = (safeBoxFilter ? false : true);
            safeBoxButton.setSelected(safeBoxFilter);
            // because we have selected filters, we need to clear near me
            disableNearby();
            
            AnalyticsManager.getInstance().trackEvent("Branch Network/banking services - safe deposit box" + getTabActivity().getLanguageTag(),null,null);
        }
        else if(v.getId() == nearByButton.getId())
        {
            // With no enabled provider, the mode is left unchanged and a dialog asks the user to
            // turn on location.
            boolean bProvidersEnabled = locationHelper.isAnyProviderEnabled();
            if(bProvidersEnabled)
            {
                // The list is built before the mode switch, so it is ready when shown. When a
                // location is missing or the list is already filled, addNearbyViews may add
                // nothing or keep the previous rows.
                nearbyEnabled = (nearbyEnabled ? false : true);

                // populate the list by distance
                addNearbyViews(nearbyDistricts);

                // turn on or off
                setNearbyEnabled(nearbyEnabled);
            }
            else
            {
                // open Dialog
                DialogUtils.createDialog(getTabActivity(), null, getString(R.string.branch_network_turn_on_location_label), getString(R.string.common_ok), null).show();
            }
        }
    }

	
}
