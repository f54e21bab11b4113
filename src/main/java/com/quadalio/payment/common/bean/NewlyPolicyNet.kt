/*
 * Serializable policy record with a type, ID and description, plus a list of per-channel fee
 * parameter entries (PolicyFeeParamsBean).
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class NewlyPolicyNet : Serializable {
    /**
     * id : 0
     * policyDesc :
     * rateDTOList : [{"channelCode":"unionpay","channelName":"银联二维码","highLevelFlag":"0","merchRateList":[]}]
     */
  /**
   * 策略类型
   * */
    var policyType: Int = 0
    /**
     * 策略ID
     */
    var id: String = ""
    /**
     * 策略描述
     */
    var policyDesc: String = ""
    /**
     * Starts empty and mutable, so callers can append entries directly.
     */
    var rateDTOList: MutableList<PolicyFeeParamsBean> = mutableListOf()
}
