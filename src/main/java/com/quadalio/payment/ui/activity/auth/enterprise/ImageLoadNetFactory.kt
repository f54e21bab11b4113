/*
 * Holds one ImageLoadNet for this module, created on first access and reused afterwards.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import com.quadalio.payment.common.bean.ImageLoadNet

internal val imageLoadNet by lazy {
    ImageLoadNet()
}
