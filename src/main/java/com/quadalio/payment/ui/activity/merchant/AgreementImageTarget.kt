/*
 * Glide hands the loaded bitmap to onResourceReady, which encodes it with smallBitmapToString,
 * removes every newline and pairs the string with the list's image type. The same IntoAuthNetImage
 * object is then passed first to addImageToList at index 0 and then to the activity's image
 * container.
 */
package com.quadalio.payment.ui.activity.merchant

import android.graphics.Bitmap
import com.quadalio.payment.common.bean.ImageList
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils.smallBitmapToString
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class AgreementImageTarget(private val list: ImageList, private val act: MerchantOpenAct) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        val dataBean = IntoAuthNetImage(
            list.imageType,
            smallBitmapToString(bitmap).replace("\n", "")
        )
        act.addImageToList(0, dataBean, "xieyi")
        act.imageContainer.adds(dataBean)
    }
}
