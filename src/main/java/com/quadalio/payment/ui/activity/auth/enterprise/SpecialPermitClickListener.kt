/*
 * Throttled click handler that starts HtmlViewActivity with a title and a fixed page address as
 * extras. Unlike the picker listeners it uses plain startActivity, so no result comes back to
 * UpgradeEnterPriseinfoAct.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable

import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.html.HtmlViewActivity

class SpecialPermitClickListener(
    private val targetView: View,
    private val minInterval: Long,
    private val activity: UpgradeEnterPriseinfoAct
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // A Checkable view skips the interval check entirely. Any other view acts only when more
        // than minInterval milliseconds have passed since the stamp last written on it.
        if (currentTimeMillis - targetView.getLongTag() > minInterval
            || targetView is Checkable
        ) {
            targetView.setLongTag(currentTimeMillis)
            activity.startActivity(
                Intent(activity, HtmlViewActivity::class.java)
                    .putExtra("title", "特殊行业经营许可")
                    .putExtra(
                        "url",
                        "https://merchant.example/v1/posmerapp/specialPermissionInventory.do"
                    )
            )
        }
    }
}
