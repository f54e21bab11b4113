/*
 * Throttled click handler that sets the activity's pending request index to 21 and then shows the
 * given BottomRecyclerDialog.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class PickerDialogClickListener5(private val targetView: View, private val mDelayed: Long,
                                          private val act: C1MerchantBaseInfoAct, private val pickerDialog: BottomRecyclerDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        val curT = System.currentTimeMillis()
        if (curT - targetView.getLongTag() > mDelayed || targetView is Checkable) {
            targetView.setLongTag(curT)
            val iv = targetView as ImageView
            // This is set before show, so the index is already 21 while the dialog is open. The
            // sibling listeners write 17, 18, 19 and 23 to the same field, which tells the callers
            // apart.
            act.pendingRequestIndex = 21
            pickerDialog.show(act.supportFragmentManager, "")
        }
    }
}
