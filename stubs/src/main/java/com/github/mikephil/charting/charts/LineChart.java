// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (PhilJay
// MPAndroidChart, not served by Maven Central): a plain view that keeps the LineData it is given
// and draws each data set as a polyline with its points, the point labels of the set's value
// formatter, the x-axis labels of the x axis' formatter under the points, and the description
// above the plot. The y range is the left axis' minimum and maximum where set, else the data's.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Description description = new Description();
    private String noDataText = "No chart data available.";
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * density);
        text.setTextSize(10 * density);
        text.setColor(Color.DKGRAY);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public Description getDescription() {
        return description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /**
     * No legend, grid lines, axis lines or right axis are drawn and touch does nothing, unlike the
     * library's chart, which shows them by default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = text.getTextSize() * 2;
        if (data == null || data.getDataSetCount() == 0) {
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, text);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float bottom = axisLeft.getAxisMinimum(minY);
        float top = axisLeft.getAxisMaximum(maxY);
        float left = pad, right = getWidth() - pad, plotTop = pad, plotBottom = getHeight() - pad;
        text.setTextAlign(Paint.Align.LEFT);
        // The description goes at the top left; the library draws it at the bottom right by
        // default.
        canvas.drawText(description.getText(), left, pad / 2 + text.getTextSize() / 2, text);
        text.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            line.setColor(set.getColor());
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = maxX == minX ? (left + right) / 2 : left + (e.getX() - minX) / (maxX - minX) * (right - left);
                float y = top == bottom ? (plotTop + plotBottom) / 2
                        : plotBottom - (e.getY() - bottom) / (top - bottom) * (plotBottom - plotTop);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                canvas.drawCircle(x, y, line.getStrokeWidth() * 1.5f, line);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(set.getValueFormatter().getPointLabel(e), x, y - text.getTextSize() / 2, text);
                }
                if (s == 0) {
                    // An x label is drawn under every point of the first set, where the library
                    // spaces its axis labels by its own label count.
                    canvas.drawText(xAxis.getValueFormatter().getAxisLabel(e.getX(), xAxis), x,
                            plotBottom + text.getTextSize() * 1.5f, text);
                }
            }
            canvas.drawPath(path, line);
        }
    }
}
