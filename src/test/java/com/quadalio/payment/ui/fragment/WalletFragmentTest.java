package com.quadalio.payment.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.quadalio.payment.Screens;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.LoginUserInfo;
import com.quadalio.payment.ui.activity.MainActivity;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The merchant's statistics tab shows the latest month's total and daily chart for the chosen filter. */
@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {

    /** The seeded successful WeChat (transType 2) payments of 13800000001: days ago, amount. */
    private static final String[][] WECHAT_PAID = {
            {"3", "1288.00"}, {"3", "88.80"}, {"5", "520.00"}, {"6", "38.00"}, {"6", "258.00"}};

    @Test
    public void filteringByWechatPayShowsTheLatestMonthsWechatTotalAndItsDailyChart() throws InterruptedException {
        MerchantSession.logIn("13800000001", "abc12345");
        App.getInstance().initDatabase();
        App.getCache().putObject("lastlogin_account", new LoginUserInfo("13800000001", "abc12345", false, 1, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's tab host keeps the indicators to itself: choose the tab by its tag.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("数据统计");
        MerchantSession.idleUntil("the daily chart", () -> main.findViewById(R.id.lineChart) != null
                && ((LineChart) main.findViewById(R.id.lineChart)).getData() != null);
        LineChart chart = main.findViewById(R.id.lineChart);

        main.findViewById(R.id.ivScreen).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View sheet = filter.getContentView();
        MerchantSession.idleUntil("the channels", () -> Screens.find(sheet, "银联扫码") != null);
        Screens.click(sheet, "微信支付");
        Screens.click(sheet, "确定");

        // This month's seeded WeChat payments (the months run up to this one), per day, oldest first.
        LocalDate today = LocalDate.now();
        String month = today.toString().substring(0, 7);
        Map<String, BigDecimal> days = new TreeMap<>();
        for (String[] paid : WECHAT_PAID) {
            String day = today.minusDays(Long.parseLong(paid[0])).toString();
            if (day.startsWith(month)) days.merge(day, new BigDecimal(paid[1]), BigDecimal::add);
        }
        BigDecimal total = days.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        TextView monthTotal = main.findViewById(R.id.tv_CurAmount);
        MerchantSession.idleUntil("the month's WeChat total", () -> monthTotal.getText().toString()
                .equals(total.setScale(2).toPlainString()));
        MerchantSession.idleUntil("the WeChat days on the chart",
                () -> chart.getData().getDataSetByIndex(0).getEntryCount() == (days.size() == 1 ? 2 : days.size()));

        List<String> shown = new ArrayList<>();
        LineDataSet line = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < line.getEntryCount(); i++) {
            shown.add(chart.getXAxis().getValueFormatter().getAxisLabel(line.getEntryForIndex(i).getX(), chart.getXAxis())
                    + " " + line.getValueFormatter().getPointLabel(line.getEntryForIndex(i)));
        }
        List<String> expected = new ArrayList<>();
        days.forEach((day, amount) -> expected.add(day + " " + amount.setScale(2).toPlainString() + "元"));
        if (expected.size() == 1) expected.add(expected.get(0));
        assertEquals(expected, shown);

        // A pay type without payments still has its months (0.00), not an empty bar chart.
        Thread.sleep(900); // the buttons ignore a click within 800 ms (of the clock the app reads) of the last
        main.findViewById(R.id.ivScreen).performClick();
        Screens.click(sheet, "EPOS支付");
        Screens.click(sheet, "确定");
        MerchantSession.idleUntil("this month's EPOS total", () -> monthTotal.getText().toString().equals("0.00"));

        // 取消 closes the pop-up and keeps the last choice.
        Thread.sleep(900);
        main.findViewById(R.id.ivScreen).performClick();
        Screens.click(sheet, "取消");
        org.junit.Assert.assertFalse(filter.isShowing());
        assertEquals("0.00", monthTotal.getText().toString());
    }
}
