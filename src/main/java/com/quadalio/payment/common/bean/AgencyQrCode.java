/*
 * Carries an aggregated code's short link and a flag telling whether it belongs to an
 * organisation, and can be serialized.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class AgencyQrCode implements Serializable {

    /**
     * 是否为组织
     */
    private boolean isOrg;

    /**
     * 聚合码短链
     */
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * The accessors follow the boolean bean pattern, so introspection sees a property named org,
     * while field-based tools see isOrg.
     */
    public boolean isOrg() {
        return isOrg;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setOrg(boolean org) {
        isOrg = org;
    }
}
