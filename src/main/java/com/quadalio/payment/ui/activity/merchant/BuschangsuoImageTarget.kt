package com.quadalio.payment.ui.activity.merchant

import android.graphics.Bitmap
import android.widget.ImageView
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.Image
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.bumptech.glide.o.i.f_2
import com.bumptech.glide.o.j.b_2

class BuschangsuoImageTarget(private val activity:MerchantOpenAct, private val image: Image) : f_2<Bitmap>(){
    override fun b(resource: Bitmap, glideAnimation: b_2< in Bitmap>) {
        // This queues the encoded bitmap, with line breaks removed, under this image's type. It
        // then shows the same bitmap in the inBuschangsuo view.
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
