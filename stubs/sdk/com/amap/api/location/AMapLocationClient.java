// Stand-in for AMap location: startLocation() delivers one fix from system properties location.lat/lng/province/city/district (default 杭州市西湖区).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike AMap, no positioning runs: the single fix comes from system properties and is posted
     * to the main looper.
     */
    public void startLocation() {
        final AMapLocation fix = new AMapLocation(Double.parseDouble(System.getProperty("location.lat", "30.2741")),
                Double.parseDouble(System.getProperty("location.lng", "120.1551")),
                System.getProperty("location.province", "浙江省"), System.getProperty("location.city", "杭州市"), System.getProperty("location.district", "西湖区"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onLocationChanged(fix);
        });
    }
}
