/*
 * Throttled click handler that shows the activity's pickerPopupOf popup.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.Gravity
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class PopupShowClickListener2(private val targetView: View, private val mDelayed: Long,
                                       private val act: C1MerchantBaseInfoAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val curT = System.currentTimeMillis()
        if (curT - targetView.getLongTag() > mDelayed || targetView is Checkable) {
            targetView.setLongTag(curT)
            val tv = targetView as TextView
            // Gravity.BOTTOM with zero x and y offsets puts the popup at the bottom of tv's
            // window. The anchor view only identifies which window to use.
            act.pickerPopupOf.showAtLocation(tv, Gravity.BOTTOM, 0, 0)
        }
    }
}
