/*
 * Shows a merchant's transaction totals as a monthly bar chart and a daily line chart, with a
 * drop-down filter for channel and payment type. initViews builds the adapters, the filter popup
 * and the click handlers, then loads the channel list once. A reload on resume, on being shown, on
 * pull-to-refresh or from the filter's next button requests the monthly totals. That request then
 * asks for the daily totals of the last month in its reply, and the daily request ends the
 * refresh. The filter picks are stored in transChannel and transType, which both requests send, so
 * a change only applies on the next reload.
 */
package com.quadalio.payment.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseFragment
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.bean.MerchantTransDay
import com.quadalio.payment.common.recycler.SimpleCommonRecyclerAdapter
import com.quadalio.payment.common.recycler.setMaterialHeader
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.util.ToastUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.DropChannelAdapter
import com.quadalio.payment.ui.adapter.DropStringAdapter
import com.quadalio.payment.ui.view.chart.MerchantTransChartMapper
import com.chanpay.chart.ChartHelper
import com.github.mikephil.charting.data.Entry
import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_wallet.*
import java.math.BigDecimal
import java.net.UnknownHostException

/**
 * Acts as its own refresh listener, so a pull on smartRefresh calls onRefresh and reloads both
 * charts.
 */
class WalletFragment : BaseFragment(), OnRefreshListener {

    /**
     * Stays null until initViews creates it, which happens before the popup is built because
     * createPopupWindow attaches both adapters to its lists.
     */
    private var stringAdapter: DropStringAdapter? = null

    private var channelAdapter: DropChannelAdapter? = null

    private var drawValues = false

    private var dropdownWindow: PopupWindow? = null

    /**
     * Labels shown in the type list. onStringChecked turns the picked label into the transType
     * code, and the first label gives an empty code.
     */
    private val payTypeNames = arrayOf("全部", "微信支付", "支付宝支付", "银联支付", "EPOS支付")

    /**
     * Inflated once, on first use and with no parent. The single popup built from it keeps this
     * view, so its listeners are set only once.
     */
    private val dropAgencyView: View by lazy {
        LayoutInflater.from(activity).inflate(
            com.code.Aggpay.R.layout.drop_channel_type, null
        )
    }

    private var channels: MutableList<Channel> = mutableListOf()

    private val transAdapter by lazy {
        SimpleCommonRecyclerAdapter<MerchantTransDay.DaysTrans>(com.code.Aggpay.R.layout.item_wallet_trans, 1)
    }

    /**
     * Filter values sent with every chart request. An empty string means no filter, which is what
     * the "all" entries set.
     */
    private var transChannel: String = ""
    var transType: String = ""

    /**
     * Refilled on each monthly reply and passed to the bar chart as parallel lists, one amount per
     * date.
     */
    val amounts = mutableListOf<Double>()
    val dates = mutableListOf<String>()

    val convertor by lazy { MerchantTransChartMapper() }

    /**
     * Results of the last daily reply, rebuilt before each line-chart draw.
     */
    private var entries: List<Entry> = ArrayList()
    private var markers: List<String> = ArrayList()
    private var dateLabels: List<String> = ArrayList()

    /**
     * Maximum passed to the line chart: the largest daily total in the chosen unit, or 10.0 when
     * that total is zero. Both this and unit keep their old values when a reply has no days.
     */
    private var displayAmount: Double = 10.0
    private var unit = ""

    /**
     * Dims or restores the whole activity window behind the popup: 0.7 on show and 1 on dismiss.
     */
    private fun applyWindowAlpha(alpha: Float) {
        val attr = activity!!.window.attributes
        attr.alpha = alpha //调节透明度
        activity!!.window.attributes = attr
    }

    /**
     * Builds one full-width popup holding both filter lists and three buttons. Picks only update
     * the fields, and only the next button reloads with them.
     */
    private fun createPopupWindow(): PopupWindow {
        val channelLayoutManager = FlexboxLayoutManager(activity)
        // Wrap on, row direction and start justification, so the choices flow left to right and
        // onto new lines.
        channelLayoutManager.setFlexWrap(1)
        channelLayoutManager.setFlexDirection(0)
        channelLayoutManager.setJustifyContent(0)
        dropAgencyView.findViewById<RecyclerView>(R.id.rgChannel).layoutManager = channelLayoutManager
        dropAgencyView.findViewById<RecyclerView>(R.id.rgChannel).adapter = channelAdapter
        channelAdapter?.setOnCheckedListener(
            object : DropChannelAdapter.OnChannelCheckedListener {
                override fun onChannelChecked(position: Int, item: Channel?) {
                    // A null item clears the channel filter.
                    transChannel = item?.channelCode ?: ""
                }
            })
        val typeLayoutManager = FlexboxLayoutManager(activity)
        typeLayoutManager.setFlexWrap(1)
        typeLayoutManager.setFlexDirection(0)
        typeLayoutManager.setJustifyContent(0)
        dropAgencyView.findViewById<RecyclerView>(R.id.rgType).layoutManager = typeLayoutManager
        dropAgencyView.findViewById<RecyclerView>(R.id.rgType).adapter = stringAdapter
        stringAdapter?.setItems(payTypeNames.toMutableList())
        stringAdapter?.setOnCheckedListener(
            object : DropStringAdapter.OnStringCheckedListener {
                override fun onStringChecked(position: Int, item: String?) {
                    // Picking the second label gives "2". Any label not listed falls to an empty
                    // code, the same as the first label.
                    transType = when (item) {
                        "微信支付" -> "2"
                        "支付宝支付" -> "3"
                        "银联支付" -> "1"
                        "EPOS支付" -> "4"
                        "POS刷卡" -> "5"
                        "全部" -> ""
                        else -> ""
                    }
                }
            })
        // Clicks on the same view within 800 ms are ignored
        val dismissView = dropAgencyView.findViewById<View>(R.id.v_dismiss)
        dismissView.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - dismissView.getLongTag() > 800L || dismissView is Checkable) {
                dismissView.setLongTag(currentTime)
                // Tapping the shaded area closes the popup without reloading, and the dismiss
                // listener restores the window alpha.
                dropdownWindow?.dismiss()
            }
        }
        val cancelButton = dropAgencyView.findViewById<Button>(R.id.btnCancel)
        cancelButton.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - cancelButton.getLongTag() > 800L || cancelButton is Checkable) {
                cancelButton.setLongTag(currentTime)
                dropdownWindow?.dismiss()
            }
        }
        val nextButton = dropAgencyView.findViewById<Button>(R.id.btn_next)
        nextButton.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - nextButton.getLongTag() > 800L || nextButton is Checkable) {
                nextButton.setLongTag(currentTime)
                dropdownWindow?.dismiss()
                // Dismisses first so the alpha is restored, then reloads with the chosen filters.
                reloadData()
            }
        }
        // Focusable and outside-touchable, so a touch outside the popup or the back key closes it
        // and runs the dismiss listener.
        return PopupWindow(
            dropAgencyView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
            animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
            setOnDismissListener {
                applyWindowAlpha(1f)
            }
        }
    }


    /**
     * Requests totals per month (queryDateType "1", with no month given) for the current filters.
     */
    private fun loadMonthlyBars() {
        val params = hashMapOf<String, String>()
        params["transChn"] = transChannel
        params["queryDateType"] = "1"
        params["queryMonthDate"] = ""
        params["transType"] = transType
        addSubscription(
            NetWorks.yearMonthCountList(
                params,
                object : CommDataObserver<MerchantTransDay>(activity, false) {
                    override fun onSuccess(dailyTrans: MerchantTransDay) {
                        amounts.clear()
                        dates.clear()
                        dailyTrans.dayCounts.forEach {
                            amounts.add(it.dayTransAmountTotal.toDouble())
                            dates.add(it.date)
                        }
                        barchartView.setData(amounts, dates)
                        // The last month in the reply becomes the shown amount and the month whose
                        // days are loaded next. That daily request then ends the refresh.
                        if (dailyTrans.dayCounts.size > 0) {
                            tv_CurAmount.text =
                                dailyTrans.dayCounts[dailyTrans.dayCounts.size - 1].dayTransAmountTotal
                            loadDailyChart(dailyTrans.dayCounts[dailyTrans.dayCounts.size - 1].date)
                        } else {
                            // With no month there is no daily request, so the refresh indicator
                            // has to be stopped here.
                            smartRefresh.finishRefresh()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        smartRefresh.finishRefresh()
                    }
                })
        )
    }

    /**
     * Loads the channel choices once. The reply list is kept, and an "all" entry with an empty
     * code is put at index 0, so picking it clears transChannel.
     */
    private fun loadChannels() {
        val params = mapOf<String, String>()
        addSubscription(
            NetWorks.channelList(
                params,
                object : CommDataObserver<Channel>(activity) {
                    override fun onSuccess(chList: MutableList<Channel>) {
                        channels = chList
                        channels.add(0, Channel().apply {
                            channelCode = ""
                            channelName = "全部"
                        })
                        channelAdapter?.setItems(channels)
                    }
                })
        )
    }

    /**
     * Requests per-day totals (queryDateType "2") for one month and redraws the line chart. Its
     * onComplete or onError stops the refresh that loadMonthlyBars started.
     */
    private fun loadDailyChart(month: String) {

        val params = hashMapOf<String, String>()
        params["queryMonthDate"] = month
        params["transChn"] = transChannel
        params["queryDateType"] = "2"
        params["transType"] = transType
        addSubscription(NetWorks.yearMonthCountList(params,
            object : CommDataObserver<MerchantTransDay>(activity, false) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(wallet: MerchantTransDay) {

                    // Reversed in place before mapping, so the entries, markers and date labels
                    // all follow the reversed order.
                    wallet.dayCounts.reverse()

                    // A single day is added twice, which gives the chart two points.
                    if (wallet.dayCounts.size == 1) {
                        wallet.dayCounts.add(wallet.dayCounts.get(0))
                    }

                    val daysTrans: MerchantTransDay.DaysTrans? =
                        wallet.dayCounts.maxByOrNull { it.dayTransAmountTotal.toDouble() }

                    if (daysTrans != null) {
                        // A maximum of 10000 or more picks 万元: 25000 becomes 2.5. A smaller
                        // maximum, such as 500, picks 元.
                        unit =
                            if ((daysTrans.dayTransAmountTotal.toDouble() / 10000.0) >= 1.0) "万元" else "元"
                        // BigDecimal compareTo ignores scale, so a maximum of "0" or "0.00" gives
                        // 10.0. A maximum of 500 in 元 gives 500.0.
                        displayAmount = if (BigDecimal(daysTrans.dayTransAmountTotal).compareTo(BigDecimal.ZERO) == 0) {
                            10.0
                        } else {
                            if (unit == "万元") {
                                (daysTrans.dayTransAmountTotal.toDouble() / 10000.0)
                            } else {
                                (daysTrans.dayTransAmountTotal.toDouble())
                            }
                        }
                    }

                    entries = convertor.toEntries(wallet.dayCounts, unit)
                    markers = convertor.formatAmountLabels(wallet.dayCounts)
                    dateLabels = convertor.getDates(wallet.dayCounts)
                    drawValues = convertor.isAllNonNegative()

                    // Draws with the unit and maximum chosen above. drawValues is read from the
                    // mapper after it has built the entries.
                    ChartHelper.showLineChart(
                        activity,
                        lineChart,
                        ChartHelper.ChartType.TRADE,
                        entries as ArrayList<Entry>,
                        dateLabels,
                        unit,
                        markers as ArrayList<String>,
                        displayAmount.toFloat(),
                        drawValues
                    )
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only a failed host lookup shows a toast, but every error stops the refresh.
                    if (e is UnknownHostException) {
                        ToastUtils.show2(App.getInstance(), "网络异常，请求超时")
                    }
                    smartRefresh.finishRefresh()
                }

                override fun onComplete() {
                    super.onComplete()
                    smartRefresh.finishRefresh()
                }
            }))
    }

    override fun initViews() {

        // The adapters must exist before createPopupWindow runs, because it attaches them to the
        // popup's lists.
        stringAdapter = DropStringAdapter(activity!!, 0)
        channelAdapter = DropChannelAdapter(activity!!, 0)

        dropdownWindow = createPopupWindow()

        smartRefresh.setOnRefreshListener(this)
        smartRefresh.setMaterialHeader()
        recyclerView.setVerticalLayout()

        // Clicks within 800 ms of the previous one are ignored
        val screenView = ivScreen
        screenView.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - screenView.getLongTag() > 800L || screenView is Checkable) {
                screenView.setLongTag(currentTime)
                // Toggles the filter: it opens below the icon and dims the window, or closes if it
                // is already showing.
                if (dropdownWindow == null || !dropdownWindow!!.isShowing) {
                    dropdownWindow?.showAsDropDown(screenView, 0, 0, Gravity.BOTTOM)
                    applyWindowAlpha(0.7f)
                } else {
                    dropdownWindow?.dismiss()
                }
            }
        }

        recyclerView.apply {
            setVerticalLayout()
            adapter = transAdapter
        }

        // Selecting a bar shows its value and loads that month's daily chart with the current
        // filters.
        barchartView.setOnSelectedListener { value, month ->
            tv_CurAmount.text = value
            loadDailyChart(month)
        }

        // Channels load once here, not on each reload.
        loadChannels()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadData()
    }

    /**
     * Single entry point for refresh, resume, being shown and the filter's next button. It starts
     * the monthly request, which chains the daily one.
     */
    fun reloadData() {
        loadMonthlyBars()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            reloadData()
        }
    }

    /**
     * Reloads on every resume, and also when the fragment is shown again through onHiddenChanged.
     */
    override fun onResume() {
        super.onResume()
        reloadData()
    }

    override fun getLayoutId(): Int = com.code.Aggpay.R.layout.fragment_wallet

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
