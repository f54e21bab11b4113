/*
 * A function object where each call returns a newly constructed ImageMerchantOpenContainer.
 */
package com.quadalio.payment.ui.activity.merchant

import com.quadalio.payment.common.bean.ImageMerchantOpenContainer

internal object ImageContainerFactory : () -> ImageMerchantOpenContainer {
    override fun invoke(): ImageMerchantOpenContainer = ImageMerchantOpenContainer()
}
