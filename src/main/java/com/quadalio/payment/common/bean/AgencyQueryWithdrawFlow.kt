/*
 * One page of AgencyWithdrawFlow records with paging counters; rows starts empty.
 */
package com.quadalio.payment.common.bean

class AgencyQueryWithdrawFlow {
    var pageNo = 0
    var totalPage = 0
    var pageSize = 0
    var size = 0
    var totalRows = 0
    var rows: List<AgencyWithdrawFlow> = ArrayList()
}
