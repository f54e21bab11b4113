/*
 * Holds two aggregate amounts, a settled total and a transaction total, as strings that start
 * null; no arithmetic or formatting happens here.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class WithdrawBalance implements Serializable{

    private String totalSettleAmt;

    private String totalTransAmt;

    public String getTotalSettleAmt() {
        return totalSettleAmt;
    }

    public String getTotalTransAmt() {
        return totalTransAmt;
    }

    public void setTotalSettleAmt(String totalSettleAmt) {
        this.totalSettleAmt = totalSettleAmt;
    }

    public void setTotalTransAmt(String totalTransAmt) {
        this.totalTransAmt = totalTransAmt;
    }
}
