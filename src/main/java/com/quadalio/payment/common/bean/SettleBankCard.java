package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 通道结算卡: one card the channel can settle to. selected marks the card picked in the card
 * dialog; it is not sent by the server. Serializable, because the dialog gets the cards as an
 * argument.
 */
public class SettleBankCard implements Serializable {

    private String bankAccount;
    private String bankAccountName;
    private String bankName;
    private String mchntCnAbbr;
    private boolean selected;

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getMchntCnAbbr() {
        return mchntCnAbbr;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
