/*
 * When Glide finishes loading, onResourceReady stores a newline-free string of the bitmap, tagged
 * with the list's image type, in the activity's image container. It then displays the bitmap in
 * the inshouyintai view.
 */
package com.quadalio.payment.ui.activity.merchant

import android.graphics.Bitmap
import android.widget.ImageView
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.ImageList
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils.smallBitmapToString
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class CashierPhotoTarget(private val act: MerchantOpenAct, private val list: ImageList) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        act.imageContainer.add(
            IntoAuthNetImage(
                list.imageType,
                smallBitmapToString(bitmap).replace("\n", "")
            )
        )
        (act.findViewById(R.id.inshouyintai) as ImageView).setImageBitmap(bitmap)
    }
}
