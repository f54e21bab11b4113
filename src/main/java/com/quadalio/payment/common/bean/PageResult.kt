/*
 * Wraps one page of withdrawal flows together with their total amount and transaction count.
 */
package com.quadalio.payment.common.bean

class PageResult {
    var pageResult: QueryWithdrawFlow = QueryWithdrawFlow()
    var totalWithdrawAmt: String = "0.00"
    var totalTransNum: Int = 0
}
