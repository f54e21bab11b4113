/*
 * Throttled click handler on an image view that calls act.openAreaSelectOf.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class ImageSelectClickListener(private val targetView: View, private val mDelayed: Long,
                                        private val act: C1MerchantBaseInfoAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val curT = System.currentTimeMillis()
        // The click time is kept on targetView, not v. A repeat tap within mDelayed ms is dropped
        // unless targetView is Checkable, and the cast below throws unless targetView is an
        // ImageView.
        if (curT - targetView.getLongTag() > mDelayed || targetView is Checkable) {
            targetView.setLongTag(curT)
            val myImage = targetView as ImageView
            act.openAreaSelectOf()
        }
    }
}
