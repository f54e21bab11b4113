/*
 * Holds two counts, agents and branches, as strings that default to "0".
 */
package com.quadalio.payment.common.bean;

public class AgentCount {

    //代理商数目
    private String agentCount = "0";
    //机构数目
    private String  branchCount = "0";

    /**
     * The counts are text, so a caller must parse them before doing any arithmetic. An unset count
     * parses as zero.
     */
    public String getAgentCount() {
        return agentCount;
    }

    public String getBranchCount() {
        return branchCount;
    }

    public void setAgentCount(String agentCount) {
        this.agentCount = agentCount;
    }

    public void setBranchCount(String branchCount) {
        this.branchCount = branchCount;
    }
}
