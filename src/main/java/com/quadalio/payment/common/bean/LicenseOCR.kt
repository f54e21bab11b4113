package com.quadalio.payment.common.bean

/**
 * 营业执照识别结果. Fields the licence does not show stay empty.
 */
class LicenseOCR {
    var success: Boolean = false
    var fileId: String = ""
    /**
     * 统一社会信用代码
     */
    var regNum: String = ""
    /**
     * 名称
     */
    var name: String = ""
    /**
     * 法定代表人
     */
    var person: String = ""
    var address: String = ""
    /**
     * 经营范围
     */
    var business: String = ""
    /**
     * 成立日期、营业期限
     */
    var establishDate: String = ""
    var validPeriod: String = ""
}
