/*
 * Holds one customer's POS totals as three strings: a count, an amount and a fee. Each field has a
 * plain getter and setter, with no parsing or checks.
 */
package com.quadalio.payment.common.bean;

/**
 * @desc 码刷详情：用户昨天、上月、本月订单数量及订单金额信息
 */
public class CustTransactionPos {

    /**
     * Kept as a String, so callers must parse it before doing any arithmetic. It is null until
     * set.
     */
    private String posAcount;// 昨天总笔数

    private String posAmount;// 昨天总金额

    private String posFee;// 昨天总手续费

    public String getPosAcount() {
        return posAcount;
    }

    public String getPosAmount() {
        return posAmount;
    }

    public String getPosFee() {
        return posFee;
    }

    public void setPosAcount(String posAcount) {
        this.posAcount = posAcount;
    }

    public void setPosAmount(String posAmount) {
        this.posAmount = posAmount;
    }

    public void setPosFee(String posFee) {
        this.posFee = posFee;
    }
}
