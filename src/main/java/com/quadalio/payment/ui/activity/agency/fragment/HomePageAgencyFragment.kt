/*
 * Drives the agency home screen: it shows the account name, a two-page swipeable summary with dot
 * indicators and tabs, the profit and reward balances, a withdraw section, and a grid of
 * management entries that open other screens. initViews wires the views once but loads no data.
 * refreshData runs on every resume, whenever the fragment is unhidden, and on pull-to-refresh; it
 * first decides whether the withdraw group is visible and then reloads the balances. Views are
 * found through getCachedView, a per-fragment map from id to view that onDestroyView empties.
 * accountUuid carries the balance response over to the withdraw screen.
 */
package com.quadalio.payment.ui.activity.agency.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Checkable
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import channel.helper.reader.util.ChannelReader
import com.code.Aggpay.R
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseFragment
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.AgencyBalanceBean
import com.quadalio.payment.common.bean.FindNewestVersion
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.AppUtils
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.agency.AgencyAgentMGTAct
import com.quadalio.payment.ui.activity.agency.AgencyAgentMGTForRegionAct
import com.quadalio.payment.ui.activity.agency.AgencyCodePlateMGTAct
import com.quadalio.payment.ui.activity.agency.AgencyFeePolicyMGTAct
import com.quadalio.payment.ui.activity.agency.AgencyMerchantMGTAct
import com.quadalio.payment.ui.activity.agency.AgencyTransRecordTotalMGTAct
import com.quadalio.payment.ui.activity.agency.AgencyWithdrawActivity
import com.quadalio.payment.ui.activity.agency.AgencyWithdrawRecordActivity
import com.quadalio.payment.ui.activity.trans.TransRecordActivity
import com.quadalio.payment.ui.adapter.HomeChipAdapter
import com.quadalio.payment.ui.adapter.HomeFragmentAdapter
import com.code.Aggpay.R as AggpayR
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.util.ArrayList
import java.util.HashMap

/**
 * 首页 fragment
 */
class HomePageAgencyFragment : BaseFragment(), OnRefreshListener {

    /**
     * Pager adapter built in initViewPager; it stays null until that runs.
     */
    private var homeAdapter: HomeFragmentAdapter? = null
    /**
     * Titles for the management grid, which also serve as the keys the grid click handler matches
     * on. setupTabs may replace them for user type "3", and only titles equal to a when-branch
     * navigate anywhere.
     */
    private var tabTitles =
        arrayOf("团队管理", "商户管理", "交易汇总", "费率政策")   //tab标题
    /**
     * Icons match tabTitles by index, and setupTabs swaps both arrays together so each keeps four
     * entries.
     */
    private var tabIcons = intArrayOf(
        AggpayR.mipmap.icon_home_agent_manage,
        AggpayR.mipmap.icon_home_merchant_manage,
        AggpayR.mipmap.icon_home_transtotal,  //交易汇总
        AggpayR.mipmap.icon_home_fee_policy //费率政策
    )

    /**
     * Read once when the fragment object is constructed, not when its views are created, so this
     * instance keeps the account it saw at construction.
     */
    private val userAccount: String = getLoginUserInfo().userAccount

    /**
     * 设置滑动的布局
     */
    private fun initViewPager() {

        // Pages in order day then month; a page's index is the same as the dot index used in
        // onPageSelected.
        val list: MutableList<Fragment> = ArrayList()

        LogUtils.log("设置头部滑动的布局" + list.size)

        val mItemHomeDaysFragment = ItemHomeDaysFragment()
        val mItemHomeMonthsFragment = ItemHomeMonthsFragment()
        list.add(mItemHomeDaysFragment)
        list.add(mItemHomeMonthsFragment)

        // One dot per page. The size 2 matches the two fragments added above because
        // onPageSelected indexes this array by page position.
        val views = arrayOfNulls<ImageView>(2)  //点的集合
        //为viewpageer添加点(2)
        for (i in views.indices) {
            views[i] = ImageView(activity)   //页码点
            views[i]?.setImageDrawable(ContextCompat.getDrawable(activity!!, AggpayR.drawable.selector_dot_false))
            // Dot size and margins are raw pixels, since LinearLayout.LayoutParams takes pixel
            // values.
            val layoutParams = LinearLayout.LayoutParams(20, 20)
            layoutParams.setMargins(8, 0, 8, 0)   //每个点边距
            (getCachedView(R.id.dots_layout) as LinearLayout).addView(views[i], layoutParams)
        }
        // The pager opens on page 0, so dot 0 gets the selected drawable before any swipe happens.
        views[0]?.setImageDrawable(ContextCompat.getDrawable(activity!!, AggpayR.drawable.selector_dot_true)) //这是页面的选中时的颜色
        //设置viewpager的滑动
        (getCachedView(R.id.home_vp) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            //页面滑动改变点得颜色，选中和默认颜色不一样，先遍历设置默认色，然后将点当前页面得选中色
            override fun onPageSelected(position: Int) {
                // Resets every dot and then marks only the current page's dot; swiping to page 1
                // leaves dot 0 unselected and dot 1 selected.
                for (i in views.indices) {
                    views[i]?.setImageDrawable(ContextCompat.getDrawable(activity!!, AggpayR.drawable.selector_dot_false))
                }
                views[position]?.setImageDrawable(ContextCompat.getDrawable(activity!!, AggpayR.drawable.selector_dot_true))
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Using childFragmentManager ties the two page fragments to this fragment's lifecycle
        // rather than the activity's.
        homeAdapter = HomeFragmentAdapter(childFragmentManager, list)
        (getCachedView(R.id.home_vp) as ViewPager).adapter = homeAdapter   //绑定适配器

        (getCachedView(R.id.tab_layout) as TabLayout).setupWithViewPager(getCachedView(R.id.home_vp) as ViewPager)
    }

    override fun getLayoutId(): Int {
        return AggpayR.layout.fragment_home_agency
    }

    /**
     * Set from the balance response. Until the first successful load it stays empty, and the
     * withdraw button passes that empty value on.
     */
    var accountUuid: String = ""

    @SuppressLint("SetTextI18n")
    private fun loadBalance() {
        // Fetches the balances; on success it stores accountUuid and writes both amounts as text
        // straight from the response.
        addSubscription(
            NetWorks.orgUserprofitRewardBalance(
                null,
                object : CommDataObserver<AgencyBalanceBean>(activity, false) {
                    override fun onSuccess(model: AgencyBalanceBean) {
                        accountUuid = model.accountUuid
                        (getCachedView(R.id.tvBenefitAmount) as TextView).text = model.profitBalance   //收益余额金额
                        (getCachedView(R.id.tvMarketAmount) as TextView).text = model.rewardBalance
                    }

                    // Completion and error both end the pull-to-refresh animation, so the header
                    // closes however the request ends; false is passed on both paths.
                    override fun onComplete() {
                        super.onComplete()
                        finishRefresh(false)
                    }

                    // The error path needs its own finishRefresh because onComplete is a separate
                    // callback from onError.
                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        finishRefresh(false)
                    }
                })
        )
    }

    //查询余额
    private fun refreshData() {
        //设置提现按钮
        checkWithdrawVisibility()
        // The withdraw visibility check starts before the balance load, and the two requests run
        // independently of each other.
        loadBalance()
    }

    /**
     * Opens the transaction list and passes the given label under the extra key "orderType".
     */
    private fun openTransRecord(orderType: String) {
        val intent = Intent(activity, TransRecordActivity::class.java)
        intent.putExtra("orderType", orderType)
        startActivity(intent)
    }

    /**
     * The withdraw group is hidden only for the huawei or honor values of ChannelReader.getChannel, and only when a
     * matching record has isCheckPass "0". Every other value shows it without a request.
     */
    private fun checkWithdrawVisibility() {
        // Only the channels "huawei" and "honor" trigger the version query; every other channel
        // shows the withdraw group at once.
        val currentFlavor = ChannelReader.getChannel(App.getInstance())
        if (currentFlavor == "huawei" || currentFlavor == "honor") {
            val map: MutableMap<String, String> = HashMap()
            // The request describes the running build: the version name goes under versionCode,
            // deviceType is "1", and the channel goes under marketSource.
            map["versionCode"] = AppUtils.getAppVersionName(App.getInstance())
            map["deviceType"] = "1"
            map["marketSource"] = currentFlavor
            addSubscription(
                NetWorks.FindNewestVersion(map, object : CommDataObserver<FindNewestVersion>(activity) {
                    override fun onSuccess(model: FindNewestVersion) {
                        // If the response has no current version record, the withdraw group is
                        // shown.
                        if (model.currentAppVersionRecord != null) {
                            // Every matching entry overwrites the visibility, so when there are
                            // several huawei or honor entries the last one decides. Entries for
                            // other channels, or an empty list, leave the visibility unchanged.
                            // Example: entries [huawei "0", honor "1"] end VISIBLE.
                            for (findNewestVersion in model.currentAppVersionRecord
                                .versionParamsDTOList) {
                                if (findNewestVersion.pubChn == "huawei" || findNewestVersion.pubChn == "honor") {
                                    if ("0" == findNewestVersion.isCheckPass) {
                                        (getCachedView(R.id.group_withdraw) as Group).visibility = View.GONE
                                    } else {
                                        (getCachedView(R.id.group_withdraw) as Group).visibility = View.VISIBLE
                                    }
                                }
                            }
                        } else {
                            (getCachedView(R.id.group_withdraw) as Group).visibility = View.VISIBLE
                        }
                    }
                })
            )
        } else {
            (getCachedView(R.id.group_withdraw) as Group).visibility = View.VISIBLE
        }
    }

    /**
     * Pull-to-refresh callback, registered through setOnRefreshListener(this) in initViews.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        //设置提现按钮
        refreshData()
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun initViews() {
        // Stores the account in the app cache under a fixed key.
        App.getCache().put(" login_account", userAccount)

        (getCachedView(R.id.tvName) as TextView).text = StringUtils.formatAccount(userAccount)

        // The pager and its dots are built before the refresh header and the click handlers.
        initViewPager() //设置滑动的布局

        RecyclerViewHelper.setMaterialHeader(getCachedView(R.id.smartRefresh) as SmartRefreshLayout)
        (getCachedView(R.id.smartRefresh) as SmartRefreshLayout).setOnRefreshListener(this)
        //全部交易查询，800ms 内的重复点击忽略
        val tvViewrecords = getCachedView(R.id.tvViewrecords) as TextView
        // Throttle: the view's long tag holds the time of the last accepted click. A click 500 ms
        // after it is ignored, while one 900 ms after it is accepted and stores the new time.
        // Views that implement Checkable skip the check.
        tvViewrecords.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvViewrecords.getLongTag() > 800L || tvViewrecords is Checkable) {
                tvViewrecords.setLongTag(currentTimeMillis)
                openTransRecord("全部交易查询")
            }
        }
        //立即提现
        val btnWithdraw = getCachedView(R.id.btnWithdraw) as Button
        btnWithdraw.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btnWithdraw.getLongTag() > 800L || btnWithdraw is Checkable) {
                btnWithdraw.setLongTag(currentTimeMillis)
                val intent = Intent(activity, AgencyWithdrawActivity::class.java)
                // Passes the accountUuid from the most recent successful balance load.
                intent.putExtra("accountUuid", accountUuid)
                startActivity(intent)
            }
        }

        //提现记录
        val withdrawRecordView = getCachedView(R.id.tvViewrecords) as TextView
        // Opens the withdraw record screen behind the same 800 ms throttle, which again keeps its
        // time in the view's long tag.
        withdrawRecordView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - withdrawRecordView.getLongTag() > 800L || withdrawRecordView is Checkable) {
                withdrawRecordView.setLongTag(currentTimeMillis)
                navigateTo(AgencyWithdrawRecordActivity::class.java)
            }
        }

        // The grid is configured last, after setupTabs has settled which titles and icons apply to
        // the user type.
        setupTabs() //设置tab按钮
    }

    /**
     * Fragments switched with hide and show get no onResume, so a fragment shown again reloads its
     * data here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshData()
        }
    }

    /**
     * 加载当前的数据
     */
    override fun onResume() {
        super.onResume()
        // initViews loads nothing, so the first balance load and withdraw check come from this
        // call.
        refreshData()
    }

    /**
     * 管理模块
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    fun setupTabs() {
        // User types "1" and "2" keep the default titles; type "3" gets the merchant, summary, fee
        // and code plate set; any other value also keeps the defaults.
        if (EnvConfig.getUserType() == "1" || EnvConfig.getUserType() == "2") {
        } else if (EnvConfig.getUserType() == "3") {
            tabTitles = arrayOf("商户管理", "交易汇总", "费率政策", "码牌管理")   //tab标题
            //商家管理icon_home_merchant_manage
            //全部交易icon_home_transtotal
            //费率政策mipmap.icon_home_fee_policy
            //码牌管理mipmap/icon_home_codeplate
            tabIcons = intArrayOf(
                AggpayR.mipmap.icon_home_merchant_manage,
                AggpayR.mipmap.icon_home_transtotal,
                AggpayR.mipmap.icon_home_fee_policy, //费率政策
                AggpayR.mipmap.icon_home_codeplate
            )
        }
        (getCachedView(R.id.tabGridview) as GridView).adapter = HomeChipAdapter(activity, tabTitles, tabIcons)
        (getCachedView(R.id.tabGridview) as GridView).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            when (tabTitles[position]) {
                "码牌管理" -> navigateTo(AgencyCodePlateMGTAct::class.java)   //码牌管理
                "费率政策" -> navigateTo(AgencyFeePolicyMGTAct::class.java)   //费率政策
                "商户管理" -> navigateTo(AgencyMerchantMGTAct::class.java) //商家管理
                "交易汇总" -> navigateTo(AgencyTransRecordTotalMGTAct::class.java)    //交易汇总
                "团队管理" -> {
                    // Team management opens AgencyAgentMGTAct only for type "1"; type "2" and any
                    // other type that reaches the default titles open the region variant.
                    if (EnvConfig.getUserType() == "1") {
                        navigateTo(AgencyAgentMGTAct::class.java)
                    } else {
                        navigateTo(AgencyAgentMGTForRegionAct::class.java)
                    }
                }
                else -> {
                }
            }
        }
    }

     /**
      * Maps a view id to its found view for the current view hierarchy.
      */
     val viewCache = mutableMapOf<Int, View?>()

    fun clearViews() {
        viewCache.clear()
    }

    fun getCachedView(id: Int): View? {
        // Stores a lookup only when it finds a view, so a miss is retried on the next call. It
        // returns null before the view exists or after it is destroyed.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache ensures a recreated view is looked up fresh instead of returning
        // views from the destroyed hierarchy.
        clearViews()
    }

    /**
     * Ends the pull-to-refresh animation; both balance callbacks call it with false.
     */
    fun finishRefresh(success: Boolean) {
        (getCachedView(R.id.smartRefresh) as SmartRefreshLayout).finishRefresh(success)
    }


}
