// Stand-in for the Tencent location SDK (a service that can't be had here): GPS fixes from Android's LocationManager,
// each passed on with the city that android.location.Geocoder gives for it.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context appContext;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Map<TencentLocationListener, LocationListener> listeners =
            new HashMap<TencentLocationListener, LocationListener>();

    private TencentLocationManager(Context appContext) {
        this.appContext = appContext;
        this.locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(appContext);
    }

    /** One manager per application (a new application, as in a new process, gets a new one). */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /** Returns 0 once registered, 1 when location may not be used. */
    public synchronized int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        LocationListener androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new Fix(location, cityOf(location)), TencentLocation.ERROR_OK, "OK");
            }
        };
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                    androidListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            return 1;
        }
        listeners.put(listener, androidListener);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            locationManager.removeUpdates(androidListener);
        }
    }

    /** The Geocoder that names each fix's city (a run can set its answers through its shadow). */
    public Geocoder getGeocoder() {
        return geocoder;
    }

    private String cityOf(Location location) {
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            // no geocoder answer: the fix has no city
        }
        return null;
    }

    private static class Fix implements TencentLocation {
        private final Location location;
        private final String city;

        Fix(Location location, String city) {
            this.location = location;
            this.city = city;
        }

        public double getLatitude() {
            return location.getLatitude();
        }

        public double getLongitude() {
            return location.getLongitude();
        }

        public String getCity() {
            return city;
        }
    }
}
