/*
 * Holds one step's audit operation and opinion as plain strings, both null until set.
 */
package com.quadalio.payment.common.bean;

/**
 * 功能描述：各个步骤的进度信息
 */
public class ProgressInformation {

    private String auditOperation;
    private String auditOpinion;

    public String getAuditOperation() {
        return auditOperation;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOperation(String auditOperation) {
        this.auditOperation = auditOperation;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }
}
