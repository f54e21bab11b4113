/*
 * Holds one nullable Int field that starts at 0 rather than null.
 */
package com.quadalio.payment.common.bean

class MerchantICfreeBean {
    var isArriveTwoFeeTime: Int? = 0
}
