/*
 * Inflates the home page chart layout once, in the constructor, and looks up two text views and
 * two line charts inside it. The references are kept in final fields, so they always point into
 * this one rootView.
 */
package com.quadalio.payment.ui.view.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.github.mikephil.charting.charts.LineChart;

/**
 * Holder for the home page chart layout
 */
public class ChartHomeHolder {
    private final Context context;
    private final View rootView;
    private final TextView tradeText;
    private final TextView profitText;
    private final LineChart lineChart;
    private final LineChart secondLineChart;


    public ChartHomeHolder(Context context) {
        this.context = context;
        // With a null parent, the root's layout params are not applied until rootView is added to
        // a parent.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.chart_home_page, null, false);
        this.tradeText = rootView.findViewById(R.id.trade);
        this.profitText = rootView.findViewById(R.id.profit);
        this.lineChart = rootView.findViewById(R.id.lineChart);
        this.secondLineChart = rootView.findViewById(R.id.lineChart1);
    }
}
