/*
 * Immutable holder of one integer count, fixed when it is constructed.
 */
package com.quadalio.payment.common.bean

class ComparationTimes(
        val comparationTimes: Int
)
