/*
 * Carries an agent's profile for display: its name, parent organisation, policy text, creation
 * time and two merchant counts. All values are strings with empty or "0" defaults.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class AgentDetail implements Serializable {

    /**
     * 代理商名字
     */
    private String agentName = "";

    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 政策描述
     */
    private String policyDesc = "";
    /**
     * 商户总数
     */
    private String merNum = "0";
    /**
     * 实名商户数
     */
    private String authMerNum = "0";

    /**
     * 上级代理商名称
     */
    private String parentOrgName = "";
    /**
     * 上级代理商编号
     */
    private String parentOrgCode = "";

    public String getAgentName() {
        return agentName;
    }

    /**
     * No relation to merNum is enforced. The two counts are independent strings, so an
     * authenticated count larger than the total is not rejected here.
     */
    public String getAuthMerNum() {
        return authMerNum;
    }

    /**
     * This is the only field without a default, so it returns null until set. Every other getter
     * here returns "" or "0" when unset.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getMerNum() {
        return merNum;
    }


    public String getParentOrgCode() {
        return parentOrgCode;
    }

    public String getParentOrgName() {
        return parentOrgName;
    }

    public String getPolicyDesc() {
        return policyDesc;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAuthMerNum(String authMerNum) {
        this.authMerNum = authMerNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setMerNum(String merNum) {
        this.merNum = merNum;
    }


    /**
     * Stores the code exactly as given. No lookup ties it to parentOrgName, so the two can
     * disagree if set separately.
     */
    public void setParentOrgCode(String parentOrgCode) {
        this.parentOrgCode = parentOrgCode;
    }

    public void setParentOrgName(String parentOrgName) {
        this.parentOrgName = parentOrgName;
    }

    public void setPolicyDesc(String policyDesc) {
        this.policyDesc = policyDesc;
    }
}
