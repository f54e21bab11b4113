/*
 * Toggles the login history popup on a tap, picking the list by mode: agent records when
 * loginType2 is 0, account records otherwise.
 */
package com.quadalio.payment.ui.activity.login

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class ClearAccountClickListener(
    private val clickView: View,
    private val clickTimeOut: Long,
    private val act: LoginAct,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = clickView.getLongTag()

        if (currentTime - lastClickTime > clickTimeOut || clickView is Checkable) {
            clickView.setLongTag(currentTime)
            with(clickView as ImageView) {
                // showRecordPopup returns without showing anything for an empty list and closes a
                // popup that is already open, so a second tap hides it.
                if (act.loginType2 == 0) act.showRecordPopup(act.agentHistory)
                else act.showRecordPopup(act.accountHistory)
            }
        }

    }
}
