/*
 * Provider whose invoke returns a new MerchantOpenNet on each call.
 */
package com.quadalio.payment.ui.activity.merchant

import com.quadalio.payment.common.bean.MerchantOpenNet

internal object MerchantOpenNetProvider : () -> MerchantOpenNet{
    override fun invoke() = MerchantOpenNet()
}
