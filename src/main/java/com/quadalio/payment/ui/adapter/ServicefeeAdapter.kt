/*
 * Binds service-fee orders into rows of amounts, timestamps, cash-back target data and a pay
 * button. The order status selects the button label and whether it can be pressed. Button clicks
 * pass the row position to a listener registered through setOnItemClickListener.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.view.View
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.common.bean.Servicefee
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.item_servicefee.view.*

class ServicefeeAdapter(context: Context) : BaseRecyclerViewAdapter<Servicefee, BaseRecyclerViewAdapter.ViewHolder>(context) {
    // Null until setOnItemClickListener is called; before that, button clicks do nothing.
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun bindItem(holder: ViewHolder, item: Servicefee, position: Int) {
        holder.rootView.order_no.text = item.serviceOrderNo
        holder.rootView.order_amount.text = "${item.serviceAmt}元"
        holder.rootView.snno.text = item.sn
        // The time string is parsed to epoch millis before formatting; a null value skips let and
        // sets null text, so the field shows empty, while non-numeric text throws
        // NumberFormatException.
        holder.rootView.createtime.text = item.createTime?.let { DateUtils.formatMillisOrDash(it.toLong(), "yyyy-MM-dd HH:mm:ss") }
        holder.rootView.paytime.text = item.payTime?.let { DateUtils.formatMillisOrDash(it.toLong(), "yyyy-MM-dd HH:mm:ss") }
        // Only the exact string "1" counts as cash-back supported; any other value, null included,
        // hides the ll_item block and shows the unsupported label.
        if (item.cashBackFlag == "1") {
            holder.rootView.ll_item.visibility = View.VISIBLE
            holder.rootView.issupport.text = "支持"
        } else {
            holder.rootView.ll_item.visibility = View.GONE
            holder.rootView.issupport.text = "不支持"
        }
        // Same null handling as the creation time: a missing deadline leaves the field empty.
        holder.rootView.target_deadline.text = item.activateTargetCumulateDeadline?.toLong()?.let { DateUtils.formatMillisOrDash(it, "yyyy-MM-dd HH:mm:ss") }
        holder.rootView.target_amount.text = "${item.activateTargetCumulateAmount}元"
        holder.rootView.trans_amount.text = "${item.transAmountCumulate}元"
        holder.rootView.cashback_amount.text = "${item.cashAmount}元"
        holder.rootView.target_status.text = item.cashTargetStatus
        holder.rootView.cashback_status.text = item.cashBackStatus
        holder.rootView.target_time.text = item.cashTargetTime?.toLong()?.let { DateUtils.formatMillisOrDash(it, "yyyy-MM-dd HH:mm:ss") }
        holder.rootView.cashback_time.text = item.cashBackTime?.toLong()?.let { DateUtils.formatMillisOrDash(it, "yyyy-MM-dd HH:mm:ss") }
        holder.rootView.order_description.text = item.orderRemark

        // Passes the bound position rather than the item, so the caller looks the order up in its
        // own list.
        holder.rootView.btn.setOnClickListener {
            listener?.onItemClick(position)
        }
        // Status "0" (awaiting payment) and "3" (failed) keep the button enabled so payment can be
        // retried; "1", "2" and "4" disable it. Any other code leaves the label empty and keeps
        // the enabled state from the view's previous bind.
        var str = ""
        when (item.orderStatus) {
            "0" -> {
                holder.rootView.btn.isEnabled = true
                str = "待支付"
            }
            "1" -> {
                holder.rootView.btn.isEnabled = false
                str = "支付中"
            }
            "2" -> {
                holder.rootView.btn.isEnabled = false
                str = "支付完成"
            }
            "3" -> {
                holder.rootView.btn.isEnabled = true
                str = "支付失败，请重新支付"
            }
            "4" -> {
                holder.rootView.btn.isEnabled = false
                str = "订单关闭"
            }
        }
        holder.rootView.btn.text = str
    }

    override fun getLayoutId(): Int = R.layout.item_servicefee

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.listener = onItemClickListener
    }
}
