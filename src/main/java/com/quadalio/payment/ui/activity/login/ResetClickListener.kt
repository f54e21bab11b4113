/*
 * Handles the reset button. Clicks are debounced by a timestamp kept in the view's tag, and a
 * submit happens only with a non-empty SMS code and passing password checks.
 */
package com.quadalio.payment.ui.activity.login

import android.view.View
import android.widget.Checkable
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_losspass.*

class ResetClickListener(private val target: View, private val intervalMillis: Long, private val act: LossPassAct) : View.OnClickListener {

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        // Ignore repeated clicks within intervalMillis
        val timeAgo = now - target.getLongTag()
        if (timeAgo > intervalMillis || target is Checkable) {
            // The timestamp is stored before validation, so a click that only produced a toast
            // still blocks another click within the interval.
            target.setLongTag(now)
            if (StringUtils.isEmpty(act.authentication_num.text.toString())) {
                act.showToastRes(R.string.in_ver_code)
                return
            }
            if (!LossPassAct.canSubmit(act)) return
            LossPassAct.submitFromButton(act)
        }
    }
}
