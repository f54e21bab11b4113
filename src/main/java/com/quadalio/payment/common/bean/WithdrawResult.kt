/*
 * Holds a result code and message, both empty until assigned.
 */
package com.quadalio.payment.common.bean

class WithdrawResult {
    var resCode: String = ""
    var resMsg: String = ""
}
