/*
 * Home dashboard of the payment app. It shows the logged-in account, today's and this month's
 * transaction totals, the account balance, up to three of today's transaction records and a grid
 * of four shortcut tabs. Whenever the fragment resumes, becomes visible again or is pulled to
 * refresh, refreshData sends the withdraw-visibility, totals, records and balance requests again.
 * Each request is registered through addSubscription and writes its result straight into the views
 * in its success callback. initViews wires the adapter, the debounced click listeners and the tab
 * grid, may update the push alias, and may prompt the user to turn notifications on. On the huawei
 * channel, each tab tap first queries the merchant's authentication status and navigates only from
 * that callback.
 */
package com.quadalio.payment.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.core.app.NotificationManagerCompat

import channel.helper.reader.util.ChannelReader

import cn.jpush.android.api.JPushInterface

import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseFragment
import com.quadalio.payment.common.bean.AccountAmount
import com.quadalio.payment.common.bean.FindNewestVersion
import com.quadalio.payment.common.bean.MerchanAuth
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.common.bean.TransAmount
import com.quadalio.payment.common.bean.TransInfoListBean
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.AppUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.auth.SelectMerTypeAct
import com.quadalio.payment.ui.activity.auth.c1.C1AuthDebitCardActivity
import com.quadalio.payment.ui.activity.auth.c1.C1AuthResultAct
import com.quadalio.payment.ui.activity.auth.c1.C1MerchantBaseInfoAct
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseAuthDebitCardAct
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseOpenAccAct
import com.quadalio.payment.ui.activity.codeplate.CodePlateMGTAct
import com.quadalio.payment.ui.activity.home.DebitCardManageAct
import com.quadalio.payment.ui.activity.home.PaymentSettingAct
import com.quadalio.payment.ui.activity.merchant.TransMerchantMGTAct
import com.quadalio.payment.ui.adapter.HomeChipAdapter
import com.quadalio.payment.ui.adapter.HomeMerchantransAdapter
import com.cchao.voicesplayer.library.VoiceSpeaker
import com.code.Aggpay.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_home_page.*

import java.util.HashMap

class HomePageFragment : BaseFragment(), OnRefreshListener{
    /**
     * The titles also serve as routing keys, because the tab click handler switches on
     * tabTitles[position]. Renaming a title means changing the matching when branches as well. The
     * titles are kept in the same order as tabIcons, and both arrays are passed to
     * HomeChipAdapter.
     */
    private val tabTitles = arrayOf("商户报备","码牌管理", "收款卡管理", "收银管理")
    private val tabIcons = intArrayOf(
        R.mipmap.icon_home_merchant_report,
        R.mipmap.icon_home_codeplate,
        R.mipmap.icon_home_debitcard_manage,
        R.mipmap.icon_home_paysetting
    )
    private var adapter : HomeMerchantransAdapter ? = null
    /**
     * This is read once, when the fragment object is constructed, so this instance keeps showing
     * and caching the same account for its whole life.
     */
    private val userAccount = getLoginUserInfo().userAccount

    private var voicePlayer: VoiceSpeaker = VoiceSpeaker.getInstance(App.getInstance())
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_page
    }

    //hide或show切换当前fragment
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Switching fragments with hide and show does not call onResume, so this is the reload
        // path when the fragment becomes visible again; hiding it does nothing.
        if (!hidden){
            refreshData()
        }
    }
    override fun onResume() {
        super.onResume()
        refreshData()
    }
    override fun initViews() {
        App.getCache().put(" login_account",userAccount)
        tvName.setText(StringUtils.formatAccount(userAccount))
        loadMerchantAlias()
        adapter = HomeMerchantransAdapter(activity!!)
        RecyclerViewHelper.setVerticalLayout(maxHeightreCyclerview)
        maxHeightreCyclerview.setAdapter(adapter)
        RecyclerViewHelper.setVerticalLayout(maxHeightreCyclerview)
        RecyclerViewHelper.setMaterialHeader(smartRefresh)
        smartRefresh.setOnRefreshListener(this)
        // Each shortcut has its own debounced listener with an 800 ms window, so a quick double
        // tap opens only one screen.
        tvMorerecords.setOnClickListener(
            TransRecordClickListener(
                tvMorerecords, 800, this
            ))
        tvlimitRules.setOnClickListener(
            LimitDetailsClickListener(
                tvlimitRules, 800, this
            ))
        tvWithdraw.setOnClickListener(
            WithdrawClickListener(
                tvWithdraw, 800, this
            ))
        initTabGrid()
        // The notification-permission prompt is skipped entirely on the huawei channel.
        if (ChannelReader.getChannel(App.getInstance()) != "huawei") {
            val isEnableV2 =
                NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled()
            val isEnableV1 = JPushInterface.isNotificationEnabled(App.getInstance())
            // The dialog appears if either check says notifications are off: the system compat
            // check returns false or JPush returns 0. Its confirm action opens the notification
            // settings screen.
            if (!isEnableV2 || isEnableV1 == 0) {
                DialogHelper.showDoubleButtonDialog(
                    activity,
                    "温馨提示",
                    "系统中的万商云消息通知权限已关闭，可能影响通知和语音播报等功能，是否前往设置？",
                    "取消",
                    "去打开"
                ) {
                    CameraUtils.openNotificationSetting(activity)
                }
            }
        }



    }

    //初始化gridview
    fun initTabGrid() {
        tabGridview.setAdapter(
            HomeChipAdapter(
              activity,
              tabTitles,
              tabIcons
            )
        )
        // Navigation on the huawei channel happens only inside the async status callback, so the
        // tap does nothing further until the query succeeds.
        tabGridview.setOnItemClickListener { parent, view, position, id ->
            if (ChannelReader.getChannel(App.getInstance()) == "huawei") {
                addSubscription(
                    NetWorks.queryStatus(
                        null,
                        object : CommDataObserver<MerchanAuth>(activity) {
                            override fun onSuccess(data: MerchanAuth) {
                                // Only authStatus "4" opens the tapped screen. Any other value,
                                // including null, falls through to the real-name verification
                                // dialog.
                                if (data.authStatus == "4") {
                                    when (tabTitles[position]) {
                                        "商户报备" -> {
                                            navigateTo(TransMerchantMGTAct::class.java)
                                        }
                                        "收款卡管理" -> {
                                            navigateTo(DebitCardManageAct::class.java)
                                        }
                                        "收银管理" -> {
                                            navigateTo(PaymentSettingAct::class.java)
                                        }
                                        "码牌管理" -> {
                                            navigateTo(CodePlateMGTAct::class.java)
                                        }
                                    }
                                    // This return keeps the verification dialog from also opening
                                    // after a successful navigation.
                                    return
                                }
                                DialogHelper.showDoubleButtonDialog(
                                    activity,
                                    "提示",
                                    "您还未实名认证，请先完成实名认证后继续操作",
                                    "取消",
                                    "去认证"
                                ) {
                                    // The confirm action routes by status: "0" to
                                    // SelectMerTypeAct, "1" and "2" to C1AuthResultAct, and "3" by
                                    // grade and bank card. Any other value, or null, closes the
                                    // dialog without navigating.
                                    if (data.authStatus != null) {
                                        when (data.authStatus) {
                                            "0" -> {
                                                navigateTo(SelectMerTypeAct::class.java)
                                            }
                                            "1" -> {
                                                navigateTo(C1AuthResultAct::class.java)
                                            }
                                            "2" -> {
                                                navigateTo(C1AuthResultAct::class.java)
                                            }
                                            "3" -> {
                                                // For status "3", grade "C" follows the C1 flow and
                                                // any other grade follows the enterprise flow. In
                                                // both, an empty bankCardId opens the debit-card
                                                // step first. Example: grade "B" with a card id set
                                                // opens EnterPriseOpenAccAct, with merchantName
                                                // passed as an extra.
                                                if (data.grade == "C") {
                                                    if (StringUtils.isEmpty(data.bankCardId))
                                                        navigateTo(C1AuthDebitCardActivity::class.java)
                                                    else
                                                        navigateTo(C1MerchantBaseInfoAct::class.java)
                                                } else {
                                                    if (StringUtils.isEmpty(data.bankCardId)) {
                                                        navigateTo(EnterPriseAuthDebitCardAct::class.java)
                                                    } else {
                                                        startActivity(
                                                            Intent(
                                                                activity,
                                                                EnterPriseOpenAccAct::class.java
                                                            )
                                                                .putExtra(
                                                                    "merchantName",
                                                                    data.merchantName
                                                                )
                                                        )
                                                    }
                                                }
                                            }
                                            else -> {}
                                        }
                                    }
                                }
                            }

                        }))
            } else {
                // Other channels navigate straight by title, with no authentication check.
                when (tabTitles[position]) {
                    "收款卡管理" -> {
                        navigateTo(DebitCardManageAct::class.java)
                    }
                    "商户报备" -> {
                        navigateTo(TransMerchantMGTAct::class.java)
                    }
                    "收银管理" -> {
                        navigateTo(PaymentSettingAct::class.java)
                    }
                    "码牌管理" -> {
                        navigateTo(CodePlateMGTAct::class.java)
                    }
                }
            }
        }
    }
    /**
     * Requests page 1 with page size 3, with both search bounds set to today's date in yyyy-MM-dd
     * format, so at most three of today's records are asked for. The empty-string filters leave
     * every other criterion blank.
     */
    fun loadTransRecords() {
        var params = HashMap<String?, String>()
        params["pageNo"] = "1"
        params["pageSize"] = "3"
        params["orderNo"] = ""
        params["flowNo"] = ""
        params["transChn"] = ""
        params["transCode"] = ""
        params["transType"] = ""
        params["transStatus"] = ""
        params["appSettleStatus"] = ""
        var beginDate = DateUtils.formatNow("yyyy-MM-dd")
        params["searchBeginTime"] = beginDate
        var endDate = DateUtils.formatNow("yyyy-MM-dd")
        params["searchEndTime"] = endDate
        addSubscription(NetWorks.queryTransRecord(params, object :
            CommDataObserver<TransInfoListBean>(activity, false) {
            override fun onSuccess(data: TransInfoListBean) {
                // A non-empty page replaces the adapter items and shows the list. An empty page
                // hides the list and shows the placeholder, and the adapter keeps its previous
                // items.
                if (data.rows.size > 0) {
                    adapter?.setItems(data.rows)
                    ll_empty.visibility = View.GONE
                    maxHeightreCyclerview.visibility = View.VISIBLE

                } else {
                    ll_empty.visibility = View.VISIBLE
                    maxHeightreCyclerview.visibility = View.GONE
                }
            }
        }))
    }
    /**
     * The flag goes to SmartRefreshLayout.finishRefresh as its success argument. The call stops
     * the refresh animation and does not toggle whether refreshing is allowed.
     */
    fun setRefreshEnabled(enabled: Boolean){
        smartRefresh.finishRefresh(enabled)
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshData()
    }
    /**
     * This is the shared reload path for onResume, onHiddenChanged and onRefresh. The four
     * requests are sent without waiting for one another, and finishRefresh follows at once, so the
     * refresh header closes before any data arrives. Each view updates whenever its own response
     * lands, in no fixed order.
     */
    private fun refreshData() {
        updateWithdrawVisibility()
        loadTransTotal()
        loadTransRecords()
        loadAccountBalance();
        setRefreshEnabled(true)
    }
    /**
     * Sets the merchant number as the JPush alias only when the cached alias_name is empty or
     * differs from it. Each such call passes aliasIndex as the sequence number and then increments
     * it, so the first call sends 1 and leaves the field at 2.
     */
    private fun loadMerchantAlias() {
        var localStoreAliasName = App.getCache().getString("alias_name", "")
        addSubscription(NetWorks.queryMerch(null,object : CommDataObserver<MerchantBean>(activity,false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: MerchantBean) {
                var netStoreAliasName = data.merchant.merchantNo
                if (StringUtils.isEmpty(localStoreAliasName)||localStoreAliasName!=netStoreAliasName){
                    JPushInterface.setAlias(App.getInstance(),aliasIndex++,netStoreAliasName)
                }
            }
        }))
    }
    /**
     * Fills the today and month amount and count fields. Counts are wrapped as 共N笔, so
     * todayTotalCount 5 shows 共5笔.
     */
    private fun loadTransTotal() {
        addSubscription(NetWorks.transTotalAmount(null, object :
            CommDataObserver<TransAmount>(activity, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: TransAmount) {
                tvTodayTrans.setText(StringUtils.formatAmount(data.todayTotalAmount));
                tvTodayTransCount.setText("共"+data.todayTotalCount+"笔");
                tvMonthTrans.setText(StringUtils.formatAmount(data.monthTotalAmount))
                tvMonthTransCount.setText("共"+data.monthTotalCount+"笔")
            }
        }))
    }

    /**
     * Shows the balance formatted by StringUtils.formatAmount. Like the other loaders, it writes
     * the view only in the success callback.
     */
    private fun loadAccountBalance() {
        addSubscription(NetWorks.accountBalance(null, object :
            CommDataObserver<AccountAmount>(activity, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: AccountAmount) {
                tvBalance.setText(StringUtils.formatAmount(data.accountBalance));
            }
        }))
    }
    /**
     * This is the sequence number passed to JPushInterface.setAlias. The public getter and setter
     * let code outside the fragment read or replace it.
     */
    private var aliasIndex = 1;

    public fun getAliasIndex():Int{
        return aliasIndex
    }
    public fun setAliasIndex(aliasIndex: Int){
       this.aliasIndex = aliasIndex
    }
    /**
     * Withdraw visibility depends on the install channel. Other channels show the group
     * immediately. For huawei and honor, the group keeps its current visibility until the
     * newest-version query returns.
     */
    private fun updateWithdrawVisibility() {
        var marketSource = ChannelReader.getChannel(App.getInstance())
        if (marketSource == "huawei" || marketSource == "honor") {
            //华为市场隐藏提现,需要先拿到上架版本后展示
            var params = mutableMapOf<String, String>()
            // The version name, not a numeric code, is sent under the versionCode key. deviceType
            // "1" and the channel name complete the query.
            var versionCode = AppUtils.getAppVersionName(App.getInstance())
            params["versionCode"] = versionCode
            params["deviceType"] = "1"
            params["marketSource"] = marketSource
            addSubscription(NetWorks.FindNewestVersion(params, object :
                CommDataObserver<FindNewestVersion>(activity) {
                override fun onSuccess(data: FindNewestVersion) {
                    // With no current version record, the group is shown. Otherwise each huawei or
                    // honor entry sets the visibility in turn, so the last such entry in the list
                    // decides: isCheckPass "0" hides the group and any other value shows it. If no
                    // entry matches, the visibility is left unchanged.
                    if (data.currentAppVersionRecord != null) {
                        for (data in data.currentAppVersionRecord.versionParamsDTOList) {
                            if (data.pubChn == "huawei" || data.pubChn == "honor") {
                                if (data.isCheckPass == "0") {
                                    group_withdraw.visibility = View.GONE
                                } else {
                                    group_withdraw.visibility = View.VISIBLE
                                }
                            }
                        }
                    } else {
                        group_withdraw.visibility = View.VISIBLE
                    }
                }
            }))
        } else {
            //其他市场展示提现
            group_withdraw.visibility = View.VISIBLE
        }
    }
}
