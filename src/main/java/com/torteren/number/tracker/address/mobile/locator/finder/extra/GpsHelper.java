package com.torteren.number.tracker.address.mobile.locator.finder.extra;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Reads the device position from the location providers. A new helper holds the last known fix;
 * prepare() reads the providers again and start() asks the enabled providers for a fresh fix,
 * which replaces latitude and longitude when it arrives. Without the location permission every
 * reading stays 0,0.
 */
public class GpsHelper implements LocationListener {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    double latitude;
    double longitude;
    /** What the last step did, for the logs. */
    public String status = "no fix";

    public GpsHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        prepare();
    }

    public boolean isGpsEnabled() {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Takes the newest last known fix of the enabled providers. */
    public void prepare() {
        if (locationManager == null) {
            return;
        }
        try {
            Location best = null;
            for (String provider : PROVIDERS) {
                Location location = locationManager.isProviderEnabled(provider)
                        ? locationManager.getLastKnownLocation(provider) : null;
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                onLocationChanged(best);
                status = "last known fix from " + best.getProvider();
            }
        } catch (SecurityException e) {
            status = "no location permission";
        }
    }

    /** Asks each enabled provider for one fresh fix, delivered on the main thread. */
    public void start() {
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                    status = "waiting for a fix";
                }
            }
        } catch (SecurityException e) {
            status = "no location permission";
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        status = "fix from " + location.getProvider();
        Log.d("GpsHelper", status + ": " + latitude + "," + longitude);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
