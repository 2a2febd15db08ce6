// Stand-in for AMap maps: a marker kept by the map.
package com.amap.api.maps.model;

public class Marker {
    private final LatLng position;
    private String title;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }
}
