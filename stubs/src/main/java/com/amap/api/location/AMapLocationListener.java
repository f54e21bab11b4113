// Stand-in for AMap location's com.amap.api.location.AMapLocationListener (the served jar needs
// the device's radios and AMap's servers): receives every fix or error.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
