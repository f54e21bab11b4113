/*
 * Paging envelope of the same shape, holding a mutable list of WithdrawFlow rows.
 */
package com.quadalio.payment.common.bean

class QueryWithdrawFlow {
    var totalRows: Int = 0
    var rows: MutableList<WithdrawFlow> = mutableListOf()
    var size: Int = 0
    var totalPage: Int = 0
    var pageNo: Int = 0
    var pageSize: Int = 0
}
