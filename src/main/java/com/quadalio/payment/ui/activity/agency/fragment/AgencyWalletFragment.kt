/*
 * Shows an agency's transaction amounts as a bar chart of dates from one query, and a line chart
 * of daily amounts for a chosen date from a second query. A pull-to-refresh layout and a drop-down
 * filter popup sit above the charts, and the popup filters by channel and payment type. Every
 * reload goes through reloadData, which runs the month query, fills the bar chart, then requests
 * the detail for the last returned date. Tapping a bar requests the detail for that bar's date
 * instead. The popup's adapters write the chosen filters into channelCode and transType, which
 * both queries read. Whichever request ends the chain finishes the refresh indicator.
 */
package com.quadalio.payment.ui.activity.agency.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R
import com.quadalio.payment.util.ToastUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseFragment
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.bean.MerchantTransDay
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.DropChannelAdapter
import com.quadalio.payment.ui.adapter.DropStringAdapter
import com.quadalio.payment.ui.view.BarChartView
import com.quadalio.payment.ui.view.chart.ChartHomeHolder
import com.quadalio.payment.ui.view.chart.MerchantTransDetailMapper
import com.chanpay.chart.ChartHelper
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.math.BigDecimal
import java.net.UnknownHostException

class AgencyWalletFragment : BaseFragment(), OnRefreshListener {

    /**
     * Payment-type filter sent as "transType" in both queries; the type popup sets it to "1"
     * through "4" from the chosen label, and to empty for "全部" or for any label it does not match.
     */
    var transType: String = ""
    private val typeNames = arrayOf("全部", "微信支付", "支付宝支付", "银联支付", "EPOS支付")
    /**
     * Channel list shown in the popup; after loading, it starts with a synthetic entry whose code
     * is empty.
     */
    private var channels: MutableList<Channel> = ArrayList()
    private var stringAdapter: DropStringAdapter? = null
    private var channelAdapter: DropChannelAdapter? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Channel filter sent as "transChn"; it stays empty until a channel is picked, and picking the
     * synthetic first channel sets it back to empty.
     */
    private var channelCode: String = ""

    /**
     * Line-chart series, rebuilt on every successful day query and handed to
     * ChartHelper.setupLineChart.
     */
    private var lineEntries: List<Entry> = ArrayList()
    private var extraEntries: List<Entry> = ArrayList()
    private var markLabels: List<String> = ArrayList()
    private var lineLabels: List<String> = ArrayList()
    private var chartReady: Boolean = false
    private var monthLabels: List<String> = ArrayList()
    private var extraLabels: List<String> = ArrayList()

    /**
     * Dims or restores the whole activity window behind the popup by changing the alpha and then
     * assigning the attributes back to the window, which applies the change.
     */
    private fun setWindowAlpha(alpha: Float) {
        val attributes = activity!!.window.attributes
        attributes.alpha = alpha
        activity!!.window.attributes = attributes
    }

    /**
     * Wires the inflated filter layout: it attaches both adapters to their RecyclerViews, installs
     * listeners that only record the selection, and builds the PopupWindow. A selection takes
     * effect only when the confirm button calls reloadData. Closing the popup through the backdrop
     * or cancel keeps the recorded values for the next reload.
     */
    private fun createPopupWindow(): PopupWindow {
        val layoutManager = FlexboxLayoutManager(activity)
        layoutManager.setFlexWrap(1)
        layoutManager.setFlexDirection(0)
        layoutManager.setJustifyContent(0)
        dropAgencyView.findViewById<RecyclerView>(R.id.rgChannel).setLayoutManager(layoutManager)
        dropAgencyView.findViewById<RecyclerView>(R.id.rgChannel).setAdapter(channelAdapter)
        // Only records the code; no request is sent until the confirm button is pressed.
        channelAdapter?.setOnCheckedListener(object : DropChannelAdapter.OnChannelCheckedListener {
            override fun onChannelChecked(position: Int, channel: Channel?) {
                channelCode = channel?.channelCode ?: ""
            }
        })
        val layoutManager2 = FlexboxLayoutManager(activity)
        layoutManager2.setFlexWrap(1)
        layoutManager2.setFlexDirection(0)
        layoutManager2.setJustifyContent(0)
        dropAgencyView.findViewById<RecyclerView>(R.id.rgType).setLayoutManager(layoutManager2)
        dropAgencyView.findViewById<RecyclerView>(R.id.rgType).setAdapter(stringAdapter)
        stringAdapter?.setItems(typeNames.toList())
        // Maps the chosen label to a transType code. Resetting to empty first means that an
        // unmatched label, including the first one "全部", leaves no type filter.
        stringAdapter?.setOnCheckedListener(object : DropStringAdapter.OnStringCheckedListener {
            override fun onStringChecked(position: Int, string: String?) {
                transType = ""
                if (string == "微信支付") {
                    transType = "2"
                } else if (string == "支付宝支付") {
                    transType = "3"
                } else if (string == "银联支付") {
                    transType = "1"
                } else if (string == "EPOS支付") {
                    transType = "4"
                }
            }
        })
        val dismissView = dropAgencyView.findViewById<View>(R.id.v_dismiss)
        dismissView.setOnClickListener {
            // Ignore repeated clicks within 800 ms
            val curTime = System.currentTimeMillis()
            // The stored tag is the time of the last accepted click; a Checkable view skips the
            // time check.
            if (curTime - dismissView.getLongTag() > 800 || dismissView is Checkable) {
                dismissView.setLongTag(curTime)
                popupWindow?.dismiss()
            }
        }
        val cancelButton = dropAgencyView.findViewById<Button>(R.id.btnCancel)
        cancelButton.setOnClickListener {
            val curTime = System.currentTimeMillis()
            if (curTime - cancelButton.getLongTag() > 800 || cancelButton is Checkable) {
                cancelButton.setLongTag(curTime)
                popupWindow?.dismiss()
            }
        }
        // Confirm button: dismissing first triggers the dismiss listener, which restores the
        // window alpha, and then the reload runs with the recorded filters.
        val nextButton = dropAgencyView.findViewById<Button>(R.id.btn_next)
        nextButton.setOnClickListener {
            val curTime = System.currentTimeMillis()
            if (curTime - nextButton.getLongTag() > 800 || nextButton is Checkable) {
                nextButton.setLongTag(curTime)
                popupWindow?.dismiss()
                reloadData()
            }
        }
        // Built as focusable and given a background drawable, so that with outside touch enabled a
        // tap outside the content closes it.
        val popupWindow = PopupWindow(dropAgencyView, -1, -2, true)
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(90000000))
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
        // Pairs with setWindowAlpha(0.7f) in the ivScreen handler, so every way of closing the
        // popup undims the screen.
        popupWindow.setOnDismissListener {
            setWindowAlpha(1f)
        }
        return popupWindow
    }

    /**
     * Inflated on first access, which happens in createPopupWindow from initViews; it is inflated
     * without a parent, so the popup supplies its layout params.
     */
    private val dropAgencyView: View by lazy {
        LayoutInflater.from(activity).inflate(com.code.Aggpay.R.layout.drop_channel_type, null)
    }

    /**
     * Bar-chart data, cleared and refilled together on every successful month query, so index i of
     * each list describes the same day.
     */
    val dayAmounts: MutableList<Double> = ArrayList()
    val dayDates: MutableList<String> = ArrayList()
    /**
     * Y-axis maximum for the line chart, in the unit held by amountUnit. It keeps its previous
     * value, as does amountUnit, when a day query returns no entries.
     */
    private var maxAmount = 10.0
    private var baseAmount = 10.0
    private var amountUnit: String = ""
    private var lastAmountUnit = ""


    val chartConvertor: MerchantTransDetailMapper by lazy {
        MerchantTransDetailMapper()
    }
    private val chartView: ChartHomeHolder by lazy {
        ChartHomeHolder(context)
    }

    /**
     * Prepends a synthetic "全部" channel with an empty code, so the first chip means no channel
     * filter, then pushes the list into the popup adapter.
     */
    private fun loadChannels() {
        val parmas = mapOf<String, Any>()
        addSubscription(NetWorks.channelList(parmas, object : CommDataObserver<Channel>(activity) {
            override fun onSuccess(t: MutableList<Channel>?) {
                channels = t!!
                val channel = Channel()
                channel.setChannelCode("")
                channel.setChannelName("全部")
                channels.add(0, channel)
                channelAdapter?.setItems(channels)
            }
        }))
    }

    /**
     * 以月为维度获取每日交易数量和交易金额
     */
    private fun loadMonthlyTransactions() {
        // Filters come from the popup's last recorded selection, not from what is currently
        // highlighted.
        val parmas = HashMap<String, String?>()
        parmas["transChn"] = channelCode
        parmas["transType"] = transType
        addSubscription(NetWorks.monthCountTransList(
            parmas,
            object : CommDataObserver<MerchantTransDay>(activity, false) {
                override fun onSuccess(month: MerchantTransDay?) {
                    dayAmounts.clear()
                    dayDates.clear()
                    // Copies each day's total and date into the parallel bar-chart lists, in
                    // response order.
                    month!!.dayCounts.run {
                        forEach {
                            dayAmounts.add(it.dayTransAmountTotal.toDouble())
                            dayDates.add(it.date)
                        }
                    }
                    val mTransDetailedView = requireView().findViewById<BarChartView>(R.id.barchartView)
                    mTransDetailedView.setData(dayAmounts, dayDates)
                    // The last returned date is loaded next as the current one. That request
                    // finishes the refresh itself, so only the empty case must finish it here.
                    if (month.dayCounts.size > 0) {
                        val lastTransMonth = month.dayCounts[month.dayCounts.size - 1]
                        loadDayTransactions(lastTransMonth.date)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)!!.finishRefresh()
                    }
                }

                // Finishes the refresh on failure so the pull indicator does not keep spinning.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)!!.finishRefresh()
                }
            })
        )
    }

    /**
     * Loads the detail for one date, fills the month totals and rebuilds the line chart. It is
     * called from the month query with the latest date, and from the bar chart's selection
     * listener with the tapped date.
     */
    private fun loadDayTransactions(date: String) {
        val parmas = HashMap<String, String?>()
        parmas["queryMonthDate"] = date
        parmas["transChn"] = channelCode
        parmas["transType"] = transType
        addSubscription(NetWorks.monthDayCountTransList(
            parmas,
            object : CommDataObserver<MerchantTransDay>(activity, false) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(wallet: MerchantTransDay?) {
                    // Month totals are shown as returned, without the unit conversion applied to
                    // the chart.
                    requireView().findViewById<TextView>(R.id.tv_CurAmount)!!.text = wallet!!.monthTransAmountTotal
                    requireView().findViewById<TextView>(R.id.tv_ProfitAmount)!!.text = wallet!!.monthProfitAmountTotal
                    // Reverses the returned day list in place before it is charted.
                    wallet.dayCounts.reverse()
                    // A single day is duplicated so the line chart gets two points; for example,
                    // one entry for the 5th becomes two identical entries.
                    if (wallet.dayCounts.size == 1) {
                        wallet.dayCounts.add(wallet.dayCounts[0])
                    }
                    val maxAmount1 =
                        wallet.dayCounts.maxByOrNull { it.dayTransAmountTotal.toDouble() }
                    if (maxAmount1 != null) {
                        // The unit is chosen from the largest day. 25000 gives 25000 / 10000 =
                        // 2.5, which is at least 1, so the unit is "万元" and maxAmount is 2.5. 800
                        // gives 0.08, so the unit is "元" and maxAmount is 800.
                        amountUnit =
                            if (maxAmount1.dayTransAmountTotal.toDouble() / 10000.0 >= 1.0) {
                                "万元"
                            } else {
                                "元"
                            }
                        // A maximum of exactly zero, compared with BigDecimal, falls back to 10.0
                        // instead of being scaled.
                        maxAmount = if (BigDecimal(maxAmount1.dayTransAmountTotal).compareTo(
                                BigDecimal.ZERO
                            ) == 0
                        ) {
                            10.0 //合理的默认值
                        } else {
                            if (amountUnit == "万元") {
                                maxAmount1.dayTransAmountTotal.toDouble() / 10000.0
                            } else {
                                maxAmount1.dayTransAmountTotal.toDouble()
                            }
                        }
                    }
                    // Entries are built with the same amountUnit as maxAmount, so the points and
                    // the axis share one scale.
                    lineEntries = chartConvertor.toEntries(wallet.dayCounts, amountUnit)
                    markLabels = chartConvertor.formatTooltips(wallet.dayCounts)
                    lineLabels = chartConvertor.getDates(wallet.dayCounts)
                    chartReady = chartConvertor.isAllNonNegative()
                    ChartHelper.setupLineChart(
                        activity,
                        requireView().findViewById<LineChart>(R.id.lineChart),
                        ChartHelper.ChartType.TRADE,
                        lineEntries as ArrayList<Entry>,
                        lineLabels,
                        amountUnit,
                        markLabels as ArrayList<String>,
                        maxAmount.toFloat(),
                        chartReady
                    )
                }

                // Finishes the refresh on completion as well as on error, which ends the chain
                // started by loadMonthlyTransactions.
                override fun onComplete() {
                    super.onComplete()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)!!.finishRefresh()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only an unknown host shows this extra toast; other errors get only what
                    // super.onError does.
                    if (e is UnknownHostException) {
                        ToastUtils.show2(App.getInstance(), "网络异常，请求超时")
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)!!.finishRefresh()
                }
            }))
    }

    /**
     * Pull-to-refresh, registered in initViews, goes through the same reload as confirm, resume
     * and unhide.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadData()
    }

    /**
     * 刷新数据
     */
    fun reloadData() {
        // Starts only the month query; the day query follows from its result, so the totals and
        // both charts refresh together.
        loadMonthlyTransactions()
    }

    override fun initViews() {
        // The adapters must exist before createPopupWindow, which attaches them and sets their
        // listeners through safe calls that would skip a null adapter.
        stringAdapter = DropStringAdapter(activity!!, 0)
        channelAdapter = DropChannelAdapter(activity!!, 0)
        popupWindow = createPopupWindow()
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        refreshLayout!!.setOnRefreshListener(this)
        RecyclerViewHelper.setMaterialHeader(refreshLayout)
        val view = requireView().findViewById<ImageView>(R.id.ivScreen)
        // Toggles the filter popup: it shows the popup under the icon and dims the window, or
        // dismisses it if it is already open.
        view.setOnClickListener {
            // Ignore repeated clicks within 800 ms
            val curTime = System.currentTimeMillis()
            val lastClickTime = view.getLongTag()
            if (curTime - lastClickTime > 800 || view is Checkable) {
                view.setLongTag(curTime)
                if (popupWindow?.isShowing == true) {
                    popupWindow?.dismiss()
                } else {
                    popupWindow?.showAsDropDown(view, 0, 0, Gravity.BOTTOM)
                    setWindowAlpha(0.7f)
                }
            }
        }
        // Selecting a bar loads the line chart for that bar's date; the index is not used.
        requireView().findViewById<BarChartView>(R.id.barchartView)
            .setOnSelectedListener { index, date ->
                loadDayTransactions(date)
            }
        // Channels load once per initViews call; the payment types are fixed in typeNames.
        loadChannels()
    }

    /**
     * Reloads whenever the fragment is shown again through a hide/show transaction.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            reloadData()
        }
    }

    /**
     * Also reloads on each resume, so becoming visible through either path refetches both queries.
     */
    override fun onResume() {
        super.onResume()
        reloadData()
    }

    /**
     * The layout for this fragment must contain every id looked up through requireView.
     */
    override fun getLayoutId(): Int {
        return com.code.Aggpay.R.layout.fragment_wallet_agency
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
