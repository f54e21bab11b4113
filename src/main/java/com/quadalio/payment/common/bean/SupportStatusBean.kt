package com.quadalio.payment.common.bean

/**
 * Both int flags default to 0, which means unsupported until a response sets them.
 */
class SupportStatusBean {

    /**
     * supportChangeSettleCard : 1
     * supportModifyMerchSwitch : true
     */
    //判断商户是否支持更换结算卡，0：不支持，1：支持
    var supportChangeSettleCard = 0

    //判断商户是否支持修改商户信息，false：不支持，true：支持
    var supportModifyMerchSwitch:Boolean = false

    //判断超级 商户是否支持修改使用的策略，0：不支持，1：支持
    var supportModifyRate = 0
}
