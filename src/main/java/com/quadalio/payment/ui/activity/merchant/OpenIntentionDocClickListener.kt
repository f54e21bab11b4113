/*
 * Click listener that opens one fixed document address through the activity's openUrlInBrowser,
 * after the interval check passes.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class OpenIntentionDocClickListener(
    private val target: View,
    private val interval: Long,
    private val act: MerchantOpenAct
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore clicks that come sooner than the interval; checkable views always pass
        if (currentTimeMillis - target.getLongTag() > interval || target is Checkable) {
            target.setLongTag(currentTimeMillis)
            // The address is a constant, so every accepted click opens the same document, whatever
            // state the activity is in.
            act.openUrlInBrowser("https://app.merchant-docs.example/download/efps/易票联开户意愿书.docx")
        }
    }
}
