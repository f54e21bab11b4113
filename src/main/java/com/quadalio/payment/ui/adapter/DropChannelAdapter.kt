/*
 * Single-choice list of channels shown as radio buttons, with the selected index held in
 * checkedPos from construction. A tap stores the row's position and notifies an
 * OnChannelCheckedListener if one is set. It then calls notifyDataSetChanged, so every row rebinds
 * and only the row at checkedPos stays checked.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.RadioButton
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class DropChannelAdapter(context: Context, private var checkedPos: Int) :
    BaseRecyclerViewAdapter<Channel, BaseRecyclerViewAdapter.ViewHolder>(context) {

    interface OnChannelCheckedListener {
        fun onChannelChecked(position: Int, channel: Channel?)
    }

    private var listener: OnChannelCheckedListener? = null

    override fun getLayoutId(): Int {
        return com.code.Aggpay.R.layout.item_drop_channel
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, channel: Channel, position: Int) {
        val root = holder.rootView

        root.findViewById<RadioButton>(R.id.rbText).text = channel.channelName

        root.findViewById<RadioButton>(R.id.rbText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // ignore clicks repeated within 800 ms
                val currentTimeMillis = System.currentTimeMillis()
                // RadioButton is Checkable, so this test always passes here and every tap is
                // handled.
                if (currentTimeMillis - view.getLongTag() > 800L || view is Checkable) {
                    view.setLongTag(currentTimeMillis)
                    checkedPos = position
                    if (listener != null) listener!!.onChannelChecked(position, channel)
                    notifyDataSetChanged()
                }
            }
        })

        // The checked state is set on each bind, so a reused row shows the state for its own
        // position and not for the item it held before.
        root.findViewById<RadioButton>(R.id.rbText).isChecked = checkedPos == position
    }

    fun getOnCheckedListener(): OnChannelCheckedListener? {
        return listener
    }

    fun setOnCheckedListener(listener: OnChannelCheckedListener?) {
        this.listener = listener
    }

    fun getCheckedPos(): Int {
        return checkedPos
    }

    /**
     * This only stores the index; rows change on the next rebind, so callers refresh the adapter
     * to see the new selection.
     */
    fun setCheckedPos(checkedPos: Int) {
        this.checkedPos = checkedPos
    }
}
