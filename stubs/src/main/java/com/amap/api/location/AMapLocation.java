// Stand-in for the AMap location SDK's location fix: a position with its address and city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String address;
    private final String city;
    private final AMapLocException exception = new AMapLocException(0);

    public AMapLocation(Location location, String address, String city) {
        super(location);
        this.address = address;
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    /** What went wrong in finding it; error code 0 for a good fix. */
    public AMapLocException getAMapException() {
        return exception;
    }
}
