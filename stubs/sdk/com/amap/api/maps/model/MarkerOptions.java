// Stand-in for AMap maps: a new marker (position, snippet and icon are accepted, not drawn).
package com.amap.api.maps.model;

public class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
