/*
 * Paging envelope for operable withdrawal flows: the rows of one page plus total, page number and
 * page size counters.
 */
package com.quadalio.payment.common.bean

class QueryCanOprateWithdrawFlow {
    var rows: List<CanOprateWithdrawFlow> = ArrayList()
    var totalRows: Int = 0
    var size: Int = 0
    var totalPage: Int = 0
    var pageNo: Int = 0
    var pageSize: Int = 0
}
