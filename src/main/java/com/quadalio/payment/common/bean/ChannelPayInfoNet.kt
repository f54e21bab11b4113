package com.quadalio.payment.common.bean

class ChannelPayInfoNet {
    var channelCode: String = ""    //通道编码
    var channelName: String = ""    //通道名称
    var channelDesc: String = ""    //通道描述
    /**
     * Limits are strings, and "-1" marks a method as unsupported, so check for it before treating
     * the value as an amount.
     */
    var wechatOnceLimit: String = ""    //微信一次限额  -1不支持
    var wechatDayLimit: String = ""     //微信日限额    -1不支持
    var unionpayOnceLimit: String = ""  //银联一次限额 -1不支持
    var unionpayDayLimit: String = ""   //银联日限额 --1不支持
    var alipayOnceLimit: String = ""    //支付宝单次限额    -1不支持
    var alipayDayLimit: String = ""     //支付宝日限额 -1不支持
}
