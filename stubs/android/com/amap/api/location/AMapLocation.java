// Stand-in for the AMap location SDK, whose real client locates the device through the vendor's servers.
// Here it is an Android Location copied as is, always without error.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    /** Error code 0: located. */
    public AMapLocException getAMapException() {
        return new AMapLocException(0);
    }
}
