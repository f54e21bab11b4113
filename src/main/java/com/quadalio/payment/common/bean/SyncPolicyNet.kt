/*
 * Serializable policy ID paired with the list of sub-agent organisation entries it covers.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class SyncPolicyNet : Serializable {
    /**
     * id : 1595908203070
     * orgBaseInfoDTOList : [{"createTime":1595916013839,"equipmentOrgCode":"123@106005","equipmentOrgName":"示例门店","makeTime":1595916013839}]
     */

    var id: String = ""
    /**
     * Defaults to an empty list.
     */
    var orgBaseInfoDTOList: List<PolicySubAgent> = ArrayList()

}
