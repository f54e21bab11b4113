/*
 * Shows one month's daily transaction and profit totals and lets the user step back or forward a
 * month at a time. The Calendar field month is the only state. moveMonth changes it only when the
 * new month does not start in the future. loadMonth formats it as yyyy-MM, shows it and sends it
 * as queryMonthDate. Each response replaces the whole list, with no paging. Tapping a day passes
 * that row's date as the extra "time".
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.TransTotalBean
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.TransRecordTotalMGTAdapter
import com.quadalio.payment.ui.view.FrameEmptyLayout
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.util.StringUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 交易汇总：一个月内每天的交易额与分润，点某一天进入当天的交易明细（AgencyTransRecordTotalDaysAct）。
 */
class AgencyTransRecordTotalMGTAct : BaseActivity() {

    private val adapter by lazy { TransRecordTotalMGTAdapter(this) }

    /** First day of the month shown; starts at the current month. */
    private val month: Calendar = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_transrecord_mgt)
        findViewById<TopView>(R.id.top_view).setTitleText("交易汇总")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        RecyclerViewHelper.setVerticalLayout(recyclerView)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, position ->
            startActivity(Intent(this, AgencyTransRecordTotalDaysAct::class.java)
                .putExtra("time", adapter.getItem(position).date))
        }
        findViewById<Button>(R.id.btnPrevMonth).setOnClickListener { moveMonth(-1) }
        findViewById<Button>(R.id.btnNextMonth).setOnClickListener { moveMonth(1) }
        loadMonth()
    }

    /** Steps one month back or forward; a month after the current one is not offered. */
    private fun moveMonth(step: Int) {
        // Works on a copy, so a refused step leaves month unchanged.
        val next = month.clone() as Calendar
        next.add(Calendar.MONTH, step)
        // Example: today is 15 March. Stepping +1 from March gives 1 April, which is after now, so
        // it is refused. Stepping +1 from February gives 1 March at the creation time of day,
        // which is not after now, so it is allowed.
        if (next.after(Calendar.getInstance())) {
            showToast("不能查询未来的月份")
            return
        }
        month.time = next.time
        loadMonth()
    }

    private fun loadMonth() {
        // A fixed locale makes the sent string independent of the device's locale settings.
        val queryMonth = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.time)
        findViewById<TextView>(R.id.tvMonth).text = queryMonth
        val params = HashMap<String, String>()
        params["queryMonthDate"] = queryMonth
        sendRequest(NetWorks.monthDayCountTransList(params, object : CommDataObserver<TransTotalBean>(this) {
            override fun onSuccess(bean: TransTotalBean) {
                findViewById<TextView>(R.id.tvMonthTrans).text = StringUtils.formatAmount(bean.monthTransAmountTotal)
                findViewById<TextView>(R.id.tvMonthProfit).text = StringUtils.formatAmount(bean.monthProfitAmountTotal)
                // A null day list is treated as empty, so the adapter is cleared and the empty
                // view shows.
                val days = bean.dayCounts ?: emptyList()
                adapter.setItems(days)
                val frame = findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout)
                if (days.isEmpty()) frame.showEmpty() else frame.showContent()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // The error view is shown even if the adapter still holds an earlier month's rows,
                // and the month label has already changed to the new month.
                findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showError()
            }
        }))
    }
}
