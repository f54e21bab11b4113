/*
 * Mutable holder of agent account details and signing status; strings default to empty and
 * dlgV2SignStatus to -1.
 */
package com.quadalio.payment.common.bean

class AgencyInfo {
    var dlgSignStatus: String = ""

    var legalName: String = ""

    var userNo: String = ""

    var companyName: String = ""

    var loginMobile: String = ""

    var dlgAuthStatus: String = ""
    var remitToPriChannelCode: String = ""
    var dlgV2SignStatus: Int = -1//电子签约状态
    var signUrl: String = ""//跳转地址

}
