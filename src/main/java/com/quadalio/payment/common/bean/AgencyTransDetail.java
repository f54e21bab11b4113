/*
 * Carries one agency transaction record for display, with identifiers, channel and merchant
 * numbers, status codes, amounts and descriptive text. Every value is a String, including the
 * money figures and the rate, so nothing here parses, rounds or checks a number or a time.
 * Defaults split into three groups. Amount fields start at "0", descriptive fields start at "",
 * and identifier and code fields start null. Callers therefore see a zero, a blank or a null for
 * an unset value depending on the field. The object is filled through its setters and read back
 * unchanged through its getters.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class AgencyTransDetail implements Serializable {

    /**
     * id
     */
    private String id;

    /**
     * 流水号
     */
    private String flowNo;

    /**
     * 交易时间
     */
    private String transTime = "";

    /**
     * 交易类型
     */
    private String transCode;

    /**
     * 应用收益状态
     */
    private String appSettleStatus;

    /**
     * 渠道商户号
     */
    private String chnMerchNo;

    /**
     * 交易渠道
     */
    private String transChn;

    /**
     * 交易状态
     */
    private String transStatus;

    /**
     * 分润金额
     */
    private String profitAmount = "0";

    /**
     * 交易金额
     */
    private String transAmount = "0";

    /**
     * 交易手续费
     */
    private String merchFee = "0";

    /**
     * 交易费率
     */
    private String merchRate = "0";

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 商户号
     */
    private String merchNo;

    /**
     * 终端号
     */
    private String termSn;

    /**
     * 交易描述
     */
    private String transResDesc = "";

    /**
     * 分润描述
     */
    private String settleDesc = "";

    /**
     * 支付卡类型
     */
    private String payCardType = "";

    /**
     * 商户渠道名
     */
    private String chnMerchName = "";

    /**
     * 直属代理商名称
     */
    private String directAgentName = "";

    /**
     * Null until set, like the other code fields. No allowed values are listed or checked here.
     */
    public String getAppSettleStatus() {
        return appSettleStatus;
    }

    public String getChnMerchName() {
        return chnMerchName;
    }

    public String getChnMerchNo() {
        return chnMerchNo;
    }

    public String getDirectAgentName() {
        return directAgentName;
    }

    public String getFlowNo() {
        return flowNo;
    }

    /**
     * The id has no default, so it returns null until set, unlike the description fields, which
     * return "".
     */
    public String getId() {
        return id;
    }

    public String getMerchFee() {
        return merchFee;
    }

    public String getMerchNo() {
        return merchNo;
    }

    /**
     * The rate is kept as text, and no scale or format is enforced. Whatever string the setter
     * received comes back unchanged, so a value such as "0.006" and one such as "0.6" are both
     * accepted as given.
     */
    public String getMerchRate() {
        return merchRate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayCardType() {
        return payCardType;
    }

    /**
     * Returns "0" rather than null when never set, so a caller parsing it gets zero for an unset
     * profit. The only exception is a caller that explicitly passed null to the setter.
     */
    public String getProfitAmount() {
        return profitAmount;
    }

    public String getSettleDesc() {
        return settleDesc;
    }

    public String getTermSn() {
        return termSn;
    }

    /**
     * Defaults to "0" like merchFee and profitAmount. No relation between the transaction amount,
     * the fee and the rate is computed or checked in this class.
     */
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

    /**
     * Defaults to an empty string, so an unset time renders blank rather than null. No date format
     * is parsed or validated.
     */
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

    public void setDirectAgentName(String directAgentName) {
        this.directAgentName = directAgentName;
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

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayCardType(String payCardType) {
        this.payCardType = payCardType;
    }

    public void setProfitAmount(String profitAmount) {
        this.profitAmount = profitAmount;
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
