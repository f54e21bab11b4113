/*
 * Holds one page of AgencyMerchantMGT rows with paging counters; rows stays null until set.
 */
package com.quadalio.payment.common.bean

class AgencyMerchantMGTBean {
    /**
     * 当前页
     */
    var pageNo = 0
    /**
     * 总页数
     */
    var totalPage = 0
    /**
     * 每页条数
     */
    var pageSize = 0
    /**
     * 数据集合
     */
    var rows: List<AgencyMerchantMGT>? = null
    /**
     * 总条数
     */
    var totalRows = 0

}
