package com.quadalio.payment.util

import java.math.BigDecimal

/**
 * A limit or usage figure as shown on the limits screen: trailing zeros of the decimals dropped
 * ("5000.00" -> "5000", "12.50" -> "12.5"); null, empty or non-numeric values show as "0".
 */
fun Any?.filterDoubleNumStr(): String {
    val text = this?.toString()?.trim()
    if (text.isNullOrEmpty() || text == "null") return "0"
    return try {
        val plain = BigDecimal(text).stripTrailingZeros().toPlainString()
        if (plain == "-0") "0" else plain
    } catch (e: NumberFormatException) {
        "0"
    }
}
