/*
 * After the click throttle, opens RecyclerAutoActivity for a region choice with a fixed class_name
 * title, asking for the result under areaRequestCode.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

internal class RegionPickerClickListener(
    private val view: View,
    private val interval: Long,
    private val act: EnterPriseRejectAct,
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // With interval 800 and a stored 2000, a tap at 2500 gives 500 and is dropped for a
        // non-Checkable view, while one at 2900 gives 900 and proceeds.
        if (now - view.getLongTag() <= interval) {
            if (view !is Checkable) return
        }
        view.setLongTag(now)
        view as TextView
        act.run {
            startActivityForResult(
                Intent(this, RecyclerAutoActivity::class.java).putExtra(
                    "class_name",
                    "地区选择"
                ), areaRequestCode
            )
        }
    }
}
