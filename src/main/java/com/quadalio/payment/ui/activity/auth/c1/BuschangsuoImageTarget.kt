/*
 * Glide target that takes a loaded bitmap, encodes it with smallBitmapToString, adds it to the
 * activity's imageContainer tagged with the given image's imageType, and shows it in the
 * inBuschangsuo view.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.graphics.Bitmap
import android.widget.ImageView
import com.code.Aggpay.R
import com.quadalio.payment.util.BitmapUtils.smallBitmapToString
import com.quadalio.payment.common.bean.Image
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BuschangsuoImageTarget(private val activity: C1MerchantBaseInfoAct, private val image: Image) : SimpleTarget<Bitmap>() {
    /**
     * Glide calls this on the main thread once the bitmap is ready; no failure callback is
     * overridden, so a failed load adds nothing to imageContainer.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // 将图片转化成字符串并去掉换行
        val imageData = smallBitmapToString(resource).replace("\n", "")
        // 保存到容器里
        activity.imageContainer.add(IntoAuthNetImage(image.imageType, imageData))
        // 显示图片
        activity.findViewById<ImageView>(R.id.inBuschangsuo).setImageBitmap(resource)
    }
}
