// Stand-in for the AMap location SDK, whose real client locates the device through the vendor's servers.
// Here, as there, it is Android's LocationListener plus a callback for AMapLocation.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
