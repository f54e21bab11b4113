/*
 * Holds a month's transaction total alongside a list of per-day totals, with every amount kept as
 * text defaulting to "0".
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;
import java.util.List;

public class AgentDaysTrans implements Serializable {

    /**
     * Null until setDayCounts is called. Nothing keeps the day totals summing to
     * monthTransAmountTotal.
     */
    private List<DayTrans> dayCounts;

    private String monthTransAmountTotal = "0";



    /**
     * Declared as a non-static inner class, so each DayTrans holds a hidden reference to an
     * enclosing AgentDaysTrans and must be created as outer.new DayTrans(). Serializing a DayTrans
     * also serializes that enclosing object.
     */
    public class DayTrans implements Serializable{
        private String dayNum;
        private String transAmountTotal = "0";

        public String getDayNum() {
            return dayNum;
        }

        public String getTransAmountTotal() {
            return transAmountTotal;
        }

        public void setDayNum(String dayNum) {
            this.dayNum = dayNum;
        }

        public void setTransAmountTotal(String transAmountTotal) {
            this.transAmountTotal = transAmountTotal;
        }
    }

    public List<DayTrans> getDayCounts() {
        return dayCounts;
    }

    public String getMonthTransAmountTotal() {
        return monthTransAmountTotal;
    }

    public void setDayCounts(List<DayTrans> dayCounts) {
        this.dayCounts = dayCounts;
    }

    public void setMonthTransAmountTotal(String monthTransAmountTotal) {
        this.monthTransAmountTotal = monthTransAmountTotal;
    }
}
