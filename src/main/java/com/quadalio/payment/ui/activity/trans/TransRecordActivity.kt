/*
 * Shows a paged list of transaction records, filtered by transaction status, payment type,
 * settlement status, channel, the search box and a date range, together with totals for a related
 * set of filters. Each filter sits in a drop-down PopupWindow. Picking an entry sets a code field,
 * updates the header label and calls reloadRecords. reloadRecords resets to page 1, clears the
 * list, closes every window, then sends the totals request and the first page request. The date
 * window holds a DatePicker whose limits depend on whether the start or the end date is being
 * edited, and confirming checks that the span is within 180 days. Pull-to-refresh reloads the
 * list; load-more moves pageNo up to totalPage, and a failed page request steps pageNo back.
 */
package com.quadalio.payment.ui.activity.trans

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.bean.TransInfoListBean
import com.quadalio.payment.common.bean.TransRecordTotalAmount
import com.quadalio.payment.common.datepicker.DatePicker
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.ChannelAdapter
import com.quadalio.payment.ui.adapter.StringArrayAdapter
import com.quadalio.payment.ui.adapter.TransRecordAdapter
import com.quadalio.payment.ui.view.TimeView.CalendarDate
import com.code.Aggpay.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_transrecord.*
import kotlinx.android.synthetic.main.drop_timeselect.view.*
import kotlinx.android.synthetic.main.drop_type_view.view.*
import java.util.ArrayList
import java.util.HashMap

/**
 * Description:交易记录
 */
class TransRecordActivity : BaseActivity(), OnRefreshLoadMoreListener {
    /**
     * Page count from the last successful page response. It is 0 until the first response arrives,
     * so a load-more before then ends with no more data.
     */
    private var totalPage = 0


    /**
     * Created only in createDateWindow. updateDatePicker is reached only from clicks inside that
     * window, so the picker already exists when it runs.
     */
    lateinit var picker: DatePicker

    /** 交易流水筛选类型adapter */
    private var transStateAdapter: StringArrayAdapter? = null

    /** 交易方式筛选类型adapter */
    private var transTypeAdapter: StringArrayAdapter? = null

    /** 结算状态筛选类型adapter */
    private var settleAdapter: StringArrayAdapter? = null

    /** 机构筛选类型adapter */
    private var agencyAdapter: ChannelAdapter? = null

    /** 机构筛选类型布局PopupWindow */
    private var agencyWindow: PopupWindow? = null

    /** 已选择的位置 */
    private var selectedIndex = 0

    /** 交易流水筛选类型 */
    private val transStateNames = arrayOf("全部", "已创建", "交易成功", "交易失败", "进行中", "已受理", "支付结果待查")
    /**
     * The list click maps each label, not its position, to transTypeCode. Renaming a label here
     * also means editing the when in createTransTypeWindow.
     */
    private val transTypeNames = arrayOf(
        "全部", "微信支付", "支付宝支付", "银联支付", "EPOS支付", "POS刷卡"
    )

    /** 结算状态筛选类型 */
    private val settleNames = arrayOf(
        "全部", "定时结算", "D0自动到账", "待结算",
        "结算中", "结算成功", "结算失败", "无需结算",
        "D1自动到账", "T1自动到账"
    )

    /** 机构筛选类型 */
    private var channels: MutableList<Channel> = ArrayList()

    /** 交易流水筛选类型布局View */
    private val transStateView: View by lazy {
        // Each filter inflates its own copy of the same layout, so every window has its own
        // son_list and vtype_dismiss views.
        LayoutInflater.from(this).inflate(R.layout.drop_type_view, null)
    }

    /** 交易方式筛选类型布局View */
    private val transTypeView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.drop_type_view, null)
    }

    /** 结算状态筛选类型布局View */
    private val settleView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.drop_type_view, null)
    }

    /** 机构筛选类型布局View */
    private val agencyView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.drop_type_view, null)
    }

    /** 时间筛选布局View */
    private val dateView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.drop_timeselect, null)
    }

    /** 交易流水筛选类型布局PopupWindow */
    private val transStateWindow by lazy { createTransStateWindow() }

    /** 交易方式筛选类型布局PopupWindow */
    private val transTypeWindow by lazy { createTransTypeWindow() }

    /** 结算状态筛选类型布局PopupWindow */
    private val settleWindow by lazy { createSettleWindow() }

    /** 时间筛选布局PopupWindow */
    private val dateWindow by lazy { createDateWindow() }


    /** 初始化数据所需要的全局Adapter */
    private val recordAdapter: TransRecordAdapter by lazy {
        TransRecordAdapter(this)
    }

    /** 商户当前请求流水记录页数 */
    private var pageNo: Int = 1

    /** 根据交易状态码、结算状态码、交易方式码，以及搜索时间为检索条件，默认空字符串 */
    private var transTypeCode: String = ""
    /**
     * An empty code means no filter for that field; it is still sent to the server as an empty
     * string.
     */
    private var transStatusCode: String = ""
    private var settleStatusCode: String = ""
    private var channelCode: String = ""

    /** 查询时间跨度（天） */
    private var rangeDays: Long = 1

    /** 默认的起始时间和截止时间 */
    private var startDate: String = DateUtils.firstDayOfMonth("yyyy-MM-dd")
    /**
     * Both defaults use yyyy-MM-dd, the format sent as searchBeginTime and searchEndTime and
     * parsed back when a date is confirmed.
     */
    private var endDate: String = DateUtils.formatNow("yyyy-MM-dd")

    /** 当前选择的是起始时间还是截止时间 */
    private var quickRange = true //为true表示选择起始时间，false表示选择截止时间
    /**
     * Zero-padded parts of the last picked date; for example, month 3 and day 5 are stored as "03"
     * and "05".
     */
    private var pickYear: String = ""
    private var pickMonth: String = ""
    private var pickDay: String = ""

    /** 防止重复点击：距上次点击超过 [interval] 毫秒（或为 Checkable 控件）时才响应 */
    private inline fun <T : View> T.setSingleClickListener(
        interval: Long = 800,
        crossinline action: (T) -> Unit
    ) {
        // getLongTag and setLongTag keep the last accepted click time on the view itself. With the
        // default 800 ms, clicks at 1000 and 1500 ms run the action only once, because 500 is not
        // above 800. The tag moves only when the action runs, so a further click at 1900 ms fires.
        // Checkable views skip the check so that toggles are never swallowed.
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLongTag(this) > interval || this is Checkable) {
                setLongTag(this, currentTimeMillis)
                action(this)
            }
        }
    }

    /** 重新初始化界面数据 */
    private fun initViews() {

        //搜索
        top_view.setOnTopSearchListener { reloadRecords() }

        //初始化交易流水所需数据初始化开始
        RecyclerViewHelper.setVerticalLayout(recyclerView)
        RecyclerViewHelper.setMaterialHeader(smartRefresh)
        smartRefresh.setOnRefreshLoadMoreListener(this)
        recyclerView.adapter = recordAdapter
        // Opens the detail screen for the tapped row, passing that row's orderNo.
        recordAdapter.setOnItemClickListener { view, position ->
            startActivity(
                Intent(
                    this,
                    TransDetailsCodeActivity::class.java
                ).putExtra("orderNo", recordAdapter.getItem(position).orderNo)
            )
        }

        //设置默认的起始时间和截至时间
        tv_time.text = "$startDate" + "至" + "$endDate"

        // The four list filters drop down under llT; the date window is anchored under tv_time
        // instead.
        tv_trans_state.setSingleClickListener {
            //显示交易流水筛选布局
            transStateWindow.showAsDropDown(llT, 0, 0, Gravity.BOTTOM)
        }
        tv_trans_type.setSingleClickListener {
            //显示交易方式筛选布局
            transTypeWindow.showAsDropDown(llT, 0, 0, Gravity.BOTTOM)
        }
        tv_settle_state.setSingleClickListener {
            //显示结算状态筛选布局
            settleWindow.showAsDropDown(llT, 0, 0, Gravity.BOTTOM)
        }
        // agencyWindow is assigned in onCreate after initViews returns, so this safe call covers
        // the time before it exists.
        tv_agency.setSingleClickListener {
            //显示机构筛选布局
            agencyWindow?.showAsDropDown(llT, 0, 0, Gravity.BOTTOM)
        }
        tv_time.setSingleClickListener { view ->
            //显示日期筛选布局
            dateWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM)
        }
        // The first load uses the default filters. Through dismissAllWindows it also forces every
        // lazy window to be built, including the date picker.
        reloadRecords()
    }

    /**
     * In start mode the picker allows a fixed earliest date up to today. In end mode it allows the
     * shown start date up to 179 days later, but no later than today.
     */
    private fun updateDatePicker() {
        val calendarDate = CalendarDate.today()
        if (quickRange) {
            picker.setMinDate(DateUtils.parseMillis("2023-01-01", "yyyy-MM-dd"))
            picker.setMaxDate(DateUtils.parseMillis(calendarDate.toString(), "yyyy-MM-dd"))
        } else {

            // Today's month and day are zero-padded so that year, month and day join into a
            // yyyyMMdd string.
            var month = calendarDate.month.toString()
            var day = calendarDate.day.toString()
            if (calendarDate.month < 10) {
                month = "0${calendarDate.month}"
            }
            if (calendarDate.day < 10) {
                day = "0${calendarDate.day}"
            }
            // The end date starts at the start date shown, read as yyyyMMdd.
            val start = dateView.start_date.text.toString().replace("-", "")
            picker.setMinDate(DateUtils.parseMillis(start, "yyyyMMdd"))

            // 179 days after the start keeps the latest selectable end inside the 180-day limit
            // that onDateConfirm enforces.
            val max = DateUtils.addDays(
                start,
                179, "yyyyMMdd"
            )
            // Worked case: if the start is 10 days ago, start plus 179 lies past today, so today
            // becomes the maximum; for a start 200 days ago, start plus 179 becomes the maximum.
            if (DateUtils.parseMillis(max, "yyyyMMdd")
                >= DateUtils.parseMillis(
                    "${calendarDate.year}$month$day",
                    "yyyyMMdd"
                )
            ) {
                picker.setMaxDate(
                    DateUtils.parseMillis(
                        "${calendarDate.year}$month$day",
                        "yyyyMMdd"
                    )
                )
            } else {
                picker.setMaxDate(DateUtils.parseMillis(max, "yyyyMMdd"))
            }
        }
    }

    /** 设置文本加粗 */
    private fun highlightView(view: TextView) {
        // Only bolds the text; the colour is left as it is.
        setBoldText(view, true)
    }

    /** 设置文本加粗 */
    private fun setBoldText(view: TextView?, isBold: Boolean) {
        // Sets fake bold on the view's paint and posts a redraw. Any error is swallowed, and a
        // null view does nothing.
        try {
            view?.apply {
                paint?.isFakeBoldText = isBold
            }
            view?.postInvalidate()
        } catch (_: Throwable) {
        }
    }

    /** 点击确定之后检索 */
    private fun onDateConfirm() {

        startDate = dateView.start_date.text.toString()

        endDate = dateView.end_date.text.toString()
        // rangeDays is stored here so that reloadRecords and onLoadMore can apply the same 180-day
        // limit. A negative value is rejected with the start-after-end message.
        rangeDays = DateUtils.daysBetween(endDate, startDate, "yyyy-MM-dd")
        //保证起始时间小于截至时间
        if (rangeDays < 0) {
            showToast("起始时间不能大于截止时间!")
            return
        }
        if (rangeDays > 180) {
            showToast("查询时间不能超过180天!")
            return
        }

        // The label shows just the start date when the start is today or yesterday. Yesterday is
        // found by formatting now minus 86,400,000 ms. Any other start shows "start至end".
        if (startDate == DateUtils.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd")) {
            tv_time.text = startDate
        } else if (startDate == DateUtils.formatTimestamp(
                System.currentTimeMillis() - 1000 * 60 * 60 * 24,
                "yyyy-MM-dd"
            )
        ) {
            tv_time.text = startDate
        } else {
            tv_time.text = "$startDate" + "至" + "$endDate"
        }
        // Bolds the time label to mark that a date filter has been chosen.
        highlightView(tv_time)
        reloadRecords()
    }

    /** 更新今天、昨天的显示样式 */
    private fun updateTodayYesterday(type: Int) {
        // 0 marks today, 1 marks yesterday and 2 marks neither. The picker listener passes 2, so
        // picking a date clears both marks.
        when (type) {
            0 -> {
                dateView.today
                    .setTextColor(ContextCompat.getColor(this, R.color.c_C20E27))
                dateView.today
                    .setBackgroundResource(R.drawable.shape6_1ac20e27)
                dateView.iv_today.visibility = View.VISIBLE
                dateView.yesterday
                    .setTextColor(ContextCompat.getColor(this, R.color.c_000000))
                dateView.yesterday
                    .setBackgroundResource(R.drawable.shape6_f0f0f0)
                dateView.iv_yesterday.visibility = View.GONE
            }
            1 -> {
                dateView.today
                    .setTextColor(ContextCompat.getColor(this, R.color.c_000000))
                dateView.today.setBackgroundResource(R.drawable.shape6_f0f0f0)
                dateView.iv_today.visibility = View.GONE

                dateView.yesterday
                    .setTextColor(ContextCompat.getColor(this, R.color.c_C20E27))
                dateView.yesterday
                    .setBackgroundResource(R.drawable.shape6_1ac20e27)
                dateView.iv_yesterday.visibility = View.VISIBLE
            }

            2 -> {
                dateView.today
                    .setTextColor(ContextCompat.getColor(this, R.color.c_000000))
                dateView.today.setBackgroundResource(R.drawable.shape6_f0f0f0)
                dateView.iv_today.visibility = View.GONE
                dateView.yesterday
                    .setTextColor(ContextCompat.getColor(this, R.color.c_000000))
                dateView.yesterday
                    .setBackgroundResource(R.drawable.shape6_f0f0f0)
                dateView.iv_yesterday.visibility = View.GONE
            }
        }
    }


    /**
     * 取消刷新和加载
     */
    private fun resetRefreshFlags() {
        // Ends both the refresh and the load-more indicators, passing false as the success flag.
        // It is called after every request finishes and after a refused request.
        smartRefresh.finishRefresh(false)
        smartRefresh.finishLoadMore(false)
    }

    /** 将TextView的状态修改为默认 */
    private fun resetTextStyle(textView: TextView) {
        // Returns a filter label to the grey, non-bold look it has when no value is picked.
        textView.setTextColor(resources.getColor(R.color.c_666666))
        setBoldText(textView, false)
    }

    /** 重新请求数据 */
    private fun reloadRecords() {
        // The page reset and the clear happen before the range check, so a refused request still
        // leaves the list empty.
        pageNo = 1
        recordAdapter.clearItems()
        if (rangeDays > 180) {
            showToast("查询时间不能超过180天！")
            resetRefreshFlags()
            return
        } else {
            // Turns load-more back on in case an earlier paging run reached the last page.
            smartRefresh.setNoMoreData(false)
            dismissAllWindows()
            // The totals and the first page are requested side by side; their responses update
            // separate views.
            loadTotalAmount()
            loadTransRecords()
        }
    }

    /** 各种样式布局弹键关闭 */
    private fun dismissAllWindows() {
        // Reading isShowing on a lazy window builds it on first access, so the first call creates
        // all four lazy windows. The nullable agency window is checked without creating it.
        if (dateWindow.isShowing) {
            dateWindow.dismiss()
        }
        if (transStateWindow.isShowing) {
            transStateWindow.dismiss()
        }
        if (transTypeWindow.isShowing) {
            transTypeWindow.dismiss()
        }
        if (settleWindow.isShowing) {
            settleWindow.dismiss()
        }
        if (agencyWindow?.isShowing == true) {
            agencyWindow?.dismiss()
        }
    }

    /** 创建交易流水筛选布局PopupWindow */
    private fun createTransStateWindow(): PopupWindow {
        //获取交易流水筛选类型布局View并绑定布局数据

        transStateAdapter = StringArrayAdapter(this, selectedIndex)
        // A status other than all or successful disables the settlement filter, clears
        // settleStatusCode and resets its label. So a settlement filter can only be combined with
        // all or successful transactions.
        transStateView.son_list.setOnItemClickListener { _, _, position, _ ->
            transStateAdapter?.setSelected(position)
            val textView = tv_trans_state
            highlightView(textView)
            textView.text = transStateNames[position]

            val tv = tv_settle_state
            tv.isEnabled = false
            // The branch is chosen by label text; each label maps to the status code listed in
            // loadTransRecords.
            when (transStateNames[position]) {
                "全部" -> {
                    // Picking all turns the settlement filter back on and restores the placeholder
                    // label, but keeps any settlement code already chosen.
                    tv.isEnabled = true
                    textView.text = "交易状态"
                    transStatusCode = ""
                }
                "已创建" -> {
                    transStatusCode = "1"
                    settleStatusCode = ""
                    tv.text = "结算状态"
                    resetTextStyle(tv)
                }

                "交易成功" -> {
                    tv.isEnabled = true
                    transStatusCode = "2"
                }

                "进行中" -> {
                    transStatusCode = "4"
                    settleStatusCode = ""
                    tv.text = "结算状态"
                    resetTextStyle(tv)
                }

                "已受理" -> {
                    transStatusCode = "5"
                    settleStatusCode = ""
                    tv.text = "结算状态"
                    resetTextStyle(tv)
                }

                "支付结果待查" -> {
                    transStatusCode = "6"
                    settleStatusCode = ""
                    tv.text = "结算状态"
                    resetTextStyle(tv)
                }

                "交易失败" -> {
                    transStatusCode = "3"
                    settleStatusCode = ""
                    tv.text = "结算状态"
                    resetTextStyle(tv)
                }
            }

            //请求交易流水数据
            reloadRecords()
        }
        transStateView.son_list.adapter = transStateAdapter
        // selectedIndex stays 0 in the code shown, so each list starts with its first (all) entry
        // marked.
        transStateAdapter!!.updateData(transStateNames, selectedIndex)

        //关闭当前布局
        transStateView.vtype_dismiss.setSingleClickListener {
            // This click runs only after the lazy initializer has finished. Reading
            // transStateWindow while it is still being built would recurse.
            transStateWindow.dismiss()
        }
        //创建交易流水筛选类型布局并绑布局数据
        return PopupWindow(
            transStateView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            // A background drawable is set together with outside-touchable so that a tap outside
            // closes the window.
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
            animationStyle = R.style.Animation_Design_BottomSheetDialog
        }
    }

    /** 创建交易方式筛选布局PopupWindow */
    private fun createTransTypeWindow(): PopupWindow {
        //获取交易方式筛选类型布局View并绑定布局数据
        transTypeAdapter = StringArrayAdapter(this, selectedIndex)
        transTypeView.son_list.setOnItemClickListener { _, _, position, _ ->
            transTypeAdapter?.setSelected(position)
            val textView = tv_trans_type
            highlightView(textView)
            textView.text = transTypeNames[position]

            // Worked case: picking the WeChat label sends transType "2", and picking all sends an
            // empty code, which means no filter.
            transTypeCode = when (transTypeNames[position]) {
                "微信支付" -> "2"
                "支付宝支付" -> "3"
                "银联支付" -> "1"
                "EPOS支付" -> "4"
                "POS刷卡" -> "5"
                "全部" -> ""
                else -> ""
            }
            //请求交易流水数据
            reloadRecords()
        }

        transTypeView.son_list.adapter = transTypeAdapter
        transTypeAdapter!!.updateData(transTypeNames, selectedIndex)
        //关闭当前布局
        transTypeView.vtype_dismiss.setSingleClickListener {
            transTypeWindow.dismiss()
        }
        //创建交易方式筛选类型布局并绑布局数据
        return PopupWindow(
            transTypeView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
            animationStyle = R.style.Animation_Design_BottomSheetDialog
        }
    }

    /** 创建结算状态筛选布局PopupWindow */
    private fun createSettleWindow(): PopupWindow {
        //获取结算状态筛选类型布局View并绑定布局数据
        settleAdapter = StringArrayAdapter(this, selectedIndex)
        settleView.son_list.setOnItemClickListener { _, _, position, _ ->
            settleAdapter?.setSelected(position)
            val textView = tv_settle_state
            highlightView(textView)
            textView.text = settleNames[position]

            // Settlement labels map to the codes listed in loadTransRecords; all and unknown
            // labels give an empty code.
            settleStatusCode = when (settleNames[position]) {
                "定时结算" -> "8"
                "无需结算" -> "0"
                "待结算" -> "1"
                "结算成功" -> "2"
                "D1自动到账" -> "3"
                "结算失败" -> "5"
                "T1自动到账" -> "6"
                "D0自动到账" -> "7"
                "结算中" -> "4"
                "全部" -> ""
                else -> ""
            }


            //请求交易流水数据
            reloadRecords()
        }
        settleView.son_list.adapter = settleAdapter
        settleAdapter?.updateData(settleNames, selectedIndex)
        //关闭当前布局
        settleView.vtype_dismiss.setSingleClickListener {
            settleWindow.dismiss()
        }
        //创建结算状态筛选类型布局并绑布局数据
        return PopupWindow(
            settleView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            animationStyle = R.style.Animation_Design_BottomSheetDialog
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
        }
    }

    /** 创建机构筛选布局PopupWindow */
    private fun createAgencyWindow(): PopupWindow {
        //获取机构筛选类型布局View并绑定布局数据

        agencyAdapter = ChannelAdapter(this, selectedIndex)

        // Before loadChannels succeeds the channels list is empty. Afterwards, position 0 is the
        // added all entry, whose empty code clears the channel filter.
        agencyView.son_list.setOnItemClickListener { _, _, position, _ ->
            agencyAdapter?.setSelected(position)
            highlightView(tv_agency)
            tv_agency.text =
                channels[position].channelName
            channelCode = channels[position].channelCode

            //请求交易流水数据
            reloadRecords()
        }
        agencyView.son_list.adapter = agencyAdapter
        // loadChannels also uses agencyAdapter!!, so this window must be created before channels
        // are requested, as onCreate does.
        agencyAdapter!!.updateData(channels, selectedIndex)
        //关闭当前布局
        agencyView.vtype_dismiss.setSingleClickListener {
            agencyWindow?.dismiss()
        }
        //创建机构筛选类型布局并绑布局数据
        return PopupWindow(
            agencyView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            animationStyle = R.style.Animation_Design_BottomSheetDialog
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
        }
    }

    /** 创建日期筛选布局PopupWindow */
    @SuppressLint("DefaultLocale", "ClickableViewAccessibility")
    private fun createDateWindow(): PopupWindow {

        //获取日期筛选类型布局View并绑定布局数据
        dateView.groupcurrent.visibility = View.GONE
        // The fields are seeded from startDate and endDate as they are when the window is first
        // built, which happens during the first reload.
        dateView.start_date.text = startDate //默认当月第一天
        dateView.end_date.text = endDate //默认当前时间
        val calendarDate = CalendarDate.today()
        pickYear = calendarDate.year.toString()
        pickMonth = calendarDate.month.toString().padStart(2, '0')
        pickDay = calendarDate.day.toString().padStart(2, '0')

        picker = DatePicker(this)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )

        picker.layoutParams = params
        // The picker opens on today's date, with the same limits that start mode applies in
        // updateDatePicker.
        picker.setDate(calendarDate.year, calendarDate.month, calendarDate.day, true)
        picker.setTextColor(ContextCompat.getColor(this, R.color.c_999999));
        picker.indicatorTextColor = ContextCompat.getColor(this, R.color.c_5C5C5C)
        picker.setMinDate(DateUtils.parseMillis("2023-01-01", "yyyy-MM-dd"))
        picker.setMaxDate(DateUtils.parseMillis(calendarDate.toString(), "yyyy-MM-dd"));
        picker.setShowCurtainBorder(false)
        // A picked date goes into whichever field is being edited. In start mode, an end date on
        // or before the new start is moved to the start; for example, end day 10 with a new start
        // of day 12 makes the end day 12.
        picker.setOnDateSelectedListener { year, month, day ->
            updateTodayYesterday(2)


            pickYear = year.toString()
            pickMonth = month.toString()
            pickDay = day.toString()
            if (month < 10) {
                pickMonth = "0$month"
            }
            if (day < 10) {
                pickDay = "0$day"
            }

            if (quickRange) {
                dateView.start_date.text = "$pickYear-$pickMonth-$pickDay"
                var end = DateUtils.parseMillis(dateView.end_date.text.toString(), "yyyy-MM-dd")
                var start = DateUtils.parseMillis(dateView.start_date.text.toString(), "yyyy-MM-dd")
                if (end <= start)
                    dateView.end_date.text = "$pickYear-$pickMonth-$pickDay"
            } else {
                dateView.end_date.text = "$pickYear-$pickMonth-$pickDay"
            }
        }



        // The picker is added to the date container in the window's layout.
        dateView.date.addView(picker)


        //点击起始时间区域
        dateView.rlLeft.setSingleClickListener {

            dateView.start_date.setTextColor(
                ContextCompat.getColor(
                    this@TransRecordActivity,
                    R.color.c_C20E27
                )
            )
            dateView.end_date.setTextColor(
                ContextCompat.getColor(
                    this@TransRecordActivity,
                    R.color.c_000000
                )
            )
            quickRange = true

            updateDatePicker()
        }

        // Switches to editing the end date; the picker is then limited to the start date through
        // at most 179 days later.
        dateView.rlRight.setSingleClickListener {

            dateView.start_date.setTextColor(
                ContextCompat.getColor(
                    this@TransRecordActivity,
                    R.color.c_000000
                )
            )
            dateView.end_date.setTextColor(
                ContextCompat.getColor(
                    this@TransRecordActivity,
                    R.color.c_C20E27
                )
            )
            quickRange = false

            updateDatePicker()
        }

        // Confirm checks the chosen range and reloads; the window is closed by reloadRecords only
        // when the range passes.
        dateView.btnnext.setSingleClickListener {
            onDateConfirm()
        }

        // Closes the window when a touch is released above the top of the selecttime view. It
        // returns true, so dateView consumes every touch it receives.
        dateView.setOnTouchListener { _, event ->

            var y = dateView.findViewById<View>(R.id.selecttime).top;

            var lastY = event.y.toInt()

            if (event.action == MotionEvent.ACTION_UP) {
                if (lastY < y)
                    dateWindow.dismiss()

            }
            true
        }


        //创建日期筛选类型布局并绑布局数据
        return PopupWindow(
            dateView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
            animationStyle = R.style.Animation_Design_BottomSheetDialog
        }
    }

    /** 请求交易流水数据 */
    private fun loadTransRecords() {
        // The page size is fixed at 20. orderNo comes from the search box, and flowNo is always
        // empty.
        val map = HashMap<String, String>().apply {
            put("pageNo", pageNo.toString())
            put("pageSize", "20")
            put("orderNo", top_view.getSearchText())
            put("flowNo", "")
            put("transChn", channelCode) //通道码
            put("transType", transTypeCode)// 1银联支付，2微信支付，3支付宝支付，4EPOS支付，5POS刷卡
            put("transStatus", transStatusCode)// 1已创建，2交易成功，3交易失败，4进行中，5已受理，6支付结果待查
            put("appSettleStatus", settleStatusCode)// 0无需结算，1待结算，2结算成功，3D1自动到账，4结算中，5结算失败，6T1自动到账，7D0自动到账，8定时结算
            put("searchBeginTime", "$startDate")// 查询开始时间
            put("searchEndTime", "$endDate")// 查询结束时间
        }
        sendRequest(
            NetWorks.queryTransRecord(
                map,
                object : CommDataObserver<TransInfoListBean>(this) {
                    override fun onSuccess(transInfoRecordList: TransInfoListBean) {

                        // totalPage is refreshed on every response, so the load-more limit follows
                        // the latest result.
                        totalPage = transInfoRecordList.totalPage

                        if (transInfoRecordList.rows.size > 0) {
                            frameEmptyLaout.showContent()
                            // Pages after the first are appended, while page 1 replaces the list.
                            // A response with no rows shows the empty state.
                            if (pageNo > 1) {
                                recordAdapter.addItems(transInfoRecordList.rows)
                            } else {
                                recordAdapter.setItems(transInfoRecordList.rows)
                            }
                        } else {
                            frameEmptyLaout.showEmpty()
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        resetRefreshFlags()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Steps pageNo back so the next load-more asks for the same page again;
                        // for example, a failed page 3 leaves pageNo at 2, and the next load-more
                        // tries 3 again.
                        if (pageNo > 1) pageNo--
                        resetRefreshFlags()
                    }
                })
        )
    }

    /**
     * 查询交易总金额
     */
    private fun loadTotalAmount() {
        // The totals request sends no paging, no transStatus and an empty orderNo. Its other
        // filters match the page request.
        val map = HashMap<String, String>().apply {
            put("orderNo", "")
            put("flowNo", "")
            put("transChn", channelCode) //通道码
            put("transType", transTypeCode)// 1银联支付，2微信支付，3支付宝支付，4EPOS支付，5POS刷卡
            put("appSettleStatus", settleStatusCode)// 0无需结算，1待结算，2结算成功，3D1自动到账，4结算中，5结算失败，6T1自动到账，7D0自动到账，8定时结算
            put("searchBeginTime", "$startDate")
            put("searchEndTime", "$endDate")
        }
        sendRequest(
            NetWorks.queryTransRecordTotalAmount(
                map,
                object : CommDataObserver<TransRecordTotalAmount>(this) {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(totalAmount: TransRecordTotalAmount) {

                        // Amounts are formatted by StringUtils.formatAmount, and the count is
                        // shown as "共N笔".
                        tvTodayTans.text =
                            StringUtils.formatAmount(totalAmount.totalTransAmount)
                        tvTodayTansCount.text =
                            "共" + totalAmount.countTrans + "笔"
                        tvActual_amount.text =
                            StringUtils.formatAmount(totalAmount.totalSettleAmount)
                    }
                })
        )
    }


    /**
     * 请求机构筛选列表数据
     */
    private fun loadChannels() {
        // Channels are requested with an empty payMethod.
        sendRequest(NetWorks.payOrgList(mapOf("payMethod" to ""),
            object : CommDataObserver<Channel>(this) {
                override fun onSuccess(list: MutableList<Channel>) {
                    // The server list replaces channels and gets an all entry with an empty code
                    // inserted at position 0. For example, two returned channels give three
                    // entries, and position 1 is the first server channel.
                    channels = list
                    channels.add(
                        0,
                        Channel().apply {
                            channelCode = ""
                            channelName = "全部"
                        }
                    )
                    agencyAdapter!!.updateData(channels, selectedIndex)
                }
            })
        )
    }

    /** SmartRefreshLayout刷新加载时触发的事件 */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A pull-to-refresh keeps all current filters and starts again from page 1.
        reloadRecords()
    }

    /** SmartRefreshLayout加载更多时触发的事件 */
    override fun onLoadMore(refreshLayout: RefreshLayout) {

        // pageNo is incremented before the comparison. With totalPage 3, pageNo 1 becomes 2 and
        // loads; at pageNo 3 it becomes 4, and the list is marked as fully loaded.
        if (totalPage >= ++pageNo) {
            if (rangeDays > 180) {
                showToast("查询时间不能超过180天！")
                resetRefreshFlags()
                return
            }
            loadTransRecords()
        } else {
            //全部加载完毕
            smartRefresh.finishLoadMore()
            smartRefresh.setNoMoreData(true)
        }
    }


    /**
     * The order matters: the layout must be set before initViews uses its views, and
     * createAgencyWindow must run before loadChannels, which calls agencyAdapter!!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transrecord) //设置当前的Activity的布局
        initViews() //初始化界面
        agencyWindow = createAgencyWindow()

        loadChannels()
    }
}
