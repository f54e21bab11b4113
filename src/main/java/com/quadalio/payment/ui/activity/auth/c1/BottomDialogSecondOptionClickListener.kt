/*
 * Debounced click handler that sets the activity's pendingRequestIndex to 12 and then shows the
 * given BottomRecyclerDialog.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog

class BottomDialogSecondOptionClickListener(private val target: View, private val delay: Long, private val activity: C1MerchantBaseInfoAct, private val dialog: BottomRecyclerDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Repeated taps within delay ms are dropped unless target is Checkable.
        if ((currentTime - getLongTag(target) > delay || target is Checkable)) {
            setLongTag(target, currentTime)
            // Must come before show so the index matches this option; the first and third option
            // listeners use 11 and 13.
            activity.pendingRequestIndex = 12
            dialog.show(activity.supportFragmentManager, "")
        }
    }
}
