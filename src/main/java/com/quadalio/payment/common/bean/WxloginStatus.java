/*
 * Holds two status strings, bindOtherDeviceStatus and wechatAuthStatus, plus a mobile number; all
 * start null, and no status values are defined or checked here.
 */
package com.quadalio.payment.common.bean;

public class WxloginStatus {

    /**
     * The statuses are free-form strings, so callers must agree on their values with whatever
     * fills them.
     */
    private String bindOtherDeviceStatus;
    private String mobile;
    private String wechatAuthStatus;

    public String getBindOtherDeviceStatus() {
        return bindOtherDeviceStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWechatAuthStatus() {
        return wechatAuthStatus;
    }

    public void setBindOtherDeviceStatus(String bindOtherDeviceStatus) {
        this.bindOtherDeviceStatus = bindOtherDeviceStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setWechatAuthStatus(String wechatAuthStatus) {
        this.wechatAuthStatus = wechatAuthStatus;
    }
}
