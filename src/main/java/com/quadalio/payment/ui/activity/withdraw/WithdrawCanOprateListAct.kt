/*
 * Lists withdrawable payment flows in pages of 20, optionally filtered by a channel picked from a
 * drop-down popup, and lets the user check up to 50 of them to send to the withdrawal confirmation
 * screen. The refresh layout drives loadWithdrawFlows through onRefresh and onLoadMore, and
 * onResume forces a refresh, so every return to this screen restarts at page 1 with an empty
 * selection. selectedFlows and selectedAmount are the shared selection state. The per-item
 * callback, the select-all checkbox and refreshData each update both of them and the two labels
 * (next, total). The channel list comes from loadAgencies, and the popup created in onCreate must
 * exist before that request answers.
 */
package com.quadalio.payment.ui.activity.withdraw

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.code.Aggpay.R
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.DoubleMath
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CanOprateWithdrawFlow
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.bean.QueryCanOprateWithdrawFlow
import com.quadalio.payment.common.recycler.setMaterialHeader
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.ChannelAdapter
import com.quadalio.payment.ui.adapter.WithCanOprateListAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_withdraw_canoprate.*
import kotlinx.android.synthetic.main.drop_type_view.view.*

class WithdrawCanOprateListAct : BaseActivity(), OnRefreshLoadMoreListener, WithCanOprateListAdapter.OnItemChooseListener {
    companion object {
        /**
         * Hard cap on checked flows, enforced by per-item checks, select-all and the submit
         * button.
         */
        private const val MAX_LIMIT = 50
    }

    private var sonAdapter: ChannelAdapter? = null
    // Page count from the last successful response, compared against pageNo in onLoadMore.
    private var totalPages = 0
    private lateinit var agencyPopWindow: PopupWindow
    // Running sum of merchSettleAmount over selectedFlows; the submit button treats 0.0 as nothing
    // selected.
    private var selectedAmount = 0.0
    // Set while the limit dialog is open and cleared by its dismiss callback, so repeated checks
    // do not stack dialogs.
    private var limitDialogShown = false
    private var dropType = 0
    private var channels = mutableListOf<Channel>()
    private val dropAgencyView by lazy { LayoutInflater.from(this).inflate(R.layout.drop_type_view, null) }
    private var pageNo = 1
    // An empty code is the starting filter and also the code of the "全部" entry added in
    // loadAgencies.
    private var channelCode: String = ""
    // Insertion order is kept, so the ids passed on submit follow the order in which flows were
    // checked.
    private val selectedFlows = LinkedHashSet<CanOprateWithdrawFlow>()
    private val adapter by lazy { WithCanOprateListAdapter(this, this) }

    // Returns true only when the cap is reached and the dialog is newly shown. If the dialog is
    // already open, it returns false.
    private fun checkSelectionLimit(): Boolean {
        if (selectedFlows.size >= MAX_LIMIT && !limitDialogShown) {
            limitDialogShown = true
            DialogHelper.showMessageWithDismiss(
                this,
                "提示",
                "您当前勾选的交易笔数已达上限，最多50条",
                "确定",
                ContextCompat.getColor(this, R.color.c_000000),
                {}
            ) { limitDialogShown = false }
            return true
        }
        return false
    }

    // Starts over from page 1 and drops the whole selection, because checked flows from the old
    // filter or page would no longer match the list.
    private fun refreshData() {
        pageNo = 1
        adapter.clearItems()
        refresh.setNoMoreData(false)
        loadWithdrawFlows()
        selectedFlows.clear()
        // Unchecking select_current also runs its listener's uncheck branch over the adapter's
        // current items.
        select_current.setChecked(false)
        updateSelection(false)
    }

    // With false, it zeroes the amount without summing. With true, it recomputes the sum from
    // scratch: flows of 10.5 and 2.25 fold from 0.0 through DoubleMath.add2 and are shown as "￥"
    // plus that result.
    private fun updateSelection(selected: Boolean) {
        if (!selected) {
            selectedAmount = 0.0
            next.setText("提现(${selectedFlows.size})")
            total.setText(selectedAmount.formatAmount())
            return
        }
        val amount = selectedFlows.fold(0.0) { acc, flow -> DoubleMath.add2(acc, flow.merchSettleAmount) }
        next.setText("提现(${selectedFlows.size})")
        total.setText(amount.formatAmount())
        selectedAmount = amount
    }

    // Prefixes the Double's default string form, e.g. 12.5 becomes "￥12.5"; no decimal padding is
    // applied.
    private fun Double.formatAmount() = "￥$this"
    private fun createPopWindow(): PopupWindow {
        sonAdapter = ChannelAdapter(this, dropType)
        // Picking a channel updates the title and filter, reloads the list and clears the
        // selection.
        dropAgencyView.son_list.setOnItemClickListener { _, _, position, _ ->
            sonAdapter?.setSelected(position)
            // position indexes channels, which must be the same list given to sonAdapter.
            top_view.setOkSubmitText(channels[position].channelName)
            // Position 0 is the "全部" entry, whose empty code requests every channel.
            channelCode = channels[position].channelCode
            refreshData()
            agencyPopWindow.dismiss()
        }
        dropAgencyView.son_list.adapter = sonAdapter
        sonAdapter!!.updateData(channels, dropType)
        val dismissView = dropAgencyView.vtype_dismiss
        dismissView.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // The last click time is kept in the view's tag. A view that is Checkable skips the
            // time check.
            if (currentTimeMillis - dismissView.getLongTag() > 800L || dismissView is Checkable) {
                dismissView.setLongTag(currentTimeMillis)
                agencyPopWindow.dismiss()
            }
        }
        // The popup is focusable and dismisses on an outside touch, so a tap outside closes it
        // like the dismiss view.
        val popWindow = PopupWindow(dropAgencyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popWindow.animationStyle = R.style.Animation_Design_BottomSheetDialog
        popWindow.isFocusable = true
        popWindow.isTouchable = true
        popWindow.setBackgroundDrawable(ColorDrawable(90000000))
        popWindow.isOutsideTouchable = true
        return popWindow

    }

    private fun loadWithdrawFlows() {
        sendRequest(
            NetWorks.waitToWithdrawPayList(
                mapOf(
                    "channelCode" to channelCode,
                    "pageNo" to pageNo.toString(),
                    "pageSize" to "20"
                ),
                object : CommDataObserver<QueryCanOprateWithdrawFlow>(this) {
                    // Page 1 replaces the items and picks between the content and empty states.
                    // Later pages only append.
                    override fun onSuccess(remitFlow: QueryCanOprateWithdrawFlow) {
                        totalPages = remitFlow.totalPage
                        if (pageNo > 1) adapter.addItems(remitFlow.rows)
                        else {
                            if (remitFlow.rows.isNotEmpty()) frame_layout.showContent() else frame_layout.showEmpty()
                            adapter.setItems(remitFlow.rows)
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Runs after success so both the pull-to-refresh and load-more indicators
                        // stop.
                        finishRefreshAndLoad()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Rolls back the increment from onLoadMore, so the next load-more asks for
                        // the same page again.
                        if (pageNo > 1) pageNo--
                        finishRefreshAndLoad()
                        frame_layout.showError()
                    }
                }
            )
        )
    }


    private fun loadAgencies() {
        sendRequest(
            NetWorks.payOrgList(
                mapOf("payMethod" to ""),
                object : CommDataObserver<Channel>(this) {
                    // Replaces the channel list and puts a "全部" entry at index 0, so popup
                    // positions line up with this list.
                    override fun onSuccess(channel: MutableList<Channel>) {
                        channels = channel
                        channels.add(0, Channel().apply {
                            channelCode = ""
                            channelName = "全部"
                        })
                        // Assumes createPopWindow already created sonAdapter, which onCreate
                        // ensures by calling it first.
                        sonAdapter!!.updateData(channels, dropType)
                    }

                }
            )
        )
    }

    private fun finishRefreshAndLoad() {
        // Both are finished because either a refresh or a load-more may be in progress.
        refresh.finishRefresh(false)
        refresh.finishLoadMore(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) = refreshData()

    // Returns true only when the limit dialog was just shown, and the flow is then not added. A
    // duplicate add or a remove of an absent flow changes nothing, so the amount is never counted
    // twice.
    override fun onItemChecked(flow: CanOprateWithdrawFlow, isChecked: Boolean): Boolean {
        if (isChecked) {
            when {
                checkSelectionLimit() -> return true
                selectedFlows.add(flow) -> {
                    // Incremental update, e.g. 30.0 plus a flow of 12.5 gives 42.5 without
                    // re-summing the set.
                    selectedAmount = DoubleMath.add2(selectedAmount, flow.merchSettleAmount)
                    next.setText("提现(${selectedFlows.size})")
                    total.setText(selectedAmount.formatAmount())
                }
            }
        } else {
            when {
                selectedFlows.remove(flow) -> {
                    selectedAmount = DoubleMath.subtract2(selectedAmount, flow.merchSettleAmount)
                    next.setText("提现(${selectedFlows.size})")
                    total.setText(selectedAmount.formatAmount())
                }
            }
        }
        return false
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNo is increased first. With totalPages 3 and pageNo 3 it becomes 4, 3 >= 4 fails,
        // and the footer shows no more data.
        pageNo++
        if (totalPages >= pageNo) loadWithdrawFlows()
        else {
            refreshLayout.finishLoadMore()
            refreshLayout.setNoMoreData(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_canoprate)
        // Must run before loadAgencies, whose success handler dereferences sonAdapter.
        agencyPopWindow = createPopWindow()
        loadAgencies()
        top_view.setOkSubmitOnclick { agencyPopWindow.showAsDropDown(it, 0, 0, Gravity.BOTTOM) }
        recycler_view.setVerticalLayout()
        refresh.setMaterialHeader()
        refresh.setOnRefreshLoadMoreListener(this)
        recycler_view.adapter = adapter
        select_current.setOnCheckedChangeListener { _, isChecked ->
            when {
                isChecked -> {
                    // Select-all fills only the remaining room. With 45 already selected and 20
                    // unchecked items on screen, only the first 5 unchecked items are added.
                    val maxSelect = MAX_LIMIT - selectedFlows.size
                    if (maxSelect > 0) {
                        val size = adapter.items.size
                        for (index in 0 until size) {
                            if (selectedFlows.size >= MAX_LIMIT) break
                            if (!adapter.items[index].isChecked) {
                                adapter.items[index].isChecked = true
                                selectedFlows.add(adapter.items[index])
                            }
                        }
                        updateSelection(isChecked)
                        adapter.notifyDataSetChanged()
                    }
                }

                else -> {
                    // Unchecking removes only the flows currently in the adapter from the
                    // selection.
                    adapter.items.forEach {
                        it.isChecked = false
                        selectedFlows.remove(it)
                    }
                    updateSelection(isChecked)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        next.setOnClickListener {
            when {
                selectedAmount == 0.0 -> showToast("请勾选需要提现的记录")
                // Builds the id array only when the amount is non-zero. A set above the cap is
                // handed to checkSelectionLimit instead.
                selectedFlows.size > MAX_LIMIT && checkSelectionLimit() -> {}
                else -> {
                    val ids = LongArray(selectedFlows.size).also { array ->
                        selectedFlows.forEachIndexed { index, flow -> array[index] = flow.flowId }
                    }
                    startActivity(
                        Intent(this, WithdrawConfirmlistAct::class.java)
                            .putExtra("ids", ids)
                            .putExtra("channelCode", channelCode)
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Triggers onRefresh, so coming back from the confirmation screen reloads page 1 and
        // clears the selection.
        refresh.autoRefresh()
    }
}
