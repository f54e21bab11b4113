/*
 * Confirm callback for the dialog opened from the node "T"/"F" note text; it dials
 * customer_service through dialPhone.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import com.quadalio.payment.ui.view.dialog.InfoDialog
import com.code.Aggpay.R

class CallServiceDialogTextListener(private val act: EnterPriseResultAct) : InfoDialog.InfoCallback {

    override fun onClick() {
        act.dialPhone(act.getString(R.string.customer_service));             //拨打客服

    }


}
