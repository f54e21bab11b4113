/*
 * Masks the middle of a string with asterisks: "13812345678".maskMiddle(3, 4) gives "138****5678".
 */
package com.quadalio.payment.util

fun String.maskMiddle(start: Int, end: Int): String {
    val maskBuilder = StringBuilder()
    for (i in start until this.length - end) maskBuilder.append("*")
    return this.substring(0, start) + maskBuilder.toString() + this.substring(this.length - end, this.length)
}
