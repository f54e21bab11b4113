/*
 * Click listener that shows the activity's fullDateWindow at the bottom of the screen once the
 * interval check accepts the click.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.Gravity
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class ShowSecondPopupClickListener(
    private val target: View,
    private val interval: Long,
    private val act: MerchantOpenAct
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore clicks that come sooner than the interval; checkable views always pass
        if (currentTimeMillis - target.getLongTag() > interval || target is Checkable) {
            target.setLongTag(currentTimeMillis)
            // The target view serves only as the source of the window token. Gravity.BOTTOM with
            // zero offsets places the popup flush with the bottom edge.
            act.fullDateWindow.showAtLocation(target, Gravity.BOTTOM, 0, 0)
        }
    }
}
