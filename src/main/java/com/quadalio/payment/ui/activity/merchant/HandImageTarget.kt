/*
 * Glide target that, once the bitmap has loaded, adds an IntoAuthNetImage built from it to the
 * activity's image container and then displays the bitmap in the inhand image view.
 */
package com.quadalio.payment.ui.activity.merchant

import android.graphics.Bitmap
import android.widget.ImageView
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.Image
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class HandImageTarget(private val activity:MerchantOpenAct, private val image: Image) : SimpleTarget<Bitmap>(){
    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition< in Bitmap>?) {
        // The entry is built from the Image's imageType and the bitmap string with its newlines
        // removed. It is added before the view is updated.
        activity.imageContainerOf().add(
            IntoAuthNetImage(
            image.imageType,
            BitmapUtils.smallBitmapToString(resource).replace("\n", "")
        )
        )
        val imageView = activity.findViewCached<ImageView>(R.id.inhand)
        imageView.setImageBitmap(resource)
    }
}
