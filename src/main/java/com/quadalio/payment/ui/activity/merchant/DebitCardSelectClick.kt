/*
 * Throttled click listener that opens DebitCardManageAct for a result with isSelected set to true
 * and request code 103. Unlike DebitCardPublicClick, it sets no isPublic extra.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.ui.activity.home.DebitCardManageAct
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class DebitCardSelectClick(private val view: View, private val interval: Long, val activity: MerchantOpenAct) : View.OnClickListener{
   override fun onClick(v: View?) {
       val current = System.currentTimeMillis()
       // ignore repeated clicks within the interval; checkable views always pass
       if(current-getLongTag(view)>interval || view is Checkable){
           setLongTag(view, current)
           val textView = view as TextView
           // Code 103 is how MerchantOpenAct's result handling tells this selection apart from the
           // isPublic one sent under 116.
           activity.startActivityForResult(Intent(activity,DebitCardManageAct::class.java).putExtra("isSelected",true), 103)
       }
   }
}
