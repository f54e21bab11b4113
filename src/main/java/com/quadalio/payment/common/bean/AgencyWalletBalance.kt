/*
 * Wallet identifiers plus two balances stored as strings, each defaulting to "0".
 */
package com.quadalio.payment.common.bean

/**
 * 钱包余额
 */
class AgencyWalletBalance {
    var walletUuid: String = ""
    var walletTypeCode: String = ""
    var unionD0Wallet: String = "0"
    var unionT1Wallet: String = "0"
}
