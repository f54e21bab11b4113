/*
 * Holds a sign-in result: the acquirer, merchant, terminal, trace and response identifiers shared
 * with the transaction beans, plus a nested termKeyInfo object that groups key strings with their
 * check values. Both the outer bean and the inner key holder are plain mutable containers with no
 * validation. termKeyInfo stays null until setTermKeyInfo is called, so readers must check it
 * before reaching into it. MPosSignInKeyBean is a non-static inner class, so each instance is
 * bound to an enclosing MPosSignInBean and is created through one, as in bean.new
 * MPosSignInKeyBean().
 */
package com.quadalio.payment.common.bean;

public class MPosSignInBean {
	private String acqId;
	private String merchId;
	private String respCode;
	private String respDesc;
	private String rrn;
	private String termId;
	/**
	 * The only field that is not a String; it groups every key string and its check value in one
	 * object.
	 */
	private MPosSignInKeyBean termKeyInfo;
	/**
	 * Kept as text; nothing here reads its value or ties it to whether termKeyInfo is filled.
	 */
	private String tmkFlag;
	private String traceNo;
	private String transCode;
	private String transDate;
	private String transTime;

	public String getAcqId() {
		return acqId;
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

	public String getTermId() {
		return termId;
	}

	public MPosSignInKeyBean getTermKeyInfo() {
		return termKeyInfo;
	}

	public String getTmkFlag() {
		return tmkFlag;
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

	public void setTermId(String termId) {
		this.termId = termId;
	}

	/**
	 * Stores the given reference itself, so later changes made through the caller's reference are
	 * seen through getTermKeyInfo too.
	 */
	public void setTermKeyInfo(MPosSignInKeyBean termKeyInfo) {
		this.termKeyInfo = termKeyInfo;
	}

	public void setTmkFlag(String tmkFlag) {
		this.tmkFlag = tmkFlag;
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

	/**
	 * Each key field has a matching check-value field, in four pairs. Every one is a String, and
	 * nothing here compares a key with its check value or requires both members of a pair to be
	 * set.
	 */
	public class MPosSignInKeyBean {
		private String takChkValue;
		private String takKey;
		private String tdkChkValue;
		private String tdkKey;
		private String tmkChkValue;
		private String tmkKey;
		private String tpkChkValue;
		private String tpkKey;

		public String getTakChkValue() {
			return takChkValue;
		}

		public String getTakKey() {
			return takKey;
		}

		public String getTdkChkValue() {
			return tdkChkValue;
		}

		public String getTdkKey() {
			return tdkKey;
		}

		public String getTmkChkValue() {
			return tmkChkValue;
		}

		public String getTmkKey() {
			return tmkKey;
		}

		public String getTpkChkValue() {
			return tpkChkValue;
		}

		public String getTpkKey() {
			return tpkKey;
		}

		public void setTakChkValue(String takChkValue) {
			this.takChkValue = takChkValue;
		}

		public void setTakKey(String takKey) {
			this.takKey = takKey;
		}

		public void setTdkChkValue(String tdkChkValue) {
			this.tdkChkValue = tdkChkValue;
		}

		public void setTdkKey(String tdkKey) {
			this.tdkKey = tdkKey;
		}

		public void setTmkChkValue(String tmkChkValue) {
			this.tmkChkValue = tmkChkValue;
		}

		public void setTmkKey(String tmkKey) {
			this.tmkKey = tmkKey;
		}

		public void setTpkChkValue(String tpkChkValue) {
			this.tpkChkValue = tpkChkValue;
		}

		public void setTpkKey(String tpkKey) {
			this.tpkKey = tpkKey;
		}

	}

}
