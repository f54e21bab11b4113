/*
 * Holds today's and this month's transaction totals, each as an amount and a count, all stored as
 * strings.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class TransAmount implements Serializable {
    /**
     * Counts are strings just like the amounts, so a reader must parse a value such as "12" before
     * summing it. All four fields start null.
     */
    private String monthTotalAmount;
    private String monthTotalCount;
    private String todayTotalAmount;
    private String todayTotalCount;

    public String getMonthTotalAmount() {
        return monthTotalAmount;
    }

    public String getMonthTotalCount() {
        return monthTotalCount;
    }

    public String getTodayTotalAmount() {
        return todayTotalAmount;
    }

    public String getTodayTotalCount() {
        return todayTotalCount;
    }

    public void setMonthTotalAmount(String monthTotalAmount) {
        this.monthTotalAmount = monthTotalAmount;
    }

    public void setMonthTotalCount(String monthTotalCount) {
        this.monthTotalCount = monthTotalCount;
    }

    public void setTodayTotalAmount(String todayTotalAmount) {
        this.todayTotalAmount = todayTotalAmount;
    }

    public void setTodayTotalCount(String todayTotalCount) {
        this.todayTotalCount = todayTotalCount;
    }
}
