/*
 * Mutable holder for the fields of a QR-code payment request: a caller fills it through the
 * setters and later code reads it back through the getters. Every field is a String, and the
 * setters store each argument without any check. The required markers beside the fields are
 * therefore conventions that nothing here enforces, and any field left unset reads back as null.
 * Unlike several sibling beans, it does not implement Serializable.
 */
package com.quadalio.payment.common.bean;

public class QRCodePayTransParams {

    private String  acquirerRRN;//原交易参考号 可空
    /**
     * The amount is carried as text and never parsed here, so its format (for example "10.00"
     * versus "1000") is whatever the caller supplies.
     */
    private String  amount;//交易金额 不可空
    private String   attachContent;//商户附加数据  可空
    private String  cardTermCode;//收单机构号 不可空
    private String  cardTermId;//终端号 不可空
    /**
     * The class assigns no default, so currency stays null until setCurrency is called, even
     * though the note names a default.
     */
    private String  currency;//币种默认（CNY） 可空
    private String  loginId;//运营平台注册账号 不可空
    private String  orderDesc;//订单描述 可空
    private String  orderNum;//订单编号 不可空
    private String  orderTitle;//订单标题 可空
    /**
     * No date format is enforced; the string is stored and returned exactly as set.
     */
    private String orderValidDate;//订单有效期限 可空
    private String  sellCardRRN;//原交易参考号 可空
    /**
     * The token is held as plain text and returned unchanged by getToken; nothing here masks it,
     * expires it or checks it.
     */
    private String  token;//令牌 不可空
    private String  transCode;//交易类型 不可空
    private String  userId;//商户号 不可空

    public String getAcquirerRRN() {
        return acquirerRRN;
    }

    public String getAmount() {
        return amount;
    }

    public String getAttachContent() {
        return attachContent;
    }

    public String getCardTermCode() {
        return cardTermCode;
    }

    public String getCardTermId() {
        return cardTermId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getOrderValidDate() {
        return orderValidDate;
    }

    public String getSellCardRRN() {
        return sellCardRRN;
    }

    public String getToken() {
        return token;
    }

    public String getTransCode() {
        return transCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setAcquirerRRN(String acquirerRRN) {
        this.acquirerRRN = acquirerRRN;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAttachContent(String attachContent) {
        this.attachContent = attachContent;
    }

    public void setCardTermCode(String cardTermCode) {
        this.cardTermCode = cardTermCode;
    }

    public void setCardTermId(String cardTermId) {
        this.cardTermId = cardTermId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public void setOrderValidDate(String orderValidDate) {
        this.orderValidDate = orderValidDate;
    }

    public void setSellCardRRN(String sellCardRRN) {
        this.sellCardRRN = sellCardRRN;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
