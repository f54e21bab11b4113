/*
 * Shows policy channels as a single-choice row of check items, labelled by channel name only. On
 * each bind, a row is checked when its adapter position equals selectedPosition. A click stores
 * that row's position, rebinds every row so the old choice unchecks, then passes the item to
 * listener.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Checkable
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.bean.PolicyCheckBean
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.item_newlypolicy_horizontal.view.*

class MerchantPolicyChannelHorizontalAdapter(context: Context) : BaseRecyclerViewAdapter<PolicyCheckBean, BaseRecyclerViewAdapter.ViewHolder>(context) {
    var listener: MerchantChannelSelectedListener? = null
    // Starts at 0, so the first row shows checked before any click; a value past the last index
    // leaves no row checked.
    var selectedPosition: Int = 0

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, item: PolicyCheckBean, position: Int) {
        // Derived again on every bind, so a recycled view never keeps the checked state of the row
        // it showed before.
        holder.rootView.cbName.isChecked = selectedPosition == holder.adapterPosition
        holder.rootView.cbName.text = ChannelNameUtil.getChannelName(item.channelCode)
        holder.rootView.cbName.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 800ms 内的重复点击忽略，可勾选控件不受限
            if (currentTimeMillis - getLongTag(holder.rootView.cbName) > 800 || it is Checkable) {
                setLongTag(holder.rootView.cbName, currentTimeMillis)
                // Uses the position captured at bind time; e.g. with row 0 selected, clicking row
                // 2 sets 2, and the full refresh unchecks row 0 before the listener hears of the
                // choice.
                selectedPosition = position
                notifyDataSetChanged()
                listener?.onSelected(item)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.item_newlypolicy_horizontal

    /**
     * 产品勾选监听
     */
    interface MerchantChannelSelectedListener {
        fun onSelected(bean: PolicyCheckBean)
    }
}
