/*
 * Copies the branch number shown in a row to the clipboard.
 */
package com.quadalio.payment.ui.adapter

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.common.bean.AgentMGT
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/** Copies the branch number, ignoring repeated clicks within [second] milliseconds. */
class BranchNoCopyListener(private val view: View, private val second: Long, private val viewhold: View, private val data: AgentMGT) : View.OnClickListener {
    override fun onClick(v: View?) {
        val curClickTime = System.currentTimeMillis()
        // The difference must be strictly greater than second: with second 800 and a stored 1000,
        // a tap at exactly 1800 is still ignored.
        if (curClickTime - view.getLongTag() > second || view is Checkable) {
            view.setLongTag(curClickTime)
            (view as ImageView)
            // The text comes from the AgentMGT captured at bind time, and the context comes from
            // the row view passed in as viewhold.
            SpanUtils.copyToClipboard(viewhold.context,data.branchNo)
        }
    }
}
