/*
 * Plain mutable holder for an amount, a merchant number, an order number and a response code and
 * description, all as Strings. Each setter stores its argument and each getter returns it
 * unchanged. Nothing is validated, defaulted or derived, and the class is not Serializable.
 */
package com.quadalio.payment.common.bean;

public class ReceiverBean {
    private String amount;
    private String merchantNo;
    private String orderNo;
    private String respCode;
    private String respDesc;
    public String getAmount() {
        return amount;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }


}
