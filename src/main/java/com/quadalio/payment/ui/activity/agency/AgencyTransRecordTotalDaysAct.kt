/*
 * Shows one day's transactions for an agency, with the day's totals at the top, loaded 20 rows per
 * page from NetWorks.dayCountTransList. The day comes from the "time" intent extra in yyyy-MM-dd
 * form and can be changed within that month through a date popup that is built on first use. A
 * second popup filters by channel and payment type. Both popups only store choices in queryDate,
 * channelCode and transType; a request is sent only when a confirm button, pull-to-refresh or
 * load-more reaches loadRecords, which reads those fields. pageNo and pageCount drive paging:
 * reloadFirstPage resets to page 1, onLoadMore moves forward and a failed request steps back.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.bean.TransTotalDaysListBean
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.datepicker.DatePickerDay
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.DropChannelAdapter
import com.quadalio.payment.ui.adapter.DropStringAdapter
import com.quadalio.payment.ui.adapter.TransRecordDaysTotalAdapter
import com.quadalio.payment.ui.view.FrameEmptyLayout
import com.quadalio.payment.ui.view.TimeView
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.google.android.flexbox.FlexboxLayoutManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.text.SimpleDateFormat

/**
 * 交易明细
 */

@RequiresApi(Build.VERSION_CODES.M)
class AgencyTransRecordTotalDaysAct : BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * Channel/type filter popup; it is built once in onCreate and stays null before that, so
     * callers use safe calls.
     */
    private var dropWindow: PopupWindow? = null
    /**
     * Assigned only inside createDateWindow, so it exists only after the date popup has been
     * opened once.
     */
    lateinit var  picker: DatePickerDay
    /**
     * Total page count from the last successful response; onLoadMore compares the next page number
     * against it.
     */
    var pageCount: Int =0

    /**
     * Labels for the type filter; onStringChecked maps each label to the transType code sent to
     * the server, and "全部" maps to an empty code.
     */
    private val channelTypeNames: Array<String> = arrayOf("全部", "微信支付", "支付宝支付", "银联支付", "EPOS支付", "POS刷卡")
    private val dropTypeAdapter by lazy { DropStringAdapter(this, 0) }
    /**
     * Channel options, with a "全部" entry that loadChannels puts first.
     */
    private val channels: MutableList<Channel> = mutableListOf()
    private val dropAgencyView: View by lazy { LayoutInflater.from(this).inflate(com.code.Aggpay.R.layout.drop_channel_type, null) }
    private val dropChannelAdapter by lazy { DropChannelAdapter(this, 0) }

    private val dropDateView: View by lazy { LayoutInflater.from(this).inflate(com.code.Aggpay.R.layout.drop_timeselect_year_month, null) }
    /**
     * Built on the first tap of tv_time. By then queryDate already holds the intent date.
     */
    private val dateWindow: PopupWindow by lazy { createDateWindow() }
    /**
     * Kept in yyyy-MM-dd form. loadRecords sends it as-is, and the date picker rebuilds it from
     * queryYear, queryMonth and queryDay.
     */
    private var queryDate: String = ""
    private var queryYear: String = ""
    private var queryMonth: String = ""
    private var queryDay: String = ""

    private val recordAdapter by lazy { TransRecordDaysTotalAdapter(this) }

    /**
     * Empty means no channel filter. It is set when a chip is checked but only takes effect on the
     * next reload.
     */
    private var channelCode = ""
    var transType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_transrecord_total)
        findViewById<TopView>(R.id.top_view).setTitleText("交易明细")
        // reloadFirstPage below reads this value, so it must be set first.
        queryDate=intent.getStringExtra("time").toString()
        initViews()
        dropWindow = createDropWindow()
        loadChannels()
        reloadFirstPage()
        // The fields filled from here on are only needed for the tv_time label and the date popup.
        // The first request only needs queryDate, so it can run before them.
        val date = SimpleDateFormat("yyyy-MM-dd").parse(queryDate)
        val calendar = TimeView.CalendarDate.from(date)
        queryYear = calendar.year.toString()
        queryMonth = calendar.month.toString()
        // Pads the month to two digits, e.g. 3 becomes "03", so the picker can rebuild queryDate
        // as yyyy-MM-dd. The day is not padded here, so the first label reads like "03月5日".
        if (queryMonth.length == 1) {
            queryMonth = "0$queryMonth"
        }

        queryDay = calendar.day.toString()
        findViewById<CheckBox>(R.id.tv_time).setText(queryMonth + "月" + queryDay + "日")

    }

    /**
     * Resets paging and the no-more-data flag before loading, so a new filter or date starts from
     * an empty list at page 1.
     */
    private fun reloadFirstPage() {
        pageNo = 1
        recordAdapter.clearItems()
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(false)
        dismissDropWindow()
        loadRecords()
    }

    private fun dismissDropWindow() {
        val window = dropWindow
        if (window != null && window.isShowing) window.dismiss()
    }

    /**
     * Wires the two chip lists and three buttons of the filter popup. Only btn_next reloads.
     * Cancel and the dimmed area just close the popup, leaving any checked channel or type stored
     * for the next reload.
     */
    private fun createDropWindow(): PopupWindow {
        // Flexbox settings: wrap 1 is WRAP, direction 0 is ROW and justify 0 is FLEX_START, so the
        // chips flow left to right and wrap onto new lines.
        FlexboxLayoutManager(this@AgencyTransRecordTotalDaysAct).apply {
            setFlexWrap(1)
            setFlexDirection(0)
            setJustifyContent(0)
            dropAgencyView.findViewById<RecyclerView>(R.id.rgChannel).layoutManager = this
        }
        dropAgencyView.findViewById<RecyclerView>(R.id.rgChannel).adapter = dropChannelAdapter
        dropChannelAdapter.setOnCheckedListener(object : DropChannelAdapter.OnChannelCheckedListener {
            override fun onChannelChecked(position: Int, value: Channel?) {
                // A null value, or the "全部" entry with its empty code, clears the channel filter.
                channelCode = value?.channelCode ?: ""
            }
        })
        FlexboxLayoutManager(this@AgencyTransRecordTotalDaysAct).apply {
            setFlexWrap(1)
            setFlexDirection(0)
            setJustifyContent(0)
            dropAgencyView.findViewById<RecyclerView>(R.id.rgType).layoutManager = this
        }
        dropAgencyView.findViewById<RecyclerView>(R.id.rgType).adapter = dropTypeAdapter
        dropTypeAdapter.setItems(channelTypeNames.toList())
        dropTypeAdapter.setOnCheckedListener(object : DropStringAdapter.OnStringCheckedListener {
            override fun onStringChecked(position: Int, value: String?) {
                transType = when (value) {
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
        val v_dismiss = dropAgencyView.findViewById<View>(R.id.v_dismiss)
        v_dismiss.setOnClickListener(DismissClickListener(v_dismiss, 800, this))
        val btnCancel = dropAgencyView.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener(CancelClickListener(btnCancel, 800, this))
        val btn_next = dropAgencyView.findViewById<Button>(R.id.btn_next)
        btn_next.setOnClickListener(NextClickListener(btn_next, 800, this))


        // The last constructor argument makes the popup focusable, so it takes touches and the
        // back key while it is shown.
        val window = PopupWindow(dropAgencyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isFocusable = true
        window.isTouchable = true
        window.isOutsideTouchable = true
        window.setBackgroundDrawable(ColorDrawable(90000000))
        window.isOutsideTouchable = true
        window.animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
        return window
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun createDateWindow(): PopupWindow {
        // Parses queryDate again because the popup is built lazily. It fills the year, month and
        // padded-month fields before the picker listener uses them.
        dropDateView.findViewById<RelativeLayout>(R.id.lines).visibility = View.GONE
        val date = SimpleDateFormat("yyyy-MM-dd").parse(queryDate)
        val calendar = TimeView.CalendarDate.from(date)
        queryYear = calendar.year.toString()
        queryMonth = calendar.month.toString()
        if (queryMonth.length == 1) {
            queryMonth = "0$queryMonth"
        }
        queryDay = calendar.day.toString()
        picker = DatePickerDay(this)
        val   params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        picker.layoutParams = params

        picker.setSelectedDate(calendar.year, calendar.month, calendar.day, true)
        picker.setTextColor(ContextCompat.getColor(this, com.code.Aggpay.R.color.c_999999))
        picker.setIndicatorTextColor(ContextCompat.getColor(this, com.code.Aggpay.R.color.c_5C5C5C))
        // Limits the picker to the month of the current date, from day 1 up to the last day that
        // DateUtils.daysInMonth gives. Because of this, year and month never change and only the
        // day is taken from the picker.
        picker.setMinDate(DateUtils.parseMillis("${calendar.year}-${calendar.month}-01", "yyyy-MM-dd"))
        picker.setMaxDate(DateUtils.parseMillis("${calendar.year}-${calendar.month}-${DateUtils.daysInMonth(calendar.year, calendar.month)}", "yyyy-MM-dd"))
        picker.setShowCurtainBorder(false)
        // The second value, named monthOfYear, is treated as the day. It is padded (5 becomes
        // "05") and joined to the fixed year and padded month. Nothing is reloaded until btnnext
        // is pressed.
        picker.setOnDateSelectedListener { year, monthOfYear ->
            queryDay = monthOfYear.toString()
            if (queryDay.length == 1) {
                queryDay = "0$queryDay"
            }
            queryDate = queryYear + "-" + queryMonth + "-" + queryDay
        }
        dropDateView.findViewById<LinearLayout>(R.id.date).addView(picker)
        val btn_date_next = dropDateView.findViewById<Button>(R.id.btnnext)
        btn_date_next.setOnClickListener(DateNextClickListener(btn_date_next, 800, this))


        val window = PopupWindow(dropDateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isFocusable = true
        window.isTouchable = true
        window.setBackgroundDrawable(ColorDrawable(getColor(com.code.Aggpay.R.color.c_66000000)))
        window.isOutsideTouchable = true
        window.animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
        return window
    }

    private fun initViews() {
        // The top view's OK action toggles the filter popup, opening it below the back button or
        // closing it if it is already showing.
        findViewById<TopView>(R.id.top_view).setOkSubmitOnclick {
            dropWindow.apply {
                if (this != null && isShowing) {
                    this@AgencyTransRecordTotalDaysAct.dropWindow?.dismiss()
                } else {
                    this?.showAsDropDown(this@AgencyTransRecordTotalDaysAct.findViewById<ImageButton>(R.id.back), 0, 0, Gravity.BOTTOM)
                }
            }
        }
        val tv_time = findViewById<CheckBox>(R.id.tv_time)
        // The CheckBox is Checkable, so ClickListener never throttles this tap.
        tv_time.setOnClickListener(TimeClickListener(tv_time, 800, this))

        RecyclerViewHelper.setVerticalLayout(findViewById<RecyclerView>(R.id.recyclerView))
        RecyclerViewHelper.setMaterialHeader(findViewById<SmartRefreshLayout>(R.id.smartRefresh))
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(this)
        RecyclerViewHelper.addDefaultDivider(findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = recordAdapter
        // Opens the detail screen for the tapped row, passing that row's orderNo.
        recordAdapter.setOnItemClickListener { v, position ->
            startActivity(Intent(this@AgencyTransRecordTotalDaysAct, AgencyTransRecordTotalDetailsAct::class.java).putExtra("orderNo", recordAdapter.getItem(position).orderNo))
        }
    }

    var pageNo = 1

    /**
     * Sends the current page, the filters and queryDate. The totals at the top are rewritten from
     * every response, including load-more pages.
     */
    private fun loadRecords() {
        val params = hashMapOf<String, String>()
        params["pageNo"] = pageNo.toString()
        params["pageSize"] = "20"
        params["transChn"] = channelCode
        params["transType"] = transType
        params["queryDate"] = queryDate
        sendRequest(NetWorks.dayCountTransList(params, object : CommDataObserver<TransTotalDaysListBean>(this) {
            override fun onSuccess(totalBean: TransTotalDaysListBean) {
                findViewById<TextView>(R.id.tvTodayTrans).setText(StringUtils.formatAmount(totalBean.dayTransAmountTotal))
                findViewById<TextView>(R.id.tvTodayWithdraw).setText(totalBean.dayTransProfitTotal)
                pageCount=totalBean.dayCounts.totalPage

                // Page 1 replaces the list and later pages append to it. An empty rows list shows
                // the empty view whatever the page.
                if (totalBean.dayCounts.rows.size > 0) {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showContent()
                    if (pageNo > 1) {
                        recordAdapter.addItems(totalBean.dayCounts.rows)
                    } else {
                        recordAdapter.setItems(totalBean.dayCounts.rows)
                    }
                } else {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showEmpty()
                }
            }

            override fun onComplete() {
                super.onComplete()
                finishRefreshing()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Steps pageNo back after a failed load-more, so the next load-more asks for the
                // same page again.
                if (pageNo > 1) {
                    pageNo--
                }
                // The error view appears only when there is nothing to show. A failed refresh over
                // an existing list keeps the old rows.
                if (recordAdapter.getItems().size <= 0) {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showError()
                }
                finishRefreshing()
            }
        }))
    }

    /**
     * Called once, from onCreate. Each success appends to channels without clearing it, so the
     * "全部" entry ends up first.
     */
    private fun loadChannels() {
        sendRequest(NetWorks.channelList(null, object : CommDataObserver<Channel>(this) {
            override fun onSuccess(list: List<Channel>) {
                val channel = Channel()
                channel.channelCode = ""
                channel.channelName = "全部"
                channels.add(channel)
                list.forEach { channels.add(it) }
                dropChannelAdapter.setItems(channels)
            }
        }))
    }

    private fun onDateConfirmed() {
        findViewById<CheckBox>(R.id.tv_time).setText(queryMonth + "月" + queryDay + "日")
        reloadFirstPage()
    }

    /**
     * Ignores a click that follows the previous one on the same view within [interval] ms; checkable views always pass.
     */
    abstract class ClickListener<A, T : View>(private val target: View, private val interval: Long, private val activity: A) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // The time is stamped only when a click passes, so the interval is measured from the
            // last accepted click. For example, with interval 800, a tap 500 ms after the last
            // accepted one is dropped.
            if (currentTimeMillis - getLongTag(target) > interval || target is Checkable) {
                setLongTag(target, currentTimeMillis)
                @Suppress("UNCHECKED_CAST")
                onClicked(v, target as T, activity)
            }
        }

        /**
         * target is cast to T unchecked, so every caller must pass a view that really is a T.
         */
        abstract fun onClicked(v: View, target: T, activity: A)
    }

    class DateNextClickListener(target: View, interval: Long, activity: AgencyTransRecordTotalDaysAct) : ClickListener<AgencyTransRecordTotalDaysAct, Button>(target, interval, activity) {
        override fun onClicked(v: View, target: Button, activity: AgencyTransRecordTotalDaysAct) {
            // The label and the request are updated before the popup closes. queryDate was already
            // changed by the picker listener.
            activity.onDateConfirmed()
            activity.dateWindow.dismiss()
        }
    }

    class TimeClickListener(target: View, interval: Long, activity: AgencyTransRecordTotalDaysAct) : ClickListener<AgencyTransRecordTotalDaysAct, CheckBox>(target, interval, activity) {
        override fun onClicked(v: View, target: CheckBox, activity: AgencyTransRecordTotalDaysAct) {
            // Opening dateWindow for the first time builds the picker and popup.
            activity.dateWindow.showAtLocation(activity.findViewById<CheckBox>(R.id.tv_time), Gravity.BOTTOM, 0, 0)
        }
    }

    class NextClickListener(target: View, interval: Long, activity: AgencyTransRecordTotalDaysAct) : ClickListener<AgencyTransRecordTotalDaysAct, Button>(target, interval, activity) {
        override fun onClicked(v: View, target: Button, activity: AgencyTransRecordTotalDaysAct) {
            // reloadFirstPage would close the popup as well; here it is closed first, then page 1
            // is loaded with the chosen channelCode and transType.
            activity.dropWindow?.dismiss()
            activity.reloadFirstPage()
        }
    }

    /**
     * Closes without reloading. Any checked values stay in channelCode and transType.
     */
    class CancelClickListener(target: View, interval: Long, activity: AgencyTransRecordTotalDaysAct) : ClickListener<AgencyTransRecordTotalDaysAct, Button>(target, interval, activity) {
        override fun onClicked(v: View, target: Button, activity: AgencyTransRecordTotalDaysAct) {
            activity.dropWindow?.dismiss()
        }
    }

    class DismissClickListener(target: View, interval: Long, activity: AgencyTransRecordTotalDaysAct) : ClickListener<AgencyTransRecordTotalDaysAct, View>(target, interval, activity) {
        override fun onClicked(v: View, target: View, activity: AgencyTransRecordTotalDaysAct) {
            activity.dropWindow?.dismiss()
        }
    }

    /**
     * Ends both indicators with false as the success flag, whatever the outcome. It is called from
     * both onComplete and onError.
     */
    private fun finishRefreshing() {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadFirstPage()
    }

    /**
     * pageNo is raised before the check. For example, with pageCount 3 and pageNo 3, it becomes 4
     * and no request is sent. The no-more-data flag is set and pageNo stays 4 until
     * reloadFirstPage resets it.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        if (pageCount >= pageNo) {
            loadRecords()
        } else {
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(true)
        }
    }


}
