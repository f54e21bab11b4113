/*
 * Mutable per-bank record whose limits are strings, each defaulting to empty.
 */
package com.quadalio.payment.common.bean

class ChannelPayBankInfoNet {
    var bankCode: String = ""       //银行编码
    var bankName: String = ""       //银行名字
    var onceMaxLimit: String = ""   //单次最大限额
    var dayMaxLimit: String = ""    //日限限额
}
