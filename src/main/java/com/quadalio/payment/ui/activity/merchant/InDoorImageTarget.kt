/*
 * Glide target that, once loading finishes, adds an IntoAuthNetImage made from the bitmap to the
 * activity's image container and shows the bitmap in the inDoor image view.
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

class InDoorImageTarget(private val activity:MerchantOpenAct, private val image: Image) : SimpleTarget<Bitmap>(){
    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition< in Bitmap>?) {
        // smallBitmapToString output has its newlines removed so that the stored string is one
        // line. The entry is tagged with the imageType of the Image given at construction.
        activity.imageContainerOf().add(
            IntoAuthNetImage(
            image.imageType,
            BitmapUtils.smallBitmapToString(resource).replace("\n", "")
        )
        )
        val imageView = activity.findViewCached<ImageView>(R.id.inDoor)
        imageView.setImageBitmap(resource)
    }
}
