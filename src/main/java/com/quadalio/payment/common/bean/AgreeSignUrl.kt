/*
 * Holds a single signing link, null until a value is assigned.
 */
package com.quadalio.payment.common.bean

class AgreeSignUrl {
    /**
     * 协议签约地址
     */
    var signH5: String? = null
}
