/*
 * Lists withdrawal confirmations with amount, transaction count, channel merchant number, channel
 * name, account name and masked card. The base adapter supplies the layout through getLayoutId and
 * calls bindItem for each row. The row checkbox stores its state on the WithdrawConfirm item, and
 * the listener can refuse a selection.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.code.Aggpay.R as PaymentR
import com.quadalio.payment.common.bean.WithdrawConfirm
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter.ViewHolder
import com.quadalio.payment.util.ChannelNameUtil
import com.code.Aggpay.R

class WithConfirmListAdapter(
        context: Context,
        private val onItemChoose: OnItemChooseListener
) : BaseRecyclerViewAdapter<WithdrawConfirm, ViewHolder>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_withdraw_confirm
    }

    override fun bindItem(holder: ViewHolder, t: WithdrawConfirm, position: Int) {
        holder.rootView.apply {
            // Wrapping the value in a string template turns settleAmount into text whatever its
            // type is.
            findViewById<TextView>(PaymentR.id.withdrawAmount).text = "${t.settleAmount}"
            findViewById<TextView>(PaymentR.id.transCount).text = t.transCount
            findViewById<TextView>(PaymentR.id.channelMerchantNo).text = t.chnMerchNo
            findViewById<TextView>(PaymentR.id.channelName).text = ChannelNameUtil.getChannelName(t.transChn)
            findViewById<TextView>(PaymentR.id.settelName).text = t.bankAccountName
            // bankAccountNoMask shows its last 4 characters, or all of it when shorter. For example, bank
            // "X" with mask "****1234" gives "X-尾号1234".
            findViewById<TextView>(PaymentR.id.settelBankCardNo).text = "${t.bankName}-尾号${t.bankAccountNoMask.takeLast(4)}"

            val box = findViewById<CheckBox>(PaymentR.id.select)
            // The CheckBox has already flipped when this runs. If the listener returns true, the
            // box is cleared whether the tap was checking or unchecking. The item then copies the
            // box, so a vetoed check leaves both false.
            box.setOnClickListener {
                if (onItemChoose.onItemChecked(t, box.isChecked)) {
                    box.isChecked = false
                }
                t.isChecked = box.isChecked
            }
            // This runs on every bind so a recycled box shows this item's saved state. It is a
            // programmatic change, so the click listener is not called.
            box.isChecked = t.isChecked
        }
    }

    interface OnItemChooseListener {
        fun onItemChecked(item: WithdrawConfirm, checked: Boolean): Boolean
    }
}
