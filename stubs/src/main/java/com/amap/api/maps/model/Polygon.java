// Stand-in for AMap 3D map's com.amap.api.maps.model.Polygon (the served jar draws and moves the camera in its native engine, which cannot load on this host):
// a polygon on the map, with the holes cut out of it.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final PolygonOptions options;
    private final Runnable changed;
    private List<BaseHoleOptions> holes = new ArrayList<>();
    private boolean removed;

    public Polygon(PolygonOptions options, Runnable changed) {
        this.options = options;
        this.changed = changed;
    }

    public List<LatLng> getPoints() { return options.getPoints(); }
    public int getStrokeColor() { return options.getStrokeColor(); }
    public float getStrokeWidth() { return options.getStrokeWidth(); }
    public int getFillColor() { return options.getFillColor(); }
    public float getZIndex() { return options.getZIndex(); }
    public List<BaseHoleOptions> getHoleOptions() { return holes; }

    public void setHoleOptions(List<BaseHoleOptions> holes) {
        this.holes = holes == null ? new ArrayList<BaseHoleOptions>() : new ArrayList<>(holes);
        changed.run();
    }

    public boolean isRemoved() { return removed; }

    public void remove() {
        removed = true;
        changed.run();
    }
}
