/*
 * Holds the bank name, card type and bank code recorded for a real-name card.
 */
package com.quadalio.payment.common.bean;

public class BankCardInf {


    /**
     * 实名名称
     */
    private String bankName;

    /**
     * 实名卡类型
     */
    private String bankCardType;

    /**
     * 实名卡对应的银行CODE
     */
    private String bankTypeCode;

    public String getBankCardType() {
        return bankCardType;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * Returned exactly as stored. Nothing here derives the code from bankName or checks that the
     * two agree.
     */
    public String getBankTypeCode() {
        return bankTypeCode;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankTypeCode(String bankTypeCode) {
        this.bankTypeCode = bankTypeCode;
    }
}
