/*
 * Holds a transaction summary: flow and order numbers, merchant number, two merchant names,
 * channel code and name, transaction code, amount, status, time, settlement status and settlement
 * method. All of these are strings with plain getters and setters. Most fields default to "", so a
 * partly filled record shows blanks, while flowNo, merchNo, id and orderNo start null.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class TransInfo implements Serializable {
    private String flowNo;// 流水号
    private String merchNo;// 商户编号
    private String merchantName="";// 商户名称
    private String id;
    private String orderNo;
    /**
     * transChn and transChnName both default to "" and are set separately; neither is looked up
     * from the other here.
     */
    private String transChn="";
    private String transChnName="";
    private String transCode="";
    /**
     * The amount defaults to "0.00", with two decimals, unlike the "0" used in TransDetail. It
     * stays text, so a reader who needs a number must parse it; "0.00", for instance, becomes 0.0.
     */
    private String transAmount="0.00";
    private String transStatus="";
    private String transTime="";
    private String appSettleStatus="";
    private String settleMethod="";
    /**
     * merchantName and chnMerchName carry the same note but are independent fields. Each defaults
     * to "" and changes only through its own setter.
     */
    private String chnMerchName="";// 商户名称


    public String getAppSettleStatus() {
        return appSettleStatus;
    }

    public String getChnMerchName() {
        return chnMerchName;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public String getId() {
        return id;
    }

    public String getMerchNo() {
        return merchNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSettleMethod() {
        return settleMethod;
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

    public String getTransTime() {
        return transTime;
    }

    public void setAppSettleStatus(String appSettleStatus) {
        this.appSettleStatus = appSettleStatus;
    }

    public void setChnMerchName(String chnMerchName) {
        this.chnMerchName = chnMerchName;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMerchNo(String merchNo) {
        this.merchNo = merchNo;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSettleMethod(String settleMethod) {
        this.settleMethod = settleMethod;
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

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
