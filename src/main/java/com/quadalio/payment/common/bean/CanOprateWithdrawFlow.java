/*
 * Represents one withdrawal record as a list row. It holds the flow identifiers, the payee bank
 * account, the merchant and channel, the amounts, the remit status and a failure reason. Amounts
 * appear in two forms: amount and receiveAmount as strings, and merchSettleAmount and transAmount
 * as doubles starting at 0.0. The object also carries an isChecked flag for selecting rows. The
 * int and long fields default to 0, and the strings default to null. It can be serialized, and the
 * checked flag is serialized with it.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class CanOprateWithdrawFlow implements Serializable {

    /**
     * 到账金额
     */
    private String amount;

    /**
     * 收益户名
     */
    private String bankAccountName;

    /**
     * 收益账号
     */
    private String bankAccountNoMask;

    /**
     * 账号类型
     */
    private int bankAccountType;

    /**
     * 收款银行
     */
    private String bankName;

    /**
     * 业务类型
     */
    private int businessType;

    /**
     * 商户名称
     */
    private String chnMerchName;

    /**
     * 商户号
     */
    private String chnMerchNo;

    /**
     * 申请时间
     */
    private String createTime;

    /**
     * The numeric counterpart to the string flowNo. As a primitive long it reads 0 until set,
     * never null.
     */
    private long flowId;

    /**
     * 申请单号:提现流水号
     */
    private String flowNo;

    /**
     * 请求流水号
     */
    private String reqFlowNo;

    /**
     * 支付方式
     */
    private String payMethod;

    /**
     * 到账金额：该字段和amount字段在页面展示是相同
     */
    private String receiveAmount;

    /**
     * 提现状态
     */
    private int remitStatus;

    /**
     * 渠道类型
     */
    private String transChn;

    /**
     * 申请时间：该字段和createTime字段在页面展示是相同
     */
    private String transTime;

    /**
     * 提现结算金额
     */
    private double merchSettleAmount = 0.0;

    /**
     * 提现申请金额
     */
    private double transAmount = 0.0;

    /**
     * 提现失败原因
     */
    private String withdrawFailedReason;

    /**
     * 钱包账户UUID
     */
    private String accountUuid;

    /**
     * 是否选中
     */
    private boolean isChecked = false;

    /**
     * Null until set. No link to the flow fields is checked here.
     */
    public String getAccountUuid() {
        return accountUuid;
    }

    /**
     * The received amount is kept as text. No conversion to or from the double amount fields
     * happens in this class.
     */
    public String getAmount() {
        return amount;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankAccountNoMask() {
        return bankAccountNoMask;
    }

    /**
     * An int with no mapping defined here. An unset value reads 0 and cannot be told apart from a
     * type actually sent as 0.
     */
    public int getBankAccountType() {
        return bankAccountType;
    }

    public String getBankName() {
        return bankName;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getChnMerchName() {
        return chnMerchName;
    }

    public String getChnMerchNo() {
        return chnMerchNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getFlowId() {
        return flowId;
    }

    public String getFlowNo() {
        return flowNo;
    }

    /**
     * A double starting at 0.0, so an unset settlement amount reads as zero. Binary floating point
     * cannot represent every decimal cent exactly, so display code must round when formatting it.
     */
    public double getMerchSettleAmount() {
        return merchSettleAmount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    /**
     * Defaults to 0 as a primitive int. No status values are defined or checked here.
     */
    public int getRemitStatus() {
        return remitStatus;
    }

    public String getReqFlowNo() {
        return reqFlowNo;
    }

    /**
     * Like merchSettleAmount, this is a double starting at 0.0. No relation between the applied
     * amount and the settled amount is computed here.
     */
    public double getTransAmount() {
        return transAmount;
    }

    public String getTransChn() {
        return transChn;
    }

    public String getTransTime() {
        return transTime;
    }

    public String getWithdrawFailedReason() {
        return withdrawFailedReason;
    }

    /**
     * Holds selection state for list display alongside the record data. It starts false, and bean
     * introspection sees it as the property checked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBankAccountNoMask(String bankAccountNoMask) {
        this.bankAccountNoMask = bankAccountNoMask;
    }

    public void setBankAccountType(int bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setChnMerchName(String chnMerchName) {
        this.chnMerchName = chnMerchName;
    }

    public void setChnMerchNo(String chnMerchNo) {
        this.chnMerchNo = chnMerchNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFlowId(long flowId) {
        this.flowId = flowId;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public void setMerchSettleAmount(double merchSettleAmount) {
        this.merchSettleAmount = merchSettleAmount;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public void setRemitStatus(int remitStatus) {
        this.remitStatus = remitStatus;
    }

    public void setReqFlowNo(String reqFlowNo) {
        this.reqFlowNo = reqFlowNo;
    }

    public void setTransAmount(double transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransChn(String transChn) {
        this.transChn = transChn;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setWithdrawFailedReason(String withdrawFailedReason) {
        this.withdrawFailedReason = withdrawFailedReason;
    }
}
