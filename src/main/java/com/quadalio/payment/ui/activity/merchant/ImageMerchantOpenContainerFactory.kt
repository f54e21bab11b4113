/*
 * Singleton function object that returns a newly constructed ImageMerchantOpenContainer on every
 * call, with no shared instance.
 */
package com.quadalio.payment.ui.activity.merchant

import com.quadalio.payment.common.bean.ImageMerchantOpenContainer

internal object ImageMerchantOpenContainerFactory : () -> ImageMerchantOpenContainer {
    override fun invoke(): ImageMerchantOpenContainer {
        return ImageMerchantOpenContainer()
    }
}
