/*
 * start() registers this listener with each enabled provider out of GPS and network, keeps the
 * newest last-known fix and sets locationAvailable; later updates replace the fix. The coordinate
 * getters and getAddress all read that one fix. stop() unregisters the listener, so each start()
 * needs a matching stop().
 */
package com.syrero.restapi_call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Gives the device's current position and street address. start() takes the last fix the GPS or
 * network provider has and keeps listening for newer ones until stop().
 */
public class LocationHelper implements LocationListener {

    private final Context context;
    private LocationManager locationManager;
    private Location location;
    public boolean locationAvailable = false;

    public LocationHelper(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                // Updates come at most every 60 seconds or 10 metres and are delivered on the main
                // looper, so start() also works from a thread without a Looper.
                locationManager.requestLocationUpdates(provider, 60000, 10, this, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                // Keeps the later fix by time: a GPS fix at 1000 and a network fix at 2000 leave
                // the network one. A null last fix is skipped.
                if (last != null && (location == null || last.getTime() > location.getTime())) location = last;
            }
        } catch (SecurityException e) {
            Log.e("LocationHelper", "no location permission", e);
        }
        // Set even after a SecurityException, so a fix from a provider read before it still
        // counts.
        locationAvailable = location != null;
    }

    public void stop() {
        // Guards a stop() called without start(); one removeUpdates call unregisters from every
        // provider.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    public double getLatitude() {
        // Without a fix both coordinates read 0.0, so check locationAvailable first.
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    /** The first address line Geocoder finds for the position, or "" without a fix or an address. */
    public String getAddress() {
        if (location == null || !Geocoder.isPresent()) return "";
        try {
            // Asks for at most one result. This call can block on the network, so it belongs off
            // the main thread.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            Log.e("LocationHelper", "geocoder failed", e);
        }
        return "";
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Replaces whatever start() chose, whatever its time.
        location = newLocation;
        locationAvailable = true;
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
