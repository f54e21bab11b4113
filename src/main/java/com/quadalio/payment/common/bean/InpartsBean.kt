package com.quadalio.payment.common.bean

/**
 * 商户进件资料绑定记录 (enterMaterialList): one bound material under one channel. useStatus 2
 * means the bind is already in use.
 */
class InpartsBean {
    var id: String = ""
    var channelCode: String = ""
    var materialId: String = ""
    var merchantAbbr: String = ""
    var unionMcc: String = ""
    var unionMccName: String = ""
    var useStatus: Int = 0
}
