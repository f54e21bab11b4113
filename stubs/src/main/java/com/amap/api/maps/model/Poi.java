// Stand-in for AMap 3D map's com.amap.api.maps.model.Poi (the served jar draws and moves the camera in its native engine, which cannot load on this host):
// a place shown on the map, handed to the POI click listener.
package com.amap.api.maps.model;

public class Poi {
    private final String name;
    private final LatLng coordinate;
    private final String poiId;

    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public String getName() { return name; }
    public LatLng getCoordinate() { return coordinate; }
    public String getPoiId() { return poiId; }
}
