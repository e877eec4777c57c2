// Stand-in for the AMap 2D map SDK: an icon; here it only names the drawable resource.
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
