package com.quadalio.payment.common.bean

/**
 * 账户余额, as the amount text the server sends.
 */
class AccountAmount {
    var accountBalance: String = "0.00"
}
