/*
 * Serializable entry of a wallet flow: when it happened, its amount and direction codes, the
 * wallet types and balances on the source and target sides, and the flow number and uuid. Four
 * fields are ints and six are Strings, and values are only stored and returned, with no
 * validation.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class QueryWalletFlowList implements Serializable {
    private String createTime;//交易时间',
    /**
     * This int has no allowed values defined here, and an unset field reads 0.
     */
    private int debitType;//借贷
    private String flowAmount;//交易金额
    /**
     * An object never given a post type reads 0, which is neither 1 nor 2, so the unset case stays
     * distinguishable from both codes.
     */
    private int postType;//交易类型，1收入 2支出,
    private int sourceAccountWalletType;//账户类型,
    /**
     * The balance text for the source side is stored as given, and nothing recomputes it from
     * flowAmount; the target side is held the same way below.
     */
    private String sourceWalletBalance;
    private int targetAccountWalletType;//账户类型,
    private String targetWalletBalance;
    private String walletFlowNo;//交易流水号',
    /**
     * This is kept separately from walletFlowNo; neither value is generated here, and both start
     * null.
     */
    private String walletFlowUuid;//交易流水uuid',

    public String getCreateTime() {
        return createTime;
    }

    public int getDebitType() {
        return debitType;
    }

    public String getFlowAmount() {
        return flowAmount;
    }

    public int getPostType() {
        return postType;
    }

    public int getSourceAccountWalletType() {
        return sourceAccountWalletType;
    }

    public String getSourceWalletBalance() {
        return sourceWalletBalance;
    }

    public int getTargetAccountWalletType() {
        return targetAccountWalletType;
    }

    public String getTargetWalletBalance() {
        return targetWalletBalance;
    }

    public String getWalletFlowNo() {
        return walletFlowNo;
    }

    public String getWalletFlowUuid() {
        return walletFlowUuid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDebitType(int debitType) {
        this.debitType = debitType;
    }

    public void setFlowAmount(String flowAmount) {
        this.flowAmount = flowAmount;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setSourceAccountWalletType(int sourceAccountWalletType) {
        this.sourceAccountWalletType = sourceAccountWalletType;
    }

    public void setSourceWalletBalance(String sourceWalletBalance) {
        this.sourceWalletBalance = sourceWalletBalance;
    }

    public void setTargetAccountWalletType(int targetAccountWalletType) {
        this.targetAccountWalletType = targetAccountWalletType;
    }

    public void setTargetWalletBalance(String targetWalletBalance) {
        this.targetWalletBalance = targetWalletBalance;
    }

    public void setWalletFlowNo(String walletFlowNo) {
        this.walletFlowNo = walletFlowNo;
    }

    public void setWalletFlowUuid(String walletFlowUuid) {
        this.walletFlowUuid = walletFlowUuid;
    }
}
