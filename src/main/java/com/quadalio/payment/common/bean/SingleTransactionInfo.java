/*
 * Describes one transaction as a flat record: amounts and fee, card, batch, trace and
 * authorisation numbers, merchant and terminal, response code and text, date and time, and
 * settlement status and type. Every field is a String with no default, so each is null until its
 * setter runs. No method parses, formats or cross-checks any value. Because the class is
 * Serializable, the whole record can be written out or passed along as one object.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class SingleTransactionInfo implements Serializable {
    /**
     * Amounts are held as text, not numbers. A value such as "100.00" or "10000" is kept exactly
     * as given, so rounding, units and arithmetic belong to the caller.
     */
    private String amount;// 金额
    private String authCode;// 授权码
    private String batchNo;// 批次号
    private String cardNo;// 卡号
    /**
     * factAmount, fee and settleAmount are independent strings. Nothing here derives one from
     * another, so changing amount leaves all three as they were.
     */
    private String factAmount;
    private String fee;// 手续费
    private String id;
    private String issId;
    private String merchId;
    private String merchName;
    private String merchOrderNo;
    /**
     * order and merchOrderNo are separate fields with separate setters, and setting one never
     * touches the other.
     */
    private String order;
    /**
     * respCode, respDesc and respId are three independent fields filled one setter at a time. None
     * of them is derived from another.
     */
    private String respCode;
    private String respDesc;
    private String respId;
    private String rrn;
    private String settleAmount;
    private String settleStatus;// 结算状态
    private String settleType;// 结算类型
    private String termId;// 终端号
    /**
     * traceNo, transCode and transDate take any string without a format check. transDate and
     * transTime are separate strings, so a full timestamp needs both.
     */
    private String traceNo;
    private String transCode;
    private String transDate;
    private String transName;//支付通道
    private String transTime;// 交易时间
    /**
     * validFlag is a string like every other field here, not a boolean, so what it means depends
     * on the values its source sends.
     */
    private String validFlag;

    /**
     * Getters return the stored reference with no fallback, so callers must handle null for any
     * field that was never set.
     */
    public String getAmount() {
        return amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getFactAmount() {
        return factAmount;
    }

    public String getFee() {
        return fee;
    }

    public String getId() {
        return id;
    }

    public String getIssId() {
        return issId;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMerchOrderNo() {
        return merchOrderNo;
    }

    public String getOrder() {
        return order;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getRespId() {
        return respId;
    }

    public String getRrn() {
        return rrn;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public String getSettleStatus() {
        return settleStatus;
    }

    public String getSettleType() {
        return settleType;
    }

    public String getTermId() {
        return termId;
    }

    public String getTraceNo() {
        return traceNo;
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

    public String getValidFlag() {
        return validFlag;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setFactAmount(String factAmount) {
        this.factAmount = factAmount;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIssId(String issId) {
        this.issId = issId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setMerchOrderNo(String merchOrderNo) {
        this.merchOrderNo = merchOrderNo;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public void setRespId(String respId) {
        this.respId = respId;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public void setSettleStatus(String settleStatus) {
        this.settleStatus = settleStatus;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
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

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }
}
