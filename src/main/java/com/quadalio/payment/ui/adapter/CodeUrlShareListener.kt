/*
 * Opens a confirmation dialog that shows a QR code plate's serial and link.
 */
package com.quadalio.payment.ui.adapter

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.common.bean.CodePlate
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/** Shows the QR code link dialog, ignoring repeated clicks within [second] milliseconds. */
class CodeUrlShareListener(private val view: View, private val second: Long, private val viewhold: View, private val data: CodePlate) : View.OnClickListener {
    override fun onClick(v: View?) {
        val curClickTime = System.currentTimeMillis()
        // With second 800, a tap 300 ms after an accepted one fails the check, so no extra dialog
        // opens.
        if (curClickTime - view.getLongTag() > second || view is Checkable) {
            view.setLongTag(curClickTime)
            (view as TextView)
            // Passes qrcodeSn and qrcodeUrl, then an empty string and null for the remaining two
            // arguments of DialogHelper.showConfirmDialog.
            DialogHelper.showConfirmDialog(viewhold.context, data.qrcodeSn, data.qrcodeUrl, "", null)
        }
    }
}
