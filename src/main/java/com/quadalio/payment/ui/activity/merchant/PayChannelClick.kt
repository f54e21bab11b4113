/*
 * Throttled submit listener that does nothing unless MerchantOpenAct.callValidateForm returns
 * true. When it does, the tag on tv_Pay_Channel decides between submitting the channel opening
 * directly and uploading the images first.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class PayChannelClick(private val view: View, private val interval: Long, val activity: MerchantOpenAct) : View.OnClickListener{
    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // ignore repeated clicks within the interval; checkable views always pass
        if(current-getLongTag(view)>interval || view is Checkable){
            setLongTag(view, current)
            val button = view as Button
            if(MerchantOpenAct.callValidateForm(activity))
                // Only the exact string "1003" takes the direct callSubmitOpenChannelV1 path. A
                // null tag becomes "null" through Kotlin's toString, so it goes to
                // callUploadImages like every other value.
                if((activity.findViewCached<View>(R.id.tv_Pay_Channel) as TextView).tag.toString()=="1003")
                    MerchantOpenAct.callSubmitOpenChannelV1(activity)
                else MerchantOpenAct.callUploadImages(activity)
        }
    }
}
