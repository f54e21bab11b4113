/*
 * One page of transaction records and the server's total page count.
 */
package com.quadalio.payment.common.bean

/**
 * 交易记录分页列表 (queryTransRecord).
 */
class TransInfoListBean {
    var totalPage: Int = 0
    var rows: MutableList<TransInfo> = mutableListOf()
}
