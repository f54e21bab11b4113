package com.quadalio.payment.common.bean

/**
 * 区域分页列表: one page of regions (orgUserregionPage).
 */
class AgentRegionMgtBean {
    var totalPage: Int = 0
    var rows: MutableList<AgentRegionMGT> = mutableListOf()
}
