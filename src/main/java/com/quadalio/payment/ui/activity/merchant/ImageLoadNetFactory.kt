/*
 * Singleton function object whose every call builds a fresh ImageLoadNet.
 */
package com.quadalio.payment.ui.activity.merchant

import com.quadalio.payment.common.bean.ImageLoadNet

internal object ImageLoadNetFactory : () -> ImageLoadNet {
    override fun invoke(): ImageLoadNet {
        return ImageLoadNet()
    }
}
