package com.quadalio.payment.common.bean

/**
 * 代理名下商户总数 (merchantCount).
 */
class MerchantAccount {
    var merchantCount: Int = 0
}
