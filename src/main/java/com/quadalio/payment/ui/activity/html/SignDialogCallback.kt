/*
 * Buttons of the download error dialog: left closes the signing screen, right retries the contract
 * download.
 */
package com.quadalio.payment.ui.activity.html

import com.quadalio.payment.ui.view.dialog.InfoDialog

class SignDialogCallback(private val activity: HtmlEasyChannelSignActivity) : InfoDialog.InfoListener {
    override fun onLeftClick() {
        activity.onBackPressed()
    }

    override fun onRightClick() {
        activity.downloadContract()
    }
}
