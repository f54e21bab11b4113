/*
 * Holds one transaction row. It carries the identifiers (id, terminal serial, flow number,
 * merchant and channel merchant numbers, order number) along with the amount, result text, time,
 * card type, channel and status. It also carries the merchant's rate, fee, settlement amount and
 * settlement note. Everything is a String with only getters and setters. Display fields default to
 * "0" or "", while the identifiers, channel, status and settlement status start null.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class TransDetail implements Serializable {
    private String id;
    private String termSn;
    private String flowNo;// 流水号
    private String merchNo;// 商户编号
    /**
     * merchNo and chnMerchNo are separate fields filled independently, even though both carry the
     * same note.
     */
    private String chnMerchNo;// 商户编号
    private String chnMerchName="";// 商户名称
    private String transCode;
    private String orderNo;
    /**
     * transAmount defaults to "0", and transResDesc, transTime and payCardType default to "", so
     * an unset value shows as zero or blank rather than null. Calling a setter with null removes
     * that default.
     */
    private String transAmount="0";
    private String transResDesc="";
    private String transTime="";
    private String payCardType="";
    /**
     * transChn, transStatus and appSettleStatus have no default and are null until set.
     */
    private String transChn;// 交易通道
    private String transStatus;// 交易状态
    private String appSettleStatus;// 结算状态
    /**
     * merchRate, merchFee and merchSettleAmount default to "0" and are never computed from
     * transAmount here. For example, setting transAmount to "100" with no other setter calls still
     * leaves merchFee at "0".
     */
    private String merchRate="0";
    private String merchFee="0";
    private String merchSettleAmount="0";
    private String settleDesc="";

    public String getAppSettleStatus() {
        return appSettleStatus;
    }

    public String getChnMerchName() {
        return chnMerchName;
    }

    public String getChnMerchNo() {
        return chnMerchNo;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public String getId() {
        return id;
    }

    public String getMerchFee() {
        return merchFee;
    }

    public String getMerchNo() {
        return merchNo;
    }

    public String getMerchRate() {
        return merchRate;
    }

    public String getMerchSettleAmount() {
        return merchSettleAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayCardType() {
        return payCardType;
    }

    public String getSettleDesc() {
        return settleDesc;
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

    public String getTransCode() {
        return transCode;
    }

    public String getTransResDesc() {
        return transResDesc;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setAppSettleStatus(String appSettleStatus) {
        this.appSettleStatus = appSettleStatus;
    }

    public void setChnMerchName(String chnMerchName) {
        this.chnMerchName = chnMerchName;
    }

    public void setChnMerchNo(String chnMerchNo) {
        this.chnMerchNo = chnMerchNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMerchFee(String merchFee) {
        this.merchFee = merchFee;
    }

    public void setMerchNo(String merchNo) {
        this.merchNo = merchNo;
    }

    public void setMerchRate(String merchRate) {
        this.merchRate = merchRate;
    }

    public void setMerchSettleAmount(String merchSettleAmount) {
        this.merchSettleAmount = merchSettleAmount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayCardType(String payCardType) {
        this.payCardType = payCardType;
    }

    public void setSettleDesc(String settleDesc) {
        this.settleDesc = settleDesc;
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

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransResDesc(String transResDesc) {
        this.transResDesc = transResDesc;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
