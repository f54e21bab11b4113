/*
 * Debounces taps on target and, when a tap gets through, sets request code 13 on the edit activity
 * and then shows the given bottom dialog through the activity's fragment manager.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class BottomDialogOption13Listener(private val target: View, private val interval: Long, private val act: MerchantOpenEditAct, private val dialog: BottomRecyclerDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        // A tap gets through once more than interval ms separate it from target's stored time, or
        // always when target is Checkable.
        if ((nowTime - getLongTag(target) > interval) || target is Checkable) {
            setLongTag(target, nowTime)
            // The code is set before show, so it is already in place while the dialog is up; the
            // bottom dialog listeners differ only in this number.
            MerchantOpenEditAct.setRequestCodeOf(act, 13)
            dialog.show(act.supportFragmentManager, "")
        }
    }
}
