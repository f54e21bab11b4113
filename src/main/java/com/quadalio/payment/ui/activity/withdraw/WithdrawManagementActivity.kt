/*
 * Serves as the withdrawal home screen. Three buttons open the withdraw list, the record list and
 * the channel rules. Below the balance figures, a list shows up to ten of today's withdrawal
 * records. Each onResume requests the balance and the records again, so coming back from a screen
 * opened here refreshes both.
 */
package com.quadalio.payment.ui.activity.withdraw

import android.os.Bundle
import android.widget.Checkable

import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.PageResult
import com.quadalio.payment.common.bean.WithdrawBalance
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.home.ChannelRulesAct
import com.quadalio.payment.ui.adapter.WithdrawAdapter
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_withdraw_manage.*

import java.util.HashMap

class WithdrawManagementActivity : BaseActivity() {
    /**
     * Computed once when the activity is created, so a screen left open past midnight keeps
     * querying the earlier day.
     */
    private val todayDate = DateUtils.formatNow("yyyy-MM-dd")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_manage)
        initViews()
    }

    private fun initViews() {
        // 800ms 内的重复点击不响应
        btnWithdraw.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                openActivity(WithdrawCanOprateListAct::class.java)
            }
        }
        tvViewrecords.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                openActivity(WithdrawRecordActivity::class.java)
            }
        }
        tvSeerules.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                openActivity(ChannelRulesAct::class.java)
            }
        }

        RecyclerViewHelper.setVerticalLayout(recyclerView)
        recyclerView.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        loadBalance()
        loadRecords()
    }

    private fun loadBalance() {
        addDisposable(NetWorks.queryWithdrawBalance(
            HashMap<String, Any>(),
            object : CommDataObserver<WithdrawBalance>(this) {
                override fun onSuccess(balance: WithdrawBalance) {
                    // Both figures are shown exactly as the server's strings, with no formatting.
                    tvTobeSettleAmount.text = balance.totalSettleAmt
                    tvCanWithdrawAmount.text = balance.totalTransAmt
                }
            }
        ))
    }

    private val mAdapter by lazy { WithdrawAdapter(this) }

    private fun loadRecords() {
        // Asks for page 1 of 10 records dated today, with empty channel and status filters; no
        // later pages are requested.
        addDisposable(NetWorks.queryWithdrawTransList(
            hashMapOf(
                "channelCode" to "",
                "searchBeginTime" to todayDate,
                "searchEndTime" to todayDate,
                "pageNo" to "1",
                "pageSize" to "10",
                "handleStatus" to "",
                "handleMode" to "",
                "receivedStatus" to ""
            ), object : CommDataObserver<PageResult>(this) {
                override fun onSuccess(pageResult: PageResult) {
                    // An empty page leaves the rows already shown in place rather than clearing
                    // them.
                    if (pageResult.pageResult.rows.isNotEmpty()) {
                        mAdapter.setItems(pageResult.pageResult.rows)
                    }
                }
            }))
    }
}
