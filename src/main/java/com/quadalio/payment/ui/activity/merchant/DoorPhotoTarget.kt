/*
 * Glide delivers the loaded bitmap to onResourceReady. There it is added to the activity's image
 * container as an IntoAuthNetImage, using the list's image type and a newline-free encoded string,
 * and is then shown in the inDoor ImageView.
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

class DoorPhotoTarget(private val act: MerchantOpenAct, private val list: ImageList) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        act.imageContainer.add(
            IntoAuthNetImage(
                list.imageType,
                smallBitmapToString(bitmap).replace("\n", "")
            )
        )
        (act.findViewById(R.id.inDoor) as ImageView).setImageBitmap(bitmap)
    }
}
