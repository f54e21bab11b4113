/*
 * Click listener that opens DebitCardManageAct for a result with "isSelected" set to true. It is
 * guarded by the same interval check as the other listeners in this package.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.home.DebitCardManageAct

class DebitCardSelectClickListener(
    private val target: View,
    private val interval: Long,
    private val act: MerchantOpenAct
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore clicks that come sooner than the interval; checkable views always pass
        if (currentTimeMillis - target.getLongTag() > interval || target is Checkable) {
            // Stamped before the launch, so a second tap inside the interval cannot start a second
            // copy of the screen.
            target.setLongTag(currentTimeMillis)
            // The chosen card comes back through onActivityResult with request code 103, which the
            // activity's handler must match.
            act.startActivityForResult(
                Intent(act, DebitCardManageAct::class.java)
                    .putExtra("isSelected", true),
                103
            )
        }
    }
}
