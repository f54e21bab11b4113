package com.quadalio.payment.common.bean

import java.io.Serializable

/**
 * Status defaults describe a usable merchant: validStatus and positionSwitchStatus start at 1
 * (usable, collection on), and authStatus starts at 0 (initialised).
 */
class AgencyMerchantDetailsBean : Serializable {
    /**
     * 业务员昵称
     */
    var userName: String = ""
    /**
     * 商户号
     */
    var merchantNo: String = ""
    /**
     * 业务员手机号
     */
    var loginAccount: String = ""
    /**
     * 商户审核状态	0 商户初始化
    1 注册成功
     */
    var authStatus = 0
    /**
     * 审核原因
     */
    var authMsg: String? = null
    /**
     * 账户状态	0表示冻结  1表示可用
     */
    var validStatus = 1
    /**
     * 收款状态	0表示关闭 1表示开启
     */
    var positionSwitchStatus = 1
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
     * Both lists default to empty rather than null, so callers can iterate them without a null
     * check.
     */
    var qrcodeSnList: List<QrCodeSN> = ArrayList()
    var channelMerList: List<ChannelMer> = ArrayList()
    class QrCodeSN {
        var qrcodeSn: String = ""
    }
    class ChannelMer {
        /**
         * 商户号
         */
        var merchantNo: String = ""
        /**
         * 渠道商户号
         */
        var chlMerchantNo: String = ""
        /**
         * 渠道商户名称
         */
        var chlMerchantName: String = ""
        /**
         * 渠道名称	如广银联，邮乐，威富通等
         */
        var channelName: String = ""
        /**
         * 渠道code	如B001 ms-guanyin，B002 ms-youle等
         */
        var channelCode: String = ""
    }
}
