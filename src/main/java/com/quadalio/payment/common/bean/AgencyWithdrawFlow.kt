/*
 * Describes one withdrawal record as strings only: amounts, status and result codes, bank account
 * details and times. Amount fields start at "0.00" and all others at empty strings.
 */
package com.quadalio.payment.common.bean

import java.io.Serializable

class AgencyWithdrawFlow : Serializable {
    var withdrawFlowNo: String = ""
    var withdrawAmount: String = "0.00"
    var feeAmount: String = "0.00"
    var receivedAmount: String = "0.00"
    /**
     * Status and result codes are free text; no set of allowed values is checked here.
     */
    var receivedStatus: String = ""
    var resCode: String = ""
    var resDesc: String = ""
    var receivedTime: String = ""
    /**
     * 银行账户名称
     */
    var bankAccountName: String = ""
    /**
     * 银行卡号
     */
    var bankAccountNoMask: String = ""
    var bankSubName: String = ""
    /**
     * 提现银行名称
     */
    var bankName: String = ""
    var createTime: String = ""
    // 结算卡类型：PUBLIC:对公存账户，SAVE:储蓄卡，CREDIT:银行信用卡  PRIVATE:对私账户，对公账户，
    var accountType: String = ""
}
