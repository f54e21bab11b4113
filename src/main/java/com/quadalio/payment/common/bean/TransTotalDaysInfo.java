/*
 * Describes one transaction row with its merchant, order, terminal, channel, status, time and two
 * amounts. Each field is a String with a non-null default: empty text for identifiers and "0.00"
 * for both amounts, so an unset row still reads as a zero-value record. Accessors store and return
 * values unchanged.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the JVM derives one from the
 * class shape; adding, removing or retyping fields changes that value.
 */
public class TransTotalDaysInfo  implements Serializable{
    private String createTime = "";

    private String merchName = "";

    private String merchNo = "";

    private String orderNo = "";

    /**
     * Starts at "0.00", and setProfitAmount replaces it with any string, including null.
     */
    private String profitAmount = "0.00";

    private String transAmount = "0.00";

    private String termSn = "";

    private String transCode = "";

    private String transChn = "";

    /**
     * Held separately from transChn, and nothing here keeps the two consistent.
     */
    private String transChnName = "";

    private String transStatus = "";

    public String getCreateTime() {
        return createTime;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMerchNo() {
        return merchNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProfitAmount() {
        return profitAmount;
    }

    public String getTermSn() {
        return termSn;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getTransChn() {
        return transChn;
    }

    public String getTransChnName() {
        return transChnName;
    }

    public String getTransCode() {
        return transCode;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setMerchNo(String merchNo) {
        this.merchNo = merchNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProfitAmount(String profitAmount) {
        this.profitAmount = profitAmount;
    }

    public void setTermSn(String termSn) {
        this.termSn = termSn;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransChn(String transChn) {
        this.transChn = transChn;
    }

    public void setTransChnName(String transChnName) {
        this.transChnName = transChnName;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }
}
