/*
 * Shows policy channels as independent checkboxes whose enabled and checked states come straight
 * from each PolicyCheckBean. The adapter keeps no selection of its own. Clicks only forward
 * position and bean to listener, which owns any change to the data.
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
import kotlinx.android.synthetic.main.item_newlypolicy_selector.view.*

class PolicyChannelSelectAdapter(context: Context) : BaseRecyclerViewAdapter<PolicyCheckBean, BaseRecyclerViewAdapter.ViewHolder>(context) {
    var listener: PolicyChannelCheckedListener? = null

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, item: PolicyCheckBean, position: Int) {
        // A disabled box receives no clicks, so items with isEnable false never reach the
        // listener.
        holder.rootView.cbName.isEnabled = item.isEnable
        // Clicks never write back to item.isChecked; the box's own toggle shows until the next
        // bind restores the bean's value.
        holder.rootView.cbName.isChecked = item.isChecked
        holder.rootView.cbName.text = ChannelNameUtil.getChannelName(item.channelCode) + "${item.channelCode}"
        holder.rootView.cbName.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 800ms 内的重复点击忽略，可勾选控件不受限
            if (currentTimeMillis - getLongTag(holder.rootView.cbName) > 800 || it is Checkable) {
                setLongTag(holder.rootView.cbName, currentTimeMillis)
                // The listener gets the bind-time position and the bean, so it can update
                // isChecked and refresh that row.
                listener?.onItemChecked(position, item)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.item_newlypolicy_selector

    /**
     * 产品勾选监听
     */
    interface PolicyChannelCheckedListener {
        fun onItemChecked(position: Int, bean: PolicyCheckBean)
    }
}
