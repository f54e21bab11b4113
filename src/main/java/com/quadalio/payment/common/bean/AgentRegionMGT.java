/*
 * Represents one row in a regional branch management list, with identifiers, policy text, agent
 * and merchant counts and a creation time, all kept as strings.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class AgentRegionMGT implements Serializable {

    /**
     * 业务唯一编号
     */
    private String id;
    /**
     * 机构名称
     */
    private String branchName;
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
     * 代理商总数
     */
    private String agentCount = "0";

    /**
     * The creation time is stored as preformatted text and starts null. No date parsing or format
     * check happens here.
     */
    private String createTimeStr;

    /**
     * Defaults to "0", like merchantCount, so an unset count parses as zero. The id, names, policy
     * and time start null instead.
     */
    public String getAgentCount() {
        return agentCount;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getId() {
        return id;
    }

    public String getMerchantCount() {
        return merchantCount;
    }

    /**
     * Returns the policy text as given. It may be null, because the field has no default.
     */
    public String getPolicyDesc() {
        return policyDesc;
    }

    public void setAgentCount(String agentCount) {
        this.agentCount = agentCount;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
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
}
