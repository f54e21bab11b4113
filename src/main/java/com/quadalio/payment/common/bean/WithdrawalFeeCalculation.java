/*
 * Pairs an account id and an amount with a fee amount, all as strings, and only stores the fee
 * without computing it from the amount.
 */
package com.quadalio.payment.common.bean;

public class WithdrawalFeeCalculation {

    private String accountUuid;
    private String amount;
    /**
     * Reads null until setFeeAmount is called.
     */
    private String feeAmount;

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getAmount() {
        return amount;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }
}
