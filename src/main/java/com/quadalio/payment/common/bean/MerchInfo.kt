package com.quadalio.payment.common.bean

/**
 * 商户用户信息: the account holder's name (userInfo).
 */
class MerchInfo {
    var accountName: String = ""
}
