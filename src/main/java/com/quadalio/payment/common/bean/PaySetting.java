package com.quadalio.payment.common.bean;

/**
 * 支付方式设置: which channel and channel merchant take payments of one payMethod
 * ("1" 银联, "2" 微信, "3" 支付宝, "4" EPOS). id is null for a method not yet saved.
 */
public class PaySetting {

    private String id;
    private String payMethod;
    private String channelCode;
    private String channelMerchantName;
    private String channelMerchantNo;

    public String getId() {
        return id;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelMerchantName() {
        return channelMerchantName;
    }

    public String getChannelMerchantNo() {
        return channelMerchantNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelMerchantName(String channelMerchantName) {
        this.channelMerchantName = channelMerchantName;
    }

    public void setChannelMerchantNo(String channelMerchantNo) {
        this.channelMerchantNo = channelMerchantNo;
    }
}
