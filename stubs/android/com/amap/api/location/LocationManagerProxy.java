// Stand-in for the AMap location SDK, whose real client locates the device through the vendor's servers.
// Here it hands on to Android's LocationManager (network provider, on the main looper) and
// passes each Location on as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager locationManager;
    /** The Android listener registered for each AMap listener. */
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A new proxy each time, bound to the given context. */
    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** Every provider name is served by Android's network provider. */
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        LocationListener androidListener = location -> listener.onLocationChanged(new AMapLocation(location));
        listeners.put(listener, androidListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
                minDistance, androidListener, Looper.getMainLooper());
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            locationManager.removeUpdates(androidListener);
        }
    }

    /** Stops whatever updates are still asked for. */
    public void destroy() {
        for (LocationListener androidListener : listeners.values()) {
            locationManager.removeUpdates(androidListener);
        }
        listeners.clear();
    }
}
