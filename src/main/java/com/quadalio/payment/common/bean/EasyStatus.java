/*
 * Carries a signing status and a masked phone number as two strings, with plain accessors.
 */
package com.quadalio.payment.common.bean;

/**
 * @desc 签约状态信息
 */
public class EasyStatus {
	/**
	 * 0：未签约  1：申请中  2：签约成功
	 */
    private String agreeStatus;
	/**
	 * 脱敏手机号
	 */
    private String legalTelMask;

    public String getAgreeStatus() {
        return agreeStatus;
    }

    public String getLegalTelMask() {
        return legalTelMask;
    }

    /**
     * Any string is accepted here; nothing limits the value to the documented status codes.
     */
    public void setAgreeStatus(String agreeStatus) {
        this.agreeStatus = agreeStatus;
    }

    public void setLegalTelMask(String legalTelMask) {
        this.legalTelMask = legalTelMask;
    }
}
