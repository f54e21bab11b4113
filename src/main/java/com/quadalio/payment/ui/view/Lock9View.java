/*
 * Draws a 3×3 grid of circles inside the largest centred square and tracks touches to build an
 * ordered list of points. onTouchEvent adds each newly reached point and records the finger
 * position. onDraw paints the circles, the connecting lines and a trailing line to the finger from
 * that state. The error flag is set only when the callback reports a wrong gesture on lift, and it
 * is cleared by reset(), which each touch-down calls. Geometry is recomputed from the current
 * width and height on each call, so no size is cached.
 */
package com.quadalio.payment.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.code.Aggpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture pad of nine points, numbered 1 to 9 row by row. A finger drawn over the points links
 * them; when it lifts, the callback gets the points in the order drawn (each point once). If the
 * callback returns true the drawing stays on the pad in the error colour until the next touch or
 * reset(); otherwise the pad is cleared.
 */
public class Lock9View extends View {
    /**
     * One paint is shared by all shapes; style and colour are set again before each circle and
     * before the lines.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Points in the order drawn, each 1 to 9; contains() checks keep every point in it once.
     */
    private final List<Integer> points = new ArrayList<>();
    private final float lineWidth;
    private GestureListener gestureCallback;
    private boolean error;
    /**
     * Finger position for the trailing line; -1 means no finger is down, and onDraw checks this
     * through fingerX alone.
     */
    private float fingerX = -1;
    private float fingerY = -1;

    public interface GestureListener {
        /** Called on the first point of a gesture. */
        void onGestureStart(@NonNull int[] pointArray);

        /** Called when the finger lifts; returns true when the gesture is wrong. */
        boolean onGestureFinished(@NonNull int[] pointArray);
    }

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp stroke width in pixels, e.g. 8px on a density-2 screen.
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setGestureCallback(GestureListener callback) {
        this.gestureCallback = callback;
    }

    /** Clears the pad. */
    public void reset() {
        points.clear();
        error = false;
        fingerX = fingerY = -1;
        invalidate();
    }

    private float cellSize() {
        // Side of one cell: a third of the shorter dimension, e.g. 300 for a 900×1200 view.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point) {
        // The column is (point-1)%3, offset by half the unused width to centre the grid. For point
        // 5 in 900×1200: 0 + 300×1.5 = 450.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * ((point - 1) % 3 + 0.5f);
    }

    private float centerY(int point) {
        // The row is (point-1)/3 with integer division. For point 5 in 900×1200: (1200-900)/2 +
        // 300×1.5 = 150 + 450 = 600.
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * ((point - 1) / 3 + 0.5f);
    }

    /** The point whose circle holds (x, y), or 0. */
    private int pointAt(float x, float y) {
        // The hit radius equals the drawn circle radius, 0.3 of a cell, so touches in the gaps
        // between circles select nothing.
        float radius = cellSize() * 0.3f;
        for (int p = 1; p <= 9; p++) {
            float dx = x - centerX(p);
            float dy = y - centerY(p);
            // Compares squared distances to avoid a square root; circles 0.6 cell wide never
            // overlap, so at most one point matches.
            if (dx * dx + dy * dy <= radius * radius) return p;
        }
        return 0;
    }

    private int[] drawn() {
        int[] result = new int[points.size()];
        for (int i = 0; i < result.length; i++) result[i] = points.get(i);
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified height the view asks to be square; otherwise its height is capped at
        // its width, e.g. 1080 wide with 1920 available measures 1080×1080.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, Math.min(width, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellSize() * 0.3f;
        // One colour is used for the selected circles and every line, switching to the error
        // colour after a wrong gesture.
        int active = getResources().getColor(error ? R.color.lock_error : R.color.lock_selected);
        paint.setStrokeWidth(lineWidth);
        for (int p = 1; p <= 9; p++) {
            boolean on = points.contains(p);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(on ? active : getResources().getColor(R.color.lock_normal));
            canvas.drawCircle(centerX(p), centerY(p), radius, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                // Selected points also get a filled inner dot a third of the circle's radius.
                canvas.drawCircle(centerX(p), centerY(p), radius / 3, paint);
            }
        }
        paint.setColor(active);
        for (int i = 1; i < points.size(); i++) {
            canvas.drawLine(centerX(points.get(i - 1)), centerY(points.get(i - 1)),
                    centerX(points.get(i)), centerY(points.get(i)), paint);
        }
        // The rubber-band line to the finger is drawn only after a first point and while the
        // finger is down, because ACTION_UP sets fingerX to -1.
        if (!points.isEmpty() && fingerX >= 0) {
            int last = points.get(points.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from a clean pad, which also clears a drawing left in the
                // error colour.
                reset();
                // fall through: the first point may be under the finger already
            case MotionEvent.ACTION_MOVE:
                int p = pointAt(event.getX(), event.getY());
                // Passing over an already linked point does nothing, and points crossed between
                // two reached ones are not filled in.
                if (p != 0 && !points.contains(p)) {
                    points.add(p);
                    // onGestureStart fires once per gesture, with a one-element array.
                    if (points.size() == 1 && gestureCallback != null) {
                        gestureCallback.onGestureStart(drawn());
                    }
                }
                fingerX = event.getX();
                fingerY = event.getY();
                invalidate();
                // Consuming the events keeps MOVE and UP coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                fingerX = fingerY = -1;
                // A touch that reached no point ends without a callback.
                if (points.isEmpty()) return true;
                // Without a callback the gesture counts as correct, so the pad is cleared.
                boolean wrong = gestureCallback != null && gestureCallback.onGestureFinished(drawn());
                if (wrong) {
                    error = true;
                    invalidate();
                } else {
                    reset();
                }
                return true;
            // A cancelled touch clears the pad without calling onGestureFinished.
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
