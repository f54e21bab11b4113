package com.quadalio.payment.common.bean

/**
 * 电子协议/活体认证地址. code is the success flag (a boolean here, unlike the envelope's code);
 * when it is false, message says why.
 */
class GenerateProtocol {
    var code: Boolean = false
    var message: String = ""
    var signUrl: String = ""
    var openD0Url: String = ""
}
