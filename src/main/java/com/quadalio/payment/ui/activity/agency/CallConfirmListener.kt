/*
 * Dials the activity's mobile as read when confirm is pressed, not when the dialog opened.
 */
package com.quadalio.payment.ui.activity.agency

import com.quadalio.payment.ui.view.dialog.InfoDialog

internal class CallConfirmListener(private val activity: AgencyAgentDetailAct) : InfoDialog.InfoCallback {
    override fun onClick() {
        activity.callPhone(activity.mobile)
    }
}
