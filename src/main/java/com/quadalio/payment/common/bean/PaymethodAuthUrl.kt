package com.quadalio.payment.common.bean

/**
 * 支付方式认证二维码: the QR image's address and the sub-merchant number shown under it.
 */
class PaymethodAuthUrl {
    var imageUrl: String = ""
    var subMerchNo: String = ""
}
