/*
 * Carries a merchant's account, license, category and per-channel status values as independent
 * mutable fields with direct getters and setters. No method validates, converts or relates any two
 * fields. Nearly every field is a String, including the yes/no-style flags named is…, so this
 * class does not limit their values and callers must compare them as text. wechatAuthStatus is the
 * only int and defaults to 0. The class implements Serializable with no declared serialVersionUID,
 * so the computed version changes whenever a field is added, removed or retyped.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

/**
 * 商户信息
 */
public class MerchantInformation implements Serializable {

    private String accessNode;
    private String accountName;
    private String agentId;
    private String alipayRemark;
    /**
     * Alipay and WeChat status and remark pairs are free text; setting a status never clears or
     * updates its remark.
     */
    private String alipayStatus;
    private String channelRegStatus;
    private String checkRemark;
    private String comments;
    private String enterpriseMerchantType;
    private String gradeMerchLevel;
    private String isAllowComparison;
    private String isEnterpriseLimit;
    /**
     * The is-prefixed flags are Strings rather than booleans, so they return null until set and
     * can hold any text, not just two values.
     */
    private String isGestured;
    private String isInitialPwd;
    private String isMobileAuth;
    private String isRegistered;
    private String isRegisteredUser;
    private String isTerminal;
    private String legalName;
    private String legalSettlement;
    /**
     * License start and end times are kept as text with no format or ordering check, so an end
     * before a start is stored as given.
     */
    private String licenseEndTime;
    private String licenseNo;
    private String licenseStartTime;
    private String lifeFlag;
    /**
     * mcc and mccName are independent, so setting a new code leaves the old name in place until
     * setMccName is called too.
     */
    private String mcc;
    private String mccName;
    private String merchAddr;
    /**
     * merchId is text here, unlike the int merchantId of MerchantDetail, so moving a value between
     * the two needs a conversion by the caller.
     */
    private String merchId;
    private String merchName;
    private String mobile;
    private String realName;
    private String settleType;
    private String signStatus;
    private String storeCheckMark;
    private String storeCheckStatus;
    /**
     * The only int field: a new instance reads 0, so an unset status cannot be told apart from a
     * status of 0.
     */
    private int    wechatAuthStatus;
    private String wechatPayStatus;
    private String wxRemark;

    /**
     * Getters return the stored value directly, which is null for any String field never assigned.
     */
    public String getAccessNode() {
        return accessNode;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAlipayRemark() {
        return alipayRemark;
    }

    public String getAlipayStatus() {
        return alipayStatus;
    }

    public String getChannelRegStatus() {
        return channelRegStatus;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public String getComments() {
        return comments;
    }

    public String getEnterpriseMerchantType() {
        return enterpriseMerchantType;
    }

    public String getGradeMerchLevel() {
        return gradeMerchLevel;
    }

    /**
     * Because the getter is named getIsAllowComparison rather than isAllowComparison, JavaBeans
     * introspection reports the property as isAllowComparison; the same holds for every getIs…
     * method here.
     */
    public String getIsAllowComparison() {
        return isAllowComparison;
    }

    public String getIsEnterpriseLimit() {
        return isEnterpriseLimit;
    }

    public String getIsGestured() {
        return isGestured;
    }

    public String getIsInitialPwd() {
        return isInitialPwd;
    }

    public String getIsMobileAuth() {
        return isMobileAuth;
    }

    public String getIsRegistered() {
        return isRegistered;
    }

    public String getIsRegisteredUser() {
        return isRegisteredUser;
    }

    public String getIsTerminal() {
        return isTerminal;
    }

    public String getLegalName() {
        return legalName;
    }

    public String getLegalSettlement() {
        return legalSettlement;
    }

    public String getLicenseEndTime() {
        return licenseEndTime;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getLicenseStartTime() {
        return licenseStartTime;
    }

    public String getLifeFlag() {
        return lifeFlag;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMccName() {
        return mccName;
    }

    public String getMerchAddr() {
        return merchAddr;
    }

    public String getMerchId() {
        return merchId;
    }

    public String getMerchName() {
        return merchName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public String getSettleType() {
        return settleType;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public String getStoreCheckMark() {
        return storeCheckMark;
    }

    public String getStoreCheckStatus() {
        return storeCheckStatus;
    }

    public int getWechatAuthStatus() {
        return wechatAuthStatus;
    }

    public String getWechatPayStatus() {
        return wechatPayStatus;
    }

    public String getWxRemark() {
        return wxRemark;
    }

    /**
     * Setters store their argument unchanged, including null, and overwrite the previous value.
     */
    public void setAccessNode(String accessNode) {
        this.accessNode = accessNode;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAlipayRemark(String alipayRemark) {
        this.alipayRemark = alipayRemark;
    }

    public void setAlipayStatus(String alipayStatus) {
        this.alipayStatus = alipayStatus;
    }

    public void setChannelRegStatus(String channelRegStatus) {
        this.channelRegStatus = channelRegStatus;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setEnterpriseMerchantType(String enterpriseMerchantType) {
        this.enterpriseMerchantType = enterpriseMerchantType;
    }

    public void setGradeMerchLevel(String gradeMerchLevel) {
        this.gradeMerchLevel = gradeMerchLevel;
    }

    public void setIsAllowComparison(String isAllowComparison) {
        this.isAllowComparison = isAllowComparison;
    }

    public void setIsEnterpriseLimit(String isEnterpriseLimit) {
        this.isEnterpriseLimit = isEnterpriseLimit;
    }

    public void setIsGestured(String isGestured) {
        this.isGestured = isGestured;
    }

    public void setIsInitialPwd(String isInitialPwd) {
        this.isInitialPwd = isInitialPwd;
    }

    public void setIsMobileAuth(String isMobileAuth) {
        this.isMobileAuth = isMobileAuth;
    }

    public void setIsRegistered(String isRegistered) {
        this.isRegistered = isRegistered;
    }

    public void setIsRegisteredUser(String isRegisteredUser) {
        this.isRegisteredUser = isRegisteredUser;
    }

    public void setIsTerminal(String isTerminal) {
        this.isTerminal = isTerminal;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setLegalSettlement(String legalSettlement) {
        this.legalSettlement = legalSettlement;
    }

    public void setLicenseEndTime(String licenseEndTime) {
        this.licenseEndTime = licenseEndTime;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setLicenseStartTime(String licenseStartTime) {
        this.licenseStartTime = licenseStartTime;
    }

    public void setLifeFlag(String lifeFlag) {
        this.lifeFlag = lifeFlag;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }

    public void setMerchAddr(String merchAddr) {
        this.merchAddr = merchAddr;
    }

    public void setMerchId(String merchId) {
        this.merchId = merchId;
    }

    public void setMerchName(String merchName) {
        this.merchName = merchName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public void setStoreCheckMark(String storeCheckMark) {
        this.storeCheckMark = storeCheckMark;
    }

    public void setStoreCheckStatus(String storeCheckStatus) {
        this.storeCheckStatus = storeCheckStatus;
    }

    /**
     * Any int is accepted here; no range of status values is checked.
     */
    public void setWechatAuthStatus(int wechatAuthStatus) {
        this.wechatAuthStatus = wechatAuthStatus;
    }

    public void setWechatPayStatus(String wechatPayStatus) {
        this.wechatPayStatus = wechatPayStatus;
    }

    public void setWxRemark(String wxRemark) {
        this.wxRemark = wxRemark;
    }
}
