/*
 * Copies a QR code plate's serial number to the clipboard from its copy icon.
 */
package com.quadalio.payment.ui.adapter

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.common.bean.CodePlate
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/** Copies the QR code serial number, ignoring repeated clicks within [second] milliseconds. */
class CodeSnCopyListener(private val view: View, private val second: Long, private val viewhold: View, private val data: CodePlate) : View.OnClickListener {

    override fun onClick(v: View?) {
        val curClickTime = System.currentTimeMillis()
        // Both the time check and the update use view, the icon, while the clipboard context comes
        // from viewhold, the whole row.
        if (curClickTime - view.getLongTag() > second || view is Checkable) {
            view.setLongTag(curClickTime)
            (view as ImageView)
            // Copies qrcodeSn from the CodePlate that was bound when the row was last filled.
            SpanUtils.copyToClipboard(viewhold.context, data.qrcodeSn)
        }
    }
}
