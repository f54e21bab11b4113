package com.quadalio.payment.common.bean

/**
 * 门店照片等资质的补齐截止日期, shown as the server sends it.
 */
class ExpiredData {
    var imgExpiredDate: String = ""
}
