/*
 * Mutable pair of audit operation and opinion, both reassignable after construction.
 */
package com.quadalio.payment.common.bean

data class MerchantBaseInfoStatus(var auditOperation: String, var auditOpinion: String)
