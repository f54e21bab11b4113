/*
 * Lists withdrawable transaction flows, each row showing time, amounts, pay method, flow and
 * merchant numbers, channel name and a selection checkbox. The base adapter inflates the layout
 * from getLayoutId and calls bindItem for each row. Selection state is stored on each
 * CanOprateWithdrawFlow item, and the listener can veto a tap on the checkbox.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.code.Aggpay.R as PaymentR
import com.quadalio.payment.common.bean.CanOprateWithdrawFlow
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter.ViewHolder
import com.quadalio.payment.util.ChannelNameUtil
import com.code.Aggpay.R

class WithCanOprateListAdapter(
        context: Context,
        private val onItemChoose: OnItemChooseListener
) : BaseRecyclerViewAdapter<CanOprateWithdrawFlow, ViewHolder>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_withdraw_canoprate
    }

    override fun bindItem(holder: ViewHolder, t: CanOprateWithdrawFlow, position: Int) {
        holder.rootView.apply {
            findViewById<TextView>(PaymentR.id.time).text = t.createTime
            findViewById<TextView>(PaymentR.id.transAmount).text = "${t.transAmount}"
            findViewById<TextView>(PaymentR.id.settleAmount).text = "${t.merchSettleAmount}"
            // Only the codes "1" to "5" have a label, and any other payMethod, including an empty
            // one, shows "--".
            findViewById<TextView>(PaymentR.id.transType).text = when (t.payMethod) {
                "1" -> "银联云闪付"
                "2" -> "微信支付"
                "3" -> "支付宝支付"
                "4" -> "EPOS支付"
                "5" -> "POS刷卡"
                else -> {
                    "--"
                }
            }
            findViewById<TextView>(PaymentR.id.transFlowNo).text = t.flowNo
            findViewById<TextView>(PaymentR.id.transMerchantNo).text = t.chnMerchNo
            findViewById<TextView>(PaymentR.id.payAgency).text = ChannelNameUtil.getChannelName(t.transChn)

            val box = findViewById<CheckBox>(PaymentR.id.select)
            // By the time the click listener runs, the CheckBox has already toggled, so the
            // listener receives the new state. If it returns true, the box is forced off.
            // Whichever state remains is written back to the item, for example check, veto, box
            // and item both false.
            box.setOnClickListener {
                if (onItemChoose.onItemChecked(t, box.isChecked)) {
                    box.isChecked = false
                }
                t.isChecked = box.isChecked
            }
            // This restores the recycled box from the item. Setting isChecked in code does not
            // fire the OnClickListener above, so it makes no callback.
            box.isChecked = t.isChecked
        }
    }

    interface OnItemChooseListener {
        fun onItemChecked(item: CanOprateWithdrawFlow, checked: Boolean): Boolean
    }
}
