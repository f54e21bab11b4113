/*
 * Serializable holder for one optional switch value that stays null until set.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class MerchantBaseParams : Serializable {
    var convertWalletTypeSwitch: String? = null
}
