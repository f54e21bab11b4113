/*
 * Debounced listener for the signing button used while a submission awaits signing. On an accepted
 * tap it reads EnvConfig.merchantInfo at that moment and opens C1AuthAgreeAct, unless the merchant
 * level is 3. Because the values are read at tap time, the userInfo refresh in
 * C1AuthResultAct.onResume decides what is sent. The tap time is stored on the view, as in the
 * other listeners.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class SignContractClick(private val view: View,interval: Long,private val act:C1AuthResultAct):View.OnClickListener {
    private val interval by lazy { interval }
    override fun onClick(v: View?) {
        var lastClickTime:Long = System.currentTimeMillis()

        if (lastClickTime-view.getLongTag()>interval || view is Checkable) {
            view.setLongTag(lastClickTime)
            (view as Button).run {
                // At level 3 the block only yields Unit, so an accepted tap updates the stored
                // time and opens nothing.
                if (EnvConfig.merchantInfo.gradeMerchLevel == "3") {
                    Unit
                } else {
                    // Along with level and mobile, this sends legalName as eName.
                    // isAllowComparison becomes a Boolean that is true only when the field equals
                    // "1"; for example, "0" or null gives false.
                    act.startActivity(
                            Intent(
                                act,
                                C1AuthAgreeAct::class.java
                            )
                                .putExtra(
                                    "level",
                                    EnvConfig.merchantInfo.gradeMerchLevel
                                )
                                .putExtra(
                                    "mobile",
                                    EnvConfig.merchantInfo.mobile
                                )
                                .putExtra(
                                    "eName",
                                    EnvConfig.merchantInfo.legalName
                                )
                                .putExtra(
                                    "isAllowComparison",
                                    EnvConfig.merchantInfo.isAllowComparison == "1"
                                )
                        )
                }
            }
        }
    }
}
