package com.quadalio.payment.common.bean

/**
 * 通道支持银行分页列表 (pageBankLimit).
 */
class ChannelPayBankList {
    var totalPage: Int = 0
    var rows: MutableList<ChannelPayBankInfoNet> = mutableListOf()
}
