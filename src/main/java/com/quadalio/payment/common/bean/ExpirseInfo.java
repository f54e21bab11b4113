/*
 * Describes one certificate whose expiry or audit result needs the user's attention: its type,
 * validity dates, days remaining, a remark, an audit opinion text and an audit operation value.
 * Every field is a string, so the dates and the day count are not parsed or checked against each
 * other here. toString lists all seven fields by name.
 */
package com.quadalio.payment.common.bean;

/**
 * @desc 证件过期审核Bean
 */
public class ExpirseInfo {

    /**
     * "certType":"法人身份证正面",
     * "certStartDate": "2021-09-14" ,
     * "certEndDate":"2021-09-09".
     * "remainingDays":"21",
     * "remark":" 身份证过期，请重新上传".
     * "auditOpinion":" 尊敬的用户：
     * 身份证过期，请您收到短信后尽快登录APP更新照片，以免影响您的正常使用 。",
     * "auditOperation":"20210906191051723",
     * <p>
     * "certType":"身份证正面",
     * "certStartDate": "2020-09-14" ,
     * "certEndDate":"2022-09-09".
     * "remainingDays":"21",
     * "remark":" 审核驳回原因",
     * "auditOpinion":" 尊敬的用户：
     * 审核驳回原因。",
     * "auditOperation":"20210906191051723",
     */

    private String certType;
    /**
     * Dates are kept as the strings given, in the sample's yyyy-MM-dd form. Nothing checks that
     * the start date comes before the end date.
     */
    private String certStartDate;
    private String certEndDate;
    /**
     * Held as text such as "21" and must be parsed before comparing. Nothing here keeps it
     * consistent with certEndDate.
     */
    private String remainingDays;
    private String remark;
    private String auditOperation;
    private String auditOpinion;

    public String getAuditOperation() {
        return auditOperation;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public String getCertEndDate() {
        return certEndDate;
    }

    public String getCertStartDate() {
        return certStartDate;
    }

    public String getCertType() {
        return certType;
    }

    public String getRemainingDays() {
        return remainingDays;
    }

    public String getRemark() {
        return remark;
    }

    public void setAuditOperation(String auditOperation) {
        this.auditOperation = auditOperation;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public void setCertEndDate(String certEndDate) {
        this.certEndDate = certEndDate;
    }

    public void setCertStartDate(String certStartDate) {
        this.certStartDate = certStartDate;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setRemainingDays(String remainingDays) {
        this.remainingDays = remainingDays;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Builds ExpirseInfo{certType='...', ...} with every value wrapped in single quotes.
        // String concatenation renders a null field as 'null'.
        return "ExpirseInfo{" +
                "certType='" + certType + '\'' +
                ", certStartDate='" + certStartDate + '\'' +
                ", certEndDate='" + certEndDate + '\'' +
                ", remainingDays='" + remainingDays + '\'' +
                ", remark='" + remark + '\'' +
                ", auditOperation='" + auditOperation + '\'' +
                ", auditOpinion='" + auditOpinion + '\'' +
                '}';
    }
}
