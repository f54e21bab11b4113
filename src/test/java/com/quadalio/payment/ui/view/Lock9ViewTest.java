/*
 * Feeds synthetic touch events to a Lock9View sized by hand to 300 by 300 pixels. It then checks
 * the point array that the gesture callback receives when the finger lifts. The helper turns a
 * point number into the centre of its cell. The callback stores the array in a one-element holder,
 * because an anonymous class can only capture effectively final locals.
 */
package com.quadalio.payment.ui.view;

import static org.junit.Assert.assertArrayEquals;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Lock9ViewTest {

    private static MotionEvent at(int action, int point) {
        // 300px pad: point n has its centre at column (n-1)%3, row (n-1)/3, 100px apart
        float x = 50 + 100 * ((point - 1) % 3);
        // For example, point 5 is column 1, row 1, which gives the centre (150, 150). Point 8 is
        // column 1, row 2, which gives (150, 250).
        float y = 50 + 100 * ((point - 1) / 3);
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void reportsThePointsInTheOrderDrawn() {
        Lock9View pad = new Lock9View(RuntimeEnvironment.getApplication());
        pad.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // The view is never attached to a window, so measure and layout are called directly to
        // give it its 300 pixel size.
        pad.layout(0, 0, 300, 300);
        int[][] result = new int[1][];
        pad.setGestureCallback(new Lock9View.GestureListener() {
            @Override
            public void onGestureStart(@NonNull int[] pointArray) {
            }

            @Override
            public boolean onGestureFinished(@NonNull int[] pointArray) {
                result[0] = pointArray;
                return false;
            }
        });

        pad.onTouchEvent(at(MotionEvent.ACTION_DOWN, 1));
        pad.onTouchEvent(at(MotionEvent.ACTION_MOVE, 2));
        pad.onTouchEvent(at(MotionEvent.ACTION_MOVE, 5));
        // The gesture passes over 2 a second time. The expected array still lists each point once,
        // in first-touched order: 1, 2, 5, 8.
        pad.onTouchEvent(at(MotionEvent.ACTION_MOVE, 2));
        pad.onTouchEvent(at(MotionEvent.ACTION_MOVE, 8));
        pad.onTouchEvent(at(MotionEvent.ACTION_UP, 8));

        assertArrayEquals(new int[]{1, 2, 5, 8}, result[0]);
    }
}
