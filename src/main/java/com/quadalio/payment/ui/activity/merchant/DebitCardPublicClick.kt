/*
 * Throttled click listener that opens DebitCardManageAct for a result with request code 116, with
 * both isSelected and isPublic set to true. The outcome returns to MerchantOpenAct's activity
 * result handling under that code.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.ui.activity.home.DebitCardManageAct
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class DebitCardPublicClick(private val view: View, private val interval: Long, val activity: MerchantOpenAct) : View.OnClickListener{
    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // ignore repeated clicks within the interval; checkable views always pass
        if(current-getLongTag(view)>interval || view is Checkable){
            setLongTag(view, current)
            val textView = view as TextView
            // The only differences from DebitCardSelectClick are the extra isPublic flag and code
            // 116, which keep the two results apart.
            activity.startActivityForResult(Intent(activity,DebitCardManageAct::class.java).putExtra("isSelected",true).putExtra("isPublic",true), 116)
        }
    }
}
