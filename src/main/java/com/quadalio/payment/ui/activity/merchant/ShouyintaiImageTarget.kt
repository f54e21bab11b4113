/*
 * Glide target that, after the bitmap loads, adds an IntoAuthNetImage built from it to the
 * activity's image container and shows the bitmap in the inshouyintai image view.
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

class ShouyintaiImageTarget(private val activity:MerchantOpenAct, private val image: Image) : SimpleTarget<Bitmap>(){
    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition< in Bitmap>?) {
        // The bitmap string has its newlines removed so that it is a single line. The entry takes
        // its imageType from the Image given when the target was created.
        activity.imageContainerOf().add(
            IntoAuthNetImage(
            image.imageType,
            BitmapUtils.smallBitmapToString(resource).replace("\n", "")
        )
        )
        val imageView = activity.findViewCached<ImageView>(R.id.inshouyintai)
        imageView.setImageBitmap(resource)
    }
}
