/*
 * Serializable result of a QR-code order request. It holds the response code and text, the QR code
 * address, the order number, and the channel merchant and terminal identifiers, all as plain
 * Strings. It is filled through setters and read through getters with no checks, and toString
 * gives a one-line dump of every field.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class QrCodeSwept implements Serializable {

      private String respCode;//联动返回代码（以联动为准） 不可空
      private String respDesc;//联动返回描述（以联动为准） 不可空
      private String orderUrl;//二维码地址 不可空
      private String orderNo;//商户订单号 不可空
      private String channelMerchId;//商户编号 不可空
      private String channelMerchName;//商户名称 不可空
      /**
       * This is the only field marked nullable; when it is unset, toString prints the text null
       * inside the quotes, as channelTermId='null'.
       */
      private String channelTermId;//终端号 可空

    public String getChannelMerchId() {
        return channelMerchId;
    }

    public String getChannelMerchName() {
        return channelMerchName;
    }

    public String getChannelTermId() {
        return channelTermId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setChannelMerchId(String channelMerchId) {
        this.channelMerchId = channelMerchId;
    }

    public void setChannelMerchName(String channelMerchName) {
        this.channelMerchName = channelMerchName;
    }

    public void setChannelTermId(String channelTermId) {
        this.channelTermId = channelTermId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    /**
     * Fields appear in declaration order, each wrapped in single quotes; string concatenation
     * renders a null value as the text null.
     */
    @Override
    public String toString() {
        return "QrCodeSwept{" +
                "respCode='" + respCode + '\'' +
                ", respDesc='" + respDesc + '\'' +
                ", orderUrl='" + orderUrl + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", channelMerchId='" + channelMerchId + '\'' +
                ", channelMerchName='" + channelMerchName + '\'' +
                ", channelTermId='" + channelTermId + '\'' +
                '}';
    }
}
