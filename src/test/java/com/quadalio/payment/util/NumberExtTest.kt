/*
 * filterDoubleNumStr drops trailing zeros after the point, on both a String and a Double: 5000.00
 * gives 5000, 12.50 gives 12.5, and a null String gives 0.
 */
package com.quadalio.payment.util

import org.junit.Assert.assertEquals
import org.junit.Test

class NumberExtTest {

    @Test
    fun dropsTrailingZerosAndShowsMissingAsZero() {
        assertEquals("5000", "5000.00".filterDoubleNumStr())
        assertEquals("12.5", 12.50.filterDoubleNumStr())
        assertEquals("0", (null as String?).filterDoubleNumStr())
    }
}
