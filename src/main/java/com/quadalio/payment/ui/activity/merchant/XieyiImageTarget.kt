/*
 * Glide target that turns the loaded bitmap into an IntoAuthNetImage. It passes that single object
 * both to addImageToList at index 0 with label "xieyi" and to the image container's adds. Unlike
 * the other image targets, it updates no view and takes the Image before the activity.
 */
package com.quadalio.payment.ui.activity.merchant

import android.graphics.Bitmap
import com.quadalio.payment.common.bean.Image
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class XieyiImageTarget(private val image: Image, private val activity: MerchantOpenAct) : SimpleTarget<Bitmap>(){
    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition< in Bitmap>?) {
        IntoAuthNetImage(
            image.imageType,
            BitmapUtils.smallBitmapToString(resource).replace("\n", "")
        ).run {
            activity.addImageToList(0, this, "xieyi")
            activity.imageContainerOf().adds(this)
        }
    }
}
