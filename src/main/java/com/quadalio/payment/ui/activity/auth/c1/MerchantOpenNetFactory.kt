package com.quadalio.payment.ui.activity.auth.c1

import com.quadalio.payment.common.bean.MerchantOpenNet

/**
 * Builds a new MerchantOpenNet on every invoke. It is private, so only this file uses it.
 */
private object MerchantOpenNetFactory : Function0<MerchantOpenNet> {
    override fun invoke(): MerchantOpenNet {
        return MerchantOpenNet()
    }
}
