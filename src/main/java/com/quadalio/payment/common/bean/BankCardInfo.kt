package com.quadalio.payment.common.bean

/**
 * Card recognition result: success is a Boolean, but isFake is kept as a String.
 */
class BankCardInfo(
        val bankName: String,       //银行名称
        val cardNum: String,        //银行卡号
        val validDate: String,      //银行卡有效期
        val cardType: String,       //银行卡类型
        val isFake: String,         //是否是假卡
        val requestId: String,      //请求流水号
        val success: Boolean,       //是否识别成功
        val fileId: String          //影像流水号
)
