// Stand-in for AMap 3D map's com.amap.api.maps.model.BaseHoleOptions (the served jar draws and moves the camera in its native engine, which cannot load on this host):
// a hole cut out of a polygon.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHoleOptions {
    protected final List<LatLng> points = new ArrayList<>();

    public List<LatLng> getPoints() { return points; }
}
