/*
 * Shows an agency's transaction totals as a bar chart and the daily figures of one selected bar as
 * a line chart, both fetched through the same list endpoint. onCreate reads the org code and query
 * type from the intent, wires the views, loads the bar chart, builds the filter popup and then
 * loads the channel list. Each bar-chart response selects its last entry, and tapping a bar
 * selects another; either way the line chart is reloaded for that label. The popup's checked
 * listeners write channelCode and transType, which both requests send, and its confirm button
 * reloads the bar chart.
 */
package com.quadalio.payment.ui.activity.agency

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgentDaysTrans
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.DropChannelAdapter
import com.quadalio.payment.ui.adapter.DropStringAdapter
import com.quadalio.payment.ui.view.BarChartView
import com.quadalio.payment.ui.view.chart.AgentTransChartMapper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.chanpay.chart.ChartHelper
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.math.BigDecimal

/**
 * Agency transaction totals: a bar chart of totals and a line chart of the days of the selected entry.
 */
class AgencyAgentTransTotalAct : BaseActivity(), OnRefreshListener {

    /**
     * Stays null until onCreate assigns it after initViews, so every use goes through a safe call.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Set from the mapper after each line-chart response and passed to the chart helper as its
     * last argument.
     */
    private var chartAnimated: Boolean = false

    /**
     * Each label must match a branch of the when in the type listener, because any label without a
     * branch maps to the empty code.
     */
    private val typeLabels: Array<String> =
        arrayOf("全部", "微信支付", "支付宝支付", "银联支付", "EPOS支付")
    private val typeAdapter by lazy { DropStringAdapter(this, 0) }
    /**
     * Inflated once with no parent. Both filter lists and the popup share this single view, so the
     * popup must not be built twice.
     */
    private val dropAgencyView by lazy { LayoutInflater.from(this).inflate(com.code.Aggpay.R.layout.drop_channel_type, null) }

    private val channelAdapter by lazy { DropChannelAdapter(this, 0) }

    /** Channels loaded on start. */
    private var channels: MutableList<Channel> = ArrayList()
    /** Query type from the launching intent. */
    private var queryType: String = ""
    /** Organization code from the launching intent. */
    private var orgCode: String = ""
    /** Selected channel code. Empty = all channels. */
    private var channelCode: String = ""

    /** Amounts displayed in the bar chart. */
    val amounts: MutableList<Double> = ArrayList()
    /** Labels displayed in the bar chart. */
    val dayLabels: MutableList<String> = ArrayList()
    /** Converts day counts into line-chart data. */
    val chartConverter: AgentTransChartMapper by lazy { AgentTransChartMapper() }

    /**
     * The line-chart series, rebuilt on every line-chart response.
     */
    private var entries: ArrayList<Entry> = ArrayList()
    private var marks: ArrayList<String> = ArrayList()
    private var dates: ArrayList<String> = ArrayList()
    /**
     * Default scale. It is also used whenever the largest daily total equals zero.
     */
    private var amountScale: Double = 10.0
    private var unitLabel: String = ""

    /** Selected transaction-type code for the chart query. */
    var transType: String = ""

    /** Sets a click listener that ignores clicks within [delay] ms of the last one; checkable views always pass. */
    private inline fun <T : View> T.setThrottledClickListener(delay: Long = 800, crossinline action: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The time of the last accepted click lives in the view's long tag, and ignored clicks
            // do not update it. With delay 800 and an accepted click at t=500, a click at t=1000
            // gives 500, which is not greater than 800, so it is dropped. Checkable views skip the
            // check so toggles are never lost.
            if (currentTimeMillis - getLongTag() > delay || this is Checkable) {
                setLongTag(currentTimeMillis)
                action(this)
            }
        }
    }

    /** Builds the popup window for channel / type filter selection. */
    private fun createPopupWindow(): PopupWindow {
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.setFlexWrap(1)
        flexboxLayoutManager.setFlexDirection(0)
        flexboxLayoutManager.setJustifyContent(0)
        dropAgencyView.findViewById<RecyclerView>(R.id.rgChannel).layoutManager = flexboxLayoutManager
        dropAgencyView.findViewById<RecyclerView>(R.id.rgChannel).adapter = channelAdapter
        channelAdapter.setOnCheckedListener(object : DropChannelAdapter.OnChannelCheckedListener {
            override fun onChannelChecked(checkedId: Int, channel: Channel?) {
                // A null channel gives the empty code, the same value the "全部" entry carries.
                channelCode = channel?.channelCode ?: ""
            }
        })

        val flexboxLayoutManager2 = FlexboxLayoutManager(this)
        flexboxLayoutManager2.setFlexWrap(1)
        flexboxLayoutManager2.setFlexDirection(0)
        flexboxLayoutManager2.setJustifyContent(0)
        dropAgencyView.findViewById<RecyclerView>(R.id.rgType).layoutManager = flexboxLayoutManager2
        dropAgencyView.findViewById<RecyclerView>(R.id.rgType).adapter = typeAdapter
        typeAdapter.setItems(typeLabels.toList())
        typeAdapter.setOnCheckedListener(object : DropStringAdapter.OnStringCheckedListener {
            override fun onStringChecked(checkedId: Int, item: String?) {
                // The code is stored as soon as an item is checked. Null or unmatched labels fall
                // back to the empty code.
                transType = when (item) {
                    "全部" -> ""
                    "银联支付" -> "1"
                    "微信支付" -> "2"
                    "支付宝支付" -> "3"
                    "EPOS支付" -> "4"
                    "POS刷卡" -> "5"
                    else -> ""
                }
            }
        })

        // Dismissing or cancelling does not undo the channel or type already stored by the
        // listeners, so the next refresh still sends them.
        dropAgencyView.findViewById<View>(R.id.v_dismiss).setThrottledClickListener { popupWindow?.dismiss() }
        dropAgencyView.findViewById<Button>(R.id.btnCancel).setThrottledClickListener { popupWindow?.dismiss() }
        // Only this button reloads data, and it does so after closing the popup.
        dropAgencyView.findViewById<Button>(R.id.btn_next).setThrottledClickListener {
            popupWindow?.dismiss()
            loadBarChart()
        }

        // The popup spans the full width and wraps its content height.
        return PopupWindow(dropAgencyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
        }
    }

    /** Wires up UI listeners and loads the bar chart. */
    private fun initViews() {
        RecyclerViewHelper.setMaterialHeader(findViewById(R.id.smartRefresh))
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshListener(this)
        // A tapped bar shows its amount and passes its label as the month for the line chart.
        findViewById<BarChartView>(R.id.barchartView).setOnSelectedListener { amount, month ->
            findViewById<TextView>(R.id.tv_CurAmount).text = amount
            loadLineChart(month)
        }

        findViewById<ImageButton>(R.id.back).setThrottledClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.ivScreen).setThrottledClickListener {
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            } else {
                // The popup drops down under the back button.
                popupWindow?.showAsDropDown(findViewById<ImageButton>(R.id.back), 0, 0, Gravity.BOTTOM)
            }
        }
        // Runs while popupWindow is still null and before the channels have loaded, so the first
        // query sends the empty channel and type codes.
        loadBarChart()
    }

    /** Loads the daily transaction metrics for the selected month and updates the line chart. */
    private fun loadLineChart(month: String) {
        val request = HashMap<String, Any>().apply {
            put("orgCode", orgCode)
            put("orgQueryType", queryType)
            // Date type 2 asks for days within one month. The bar chart sends 1 with an empty
            // month.
            put("orgQueryDateType", 2)
            put("queryMonthDate", month)
            put("transChn", channelCode)
            put("transType", transType)
        }
        sendRequest(NetWorks.orgUsermonthDayCountList(request, object : CommDataObserver<AgentDaysTrans>(this) {
            override fun onSuccess(entity: AgentDaysTrans) {
                // The list is reversed in place before anything reads it.
                entity.dayCounts.reverse()
                // A single day is duplicated so the line chart receives two points.
                if (entity.dayCounts.size == 1) {
                    entity.dayCounts.add(entity.dayCounts[0])
                }
                // Returns null for an empty list. In that case unitLabel and amountScale keep
                // their values from the previous response.
                val largestDayTrans = entity.dayCounts.maxByOrNull { it.transAmountTotal.toDouble() }

                largestDayTrans?.let {
                    // The unit and scale come from the largest day. For example, a largest total
                    // of 25000 gives "万元" and a scale of 2.5. A largest total below 10000
                    // gives "元".
                    unitLabel = if (it.transAmountTotal.toDouble() / 10_000.0 >= 1.0) "万元" else "元"
                    // The comparison uses BigDecimal compareTo, which ignores scale, so a total
                    // such as "0.00" also counts as zero and keeps the scale at 10.0. A largest
                    // total of 8000 gives "元" and a scale of 8000.0.
                    amountScale = when {
                        BigDecimal(it.transAmountTotal).compareTo(BigDecimal.ZERO) == 0 -> 10.0
                        unitLabel == "万元" -> it.transAmountTotal.toDouble() / 10_000.0
                        else -> it.transAmountTotal.toDouble()
                    }
                }
                // The mapper is given the current unit label. Dates and amount labels come from
                // the same reversed list, so all three series line up.
                entries = chartConverter.toEntries(entity.dayCounts, unitLabel)
                marks = chartConverter.formatAmountLabels(entity.dayCounts)
                dates = chartConverter.getDates(entity.dayCounts)
                chartAnimated = chartConverter.isAllNonNegative()
                // The scale is narrowed to Float for the chart helper.
                ChartHelper.setupLineChart(this@AgencyAgentTransTotalAct, findViewById<LineChart>(R.id.lineChart), ChartHelper.ChartType.TRADE, entries, dates, unitLabel, marks, amountScale.toFloat(), chartAnimated)
            }
        }))
    }

    /** Loads the bar-chart data. */
    private fun loadBarChart() {
        val request = HashMap<String, Any>().apply {
            put("orgCode", orgCode)
            put("orgQueryType", queryType)
            put("orgQueryDateType", 1)
            put("queryMonthDate", "")
            put("transChn", channelCode)
            put("transType", transType)
        }
        sendRequest(NetWorks.orgUsermonthDayCountList(request, object : CommDataObserver<AgentDaysTrans>(this) {
            override fun onSuccess(entity: AgentDaysTrans) {
                // Both lists are cleared first so that a refresh replaces the bars and does not
                // append to them.
                amounts.clear()
                dayLabels.clear()
                entity.dayCounts.forEach { item ->
                    amounts.add(item.transAmountTotal.toDouble())
                    dayLabels.add(item.dayNum)
                }
                findViewById<BarChartView>(R.id.barchartView).setData(amounts, dayLabels)
                // On an empty response the bars are cleared, while the amount text and the line
                // chart keep their old content. Otherwise the last entry becomes the current
                // amount, and its label is the month passed to loadLineChart.
                if (entity.dayCounts.size > 0) {
                    findViewById<TextView>(R.id.tv_CurAmount).text = entity.dayCounts.last().transAmountTotal
                    loadLineChart(entity.dayCounts.last().dayNum)
                }
            }
        }))
    }

    /** Loads available payment channels. */
    private fun loadChannels() {
        sendRequest(NetWorks.channelList(null, object : CommDataObserver<Channel>(this) {
            override fun onSuccess(list: MutableList<Channel>) {
                // The response list replaces the field and is changed in place. "全部", with the
                // empty code, is put at index 0 so that it appears first.
                channels = list
                val allChannel = Channel().apply {
                    channelCode = ""
                    channelName = "全部"
                }
                channels.add(0, allChannel)
                channelAdapter.setItems(channels)
            }
        }))
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadBarChart()
        // The refresh indicator closes at once and does not wait for the request to finish.
        refreshLayout.finishRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activty_angecy_agent_trans)
        // Because of the string template, a missing extra becomes the text "null" rather than an
        // empty string.
        orgCode = "${intent.getStringExtra("orgCode")}"
        queryType = "${intent.getStringExtra("queryType")}"
        initViews()
        // Built after initViews. Clicks on the screen icon before this point find a null popup and
        // do nothing.
        popupWindow = createPopupWindow()
        loadChannels()
    }
}
