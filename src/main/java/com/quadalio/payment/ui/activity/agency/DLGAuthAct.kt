/*
 * Shows the signing party's company name, legal person and login mobile, fetched with
 * getOrgUserInfo, and opens the signing URL from that same response in a browser. signUrl is the
 * only state shared between the response and the button. Until the response arrives it is empty,
 * and the button only shows a toast.
 */
package com.quadalio.payment.ui.activity.agency

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgencyInfo
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView

/**
 * 税筹签约：显示签约主体（机构名称、法人、登录手机号），"去签约"在浏览器打开机构的签约地址。
 * AgencyWithdrawActivity 以请求码 121 打开本页（电子签约 V2 时带 extra "isSignV2"）；签约地址打开后
 * 返回 RESULT_OK，否则返回取消，提现页会再次检查签约状态。
 */
class DLGAuthAct : BaseActivity() {

    private var signUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dlg_auth)
        val isSignV2 = intent.getBooleanExtra("isSignV2", false)
        findViewById<TopView>(R.id.top_view).setTitleText(if (isSignV2) "电子签约" else "税筹签约")
        // Set first, so leaving by Back or before signing reports a cancel; only the button's
        // success branch replaces it.
        setResult(Activity.RESULT_CANCELED)
        findViewById<Button>(R.id.btnSign).setOnClickListener {
            if (signUrl.isBlank()) {
                showToast("签约地址未生成，请稍后再试")
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(signUrl)).addCategory(Intent.CATEGORY_BROWSABLE))
                // RESULT_OK means the URL was handed to a browser, not that signing finished.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        sendRequest(NetWorks.getOrgUserInfo(null, object : CommDataObserver<AgencyInfo>(this) {
            override fun onSuccess(data: AgencyInfo) {
                findViewById<TextView>(R.id.tvCompanyName).text = data.companyName
                findViewById<TextView>(R.id.tvLegalName).text = data.legalName
                findViewById<TextView>(R.id.tvMobile).text = data.loginMobile
                signUrl = data.signUrl
            }
        }))
    }
}
