/*
 * Starts a WeChat authorization request on a debounced tap, after checking that the WeChat app is
 * installed. The reply is not handled here; LoginAct.onNewIntent takes a returned unionid on to
 * account binding and login.
 */
package com.quadalio.payment.ui.activity.login

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.code.Aggpay.R
import com.code.Aggpay.wxapi.WXEntryActivity
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 点击防抖
 */
class WechatLoginClickListener(
    private val clickView: View,
    private val clickTimeOut: Long,
    private val act: LoginAct,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = clickView.getLongTag()

        if (currentTime - lastClickTime > clickTimeOut || clickView is Checkable) {
            clickView.setLongTag(currentTime)
            with(clickView as TextView) {
                // The API object is created on each tap with the APP_ID from WXEntryActivity.
                val api = WXAPIFactory.createWXAPI(act, WXEntryActivity.APP_ID)
                // Without the WeChat app the request goes nowhere: say so instead.
                if (!api.isWXAppInstalled) {
                    act.showToastRes(R.string.wechat_not_installed)
                    // This return leaves onClick itself, because with is inline. The tap time is
                    // already stored, so a repeat tap is still debounced.
                    return
                }
                val req = SendAuth.Req().apply {
                    scope = "snsapi_userinfo"
                    state = "wechat_sdk_demo_test"
                }
                api.sendReq(req)
            }

        }
    }
}
