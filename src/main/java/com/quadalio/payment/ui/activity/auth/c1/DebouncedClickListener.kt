/*
 * Opens InputtipsActivity for a result with the activity's city, ignoring taps within delay ms of
 * the last accepted one unless the view is Checkable.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import com.quadalio.payment.util.getTimeKey
import com.quadalio.payment.util.timeTag

class DebouncedClickListener(
    private val clickedView: View,
    private val delay: Long,
    private val activity: SelectMapPoiActivity,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        if (now - clickedView.getTimeKey() > delay
            || clickedView is Checkable
        ) {
            clickedView.timeTag(now)
            var etValue = clickedView as TextView
            // Request code 113; SelectMapPoiActivity.onActivityResult forwards any RESULT_OK reply
            // without checking the code.
            activity.startActivityForResult(
                Intent(activity, InputtipsActivity::class.java)
                    .putExtra("city", activity.cityName),
                113
            )

        }
    }
}
