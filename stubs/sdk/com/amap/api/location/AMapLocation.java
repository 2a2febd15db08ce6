// Stand-in for AMap location: one fix (errorCode 0 = success).
package com.amap.api.location;

public class AMapLocation {
    private final double latitude, longitude;
    private final String province, city, district;

    public AMapLocation(double latitude, double longitude, String province, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    /**
     * Always 0 in this stub, so every fix reads as success; AMap gives nonzero codes for failed
     * fixes.
     */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
