/*
 * Throttled click listener that records image code 17 as pending on MerchantOpenAct and then shows
 * the bottom recycler dialog through the activity's support fragment manager.
 */
package com.quadalio.payment.ui.activity.merchant

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class BottomDialogOption17Click(private val view: View, private val interval: Long, val activity: MerchantOpenAct, private val dialog: BottomRecyclerDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        val current = System.currentTimeMillis()
        // ignore repeated clicks within the interval; checkable views always pass
        if(current-getLongTag(view)>interval || view is Checkable){
            // The stamp is stored before the dialog opens. With interval 500, a second tap 200 ms
            // later is ignored and does not open the dialog again.
            setLongTag(view, current)
            val imageView = view as ImageView
            activity.setPendingImageCodeOf(17)
            dialog.show(activity.supportFragmentManager,"");
        }
    }
}
