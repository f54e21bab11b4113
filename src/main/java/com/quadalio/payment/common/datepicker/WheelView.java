/*
 * A plain View that draws the item strings itself. Each item sits one itemHeight from its
 * neighbour, shifted by the live drag offset, and it shrinks and takes textColor as it moves away
 * from the centre. While dragging, touch events write offset. On release the offset becomes a
 * whole number of items, selectedIndex moves through setSelectedIndex, and then onSelected is
 * called for subclasses to override. setItems and setSelectedIndex both reset offset.
 */
package com.quadalio.payment.common.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: the selected item sits in the middle in the indicator colour,
 * two items show above and below it. Dragging turns the wheel; on release it settles on the
 * nearest item and onSelected is called if the selection changed.
 * Base of NumberPickerView and TimeView.DatePickerView.
 */
public class WheelView extends View {
    /**
     * Sets the measured default height to five rows, e.g. 5 × 40dp = 200dp, and the distance over
     * which text shrinks.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final float textSize;
    private int selectedIndex;
    private int textColor = Color.GRAY;
    private int indicatorTextColor = Color.BLACK;
    private boolean showCurtainBorder = true;
    private float downY;
    /**
     * Pixels the wheel is dragged from its rest position. A positive value moves earlier items
     * toward the centre.
     */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setColor(Color.LTGRAY);
        // The line width follows itemHeight's density scale but never drops below one pixel.
        borderPaint.setStrokeWidth(Math.max(1f, itemHeight / 40f));
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setIndicatorTextColor(int color) {
        indicatorTextColor = color;
        invalidate();
    }

    /** Whether lines are drawn above and below the selected item. */
    public void setShowCurtainBorder(boolean show) {
        showCurtainBorder = show;
        invalidate();
    }

    /** Replaces the items; the selection moves to the given index, kept inside the list. */
    protected void setItems(List<String> newItems, int index) {
        items.clear();
        items.addAll(newItems);
        // Clamped, so an index past the end of the new list lands on its last item.
        selectedIndex = clamp(index);
        offset = 0;
        invalidate();
    }

    protected List<String> getItems() {
        return items;
    }

    protected int getSelectedIndex() {
        return selectedIndex;
    }

    protected void setSelectedIndex(int index) {
        selectedIndex = clamp(index);
        offset = 0;
        invalidate();
    }

    /** Called after the user turned the wheel to another item. */
    protected void onSelected(int index) {
    }

    private int clamp(int index) {
        // An empty list reports index 0, which NumberPickerView reads as its min.
        if (items.isEmpty()) return 0;
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        int width = resolveSize((int) (itemHeight * 2), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - selectedIndex) * itemHeight + offset;
            float distance = Math.abs(y - centerY);
            // Skips items more than one row beyond the visible half-height.
            if (distance > getHeight() / 2f + itemHeight) continue;
            // One row from the centre gives 1 - 1/5 = 0.8 of the text size; the floor is 0.6.
            float scale = Math.max(0.6f, 1f - distance / (itemHeight * VISIBLE_ITEMS));
            paint.setTextSize(textSize * scale * (distance < itemHeight / 2 ? 1.15f : 1f));
            paint.setColor(distance < itemHeight / 2 ? indicatorTextColor : textColor);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's visual middle on y.
            canvas.drawText(items.get(i), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
        if (showCurtainBorder) {
            canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, borderPaint);
            canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty wheel lets the touch pass to the views behind it.
        if (items.isEmpty()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // Consuming DOWN is what lets this view receive the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                // no turning past the first or the last item
                offset = Math.min(offset, selectedIndex * itemHeight);
                offset = Math.max(offset, -(items.size() - 1 - selectedIndex) * itemHeight);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest row. With itemHeight 100px, dragging up 130px gives offset
                // -130 and moved = round(1.3) = 1, so the wheel goes to the next item.
                int moved = Math.round(-offset / itemHeight);
                int old = selectedIndex;
                // setSelectedIndex also clears offset, so the wheel settles exactly on the row.
                setSelectedIndex(selectedIndex + moved);
                if (selectedIndex != old) {
                    onSelected(selectedIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
