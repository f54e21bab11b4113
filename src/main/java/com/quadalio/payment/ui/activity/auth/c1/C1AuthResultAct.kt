/*
 * Shows the result of a submitted merchant authentication and picks the next step from the status
 * the server returns. Each onResume re-runs refreshAuthStatus and reloads EnvConfig.merchantInfo.
 * For a handled status, the query result rewrites the icon, texts and colours and binds a new
 * listener to the single action button. The listener classes in this package call back into this
 * activity to refresh or navigate. Back, from the key or the top bar, never closes the screen
 * directly: it asks for confirmation and then goes to login.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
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
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.MerchanAuth
import com.quadalio.payment.common.bean.MerchantInformation
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseOpenAccAct
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.view.TopView
import com.code.Aggpay.R

/**
 * 企业提交信息提交成功后界面
 */
class C1AuthResultAct : BaseActivity() {

    /**
     * Counts the messages pollHandler has handled; it is compared with 10 to stop re-querying.
     */
    var retryCount = 0
    /**
     * Bound to the looper of the thread that constructs the activity. Each message increments
     * retryCount and runs another status query until the count passes 10; from the 11th message
     * on, it removes pending messages with what = 1 instead. The lint suppression covers the
     * warning about an inner Handler holding the activity.
     */
    private var pollHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            retryCount++
            if (retryCount > 10) {
                removeMessages(1)
            } else {
                refreshAuthStatus()
            }
        }

    }



    /**
     * Runs from the exit dialog's confirm action, and finish removes this screen from the back
     * stack.
     */
    private fun openLoginAndFinish() {
        openActivity(LoginAct::class.java)
        finish()
    }

    /**
     * The top bar's back goes through onBackPressed, so it shows the same exit confirmation as the
     * back key.
     */
    private fun onTopBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Set from the launching intent's isLogin extra, and false when that extra is absent.
     */
    private var isLogin: Boolean = false

    /**
     * 退出提示
     */
    fun showExitConfirm() {
        // The trailing lambda is the dialog callback; it opens the login screen and finishes this
        // activity.
        DialogHelper.showDoubleButtonDialog(
            this@C1AuthResultAct, "温馨提示",
            getString(R.string.enterprise_tologin),
            "取消", "确定"
        ) {
            // 退出登录页面
            openLoginAndFinish()
        }
    }

    /**
     * 刷新提交信息的审核结果
     */
    fun refreshAuthStatus() {
        // Sends the status query through sendRequest. onSuccess switches on authStatus, and a
        // value not listed below leaves the screen as it was.
        sendRequest(NetWorks.queryStatus(null, object : CommDataObserver<MerchanAuth>(
            this@C1AuthResultAct
        ) {
            // resources.getColor(int, Theme) exists only from API 23, which the annotation marks;
            // the status 1 branch uses ContextCompat.getColor instead.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onSuccess(information: MerchanAuth) {
                when (information.authStatus) {
                    "6" -> {
                        run {
                            // Status 6 shows the success state, and the button opens the agreement
                            // screen through AgreeClick, which sends only level and mobile.
                            findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.icon_auth_result_success)
                            findViewById<TextView>(R.id.tv_header_tishi).text = "审核成功"
                            findViewById<TextView>(R.id.tv_smalltext).setTextColor(
                                resources.getColor(
                                    R.color.c_606060,
                                    null
                                )
                            )
                            findViewById<TextView>(R.id.tv_smalltext).text = "恭喜\n您的资料已审核通过~"
                            findViewById<Button>(R.id.btn_top).setText(getString(R.string.enterprise_result_sign))
                            // With interval 800, take taps at 1000 ms and 1500 ms: the second is
                            // ignored because 500 is not above 800. A tap at 1900 passes because
                            // the stored time is still 1000.
                            val c0 = com.quadalio.payment.ui.activity.auth.c1.AgreeClick(view = findViewById<Button>(R.id.btn_top),
                                interval = 800,
                                act = this@C1AuthResultAct)
                            findViewById<Button>(R.id.btn_top).setOnClickListener(c0)
                        }
                    }
                    "S", "a", "b" -> {
                        run {
                            // Statuses S, a and b share one layout. SignContractClick sends two
                            // more extras than AgreeClick and does nothing when the merchant level
                            // is 3.
                            findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.icon_auth_result_ing)
                            findViewById<TextView>(R.id.tv_header_tishi).text = "已提交，待签约"
                            findViewById<TextView>(R.id.tv_smalltext).setTextColor(
                                resources.getColor(
                                    R.color.c_606060,
                                    null
                                )
                            )
                            findViewById<TextView>(R.id.tv_smalltext).text = "资料信息提交成功，请先完成电子协议签约"
                            findViewById<Button>(R.id.btn_top).setText(getString(R.string.enterprise_result_sign))
                            val c0 =
                                com.quadalio.payment.ui.activity.auth.c1.SignContractClick(view = findViewById<Button>(
                                    R.id.btn_top), interval = 800, act = this@C1AuthResultAct)
                            findViewById<Button>(R.id.btn_top).setOnClickListener(
                                c0
                            )
                        }
                    }
                    "2" -> {
                        run {
                            // Status 2 shows authMsg as the reason in red. ResubmitClick keeps
                            // this MerchanAuth instance, so its grade decides where a resubmission
                            // goes until the next query rebinds the button.
                            findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.icon_auth_result_failed)
                            findViewById<TextView>(R.id.tv_header_tishi).text = "您的认证信息审核未通过"
                            findViewById<TextView>(R.id.tv_smalltext).setText("未通过原因：" + information.authMsg + "\n")
                            findViewById<TextView>(R.id.tv_smalltext).setTextColor(
                                resources.getColor(
                                    R.color.c_C30F23,
                                    null
                                )
                            )
                            findViewById<Button>(R.id.btn_top).setText("重新提交")
                            val c0 =
                                com.quadalio.payment.ui.activity.auth.c1.ResubmitClick(view = findViewById<Button>(
                                    R.id.btn_top), interval = 800, auth = information, act =
                                this@C1AuthResultAct
                                )

                            findViewById<Button>(R.id.btn_top).setOnClickListener(
                                c0
                            )
                        }
                    }
                    "1" -> {
                        run {
                            // Status 1 makes the hint text open the customer service dialog and
                            // turns the button into a manual refresh.
                            findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.icon_auth_result_ing)
                            findViewById<TextView>(R.id.tv_header_tishi).text = "已提交，审核中"
                            findViewById<TextView>(R.id.tv_smalltext).setTextColor(
                                ContextCompat.getColor(
                                    this@C1AuthResultAct,
                                    R.color.c_606060
                                )
                            )
                            findViewById<TextView>(R.id.tv_smalltext).text = Html.fromHtml("预计1-5分钟完成审核！")
                            findViewById<TextView>(R.id.tv_smalltext).setOnClickListener(
                                com.quadalio.payment.ui.activity.auth.c1.ServiceCallClick(view = findViewById<TextView>(
                                    R.id.tv_smalltext), interval = 800, act = this@C1AuthResultAct)
                            )
                            findViewById<Button>(R.id.btn_top).text = "刷新"
                            findViewById<Button>(R.id.btn_top).setOnClickListener(
                                com.quadalio.payment.ui.activity.auth.c1.RefreshClick(view = findViewById<Button>(
                                    R.id.btn_top), interval = 800, act = this@C1AuthResultAct
                                )
                            )
                        }
                    }
                    "3" -> {
                        // Status 3 navigates instead of updating the screen. Grade C goes to the
                        // debit card step when bankCardId is empty and to base info otherwise;
                        // other grades open the enterprise account screen with merchantName. This
                        // activity stays open, so returning fires onResume, and a status still at
                        // 3 navigates forward again.
                        if (information.grade == "C") {
                            if (StringUtils.isEmpty(information.bankCardId)) {
                                openActivity(C1AuthDebitCardActivity::class.java)
                            } else {
                                openActivity(C1MerchantBaseInfoAct::class.java)
                            }
                        } else {
                            startActivity(
                                Intent(
                                    this@C1AuthResultAct,
                                    EnterPriseOpenAccAct::class.java
                                ).putExtra("merchantName", information.merchantName)
                            )
                        }
                    }
                }
            }
        }))
    }


    /**
     * Consumes both the down and up events of the back key but calls onBackPressed only on up, so
     * one press opens one dialog. Other keys take the default path.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * A RESULT_OK return for request 1001 triggers a fresh status query; any other result goes
     * only to super.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                refreshAuthStatus()
            }
        }
    }

    /**
     * Overridden without calling super, so back never finishes the activity here; in this class,
     * finishing happens only when the exit dialog is confirmed.
     */
    override fun onBackPressed() {
        showExitConfirm()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c1_auth_result)
        findViewById<TopView>(R.id.top_view).setOnclick { this.onTopBackClick(it)}
        isLogin = intent.getBooleanExtra("isLogin", false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first after onCreate, so returning from any screen
        // opened here shows the current status.
        refreshAuthStatus()
        // The signing buttons read the merchant's level and mobile from EnvConfig.merchantInfo when tapped.
        sendRequest(NetWorks.userInfo(null, object : CommDataObserver<MerchantInformation>(this, false) {
            override fun onSuccess(information: MerchantInformation) {
                // Replaces the shared merchant info object as a whole; nothing on this screen is
                // redrawn from it.
                EnvConfig.merchantInfo = information
            }
        }))
    }

}
