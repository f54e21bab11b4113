/*
 * Keeps one Long per view under a fixed tag id, which reads as 0 when the tag is unset or is not a
 * Long; every accessor here uses that same slot.
 */
package com.quadalio.payment.util

import android.view.View

import com.code.Aggpay.R

/**
 * 防抖的时间
 */
fun <T : View> T.getLongTag(): Long {
    return getTag(R.id.save_click_time_tag) as? Long ?: 0
}

/**
 * 更新的时间
 */
fun <T : View> T.setLongTag(time: Long) {
    setTag(R.id.save_click_time_tag, time)
}

/**
 * These plain functions are renamed for the JVM because otherwise they would clash with the
 * extensions' static signatures.
 */
@JvmName("getLongTagOf") fun getLongTag(view: View): Long = view.getLongTag()

@JvmName("setLongTagOf") fun setLongTag(view: View, time: Long) = view.setLongTag(time)

var View.lastClickTime: Long
    get() = getLongTag()
    set(value) = setLongTag(value)

fun View.getTimeKey(): Long = getLongTag()

fun View.timeTag(time: Long) = setLongTag(time)
