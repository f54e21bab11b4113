/*
 * Click listener that debounces taps on a given view and, when a tap passes, sets the activity's
 * pendingRequestIndex to 6 and shows the bottom dialog.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog

class ImageSourceClickListener(
    private val view: View,
    private val intervalMillis: Long,
    private val act: C1MerchantBaseInfoAct,
    private val dialog: BottomRecyclerDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // The check reads the stored time of the view given at construction, not v, so the
        // debounce follows that view; Checkable views skip the interval test.
        if (currentTimeMillis - view.getLongTag() > intervalMillis || view is Checkable) {
            view.setLongTag(currentTimeMillis)
            val imageSource = view as ImageView
            act.pendingRequestIndex = 6
            dialog.show(act.supportFragmentManager, "")
        }
    }

}
