/*
 * Mutable holder for four withdrawal amounts as text: the available and total balance and the
 * minimum and maximum withdrawal. Setters store values and getters return them unchanged. Nothing
 * checks that the minimum is at most the maximum or that the available amount is within the total.
 */
package com.quadalio.payment.common.bean;

public class QueryWithdrawDepositLimit {

     /**
      * Unset fields read as null despite the required markers.
      */
     private String availableAmount;//可用余额 不可空
     private String maxWithdrawDepositAmount;//最大提现金额 不可空
     private String minWithdrawDepositAmount;//最小提现金额 不可空
     private String totalAmount;//账号余额 不可空

    public String getAvailableAmount() {
        return availableAmount;
    }

    public String getMaxWithdrawDepositAmount() {
        return maxWithdrawDepositAmount;
    }

    public String getMinWithdrawDepositAmount() {
        return minWithdrawDepositAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void setMaxWithdrawDepositAmount(String maxWithdrawDepositAmount) {
        this.maxWithdrawDepositAmount = maxWithdrawDepositAmount;
    }

    public void setMinWithdrawDepositAmount(String minWithdrawDepositAmount) {
        this.minWithdrawDepositAmount = minWithdrawDepositAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
