package com.quadalio.payment.common.bean

/**
 * 进件资料绑定请求 (one of chnMaterialDTOS). addFlag "1" binds anew, "0" keeps the bind id.
 */
class InpartParamsBean {
    var id: String = ""
    var channelCode: String = ""
    var materialId: String = ""
    var addFlag: String = ""
}
