/*
 * Groups per-day transaction and profit totals under two month totals. The outer bean holds a list
 * of inner day entries plus the month sums, and each amount is a string that defaults to "0.00".
 * No sum is computed here, because the month totals are set apart from the list, so the caller
 * must keep them in step.
 */
package com.quadalio.payment.common.bean;

import java.util.List;

public class TransTotalBean {
    /**
     * Reads null until setDayCounts is called, and the list is stored by reference, so later
     * changes to it show through this bean.
     */
    private List<TransMOnthTotal> dayCounts;

    private String monthTransAmountTotal = "0.00";

    private String monthProfitAmountTotal = "0.00";

    public List<TransMOnthTotal> getDayCounts() {
        return dayCounts;
    }

    public String getMonthProfitAmountTotal() {
        return monthProfitAmountTotal;
    }

    public String getMonthTransAmountTotal() {
        return monthTransAmountTotal;
    }

    public void setDayCounts(List<TransMOnthTotal> dayCounts) {
        this.dayCounts = dayCounts;
    }

    public void setMonthProfitAmountTotal(String monthProfitAmountTotal) {
        this.monthProfitAmountTotal = monthProfitAmountTotal;
    }

    public void setMonthTransAmountTotal(String monthTransAmountTotal) {
        this.monthTransAmountTotal = monthTransAmountTotal;
    }

    /**
     * As a non-static inner class, each instance is tied to an enclosing TransTotalBean and is
     * created through one, as in bean.new TransMOnthTotal().
     */
    public class TransMOnthTotal{

        /**
         * Empty string rather than null until a date is set.
         */
        private String date = "";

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

        public void setDate(String date) {
            this.date = date;
        }

        public void setDayProfitAmountTotal(String dayProfitAmountTotal) {
            this.dayProfitAmountTotal = dayProfitAmountTotal;
        }

        public void setDayTransAmountTotal(String dayTransAmountTotal) {
            this.dayTransAmountTotal = dayTransAmountTotal;
        }
    }
}
