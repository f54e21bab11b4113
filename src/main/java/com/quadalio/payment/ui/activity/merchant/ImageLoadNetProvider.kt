/*
 * Provider whose invoke creates a new ImageLoadNet on each call.
 */
package com.quadalio.payment.ui.activity.merchant

import com.quadalio.payment.common.bean.ImageLoadNet

internal object ImageLoadNetProvider : () -> ImageLoadNet{
    override fun invoke() = ImageLoadNet()
}
