/*
 * Glide target that waits for the bitmap to finish loading. It then gives the activity's image
 * container an IntoAuthNetImage built from the bitmap and shows the bitmap in the inBuschangsuo
 * image view.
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

class BuschangsuoImageTarget(private val activity:MerchantOpenAct, private val image: Image) : SimpleTarget<Bitmap>(){
    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition< in Bitmap>?) {
        // The string from smallBitmapToString has its newlines removed so that it is a single
        // line. The entry carries the imageType of the Image passed at construction.
        activity.imageContainerOf().add(
            IntoAuthNetImage(
            image.imageType,
            BitmapUtils.smallBitmapToString(resource).replace("\n", "")
        )
        )
        val imageView = activity.findViewCached<ImageView>(R.id.inBuschangsuo)
        imageView.setImageBitmap(resource)
    }
}
