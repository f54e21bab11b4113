/*
 * Immutable record of one merchant account's identity, bank card, grade and audit result details.
 */
package com.quadalio.payment.common.bean

/**
 * All fourteen fields are required non-null Strings, including the dates, so data class equality
 * and copy compare them as text.
 */
data class MerchantBaseInfo(val accountUuid: String, val accountType: String, val accountName: String,
val accountIdCard: String, val accountMobile: String, val accountCardNo: String, val accountBankCode: String,
val accountBankName: String, val accountIdCardStartDate: String, val accountIdCardEndDate: String, val gradeMerchLevel: String, val auditOperation: String,
val auditOpinion: String, val auditorTime: String)
