/*
 * Describes one card BIN rule, consisting of the bank, the card name and type, an enable status,
 * the BIN value and the expected lengths. Every field is a String that starts null, including the
 * lengths. Using these values to match a card number would require parsing the lengths as integers
 * and comparing the BIN against the card's leading digits. None of that matching is done here.
 */
package com.quadalio.payment.common.bean;

public class CardBin {

    /**
     * 银行名称
     */
    private String bankName;

    /**
     * 银行Code
     */
    private String bankCode;

    /**
     * 卡name
     */
    private String cardName;

    /**
     * 卡类型
     */
    private String cardType;

    /**
     * 卡类型name
     */
    private String typeCode;

    /**
     * 1_启用 0_禁用
     */
    private String status;

    /**
     * bin值
     */
    private String cardBinValue;

    /**
     * 卡bin长度
     */
    private String cardBinLength;

    /**
     * 卡号长度
     */
    private String cardNoLength;

    /**
     * 卡bin前置位
     */
    private String cardNoBefore;


    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * The BIN length is kept as text, so a caller must parse it as an int before using it as a
     * prefix length. A null or non-numeric value would make that parse fail.
     */
    public String getCardBinLength() {
        return cardBinLength;
    }

    /**
     * Stored as given, with no check that its length equals cardBinLength.
     */
    public String getCardBinValue() {
        return cardBinValue;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNoBefore() {
        return cardNoBefore;
    }

    /**
     * The expected card number length is also a string. Parse it before comparing it with an
     * input's length.
     */
    public String getCardNoLength() {
        return cardNoLength;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * The status stays a string, so it must be compared against "1" or "0" with equals rather than
     * ==.
     */
    public String getStatus() {
        return status;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardBinLength(String cardBinLength) {
        this.cardBinLength = cardBinLength;
    }

    public void setCardBinValue(String cardBinValue) {
        this.cardBinValue = cardBinValue;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNoBefore(String cardNoBefore) {
        this.cardNoBefore = cardNoBefore;
    }

    public void setCardNoLength(String cardNoLength) {
        this.cardNoLength = cardNoLength;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
