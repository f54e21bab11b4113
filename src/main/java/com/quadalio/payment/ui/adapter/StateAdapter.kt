/*
 * Shows a list of plain state strings as single-choice check items. The row whose adapter position
 * equals selectedPosition is checked. A click records that position, rebinds all rows so only it
 * stays checked, then hands the string to listener.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Checkable
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.item_state.view.*

class StateAdapter(context: Context) : BaseRecyclerViewAdapter<String, BaseRecyclerViewAdapter.ViewHolder>(context) {
    var listener: StateSelectedListener? = null
    // Defaults to 0, so the first state shows selected before any click.
    var selectedPosition: Int = 0

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, item: String, position: Int) {
        // Compared against adapterPosition on every bind, so recycled views take their checked
        // state from selectedPosition alone.
        holder.rootView.cbName.isChecked = selectedPosition == holder.adapterPosition
        holder.rootView.cbName.text = item
        holder.rootView.cbName.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // 800ms 内的重复点击忽略，可勾选控件不受限
            if (currentTimeMillis - getLongTag(holder.rootView.cbName) > 800 || it is Checkable) {
                setLongTag(holder.rootView.cbName, currentTimeMillis)
                // The full refresh must come before the listener call, so the list already shows
                // the new choice when the caller reacts.
                selectedPosition = position
                notifyDataSetChanged()
                listener?.onStateSelected(item)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.item_state

    /**
     * 状态选择监听
     */
    interface StateSelectedListener {
        fun onStateSelected(bean: String)
    }
}
