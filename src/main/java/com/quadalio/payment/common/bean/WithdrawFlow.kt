package com.quadalio.payment.common.bean

import java.io.Serializable

class WithdrawFlow : Serializable {
    var chnMerchName: String = ""//渠道名称
    var merchNo: String = ""//一级商户号
    var chnMerchNo: String = ""//渠道商户号
    var orderNo: String? = null//订单号
    var bankAccountName: String = ""//户名
    var bankAccountNoMask: String = ""//卡号
    var createTime: String = ""//创建时间
    var id: String = ""//ID
    var bankName: String = ""//银行名称
    var channelCode: String = ""//通道编码
    var accountType: String? = null
    /**
     * Starts at -1 until a status is assigned.
     */
    var withdrawStatus: Int = -1
    var transCount: Int = 0
    /**
     * Amounts are kept as text with two decimals, starting at "0.00" until assigned.
     */
    var withdrawAmount: String = "0.00"//提现金额
    var receivedAmount: String = "0.00"//到账金额
    var feeAmount: String = "0.00"//手续费
    var resDesc: String = ""//提现退回的提示文本
}
