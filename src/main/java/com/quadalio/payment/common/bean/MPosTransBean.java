/*
 * Represents one card transaction in full: card data (number, expiry, sequence number, type and IC
 * data), currency and condition codes, a security control value, and the acquirer, issuer,
 * merchant, channel and terminal identifiers with their response fields. Every field is a String
 * with a matching getter and setter, so the bean only carries values. It neither checks formats
 * nor derives one field from another. It holds every field of MPosCodeTransBean except orderNo and
 * orderUrl. Because the two have no common parent, code that moves data between them has to copy
 * the shared fields one at a time.
 */
package com.quadalio.payment.common.bean;

public class MPosTransBean {
	private String acqId;
	private String amount;
	private String authCode;
	private String batchNo;
	private String cardExpDate;
	/**
	 * getCardNo returns the stored text unchanged, so any formatting for display or logs has to be
	 * done by the caller.
	 */
	private String cardNo;
	private String cardSn;
	private String cardType;
	/**
	 * Nothing here links the currency code to amount; how the amount text is read for a given
	 * currency is up to callers.
	 */
	private String ccyCode;
	private String channelMerchId;
	private String channelMerchName;
	private String channelTermId;
	private String condCode;
	/**
	 * The whole IC data block is kept as one String; the bean does not split it into parts.
	 */
	private String icData;
	/**
	 * issId sits beside acqId as an independent value; neither is checked against the other.
	 */
	private String issId;
	private String mac;
	private String merchId;
	private String respCode;
	private String respDesc;
	private String rrn;
	/**
	 * Stored and returned as given; no method in this class reads it.
	 */
	private String secureCtrl;
	/**
	 * settleDate is independent of transDate and transTime and is not derived from them.
	 */
	private String settleDate;
	private String termId;
	private String traceNo;
	private String transCode;
	private String transDate;
	private String transTime;

	public String getAcqId() {
		return acqId;
	}

	public String getAmount() {
		return amount;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public String getCardExpDate() {
		return cardExpDate;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardSn() {
		return cardSn;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCcyCode() {
		return ccyCode;
	}

	public String getChannelMerchId() {
		return channelMerchId;
	}

	public String getChannelMerchName() {
		return channelMerchName;
	}

	public String getChannelTermId() {
		return channelTermId;
	}

	public String getCondCode() {
		return condCode;
	}

	public String getIcData() {
		return icData;
	}

	public String getIssId() {
		return issId;
	}

	public String getMac() {
		return mac;
	}

	public String getMerchId() {
		return merchId;
	}

	public String getRespCode() {
		return respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public String getRrn() {
		return rrn;
	}

	public String getSecureCtrl() {
		return secureCtrl;
	}

	public String getSettleDate() {
		return settleDate;
	}

	public String getTermId() {
		return termId;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public String getTransCode() {
		return transCode;
	}

	public String getTransDate() {
		return transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setAcqId(String acqId) {
		this.acqId = acqId;
	}

	/**
	 * Stored as text exactly as passed, with no parsing, so a malformed amount is only detected
	 * wherever it is later read.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setCardExpDate(String cardExpDate) {
		this.cardExpDate = cardExpDate;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardSn(String cardSn) {
		this.cardSn = cardSn;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCcyCode(String ccyCode) {
		this.ccyCode = ccyCode;
	}

	public void setChannelMerchId(String channelMerchId) {
		this.channelMerchId = channelMerchId;
	}

	public void setChannelMerchName(String channelMerchName) {
		this.channelMerchName = channelMerchName;
	}

	public void setChannelTermId(String channelTermId) {
		this.channelTermId = channelTermId;
	}

	public void setCondCode(String condCode) {
		this.condCode = condCode;
	}

	/**
	 * Replaces the whole IC data string at once; there is no way to update one part of it.
	 */
	public void setIcData(String icData) {
		this.icData = icData;
	}

	public void setIssId(String issId) {
		this.issId = issId;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMerchId(String merchId) {
		this.merchId = merchId;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public void setRrn(String rrn) {
		this.rrn = rrn;
	}

	public void setSecureCtrl(String secureCtrl) {
		this.secureCtrl = secureCtrl;
	}

	public void setSettleDate(String settleDate) {
		this.settleDate = settleDate;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

}
