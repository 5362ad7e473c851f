/*
 * Obtains one device location from the GPS and network providers, waiting at most 20 seconds.
 * requestLocation records the context and callbacks and checks which providers are enabled. It
 * passes the newest cached fix at once if there is one, then registers the listeners and starts a
 * timeout Timer. The first fresh fix from either listener cancels the timer, is delivered, and
 * unregisters both listeners. If no fix arrives, the timeout task unregisters them and delivers
 * the newest last-known fix or null. So the callback can fire twice for one request.
 */
package com.gt.citic.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.Timer;
import java.util.TimerTask;

public class LocationHelper {
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    LocationManager locationManager;
    Context context;
    LocationCallback callback;
    LocationFailCallback failCallback;
    Timer timer;

    public static abstract class LocationCallback {

        public abstract void onLocation(Location location);
    }

    public static abstract class LocationFailCallback {

        public abstract void onNoProvider();
    }

    public boolean requestLocation(Context context, LocationCallback callback) {
        return this.requestLocation(context, callback, null);
    }

    /**
     * A null failCallback keeps any one given earlier, and locationManager is fetched once and
     * reused. Returns false when no provider is enabled or neither location permission is granted,
     * and true once updates are requested.
     */
    public boolean requestLocation(Context context, LocationCallback callback, LocationFailCallback failCallback) {
        this.context = context;
        this.callback = callback;

        if (failCallback != null) {
            this.failCallback = failCallback;
        }

        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        // provider checks may throw; a failed check leaves the flag unchanged.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // both providers are disable, exit.
        if (!gpsEnabled && !networkEnabled) {
            if (this.failCallback != null) {
                this.failCallback.onNoProvider();
            }
            return false;
        }

        // Without a location permission getBestLastKnownLocation returns null, so no early fix is
        // passed in that case.
        if (getBestLastKnownLocation() != null) {
            this.callback.onLocation(getBestLastKnownLocation());
        }
        // start request location.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (gpsEnabled) {
            // A minTime and minDistance of 0 ask for fixes as often as the provider gives them;
            // the first one ends the request anyway. Listener callbacks arrive on the looper of
            // the thread that made this call.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    0, 0f, gpsListener);
        }
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    0, 0f, networkListener);
        }
        timer = new Timer();
        // The timeout task runs on the Timer's own thread, so a callback made from it is not on
        // the requesting thread.
        timer.schedule(new LocationTimeoutTask(), 20 * 1000);


        return true;
    }

    /**
     * Needs an earlier requestLocation, which creates locationManager. It also refreshes the
     * enabled flags that later lookups read.
     */
    public boolean isAnyProviderEnabled() {
        boolean result = false;

        // provider checks may throw; a failed check leaves the flag unchanged.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // either providers are enable
        if (gpsEnabled || networkEnabled) {
            result = true;
        }

        return result;
    }

    /**
     * Returns 0 when the position or either coordinate is missing. The coordinates must parse as
     * doubles, or Double.valueOf throws NumberFormatException. results has room for the distance
     * and both bearings that distanceBetween may write; only the distance in meters is used,
     * truncated, so 1234.9 becomes 1234.
     */
    public int distanceMeters(String latitude, String longitude, Location myPosition) {

        if (myPosition == null || latitude == null || latitude.equals("") || longitude == null || longitude.equals("")) {
            return 0;
        }
        double myLat = myPosition.getLatitude();
        double myLon = myPosition.getLongitude();

        double deviceLat = Double.valueOf(latitude);
        double deviceLon = Double.valueOf(longitude);

        float[] results = new float[3];
        Location.distanceBetween(myLat, myLon,
                deviceLat, deviceLon, results);
        return (int) results[0];
    }

    /**
     * Checks locationManager and timer for null, so it can run before any request or twice; purge
     * drops cancelled tasks from the timer's queue before the timer is released.
     */
    public void stopUpdates() {
        if (locationManager != null && gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
        }

        if (locationManager != null && networkListener != null) {
            locationManager.removeUpdates(networkListener);
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    LocationListener gpsListener = new LocationListener() {

        // The timer is cancelled first so the timeout task does not deliver a second result after
        // this fix. Both listeners are then removed, so no later fix from either provider is
        // passed on.
        public void onLocationChanged(Location location) {

            timer.cancel();

            callback.onLocation(location);

            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
        }

        public void onProviderDisabled(String provider) {

        }

        public void onProviderEnabled(String provider) {

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    LocationListener networkListener = new LocationListener() {

        // Mirrors gpsListener with the providers swapped.
        public void onLocationChanged(Location location) {

            timer.cancel();

            callback.onLocation(location);

            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    class LocationTimeoutTask extends TimerTask {

        @Override
        public void run() {
            // Both listeners are removed before the fallback lookup, so neither reports after the
            // timeout result.
            Location location = null;
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);

            // Without a location permission the timeout ends with no callback at all.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
                Location netLocation = null;
                Location gpsLocation = null;

                if (gpsEnabled) {
                    gpsLocation = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (networkEnabled) {
                    netLocation = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                // Makes the same choice as getBestLastKnownLocation but delivers it; with no fix
                // at all the callback receives null, so the caller still hears that the request
                // ended.
                if (gpsLocation != null && netLocation != null) {
                    if (gpsLocation.getTime() > netLocation.getTime()) {
                        location = gpsLocation;
                        callback.onLocation(location);
                    } else {
                        location = netLocation;
                        callback.onLocation(location);
                    }
                } else if (gpsLocation != null) {
                    location = gpsLocation;
                    callback.onLocation(location);
                } else if (netLocation != null) {
                    location = netLocation;
                    callback.onLocation(location);
                } else {
                    if (callback != null) {
                        callback.onLocation(null);
                    }
                }
        }
    }

    ;

    /**
     * Uses the context saved by requestLocation, so it needs an earlier call. Returns null without
     * a location permission, or when no provider flagged as enabled has a cached fix.
     */
    public Location getBestLastKnownLocation() {
        Location location;

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

            Location netLocation = null;
            Location gpsLocation = null;

            if (gpsEnabled) {
                gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (networkEnabled) {
                netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // The newer fix wins by getTime. A gps fix at 1000 ms and a network fix at 2000 ms
            // gives the network one, and equal times also go to the network fix.
            if (gpsLocation != null && netLocation != null) {
                if (gpsLocation.getTime() > netLocation.getTime()) {
                    location = gpsLocation;
                } else {
                    location = netLocation;
                }
            } else if (gpsLocation != null) {
                location = gpsLocation;
            } else if (netLocation != null) {
                location = netLocation;
            } else {
                return null;
            }

        return location;
    }

}
