/*
 * Carries a transaction count and three aggregate amounts, all as strings, through plain getters
 * and setters that do no conversion or validation.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class TransRecordTotalAmount implements Serializable{
    /**
     * The count is a String, not a number, so callers parse it themselves; it reads null until
     * set.
     */
    private String countTrans;
    private String totalProfitAmount;
    private String totalSettleAmount;

    private String totalTransAmount;

    public String getCountTrans() {
        return countTrans;
    }

    public String getTotalProfitAmount() {
        return totalProfitAmount;
    }

    public String getTotalSettleAmount() {
        return totalSettleAmount;
    }

    public String getTotalTransAmount() {
        return totalTransAmount;
    }

    /**
     * Stores the argument as given, so null or non-numeric text is accepted.
     */
    public void setCountTrans(String count) {
        this.countTrans = count;
    }

    public void setTotalProfitAmount(String totalAmount) {
        this.totalProfitAmount = totalAmount;
    }

    public void setTotalSettleAmount(String totalSettleAmount) {
        this.totalSettleAmount = totalSettleAmount;
    }

    public void setTotalTransAmount(String totalTransAmount) {
        this.totalTransAmount = totalTransAmount;
    }
}
