/*
 * Throttled click listener that starts the class MCC screen through
 * MerchantOpenAct.startClassMccActivityFor with "UNION" and request code 105. The v argument is
 * ignored in favour of the constructor's view.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class UnionChannelClick(private val view: View, private val interval: Long, val activity: MerchantOpenAct) : View.OnClickListener{
    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // ignore repeated clicks within the interval; checkable views always pass
        if(current-getLongTag(view)>interval || view is Checkable){
            setLongTag(view, current)
            val textView = view as TextView
            // It differs from AllChannelClick only in the category string and the request code,
            // 105 here against 119 there.
            MerchantOpenAct.startClassMccActivityFor(activity,"UNION", 105)
        }
    }
}
