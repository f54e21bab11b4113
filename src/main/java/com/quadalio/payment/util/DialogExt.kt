package com.quadalio.payment.util

import android.app.Activity

/**
 * 双按钮提示框，右边按钮点击时执行 onRight
 */
fun Activity.showDoubleButtonDialog(title: String, content: String, leftText: String, rightText: String, onRight: () -> Unit) =
    DialogHelper.showDoubleButtonDialog(this, title, content, leftText, rightText) { onRight() }
