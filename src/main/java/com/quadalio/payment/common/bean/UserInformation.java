/*
 * Carries one string, merchantPname, which reads null until set and is returned unchanged.
 */
package com.quadalio.payment.common.bean;

public class UserInformation {

    private String merchantPname;

    public String getMerchantPname() {
        return merchantPname;
    }

    public void setMerchantPname(String merchantPname) {
        this.merchantPname = merchantPname;
    }
}
