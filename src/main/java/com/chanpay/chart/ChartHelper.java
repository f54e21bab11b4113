package com.chanpay.chart;

import android.app.Activity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图: fills a LineChart with one line of daily amounts. Each point is labelled with the
 * matching text of {@code marks}, the x axis with {@code labels} (one per point), the unit is
 * shown as the description, and the y axis runs up to {@code max}; it starts at 0 when every
 * amount is non-negative, else at the smallest amount.
 */
public final class ChartHelper {

    public enum ChartType {
        /** 交易额 */
        TRADE(0xFF3F7BF6);

        final int color;

        ChartType(int color) {
            this.color = color;
        }
    }

    private ChartHelper() {
    }

    public static void setupLineChart(Activity activity, LineChart chart, ChartType type, List<Entry> entries,
                                      List<String> labels, String unit, final List<String> marks,
                                      float max, boolean nonNegative) {
        if (activity == null || chart == null) {
            return;
        }
        LineDataSet set = new LineDataSet(new ArrayList<>(entries), type.name());
        set.setColor(type.color);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getPointLabel(Entry entry) {
                int index = Math.round(entry.getX());
                return marks != null && index >= 0 && index < marks.size() ? marks.get(index) : super.getPointLabel(entry);
            }
        });
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        if (nonNegative) {
            chart.getAxisLeft().setAxisMinimum(0f);
        } else {
            chart.getAxisLeft().resetAxisMinimum();
        }
        chart.getAxisLeft().setAxisMaximum(max);
        chart.getDescription().setText(unit == null ? "" : "单位：" + unit);
        chart.setData(new LineData(set));
    }

    public static void showLineChart(Activity activity, LineChart chart, ChartType type, List<Entry> entries,
                                     List<String> labels, String unit, List<String> marks,
                                     float max, boolean nonNegative) {
        setupLineChart(activity, chart, type, entries, labels, unit, marks, max, nonNegative);
    }
}
