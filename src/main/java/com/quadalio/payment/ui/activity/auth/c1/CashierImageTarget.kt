/*
 * Takes a bitmap loaded by Glide, records it in the activity's imageContainer and displays it in
 * the inshouyintai view.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.graphics.Bitmap
import android.widget.ImageView
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.ImageList
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

internal class CashierImageTarget(// 收银台
        private val act: C1MerchantBaseInfoAct, private val mList: ImageList) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The entry pairs mList.imageType with the smallBitmapToString output with every newline
        // removed, so the stored string is a single line.
        act.imageContainer.add(IntoAuthNetImage(mList.imageType,
                BitmapUtils.smallBitmapToString(resource).replace("\n","")))
        val iv = act.findViewById<ImageView>(R.id.inshouyintai)
        iv.setImageBitmap(resource)
    }
}
