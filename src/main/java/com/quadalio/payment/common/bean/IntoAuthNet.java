package com.quadalio.payment.common.bean;

/**
 * 法人身份认证请求: the ID card's holder as entered or recognised. Sent as JSON, so the field
 * names are the wire names.
 */
public class IntoAuthNet {

    private String legalName;
    private String legalSex;
    private String legalCertNo;
    private String legalAddr;
    private String legalCertStartDate;
    private String legalCertEndDate;

    public String getLegalAddr() {
        return legalAddr;
    }

    public String getLegalCertEndDate() {
        return legalCertEndDate;
    }

    public String getLegalCertNo() {
        return legalCertNo;
    }

    public String getLegalCertStartDate() {
        return legalCertStartDate;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLegalSex() {
        return legalSex;
    }

    public void setLegalAddr(String legalAddr) {
        this.legalAddr = legalAddr;
    }

    public void setLegalCertEndDate(String legalCertEndDate) {
        this.legalCertEndDate = legalCertEndDate;
    }

    public void setLegalCertNo(String legalCertNo) {
        this.legalCertNo = legalCertNo;
    }

    public void setLegalCertStartDate(String legalCertStartDate) {
        this.legalCertStartDate = legalCertStartDate;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setLegalSex(String legalSex) {
        this.legalSex = legalSex;
    }
}
