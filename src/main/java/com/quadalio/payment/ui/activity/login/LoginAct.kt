/*
 * Runs the login screen with two modes held in loginType2: account (1) and agent (0). Each mode
 * keeps its own tabs, history list, saved credentials and login endpoint. onCreate may fetch a
 * client key; initViews then wires the click listeners, text watchers and custom password
 * keyboard, starts the version check and restores the last mode. A successful login caches the
 * token and records the account in history. Account logins then go through the merchant-auth
 * status unless the version check failed, while agent logins go straight to MainActivity. findView
 * caches view lookups for this class and for the listener classes.
 */
package com.quadalio.payment.ui.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import channel.helper.reader.util.ChannelReader
import io.reactivex.observers.DisposableObserver
import com.code.Aggpay.R as PaymentR
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.FindNewestVersion
import com.quadalio.payment.common.bean.GetClientPrivateKeyBean
import com.quadalio.payment.common.bean.LoginUserInfo
import com.quadalio.payment.common.bean.MerchanAuth
import com.quadalio.payment.common.bean.UserBaseInfo
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.AppMarketLauncher
import com.quadalio.payment.util.AppUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.threelib.retrofit.rsa.GsonUtil
import com.quadalio.payment.threelib.retrofit.sm2.SMEncrypt
import com.quadalio.payment.ui.activity.MainActivity
import com.quadalio.payment.ui.activity.auth.SelectMerTypeAct
import com.quadalio.payment.ui.activity.auth.c1.C1AuthDebitCardActivity
import com.quadalio.payment.ui.activity.auth.c1.C1AuthResultAct
import com.quadalio.payment.ui.activity.auth.c1.C1MerchantBaseInfoAct
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseAuthDebitCardAct
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseOpenAccAct
import com.quadalio.payment.ui.view.DefineKeyboard.PasswordKeyboard
import com.quadalio.payment.ui.view.DefineKeyboard.SelfEditText
import com.quadalio.payment.download.DownloadTask
import com.code.Aggpay.R
import com.google.gson.Gson

class LoginAct : BaseActivity() {
    /**
     * Window root that is handed to PasswordKeyboard as its host.
     */
    private var decorView: ViewGroup? = null
    /**
     * Created lazily on the first tap of the password field and reused afterwards.
     */
    private var keyboard: PasswordKeyboard? = null
    /**
     * Time of the last back release that showed the exit toast. Because it starts at 0, the first
     * press always warns.
     */
    private var lastBackPressTime = 0L
    /**
     * Current mode: 1 for account login, 0 for agent. The listeners set it before calling
     * refreshLoginForm, and it selects the endpoint, cache keys and history list.
     */
    var loginType2 = 1
    /**
     * Set by the two text watchers. The login button is enabled only while both are true.
     */
    var pwdNotEmpty = false
    var accountNotEmpty = false
    /**
     * Starts true and is cleared only by checkNewestVersion's response. When false, account logins
     * skip queryMerchantAuth and open MainActivity directly.
     */
    var versionCheckPassed = true

    // 历史记录存储
    internal var accountHistory = mutableListOf<LoginUserInfo>()
    /**
     * Both lists are replaced from the cache by loadLoginRecords on each resume and then hold at
     * most three entries, though addLoginRecord can grow them until the next reload.
     */
    internal var agentHistory = mutableListOf<LoginUserInfo>()
    /**
     * The history dropdown, or null. showRecordPopup uses it to toggle the popup.
     */
    private var recordPopup: PopupWindow? = null

    // 预存的登录状态数据
    private var savedAccount = ""
    /**
     * Filled by restoreLoginState from the last saved login of each mode, and written back into
     * the fields by refreshLoginForm when the mode changes.
     */
    private var savedAccountPwd = ""
    private var savedAgentAccount = ""
    private var savedAgentPwd = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        decorView = window.decorView as ViewGroup

        // 获取私钥参数
        if (intent.getBooleanExtra("needClientPrivateKey", false)) {
            // Only runs when the starting intent asks for it. The result is stored asynchronously
            // and does not hold up initViews.
            fetchClientPrivateKey()
        }
        initViews()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        getIntent().putExtras(intent)
        // WeChat's unionid (WXEntryActivity): bound to the typed phone, then logged in (101)
        intent.getStringExtra("unionid")?.let {
            startActivityForResult(Intent(this, BindWXLoginAct::class.java).putExtra("unionid", it)
                .putExtra("mobile", findView<EditText>(PaymentR.id.userAccount).text.toString()), 101)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads history on every resume, so the lists match what addLoginRecord and
        // removeLoginRecord last persisted.
        loadLoginRecords()

        // Consumes EnvConfig.apiBaseUrlOverride once: it goes into the account field and is then
        // emptied so later resumes keep the field as is. The password is wiped at the same time.
        if (!StringUtils.isEmpty(EnvConfig.apiBaseUrlOverride)) {
            findView<EditText>(PaymentR.id.userAccount).setText(EnvConfig.apiBaseUrlOverride)
            EnvConfig.apiBaseUrlOverride = ""
            findView<SelfEditText>(PaymentR.id.userPwd).apply {
                setText("")
                clearPasses()
            }
        }
    }

    /**
     * Reads both history lists from the user_accounts and user_agents cache entries, which
     * addLoginRecord and removeLoginRecord write.
     */
    fun loadLoginRecords() {
        val accountRecords = App.getCache().getString("user_accounts", "")
        val agentRecords = App.getCache().getString("user_agents", "")

        // The lists are cleared first, so an empty cache entry leaves that mode with no history
        // rather than stale records.
        accountHistory.clear()
        agentHistory.clear()

        if (!StringUtils.isEmpty(accountRecords)) {
            accountHistory = GsonUtil.gsonToObjectList(
                accountRecords,
                LoginUserInfo::class.java
            )
        }

        if (!StringUtils.isEmpty(agentRecords)) {
            agentHistory = GsonUtil.gsonToObjectList(
                agentRecords,
                LoginUserInfo::class.java
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // Fires the asynchronous version check first. Its answer can set versionCheckPassed either
        // before or after the user logs in.
        checkNewestVersion()

        // Every listener gets its own view and an 800 ms window, and reaches back into this
        // activity for state and actions.
        findView<TextView>(PaymentR.id.accountType).setOnClickListener(
            AccountTypeClickListener(findView(PaymentR.id.accountType), 800L, this)
        )

        findView<TextView>(PaymentR.id.agentType).setOnClickListener(
            AgentTypeClickListener(findView(PaymentR.id.agentType), 800L, this)
        )

        findView<ImageView>(PaymentR.id.clearAccount).setOnClickListener(
            ClearAccountClickListener(findView(PaymentR.id.clearAccount), 800L, this)
        )

        findView<Button>(PaymentR.id.btnLogin).setOnClickListener(
            LoginButtonClickListener(findView(PaymentR.id.btnLogin), 800L, this)
        )

        findView<TextView>(PaymentR.id.lock_tologin).setOnClickListener(
            GestureLockClickListener(findView(PaymentR.id.lock_tologin), 800L, this)
        )

        findView<TextView>(PaymentR.id.loginLoss).setOnClickListener(
            LossPassClickListener(findView(PaymentR.id.loginLoss), 800L, this)
        )

        findView<TextView>(PaymentR.id.registe).setOnClickListener(
            RegisterClickListener(findView(PaymentR.id.registe), 800L, this)
        )

        findView<TextView>(PaymentR.id.wechat_tologin).setOnClickListener(
            WechatLoginClickListener(findView(PaymentR.id.wechat_tologin), 800L, this)
        )

        // The watchers are attached before restoreLoginState, so the text it fills in also updates
        // the enable flags and the login button.
        findView<EditText>(PaymentR.id.userAccount).addTextChangedListener(createAccountWatcher())
        findView<SelfEditText>(PaymentR.id.userPwd).addTextChangedListener(createPasswordWatcher())

        // check_xuan is written true after each successful login, so the agreement box stays
        // ticked on later visits.
        findView<CheckBox>(PaymentR.id.checkXuan).isChecked = App.getCache().getBoolean("check_xuan", false)
        SpanUtils.setUserAgreementLinks(
            findView(PaymentR.id.tvYinsi),
            getString(R.string.read_and_agree),
            R.color.c_C8A063
        )

        restoreLoginState()

        // 密码框使用自定义键盘，屏蔽系统输入法
        findView<SelfEditText>(PaymentR.id.userPwd).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Acts only on ACTION_UP. It hides the soft input, focuses the field by hand and
                // shows the password keyboard, creating the keyboard only once.
                closeInput(findView(PaymentR.id.userPwd))
                v.isFocusable = true
                v.isFocusableInTouchMode = true
                v.requestFocus()
                if (keyboard == null) {
                    keyboard = PasswordKeyboard(
                        this,
                        decorView,
                        findView<SelfEditText>(PaymentR.id.userPwd)
                    )
                }
                keyboard?.apply {
                    if (!isShowing()) show()
                }
            }
            // Consuming every touch event keeps the EditText's own touch handling from running, so
            // focus and keyboard come only from the code above.
            true
        }

        // Selection and long press are turned off so the password text gets no selection or copy
        // menu.
        findView<SelfEditText>(PaymentR.id.userPwd).setTextIsSelectable(false)
        findView<SelfEditText>(PaymentR.id.userPwd).isLongClickable = false
    }

    private fun createAccountWatcher(): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Each watcher updates its own flag and recomputes the button from both flags, so
            // either field becoming empty disables login.
            accountNotEmpty = s.isNotEmpty()
            findView<Button>(PaymentR.id.btnLogin).isEnabled = pwdNotEmpty && accountNotEmpty
        }
    }

    private fun createPasswordWatcher(): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // When existing text is replaced by more than one character, as with setText over a
            // filled field, the stored password characters are reset first.
            if (count > 0 && after > 1) findView<SelfEditText>(PaymentR.id.userPwd).clearPasses()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Multi-character insertions such as setText bypass per-key input, so each character
            // is copied in by index. For example, setText("ab12") calls setPasswordChar for
            // indices 0 to 3 and puts the cursor at 4.
            if (count > 1) {
                s.toList().forEachIndexed { index, c ->
                    findView<SelfEditText>(PaymentR.id.userPwd).setPasswordChar(index, c.toString())
                }
                findView<SelfEditText>(PaymentR.id.userPwd).setSelection(s.length)
            }
        }

        override fun afterTextChanged(s: Editable) {
            pwdNotEmpty = s.isNotEmpty()
            findView<Button>(PaymentR.id.btnLogin).isEnabled = pwdNotEmpty && accountNotEmpty
        }
    }

    internal fun performLogin(account: String, loginType: String) {
        // The agreement box gates every login, including the WeChat binding path from
        // onActivityResult.
        if (!findView<CheckBox>(PaymentR.id.checkXuan).isChecked) {
            showToastRes(R.string.str_read_and_check)
            return
        }

        showLoadingDialog("正在登录...")
        val map = HashMap<String, String>().apply {
            put("account", account)
            // The password is sent from the field's passes, not from its displayed text.
            put("password", findView<SelfEditText>(PaymentR.id.userPwd).passes)
            put("type", loginType)
        }

        // loginType2, not the loginType argument, picks the endpoint. The argument only fills the
        // request's type field.
        if (loginType2 == 1) {
            sendRequest(NetWorks.LoginPost(map, object : CommDataObserver<UserBaseInfo>(this) {
                override fun onSuccess(data: UserBaseInfo) {
                    super.onSuccess(data)
                    // Token, user type, agreement flag and mode are cached before navigating, so
                    // later screens and the next restore can read them.
                    EnvConfig.userInfo = data
                    App.getCache().apply {
                        putString("client_token", data.token)
                        putString("client_usertype", data.loginUser.orgType)
                        putBoolean("check_xuan", true)
                        putInt("login_type", loginType2)
                    }
                    // The password is saved only when remember-password is ticked. Otherwise an
                    // empty password is stored with the flag false.
                    val userInfo = LoginUserInfo(
                        findView<EditText>(PaymentR.id.userAccount).text.toString(),
                        if (findView<CheckBox>(PaymentR.id.rememberPwd).isChecked) findView<SelfEditText>(PaymentR.id.userPwd).passes else "",
                        findView<CheckBox>(PaymentR.id.rememberPwd).isChecked,
                        loginType2,
                    )
                    App.getCache().putObject("lastlogin_account", userInfo)
                    addLoginRecord(findView<EditText>(PaymentR.id.userAccount).text.toString(), userInfo)
                    if (versionCheckPassed) {
                        // queryMerchantAuth picks the next screen from the merchant's auth status.
                        queryMerchantAuth()
                    } else {
                        openMainActivity()
                    }
                }
            }))
        } else {
            sendRequest(NetWorks.loginAgency(map, object : CommDataObserver<UserBaseInfo>(this) {
                override fun onSuccess(data: UserBaseInfo) {
                    super.onSuccess(data)
                    EnvConfig.userInfo = data
                    App.getCache().apply {
                        putString("client_token", data.token)
                        putString("client_usertype", data.loginUser.orgType)
                        putBoolean("check_xuan", true)
                        putInt("login_type", loginType2)
                    }
                    val userInfo = LoginUserInfo(
                        findView<EditText>(PaymentR.id.userAccount).text.toString(),
                        if (findView<CheckBox>(PaymentR.id.rememberPwd).isChecked) findView<SelfEditText>(PaymentR.id.userPwd).passes else "",
                        findView<CheckBox>(PaymentR.id.rememberPwd).isChecked,
                        loginType2,
                    )
                    // Agent logins keep their own last-login key and always go straight to
                    // MainActivity.
                    App.getCache().putObject("lastlogin_agent", userInfo)
                    addLoginRecord(findView<EditText>(PaymentR.id.userAccount).text.toString(), userInfo)
                    openMainActivity()
                }
            }))
        }
    }

    private fun fetchClientPrivateKey() {
        val map = HashMap<String, String>().apply {
            val deviceId = StringUtils.getDeviceNo()
            put("deviceNo", deviceId)
            // EnvConfig.getApiBaseUrl() is the second argument of every SMEncrypt call here, both
            // for the request fields and for decrypting the reply.
            put("masterKey", SMEncrypt.SM2Enc(EnvConfig.getApiBaseUrl()))
            put("sign", SMEncrypt.SM4Enc(deviceId, EnvConfig.getApiBaseUrl()))
        }

        // This is a plain DisposableObserver, so the reply's success flag and errors are handled
        // here rather than by CommDataObserver.
        sendRequest(NetWorks.GetClientPrivateKey(map, object : DisposableObserver<GetClientPrivateKeyBean>() {
            override fun onNext(bean: GetClientPrivateKeyBean) {
                try {
                    if (bean.isSuccess) {
                        // The decrypted key goes into EnvConfig.cachedToken and is persisted under
                        // client_value. If decryption throws, neither is changed.
                        EnvConfig.cachedToken = SMEncrypt.SM4Dec(bean.data.key, EnvConfig.getApiBaseUrl())
                        App.getCache().putString("client_value", EnvConfig.cachedToken)
                    } else {
                        showToast(bean.message)
                    }
                } catch (e: Exception) {
                    showToast(e.message)
                    e.printStackTrace()
                }
            }

            override fun onError(e: Throwable) {
                showToast(getString(R.string.privatekey_failed))
            }

            override fun onComplete() {}
        }))
    }

    private fun queryMerchantAuth() {
        sendRequest(NetWorks.queryStatus(null, object : CommDataObserver<MerchanAuth>(this) {
            override fun onSuccess(data: MerchanAuth) {
                // A null authStatus, or a code other than 0 to 4, leaves the login screen open
                // with no navigation.
                data.authStatus?.let { status ->
                    when (status) {
                        "0" -> openActivity(SelectMerTypeAct::class.java)
                        "1" -> openActivity(C1AuthResultAct::class.java)
                        "2" -> openActivity(C1AuthResultAct::class.java)
                        "3" -> {
                            // Status 3 splits on grade: grade C goes to the C1 screens and any
                            // other grade to the enterprise ones. In both cases an empty
                            // bankCardId leads to the debit-card step.
                            if (data.grade == "C") {
                                if (StringUtils.isEmpty(data.bankCardId)) {
                                    openActivity(C1AuthDebitCardActivity::class.java)
                                } else {
                                    openActivity(C1MerchantBaseInfoAct::class.java)
                                }
                                // Status 3 finishes the login screen here and in the enterprise
                                // branch, and status 4 does so through openMainActivity. Statuses
                                // 0, 1 and 2 leave it in the back stack.
                                finish()
                            } else {
                                if (StringUtils.isEmpty(data.bankCardId)) {
                                    openActivity(EnterPriseAuthDebitCardAct::class.java)
                                } else {
                                    startActivity(
                                        Intent(
                                            this@LoginAct,
                                            EnterPriseOpenAccAct::class.java
                                        ).putExtra("merchantName", data.merchantName)
                                    )
                                }
                                finish()
                            }
                        }
                        "4" -> openMainActivity()
                    }
                }
            }
        }))
    }

    /**
     * Moves the account to the front of its mode's list, dropping older entries with the same
     * name, and persists only the first three. For example, [a,b,c] followed by a login as d
     * stores [d,a,b].
     */
    private fun addLoginRecord(account: String, userInfo: LoginUserInfo) {
        when (loginType2) {
            1 -> {
                accountHistory.removeAll { it.userAccount == account }
                accountHistory.add(0, userInfo)
                App.getCache().putString("user_accounts", Gson().toJson(accountHistory.take(3)))
            }
            0 -> {
                agentHistory.removeAll { it.userAccount == account }
                agentHistory.add(0, userInfo)
                App.getCache().putString("user_agents", Gson().toJson(agentHistory.take(3)))
            }
        }
    }

    /**
     * Deletes every entry with that name, refreshes the popup's adapter, closes the popup when the
     * list becomes empty and persists the whole remaining list.
     */
    private fun removeLoginRecord(account: String, adapter: BaseRecyclerViewAdapter<LoginUserInfo, *>) {
        when (loginType2) {
            1 -> {
                accountHistory.removeAll { it.userAccount == account }
                adapter.setItems(accountHistory)
                if (accountHistory.isEmpty()) recordPopup?.dismiss()
                App.getCache().putString("user_accounts", Gson().toJson(accountHistory))
            }
            0 -> {
                agentHistory.removeAll { it.userAccount == account }
                adapter.setItems(agentHistory)
                if (agentHistory.isEmpty()) recordPopup?.dismiss()
                App.getCache().putString("user_agents", Gson().toJson(agentHistory))
            }
        }
    }

    private fun restoreLoginState() {
        try {
            // A loginType of -1 leaves loginType2 at its default of 1. The when below then matches
            // no branch, so the form is not refreshed.
            loginType.let {
                if (it != -1) loginType2 = it

                LogUtils.debug("登录状态：$loginType2")

                // The saved credentials of both modes are loaded up front, so switching tabs later
                // can refill the fields without another lookup.
                val agentInfo = getLastLoginInfoByType(0).apply {
                    savedAgentAccount = userAccount
                    savedAgentPwd = userPwd
                }

                val accountInfo = getLastLoginInfoByType(1).apply {
                    savedAccount = userAccount
                    savedAccountPwd = userPwd
                }

                when (it) {
                    // refreshLoginForm runs before the remember box is set, because it clears and
                    // refills the password field.
                    0 -> refreshLoginForm(findView<TextView>(PaymentR.id.agentType).id).also {
                        findView<CheckBox>(PaymentR.id.rememberPwd).isChecked =
                            agentInfo.rememberPwd_state
                    }
                    1 -> refreshLoginForm(findView<TextView>(PaymentR.id.accountType).id).also {
                        findView<CheckBox>(PaymentR.id.rememberPwd).isChecked =
                            accountInfo.rememberPwd_state
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure here is only logged, and the form keeps whatever was filled in before
            // the failure.
            e.printStackTrace()
        }
    }

    internal fun refreshLoginForm(viewId: Int) {
        // Visibility follows the tapped view's id, while the credentials come from loginType2, so
        // callers must set loginType2 first.
        val isAgentMode = viewId == R.id.agentType
        findView<SelfEditText>(PaymentR.id.userPwd).clearPasses()

        findView<View>(PaymentR.id.v_agent).visibility = if (isAgentMode) View.VISIBLE else View.GONE
        findView<View>(PaymentR.id.v_account).visibility = if (isAgentMode) View.GONE else View.VISIBLE
        findView<View>(PaymentR.id.rl_noaccount).visibility =
            if (isAgentMode) View.GONE else View.VISIBLE

        if (loginType2 == 0) {
            findView<EditText>(PaymentR.id.userAccount).setText(savedAgentAccount)
            findView<SelfEditText>(PaymentR.id.userPwd).apply {
                setText(savedAgentPwd)
                setSelection(savedAgentPwd.length)
            }
        } else {
            findView<EditText>(PaymentR.id.userAccount).setText(savedAccount)
            findView<SelfEditText>(PaymentR.id.userPwd).apply {
                setText(savedAccountPwd)
                setSelection(savedAccountPwd.length)
            }
        }
    }

    internal fun showRecordPopup(dataList: List<LoginUserInfo>) {
        // There is nothing to show for an empty history.
        if (dataList.isEmpty()) return
        // A call while the popup is showing only closes it, which makes the caller a toggle. A
        // popup that was closed by an outside touch is rebuilt.
        recordPopup?.apply {
            if (isShowing) {
                dismiss()
                recordPopup = null
                return
            }
        }

        val popupView = layoutInflater.inflate(R.layout.common_recyclerview, null)
        with(popupView.findViewById<RecyclerView>(R.id.recycler_view)) {
            RecyclerViewHelper.setVerticalLayout(this)

            val adapter = object :
                BaseRecyclerViewAdapter<LoginUserInfo, BaseRecyclerViewAdapter.ViewHolder>(this@LoginAct) {
                override fun bindItem(
                    holder: BaseRecyclerViewAdapter.ViewHolder,
                    item: LoginUserInfo,
                    position: Int
                ) {
                    // The delete button hands this adapter to removeLoginRecord so the visible
                    // list refreshes in place.
                    val itemAdapter = this
                    with(holder.rootView) {
                        findViewById<TextView>(PaymentR.id.item_login_text)
                            .setText(getItem(position).userAccount)
                        findViewById<ImageButton>(PaymentR.id.item_login_cancel).setOnClickListener {
                            removeLoginRecord(getItem(position).userAccount, itemAdapter)
                        }
                    }
                }

                override fun getLayoutId() = R.layout.item_text_login_account
            }

            adapter.setItems(dataList)
            setAdapter(adapter)
            // Picking a row copies its account and saved password into the fields and closes the
            // popup. The password setText goes through the watcher path that rebuilds the stored
            // characters.
            adapter.setOnItemClickListener({ _, position ->
                adapter.getItem(position).userAccount.also {
                    findView<EditText>(PaymentR.id.userAccount).apply {
                        setText(it)
                        setSelection(it.length)
                    }
                }

                findView<SelfEditText>(PaymentR.id.userPwd).apply {
                    clearPasses()
                    adapter.getItem(position).userPwd.also {
                        setText(it)
                        setSelection(it.length)
                    }
                }

                recordPopup?.apply {
                    if (isShowing) {
                        dismiss()
                        recordPopup = null
                    }
                }
            })

            recordPopup = PopupWindow(this@LoginAct).apply {
                // The dropdown matches the input row's width, opens directly below it and is
                // dismissed by outside touches.
                width = findView<RelativeLayout>(PaymentR.id.input_layout).width
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                setBackgroundDrawable(ColorDrawable(this@LoginAct.resources.getColor(R.color.white)))
                contentView = popupView
                isOutsideTouchable = true
                showAsDropDown(findView<RelativeLayout>(PaymentR.id.input_layout), 0, 0)
            }
        }
    }

    // region 工具方法
    fun closeInput(v: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Maps view ids to views that have already been found. The listener classes also go through
     * findView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(@IdRes id: Int): T {
        var view = viewCache[id]
        // Only views that are found get cached, so an id missing from the layout is looked up
        // again on every call. The result is cast unchecked to the caller's type.
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view as T
    }
    // endregion

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Both the down and up events of the back key are consumed, and only the up acts. A
        // release more than 2000 ms after the last warning warns again; otherwise the activity
        // finishes.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            when (event.action) {
                KeyEvent.ACTION_UP -> {
                    when {
                        // For example, a warning at 10000 followed by a release at 11500 exits,
                        // while a release at 12500 warns again.
                        System.currentTimeMillis() - lastBackPressTime > 2000L -> {
                            Toast.makeText(
                                this,
                                getString(R.string.click_again_out),
                                Toast.LENGTH_LONG
                            ).apply {
                                setGravity(Gravity.CENTER, 0, 0)
                                show()
                            }
                            lastBackPressTime = System.currentTimeMillis()
                        }

                        else -> finish()
                    }
                }

                else -> {}
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 101 is the binding screen opened from onNewIntent. Its bindunionid result is
        // logged in with type "4".
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            val account = data?.getStringExtra("bindunionid").toString()
            performLogin(account, "4")
        }
    }

    private fun checkNewestVersion() {
        // Reports the version name, device type and market source. An empty channel is reported as
        // public.
        val deviceType = "1"
        val trackName = ChannelReader.getChannel(this)

        val map = HashMap<String, String>().apply {
            put("versionCode", AppUtils.getAppVersionName(App.getInstance()))
            put("deviceType", deviceType)
            put(
                "marketSource",
                if (StringUtils.isEmpty(trackName)) {
                    "public"
                } else {
                    trackName.toString()
                }
            )
        }

        sendRequest(NetWorks.FindNewestVersion(map, object : CommDataObserver<FindNewestVersion>(this) {
            override fun onSuccess(data: FindNewestVersion) {
                // 验证版本有效性
                if (!StringUtils.isEmpty(trackName) && trackName == "huawei" && data.currentAppVersionRecord != null) {
                    for (it in data.currentAppVersionRecord.versionParamsDTOList) {
                        if (trackName == "huawei" && it.pubChn == "huawei" && it.isCheckPass == "0") {
                            versionCheckPassed = false
                        }
                    }
                }

                // 处理版本更新
                data.latestAppVersionRecord?.let { record ->
                    for (it in record.versionParamsDTOList) {
                        /**
                         * When the channel is empty or public, a public entry with isCheckPass "1"
                         * and a non-empty downloadUrl offers an in-app download.
                         */
                        if (trackName.isNullOrEmpty() || trackName == "public") {
                            if (it.pubChn == "public" && it.isCheckPass == "1") {
                                record.downloadUrl?.let { url ->
                                    if (url.isNotEmpty()) {
                                        DownloadTask(record.downloadUrl).apply {
                                            // The APK is saved under apk/ in the app's external
                                            // files dir and named by version code, for example
                                            // apk/25.apk for versionCode 25.
                                            savePath = getExternalFilesDir("")?.absolutePath +
                                                    "/apk/" + record.versionCode + ".apk"
                                            version_desc = record.versionDesc
                                            version = record.versionCode
                                        }.also { task ->
                                            DialogHelper.showPayDialog(
                                                this@LoginAct,
                                                task,
                                                record.isForcedUpgrade == "1",
                                                !AppUtils.isAppInForeground(this@LoginAct)
                                            )
                                        }
                                    }
                                }
                            }
                        } else {
                            // For other channels, the matching entry sends the user to the app
                            // market. It uses a single-button dialog when isForcedUpgrade is "1"
                            // and a two-button dialog otherwise.
                            if (it.pubChn == trackName && it.isCheckPass == "1") {
                                when (record.isForcedUpgrade) {
                                    "1" -> DialogHelper.showMessageWithFlag(
                                        this@LoginAct,
                                        "版本更新",
                                        "修改内容:\n${record.versionDesc}",
                                        "去更新",
                                        false
                                    ) {
                                        AppMarketLauncher().openAppMarket(this@LoginAct)
                                    }

                                    else -> DialogHelper.showDoubleButtonDialog(
                                        this@LoginAct,
                                        "版本更新",
                                        "修改内容:\n${record.versionDesc}",
                                        "取消",
                                        "去更新"
                                    ) {
                                        AppMarketLauncher().openAppMarket(this@LoginAct)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }))
    }

    private fun openMainActivity() {
        // Finishing after opening MainActivity keeps back presses from returning to the login
        // screen.
        openActivity(MainActivity::class.java)
        finish()
    }
}
