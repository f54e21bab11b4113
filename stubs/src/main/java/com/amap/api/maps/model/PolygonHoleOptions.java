// Stand-in for AMap 3D map's com.amap.api.maps.model.PolygonHoleOptions (the served jar draws and moves the camera in its native engine, which cannot load on this host):
// a hole given by its ring of points.
package com.amap.api.maps.model;

public final class PolygonHoleOptions extends BaseHoleOptions {
    public PolygonHoleOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng p : latLngs) {
            points.add(p);
        }
        return this;
    }
}
