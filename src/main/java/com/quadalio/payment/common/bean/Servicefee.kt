package com.quadalio.payment.common.bean

class Servicefee {
    /**
     * merchId: "" //商户Id
     * serviceAmt: 0 //服务费金额
     * cashBackStatus: "" //返现状态 0-待激活，1-返现中，2-返现完成
     * cashAmount: "" //返现金额
     * cashBackFlag: "" // 返现审核状态 0-未审核，1-审核成功，2-审核失败
     * orderStatus: "" //0-待支付 1-支付成功、2-支付失败
     * cashTargetStatus: "" 返现达标状态 0-未达标，1-已达标，2-审核失败
     * payTime: 0 //支付时间
     * orderRemark: "" //支付失败原因
     * transAmountCumulate: "" //累计交易金额
     * createTime: 0 //订单创建时间
     * cashTargetTime: ""  //返现达标时间
     * activateTargetCumulateDeadline: 0 //返现达标截止时间
     * cashBackTime: "" //返现时间
     * activateTargetCumulateAmount: "" //达标金额
     * serviceOrderNo: "" //订单号,
     */
    // 服务费 订单状态 0-待支付 1-支付成功、2-支付失败
    var orderStatus: String? = "0"
    /**
     * Times are nullable Longs that default to 0, so 0 also appears when no time was set.
     */
    var payTime: Long? = 0//支付时间
    var orderRemark: String? = null//支付失败原因
    var createTime: Long? = 0 //订单创建时间
    var activateTargetCumulateDeadline: Long? = 0 //返现达标截止时间
    /**
     * Amounts are kept as strings, as given, with no numeric conversion in this class.
     */
    var activateTargetCumulateAmount: String? = "0" //达标金额

    var serviceOrderNo: String? = null//订单号,

    var merchId: String? = null//商户Id
    var serviceAmt: String? = "0"//服务费金额

    /**
     * cashBackStatus and cashTargetStatus start null, while orderStatus and cashBackFlag default
     * to "0", so check for null before comparing codes.
     */
    var cashBackStatus: String? = null//返现状态 0-待激活，1-返现中，2-返现完成
    var transAmountCumulate: String? = "0"//累计交易金额
    var cashAmount: String? = "0"//返现金额
    var cashBackFlag: String? = "0"// 返现审核状态 0-未审核，1-审核成功，2-审核失败
    var cashTargetStatus: String? = null//返现达标状态 0-未达标，1-已达标，2-审核失败

    //返现达标时间
    var cashTargetTime: Long? = 0
    var cashBackTime: Long? = 0//返现时间

    //未提供字段
    var sn: String? = null//订单号
}
