package com.quadalio.payment.ui.activity.merchant

import com.quadalio.payment.common.bean.MerchantOpenNet

private object MerchantOpenNetProvider : () -> MerchantOpenNet {
    /**
     * Returns a new MerchantOpenNet on every call. Nothing is cached.
     */
    override fun invoke() = MerchantOpenNet()
}
