// Stand-in for the Tencent location SDK (a service that can't be had here): one location fix with its city.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    /** The fix's city, or null when none is known. */
    String getCity();
}
