package com.quadalio.payment.common.bean

/**
 * 登录记录, kept in the cache as JSON: the account, its password when remembered, the
 * remember-password box, the login type (1 merchant, 0 agency) and whether a gesture lock is set.
 */
data class LoginUserInfo(
    var userAccount: String,
    var userPwd: String,
    var rememberPwd_state: Boolean,
    var userType: Int,
    var lock_state: Boolean = false
)
