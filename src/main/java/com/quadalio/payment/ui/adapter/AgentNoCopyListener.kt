package com.quadalio.payment.ui.adapter

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.common.bean.AgentMGT
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/** Copies the agent number, ignoring repeated clicks within [second] milliseconds. */
class AgentNoCopyListener(private val view: View, private val second: Long, private val viewhold: View, private val data: AgentMGT) : View.OnClickListener {
    override fun onClick(v: View?) {
        val curClickTime = System.currentTimeMillis()
        // A Checkable view skips the time check and reacts to every tap; for any other view, the
        // gap since the stored time must exceed second.
        if (curClickTime - view.getLongTag() > second || view is Checkable) {
            // The time is stored only for accepted taps, so ignored taps do not push the window
            // forward: after an accepted tap at 1000, a tap at 1500 is ignored and one at 1900 is
            // accepted.
            view.setLongTag(curClickTime)
            (view as ImageView)
            SpanUtils.copyToClipboard(viewhold.context,data.agentNo)
        }
    }
}
