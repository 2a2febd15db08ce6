// Stand-in for AMap maps: a marker icon.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
