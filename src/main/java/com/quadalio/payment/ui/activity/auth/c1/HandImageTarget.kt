/*
 * Glide target that, when a bitmap finishes loading, adds a newline-free string form of it to the
 * activity's image container and shows the original bitmap in the inhand image view.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.graphics.Bitmap
import android.widget.ImageView
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.Image
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class HandImageTarget(
    private val act: C1MerchantBaseInfoAct,
    private val image: Image
) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        act.imageContainer.add(
            IntoAuthNetImage(
                image.imageType,
                BitmapUtils.smallBitmapToString(resource).replace("\n", "")
            )
        )
        // The image view is looked up by id on each load, so the bitmap is shown in the activity
        // the target was created with.
        val inHandImageView = act.findViewById<ImageView>(R.id.inhand)
        inHandImageView.setImageBitmap(resource)

    }
}
