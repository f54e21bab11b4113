/*
 * Throttled click handler that shows the activity's datePopupOf popup.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class PopupShowClickListener(private val targetView: View, private val mDelayed: Long,
                                      private val act: C1MerchantBaseInfoAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val curT = System.currentTimeMillis()
        if (curT - targetView.getLongTag() > mDelayed || targetView is Checkable) {
            targetView.setLongTag(curT)
            val tv = targetView as TextView
            // Gravity.BOTTOM with zero offsets places the popup at the bottom of the window that
            // tv belongs to. Here tv only supplies that window.
            act.datePopupOf.showAtLocation(tv, Gravity.BOTTOM, 0, 0)
        }
    }
}
