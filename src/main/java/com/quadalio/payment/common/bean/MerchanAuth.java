/*
 * Describes a merchant's authentication record: identifiers, agent and branch codes, and status
 * flags, every one held as a String. Many field names match those of Merchant, but where Merchant
 * uses int or long (authStatus, customerId, id, riskGrade and others), this class keeps text.
 * Copying between the two therefore needs parsing, and has to decide what an empty or null string
 * becomes. The class implements Serializable without declaring a serialVersionUID, so Java
 * computes one from the class shape, and adding or removing a field changes it.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class MerchanAuth implements Serializable {
	private String agentNo;
	/**
	 * authMsg and authStatus are set separately, and nothing keeps the message consistent with the
	 * status.
	 */
	private String authMsg;
	private String authStatus;
	/**
	 * Only an identifier for the card is held here, as text; no card details are stored in this
	 * class.
	 */
	private String bankCardId;
	private String branchNo; // 分部代码
	private String createTime; // 注册时间
	/**
	 * Held as text here while Merchant keeps createUserId as an int, so a value such as "abc" fits
	 * here but cannot be carried over.
	 */
	private String createUserId;
	private String customerId;
	/**
	 * Kept as free text, so any value the producer writes is accepted; nothing maps it to true or
	 * false.
	 */
	private String defaultMerchant; // 是否是默认商户
	private String deleteStatus;
	/**
	 * directAgentNo is independent of agentNo, and nothing here requires them to match or differ.
	 */
	private String directAgentNo;
	private String grade; // 商户等级
	/**
	 * An empty string and null are both possible and distinct; neither is rejected.
	 */
	private String id;
	private String merchantName;
	private String merchantNo;
	private String merchantType;
	private String positionSwitchStatus; // 定位开关
	private String regionNo; // 地区代码
	private String riskGrade; // 风险评级
	private String validStatus; // 验证状态
	
	public String getAgentNo() {
		return agentNo;
	}

	public String getAuthMsg() {
		return authMsg;
	}

	public String getAuthStatus() {
		return authStatus;
	}

	public String getBankCardId() {
		return bankCardId;
	}

	public String getBranchNo() {
		return branchNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getDefaultMerchant() {
		return defaultMerchant;
	}

	public String getDeleteStatus() {
		return deleteStatus;
	}

	public String getDirectAgentNo() {
		return directAgentNo;
	}

	public String getGrade() {
		return grade;
	}

	public String getId() {
		return id;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public String getMerchantType() {
		return merchantType;
	}

	public String getPositionSwitchStatus() {
		return positionSwitchStatus;
	}

	public String getRegionNo() {
		return regionNo;
	}

	public String getRiskGrade() {
		return riskGrade;
	}

	public String getValidStatus() {
		return validStatus;
	}

	public void setAgentNo(String agentNo) {
		this.agentNo = agentNo;
	}

	public void setAuthMsg(String authMsg) {
		this.authMsg = authMsg;
	}

	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}

	public void setBankCardId(String bankCardId) {
		this.bankCardId = bankCardId;
	}

	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setDefaultMerchant(String defaultMerchant) {
		this.defaultMerchant = defaultMerchant;
	}

	public void setDeleteStatus(String deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public void setDirectAgentNo(String directAgentNo) {
		this.directAgentNo = directAgentNo;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public void setMerchantType(String merchantType) {
		this.merchantType = merchantType;
	}

	public void setPositionSwitchStatus(String positionSwitchStatus) {
		this.positionSwitchStatus = positionSwitchStatus;
	}

	public void setRegionNo(String regionNo) {
		this.regionNo = regionNo;
	}

	public void setRiskGrade(String riskGrade) {
		this.riskGrade = riskGrade;
	}

	public void setValidStatus(String validStatus) {
		this.validStatus = validStatus;
	}

}
