/*
 * Holds a total: a count as an int that starts at 0, and an amount as a string that is null until
 * set.
 */
package com.quadalio.payment.common.bean;

public class TransRecordTotal {
    private int totalCount;
    private String totalAmount;

    public String getTotalAmount() {
        return totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
