/*
 * Shows policy channels as a single-choice horizontal list whose labels join the channel name and
 * the raw channel code. Binding checks the row whose position matches selectedPosition. A click
 * moves selectedPosition, redraws all rows and then reports the chosen bean to listener.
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

class PolicyChannelHorizontalAdapter(context: Context) : BaseRecyclerViewAdapter<PolicyCheckBean, BaseRecyclerViewAdapter.ViewHolder>(context) {
    var listener: PolicyChannelSelectedListener? = null
    // Index of the checked row, 0 by default, so the first row appears chosen until a click or the
    // caller changes it.
    var selectedPosition: Int = 0

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, item: PolicyCheckBean, position: Int) {
        holder.rootView.cbName.isChecked = selectedPosition == holder.adapterPosition
        // The code is appended with no separator, so the name and the code read as one string.
        holder.rootView.cbName.text = ChannelNameUtil.getChannelName(item.channelCode) + "${item.channelCode}"
        holder.rootView.cbName.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 800ms 内的重复点击忽略，可勾选控件不受限
            if (currentTimeMillis - getLongTag(holder.rootView.cbName) > 800 || it is Checkable) {
                setLongTag(holder.rootView.cbName, currentTimeMillis)
                // Setting the index alone does not uncheck the previous row; notifyDataSetChanged
                // rebinds every row so the check at the old index is cleared.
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
    interface PolicyChannelSelectedListener {
        fun onSelected(bean: PolicyCheckBean)
    }
}
