package com.quadalio.payment.common.bean

import java.io.Serializable

/**
 * Unlike AgencyMerchantDetailsBean, authStatus here is a String where "0" means reviewed. Compare
 * it as text, not as an Int.
 */
class AgencyMerchantMGT : Serializable {
    /**
     * 创建时间
     */
    var createTime: String? = ""
    /**
     * 商户号
     */
    var merchantNo: String? = ""
    /**
     * 商户名称
     */
    var merchantName: String? = ""
    /**
     * 绑定码
     */
    var customerId: String? = null
    /**
     * 商户登录账号
     */
    var loginAccount: String? = ""
    /**
     * 商户法人
     */
    var legalName: String? = ""
    /**
     * 账户状态	0表示冻结  1表示可用
     */
    var validStatus = 1
    /**
     * 收款状态	0表示关闭 1表示开启
     */
    var positionSwitchStatus = 1
    /**
     * 审核状态为已审核时改字段值为0，其他状态下为其他值，如1，2，3, 4等
     */
    var authStatus: String = ""
    /**
     * 商户签约等级
     */
    var grade: String? = null
    /**
     * 商户风险等级
     */
    var riskGrade = 0
    /**
     * 默认商户
     */
    var defaultMerchant: Int? = null
    /**
     * 审核备注
     */
    var authMsg: String? = ""
    /**
     * 是否已绑定代商户，1表示已绑定，0表示未绑定
     */
    var hasEnterBind = 0
    var id: Long = 0
}
