// Stand-in for AMap 3D map's com.amap.api.maps.AMap (the served jar draws and moves the camera in
// its native engine, which cannot load on this host): the state of one map view: its camera
// (moved at once, or after the animation's duration on the main thread; listeners hear of a
// change only when the camera really changed), zoom range, UI settings, markers and polygons,
// and the listeners the view's touches reach (a drag pans the camera, a tap on one of the places
// of stub/amap/places.json is a POI click).
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import stub.amap.Places;

/**
 * Keeps the camera, overlays and listeners as plain fields and redraws by invalidating the view;
 * unlike the SDK, the camera never tilts or rotates on screen and only a one-finger drag moves it.
 */
public final class AMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private float minZoomLevel = 3f;
    private float maxZoomLevel = 20f;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapTouchListener mapTouchListener;
    private OnPOIClickListener poiClickListener;
    private Runnable animation;
    private CancelableCallback animationCallback;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            AMap.this.view.postInvalidate();
        }
    };

    AMap(TextureMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public float getMinZoomLevel() { return minZoomLevel; }
    public void setMinZoomLevel(float zoom) { minZoomLevel = zoom; }
    public float getMaxZoomLevel() { return maxZoomLevel; }
    public void setMaxZoomLevel(float zoom) { maxZoomLevel = zoom; }
    public CameraPosition getCameraPosition() { return camera; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
    public void setOnMapTouchListener(OnMapTouchListener l) { mapTouchListener = l; }
    public void setOnPOIClickListener(OnPOIClickListener l) { poiClickListener = l; }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public synchronized Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public synchronized Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, redraw);
        polygons.add(polygon);
        redraw.run();
        return polygon;
    }

    synchronized List<Marker> markers() {
        return new ArrayList<>(markers);
    }

    synchronized List<Polygon> polygons() {
        return new ArrayList<>(polygons);
    }

    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        setCamera(update.applyTo(camera));
    }

    /**
     * The camera jumps to the target only once the delay runs out, so a camera-change listener
     * hears a single onCameraChange right before onCameraChangeFinish, where the SDK reports
     * changes along the way.
     */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        stopAnimation();
        final CameraPosition target = update.applyTo(camera);
        animationCallback = callback;
        animation = new Runnable() {
            @Override
            public void run() {
                animation = null;
                animationCallback = null;
                setCamera(target);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.postDelayed(animation, Math.max(0, durationMs));
    }

    public void stopAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            animation = null;
            CancelableCallback callback = animationCallback;
            animationCallback = null;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void setCamera(CameraPosition next) {
        // Only zoom is clamped; tilt and bearing pass through unchanged, and Projection ignores
        // both, whereas the SDK renders them.
        float zoom = Math.max(minZoomLevel, Math.min(maxZoomLevel, next.zoom));
        CameraPosition clamped = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (clamped.equals(camera)) {
            return;
        }
        camera = clamped;
        redraw.run();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    // ---- touches of the view ----
    private Point down;
    private Point last;
    private boolean dragged;

    /**
     * Only a single-pointer drag and a tap are handled here; pinch-zoom, rotate and tilt gestures
     * do nothing, and the UiSettings switches are never consulted.
     */
    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        Point at = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                down = at;
                last = at;
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (last == null) {
                    break;
                }
                if (Math.abs(at.x - down.x) + Math.abs(at.y - down.y) > 8) {
                    dragged = true;
                }
                if (dragged) {
                    Point center = new Point(view.getWidth() / 2 - (at.x - last.x), view.getHeight() / 2 - (at.y - last.y));
                    camera = new CameraPosition(getProjection().fromScreenLocation(center), camera.zoom, camera.tilt, camera.bearing);
                    redraw.run();
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                    }
                }
                last = at;
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChangeFinish(camera);
                    }
                } else if (poiClickListener != null) {
                    Poi poi = poiAt(at);
                    if (poi != null) {
                        poiClickListener.onPOIClick(poi);
                    }
                }
                last = null;
                break;
            default:
                break;
        }
    }

    /** The place drawn within 24 pixels of the point, if any. */
    private Poi poiAt(Point at) {
        Projection projection = getProjection();
        for (Places.Place p : Places.places()) {
            Point s = projection.toScreenLocation(new LatLng(p.latitude, p.longitude));
            if (Math.abs(s.x - at.x) <= 24 && Math.abs(s.y - at.y) <= 24) {
                return new Poi(p.name, new LatLng(p.latitude, p.longitude), p.id);
            }
        }
        return null;
    }
}
