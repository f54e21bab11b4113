/*
 * Carries one transaction record: order number and order URL together with acquirer, merchant,
 * channel, terminal, trace and response identifiers. Every value is a String with a plain getter
 * and setter, and nothing is validated or converted. A setter stores exactly what it is given,
 * null included, and the getter returns that same reference. The type has every field of
 * MPosTransBean except the card data, and adds orderNo and orderUrl; there is no shared parent, so
 * moving data between the two means copying the common fields one by one.
 */
package com.quadalio.payment.common.bean;

public class MPosCodeTransBean {
	private String acqId;
	private String amount;
	private String authCode;
	private String batchNo;
	private String channelMerchId;
	private String channelMerchName;
	private String channelTermId;
	/**
	 * No method here computes or checks this value; it is carried as text like every other field.
	 */
	private String mac;
	private String merchId;
	/**
	 * orderNo and orderUrl are set and read independently, and nothing requires one when the other
	 * is present.
	 */
	private String orderNo;
	private String orderUrl;
	/**
	 * respCode and respDesc are separate fields, so setting one leaves the other as it was,
	 * possibly null.
	 */
	private String respCode;
	private String respDesc;
	private String rrn;
	/**
	 * settleDate is kept apart from transDate and transTime, and nothing here derives one from
	 * another.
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

	public String getChannelMerchId() {
		return channelMerchId;
	}

	public String getChannelMerchName() {
		return channelMerchName;
	}

	public String getChannelTermId() {
		return channelTermId;
	}

	public String getMac() {
		return mac;
	}

	public String getMerchId() {
		return merchId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderUrl() {
		return orderUrl;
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
	 * The amount is stored as the given text, so "12.00" and "1200" stay different values and any
	 * numeric meaning is left to callers.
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

	public void setChannelMerchId(String channelMerchId) {
		this.channelMerchId = channelMerchId;
	}

	public void setChannelMerchName(String channelMerchName) {
		this.channelMerchName = channelMerchName;
	}

	public void setChannelTermId(String channelTermId) {
		this.channelTermId = channelTermId;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMerchId(String merchId) {
		this.merchId = merchId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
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
