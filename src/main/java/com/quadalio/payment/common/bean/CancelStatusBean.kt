/*
 * Serializable mutable holder of the cancellation status, review status and rejection remark, each
 * defaulting to empty.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class CancelStatusBean : Serializable {
    var cancelStatus: String = ""         //是否注销  1是,2:用户已申请注销未审核通过，审核通过后在注册：注册失败请稍后重试,3:店已申请注销，审核中：禁止注册,0否注册：注册成功,4:失败
    var cancelCheckStatus: String = ""    //审核状态  1:通过,2:待审核,6:注销审核拒绝
    var auditRemark: String = ""          //审核不通过的原因
}
