/*
 * Copies an agent's name to the clipboard when its copy icon is tapped.
 */
package com.quadalio.payment.ui.adapter

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.common.bean.AgentMGT
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/** Copies the agent name, ignoring repeated clicks within [second] milliseconds. */
class AgentNameCopyListener(private val view: View, private val second: Long, private val viewhold: View, private val data: AgentMGT) : View.OnClickListener {
    override fun onClick(v: View?) {
        val curClickTime = System.currentTimeMillis()
        // The last accepted time lives in the view's tag, not in this listener, so the pause
        // survives a rebind that installs a new listener; with second 800, a tap at 1700 after one
        // at 1000 is ignored.
        if (curClickTime - view.getLongTag() > second || view is Checkable) {
            view.setLongTag(curClickTime)
            (view as ImageView)
            SpanUtils.copyToClipboard(viewhold.context,data.agentName)
        }
    }
}
