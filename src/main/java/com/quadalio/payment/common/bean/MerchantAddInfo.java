/*
 * Holds extra merchant details (business scope, email, licence and terminal addresses) and a list
 * of MerchantImage entries, each kept as a plain field with no checks.
 */
package com.quadalio.payment.common.bean;

import java.util.List;

public class MerchantAddInfo {
    private String busiScope;
    private String email;
    /**
     * Null until set. The setter stores the caller's list itself and the getter returns that same
     * list, so changes made through either reference are seen by both.
     */
    private List<MerchantImage> imageList;
    private String licenseAddr;
    private String terminalAddr;

    public String getBusiScope() {
        return this.busiScope;
    }

    public String getEmail() {
        return this.email;
    }

    public List<MerchantImage> getImageList() {
        return this.imageList;
    }

    public String getLicenseAddr() {
        return this.licenseAddr;
    }

    public String getTerminalAddr() {
        return this.terminalAddr;
    }

    public void setBusiScope(String busiScope) {
        this.busiScope = busiScope;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImageList(List<MerchantImage> imageList) {
        this.imageList = imageList;
    }

    public void setLicenseAddr(String licenseAddr) {
        this.licenseAddr = licenseAddr;
    }

    public void setTerminalAddr(String terminalAddr) {
        this.terminalAddr = terminalAddr;
    }
}
