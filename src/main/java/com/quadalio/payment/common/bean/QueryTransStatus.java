/*
 * Mutable holder for a transaction status query result: the response code and message, the order
 * amount, number and status, plus optional merchant, fee, settlement and revoke data. All fifteen
 * fields are Strings filled by setters and returned unchanged by getters. The required markers are
 * therefore not enforced, and unset fields read as null. It is not Serializable.
 */
package com.quadalio.payment.common.bean;

public class QueryTransStatus {
     private String respCode ;//同步响应状态码 不可空
     private String  respMsg;//同步响应描述 不可空
     private String channelCode;//通道编码 可空
     private String merchantCode;//商户结算码 可空
     private String merchantFee;//商户手续费 可空
     private String merchantNo;//商户编号 可空
     /**
      * This is kept as text beside receiveAmount and merchantFee. Nothing here computes one from
      * the others, so no check ties the received amount to the order amount minus the fee.
      */
     private String orderAmount;//订单金额 不可空
     private String orderNo;//商户订单号 不可空
     private String orderStatus;//支付状态 不可空
     /**
      * No format is applied, and unlike settleDate no pattern is noted, so the string is returned
      * exactly as set.
      */
     private String payTime;//支付时间 可空
     private String pushMsgType;//推送消息类型 可空
     private String receiveAmount;//实收金额 可空
     /**
      * This is set and read only through setReturnStatus and getReturnStatus; like revokeStatus,
      * it is a free-form string with no allowed values defined here.
      */
     private String returnStatus;
     private String revokeStatus;//撤销状态 可空
     /**
      * The yyyy-MM-dd pattern is not checked, so a value in another pattern is stored and returned
      * unchanged.
      */
     private String settleDate;//结算日期yyyy-MM-dd  可空

    public String getChannelCode() {
        return channelCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getMerchantFee() {
        return merchantFee;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPushMsgType() {
        return pushMsgType;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public String getRevokeStatus() {
        return revokeStatus;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setMerchantFee(String merchantFee) {
        this.merchantFee = merchantFee;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public void setRevokeStatus(String revokeStatus) {
        this.revokeStatus = revokeStatus;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }
}
