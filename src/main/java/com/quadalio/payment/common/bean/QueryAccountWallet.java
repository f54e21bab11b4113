/*
 * Serializable carrier for sixteen wallet amounts held as decimal strings. Every getter treats an
 * empty value as zero: when StringUtils.isEmpty reports the field empty, the getter writes "0.00"
 * into the field and returns it, so reading a value changes the object. Setters store whatever
 * they receive, and the next get replaces an empty value again. Because toString reads the fields
 * directly rather than through the getters, its output depends on which getters ran before it.
 */
package com.quadalio.payment.common.bean;

import com.quadalio.payment.util.StringUtils;

import java.io.Serializable;

public class QueryAccountWallet implements Serializable {
    /**
     * Every amount field starts as null. No field is parsed as a number here, so a value such as
     * "12.5" is returned as stored, without rounding or padding to two decimals.
     */
    private String posWalletBalance;
    private String posWalletWithdrawBalance;
    private String qrCodeWalletWalletBalance;
    private String qrCodeWalletWithdrawBalance;
    private String quickPayWalletWalletBalance;
    private String quickPayWalletWithdrawBalance;
    private String walletBalance;
    private String walletWithdrawBalance;
    /**
     * The T1 and Pre amounts follow the same text storage and zero default as the balance fields
     * above.
     */
    private String posT1Wallet;
    private String posPreWallet;
    private String qrCodeT1Wallet;
    private String qrCodePreWallet;
    private String unionT1Wallet;
    private String unionPreWallet;
    private String unionWalletBalance;
    private String unionWalletWithdrawBalance;

    public String getPosPreWallet() {
        // The default is applied in place, not only to the returned value. Example: when
        // StringUtils.isEmpty reports posPreWallet empty, getPosPreWallet() returns "0.00" and
        // leaves "0.00" stored, so a later toString shows posPreWallet='0.00'.
        if (StringUtils.isEmpty(this.posPreWallet)) {
            this.posPreWallet = "0.00";
        }
        return posPreWallet;
    }

    public String getPosT1Wallet() {
        if (StringUtils.isEmpty(this.posT1Wallet)) {
            this.posT1Wallet = "0.00";
        }
        return posT1Wallet;
    }

    public String getPosWalletBalance() {
        // A value that is not empty, such as "-3.20" or "abc", passes through untouched; only
        // emptiness triggers the "0.00" default.
        if (StringUtils.isEmpty(this.posWalletBalance)) {
            this.posWalletBalance = "0.00";
        }
        return posWalletBalance;
    }

    public String getPosWalletWithdrawBalance() {
        if (StringUtils.isEmpty(this.posWalletWithdrawBalance)) {
            this.posWalletWithdrawBalance = "0.00";
        }
        return posWalletWithdrawBalance;
    }

    public String getQrCodePreWallet() {
        // As with the other getters, a second call finds "0.00" already stored and returns it
        // without assigning again.
        if (StringUtils.isEmpty(this.qrCodePreWallet)) {
            this.qrCodePreWallet = "0.00";
        }
        return qrCodePreWallet;
    }

    public String getQrCodeT1Wallet() {
        if (StringUtils.isEmpty(this.qrCodeT1Wallet)) {
            this.qrCodeT1Wallet = "0.00";
        }
        return qrCodeT1Wallet;
    }

    public String getQrCodeWalletWalletBalance() {
        if (StringUtils.isEmpty(this.qrCodeWalletWalletBalance)) {
            this.qrCodeWalletWalletBalance = "0.00";
        }
        return qrCodeWalletWalletBalance;
    }

    public String getQrCodeWalletWithdrawBalance() {
        if (StringUtils.isEmpty(this.qrCodeWalletWithdrawBalance)) {
            this.qrCodeWalletWithdrawBalance = "0.00";
        }
        return qrCodeWalletWithdrawBalance;
    }

    public String getQuickPayWalletWalletBalance() {
        if (StringUtils.isEmpty(this.quickPayWalletWalletBalance)) {
            this.quickPayWalletWalletBalance = "0.00";
        }
        return quickPayWalletWalletBalance;
    }

    public String getQuickPayWalletWithdrawBalance() {
        if (StringUtils.isEmpty(this.quickPayWalletWithdrawBalance)) {
            this.quickPayWalletWithdrawBalance = "0.00";
        }
        return quickPayWalletWithdrawBalance;
    }

    public String getUnionPreWallet() {
        if (StringUtils.isEmpty(this.unionPreWallet)) {
            this.unionPreWallet = "0.00";
        }
        return unionPreWallet;
    }

    public String getUnionT1Wallet() {
        if (StringUtils.isEmpty(this.unionT1Wallet)) {
            this.unionT1Wallet = "0.00";
        }
        return unionT1Wallet;
    }

    public String getUnionWalletBalance() {
        if (StringUtils.isEmpty(this.unionWalletBalance)) {
            this.unionWalletBalance = "0.00";
        }
        return unionWalletBalance;
    }

    public String getUnionWalletWithdrawBalance() {
        if (StringUtils.isEmpty(this.unionWalletWithdrawBalance)) {
            this.unionWalletWithdrawBalance = "0.00";
        }
        return unionWalletWithdrawBalance;
    }

    public String getWalletBalance() {
        // The overall balance gets the same default as the other amounts. Nothing here derives it
        // from the other fields, so it can differ from any sum of them.
        if (StringUtils.isEmpty(this.walletBalance)) {
            this.walletBalance = "0.00";
        }
        return walletBalance;
    }

    public String getWalletWithdrawBalance() {
        if (StringUtils.isEmpty(this.walletWithdrawBalance)) {
            this.walletWithdrawBalance = "0.00";
        }
        return walletWithdrawBalance;
    }

    /**
     * Setters do no defaulting: setPosPreWallet(null) stores null, and the field stays null until
     * the matching getter runs.
     */
    public void setPosPreWallet(String posPreWallet) {
        this.posPreWallet = posPreWallet;
    }

    public void setPosT1Wallet(String posT1Wallet) {
        this.posT1Wallet = posT1Wallet;
    }

    public void setPosWalletBalance(String posWalletBalance) {
        this.posWalletBalance = posWalletBalance;
    }

    public void setPosWalletWithdrawBalance(String posWalletWithdrawBalance) {
        this.posWalletWithdrawBalance = posWalletWithdrawBalance;
    }

    public void setQrCodePreWallet(String qrCodePreWallet) {
        this.qrCodePreWallet = qrCodePreWallet;
    }

    public void setQrCodeT1Wallet(String qrCodeT1Wallet) {
        this.qrCodeT1Wallet = qrCodeT1Wallet;
    }

    public void setQrCodeWalletWalletBalance(String qrCodeWalletWalletBalance) {
        this.qrCodeWalletWalletBalance = qrCodeWalletWalletBalance;
    }

    public void setQrCodeWalletWithdrawBalance(String qrCodeWalletWithdrawBalance) {
        this.qrCodeWalletWithdrawBalance = qrCodeWalletWithdrawBalance;
    }

    public void setQuickPayWalletWalletBalance(String quickPayWalletWalletBalance) {
        this.quickPayWalletWalletBalance = quickPayWalletWalletBalance;
    }

    public void setQuickPayWalletWithdrawBalance(String quickPayWalletWithdrawBalance) {
        this.quickPayWalletWithdrawBalance = quickPayWalletWithdrawBalance;
    }

    public void setUnionPreWallet(String unionPreWallet) {
        this.unionPreWallet = unionPreWallet;
    }

    public void setUnionT1Wallet(String unionT1Wallet) {
        this.unionT1Wallet = unionT1Wallet;
    }

    public void setUnionWalletBalance(String unionWalletBalance) {
        this.unionWalletBalance = unionWalletBalance;
    }

    public void setUnionWalletWithdrawBalance(String unionWalletWithdrawBalance) {
        this.unionWalletWithdrawBalance = unionWalletWithdrawBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setWalletWithdrawBalance(String walletWithdrawBalance) {
        this.walletWithdrawBalance = walletWithdrawBalance;
    }

    /**
     * This reads the fields directly and bypasses the "0.00" default, so a field whose getter has
     * not run prints its stored value, with null shown as the text null. Call the getters first if
     * the dump should show zeros.
     */
    @Override
    public String toString() {
        return "QueryAccountWallet{" +
                "posWalletBalance='" + posWalletBalance + '\'' +
                ", posWalletWithdrawBalance='" + posWalletWithdrawBalance + '\'' +
                ", qrCodeWalletWalletBalance='" + qrCodeWalletWalletBalance + '\'' +
                ", qrCodeWalletWithdrawBalance='" + qrCodeWalletWithdrawBalance + '\'' +
                ", quickPayWalletWalletBalance='" + quickPayWalletWalletBalance + '\'' +
                ", quickPayWalletWithdrawBalance='" + quickPayWalletWithdrawBalance + '\'' +
                ", walletBalance='" + walletBalance + '\'' +
                ", walletWithdrawBalance='" + walletWithdrawBalance + '\'' +
                ", posT1Wallet='" + posT1Wallet + '\'' +
                ", posPreWallet='" + posPreWallet + '\'' +
                ", qrCodeT1Wallet='" + qrCodeT1Wallet + '\'' +
                ", qrCodePreWallet='" + qrCodePreWallet + '\'' +
                ", unionT1Wallet='" + unionT1Wallet + '\'' +
                ", unionPreWallet='" + unionPreWallet + '\'' +
                ", unionWalletBalance='" + unionWalletBalance + '\'' +
                '}';
    }
}
