/*
 * Opens SalesTipActivity with the host activity's current transInfo when the watched view is
 * clicked, dropping repeat clicks that come within interval milliseconds of the last accepted one.
 * The last accepted time is kept on the view through setLongTag and getLongTag.
 */
package com.quadalio.payment.ui.activity.trans

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class ThrottledClickListener(
    private val view: View,
    private val interval: Long,
    private val activity: TransDetailsPosActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        val lastTime = view.getLongTag()
        // Checkable views skip the time check. For example, with an interval of 800, a click 500
        // ms after the last accepted one is dropped because 500 > 800 is false.
        if (now - lastTime > interval || view is Checkable) {
            view.setLongTag(now)
            view as Button
            val bundle = Bundle().apply {
                putSerializable("transInfo", activity.transInfo)
            }
            activity.openActivityWithBundle(SalesTipActivity::class.java, bundle)
        }
    }
}
