/*
 * Shows the result screen after an enterprise authentication submission, setting its image, texts
 * and button from the "submittype" extra. Leaving is gated on the "isLogin" extra. Hardware back,
 * the top bar and the result button all go through onBackPressed, which either finishes with
 * RESULT_OK or shows the login prompt. Views come from findCachedView, and the click listeners use
 * that same cache.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.view.TopView
import com.code.Aggpay.R

class EnterPriseResultStaticAct : BaseActivity() {
    /**
     * Re-read from the intent on every onResume; only 1 and 2 change the layout.
     */
    private var submitType = 0
    private var loggedIn = false
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    private lateinit var resultHelper: PermissionHelper

    private fun goToLogin() {
        openActivity(LoginAct::class.java)
    }

    private fun handleTopBack(view: View) {
        onBackPressed()
    }

    /**
     * The callback passed to the dialog opens LoginAct without finishing this activity, so this
     * screen stays beneath the login screen.
     */
    fun showLoginPrompt() {
        DialogHelper.showDoubleButtonDialog(this, "温馨提示", getString(R.string.enterprise_tologin), "取消", "确定") {
            goToLogin()
        }
    }

    /**
     * Both the down and up events of the back key are consumed, but only ACTION_UP acts, so one
     * press runs onBackPressed once instead of twice.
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
     * With loggedIn false the screen stays open and the login prompt is shown instead.
     */
    override fun onBackPressed() {
        if (loggedIn) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            showLoginPrompt()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterprise_result)
        resultHelper = PermissionHelper(this)
        (findCachedView(R.id.top_view) as TopView).setOnclick { v -> handleTopBack(v) }
    }

    override fun onResume() {
        super.onResume()
        submitType = intent.getIntExtra("submittype", 0)
        loggedIn = intent.getBooleanExtra("isLogin", false)
        if (submitType == 1) {

            (findCachedView(R.id.iv_img) as ImageView).setImageResource(R.mipmap.icon_auth_result_ing)
            (findCachedView(R.id.tv_header_tishi) as TextView).text = getString(R.string.enterprise_result_5)
            (findCachedView(R.id.tv_smalltext) as TextView).text = getString(R.string.enterprise_result_6)
            (findCachedView(R.id.btn_top) as Button).text = getString(R.string.enterprise_result_iknown)
            // This replaces any listener set on an earlier resume, and the 800 ms interval drops
            // repeated taps.
            val ackButton = findCachedView(R.id.btn_top) as Button
            ackButton.setOnClickListener(ResultAckClickListener(ackButton, 800L, this))
        } else if (submitType == 2) {
            (findCachedView(R.id.iv_img) as ImageView).setImageResource(R.mipmap.icon_auth_result_ing)
            (findCachedView(R.id.tv_header_tishi) as TextView).text = getString(R.string.enterprise_result_normal1)
            (findCachedView(R.id.tv_smalltext) as TextView).text = getString(R.string.enterprise_result_normal2)
            (findCachedView(R.id.btn_top) as Button).text = getString(R.string.enterprise_result_iknown)

            val normalButton = findCachedView(R.id.btn_top) as Button
            normalButton.setOnClickListener(ResultNormalClickListener(normalButton, 800L, this))
        }
    }

    /**
     * Only successful lookups are cached, so a missing id is searched for again on every call, and
     * callers that cast the null result throw.
     */
    fun findCachedView(@IdRes id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
