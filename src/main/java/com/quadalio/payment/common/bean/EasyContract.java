/*
 * Serializable holder for a single agreement URL string, with one getter and one setter.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class EasyContract implements Serializable {
    private String agreeUrl;

    public String getAgreeUrl() {
        return agreeUrl;
    }

    public void setAgreeUrl(String agreeUrl) {
        this.agreeUrl = agreeUrl;
    }
}
