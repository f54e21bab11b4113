/*
 * Shows an agent's withdrawal records as a paged list that can be filtered by status and by a date
 * range, with a summary of the total amount and count. The filter values startDate, endDate,
 * receivedStatus and dayRange are shared state: both popups write them, and loadPage and loadTotal
 * read them into their request maps. refreshList resets paging and calls loadPage, and loadPage's
 * onComplete calls loadTotal. Each popup is created lazily on first access, and the date popup's
 * creation also initialises picker. onResume, pull-to-refresh and both popups all reload through
 * refreshList, and load-more goes through onLoadMore.
 */
package com.quadalio.payment.ui.activity.agency

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgencyQueryWithdrawFlow
import com.quadalio.payment.common.bean.Withdrawcount
import com.quadalio.payment.common.datepicker.DatePicker
import com.quadalio.payment.common.recycler.addDefaultDivider
import com.quadalio.payment.common.recycler.setMaterialHeader
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.AgencyWithdrawRecordAdapter
import com.quadalio.payment.ui.adapter.StringArrayAdapter
import com.quadalio.payment.ui.view.FrameEmptyLayout
import com.quadalio.payment.ui.view.TimeView.CalendarDate
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 *description ：代理提现记录界面
 */
class AgencyWithdrawRecordActivity : BaseActivity(), OnRefreshLoadMoreListener {
    /**
     * Assigned only inside createDatePopup, so refreshPickerRange can use it safely because it
     * runs only from listeners that the date popup installs.
     */
    lateinit var picker: DatePicker
    /**
     * The position of a label is its row in the status list, and createTypePopup maps that label
     * to a status code, so "到账成功" at index 1 sends code "2", not "1".
     */
    private val typeLabels = arrayOf("全部", "到账成功", "到账失败", "处理中")
    private val typeDropView: View by lazy { LayoutInflater.from(this).inflate(R.layout.drop_type_view, null) }
    private val dateDropView: View by lazy { LayoutInflater.from(this).inflate(R.layout.drop_timeselect, null) }
    private val typePopup: PopupWindow by lazy { createTypePopup() }
    private val datePopup: PopupWindow by lazy { createDatePopup() }
    private val adapter: AgencyWithdrawRecordAdapter by lazy { AgencyWithdrawRecordAdapter(this) }
    /**
     * Passed to the type list as its initially highlighted row.
     */
    private var selectedTypeIndex = 0

    /**
     * Assigned when typePopup is first accessed, and null until then.
     */
    private var typeAdapter: StringArrayAdapter?=null
    //日期选择器模式，true为选择开始时间,false为选择结束时间
    private var isDateRangeMode = true
    //选择的年/月/日
    private var selectedYear = ""
    /**
     * The month and day are kept zero-padded to two digits, for example month 3 becomes "03", so
     * that joining year, month and day gives a yyyy-MM-dd string.
     */
    private var selectedMonth = ""
    private var selectedDay = ""

    /**
     * startDate and endDate are the committed range that the requests send, and only
     * applyDateRange changes them; the popup's text views hold the pending selection.
     */
    private var startDate:String=DateUtils.firstDayOfMonth("yyyy-MM-dd") //开始时间,默认本月第一天
    private var endDate:String=DateUtils.formatNow("yyyy-MM-dd")  //结束时间，默认当前日期
    /**
     * One-based page index, reset to 1 by refreshList.
     */
    private var pageNo=1
    /**
     * Page count from the most recent page response, which onLoadMore checks before requesting
     * another page.
     */
    private var totalPages=0
    //筛选时间间隔，相应时间限制
    private var dayRange=1L
    //接收状态查询条件：1处理中，2到账成功，3到账失败，空为全部
    private var receivedStatus=""

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            setVerticalLayout()
            addDefaultDivider()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).apply {
            setMaterialHeader()
            setOnRefreshLoadMoreListener(this@AgencyWithdrawRecordActivity)
        }
        // Tapping a row opens the details screen and passes that row's item as the "withdraw"
        // extra.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener { _, position ->
            startActivity(
                Intent(
                    this@AgencyWithdrawRecordActivity,
                    AgencyWithdrawAgencyDetailsActivity::class.java
                ).putExtra("withdraw", adapter.getItem(position))
            )
        }

        // Opens the date popup below the checkbox; the first access to datePopup also builds it
        // and the picker.
        findViewById<CheckBox>(R.id.cb_time).apply {
            setOnClickListener {
                //800毫秒内防重复点击
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLongTag() > 800L || this is Checkable) {
                    setLongTag(currentTimeMillis)
                    datePopup.showAsDropDown(this, 0, 0, Gravity.BOTTOM)
                }
            }
        }
        findViewById<CheckBox>(R.id.cb_status).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLongTag() > 800L || this is Checkable) {
                    setLongTag(currentTimeMillis)
                    typePopup.showAsDropDown(this, 0, 0, Gravity.BOTTOM)
                }
            }
        }
        // The label shows the committed range as start至end, and applyDateRange rewrites it after
        // each accepted change.
        findViewById<CheckBox>(R.id.cb_time).setText("${startDate}至$endDate")
    }


    //类型选择弹窗
    private fun createTypePopup(): PopupWindow {
        // Runs only once, on the first access to typePopup, which happens through a status click
        // or through dismissPopups in refreshList.
        typeAdapter=StringArrayAdapter(this, selectedTypeIndex)
        // A row tap updates the highlight and the checkbox label, sets receivedStatus from the
        // chosen label, and then reloads, which also closes the popup.
        typeDropView.findViewById<ListView>(R.id.son_list).setOnItemClickListener { parent, view, position, id ->
            typeAdapter?.setSelected(position)
            findViewById<CheckBox>(R.id.cb_status).setText(typeLabels[position])
            // Matches on the label text rather than on the position, so the label strings and this
            // when must stay identical.
            when(typeLabels[position]){
                "全部"->{
                    receivedStatus=""
                }
                "处理中"->{
                    receivedStatus="1"
                }
                "到账成功"->{
                    receivedStatus="2"
                }
                "到账失败"->{
                    receivedStatus="3"
                }
            }
            refreshList()
        }
        typeDropView.findViewById<ListView>(R.id.son_list).adapter = typeAdapter
        // Loads the labels into the adapter after it is attached, with selectedTypeIndex
        // highlighted.
        typeAdapter!!.updateData(typeLabels, selectedTypeIndex)
        // Tapping the dismiss area closes the popup without changing the filter.
        typeDropView.findViewById<View>(R.id.vtype_dismiss).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLongTag() > 800L || this is Checkable) {
                    setLongTag(currentTimeMillis)
                    typePopup.dismiss()
                }
            }
        }

        // A focusable, outside-touchable popup that fills the width and sizes its height to its
        // content.
        return PopupWindow(typeDropView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
            animationStyle = R.style.Animation_Design_BottomSheetDialog
        }
    }




    //日期时间选择弹窗
    private fun createDatePopup(): PopupWindow {
        //开始时间默认本月第一天，结束时间默认当前日期
        dateDropView.findViewById<ConstraintLayout>(R.id.groupcurrent).visibility=View.GONE
        // Copies the committed range into the popup when it is built; after that, these texts
        // change only through picker selections.
        dateDropView.findViewById<TextView>(R.id.start_date).text= startDate
        dateDropView.findViewById<TextView>(R.id.end_date).text= endDate

        // Today's parts are padded to two digits, for example day 7 becomes "07".
        val calendar = CalendarDate.today()  //当天时间，默认表盘选中时间
        selectedYear = calendar.year.toString()
        selectedMonth = calendar.month.toString()
        selectedDay = calendar.day.toString()
        if (calendar.month.toInt()<10){
            selectedMonth = "0" + calendar.month.toString()
        }
        if (calendar.day.toInt()<10){
            selectedDay = "0" + calendar.day.toString()
        }

        // The picker starts on today and allows dates from 2023-01-01 to today, which is the
        // start-mode range that refreshPickerRange also applies.
        picker = DatePicker(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            //初始时设置到当前日期
            setDate(calendar.year, calendar.month, calendar.day,true)
            setTextColor(ContextCompat.getColor(this@AgencyWithdrawRecordActivity,R.color.c_999999))  //日期颜色
            setIndicatorTextColor(ContextCompat.getColor(this@AgencyWithdrawRecordActivity,R.color.c_5C5C5C))  //日期选中颜色
            //设置表盘可选范围
            val current_date=calendar.toString()
            this.setMinDate(DateUtils.parseMillis("2023-01-01","yyyy-MM-dd"))  //起始时间可选2023-1-1
            this.setMaxDate(DateUtils.parseMillis(current_date,"yyyy-MM-dd"))  //截至时间可选今天
            this.setShowCurtainBorder(false)
        }
        // A selection changes only the popup's text views; the committed range stays the same
        // until the submit button calls applyDateRange.
        picker.setOnDateSelectedListener { year, month, day ->
            selectedYear = year.toString()
            selectedMonth = month.toString()
            selectedDay = day.toString()

            //根据表盘滑动判断位数自动增加0
            if (month<10){
                selectedMonth = "0" + month.toString()
            }
            if (day<10){
                selectedDay = "0" + day.toString()
            }

            //选择开始时间
            if (isDateRangeMode){
                // In start mode the end is raised to match when it is not after the new start:
                // with end 2024-03-05, choosing start 2024-03-10 sets the end to 2024-03-10 as
                // well.
                dateDropView.findViewById<TextView>(R.id.start_date).text = selectedYear + "-" + selectedMonth + "-" + selectedDay
                //结束时间不晚于开始时间时，同步赋值一次
                if (DateUtils.parseMillis(dateDropView.findViewById<TextView>(R.id.end_date).text.toString(),"yyyy-MM-dd")<=DateUtils.parseMillis(dateDropView.findViewById<TextView>(R.id.start_date).text.toString(),"yyyy-MM-dd")){
                    dateDropView.findViewById<TextView>(R.id.end_date).text = selectedYear + "-" + selectedMonth + "-" + selectedDay
                }
            }else{
                dateDropView.findViewById<TextView>(R.id.end_date).text = selectedYear + "-" + selectedMonth + "-" + selectedDay
            }
        }
        // The picker is created in code and placed inside the popup's date container.
        dateDropView.findViewById<LinearLayout>(R.id.date).addView(picker)

        //开始时间
        dateDropView.findViewById<RelativeLayout>(R.id.rlLeft).apply {
            // Selecting the start side highlights its text, switches the picker to start mode and
            // resets the picker's limits.
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLongTag() > 800L || this is Checkable) {
                    setLongTag(currentTimeMillis)
                    dateDropView.findViewById<TextView>(R.id.start_date).setTextColor(ContextCompat.getColor(this@AgencyWithdrawRecordActivity,R.color.c_C20E27))
                    dateDropView.findViewById<TextView>(R.id.end_date).setTextColor(ContextCompat.getColor(this@AgencyWithdrawRecordActivity,R.color.c_000000))
                    isDateRangeMode = true   //切换到选择开始时间
                    refreshPickerRange()
                }
            }
        }
        //结束时间
        dateDropView.findViewById<RelativeLayout>(R.id.rlRight).apply {
            // Selecting the end side highlights its text, switches to end mode, and limits the
            // picker by the start date that is currently shown.
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLongTag() > 800L || this is Checkable) {
                    setLongTag(currentTimeMillis)
                    dateDropView.findViewById<TextView>(R.id.start_date).setTextColor(ContextCompat.getColor(this@AgencyWithdrawRecordActivity,R.color.c_000000))
                    dateDropView.findViewById<TextView>(R.id.end_date).setTextColor(ContextCompat.getColor(this@AgencyWithdrawRecordActivity,R.color.c_C20E27))
                    isDateRangeMode = false    //切换到选择结束时间
                    refreshPickerRange()
                }
            }
        }
        //提交按钮
        dateDropView.findViewById<Button>(R.id.btnnext).apply {
            // The submit button checks the pending range and commits it in applyDateRange.
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLongTag() > 800L || this is Checkable) {
                    setLongTag(currentTimeMillis)
                    applyDateRange()
                }
            }
        }
        //控制弹窗可触摸区域
        dateDropView.setOnTouchListener { _, event ->
            //获取到日期选择器底部top，判断上方为空白区域触屏为消失
            val top: Int = dateDropView.findViewById<View>(R.id.selecttime).top
            // Touches are in the root view's coordinates, so releasing a finger above the top of
            // the selector area closes the popup; returning true consumes every touch on the root.
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top) {
                    datePopup.dismiss()
                }
            }
            true
        }
        // Built with the same popup settings as the type popup.
        return PopupWindow(dateDropView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
            animationStyle = R.style.Animation_Design_BottomSheetDialog
        }
    }

    /**
     * 切换类型选择时间表盘范围
     * */
    private fun refreshPickerRange(){
        //获取当前系统日期
        val calendar = CalendarDate.today()  //当天时间，默认表盘选中时间
        //调整表盘时间范围
        if (isDateRangeMode){
            //开始时间，起始可选2023-1-1
            picker.setMinDate(DateUtils.parseMillis("2023-01-01","yyyy-MM-dd"))
            //最大可选本日
            val endTime=calendar.toString()
            // Start mode allows any date from 2023-01-01 through today.
            picker.setMaxDate(DateUtils.parseMillis(endTime,"yyyy-MM-dd"))
        }else{
            // Today is rebuilt as a padded yyyyMMdd string so that it can be compared with the
            // start-based limit.
            var month=calendar.month.toString()
            var day=calendar.day.toString()
            if (calendar.month.toInt()<10){
                month="0"+calendar.month.toString()
            }
            if (calendar.day.toInt()<10){
                day="0"+calendar.day.toString()
            }
            //选择结束时间，最小为所选日期，最大为其后179天且不超过今天
            val start = dateDropView.findViewById<TextView>(R.id.start_date).text.toString().replace("-", "")
            // The displayed start, for example "2024-01-01", becomes "20240101" and is the
            // earliest end that can be chosen.
            picker.setMinDate(DateUtils.parseMillis(start,"yyyyMMdd"))
            // The end is capped at 179 days after the start date, which keeps the span inside the
            // 180-day check in applyDateRange. For example, choosing 2024-01-01 caps the end at
            // 2024-06-28, unless today is earlier.
            val latestEndDate= DateUtils.addDays(start,179,"yyyyMMdd")
            // The end limit is the earlier of start plus 179 days and today.
            if (DateUtils.parseMillis(latestEndDate, "yyyyMMdd")>=DateUtils.parseMillis(calendar.year.toString()+month+day,"yyyyMMdd")){
                //所选日期+179天>=当前日期,以当前日期为最大
                picker.setMaxDate(DateUtils.parseMillis(calendar.year.toString()+month+day,"yyyyMMdd"))
            }else{
                picker.setMaxDate(DateUtils.parseMillis(latestEndDate,"yyyyMMdd"))
            }
        }
    }

    /**
     * 确认时间选择
     * */
    private fun applyDateRange() {
        //请求最大180天日期差
        val newStart=dateDropView.findViewById<TextView>(R.id.start_date).text.toString()
        // The popup's texts are read as yyyy-MM-dd strings, in the same format that the picker
        // listener writes.
        val newEnd=dateDropView.findViewById<TextView>(R.id.end_date).text.toString()
        // Both dates and dayRange keep the new values only when the checks below accept the
        // range. A start later than the end yields a negative range.
        val newRange=DateUtils.daysBetween(newEnd,newStart,"yyyy-MM-dd")
        //起始时间大于截止时间时提示
        if (newRange<0){
            showToast("起始时间不能大于截止时间!")
        }else if (newRange>180){
            showToast("查询时间不能超过180天!")
        }else{
            // Only an accepted range reaches this branch, where it is committed, shown on the
            // checkbox and reloaded.
            startDate=newStart
            endDate=newEnd
            dayRange=newRange
            findViewById<CheckBox>(R.id.cb_time).setText("${startDate}至$endDate")
            refreshList()
        }
    }

    /**
     * 重新加载列表
     * */
    private fun refreshList() {
        // A reload is refused when the committed span is more than 186 days; refreshList then only
        // shows a toast.
        if (dayRange>186){
            showToast("查询时间不能超过6个月！")
        }else{
            // Starts a fresh listing: page 1, no rows, and the footer's no-more-data state reset
            // so that load-more works again.
            pageNo=1
            adapter.clearItems()
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(false)
            // Any open popup is closed before the request is sent.
            dismissPopups()
            loadPage()
        }
    }

    /**
     * 关闭弹窗
     * */
    private fun dismissPopups(){
        // Reading isShowing accesses the lazy popups, so the first refreshList, from onResume,
        // builds both of them.
        if (datePopup.isShowing) {
            datePopup.dismiss()
        }
        if (typePopup.isShowing) {
            typePopup.dismiss()
        }
    }

    //加载总额
    private fun loadTotal() {
        // The total request uses the same filters as loadPage but has no paging fields.
        val data = HashMap<String, String>()
        data["walletType"] = "600"
        data["searchBeginTime"] = startDate
        data["searchEndTime"] = endDate
        // An empty receivedStatus means all statuses, so the key is left out of the request.
        if (!StringUtils.isEmpty(receivedStatus)){
            data["receivedStatus"] = receivedStatus
        }
        sendRequest(NetWorks.withdrawListTotal(data, object : CommDataObserver<Withdrawcount>(this,false) {
            override fun onSuccess(result: Withdrawcount) {
                // The total amount is shown as received, and the count is shown as 共N笔.
                findViewById<TextView>(R.id.tvTodayTans).text = result.amountTotal
                findViewById<TextView>(R.id.tvTodayTansCount).text = "共"+ result.countTotal + "笔"
            }

            override fun onComplete() {
                super.onComplete()
                finishRefreshing()
            }

            // The error state is shown only when no rows are loaded, so rows that are already
            // listed stay visible after a failure.
            override fun onError(e: Throwable) {
                super.onError(e)
                if (adapter.items.size <= 0) {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showError()
                }
                finishRefreshing()
            }
        }))
    }

    /**
     * 加载请求分页列表
     * */
    private fun loadPage() {
        val data = HashMap<String, String>()
        data["walletType"] = "600"
        data["searchBeginTime"] = startDate
        data["searchEndTime"] = endDate
        // Each request asks for 20 rows of page pageNo.
        data["pageNo"] = "$pageNo"
        data["pageSize"] = "20"
        if (!StringUtils.isEmpty(receivedStatus)){
                data["receivedStatus"] = receivedStatus
        }
        // Page 1 replaces the adapter's rows and later pages append to them; an empty result shows
        // the empty state.
        sendRequest(NetWorks.withdrawListPage(data, object : CommDataObserver<AgencyQueryWithdrawFlow>(this) {
            override fun onSuccess(result: AgencyQueryWithdrawFlow) {
                totalPages=result.totalPage
                if (result.rows.isNotEmpty()) {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showContent()
                    if (pageNo > 1) {
                        adapter.addItems(result.rows)
                    } else {
                        adapter.setItems(result.rows)
                    }
                } else {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showEmpty()
                }
            }

            // After the page request completes, the refresh indicators are stopped and the totals
            // are requested.
            override fun onComplete() {
                super.onComplete()
                finishRefreshing()
                loadTotal()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Undoes the increment made in onLoadMore, so that the next load-more asks for the
                // same page again.
                if (pageNo > 1) {
                    pageNo--
                }
                if (adapter.items.size <= 0) {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showError()
                }
                finishRefreshing()
            }
        }))
    }

    /**
     * Stops both the refresh and the load-more indicator, passing false as the success flag to
     * each.
     */
    private fun finishRefreshing() {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore(false)
    }

    /**
     * The list and totals reload every time the screen becomes visible, using whatever filters are
     * committed.
     */
    override fun onResume() {
        super.onResume()
        refreshList()
    }

    /**
     * The layout must be set before initViews, because initViews looks up its views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_withdraw_record)
        initViews()
    }

    /**
     * Pull-to-refresh reloads from page 1 with the current filters.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshList()
    }

    /**
     * pageNo is increased first and then compared with totalPages: with totalPages 3 and pageNo 3,
     * pageNo becomes 4, so no request is sent.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        if (totalPages>=pageNo){
            if (dayRange>186){
                showToast("查询时间不能超过6个月！")
            }else{
                loadPage()
            }
        }else{
            // Stops the footer and marks that no more data is available; refreshList clears that
            // mark again.
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(true)
        }
    }
}
