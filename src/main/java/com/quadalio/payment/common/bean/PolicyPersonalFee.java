/*
 * One full set of rates and fees for a policy. It covers card, wallet, NFC, D0, Epos, withdrawal
 * and Qr entries, all kept as text with no parsing or range checks, so the format is whatever
 * callers set. Every field except debitFeeMax starts as an empty string. clone is a shallow copy,
 * and that is enough here because every field is an immutable String. The fee beans rely on this
 * clone to give each copy its own rate set.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 功能描述：政策费率信息
 */
public class PolicyPersonalFee implements Serializable, Cloneable {

    /**
     * Rates are Strings, not numbers. A blank value stays "" and any arithmetic must be done by
     * the caller after parsing.
     */
    private String creditRate = ""; //信用卡费率
    private String creditEposRate = ""; //信用卡刷卡费率
    private String debitRate = ""; //储蓄卡费率
    /**
     * The one field without an initializer. It is null until set and prints as 'null' in toString,
     * while unset fields elsewhere print as ''.
     */
    private String debitFeeMax; //储蓄卡手续费上限(单位分)
    private String wechatRate = ""; //微信费率
    private String aliPayRate = ""; //支付宝费率
    private String nfcCreditRate = ""; //nfc贷记卡（银联无磁）
    private String nfcDebitRate = ""; //nfc借记卡（武装无磁）

    /**
     * The D0 rate fields pair with the matching single-fee fields below. Each transaction kind has
     * a rate and a per-transaction fee.
     */
    private String creditD0Rate = ""; //信用卡提现D0费率
    private String debitD0Rate = ""; //储蓄卡提现D0费率

    private String creditD0SingleFee = ""; //信用卡提现D0单笔手续费（单位分）
    private String creditEposD0SingleFee = ""; //信用卡刷卡提现单笔手续费（单位分）
    private String creditEposD0Rate = ""; //信用卡刷卡提现费率
    private String debitD0SingleFee = ""; //储蓄卡提现D0单笔手续费（单位分）
    private String debitEposD0SingleFee = ""; //储蓄卡刷卡提现单笔手续费（单位分）
    private String debitEposD0Rate = ""; //储蓄卡刷卡提现费率

    /**
     * The withdrawal pair follows the same rate plus single-fee pattern as the D0 fields, with the
     * fee in cents.
     */
    private String withdrawRate = ""; //b钱包提现费率
    private String withdrawSingleFee = ""; //b钱包提现单笔手续费（单位分）

    /**
     * Has no comment of its own. Like its neighbours it defaults to "" and is copied by clone.
     */
    private String debitEposRate = "";

    /**
     * Two rate and single-fee pairs for the Qr D0 entries, one for debit and one for credit. Each
     * defaults to "".
     */
    private String debitQrD0Rate = "";
    private String debitQrD0SingleFee = "";
    private String creditQrD0Rate = "";
    private String creditQrD0SingleFee = "";

    public String getAliPayRate() {
        return aliPayRate;
    }

    public String getCreditD0Rate() {
        return creditD0Rate;
    }

    public String getCreditD0SingleFee() {
        return creditD0SingleFee;
    }

    public String getCreditEposD0Rate() {
        return creditEposD0Rate;
    }

    public String getCreditEposD0SingleFee() {
        return creditEposD0SingleFee;
    }

    public String getCreditEposRate() {
        return creditEposRate;
    }

    public String getCreditQrD0Rate() {
        return creditQrD0Rate;
    }

    public String getCreditQrD0SingleFee() {
        return creditQrD0SingleFee;
    }

    public String getCreditRate() {
        return creditRate;
    }

    public String getDebitD0Rate() {
        return debitD0Rate;
    }

    public String getDebitD0SingleFee() {
        return debitD0SingleFee;
    }

    public String getDebitEposD0Rate() {
        return debitEposD0Rate;
    }

    public String getDebitEposD0SingleFee() {
        return debitEposD0SingleFee;
    }

    public String getDebitEposRate() {
        return debitEposRate;
    }

    public String getDebitFeeMax() {
        return debitFeeMax;
    }

    public String getDebitQrD0Rate() {
        return debitQrD0Rate;
    }

    public String getDebitQrD0SingleFee() {
        return debitQrD0SingleFee;
    }

    public String getDebitRate() {
        return debitRate;
    }

    public String getNfcCreditRate() {
        return nfcCreditRate;
    }

    public String getNfcDebitRate() {
        return nfcDebitRate;
    }

    public String getWechatRate() {
        return wechatRate;
    }

    public String getWithdrawRate() {
        return withdrawRate;
    }

    public String getWithdrawSingleFee() {
        return withdrawSingleFee;
    }

    public void setAliPayRate(String aliPayRate) {
        this.aliPayRate = aliPayRate;
    }

    public void setCreditD0Rate(String creditD0Rate) {
        this.creditD0Rate = creditD0Rate;
    }

    public void setCreditD0SingleFee(String creditD0SingleFee) {
        this.creditD0SingleFee = creditD0SingleFee;
    }

    public void setCreditEposD0Rate(String creditEposD0Rate) {
        this.creditEposD0Rate = creditEposD0Rate;
    }

    public void setCreditEposD0SingleFee(String creditEposD0SingleFee) {
        this.creditEposD0SingleFee = creditEposD0SingleFee;
    }

    public void setCreditEposRate(String creditEposRate) {
        this.creditEposRate = creditEposRate;
    }

    public void setCreditQrD0Rate(String creditQrD0Rate) {
        this.creditQrD0Rate = creditQrD0Rate;
    }

    public void setCreditQrD0SingleFee(String creditQrD0SingleFee) {
        this.creditQrD0SingleFee = creditQrD0SingleFee;
    }

    public void setCreditRate(String creditRate) {
        this.creditRate = creditRate;
    }

    public void setDebitD0Rate(String debitD0Rate) {
        this.debitD0Rate = debitD0Rate;
    }

    public void setDebitD0SingleFee(String debitD0SingleFee) {
        this.debitD0SingleFee = debitD0SingleFee;
    }

    public void setDebitEposD0Rate(String debitEposD0Rate) {
        this.debitEposD0Rate = debitEposD0Rate;
    }

    public void setDebitEposD0SingleFee(String debitEposD0SingleFee) {
        this.debitEposD0SingleFee = debitEposD0SingleFee;
    }

    public void setDebitEposRate(String debitEposRate) {
        this.debitEposRate = debitEposRate;
    }

    public void setDebitFeeMax(String debitFeeMax) {
        this.debitFeeMax = debitFeeMax;
    }

    public void setDebitQrD0Rate(String debitQrD0Rate) {
        this.debitQrD0Rate = debitQrD0Rate;
    }

    public void setDebitQrD0SingleFee(String debitQrD0SingleFee) {
        this.debitQrD0SingleFee = debitQrD0SingleFee;
    }

    public void setDebitRate(String debitRate) {
        this.debitRate = debitRate;
    }

    public void setNfcCreditRate(String nfcCreditRate) {
        this.nfcCreditRate = nfcCreditRate;
    }

    public void setNfcDebitRate(String nfcDebitRate) {
        this.nfcDebitRate = nfcDebitRate;
    }

    public void setWechatRate(String wechatRate) {
        this.wechatRate = wechatRate;
    }

    public void setWithdrawRate(String withdrawRate) {
        this.withdrawRate = withdrawRate;
    }

    public void setWithdrawSingleFee(String withdrawSingleFee) {
        this.withdrawSingleFee = withdrawSingleFee;
    }

    @Override
    public String toString() {
        // Fields appear in a fixed order that differs from declaration order, each wrapped in
        // single quotes. A field appears in the output only if it is added to this chain.
        return "PolicyPersonalFee{" +
                "creditRate='" + creditRate + '\'' +
                ", creditEposRate='" + creditEposRate + '\'' +
                ", debitRate='" + debitRate + '\'' +
                ", debitFeeMax='" + debitFeeMax + '\'' +
                ", wechatRate='" + wechatRate + '\'' +
                ", aliPayRate='" + aliPayRate + '\'' +
                ", nfcCreditRate='" + nfcCreditRate + '\'' +
                ", nfcDebitRate='" + nfcDebitRate + '\'' +
                ", creditD0Rate='" + creditD0Rate + '\'' +
                ", debitD0Rate='" + debitD0Rate + '\'' +
                ", creditD0SingleFee='" + creditD0SingleFee + '\'' +
                ", creditEposD0SingleFee='" + creditEposD0SingleFee + '\'' +

                ", debitD0SingleFee='" + debitD0SingleFee + '\'' +
                ", withdrawRate='" + withdrawRate + '\'' +
                ", withdrawSingleFee='" + withdrawSingleFee + '\'' +
                ", debitEposRate='" + debitEposRate + '\'' +
                ", debitEposD0Rate='" + debitEposD0Rate + '\'' +
                ", debitEposD0SingleFee='" + debitEposD0SingleFee + '\'' +

                ", creditQrD0Rate='" + creditQrD0Rate + '\'' +
                ", creditQrD0SingleFee='" + creditQrD0SingleFee + '\'' +
                ", debitQrD0Rate='" + debitQrD0Rate + '\'' +
                ", debitQrD0SingleFee='" + debitQrD0SingleFee + '\'' +
                '}';
    }

    @Override
    public PolicyPersonalFee clone() {
        // Object.clone copies each String reference, and since Strings cannot change, setting a
        // field on the copy never alters the source. The class implements Cloneable, so the
        // exception branch is not reached.
        PolicyPersonalFee other = null;
        try {
            other = (PolicyPersonalFee) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return other;
    }
}
