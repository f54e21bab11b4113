/*
 * Holds one transaction record: card type, pay type, date, time, trace number, terminal and
 * channel terminal ids, transaction name, rrn, flags, settlement status and channel merchant
 * number. It also holds the card number, input mode, response code and text, authorisation code,
 * and three amounts. Unlike the other transaction beans here, the amounts are double while
 * everything else is String. There are no defaults, so strings start null and doubles start at
 * 0.0.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class TransInfoRecordBean implements Serializable {
    private String bankCardType;
    private String transDate;
    private String payType;
    /**
     * amount, settleAmount and transAmount are primitives, so they can never be null and read as
     * 0.0 when unset; a missing value and a real zero look the same. Being binary doubles, they do
     * not hold 0.1 exactly, so adding 0.1 three times gives 0.30000000000000004 rather than 0.3.
     */
    private double amount;
    private String transTime;
    private String traceNo;//流水号
    private String termId;
    /**
     * transName, transFlag and validFlag are free text, and nothing here limits them to a fixed
     * set of values.
     */
    private String transName;
    private String rrn;
    private String channelTermId;
    private String transFlag;
    private String settleStatus;
    private String channelMerchantNo;
    /**
     * cardNo is kept exactly as it is set, with no formatting here.
     */
    private String cardNo;
    private String inputMode;
    private double settleAmount;
    private double transAmount;
    private String respCode;
    private String respDesc;
    private String validFlag;
    private String authCode;// 授权码

    /**
     * Getters return the stored value directly. For the double fields that is a copy of the
     * primitive, so changing the returned value does not change the bean.
     */
    public double getAmount() {
        return amount;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBankCardType() {
        return bankCardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getChannelMerchantNo() {
        return channelMerchantNo;
    }

    public String getChannelTermId() {
        return channelTermId;
    }

    public String getInputMode() {
        return inputMode;
    }

    public String getPayType() {
        return payType;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public String getRrn() {
        return rrn;
    }

    public double getSettleAmount() {
        return settleAmount;
    }

    public String getSettleStatus() {
        return settleStatus;
    }

    public String getTermId() {
        return termId;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public double getTransAmount() {
        return transAmount;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransFlag() {
        return transFlag;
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

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setChannelMerchantNo(String channelMerchantNo) {
        this.channelMerchantNo = channelMerchantNo;
    }

    public void setChannelTermId(String channelTermId) {
        this.channelTermId = channelTermId;
    }

    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setSettleAmount(double settleAmount) {
        this.settleAmount = settleAmount;
    }

    public void setSettleStatus(String settleStatus) {
        this.settleStatus = settleStatus;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public void setTransAmount(double transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransFlag(String transFlag) {
        this.transFlag = transFlag;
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
