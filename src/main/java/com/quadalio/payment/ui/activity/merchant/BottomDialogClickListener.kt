/*
 * Handles a throttled click on an ImageView: it sets requestCode 11 on MerchantOpenEditAct and
 * then shows the given BottomRecyclerDialog through the activity's fragment manager.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog

class BottomDialogClickListener(
    private val view: View,
    private val interval: Long,
    private val act: MerchantOpenEditAct,
    private val dialog: BottomRecyclerDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // The view's long tag holds the last accepted click time, so repeated taps within interval
        // ms are dropped.
        if (now - view.getLongTag() > interval || view is Checkable) {
            view.setLongTag(now)
            (view as ImageView).apply {
                // The value is stored on the activity before show, so it is already set when the
                // dialog appears.
                act.requestCode = 11
                dialog.show(act.supportFragmentManager, "")
            }
        }
    }
}
