/*
 * Opens the add-debit-card screen for AgencyWithdrawActivity under request code 118, passing its
 * cardCount and isPublicCard; an OK result makes the activity reload its cards. Clicks within
 * delay ms of the last accepted one are dropped unless the view is Checkable.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AddCardClickListener(
    private val view: View,
    private val delay: Long = 800,
    private val activity: AgencyWithdrawActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - view.getLongTag() > delay || view is Checkable) {
            view.setLongTag(currentTimeMillis)
            activity.startActivityForResult(
                Intent(activity, AgencyAddDebitCardActivity::class.java)
                    .putExtra("cardSize", activity.cardCount).putExtra("isPublic", activity.isPublicCard),
                118
            )
        }
    }

}
