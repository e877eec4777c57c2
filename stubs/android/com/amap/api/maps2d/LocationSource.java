// Stand-in for the AMap 2D map SDK, which draws map tiles fetched from the vendor's servers.
// Here, as there, the app is the source of the user's location: the map activates it and
// hears each location through the listener.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
