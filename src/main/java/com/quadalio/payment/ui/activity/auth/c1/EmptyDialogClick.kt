package com.quadalio.payment.ui.activity.auth.c1

import com.quadalio.payment.ui.view.dialog.InfoDialog

/**
 * Singleton InfoDialog callback whose onClick does nothing, for dialogs that need no action.
 */
object EmptyDialogClick : InfoDialog.InfoCallback {
    override fun onClick() {
    }

}
