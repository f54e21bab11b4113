package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.ui.activity.home.DebitCardManageAct
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/**
 * Opens the debit-card list in selection mode ("isSelected" true) and expects the picked card back
 * under request code 103.
 */
internal class DebitCardSelectClickListener(private val target: View, private val interval: Long, private val act: MerchantOpenEditAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val nowTime = System.currentTimeMillis()
        if ((nowTime - getLongTag(target) > interval) || target is Checkable) {
            setLongTag(target, nowTime)
            target as TextView
            // Unlike the public variant, this call sends no "isPublic" extra.
            act.startActivityForResult(Intent(act, DebitCardManageAct::class.java).putExtra("isSelected", true), 103)
        }
    }
}
