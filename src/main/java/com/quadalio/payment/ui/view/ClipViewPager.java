/*
 * ViewPager that turns a short tap on a visible child page into a switch to that page.
 * dispatchTouchEvent stores the down point; on up, a move of more than 10px on either axis counts
 * as a swipe and is left to the ViewPager. Otherwise findTouchedChild finds the child under the
 * raw screen point, and its tag gives the page index to switch to. Every child must carry an
 * Integer page index as its tag.
 */
package com.quadalio.payment.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ClipViewPager extends ViewPager {

    private float downX, downY;

    public ClipViewPager(@NonNull Context context) {
        super(context);
    }

    public ClipViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float endX = ev.getX();
            float endY = ev.getY();
            float distanceX = Math.abs(endX - downX);
            float distanceY = Math.abs(endY - downY);
            // Example: down at (100, 50) and up at (105, 58) moves 5 and 8px, so it counts as a
            // tap.
            if ((distanceX > 10 || distanceY > 10)) {
                return super.dispatchTouchEvent(ev);
            }

            View selectedView = findTouchedChild(ev);
            if (selectedView != null) {
                // The tag is unboxed to int, so a child with a null or non-Integer tag throws
                // here.
                int currentItem = (int) selectedView.getTag();
                if (getCurrentItem() != currentItem) {
                    setCurrentItem(currentItem);
                }
            }
        }
        // Taps are still passed to the ViewPager after any page switch.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Compares raw screen coordinates with each child's on-screen bounds and returns the first
     * child that strictly contains the point, or null. Children before the current page have their
     * bounds moved left by 0.315*width/2, e.g. 63px for a 400px child; the Math.abs(0) terms add
     * zero, so the other branches keep the bounds unchanged.
     */
    private View findTouchedChild(MotionEvent motionEvent) {
        int childCount = getChildCount();
        int currentPosition = getCurrentItem();
        int[] location = new int[2];

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int index = (int) child.getTag();

            child.getLocationOnScreen(location);
            // child 在屏幕上的边界
            int left = location[0];
            int top = location[1];
            int right = location[0] + child.getWidth();
            // Despite its name, this holds the child's bottom edge on screen.
            int height = location[1] + child.getHeight();
            if (index < currentPosition) {
                left = (int) (left - ((child.getWidth() * 0.315f) * 0.5 + (child.getWidth() * Math.abs(0)) * 0.5));
                right = (int) (right - ((child.getWidth() * 0.315f) * 0.5 + (child.getWidth() * Math.abs(0)) * 0.5));
            } else if (index == currentPosition) {
                left = (int) (left + (child.getWidth() * Math.abs(0)));
            } else if (index > currentPosition) {
                right = (int) (right - (child.getWidth() * Math.abs(0)) * 0.5);
                left = (int) (left - (child.getWidth() * Math.abs(0)) * 0.5);
            }

            float x = motionEvent.getRawX();
            float y = motionEvent.getRawY();
            if ((float)left < x && x < (float)right && (float)top < y && y < (float)height) {
                return child;
            }
        }
        return null;
    }

}
