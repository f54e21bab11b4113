/*
 * Wraps one page of transaction rows together with that day's totals. The inner DaysCount class
 * carries the paging numbers and the list of TransTotalDaysInfo rows, while the outer bean keeps
 * the day's amount, count and profit as strings. The totals are set separately and are not summed
 * from the rows here.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;
import java.util.List;

public class TransTotalDaysListBean implements Serializable{

    /**
     * Reads null until set, while the day totals below default to "0.00" or "0" and stay readable
     * even when no page is attached.
     */
    private DaysCount dayCounts;

    /**
     * 当天交易额合计
     */
    private String dayTransAmountTotal = "0.00";

    /**
     * 当天交易笔数
     */
    private String dayTransTotal = "0";

    /**
     * 当天盈利金额
     */
    private String dayTransProfitTotal = "0.00";

    public DaysCount getDayCounts() {
        return dayCounts;
    }

    public String getDayTransAmountTotal() {
        return dayTransAmountTotal;
    }

    public String getDayTransProfitTotal() {
        return dayTransProfitTotal;
    }

    public String getDayTransTotal() {
        return dayTransTotal;
    }

    public void setDayCounts(DaysCount dayCounts) {
        this.dayCounts = dayCounts;
    }

    public void setDayTransAmountTotal(String dayTransAmountTotal) {
        this.dayTransAmountTotal = dayTransAmountTotal;
    }

    public void setDayTransProfitTotal(String dayTransProfitTotal) {
        this.dayTransProfitTotal = dayTransProfitTotal;
    }

    public void setDayTransTotal(String dayTransTotal) {
        this.dayTransTotal = dayTransTotal;
    }

    /**
     * As a non-static inner class, each page object holds a reference to its enclosing bean, and
     * serialising it writes that bean too; it is created as outer.new DaysCount().
     */
    public class DaysCount implements Serializable{
        /**
         * The int paging fields default to 0, and nothing here ties totalPage to totalRows and
         * pageSize.
         */
        private int pageNo;

        private int pageSize;

        private int totalPage;

        private int totalRows;

        /**
         * Reads null until setRows is called, and the list is stored by reference.
         */
        private List<TransTotalDaysInfo> rows;

        public int getPageNo() {
            return pageNo;
        }
        public int getPageSize() {
            return pageSize;
        }
        public List<TransTotalDaysInfo> getRows() {
            return rows;
        }
        public int getTotalPage() {
            return totalPage;
        }
        public int getTotalRows() {
            return totalRows;
        }
        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
        public void setRows(List<TransTotalDaysInfo> rows) {
            this.rows = rows;
        }
        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
        public void setTotalRows(int totalRows) {
            this.totalRows = totalRows;
        }
    }
}
