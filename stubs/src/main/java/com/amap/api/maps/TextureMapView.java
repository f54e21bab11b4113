// Stand-in for AMap 3D map's com.amap.api.maps.TextureMapView (the served jar draws the map in its
// native engine, which cannot load on this host): a plain view that draws its AMap's state: the
// places of stub/amap/places.json as dots with their names, the polygons (holes cut out, in
// z order) and the markers. Touches go to the AMap (drag pans, tap clicks a place). The camera is
// kept across onSaveInstanceState / onCreate.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BaseHoleOptions;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stub.amap.Places;

/**
 * Paints the AMap's state with Canvas calls in onDraw instead of map tiles, so no zoom controls,
 * scale bar, location button or logo appear, whatever UiSettings says.
 */
public class TextureMapView extends FrameLayout {

    private static final String STATE = "stub.amap.camera";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE);
        if (saved != null && saved.length == 3) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(saved[0], saved[1]), (float) saved[2]));
        }
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
        map.stopAnimation();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray(STATE, new double[]{c.target.latitude, c.target.longitude, c.zoom});
    }

    public void onDestroy() {
        map.stopAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xFFF5F3EF);
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.FILL);
        for (Places.Place p : Places.places()) {
            Point s = projection.toScreenLocation(new LatLng(p.latitude, p.longitude));
            paint.setColor(0xFF5B8DEF);
            canvas.drawCircle(s.x, s.y, 6, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(p.name, s.x + 8, s.y + 4, paint);
        }
        List<Polygon> polygons = map.polygons();
        Collections.sort(polygons, new Comparator<Polygon>() {
            @Override
            public int compare(Polygon a, Polygon b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        for (Polygon polygon : polygons) {
            if (polygon.isRemoved()) {
                continue;
            }
            Path path = ring(projection, polygon.getPoints());
            for (BaseHoleOptions hole : polygon.getHoleOptions()) {
                path.addPath(ring(projection, hole.getPoints()));
            }
            path.setFillType(Path.FillType.EVEN_ODD);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE5483B);
        for (Marker marker : map.markers()) {
            if (marker.isRemoved() || (marker.getPosition() == null && marker.getPixels() == null)) {
                continue;
            }
            Point s = marker.getPixels() != null ? marker.getPixels() : projection.toScreenLocation(marker.getPosition());
            // Each marker is a 12-pixel red dot centred on its point, while the SDK draws the
            // marker's icon placed by its anchor, which is ignored here.
            canvas.drawCircle(s.x, s.y, 12, paint);
        }
    }

    private static Path ring(Projection projection, List<LatLng> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point s = projection.toScreenLocation(points.get(i));
            if (i == 0) {
                path.moveTo(s.x, s.y);
            } else {
                path.lineTo(s.x, s.y);
            }
        }
        path.close();
        return path;
    }
}
