/*
 * Holds one step of an application's audit progress: an operation description and the reviewer's
 * opinion.
 */
package com.quadalio.payment.common.bean;

public class ApplyProgressQuery {

    /**
     * 操作描述
     */
    private String auditOperation;

    /**
     * 操作意见
     */
    private String auditOpinion;

    /**
     * Both fields start null. This class is not Serializable, unlike most of the beans shown here.
     */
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
