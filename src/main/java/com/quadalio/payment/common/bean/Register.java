/*
 * Wraps one merchant number, which is null until setMerchId is called.
 */
package com.quadalio.payment.common.bean;

public class Register {
    private String merchId;//机构商户号

    public String getMerchId() {
        return merchId;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }
}
