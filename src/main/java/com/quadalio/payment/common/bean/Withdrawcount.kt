/*
 * Holds count and amount totals as strings; amount defaults to "0.00".
 */
package com.quadalio.payment.common.bean

class Withdrawcount {
    var countTotal: String = ""//总笔数
    var amountTotal: String = "0.00" //总金额
}
