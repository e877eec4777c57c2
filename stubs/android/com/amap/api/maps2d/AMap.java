// Stand-in for the AMap 2D map SDK, which draws map tiles fetched from the vendor's servers.
// Here the map keeps the camera, markers, my-location style and location source it is given,
// and the last location that source reported, so they can be read back.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final UiSettings uiSettings = new UiSettings();
    /** Starts where the real map starts: Beijing, zoom 10. */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private final List<Marker> markers = new ArrayList<Marker>();
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private Location myLocation;

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    /** With my-location enabled, the source is activated and its locations become the user's. */
    public void setLocationSource(LocationSource source) {
        locationSource = source;
        // The real map activates the source when my-location is turned on. Here only this call
        // does, so enable my-location first.
        if (myLocationEnabled) {
            source.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        }
    }

    /** The user's own location as last shown, or null before the source reports one. */
    public Location getMyLocation() {
        return myLocation;
    }
}
