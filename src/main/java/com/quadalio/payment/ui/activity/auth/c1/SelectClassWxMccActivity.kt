package com.quadalio.payment.ui.activity.auth.c1

/**
 * 微信类目选择: the same list as SelectClassMcc2Activity for the WeChat classes; the caller
 * (C1MerchantBaseInfoAct, request 111) reads the extra "ClassMcc".
 */
class SelectClassWxMccActivity : SelectClassMcc2Activity() {
    override val codeType = "WECHAT"
}
