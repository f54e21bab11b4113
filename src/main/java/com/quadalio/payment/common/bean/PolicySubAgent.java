package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 下级代理及其费率政策。id, userNo, userName and policyNo are stored by PolicySubAgentDao in
 * T_policySubAgent; policyName and markPolicySame ("1" = already on the policy being synced) come
 * from the server, and checked is the selection state on the sync screen (not stored).
 */
public class PolicySubAgent implements Serializable, Cloneable {

    private Long id;
    private String userNo;
    private String userName;
    private String policyNo;
    private String policyName;
    private String markPolicySame;
    private boolean checked;

    public PolicySubAgent() {
    }

    public PolicySubAgent(Long id, String userNo, String userName, String policyNo) {
        this.id = id;
        this.userNo = userNo;
        this.userName = userName;
        this.policyNo = policyNo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getMarkPolicySame() {
        return markPolicySame;
    }

    public void setMarkPolicySame(String markPolicySame) {
        this.markPolicySame = markPolicySame;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** A field-by-field copy, so the copy's checked state changes apart from the original's. */
    @Override
    public PolicySubAgent clone() {
        try {
            return (PolicySubAgent) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
