/*
 * Holds an agency wallet's balances for display: an account identifier, a profit balance and a
 * reward balance kept as text, and a map of wallet balances keyed by string.
 */
package com.quadalio.payment.common.bean;

import java.util.HashMap;

public class AgencyBalanceBean {

    /**
     * 钱包账户UUID
     */
    private String accountUuid = "";
    /**
     * 分润余额
     */
    private String profitBalance = "0";

    /**
     * 奖励余额
     */
    private String rewardBalance = "0";

    /**
     * Starts out null, unlike the string fields, which default to "" or "0". It stays null until
     * setWalletInfoMap runs, so readers must check it before iterating.
     */
    private HashMap<String, AgencyWalletBalance> walletInfoMap;

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getProfitBalance() {
        return profitBalance;
    }

    public String getRewardBalance() {
        return rewardBalance;
    }

    public HashMap<String, AgencyWalletBalance> getWalletInfoMap() {
        return walletInfoMap;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public void setProfitBalance(String profitBalance) {
        this.profitBalance = profitBalance;
    }

    public void setRewardBalance(String rewardBalance) {
        this.rewardBalance = rewardBalance;
    }

    /**
     * Keeps a reference to the caller's map rather than a copy, so later changes the caller makes
     * to that map show through getWalletInfoMap.
     */
    public void setWalletInfoMap(HashMap<String, AgencyWalletBalance> walletInfoMap) {
        this.walletInfoMap = walletInfoMap;
    }
}
