// Stand-in for AMap 3D map's com.amap.api.maps.Projection (the served jar draws and moves the camera in its native engine, which cannot load on this host):
// converts between map positions and screen pixels of the map view (Web Mercator, 256-pixel
// tiles, the camera target at the view's centre).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = 256 * Math.pow(2, camera.zoom);
        double x = (mercatorX(latLng.longitude) - mercatorX(camera.target.longitude)) * scale + width / 2.0;
        double y = (mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = 256 * Math.pow(2, camera.zoom);
        double mx = mercatorX(camera.target.longitude) + (point.x - width / 2.0) / scale;
        double my = mercatorY(camera.target.latitude) + (point.y - height / 2.0) / scale;
        double lng = mx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, lng);
    }

    private static double mercatorX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
