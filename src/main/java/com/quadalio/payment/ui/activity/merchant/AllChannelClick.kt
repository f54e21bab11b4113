/*
 * Throttled click listener that starts the class MCC screen through
 * MerchantOpenAct.startClassMccActivityFor with "ALL" and request code 119. The v argument is
 * ignored, and the constructor's view is the one timed and stamped.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AllChannelClick(private val view: View, private val interval: Long, val activity: MerchantOpenAct) : View.OnClickListener{
    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // ignore repeated clicks within the interval; checkable views always pass
        if(current-getLongTag(view)>interval || view is Checkable){
            // The tap is stamped before acting, so later taps are timed from it. With interval 500
            // and this stamp at 1000, a tap at 1300 gives 300, which is not above 500, so it is
            // dropped.
            setLongTag(view, current)
            val textView = view as TextView
            MerchantOpenAct.startClassMccActivityFor(activity,"ALL", 119)
        }
    }
}
