package com.quadalio.payment.common.bean

/**
 * 开通通道结果. code is the text "true" on success; any other code comes with message.
 */
class MerchantOpenBean {
    var code: String = ""
    var message: String = ""
}
