/*
 * Immutable pair of a switch flag and a withdrawal time range, both nullable text.
 */
package com.quadalio.payment.common.bean

data class SwitchFlag(
        val switchFlag: String?,
        val withdrawTimeRange: String?
)
