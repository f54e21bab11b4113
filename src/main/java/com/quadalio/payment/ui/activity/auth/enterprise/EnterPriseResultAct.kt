/*
 * Shows where an enterprise merchant's application stands. Each onResume fetches merchant info,
 * stores it in EnvConfig.merchantInfo and redraws the icon, header, note text and single button
 * from accessNode, binding a debounced listener from this package to the button. At node "3" it
 * polls through handler, re-fetching 20 s after each such response until retryCount passes 10. The
 * back key and the top view both end in onBackPressed, which returns RESULT_OK when opened with
 * isLogin true and otherwise asks before going to login. Customer-service calls go through
 * dialPhone, which asks for call permission first and dials again after the permission result.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.code.Aggpay.R as PaymentR
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.MerchantInformation
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.view.TopView
import com.code.Aggpay.R

class EnterPriseResultAct : BaseActivity() {

    /**
     * Created on first use, from dialPhone or onRequestPermissionsResult; supplies the call
     * permission list and interprets permission results.
     */
    private val permissionHelper by lazy { PermissionHelper(this) }

    /**
     * Counts handler messages for the activity's whole life. Nothing here resets it, so after the
     * 11th message every later one is discarded without fetching.
     */
    var retryCount: Int = 0

    /**
     * Set once in onCreate from the "isLogin" extra; decides whether back finishes with RESULT_OK
     * or asks to go to login.
     */
    private var loggedIn = false

    /**
     * Builds a userInfo request whose observer redraws the page, and hands it to sendRequest. It
     * is called from onResume, the refresh button, the handler and request code 1001, so each
     * branch below may run many times on the same views and re-binds the listeners each time.
     */
    fun fetchMerchantInfo() {
        val ob = object : CommDataObserver<MerchantInformation>(this) {

            @TargetApi(Build.VERSION_CODES.M)
            override fun onSuccess(d: MerchantInformation?) {
                // Stored before the null check, so a null response also replaces the shared info
                // that the sign, agree and reject listeners read when clicked.
                EnvConfig.merchantInfo = d
                // A null response returns with the views unchanged. Node "0" and any code not
                // listed below also leave the views as they were.
                if (d == null) return
                // Show the result page for the merchant's current access node
                when (d.accessNode) {
                    "0" -> {

                    }
                    "1" -> {
                        // An isTerminal of "0" picks the bind-terminal variant; any other value,
                        // including null, gets the go-home variant.
                        if ("0" == d.isTerminal) {
                            findViewById<ImageView>(PaymentR.id.iv_img).setImageResource(R.mipmap.icon_auth_result_success)
                            findViewById<TextView>(PaymentR.id.tv_header_tishi).setText(getString(R.string.enterprise_result_node1_1))
                            findViewById<TextView>(PaymentR.id.tv_smalltext).visibility = View.GONE
                            findViewById<Button>(PaymentR.id.btn_top)
                                .text = getString(R.string.enterprise_result_bindterminal)
                            // Passes d itself, so the listener sends this response's merchId.
                            findViewById<Button>(PaymentR.id.btn_top)
                                .setOnClickListener(OpenTradeClickListener(findViewById<Button>(PaymentR.id.btn_top), 800L, this@EnterPriseResultAct, d))
                        } else {
                            findViewById<ImageView>(PaymentR.id.iv_img).setImageResource(R.mipmap.icon_auth_result_success)
                            findViewById<TextView>(PaymentR.id.tv_header_tishi).text = "审核成功"
                            findViewById<TextView>(PaymentR.id.tv_smalltext).setTextColor(
                                resources.getColor(
                                    R.color.c_606060,
                                    null
                                )
                            )
                            findViewById<TextView>(PaymentR.id.tv_smalltext).setText(
                                "恭喜\n您的资料已审核通过~"
                            )
                            findViewById<Button>(PaymentR.id.btn_top).text = "去首页"
                            findViewById<Button>(PaymentR.id.btn_top)
                                .setOnClickListener(GoHomeClickListener(findViewById<Button>(PaymentR.id.btn_top), 800L, this@EnterPriseResultAct))
                        }
                    }
                    "2" -> {
                        findViewById<ImageView>(PaymentR.id.iv_img).setImageResource(R.mipmap.icon_auth_result_failed)
                        findViewById<TextView>(PaymentR.id.tv_header_tishi).setText("抱歉，您提交的资料审核未通过！")
                        findViewById<TextView>(PaymentR.id.tv_smalltext).text = "未通过原因：\n${d.checkRemark}"
                        findViewById<TextView>(PaymentR.id.tv_smalltext)
                            .setTextColor(resources.getColor(R.color.c_C30F23, null));
                        // Html.fromHtml turns the br tags into line breaks and the font tag
                        // colours the remark red; this HTML text is what the view ends up showing.
                        findViewById<TextView>(PaymentR.id.tv_smalltext).text = Html.fromHtml("<font color='#C30F23'>未通过原因：<br />${d.checkRemark} <br /> </font>")

                        findViewById<Button>(PaymentR.id.btn_top).text = "重新提交"
                        // RejectReasonClickListener reads the remark from EnvConfig.merchantInfo,
                        // which already holds this d.
                        findViewById<Button>(PaymentR.id.btn_top)
                            .setOnClickListener(RejectReasonClickListener(findViewById<Button>(PaymentR.id.btn_top), 800L, this@EnterPriseResultAct))
                    }
                    "S", "a", "b" -> {
                        findViewById<ImageView>(PaymentR.id.iv_img).setImageResource(R.mipmap.icon_auth_result_ing)
                            findViewById<TextView>(PaymentR.id.tv_header_tishi).setText("已提交，待签约")
                            findViewById<TextView>(PaymentR.id.tv_smalltext).setTextColor(resources.getColor(R.color.c_606060, null));
                            findViewById<TextView>(PaymentR.id.tv_smalltext).text = "资料信息提交成功，请先完成电子协议签约"
                            findViewById<Button>(PaymentR.id.btn_top).text = getString(R.string.enterprise_result_sign)
                            // The sign listener launches nothing when gradeMerchLevel is "3".
                            findViewById<Button>(PaymentR.id.btn_top)
                                .setOnClickListener(SignAgreeClickListener(findViewById<Button>(PaymentR.id.btn_top), 800L, this@EnterPriseResultAct))

                    }
                    "T", "F" -> {
                            findViewById<ImageView>(PaymentR.id.iv_img).setImageResource(R.mipmap.icon_auth_result_ing)
                        findViewById<TextView>(PaymentR.id.tv_header_tishi).setText(getString(R.string.enterprise_result_nodeTF_1))
                        findViewById<TextView>(PaymentR.id.tv_smalltext).text = Html.fromHtml("受理成功后，预计一个工作日完成人工复审<br />若有其他问题，" +
                                "请联系客服<font color='#F5AA0F'>400-000-0000</font>")
                        // The note text itself becomes clickable and opens the customer-service
                        // call dialog.
                        findViewById<TextView>(PaymentR.id.tv_smalltext)
                            .setOnClickListener(ServiceDialogClickListener(findViewById<TextView>(PaymentR.id.tv_smalltext), 800L, this@EnterPriseResultAct))
                            findViewById<Button>(PaymentR.id.btn_top).text = getString(R.string.loginout)
                            findViewById<Button>(PaymentR.id.btn_top)
                                .setOnClickListener(LogoutClickListener(findViewById<Button>(PaymentR.id.btn_top), 800L, this@EnterPriseResultAct))

                    }
                    "3" -> {
                        findViewById<ImageView>(PaymentR.id.iv_img).setImageResource(R.mipmap.icon_auth_result_ing)
                        findViewById<TextView>(PaymentR.id.tv_header_tishi).text = "已提交，审核中"
                        findViewById<TextView>(PaymentR.id.tv_smalltext).setTextColor(
                            ContextCompat.getColor(
                                this@EnterPriseResultAct,
                                R.color.c_606060
                            )
                        )
                        findViewById<TextView>(PaymentR.id.tv_smalltext).text = Html.fromHtml("预计1-5分钟完成审核！<br />若有其他问题，" +
                                "请联系客服<font color='#C8A063'>400-000-0000</font>")
                        findViewById<TextView>(PaymentR.id.tv_smalltext)
                            .setOnClickListener(ServiceCallClickListener(findViewById<TextView>(PaymentR.id.tv_smalltext), 800L, this@EnterPriseResultAct))

                        findViewById<Button>(PaymentR.id.btn_top).text = "刷新"
                        findViewById<Button>(PaymentR.id.btn_top).setOnClickListener(RefreshClickListener(findViewById<Button>(PaymentR.id.btn_top), 800L, this@EnterPriseResultAct))
                        // Each node-"3" response queues message 1 for 20 s later. The handler
                        // re-fetches, and if the node is still "3" the next message is queued, so
                        // polling runs about every 20 s until retryCount exceeds 10. Refresh taps
                        // and onResume add their own messages to this count.
                        handler.sendEmptyMessageDelayed(1, 20000)
                    }
                    "6" -> {
                        findViewById<ImageView>(PaymentR.id.iv_img).setImageResource(R.mipmap.icon_auth_result_success)
                        findViewById<TextView>(PaymentR.id.tv_header_tishi).text = "审核成功"
                        findViewById<TextView>(PaymentR.id.tv_smalltext).setTextColor(
                            resources.getColor(
                                R.color.c_606060,
                                null
                            )
                        );
                        findViewById<TextView>(PaymentR.id.tv_smalltext).text = "恭喜\n您的资料已审核通过~"

                        findViewById<Button>(PaymentR.id.btn_top).text = getString(R.string.enterprise_result_sign)
                        // Node "6" uses AuthAgreeClickListener, which opens the agreement screen
                        // without the level check done at nodes "S"/"a"/"b".
                        findViewById<Button>(PaymentR.id.btn_top)
                            .setOnClickListener(AuthAgreeClickListener(findViewById<Button>(PaymentR.id.btn_top), 800L, this@EnterPriseResultAct))

                    }

                }

            }

        }

        val call = NetWorks.userInfo(null, ob)
        sendRequest(call)
    }

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the activity. Message 1 is the only one the code here sends.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Counts before checking. With retryCount at 10, the next message makes it 11, clears
            // any queued message 1 and returns without fetching.
            retryCount++
            if (retryCount > 10) {
                removeMessages(1)
                return
            }
            fetchMerchantInfo()
        }
    }

    /**
     * Consumes every back-key event, down and up, so the system's default back handling never
     * runs. onBackPressed fires once per press, on release.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        if (event?.keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            if (event.action == KeyEvent.ACTION_UP) {
                this.onBackPressed()
            }
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Dials only when no call permission is denied. Otherwise it explains in a dialog and, on
     * agreement, requests the permissions with code 201 and returns without dialing.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun dialPhone(phone: String) {

        val needPermission = permissionHelper.callPhonePermissions
        if (permissionHelper.hasDeniedPermission(*needPermission)) {
            DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的电话用于拨打电话",
                "拒绝", "同意") {
                this.requestPermissions(this.permissionHelper.callPhonePermissions, 201)
            }
        } else {
            // ACTION_CALL places the call directly rather than opening the dialer, which is why
            // the permission check above is needed.
            val intent = Intent(Intent.ACTION_CALL)
            val data = Uri.parse("tel:$phone")
            intent.data = data
            startActivity(intent)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // When the helper's result is 2, it dials the customer_service string again; other results
        // only reach super.
        if (permissionHelper.onPermissionResult(
                this,
                requestCode,
                permissions,
                grantResults
            ) == 2
        ) {
            dialPhone(getString(R.string.customer_service))
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, and unknown request codes, are ignored.
        if (resultCode == RESULT_OK) { //通过对请求码的不同进行不同的活动返回数据处理
            when (requestCode) {
                1001 -> {
                    fetchMerchantInfo()
                }
                101 -> {
                    dialPhone(
                        getString(R.string.customer_service))
                }
            }
        }
    }
    /**
     * Reached from the back key through dispatchKeyEvent and from the top view's click.
     */
    override fun onBackPressed() {
        if (loggedIn) {
            setResult(RESULT_OK)
            finish()
        } else {
            showExitDialog() }
    }

    fun showExitDialog() {
        DialogHelper.showDoubleButtonDialog(this, "温馨提示", "是否确认退出到登录页面？",
            "取消", "确定") { openActivity(LoginAct::class.java) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterprise_result)
        // A missing extra defaults to false, so onBackPressed then shows the exit dialog.
        loggedIn = intent.getBooleanExtra("isLogin",false)

        findViewById<TopView>(PaymentR.id.top_view).setOnclick {
            onBackPressed()
        }
    }

    /**
     * Fetching on every resume refreshes the page after returning from any screen the buttons
     * open.
     */
    override fun onResume() {
        super.onResume()
        fetchMerchantInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a queued poll so no fetch runs after the activity is destroyed.
        handler.removeMessages(1)
    }

}
