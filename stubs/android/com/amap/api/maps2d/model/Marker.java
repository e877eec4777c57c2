// Stand-in for the AMap 2D map SDK: a marker the map holds; here it only tells where it is.
package com.amap.api.maps2d.model;

public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
