/*
 * List row for policy management. It holds string identifiers, creation time, version and user
 * fields, plus the fee entries of the policy as a list of PolicyFeeBean. All fields are null until
 * set, and toString renders them for logging.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：政策管理列表Bean
 */
public class PolicyMGT implements Serializable {
    /**
     * A String here, while the fee beans keep their id as an int.
     */
    private String id;
    private String createTime; //创建日期
    private String policyNo; //政策编号
    private String policyDesc; //使用者
    private String version;//版本
    private String userNo;//使用者编号
    private String userType; //使用者类型

    /**
     * Stored and returned by reference with no copy. Adding to or removing from the list a caller
     * gets back changes this bean's list too.
     */
    private List<PolicyFeeBean> rateDTOList;//费率

    @Override
    public String toString() {
        // createTime and rateDTOList print without quotes and the other fields print in single
        // quotes; null fields print as null. PolicyFeeBean does not override toString, so each
        // list element prints as class name and hash code rather than its fields.
        return "PolicyMGT{" +
                "id='" + id + '\'' +
                ", createTime=" + createTime +
                ", policyNo='" + policyNo + '\'' +
                ", policyDesc='" + policyDesc + '\'' +
                ", version='" + version + '\'' +
                ", userNo='" + userNo + '\'' +
                ", userType='" + userType + '\'' +
                ", rateDTOList=" + rateDTOList +
                '}';
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getPolicyDesc() {
        return policyDesc;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public List<PolicyFeeBean> getRateDTOList() {
        return rateDTOList;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getUserType() {
        return userType;
    }

    public String getVersion() {
        return version;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPolicyDesc(String policyDesc) {
        this.policyDesc = policyDesc;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public void setRateDTOList(List<PolicyFeeBean> rateDTOList) {
        this.rateDTOList = rateDTOList;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
