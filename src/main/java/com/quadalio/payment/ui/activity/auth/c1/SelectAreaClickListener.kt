/*
 * Throttled click handler that starts SelectedAreaActivity for a result with request code 102.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.ui.activity.mine.SelectedAreaActivity
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class SelectAreaClickListener(private val targetView: View, private val mDelayed: Long,
                                       // 所属地区
                                       private val act: C1MerchantBaseInfoAct) : View.OnClickListener {

    override fun onClick(v: View) {
        val curT = System.currentTimeMillis()
        // Proceeds only when more than mDelayed ms have passed since the time stored on
        // targetView, or when targetView is Checkable.
        if (curT - targetView.getLongTag() > mDelayed || targetView is Checkable) {
            targetView.setLongTag(curT)
            val iv = targetView as TextView
            // The chosen result comes back through act's onActivityResult under request code 102.
            act.startActivityForResult(Intent(act, SelectedAreaActivity::class.java),
                    102)
        }
    }
}
