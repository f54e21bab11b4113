/*
 * Four withdrawal amounts held as strings, each "0" until set, unvalidated.
 */
package com.quadalio.payment.common.bean

/**
 * 提现金额
 */
class AgencyWithdrawBalance {
    var balanceAmount: String = "0"
    var minLimitAmount: String = "0"
    var maxLimitAmount: String = "0"
    var feeAmount: String = "0"

}
