package com.quadalio.payment.common.bean

/**
 * allowFlag defaults to false and auditStatus to 0 until a response fills them.
 */
class MerchinfoUpdateBean {
    /**
     * remark : 拒绝理由
     * nextAllowModifyDate : 下次可修改日期
     * allowFlag : 是否允许修改
     * auditStatus : 当前商户修改信息审核状态
     */
    var remark: String = ""
    var nextAllowModifyDate: String = ""
    var allowFlag:Boolean=false
    var auditStatus:Int=0
}
