/*
 * Mutable holder of balances plus today's and this month's transaction, profit and new-merchant
 * totals; amounts are strings defaulting to 0.
 */
package com.quadalio.payment.common.bean

class AgencyDayAndMonthBalance {
    var profitBalance:String = "0"//分润收益
    var rewardBalance:String = "0"//激活奖励

    var todayTotalTransAmount: String = "0"
    var todayTotalProfitAmount: String = "0"
    var monthTotalTransAmount: String = "0"
    var monthTotalProfitAmount: String = "0"

    var monthAddMerchant: Int = 0
    var todayAddMerchant: Int = 0

}
