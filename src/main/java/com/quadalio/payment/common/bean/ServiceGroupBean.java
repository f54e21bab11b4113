/*
 * Links a merchant to a group and to a company, holding the merchant's number and name, the group
 * id, and the company's number, name, phone and email as plain strings. Every field starts null
 * and changes only through its own setter. toString is the only method that reads all the fields
 * at once.
 */
package com.quadalio.payment.common.bean;

public class ServiceGroupBean {
    private String merchNo;// 商户编号
    private String merchName;// 商户名称
    private String groupId;// 分组id
    private String companyNo;// 企业id
    private String companyName;// 企业名称
    private String companyTel;// 企业电话
    private String companyEmail;// 企业邮箱

    public String getCompanyEmail() {
        return companyEmail;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMerchNo() {
        return merchNo;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setMerchNo(String merchNo) {
        this.merchNo = merchNo;
    }

    /**
     * Lists every field as name='value' in declaration order. String concatenation turns a null
     * field into the text null, so an unset merchant number prints as merchNo='null'.
     */
    @Override
    public String toString() {
        return "ServiceGroupBean{" +
                "merchNo='" + merchNo + '\'' +
                ", merchName='" + merchName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", companyNo='" + companyNo + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyTel='" + companyTel + '\'' +
                ", companyEmail='" + companyEmail + '\'' +
                '}';
    }
}
