/*
 * Base screen that the app's activities extend to share a loading dialog, a per-screen container
 * of Rx requests, navigation helpers, toasts and last-login lookups. Each instance adds itself to
 * ActivityStack in onCreate and removes itself in onDestroy, which is what lets navigateToLogin
 * close the registered screens. Requests added through sendRequest or addDisposable are cleared in
 * onDestroy, and the dialog is dismissed in both onPause and onDestroy. The user's font scale is
 * neutralised in two places: getResources resets the configuration to defaults, and onCreate and
 * onRestart set scaledDensity to density, so sp sizes render like dp.
 */
package com.quadalio.payment.common.base

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.quadalio.payment.common.base.BaseView
import com.quadalio.payment.common.bean.LoginUserInfo
import com.quadalio.payment.threelib.retrofit.utils.OkHttp3Utils
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.util.LoadingDialog
import com.quadalio.payment.util.StatusBarUtil
import com.quadalio.payment.util.ToastUtils

abstract class BaseActivity :
    AppCompatActivity(), BaseView {
    /**
     * Created on first use by initDialog and then reused; it stays null until a loading call,
     * which is why every dismiss path checks for null first.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun initDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Holds this screen's Rx subscriptions; created lazily by sendRequest or addDisposable and
     * emptied by cancelRequests.
     */
    private var requestManager: CompositeDisposable? = null
    /**
     * Unlike showLoading, a non-null text replaces the message even when the dialog is already
     * visible, so the shown text can change without reopening it.
     */
    protected fun showLoadingDialog(text: String?) {
        initDialog()
        if (text != null) {
            loadingDialog!!.setMessage(text)
        }
        if (loadingDialog!!.isShowing) {
            return
        }
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.setCanceledOnTouchOutside(false)
        loadingDialog!!.show()
    }

    fun openActivity(pClass: Class<*>?) {
        val intent = Intent(
            this,
            pClass
        )
        startActivity(intent)
    }

    fun openActivityWithBundle(clz: Class<*>, bundle: Bundle) {
        val intent = Intent()
        intent.setClass(
            this,
            clz
        )
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * The bundle is optional here; the result comes back through onActivityResult with the same
     * code.
     */
    fun openActivityForResult(clz: Class<*>, bundle: Bundle?, code: Int) {
        val intent = Intent()
        intent.setClass(
            this,
            clz
        )
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, code)
    }

    /**
     * Starts the login screen first, then has ActivityStack finish the screens it holds; each
     * BaseActivity registers there in onCreate.
     */
    fun navigateToLogin() {
        openActivity(LoginAct::class.java)
        ActivityStack.getInstance().finishAllActivity()
    }

    /**
     * clear() disposes every held subscription but keeps the container usable, so later
     * sendRequest or addDisposable calls still work.
     */
    protected fun cancelRequests() {
        if (requestManager != null) {
            requestManager!!.clear()
        }
    }

    /**
     * 键盘按下返回
     *
     * @param event 按键事件
     * @return boolean
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key is consumed on both down and up, and onBackPressed runs only on ACTION_UP,
        // so one press fires it once and the framework's own back handling never sees the key.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun showLoading() {
        initDialog()
        if (loadingDialog!!.isShowing) {
            return
        }
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.show()
    }

    /**
     * Every resource lookup resets the configuration to defaults, which puts font scale at 1, so
     * the system text size setting does not change layouts.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(
            config,
            res.displayMetrics
        )
        return res
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val displayMetrics = resources.displayMetrics
        // Makes sp equal dp by dropping the user's font scale from the display metrics.
        displayMetrics.scaledDensity = displayMetrics.density
        ActivityStack.getInstance().addActivity(this)
        StatusBarUtil.setFitsSystemWindows(this, true)
        StatusBarUtil.setTranslucentStatus(this)
        if (!StatusBarUtil.setDarkMode(this, true)) {
            // 如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            // 这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }
    }

    override fun onRestart() {
        super.onRestart()
        val displayMetrics = resources.displayMetrics
        // Reapplied on restart so the sp-equals-dp rule holds again when the user returns to this
        // screen.
        displayMetrics.scaledDensity = displayMetrics.density
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause means a loading dialog does not outlive leaving the screen and is
        // not reshown on return; a failing dismiss is only logged.
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                try {
                    loadingDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Checks connectivity first: with no network it shows a toast and returns without tracking the
     * task.
     */
    protected fun sendRequest(task: Disposable?) {
        if (!OkHttp3Utils.isNetworkAvailable(this)) {
            showToast("无网络，请打开网络！")
            return
        }
        if (requestManager == null) {
            requestManager = CompositeDisposable()
        }
        requestManager!!.add(task!!)
    }

    /**
     * Keeps the request with the others of this screen (no network check), so leaving the screen
     * cancels it.
     */
    fun addDisposable(task: Disposable?) {
        // A null task is ignored here, so callers may pass the result of a call that produced
        // nothing.
        if (task == null) return
        if (requestManager == null) {
            requestManager = CompositeDisposable()
        }
        requestManager!!.add(task)
    }

    /**
     * Alias of addDisposable with the same null handling.
     */
    fun addSubscription(task: Disposable?) {
        addDisposable(task)
    }

    fun launchActivity(pClass: Class<*>?) {
        openActivity(pClass)
    }

    /**
     * Requests are cleared and the dialog dismissed while the window still exists, then the
     * activity leaves ActivityStack before super.onDestroy runs.
     */
    override fun onDestroy() {
        cancelRequests()
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                try {
                    loadingDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        ActivityStack.getInstance().removeActivity(this)
        super.onDestroy()
    }

    override fun hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                try {
                    loadingDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun showToastRes(msg: Int) {
        ToastUtils.show2(this, getString(msg))
    }

    fun showToast(msg: String?) {
        ToastUtils.show2(this, msg)
    }

    /**
     * 获取当前登录类型 -1,没有记录
     *
     * @return LoginType
     */
    val loginType: Int
        get() = App.getCache().getInt("login_type", -1)

    /**
     * json 数据解析
     *
     * @return LoginUserInfo 上次登录信息
     */
    val lastLoginInfo: LoginUserInfo
        get() {
            // Same lookup as getLastLoginInfoByType(loginType): starts from an empty default with
            // false and -1, which is returned when the type is neither 0 nor 1 or nothing is
            // stored.
            var loginUserInfo = LoginUserInfo(
                "",
                "",
                false, -1
            )
            when (loginType) {
                0 -> {
                    val jsonAgent =
                        App.getCache().getString(
                            "lastlogin_agent",
                            ""
                        )
                    // getObject is called only when the raw string under the same key is
                    // non-empty, so an absent entry is never parsed and the default stays.
                    if (jsonAgent != null && jsonAgent.isNotEmpty()) {
                        loginUserInfo = App.getCache().getObject(
                            "lastlogin_agent",
                            LoginUserInfo::class.java
                        ) as LoginUserInfo
                    }
                }
                1 -> {
                    val jsonAccount =
                        App.getCache().getString(
                            "lastlogin_account",
                            ""
                        )
                    if (jsonAccount != null && jsonAccount.isNotEmpty()) {
                        loginUserInfo = App.getCache().getObject(
                            "lastlogin_account",
                            LoginUserInfo::class.java
                        ) as LoginUserInfo
                    }
                }
                else -> {
                }
            }
            return loginUserInfo
        }

    /**
     * json 数据解析
     *
     * @return LoginUserInfo 上次登录信息
     */
    fun getLastLoginInfoByType(type: Int): LoginUserInfo {
        // Type 0 reads the key lastlogin_agent and type 1 reads lastlogin_account; for example
        // type 2 returns the default info unchanged.
        var loginUserInfo = LoginUserInfo(
            "",
            "",
            false, -1
        )
        when (type) {
            0 -> {
                val jsonAgent =
                    App.getCache().getString(
                        "lastlogin_agent",
                        ""
                    )
                if (jsonAgent != null && jsonAgent.isNotEmpty()) {
                    loginUserInfo = App.getCache().getObject(
                        "lastlogin_agent",
                        LoginUserInfo::class.java
                    ) as LoginUserInfo
                }
            }
            1 -> {
                val jsonAccount =
                    App.getCache().getString(
                        "lastlogin_account",
                        ""
                    )
                if (jsonAccount != null && jsonAccount.isNotEmpty()) {
                    loginUserInfo = App.getCache().getObject(
                        "lastlogin_account",
                        LoginUserInfo::class.java
                    ) as LoginUserInfo
                }
            }
            else -> {
            }
        }
        return loginUserInfo
    }
}
