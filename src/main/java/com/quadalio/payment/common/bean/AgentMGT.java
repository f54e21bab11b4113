/*
 * Represents one row in an agent management list, with identifiers, policy text, a merchant count
 * and review state. Every value is a String. The counts and review fields start at "0", and the
 * identifiers, policy and time start null.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class AgentMGT implements Serializable {

    /**
     * 业务唯一编号
     */
    private String id;
    /**
     * 代理商名称
     */
    private String agentName;
    /**
     * 代理商编号
     */
    private String agentNo;
    /**
     * 机构编号
     */
    private String branchNo;
    /**
     * 政策描述
     */
    private String policyDesc;
    /**
     * 商户总数
     */
    private String merchantCount = "0";
    /**
     * 审核描述
     */
    private String remark = "0";
    /**
     * 审核状态
     */
    private String checkStatus = "0";

    /**
     * The creation time is already formatted as text, and nothing here parses it. It stays null
     * until set.
     */
    private String createTimeStr;

    public String getAgentName() {
        return agentName;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public String getBranchNo() {
        return branchNo;
    }

    /**
     * Defaults to "0" as text. This class attaches no meaning to any status value and performs no
     * validation on it.
     */
    public String getCheckStatus() {
        return checkStatus;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getId() {
        return id;
    }

    /**
     * The merchant count is kept as a string, so a caller must parse it before comparing or
     * summing values.
     */
    public String getMerchantCount() {
        return merchantCount;
    }

    public String getPolicyDesc() {
        return policyDesc;
    }

    /**
     * Defaults to "0", the same as the counts, so an unset review description reads as "0" rather
     * than as empty or null.
     */
    public String getRemark() {
        return remark;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMerchantCount(String merchantCount) {
        this.merchantCount = merchantCount;
    }

    public void setPolicyDesc(String policyDesc) {
        this.policyDesc = policyDesc;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
