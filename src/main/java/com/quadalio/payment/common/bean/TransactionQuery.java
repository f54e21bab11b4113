/*
 * Holds the details of one queried card transaction: card and bank data, terminal and trace
 * numbers, amount, date, time, status and any error message. Every field except bankCardType is a
 * String with no default, so it reads null until set; bankCardType is an int and reads 0.
 * Accessors pass values through unchanged, and TransactionQueryList collects these records.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class TransactionQuery implements Serializable {
    /**
     * 银行卡种类
     */
    private int bankCardType;

    /**
     * 支持通道编号
     */
    private String bankChannelNo;

    /**
     * Bank name and card expiry date are kept as given, with no format imposed on cardExpDate.
     */
    private String bankName;
    private String cardExpDate;
    /**
     * Holds the card number exactly as passed to setCardNo, with no masking applied in this bean.
     */
    private String cardNo;
    /**
     * Reads null until set, and the bean does not tie it to status, so both must be read to judge
     * an outcome.
     */
    private String errMsg;

    /***
     * 系统检索参考号
     */
    private String rrn;
    /**
     * A free-form string, with no allowed values defined here.
     */
    private String status;

    /***
     * 系统跟踪号
     */
    private String sysTrace;

    /***
     * 终端号
     */
    private String termId;

    /***
     * 流水号
     */
    private String traceNo;

    /**
     * The amount is text, so its scale and unit are decided by whoever fills it.
     */
    private String transAmount;

    /***
     * 交易种类
     */
    private String transCode;

    /**
     * Date and time live in two separate strings with no format enforced, and combining them is
     * left to the caller.
     */
    private String transDate;

    /***
     * 交易名称
     */
    private String transName;

    private String transTime;

    public int getBankCardType() {
        return bankCardType;
    }

    public String getBankChannelNo() {
        return bankChannelNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardExpDate() {
        return cardExpDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getRrn() {
        return rrn;
    }

    public String getStatus() {
        return status;
    }

    public String getSysTrace() {
        return sysTrace;
    }

    public String getTermId() {
        return termId;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public String getTransCode() {
        return transCode;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransName() {
        return transName;
    }

    public String getTransTime() {
        return transTime;
    }

    /**
     * Takes a primitive int, so there is no unset state distinct from 0.
     */
    public void setBankCardType(int bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setBankChannelNo(String bankChannelNo) {
        this.bankChannelNo = bankChannelNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardExpDate(String cardExpDate) {
        this.cardExpDate = cardExpDate;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSysTrace(String sysTrace) {
        this.sysTrace = sysTrace;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
