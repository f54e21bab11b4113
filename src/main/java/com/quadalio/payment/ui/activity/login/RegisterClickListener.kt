/*
 * Opens RegisteActivity through LoginAct.openActivity when the register link is tapped, at most
 * once per clickTimeOut ms.
 */
package com.quadalio.payment.ui.activity.login

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.registe.RegisteActivity

class RegisterClickListener(
    private val clickView: View,
    private val clickTimeOut: Long,
    private val act: LoginAct,
) : View.OnClickListener {
    override fun onClick(v: android.view.View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = clickView.getLongTag()

        // With clickTimeOut at 800, a tap at 5000 after one accepted at 4500 is dropped (500 ≤
        // 800), while one at 5400 passes (900 > 800).
        if (currentTime - lastClickTime > clickTimeOut || clickView is Checkable) {
            clickView.setLongTag(currentTime)
            with(clickView as TextView) {
                act.openActivity(RegisteActivity::class.java)
            }

        }
    }
}
