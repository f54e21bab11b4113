/*
 * One page of policy rows and the server's total page count.
 */
package com.quadalio.payment.common.bean

/**
 * 政策分页列表 (findPolicyPage).
 */
class PolicyMGTBean {
    var totalPage: Int = 0
    var rows: MutableList<PolicyMGT> = mutableListOf()
}
