/*
 * Shows withdrawal flows as rows with a bank icon picked from the bank name, the amount, a status
 * and the creation time. The base adapter inflates getLayoutId's layout and hands each
 * WithdrawFlow to bindItem. The status text and its colour come from two separate switches on
 * withdrawStatus, so a code can get a label and a colour independently.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.code.Aggpay.R as PaymentR
import com.quadalio.payment.common.bean.WithdrawFlow
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter.ViewHolder
import com.quadalio.payment.util.ChannelNameUtil
import com.code.Aggpay.R

class WithdrawAdapter(context: Context) :
    BaseRecyclerViewAdapter<WithdrawFlow, ViewHolder>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_withdraw
    }

    override fun bindItem(holder: ViewHolder, t: WithdrawFlow, position: Int) {
        holder.rootView.apply {
            findViewById<ImageView>(PaymentR.id.iv_pic)
                .setImageResource(ChannelNameUtil.getBankIcon(t.bankName))
            findViewById<TextView>(PaymentR.id.tvValue).text = t.withdrawAmount
            findViewById<TextView>(PaymentR.id.tvStatus).apply {
                // Codes 0 to 5 have labels. Any other code, such as 6, shows "--".
                text = when (t.withdrawStatus) {
                    0 -> "请求接收"
                    1 -> "出款中"
                    2 -> "已到账"
                    3 -> "到账失败"
                    4 -> "处理中"
                    5 -> "人工审核"
                    else -> {
                        "--"
                    }
                }
                // Code 4 has no case here and falls back to the default colour. Code 6 has its own
                // colour although its text is "--". Any other code also falls back to the default.
                val colorRes = when (t.withdrawStatus) {
                    0 -> R.color.c_FC0000
                    1 -> R.color.C_FF8D1A
                    2 -> R.color.c_43CF7C
                    3 -> R.color.c_C30F23
                    5 -> R.color.c_2A82E4
                    6 -> R.color.c_2A82E4
                    else -> {
                        R.color.c_FC0000
                    }
                }
                // Inside this apply, context is the TextView's own context, and the colour
                // resource is resolved against it.
                setTextColor(ContextCompat.getColor(context, colorRes))
            }
            findViewById<TextView>(PaymentR.id.tvTime).text = t.createTime
        }
    }
}
