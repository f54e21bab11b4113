/*
 * Click listener that stores 19 in the activity's pendingImageCode and then shows the supplied
 * bottom dialog, subject to the interval check.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog

class PhotoPickClickListener(
    private val target: View,
    private val interval: Long,
    private val act: MerchantOpenAct,
    private val dialog: BottomRecyclerDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore clicks that come sooner than the interval; checkable views always pass
        if (currentTimeMillis - target.getLongTag() > interval || target is Checkable) {
            target.setLongTag(currentTimeMillis)
            // This field is shared with IdPhotoPickClickListener and SignaturePickClickListener,
            // which write 23 and 21. Setting it before show means the dialog always appears with
            // this listener's value in place.
            act.pendingImageCode = 19
            dialog.show(act.supportFragmentManager, "")
        }
    }
}
