/*
 * Immutable holder pairing a response code with its description text.
 */
package com.quadalio.payment.common.bean

class AuthIndentityBean(
        val code: String,           //响应码
        val msg: String             //响应描述
)
