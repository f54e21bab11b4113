// Stand-in for AMap 3D map's com.amap.api.maps.model.Marker (the served jar draws and moves the camera in its native engine, which cannot load on this host):
// a marker on the map, at a position, or pinned to a screen pixel by setPositionByPixels
// until setPosition puts it back on the map.
package com.amap.api.maps.model;

import android.graphics.Point;

public final class Marker {
    private final Runnable changed;
    private LatLng position;
    private Point pixels;
    private final String title;
    private boolean removed;

    public Marker(MarkerOptions options, Runnable changed) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.changed = changed;
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
        changed.run();
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        changed.run();
    }

    /** The screen pixel it is pinned to, or null when it sits at its position. */
    public Point getPixels() { return pixels; }
    public String getTitle() { return title; }
    public boolean isRemoved() { return removed; }

    public void remove() {
        removed = true;
        changed.run();
    }
}
