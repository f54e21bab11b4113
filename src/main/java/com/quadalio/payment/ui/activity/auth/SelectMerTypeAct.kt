/*
 * Lets the user pick one of two merchant types, held in c1 and shown by swapping the two cards'
 * backgrounds and check marks. The next button reads that flag: true opens C1AuthIdentityAct at
 * once, false first shows a dialog listing the documents to prepare and opens
 * EnterPriseInfoAuthAct only on confirm. Both paths close this screen.
 */
package com.quadalio.payment.ui.activity.auth

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.auth.c1.C1AuthIdentityAct
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseInfoAuthAct
import com.quadalio.payment.ui.view.dialog.InfoDialog
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_select_mer.*

class SelectMerTypeAct : BaseActivity() {

    // Starts as true, but onCreate never calls setCheckView, so the cards look as the layout
    // defines them until one is clicked.
    var c1 = true

    // Each card gets the opposite drawable and visibility of the other, so exactly one check mark
    // is visible after each call.
    fun setCheckView() {
        clC1.setBackgroundResource(if (c1) R.drawable.shape10_f9e7e9 else R.drawable.shape10_1_f0f0f0_white)
        ivc1.visibility = if (c1) View.VISIBLE else View.GONE
        clC2.setBackgroundResource(if (c1) R.drawable.shape10_1_f0f0f0_white else R.drawable.shape10_f9e7e9)
        ivc2.visibility = if (c1) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_mer)
        // Each listener ignores repeated clicks within 800 ms
        val layoutC1 = clC1
        layoutC1.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Same 800 ms guard as the other listeners, so repeated taps within 800 ms do not
            // redraw the cards.
            if (currentTimeMillis - layoutC1.getLongTag() > 800L || layoutC1 is Checkable) {
                layoutC1.setLongTag(currentTimeMillis)
                c1 = true
                setCheckView()
            }
        }
        val layoutC2 = clC2
        layoutC2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - layoutC2.getLongTag() > 800L || layoutC2 is Checkable) {
                layoutC2.setLongTag(currentTimeMillis)
                c1 = false
                setCheckView()
            }
        }
        val nextButton = next
        nextButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - nextButton.getLongTag() > 800L || nextButton is Checkable) {
                nextButton.setLongTag(currentTimeMillis)
                // The c1 choice moves on with no dialog; only the other type asks for
                // confirmation.
                if (c1) {
                    openActivity(C1AuthIdentityAct::class.java)
                    finish()
                } else {
                    // Cancelling leaves this screen open with the current choice kept.
                    DialogHelper.showDoubleButtonDialog(this, "温馨提示",
                        "个体或企业商户入网，需提前准备营业执照原件、开户许可证、经营者身份证原件",
                        "取消", "确定", object : InfoDialog.InfoCallback {
                            override fun onClick() {
                                openActivity(EnterPriseInfoAuthAct::class.java)
                                finish()
                            }
                        })
                }
            }
        }

    }
}
