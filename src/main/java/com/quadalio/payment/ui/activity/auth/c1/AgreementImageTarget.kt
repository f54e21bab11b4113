/*
 * Glide target that turns a loaded bitmap into an image record and passes it to the merchant info
 * activity, both through addXieyiImage and into its image container.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.graphics.Bitmap
import com.quadalio.payment.common.bean.Image
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class AgreementImageTarget(
    private val image: Image,
    private val act: C1MerchantBaseInfoAct
) :
    SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Newlines are stripped so the encoded string stays on one line.
        val stringResource = BitmapUtils.smallBitmapToString(resource).replace("\n", "")
        val img = IntoAuthNetImage(image.imageType, stringResource)
        act.addXieyiImage(0, img, "xieyi")
        act.imageContainer.adds(img)
    }

}
