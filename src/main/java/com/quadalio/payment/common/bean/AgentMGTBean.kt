package com.quadalio.payment.common.bean

/**
 * 代理商分页列表: one page of agents (orgUseragentPage). rows is empty, not null, until set.
 */
class AgentMGTBean {
    var totalPage: Int = 0
    var rows: MutableList<AgentMGT> = mutableListOf()
}
