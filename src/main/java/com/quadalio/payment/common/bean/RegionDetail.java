/*
 * Holds one region's summary: counts of agents, authenticated merchants and total merchants, the
 * owning branch, creation time, parent agent and profit-share policy. All of them are strings read
 * and written through plain getters and setters with no checks, and the class is Serializable so
 * it can be passed as a single object.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class RegionDetail implements Serializable {
    /**
     * The counts default to "0" and the names to "", so a field that was never set still reads as
     * a number or a blank rather than null. A setter given null replaces that default.
     */
    private String agentNum="0";//代理商个数
    private String authMerNum="0";//商户认证数
    private String branchName="";//所属分公司
    /**
     * createTime is the only field here with no default, so it stays null until its setter runs.
     */
    private String createTime;//创建时间
    private String parentOrgName="";//上级代理商
    private String policyDesc="";//分润政策

    private String totalMerNum="0";//总商户数

    public String getAgentNum() {
        return agentNum;
    }

    public String getAuthMerNum() {
        return authMerNum;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getParentOrgName() {
        return parentOrgName;
    }

    public String getPolicyDesc() {
        return policyDesc;
    }

    public String getTotalMerNum() {
        return totalMerNum;
    }

    public void setAgentNum(String agentNum) {
        this.agentNum = agentNum;
    }

    public void setAuthMerNum(String authMerNum) {
        this.authMerNum = authMerNum;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setParentOrgName(String parentOrgName) {
        this.parentOrgName = parentOrgName;
    }

    public void setPolicyDesc(String policyDesc) {
        this.policyDesc = policyDesc;
    }

    public void setTotalMerNum(String totalMerNum) {
        this.totalMerNum = totalMerNum;
    }
}
