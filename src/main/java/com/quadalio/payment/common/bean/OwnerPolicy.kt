/*
 * Plain holder for a policy's ID, number and description, each defaulting to an empty string.
 */
package com.quadalio.payment.common.bean

class OwnerPolicy {
    /**
     * "id": "1234567890",
     * "policyNo": 4521457895,
     * "policyDesc": "示例费率策略"
     */
    var policyDesc: String = ""
    var id: String = ""
    var policyNo: String = ""
}
