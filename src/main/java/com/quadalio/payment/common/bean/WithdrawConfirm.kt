/*
 * Serializable withdrawal-confirmation row. It combines a selection flag, the settlement amount,
 * channel and merchant numbers, settlement card and bank details, the channel merchant wallet, and
 * the IDs of the transactions it covers.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class WithdrawConfirm(): Serializable {
    /**
     * Selection state for this row, false until set.
     */
    var isChecked: Boolean = false
    var settleAmount: Double = 0.0
    var transChn: String = ""
    var transCount: String = ""
    var merchNo: String = ""
    var chnMerchNo: String = ""
    var settleBankName: String = ""
    var settleAccountName: String = ""
    var settleCardNo: String = ""  //默认简单屏蔽
    var chnMerchWalletType: String = "" // 支持的通道商户钱包类型：SPE_WC-发财钱包，可为空
    var chnMerchWalletUuid: String =""
    /**
     * IDs of the transactions this withdrawal covers; starts as an empty mutable list.
     */
    var transIds = mutableListOf<Long>()

    var accountType:String=""// "00", "直连-自由结算商户"
    var bankName:String = ""//银联 可为空
    var bankBranchName:String = ""
    var bankAccountName:String = ""// 银联
    var bankAccountNoMask:String = ""// "张**"
}
