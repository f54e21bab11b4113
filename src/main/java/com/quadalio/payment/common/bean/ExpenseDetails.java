/*
 * Holds one expense record from the paged expense query: identifiers, two times, an amount, a
 * status and three separate charges, all as strings. It has no logic beyond getters and setters.
 * ExpenseDetailsBean carries a list of these together with the page fields.
 */
package com.quadalio.payment.common.bean;

/**
 * @desc 花销详情中的支出记录的查询数据
 */
public class ExpenseDetails {
    /**
    * 商户/代理商
    */
    private String merchId;
    /**
    * 流水号
    */
    private String optNo;

    /**
    * 交易时间
    */
    private String optTime;

    /**
    * 交易金额
    */
    private String payAmount;

    /**
    * 交易状态
    */
    private String payStatus;

    /**
    * 入账时间
    */
    private String payTime;

    /**
    * 钱包支付手续费
    */
    private String posCharge;

    /**
    * 话费手续费
    */
    private String simCharge;

    /**
    * sn
    */
    private String sn;

    /**
    * 会员手续费
    */
    private String vipCharge;

    public String getMerchId() {
        return merchId;
    }

    public String getOptNo() {
        return optNo;
    }

    public String getOptTime() {
        return optTime;
    }

    /**
     * Returns the raw string as received, and null if the source left it out. Any sum or
     * comparison must parse it first.
     */
    public String getPayAmount() {
        return payAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    /**
     * payTime and optTime are independent strings; nothing here orders or compares them.
     */
    public String getPayTime() {
        return payTime;
    }

    /**
     * The three charge fields are separate strings. Nothing here totals them or relates them to
     * payAmount.
     */
    public String getPosCharge() {
        return posCharge;
    }

    public String getSimCharge() {
        return simCharge;
    }

    public String getSn() {
        return sn;
    }

    public String getVipCharge() {
        return vipCharge;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setOptNo(String optNo) {
        this.optNo = optNo;
    }

    public void setOptTime(String optTime) {
        this.optTime = optTime;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPosCharge(String posCharge) {
        this.posCharge = posCharge;
    }

    public void setSimCharge(String simCharge) {
        this.simCharge = simCharge;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVipCharge(String vipCharge) {
        this.vipCharge = vipCharge;
    }
}
