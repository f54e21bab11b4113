package com.quadalio.payment.common.bean

/**
 * 商户已绑定的终端: serial number and install address, the two values a bind sends.
 */
class MerchantsTerminalQuery {
    var sn: String = ""
    var terminalAddr: String = ""
}
