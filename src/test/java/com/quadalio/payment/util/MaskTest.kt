/*
 * maskMiddle keeps the given numbers of leading and trailing characters and stars the rest. An
 * 11-digit number keeping 3 and 4 gets 4 stars, and a 19-digit number keeping 4 and 4 gets 11.
 */
package com.quadalio.payment.util

import org.junit.Assert.assertEquals
import org.junit.Test

class MaskTest {

    @Test
    fun keepsBothEndsAndStarsTheMiddle() {
        assertEquals("138****5678", "13812345678".maskMiddle(3, 4))
        assertEquals("6222***********0123", "6222021234567890123".maskMiddle(4, 4))
    }
}
