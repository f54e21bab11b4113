package com.quadalio.payment.common.bean

/**
 * 码牌分页列表 (queryMerchantQrCode, pageSnQrcode).
 */
class CodePlateBean {
    var totalPage: Int = 0
    var rows: MutableList<CodePlate> = mutableListOf()
}
