package com.quadalio.payment.common.bean

/**
 * 身份证识别/上传结果. The OCR fields (name, num, sex, address, startDate, endDate as yyyyMMdd)
 * are empty when a side does not carry them; id and fileId name the stored file.
 */
class IdCardInfo {
    var success: Boolean = false
    var id: String = ""
    var fileId: String = ""
    /**
     * 姓名
     */
    var name: String = ""
    /**
     * 身份证号
     */
    var num: String = ""
    var sex: String = ""
    var address: String = ""
    /**
     * 有效期起止
     */
    var startDate: String = ""
    var endDate: String = ""
}
