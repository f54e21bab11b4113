package com.quadalio.payment.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易统计: one entry per day (or per month, for the yearly view) in dayCounts, and the month's
 * totals. Amounts are decimal text such as "1234.50". dayCounts starts empty, not null.
 */
public class MerchantTransDay {

    private List<DaysTrans> dayCounts = new ArrayList<>();
    /**
     * 当月交易额合计
     */
    private String monthTransAmountTotal;
    /**
     * 当月分润合计
     */
    private String monthProfitAmountTotal;

    public List<DaysTrans> getDayCounts() {
        return dayCounts;
    }

    public String getMonthProfitAmountTotal() {
        return monthProfitAmountTotal;
    }

    public String getMonthTransAmountTotal() {
        return monthTransAmountTotal;
    }

    /**
     * 一天（或一月）的统计: its date and the trade and profit totals of that date.
     */
    public static class DaysTrans {

        private String date;
        private String dayTransAmountTotal = "0.00";
        private String dayProfitAmountTotal = "0.00";

        public String getDate() {
            return date;
        }

        public String getDayProfitAmountTotal() {
            return dayProfitAmountTotal;
        }

        public String getDayTransAmountTotal() {
            return dayTransAmountTotal;
        }
    }
}
