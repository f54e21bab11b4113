/*
 * Wraps a single merchant id, stored and returned as given, with no checks.
 */
package com.quadalio.payment.common.bean;

public class MerOpenAccount {
	private String merchId;

	public String getMerchId() {
		return merchId;
	}

	public void setMerchId(String merchId) {
		this.merchId = merchId;
	}

}
