/*
 * Holds one customer's code-payment totals as three strings: a count, an amount and a fee. Each
 * field has a plain getter and setter, with no parsing or checks.
 */
package com.quadalio.payment.common.bean;

/**
 * @desc 码刷详情：用户昨天、上月、本月订单数量及订单金额信息
 */
public class CustTransactionCode {

    /**
     * Kept as a String, so callers must parse it before doing any arithmetic. It is null until
     * set.
     */
    private String codeAcount;// 昨天总笔数

    private String codeAmount;// 昨天总金额

    private String codeFee;// 昨天总手续费

    public String getCodeAcount() {
        return codeAcount;
    }

    public String getCodeAmount() {
        return codeAmount;
    }

    public String getCodeFee() {
        return codeFee;
    }

    public void setCodeAcount(String codeAcount) {
        this.codeAcount = codeAcount;
    }

    public void setCodeAmount(String codeAmount) {
        this.codeAmount = codeAmount;
    }

    public void setCodeFee(String codeFee) {
        this.codeFee = codeFee;
    }
}
