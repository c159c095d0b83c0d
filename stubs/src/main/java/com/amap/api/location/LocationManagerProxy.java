// Stand-in for the AMap location SDK's location manager. The AMap location service (and so a
// location device) is not available here: requests are taken and no fix ever arrives.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /** Asks for fixes from provider (minTime ms, minDistance m; -1: one fix); none come here. */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
    }

    public void removeUpdates(AMapLocationListener listener) {
    }

    public void destroy() {
    }
}
