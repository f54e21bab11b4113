/*
 * Shows a paged list of withdrawal records, filtered by date range, payout state, failure-handling
 * state and channel, with each filter picked from a drop-down popup. Every filter change,
 * pull-to-refresh and onResume goes through queryRecords, which resets to page one, clears the
 * list and calls loadRecords. Load-more instead increments pageNo and calls loadRecords directly,
 * so rows are appended. Filter values live in fields (agencyCode, receivedStatus, handleStatus,
 * startDate, endDate) that loadRecords reads when it builds each request. The channel popup is
 * built in onCreate and filled when loadPayOrgs returns, while the other popups are built lazily
 * on first use.
 */
package com.quadalio.payment.ui.activity.withdraw

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.bean.PageResult
import com.quadalio.payment.common.datepicker.DatePicker
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.ChannelAdapter
import com.quadalio.payment.ui.adapter.StringArrayAdapter
import com.quadalio.payment.ui.adapter.WithdrawRecordAdapter
import com.quadalio.payment.ui.view.TimeView.CalendarDate
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_withdraw_record.*
import kotlinx.android.synthetic.main.drop_timeselect.view.*
import kotlinx.android.synthetic.main.drop_type_view.view.*

import java.util.ArrayList
import java.util.HashMap

class WithdrawRecordActivity : BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * Initial selected position passed to every list adapter. It is never reassigned here, so each
     * list opens with position 0, the "全部" entry, marked.
     */
    private var selectedIndex = 0

    /**
     * Channels shown in the agency popup. Positions match the adapter's rows, so a clicked
     * position indexes straight into this list. Once loaded, entry 0 is the "全部" entry with an
     * empty code.
     */
    private var son_agency_list: MutableList<Channel> = ArrayList()

    /**
     * Labels for the payout-state popup. The item click handler maps each label, not its index, to
     * a receivedStatus code, so a renamed label must also be renamed in that when block.
     */
    private val withdrawStateNames = arrayOf(
        "全部",
        "请求接收",
        "出款中",
        "已到账",
        "出款失败",
        "处理中",
        "人工审核"
    )

    /**
     * Labels for the failure-handling popup. They are mapped to handleStatus codes by label text
     * in buildFailedStatePopup.
     */
    private val failedStateNames = arrayOf(
        "全部",
        "无需处理",
        "等待处理",
        "处理完成"
    )

    /**
     * Each drop view is inflated without a parent and becomes the content of exactly one
     * PopupWindow. Three popups share the same layout, so each needs its own inflated copy.
     */
    private val dropWithdrawtypeView by lazy {
        LayoutInflater.from(this).inflate(R.layout.drop_type_view, null)
    }

    private val dropWithdrawFailedView by lazy {
        LayoutInflater.from(this).inflate(R.layout.drop_type_view, null)
    }

    private val dropWithdrawAgencyView by lazy {
        LayoutInflater.from(this).inflate(R.layout.drop_type_view, null)
    }

    private val dropDateView by lazy {
        LayoutInflater.from(this).inflate(R.layout.drop_timeselect, null)
    }

    /**
     * Built on first access. Building also wires the popup's list and adapter, so the lateinit
     * adapters are set only after these popups are first touched.
     */
    private val withdrawStatePopup: PopupWindow by lazy { buildWithdrawStatePopup() }
    private val failedStatePopup: PopupWindow by lazy { buildFailedStatePopup() }
    private val datePopup: PopupWindow by lazy { buildDatePopup() }
    private val recordAdapter by lazy { WithdrawRecordAdapter(this) }

    lateinit var picker: DatePicker
    private var startDateSelected = true   // 选中的开始时间还是截至时间

    /**
     * Page count from the last successful response. onLoadMore compares it with pageNo to decide
     * whether another page exists.
     */
    private var totalPages: Int = 0
    /**
     * Zero-padded parts of the last date picked in the picker, for example "03" for March, so they
     * join into yyyy-MM-dd text.
     */
    private var selectedYear = ""
    private var selectedMonth = ""
    private var selectedDay = ""

    /**
     * Default range is the first day of the current month through today, in yyyy-MM-dd. It is sent
     * as searchBeginTime and searchEndTime.
     */
    private var startDate: String = DateUtils.firstDayOfMonth("yyyy-MM-dd")
    private var endDate: String = DateUtils.formatNow("yyyy-MM-dd")
    private var pageNo = 1
    /**
     * Day count of the last confirmed range. It is updated only in confirmDateRange and checked by
     * queryRecords and onLoadMore.
     */
    private var dateRangeDays = 1L
    /**
     * Empty strings mean no filter. receivedStatus is left out of the request when empty, while
     * the other two are sent as empty values.
     */
    private var agencyCode = ""
    private var receivedStatus = ""
    private var handleStatus = ""

    /**
     * Fetches the channel list for the agency popup and puts an "全部" entry with an empty code at
     * position 0, so picking it clears the channel filter. It runs after createAgencyPopup, so the
     * adapter already exists and is refreshed here. Before this returns, the popup shows an empty
     * list.
     */
    private fun loadPayOrgs() {
        val paramsMap = HashMap<String, String>()
        paramsMap["payMethod"] = ""
        sendRequest(
            NetWorks.payOrgList(paramsMap, object : CommDataObserver<Channel>(this) {
                override fun onSuccess(responseList: MutableList<Channel>) {
                    son_agency_list = responseList
                    son_agency_list.add(0, Channel().apply {
                        channelCode = ""
                        channelName = "全部"
                    })
                    agencySonAdapter?.updateData(son_agency_list, selectedIndex)
                }
            })
        )
    }

    /**
     * Requests page pageNo (20 rows per page) using the current filter fields. Page 1 replaces the
     * adapter's items and later pages append to them. The summary amount and count are updated
     * from every response.
     */
    private fun loadRecords() {
        val paramsMap = HashMap<String, String>()
        paramsMap["channelCode"] = agencyCode
        paramsMap["searchBeginTime"] = startDate
        paramsMap["searchEndTime"] = endDate
        paramsMap["pageNo"] = "" + pageNo
        paramsMap["pageSize"] = "20"
        paramsMap["handleStatus"] = handleStatus
        paramsMap["handleMode"] = ""
        if (!StringUtils.isEmpty(receivedStatus))
        paramsMap["receivedStatus"] = receivedStatus
        sendRequest(
            NetWorks.queryWithdrawTransList(paramsMap,
                object : CommDataObserver<PageResult>(this) {
                    override fun onSuccess(pageResult: PageResult) {
                        tvTodayTans.text = pageResult.totalWithdrawAmt
                        tvTodayTansCount.text = "共" + pageResult.totalTransNum + "笔"
                        totalPages = pageResult!!.pageResult.totalPage
                        // An empty page shows the empty state even when pageNo is above 1. Rows
                        // already in the adapter are not cleared in that case.
                        if (pageResult!!.pageResult.rows.isNotEmpty()) {
                            frameEmptyLaout.showContent()
                            if (pageNo <= 1) {
                                recordAdapter.setItems(pageResult!!.pageResult.rows)
                            } else {
                                recordAdapter.addItems(pageResult!!.pageResult.rows)
                            }
                        } else {
                            frameEmptyLaout.showEmpty()
                        }
                    }

                    // Rolls pageNo back so the next load-more asks for the same page again. The
                    // error state is shown only when nothing is loaded yet, so earlier pages stay
                    // visible.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (pageNo > 1) pageNo -= 1
                        if (recordAdapter!!.items.size <= 0)
                            frameEmptyLaout.showError()
                        finishRefreshing()
                    }

                    // Stopping the refresh indicators happens here and in onError, not in
                    // onSuccess, so the spinners end once per request whichever way it finishes.
                    override fun onComplete() {
                        super.onComplete()
                        finishRefreshing()
                    }
                })
        )
    }

    /**
     * Sets the picker's allowed range for whichever end of the range is being edited. When editing
     * the start, the range is 2023-01-01 through today. When editing the end, it runs from the
     * shown start date through the earlier of start plus 179 days or today.
     */
    private fun applyDatePickerRange() {
        val currentDate = CalendarDate.today()
        if (startDateSelected) {
            picker.setMinDate(DateUtils.parseMillis("2023-01-01", "yyyy-MM-dd"))
            picker.setMaxDate(DateUtils.parseMillis(currentDate.toString(), "yyyy-MM-dd"))
        } else {
            // Today's month and day are zero-padded so year + month + day forms a valid yyyyMMdd
            // string. For example, 2024-3-7 becomes 20240307.
            var thisMonth: String = currentDate.month.toString()
            var thisDay: String = currentDate.day.toString()
            if(currentDate.month < 10)
                thisMonth = "0"+currentDate.month
            if(currentDate.day < 10)
                thisDay = "0"+currentDate.day
            // The end date starts at the start date shown, read as yyyyMMdd.
            val start = dropDateView.start_date.text.toString().replace("-", "")
            picker.setMinDate(DateUtils.parseMillis(start, "yyyyMMdd"))
            // The end date may lie at most 179 days after the start date, and never after today.
            // For example, 20240101 plus 179 days gives 20240628.
            val selectedDate = DateUtils.addDays(start, 179,"yyyyMMdd")
            if(DateUtils.parseMillis(selectedDate, "yyyyMMdd") >= DateUtils.parseMillis(currentDate.year.toString()+thisMonth + thisDay, "yyyyMMdd")){
                picker.setMaxDate(DateUtils.parseMillis(currentDate.year.toString()+thisMonth + thisDay, "yyyyMMdd"))
            }else{
                picker.setMaxDate(DateUtils.parseMillis(selectedDate, "yyyyMMdd"))
            }
        }
    }

    /**
     * Marks a filter tab as having a chosen value, using bold black text.
     */
    private fun highlightTab(view: TextView) {
        view.setTextBoldState(true)
        view.setTextColor(resources.getColor(R.color.c_000000))
    }

    /**
     * Validates the two dates shown in the date popup. Ranges from 0 through 180 days are
     * accepted, and only then are they stored. queryRecords then reloads from page 1.
     */
    private fun confirmDateRange() {
        val newStartDate = dropDateView.start_date.text.toString()
        val newEndDate = dropDateView.end_date.text.toString()
        // The result is negative when the start is after the end. For example, 2024-03-01 to
        // 2024-03-31 gives 30 days. The dates and the value are stored only once the range passes
        // validation.
        val days = DateUtils.daysBetween(newEndDate, newStartDate, "yyyy-MM-dd")
        when {
            days < 0 -> showToast("起始时间不能大于截止时间!")
            days > 180 -> showToast("查询时间不能超过180天!")
            else -> {
                startDate = newStartDate
                endDate = newEndDate
                dateRangeDays = days
                cb_time.text = "$startDate" + "至" + "$endDate"
                queryRecords()
            }
        }
    }

    /**
     * Uses a fake-bold paint flag instead of swapping typefaces, then posts an invalidate so the
     * change is redrawn. Any throwable is caught and ignored, leaving the text as it was.
     */
    private fun TextView?.setTextBoldState(z: Boolean) {
        this?.let {
            try {
                it.paint?.isFakeBoldText = z
                it.postInvalidate()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators. It is called whenever a records
     * request completes or fails.
     */
    private fun finishRefreshing() {
        smartRefresh.finishRefresh(false)
        smartRefresh.finishLoadMore(false)
    }

    /**
     * Common entry point for a fresh query. It refuses ranges over 186 days, and otherwise resets
     * to page 1, clears rows, re-enables load-more and closes open popups before loading. Because
     * it clears the adapter first, an error on this load always shows the error state.
     */
    private fun queryRecords() {
        if (dateRangeDays > 186) {
            showToast("查询时间不能超过6个月！")
            return
        }
        pageNo = 1
        recordAdapter.clearItems()
        smartRefresh.setNoMoreData(false)
        dismissPopups()
        loadRecords()
    }

    /**
     * Reading datePopup builds it on first call because it is lazy. agencyPopWindow is lateinit,
     * so it must be assigned, as onCreate does, before any call reaches here.
     */
    private fun dismissPopups() {
        if (datePopup.isShowing) datePopup.dismiss()
        if (agencyPopWindow.isShowing) agencyPopWindow.dismiss()
    }

    /**
     * Null until createAgencyPopup runs. loadPayOrgs uses a safe call, so a list that arrives
     * earlier is stored but not shown.
     */
    private var agencySonAdapter: ChannelAdapter? = null
    private lateinit var agencyPopWindow: PopupWindow

    /**
     * Builds the channel popup. Picking a row stores that channel's code as agencyCode, shows its
     * name on the tab, reloads the records and closes the popup. The list reads son_agency_list at
     * click time, so later loads from loadPayOrgs are picked up without rebuilding.
     */
    private fun createAgencyPopup(): PopupWindow {
        agencySonAdapter = ChannelAdapter(this, selectedIndex)
        dropWithdrawAgencyView.son_list.setOnItemClickListener { _, _, position, _ ->
            agencySonAdapter!!.setSelected(position)
            highlightTab(tv_agency)
            tv_agency.text = son_agency_list[position].channelName
            agencyCode = son_agency_list[position].channelCode!!

            queryRecords()

            agencyPopWindow!!.dismiss()
        }
        dropWithdrawAgencyView.son_list.adapter = agencySonAdapter
        agencySonAdapter!!.updateData(son_agency_list, selectedIndex)
        // Clicks are ignored if they come within 800 ms of the last accepted click on the same
        // view, unless the view is Checkable. The last accepted time is kept in the view's long
        // tag. The same guard is used on every clickable control in this class.
        dropWithdrawAgencyView.vtype_dismiss.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)
                    agencyPopWindow.dismiss()
                }
            }
        })
        // Focusable with outside touch enabled, so a tap outside or the back key closes the popup.
        return PopupWindow(dropWithdrawAgencyView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true).apply {
            animationStyle = R.style.Animation_Design_BottomSheetDialog
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
        }
    }

    /**
     * Builds the date range popup, with a picker plus two fields for the start and end dates.
     * Tapping either field switches which one the picker writes to and narrows the picker's limits
     * through applyDatePickerRange. The confirm button runs confirmDateRange. On first open the
     * fields show the stored range and the picker points at today in start mode.
     */
    private fun buildDatePopup(): PopupWindow {
        dropDateView.groupcurrent.visibility = View.GONE
        dropDateView.start_date.text = startDate
        dropDateView.end_date.text = endDate
        var currentDate = CalendarDate.today()
        selectedYear = currentDate.year.toString()
        selectedMonth = currentDate.month.toString()
        selectedDay = currentDate.day.toString()
        if(currentDate.month < 10)
            selectedMonth = "0"+currentDate.month
        if(currentDate.day < 10)
            selectedDay = "0"+currentDate.day
        picker = DatePicker(this)
        val lp: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        picker.setLayoutParams(lp)
        // The picker opens on today and starts in start-date mode, so its limits match the start
        // branch of applyDatePickerRange.
        picker.setDate(currentDate.year, currentDate.month, currentDate.day, true)
        picker.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.c_999999
            )
        )
        picker.setIndicatorTextColor(
            ContextCompat.getColor(
                this,
                R.color.c_5C5C5C
            )
        )
        picker.setMinDate(DateUtils.parseMillis("2023-01-01", "yyyy-MM-dd"))
        picker.setMaxDate(DateUtils.parseMillis(currentDate.toString(), "yyyy-MM-dd"))
        picker.setShowCurtainBorder(false)
        // Writes the picked date, zero-padded, into the field being edited. When a new start is on
        // or after the current end, the end is moved up to match. For example, with end
        // 2024-03-05, picking start 2024-03-10 sets the end to 2024-03-10 as well.
        picker.setOnDateSelectedListener { year, month, day ->
            selectedYear = year.toString()
            selectedMonth = month.toString()
            selectedDay = day.toString()
            if (month < 10) {
                selectedMonth = "0"+ month;
            }
            if (day < 10) {
                selectedDay = "0"+ day;
            }
            if(startDateSelected){
                dropDateView.start_date.text = selectedYear+"-"+selectedMonth+"-"+selectedDay
                if(DateUtils.parseMillis(dropDateView.end_date.text.toString(), "yyyy-MM-dd")<=DateUtils.parseMillis(dropDateView.start_date.text.toString(), "yyyy-MM-dd")){
                    dropDateView.end_date.text = selectedYear+"-"+selectedMonth+"-"+selectedDay
                }
            }else{
                dropDateView.end_date.text = selectedYear+"-"+selectedMonth+"-"+selectedDay
            }
        }
        dropDateView.date.addView(picker)
        // Switches to editing the start date and marks the start field with the highlight color.
        // applyDatePickerRange then resets the picker's limits for that mode.
        dropDateView.rlLeft.setOnClickListener(View.OnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTime)
                dropDateView.start_date.setTextColor(ContextCompat.getColor(this, R.color.c_C20E27))
                dropDateView.end_date.setTextColor(ContextCompat.getColor(this, R.color.c_000000))
                startDateSelected = true
                applyDatePickerRange()
            }
        })
        // Switches to editing the end date. The picker's minimum then becomes the shown start
        // date, so the end cannot be picked before it.
        dropDateView.rlRight.setOnClickListener(View.OnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTime)
                dropDateView.start_date.setTextColor(ContextCompat.getColor(this, R.color.c_000000))
                dropDateView.end_date.setTextColor(ContextCompat.getColor(this, R.color.c_C20E27))
                startDateSelected = false
                applyDatePickerRange()
            }
        })

        dropDateView.btnnext.setOnClickListener(View.OnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTime)
                confirmDateRange()
            }
        })

        // Touches on the popup's root are all consumed. A finger lifted above the top of the
        // selecttime box closes the popup, and touches inside the box pass to the child views
        // first.
        dropDateView.setOnTouchListener { view, motionEvent ->
            // 判断是否点击了日期选择盒子之外
            val top = dropDateView.findViewById<View>(R.id.selecttime).top  // 日期选择盒子距离顶部的位置
            val y = motionEvent.y.toInt()
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                if (y < top) {
                    datePopup.dismiss()
                }
            }
            true
        }
        return PopupWindow(dropDateView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
            animationStyle = R.style.Animation_Design_BottomSheetDialog
        }
    }

    /**
     * Builds the failure-handling popup. A picked label becomes the handleStatus code ("" for all,
     * "0", "1" or "2"), for example "等待处理" gives "1", and the records are reloaded before the
     * popup closes.
     */
    private fun buildFailedStatePopup(): PopupWindow {
        failedStateSonAdapter = StringArrayAdapter(this, selectedIndex)
        dropWithdrawFailedView.son_list.setOnItemClickListener { _, _, position, _ ->
            failedStateSonAdapter.setSelected(position)
            highlightTab(tv_failed_state)
            tv_failed_state.text = failedStateNames[position]
            when (failedStateNames[position]) {
                "全部" -> handleStatus = ""
                "处理完成" -> handleStatus = "2"
                "无需处理" -> handleStatus = "0"
                "等待处理" -> handleStatus = "1"
            }
            queryRecords()
            failedStatePopup.dismiss()
        }
        dropWithdrawFailedView.son_list.adapter = failedStateSonAdapter
        failedStateSonAdapter.updateData(failedStateNames, selectedIndex)
        dropWithdrawFailedView.vtype_dismiss.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)
                    failedStatePopup.dismiss()
                }
            }
        })
        return PopupWindow(dropWithdrawFailedView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true).apply {
            animationStyle = R.style.Animation_Design_BottomSheetDialog
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
        }
    }

    /**
     * Set only inside buildFailedStatePopup, which runs when failedStatePopup is first read.
     */
    private lateinit var failedStateSonAdapter: StringArrayAdapter

    /**
     * Wires the list, refresh layout and every filter tab. The top bar button and the agency tab
     * use agencyPopWindow, which is assigned after this method in onCreate. That works because
     * those handlers read it only when clicked.
     */
    @SuppressLint("SetTextI18n")
    private fun initViews() {
        top_view.setOkSubmitOnclick{
            agencyPopWindow.showAsDropDown(
                top_view,
                0,
                0,
                Gravity.BOTTOM
            )
        }
        RecyclerViewHelper.setVerticalLayout(recyclerView)
        RecyclerViewHelper.addDefaultDivider(recyclerView)
        RecyclerViewHelper.setMaterialHeader(smartRefresh)
        smartRefresh.setOnRefreshLoadMoreListener(this)
        recyclerView.adapter = recordAdapter
        // Opens the detail screen for the tapped row, passing its id as the "withdrawId" extra.
        recordAdapter.setOnItemClickListener { _, position ->
            startActivity(
                Intent(this, WithdrawDetailsActivity::class.java)
                    .putExtra("withdrawId", recordAdapter.getItem(position).id)
            )
        }
        cb_time.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)
                    datePopup.showAsDropDown(
                        cb_time,
                        0,
                        0,
                        Gravity.BOTTOM
                    )
                }
            }
        })

        // Shows the default range on the date tab before any popup is opened.
        cb_time.text = "$startDate" + "至" + "$endDate"

        // The payout-state, failure-state and agency tabs each drop their popup below the llT row.
        // The date tab anchors to its own view instead.
        tv_withdraw_state.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)
                    withdrawStatePopup.showAsDropDown(
                        llT,
                        0,
                        0,
                        Gravity.BOTTOM
                    )
                }
            }
        })

        tv_failed_state.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)
                    failedStatePopup.showAsDropDown(
                        llT,
                        0,
                        0,
                        Gravity.BOTTOM
                    )
                }
            }
        })

        tv_agency.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)
                    agencyPopWindow.showAsDropDown(
                        llT,
                        0,
                        0,
                        Gravity.BOTTOM
                    )
                }
            }
        })
    }


    /**
     * Builds the payout-state popup. A picked label becomes the receivedStatus code, from "" for
     * all through "0" to "5" in the order of withdrawStateNames. For example, "已到账" gives "2". The
     * records are then reloaded and the popup closes.
     */
    private fun buildWithdrawStatePopup(): PopupWindow {
        withdrawStateSonAdapter = StringArrayAdapter(this, selectedIndex)
        dropWithdrawtypeView.son_list.setOnItemClickListener { _, _, i, _ ->
            withdrawStateSonAdapter.setSelected(i)
            highlightTab(tv_withdraw_state)
            tv_withdraw_state.text = withdrawStateNames[i]
            when(withdrawStateNames[i]){
                "全部" -> receivedStatus = ""
                "请求接收" -> receivedStatus = "0"
                "出款中" -> receivedStatus = "1"
                "已到账" -> receivedStatus = "2"
                "出款失败" -> receivedStatus = "3"
                "处理中" -> receivedStatus = "4"
                "人工审核" -> receivedStatus = "5"
            }
            queryRecords()
            withdrawStatePopup.dismiss()
        }
        dropWithdrawtypeView.son_list.adapter = withdrawStateSonAdapter
        withdrawStateSonAdapter.updateData(withdrawStateNames, selectedIndex)
        dropWithdrawtypeView.vtype_dismiss.setOnClickListener(View.OnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTime)
                withdrawStatePopup.dismiss()
            }
        })
        return PopupWindow(dropWithdrawtypeView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
            animationStyle = R.style.Animation_Design_BottomSheetDialog
        }
    }

    /**
     * Set only inside buildWithdrawStatePopup, which runs when withdrawStatePopup is first read.
     */
    private lateinit var withdrawStateSonAdapter: StringArrayAdapter

    /**
     * Pull-to-refresh reloads from page 1 with the current filters.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        queryRecords()
    }

    /**
     * pageNo is incremented before the check, so with totalPages 3 and pageNo 3 the next page
     * would be 4. That stops load-more and marks no more data, and queryRecords sets pageNo back
     * to 1 later. If a request fails, onError rolls pageNo back.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo += 1
        if (totalPages >= pageNo) {
            if (dateRangeDays > 186) {
                showToast("查询时间不能超过6个月！")
                return
            }
            loadRecords()
        } else {
            smartRefresh.finishLoadMore()
            smartRefresh.setNoMoreData(true)
        }

    }

    /**
     * Order matters: views and listeners first, then the channel popup, whose adapter must exist
     * before loadPayOrgs delivers the channel list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_record)
        initViews()
        agencyPopWindow = createAgencyPopup()
        loadPayOrgs()
    }

    /**
     * Each return to the screen, including the first start, reloads page 1 with the current
     * filters. This is the first records request.
     */
    override fun onResume() {
        super.onResume()
        queryRecords()
    }
}
