/*
 * Same single-choice radio list as for channels, but over plain strings. checkedPos marks the
 * selected index. A tap stores the tapped position and passes it with the text to an
 * OnStringCheckedListener if one is set. It then rebinds all rows with notifyDataSetChanged, so
 * the previous choice is cleared.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.RadioButton
import com.code.Aggpay.R
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class DropStringAdapter(context: Context, private var checkedPos: Int) :
    BaseRecyclerViewAdapter<String, BaseRecyclerViewAdapter.ViewHolder>(context) {

    interface OnStringCheckedListener {
        fun onStringChecked(position: Int, text: String?)
    }

    private var listener: OnStringCheckedListener? = null

    override fun getLayoutId(): Int {
        return com.code.Aggpay.R.layout.item_drop_channel
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, text: String, position: Int) {
        val root = holder.rootView

        root.findViewById<RadioButton>(R.id.rbText).text = text
        // A checkedPos outside the list, such as -1, leaves every button unchecked.
        root.findViewById<RadioButton>(R.id.rbText).isChecked = checkedPos == position

        root.findViewById<RadioButton>(R.id.rbText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // ignore clicks repeated within 800 ms
                val currentTimeMillis = System.currentTimeMillis()
                // RadioButton is Checkable, so the 800 ms guard never blocks a tap on this view.
                if (currentTimeMillis - view.getLongTag() > 800L || view is Checkable) {
                    view.setLongTag(currentTimeMillis)
                    checkedPos = position
                    if (listener != null) listener!!.onStringChecked(position, text)
                    notifyDataSetChanged()
                }
            }
        })

    }

    fun getOnCheckedListener(): OnStringCheckedListener? {
        return listener
    }

    fun setOnCheckedListener(listener: OnStringCheckedListener?) {
        this.listener = listener
    }

    fun getCheckedPos(): Int {
        return checkedPos
    }

    /**
     * This does not rebind; the new index shows only after the adapter is refreshed.
     */
    fun setCheckedPos(checkedPos: Int) {
        this.checkedPos = checkedPos
    }
}
