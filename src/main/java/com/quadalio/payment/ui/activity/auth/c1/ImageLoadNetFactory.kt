/*
 * Returns a new ImageLoadNet on every invoke, as a no-argument function object.
 */
package com.quadalio.payment.ui.activity.auth.c1

import com.quadalio.payment.common.bean.ImageLoadNet

private object ImageLoadNetFactory : Function0<ImageLoadNet> {
    override fun invoke(): ImageLoadNet {
        return ImageLoadNet()
    }
}
