/*
 * Holds a merchant's payment and withdrawal limits as plain mutable string fields, with running
 * totals kept in a nested object. Amounts stay as text and default to "0", while the period, grade
 * and number fields default to empty.
 */
package com.quadalio.payment.common.bean

class MerchantLimitBean {

    var alipayDayLimit: String = "0"
    var alipayMonthLimit: String = "0"
    var alipayOnceLimit: String = "0"
    var allowPayPeriod: String = ""
    var allowWithdrawPeriod: String = ""
    /**
     * A d0DayWithdrawCumulate field also exists inside Cumulate; the two are separate and nothing
     * here keeps them in step.
     */
    var d0DayWithdrawCumulate: String = "0"
    var d0DayWithdrawLimit: String = "0"
    var dayCumulate: String = "0"
    var dayPayLimit: String = "0"
    var merchantGrade: String = ""
    var merchantNo: String = ""
    var monthCumulate: String = "0"
    var monthPayLimit: String = "0"
    var riskGrade: String = ""
    var unionpayDayLimit: String = "0"
    var unionpayMonthLimit: String = "0"
    var unionpayOnceLimit: String = "0"
    var wechatDayLimit: String = "0"
    var wechatMonthLimit: String = "0"
    var wechatOnceLimit: String = "0"
    //pos机
    var eposOnceLimit: String = "0"
    var eposDayLimit: String = "0"
    var eposMonthLimit: String = "0"
    /**
     * The Self variants form a second set of once, day and month values beside the plain epos
     * limits.
     */
    var eposOnceSelfLimit: String = "0"
    var eposDaySelfLimit: String = "0"
    var eposMonthSelfLimit: String = "0"

    /**
     * Null until assigned, so callers must null-check it before reading any running total.
     */
    var cumulate: Cumulate? = null

    class Cumulate {
        var alipayDayCumulate: String = "0"
        var alipayMonthCumulate: String = "0"
        var d0DayWithdrawCumulate: String = "0"
        var merchantId: String = ""
        var merchantNo: String = ""
        var unionpayDayCumulate: String = "0"
        var unionpayMonthCumulate: String = "0"
        var wechatDayCumulate: String = "0"
        var wechatMonthCumulate: String = "0"

        // POS
        var eposDayCumulate = "0"
        var eposMonthCumulate = "0"
        var eposSelfDayCumulate = "0"
        var eposSelfMonthCumulate = "0"
    }
}
