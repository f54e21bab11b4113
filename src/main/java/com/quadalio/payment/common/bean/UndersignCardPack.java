/*
 * Describes one bound bank card: its bank, binding id, card number, status, type, channel and
 * mobile number. Each is a String that starts null. Accessors store and return values unchanged,
 * with no validation or masking.
 */
package com.quadalio.payment.common.bean;

/**
 * Does not implement Serializable, so Java object serialisation of an instance throws
 * NotSerializableException.
 */
public class UndersignCardPack {
    /***
     * 银行名称
     */
    private String bankName;

    /***
     * 银行绑定id
     */
    private String cardId;

    /***
     * 银行卡号
     */
    private String cardNo;

    /***
     * 卡状态
     */
    private String cardStatus;

    /***
     * 银行卡种类
     */
    private String cardType;

    /****
     * 绑定通道
     */
    private String channel;

    /***
     * 手机号
     */
    private String mobile;

    public String getBankName() {
        return bankName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getCardType() {
        return cardType;
    }

    public String getChannel() {
        return channel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    /**
     * cardType is a String here, whereas TransactionQuery keeps its bank card type as an int, so
     * the caller converts between them.
     */
    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
