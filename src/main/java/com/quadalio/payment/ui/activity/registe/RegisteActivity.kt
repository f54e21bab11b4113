/*
 * Runs a phone-number registration screen. Four text watchers keep "filled" flags that enable the
 * register button, and one click listener checks the fields in a fixed order before posting the
 * registration; an SMS-code request starts a countdown only when it succeeds. An invite-code
 * section is shown by default, or hidden by a version lookup for one channel, and that visibility
 * later decides whether the typed invite code or fixed values are sent. Password fields open a
 * custom keyboard. The scan icon asks for camera and storage permissions before starting a
 * scanner, and the scan result fills the invite code and its tag.
 */
package com.quadalio.payment.ui.activity.registe

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import channel.helper.reader.util.ChannelReader

import com.code.Aggpay.R
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.FindNewestVersion
import com.quadalio.payment.util.AppUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.ScanActivity
import com.quadalio.payment.ui.view.DefineKeyboard.PasswordKeyboard
import com.quadalio.payment.ui.view.DefineKeyboard.SelfEditText
import com.quadalio.payment.ui.view.OnViewClickListener
import com.quadalio.payment.ui.view.SmsCountdown

import java.util.HashMap

class RegisteActivity : BaseActivity() {

    /**
     * Each flag records whether its matching field is non-empty. Only PhoneTextWatcher writes
     * them, and btn_reg is enabled only while all four are true.
     */
    private var phoneFilled = false
    private var msgCodeFilled = false
    private var passwordFilled = false
    private var password2Filled = false

    private var passwordKeyboard: PasswordKeyboard? = null
    /**
     * Created on first use. It is bound to btn_sms in initViews, started only by SmsSendObserver
     * after a successful send, and cancelled in onDestroy.
     */
    private val smsCountdownView by lazy { SmsCountdown(60, "%sS", "获取验证码") }
    private val permissionHelper by lazy { PermissionHelper(this) }

    /**
     * Serves the account field, the clear icon, and the register, SMS and login views;
     * ButtonClickListener picks the action by view id.
     */
    private val clickListener = ButtonClickListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_registe)
        // The layout must be set before these calls look up views. The version response may arrive
        // later and replace the default visibility of input_layout.
        initViews()
        checkChannelVersion()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown started by SmsSendObserver so it does not outlive the screen.
        smsCountdownView.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Prefills the account that was stored after a successful registration
        val apiBase = EnvConfig.apiBaseUrlOverride
        // Clearing the override after use means the prefill happens once per stored value. Both
        // setText and clearPasses are called because doRegisterRequest sends passes, not the
        // visible text, as the password.
        if (!StringUtils.isEmpty(apiBase)) {
            findViewById<EditText>(R.id.user_name).setText(apiBase)
            EnvConfig.apiBaseUrlOverride = null
            findViewById<SelfEditText>(R.id.user_password).setText("")
            findViewById<SelfEditText>(R.id.user_password).clearPasses()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // setIntent makes later getIntent() calls return the new intent, so this merges that
        // intent's extras into itself.
        getIntent().putExtras(intent)
    }

    /**
     * For any other channel the invite section is simply shown. For this channel, the server
     * decides: a matching entry with isCheckPass "0" hides it, and any other value shows it. With
     * several matching entries the last one wins. If no entry matches, the layout's own visibility
     * stays, and a null record shows the section.
     */
    private fun checkChannelVersion() {
        val channel = ChannelReader.getChannel(this)
        if (channel != "huawei") {
            findViewById<RelativeLayout>(R.id.input_layout).visibility = View.VISIBLE
            return
        }
        val params = HashMap<String, String>().apply {
            // The versionCode key is filled with the app's version name, not a numeric code.
            put("versionCode", AppUtils.getAppVersionName(App.getInstance()))
            put("deviceType", "1")
            put("marketSource", channel.toString())
        }
        sendRequest(NetWorks.FindNewestVersion(params, object : CommDataObserver<FindNewestVersion>(this) {
            override fun onSuccess(t: FindNewestVersion) {
                if (t.currentAppVersionRecord != null) {
                    for (r in t.currentAppVersionRecord.versionParamsDTOList) {
                        if (r.pubChn == "huawei") {
                            if (r.isCheckPass == "0") {
                                findViewById<RelativeLayout>(R.id.input_layout).visibility = View.GONE
                            } else {
                                findViewById<RelativeLayout>(R.id.input_layout).visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.input_layout).visibility = View.VISIBLE
                }
            }
        }))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        SpanUtils.setUserAgreementLinks(findViewById(R.id.tvYinsi), "我已阅读并同意", com.code.Aggpay.R.color.c_C8A063)
        smsCountdownView.bindButton(findViewById(R.id.btn_sms))
        findViewById<EditText>(R.id.user_name).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.clearAccount).setOnClickListener(clickListener)
        // Restores the agreement box. doRegisterRequest stores true after a successful
        // registration, so later visits start checked.
        findViewById<CheckBox>(R.id.check_xuan).isChecked = App.getCache().getBoolean("check_xuan", false)
        findViewById<Button>(R.id.btn_reg).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btn_sms).setOnClickListener(clickListener)
        val clickView = findViewById<ImageView>(R.id.ivScan)
        // The scan icon gets its own listener that ignores repeat clicks within 800 ms.
        clickView.setOnClickListener(DebouncedClickListener(clickView, 800L, this))
        findViewById<TextView>(R.id.login_).setOnClickListener(clickListener)
        // Each watcher is given its own field so afterTextChanged knows which flag to update.
        findViewById<EditText>(R.id.user_name).addTextChangedListener(createTextWatcher(findViewById(R.id.user_name)))
        findViewById<EditText>(R.id.user_msgcode).addTextChangedListener(createTextWatcher(findViewById(R.id.user_msgcode)))
        findViewById<SelfEditText>(R.id.user_password).addTextChangedListener(createTextWatcher(findViewById(R.id.user_password)))
        findViewById<SelfEditText>(R.id.user_password2).addTextChangedListener(createTextWatcher(findViewById(R.id.user_password2)))
        bindPasswordTouch(findViewById(R.id.user_password))
        bindPasswordTouch(findViewById(R.id.user_password2))
    }

    private fun createTextWatcher(view: View): TextWatcher = PhoneTextWatcher(view, this)

    private inner class PhoneTextWatcher(private val view: View, private val activity: RegisteActivity) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            when (view) {
                // The field is matched by comparing it with the view that findViewById returns.
                // Example: typing into user_msgcode sets msgCodeFilled true, but btn_reg is
                // enabled only if the other three flags are already true. Only emptiness is
                // tracked here; length and match checks wait for the register click.
                activity.findViewById<EditText>(R.id.user_name) -> activity.setPhoneFilled(s.isNotEmpty())
                activity.findViewById<EditText>(R.id.user_msgcode) -> activity.setMsgCodeFilled(s.isNotEmpty())
                activity.findViewById<SelfEditText>(R.id.user_password) -> activity.setPasswordFilled(s.isNotEmpty())
                activity.findViewById<SelfEditText>(R.id.user_password2) -> activity.setPassword2Filled(s.isNotEmpty())
            }
            activity.findViewById<Button>(R.id.btn_reg).isEnabled = activity.isPhoneFilled() && activity.isMsgCodeFilled()
                    && activity.isPasswordFilled() && activity.isPassword2Filled()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindPasswordTouch(editText: SelfEditText) {
        // Selection and long-press are turned off so the field cannot be edited through a
        // selection menu.
        editText.setTextIsSelectable(false)
        editText.isLongClickable = false
        // Returning true consumes every touch event, so the default touch handling that places the
        // cursor never runs. The keyboard opens on ACTION_UP, once per tap.
        editText.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) showNumberKeyboard(editText)
            true
        }
    }

    private fun showNumberKeyboard(editText: SelfEditText) {
        // Hides any system soft keyboard for this field's window before focusing the field for the
        // custom keyboard.
        closeInput(editText)
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // Each tap builds a new PasswordKeyboard tied to this field and replaces the reference
        // held in passwordKeyboard.
        passwordKeyboard = PasswordKeyboard(this, null, editText).also { it.show() }
    }

    fun closeInput(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isPhoneFilled(): Boolean = phoneFilled
    fun setPhoneFilled(filled: Boolean) { phoneFilled = filled }
    fun isMsgCodeFilled(): Boolean = msgCodeFilled
    fun setMsgCodeFilled(filled: Boolean) { msgCodeFilled = filled }
    fun isPasswordFilled(): Boolean = passwordFilled
    fun setPasswordFilled(filled: Boolean) { passwordFilled = filled }
    fun isPassword2Filled(): Boolean = password2Filled
    fun setPassword2Filled(filled: Boolean) { password2Filled = filled }

    /**
     * Checks only that the text is non-empty and exactly 11 characters long; the characters
     * themselves are not inspected. On failure it shows a toast and returns false.
     */
    private fun isPhoneValid(): Boolean {
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.user_name).text.toString())
            || findViewById<EditText>(R.id.user_name).text.toString().length != 11) {
            showToast("请输入正确的手机号！")
            return false
        }
        return true
    }

    /**
     * A nested rather than inner class, so it reaches the activity only through host. Kotlin still
     * lets it call the outer class's private members.
     */
    private class ButtonClickListener(private val host: RegisteActivity) : OnViewClickListener() {
        override fun onViewClick(v: View) {
            when (v.id) {
                com.code.Aggpay.R.id.clearAccount -> {
                    host.findViewById<EditText>(R.id.user_name).setText("")
                    host.findViewById<SelfEditText>(R.id.user_password).setText("")
                    host.findViewById<SelfEditText>(R.id.user_password).clearPasses()
                    host.findViewById<SelfEditText>(R.id.user_password2).setText("")
                    host.findViewById<SelfEditText>(R.id.user_password2).clearPasses()
                }
                com.code.Aggpay.R.id.btn_sms -> {
                    // The return leaves only onViewClick, so no request is sent for an invalid
                    // phone number.
                    if (!host.isPhoneValid()) return
                    val bmap = HashMap<String, String>().apply {
                        put("mobile", host.findViewById<EditText>(R.id.user_name).text.toString())
                        put("smsBusinessType", "1")
                        put("smsSendSource", "1")
                    }
                    host.sendRequest(NetWorks.sendsms(bmap, SmsSendObserver(host)))
                }
                // The checks run in a fixed order: phone, both passwords present, passwords equal,
                // 6-character code, invite code, then the agreement box. The first one that fails
                // shows its toast and stops, so each tap shows at most one message.
                com.code.Aggpay.R.id.btn_reg -> {
                    if (!host.isPhoneValid()) return
                    if (StringUtils.isEmpty(host.findViewById<EditText>(R.id.user_name).text.toString())) {
                        host.showToast("请输入手机号"); return
                    }
                    if (StringUtils.isEmpty(host.findViewById<SelfEditText>(R.id.user_password).text.toString())) {
                        host.showToast("请输入密码"); return
                    }
                    if (StringUtils.isEmpty(host.findViewById<SelfEditText>(R.id.user_password2).text.toString())) {
                        host.showToast("请再次输入密码"); return
                    }
                    // The passwords are compared by their visible text, while doRegisterRequest
                    // sends the passes value.
                    if (host.findViewById<SelfEditText>(R.id.user_password).text.toString()
                        != host.findViewById<SelfEditText>(R.id.user_password2).text.toString()) {
                        host.showToast("输入的密码不一致，请重新输入"); return
                    }
                    if (StringUtils.isEmpty(host.findViewById<EditText>(R.id.user_msgcode).text.toString())
                        || host.findViewById<EditText>(R.id.user_msgcode).text.toString().length != 6) {
                        host.showToast("请输入正确的验证码"); return
                    }
                    // The invite code is required only while its section is visible, which matches
                    // the branch in doRegisterRequest that chooses between typed and fixed values.
                    if (host.findViewById<RelativeLayout>(R.id.input_layout).visibility == View.VISIBLE) {
                        if (StringUtils.isEmpty(host.findViewById<TextView>(R.id.invitecode).text.toString())) {
                            host.showToastRes(com.code.Aggpay.R.string.in_invite_code); return
                        }
                    }
                    if (!host.findViewById<CheckBox>(R.id.check_xuan).isChecked) {
                        host.showToast("请阅读协议并勾选"); return
                    }
                    host.doRegisterRequest()
                }
                // Closes this screen without registering.
                com.code.Aggpay.R.id.login_ -> host.finish()
            }
        }

        /**
         * The countdown starts only on success, so a failed send leaves btn_sms ready to tap
         * again; failure handling stays with CommDataObserver.
         */
        private class SmsSendObserver(private val activity: RegisteActivity) : CommDataObserver<CommonData>(activity) {
            override fun onSuccess(t: CommonData) {
                activity.smsCountdownView.start()
                activity.showToast("验证码已发送，请注意查收！")
            }
        }
    }

    private class DebouncedClickListener(
        private val view: View,
        private val delay: Long,
        private val activity: RegisteActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // The time is kept on the view's tag and is updated only for accepted clicks. Example
            // with delay 800: a click at 1000 is accepted, a click at 1500 is ignored (500 is not
            // over 800), and a click at 1900 is accepted (900). Checkable views skip the time
            // check.
            if (currentTime - getLongTag(view) > delay || view is Checkable) {
                setLongTag(view, currentTime)
                activity.requestScanPermission()
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun requestScanPermission() {
        // If any camera or storage permission is denied, a dialog is shown whose callback requests
        // the permissions with code 201; the answer arrives in onRequestPermissionsResult.
        // Otherwise the scanner opens with request code 0x6d, which onActivityResult matches.
        if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraStoragePermissions)) {
            DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机、相册用于扫码", "拒绝", "同意",
                {
                    val permissions = permissionHelper.cameraStoragePermissions
                    requestPermissions(permissions, 201)
                })
        } else {
            val intent = Intent(this, ScanActivity::class.java)
            startActivityForResult(intent, 0x6d)
        }
    }

    private fun doRegisterRequest() {
        // Account and SMS code are trimmed. When the invite section is visible, policyId comes
        // from invitecode's tag, which only handleScanResult sets; a code typed by hand leaves the
        // tag null, so policyId is sent as an empty string. When the section is hidden, fixed
        // recommendCode and policyId values are sent.
        val jsonMap = HashMap<String, String>().apply {
            put("account", findViewById<EditText>(R.id.user_name).text.toString().trim())
            put("password", findViewById<SelfEditText>(R.id.user_password).passes)
            put("smsCode", findViewById<EditText>(R.id.user_msgcode).text.toString().trim())
            if (findViewById<RelativeLayout>(R.id.input_layout).visibility == View.VISIBLE) {
                put("recommendCode", findViewById<TextView>(R.id.invitecode).text.toString().trim())
                put("policyId", (findViewById<TextView>(R.id.invitecode).tag ?: "").toString().trim())
            } else {
                put("recommendCode", "3000000001")
                put("policyId", "3")
            }
            put("sourceType", "1")
        }
        sendRequest(NetWorks.register(jsonMap, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(t: CommonData) {
                showToast("注册成功")
                // Marks the agreement as accepted and stores the phone number in
                // apiBaseUrlOverride, the value onResume reads for its prefill, before closing the
                // screen.
                App.getCache().putBoolean("check_xuan", true)
                EnvConfig.apiBaseUrlOverride = findViewById<EditText>(R.id.user_name).text.toString()
                finish()
            }
        }))
    }

    fun handleScanResult(barcode: String) {
        getSystemService(CLIPBOARD_SERVICE)
        // Only strings that start with "http" are parsed as a URI. Example: a query of number=A1
        // and id=7 sets the invite code text to A1 and its tag to 7. A missing parameter gives
        // null, which leaves the text empty or the tag null.
        if (barcode.startsWith("http")) {
            val uri = Uri.parse(barcode)
            val number = uri.getQueryParameter("number")
            val id = uri.getQueryParameter("id")
            findViewById<TextView>(R.id.invitecode).text = number
            findViewById<TextView>(R.id.invitecode).tag = id
        } else {
            showToast("二维码解析失败")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK. The scanner returns its text in the "barCode" extra, and
        // nothing happens when the result has no extras.
        if (resultCode == -1 && requestCode == 0x6d) {
            var barcode: String? = null
            if (data != null && data.extras != null) {
                barcode = data.extras?.getString("barCode")
                handleScanResult(barcode!!)
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // When PermissionHelper returns 2, requestScanPermission runs again: it shows the dialog
        // again if a permission is still denied, or opens the scanner if all are granted.
        val result = permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)
        if (result == 2) {
            requestScanPermission()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
