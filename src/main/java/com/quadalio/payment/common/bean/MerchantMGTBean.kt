package com.quadalio.payment.common.bean

/**
 * 商户分页列表 (queryMerchantList).
 */
class MerchantMGTBean {
    var totalPage: Int = 0
    var rows: MutableList<MerchantMGT> = mutableListOf()
}
