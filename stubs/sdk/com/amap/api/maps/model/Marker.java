// Stand-in for AMap maps: a marker kept by the map (its title is accepted, not drawn).
package com.amap.api.maps.model;

public class Marker {
    public void setTitle(String title) {
    }
}
