// Stand-in for the AMap 2D map SDK, which draws map tiles fetched from the vendor's servers.
// Here there are no on-map controls to show or hide.
package com.amap.api.maps2d;

public class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
