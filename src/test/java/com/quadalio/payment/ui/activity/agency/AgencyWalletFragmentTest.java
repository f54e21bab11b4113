package com.quadalio.payment.ui.activity.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.quadalio.payment.Screens;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.ui.activity.MainActivity;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Agency side: the statistics tab shows the latest month's trade and profit totals and its days. */
@RunWith(RobolectricTestRunner.class)
public class AgencyWalletFragmentTest {
    /** A day's point on the chart: its trade and profit totals (days here stay under 10000). */
    private static final Pattern DAY = Pattern.compile("交易额：(\\d+\\.\\d{2})元\n收益：(\\d+\\.\\d{2})元");

    @Test
    public void theMonthsTotalIsTheSumOfTheDaysChartedInDateOrder() throws InterruptedException {
        AgencySession.logIn("13900000001");
        App.getInstance().initDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's tab host keeps the indicators to itself: choose the tab by its tag.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("数据统计");
        MerchantSession.idleUntil("the daily chart", () -> main.findViewById(R.id.lineChart) != null
                && ((LineChart) main.findViewById(R.id.lineChart)).getData() != null);

        LineChart chart = main.findViewById(R.id.lineChart);
        LineDataSet line = chart.getData().getDataSetByIndex(0);
        List<String> dates = new ArrayList<>();
        BigDecimal trade = BigDecimal.ZERO;
        BigDecimal profit = BigDecimal.ZERO;
        for (int i = 0; i < line.getEntryCount(); i++) {
            String date = chart.getXAxis().getValueFormatter().getAxisLabel(line.getEntryForIndex(i).getX(), chart.getXAxis());
            if (dates.contains(date)) continue; // a lone day is drawn twice
            dates.add(date);
            Matcher day = DAY.matcher(line.getValueFormatter().getPointLabel(line.getEntryForIndex(i)));
            assertTrue(day.matches());
            trade = trade.add(new BigDecimal(day.group(1)));
            profit = profit.add(new BigDecimal(day.group(2)));
        }
        List<String> sorted = new ArrayList<>(dates);
        java.util.Collections.sort(sorted);
        assertEquals("the days run oldest to newest", sorted, dates);
        assertTrue(dates.toString(), dates.stream().allMatch(d -> d.startsWith(dates.get(dates.size() - 1).substring(0, 7))));
        assertEquals(trade.toPlainString(), ((TextView) main.findViewById(R.id.tv_CurAmount)).getText().toString());
        assertEquals(profit.toPlainString(), ((TextView) main.findViewById(R.id.tv_ProfitAmount)).getText().toString());

        // A pay type without payments still has its months (0.00), not an empty bar chart.
        Thread.sleep(900); // the buttons ignore a click within 800 ms (of the clock the app reads) of the last
        main.findViewById(R.id.ivScreen).performClick();
        android.view.View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        MerchantSession.idleUntil("the pay types", () -> Screens.find(sheet, "EPOS支付") != null);
        Screens.click(sheet, "EPOS支付");
        Screens.click(sheet, "确定");
        MerchantSession.idleUntil("this month's EPOS total", () -> "0.00".equals(
                ((TextView) main.findViewById(R.id.tv_CurAmount)).getText().toString()));
    }
}
