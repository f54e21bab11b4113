/*
 * Shows the pending withdrawal entries for one channel, lets the user tick up to 50 of them and
 * submits the ticked entries' transaction ids as one withdrawal. Each onResume clears the list and
 * the selection and requests the list again; a successful response ticks the first 50 rows and the
 * select-all box. The set selectedItems and the running sum selectedTotal are kept in step by the
 * adapter's item callback, the select-all handler and refreshTotal. The Next button reads both
 * before it submits.
 */
package com.quadalio.payment.ui.activity.withdraw

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.WithdrawConfirm
import com.quadalio.payment.common.bean.WithdrawResult
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.DoubleMath
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.WithConfirmListAdapter
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_withdraw_canfirm.*

import java.util.LinkedHashSet

class WithdrawConfirmlistAct : BaseActivity(), WithConfirmListAdapter.OnItemChooseListener {
    private var channelCode = ""
    /**
     * Ids passed in by the caller, sent back unchanged with every reload of the list.
     */
    private var ids = longArrayOf()
    /**
     * Running sum of settleAmount over selectedItems. onNextClicked treats 0.0 as nothing
     * selected, so ticking only zero-amount rows also counts as an empty selection.
     */
    private var selectedTotal = 0.0
    /**
     * An insertion-ordered set, so the submitted ids follow the order in which rows were ticked,
     * and add/remove report whether the row was already present.
     */
    private val selectedItems by lazy { LinkedHashSet<WithdrawConfirm>() }

    /**
     * True while the limit dialog is open, so repeated over-limit actions do not stack dialogs.
     */
    private var limitDialogShown = false

    /**
     * 校验勾选数量是否超过上限
     * @return 若超限则弹窗提示并返回 true
     */
    private fun checkSelectionLimit(): Boolean {
        // Returns true only on the call that opens the dialog; while the dialog is already open it
        // returns false.
        if (selectedItems.size >= 50 && !limitDialogShown) {
            limitDialogShown = true
            DialogHelper.showMessageWithDismiss(
                this,
                "提示",
                "您当前勾选的交易笔数已达上限，最多50条",
                "确定",
                ContextCompat.getColor(this, R.color.c_000000),
                { onLimitDialogDismissed(it) }) { }
            return true
        }
        return false
    }

    /** 上限提示弹窗回调后重置标志 */
    private fun onLimitDialogDismissed(dialog: DialogInterface) {
        // Cleared on dismiss so that the next over-limit action can warn again.
        limitDialogShown = false
    }

    private fun resetSelection() {
        // Empties the adapter and the selection and starts a fresh request. If select-all was
        // ticked, unticking it here also runs onSelectAllChanged(false).
        mAdapter.clearItems()
        loadWaitingList()
        selectedItems.clear()
        select_current.isChecked = false
        refreshTotal(false)
    }

    /** 刷新勾选交易笔数的总额 */
    private fun refreshTotal(isRefresh: Boolean) {
        // True recomputes the sum from scratch: rows of 12.5 and 7.25 give 19.75, shown as ￥19.75.
        // False just zeroes the sum, which shows as ￥0.0.
        if (isRefresh) {
            var sum = 0.0
            selectedItems.forEach {
                sum = DoubleMath.add2(sum, it.settleAmount)
            }
            sum.let {
                total.text = formatAmount(it)
                selectedTotal = it
            }
        } else {
            selectedTotal = 0.0
            total.text = formatAmount(selectedTotal)
        }
    }

    /** 金额前加上人民币符号 */
    private fun formatAmount(amount: Double) = "￥$amount"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_canfirm)
        // Both extras are required, because the cast and !! throw if either is missing.
        // Pull-to-refresh and load-more are off, so the list reloads only in onResume.
        channelCode = intent.getStringExtra("channelCode") as String
        ids = intent.getLongArrayExtra("ids")!!
        RecyclerViewHelper.setVerticalLayout(recycler_view)
        RecyclerViewHelper.setMaterialHeader(refresh)
        refresh.setEnableLoadMore(false)
        refresh.setEnableRefresh(false)
        recycler_view.adapter = mAdapter
        select_current.setOnCheckedChangeListener { _, b -> onSelectAllChanged(b) }
        next.setOnClickListener { onNextClicked(it) }
    }

    override fun onResume() {
        super.onResume()
        resetSelection()
    }

    /**
     * 勾选或取消勾选全部
     * @param isChecked 是否全选
     */
    private fun onSelectAllChanged(isChecked: Boolean) {
        if (isChecked) {
            // Used only to return early when 50 rows are already selected; the loop below checks
            // the size again by itself.
            val limit = 50 - selectedItems.size
            if (limit <= 0){
                return
            }
            // Ticks unticked rows in list order until the set holds 50. For example, with 48
            // selected, only the next two unticked rows are added.
            for (index in mAdapter.items.indices) {
                if (selectedItems.size >= 50) {
                    break
                }
                if (!mAdapter.items[index].isChecked) {
                    mAdapter.items[index].isChecked = true
                    selectedItems.add(mAdapter.items[index])
                }
            }
            refreshTotal(true)
            mAdapter.notifyDataSetChanged()
        } else {
            // Unticking removes every listed row from the set and zeroes the total.
            mAdapter.items.forEach {
                it.isChecked = false
                selectedItems.remove(it)
            }
            refreshTotal(false)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 待结算列表下一步：校验勾选后提交提现
     */
    private fun onNextClicked(view: View) {
        if (selectedTotal == 0.0) {
            showToast("请勾选需要提现的数据")
        } else if (selectedItems.size <= 50 || !checkSelectionLimit()) {
            submitWithdraw()
        }
    }

    /** 提交提现请求 */
    private fun submitWithdraw() {
        // Flattens the transIds of every selected row into one array, keeping selection order and
        // any duplicates.
        val combinedIds = mutableListOf<Long>()
        selectedItems.forEach { item ->
            item.transIds.forEach { combinedIds.add(it) }
        }
        addDisposable(NetWorks.withdrawTransSummaryList(
            hashMapOf("channelCode" to channelCode, "ids" to combinedIds.toLongArray()),
            object : CommDataObserver<WithdrawResult>(this) {
                override fun onSuccess(data: WithdrawResult) {
                    // Only the response code B6091 opens the result screen with timeout=false and
                    // closes this one. Any other code shows resMsg in a dialog and keeps the
                    // current selection.
                    when (data.resCode) {
                        "B6091" -> {
                            startActivity(Intent(this@WithdrawConfirmlistAct, WithdrawalsResultActivity::class.java).putExtra("timeout", false))
                            finish()
                        }

                        else -> DialogHelper.showMessageWithDismiss(
                            context,
                            "提示",
                            data.resMsg,
                            "确定",
                            ContextCompat.getColor(App.getInstance(), R.color.c_000000),
                            null
                        ) { }
                    }
                }

            }))
    }

    /**
     * Adapter callback for a single row. It returns true only when the limit check opened its
     * dialog, and in that case the row is not added. Otherwise the total is adjusted one step at a
     * time, and only when add or remove changed the set, so a repeated event is not counted twice.
     */
    override fun onItemChecked(item: WithdrawConfirm, checked: Boolean): Boolean {
        if (checked) {
            if (checkSelectionLimit()) {
                return true
            }
            if (selectedItems.add(item)) {
                selectedTotal = DoubleMath.add2(selectedTotal, item.settleAmount)
                total.text = formatAmount(selectedTotal)
            }
        } else {
            if (selectedItems.remove(item)) {
                selectedTotal = DoubleMath.subtract2(selectedTotal, item.settleAmount)
                val formatAmount = formatAmount(selectedTotal)
                total.text = formatAmount
            }
        }
        return false
    }


    /**
     * The activity is passed for both arguments; it is also the adapter's OnItemChooseListener.
     */
    private val mAdapter by lazy {
        WithConfirmListAdapter(this, this)
    }

    private fun loadWaitingList() {
        addDisposable(NetWorks.waitToWithdrawTransSummaryList(
            hashMapOf("channelCode" to channelCode, "ids" to ids),
            object : CommDataObserver<WithdrawConfirm>(this) {
                override fun onSuccess(listData: MutableList<WithdrawConfirm>) {
                    mAdapter.setItems(listData)
                    // At most the first 50 items are selected here.
                    listData.take(50).forEach { it.isChecked = true; selectedItems.add(it) }
                    //默认全选
                    select_current.isChecked = true
                    // If the box was unticked, ticking it fires onSelectAllChanged(true). That
                    // call adds nothing new here: it returns early at 50, or else finds every row
                    // already ticked. So this recompute gives the final total.
                    refreshTotal(true)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failed load shows the error state in place of the list.
                    frame_layout.showError()
                }
            }
        ))
    }
}
