package com.quadalio.payment.common.bean

class MerchantFeeBean {
    /**
     * All fields are nullable and start null; rates are strings, only dFeeMax is numeric.
     */
    var merchId: String? = null

    var bbFeeRate: String? = null // 费率（借记卡+贷记卡）
    var cFeeRate: String? = null  //贷记卡费率
    var dFeeRate: String? = null // 借记卡费率
    var dFeeMax: Int? = null // 借记卡封顶费率

    var d0FeeRate: String? = null // D0费率：借记卡 T0
    var d0SingleCashDrawal: String? = null // T0单笔成本
    var ycFreeFeeRate: String? = null // 银联二维码正扫(按笔)
    var ydFreeFeeRate: String? = null //银联二维码被扫(按笔)

    var wxFeeRate: String? = null              // 微信扫码费率
}
