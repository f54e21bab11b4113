/*
 * Debounced click handler that sets the activity's pendingRequestIndex to 11 and then shows the
 * given BottomRecyclerDialog.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog

class BottomDialogFirstOptionClickListener(private val target: View, private val delay: Long, private val activity: C1MerchantBaseInfoAct, private val dialog: BottomRecyclerDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        // Repeated taps within delay ms are dropped unless target is Checkable.
        if ((currentTime - getLongTag(target) > delay || target is Checkable)) {
            setLongTag(target, currentTime)
            // Set before show, so the index is already in place when the dialog appears; the
            // second and third option listeners write 12 and 13 instead.
            activity.pendingRequestIndex = 11
            dialog.show(activity.supportFragmentManager, "")
        }
    }
}
