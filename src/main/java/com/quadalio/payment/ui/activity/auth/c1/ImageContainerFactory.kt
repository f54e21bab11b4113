/*
 * Supplies a new ImageMerchantOpenContainer on every call, wherever a no-argument factory function
 * is expected.
 */
package com.quadalio.payment.ui.activity.auth.c1

import com.quadalio.payment.common.bean.ImageMerchantOpenContainer

internal object ImageContainerFactory : () -> ImageMerchantOpenContainer {
    override fun invoke(): ImageMerchantOpenContainer {
        return ImageMerchantOpenContainer()
    }
}
