/*
 * Carries one channel record for a merchant: open and authorization flags per payment method,
 * contract signing and account-opening state, settlement details and links. Every field is mutable
 * with a non-null default.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class MerchantMGT : Serializable {
    var id: String = ""
    var alipayOpenStatus: Int = 0
    var chlMerchantName: String = ""
    var chlMerchantNo: String = ""
    var chlSigningUrl: String = ""
    var channelCode: String = ""
    var unionpayOpenStatus: Int = 0
    var wechatOpenStatus: Int = 0
    var eposOpenStatus: Int = 0
    var reportRespCode: String = ""
    var reportRespMsg: String = ""
    var createTime: String = ""
    var expireTs: String = ""
    /**
     * Starts at -1, unlike the other status integers, which start at 0.
     */
    var contractSignStatus: Int = -1
    var contractSignDesc: String = ""
    var contractOpenAccStatus: Int = 0
    var contractOpenAccDesc: String = ""
    var isUnionpayAuthStatus: Boolean = false
    var wechatAuthStatus: Boolean = false
    var alipayAuthStatus: Boolean = false
    var openD0Url: String = ""
    var settleMethod: String = ""
    var settleTime: String = ""
    var openD0Display: Boolean = false
}
