/*
 * Shows withdrawal records with amount, time, channel merchant number, bank and card tail, channel
 * name and a coloured status. The base adapter inflates getLayoutId's layout and calls bindItem
 * with each WithdrawFlow. The status label and its colour come from two separate switches on
 * withdrawStatus.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.code.Aggpay.R as PaymentR
import com.quadalio.payment.common.bean.WithdrawFlow
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter.ViewHolder
import com.quadalio.payment.util.ChannelNameUtil
import com.code.Aggpay.R

class WithdrawRecordAdapter(context: Context) :
    BaseRecyclerViewAdapter<WithdrawFlow, ViewHolder>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_withdraw_record
    }

    /**
     * The lint check is suppressed because the bank line is assembled from a template instead of a
     * string resource.
     */
    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, t: WithdrawFlow, position: Int) {
        holder.rootView.apply {
            findViewById<TextView>(PaymentR.id.settleAmount).text = t.withdrawAmount
            findViewById<TextView>(PaymentR.id.time).text = t.createTime
            findViewById<TextView>(PaymentR.id.transMerchantNo).text = t.chnMerchNo
            // takeLast(4) yields the whole mask when it is shorter than 4 characters. For example,
            // bank "X" with mask "****5678" shows "X(尾号5678)", and mask "12" shows "X(尾号12)".
            findViewById<TextView>(PaymentR.id.bank).text =
                "${t.bankName}(尾号${t.bankAccountNoMask.takeLast(4)})"
            // The channel name here is looked up from channelCode, not from transChn.
            findViewById<TextView>(PaymentR.id.channelName).text = ChannelNameUtil.getChannelName(t.channelCode)
            findViewById<TextView>(PaymentR.id.status).apply {
                text = when (t.withdrawStatus) {
                    0 -> "请求接收"//请求接收
                    1 -> "出款中"//出款中
                    2 -> "已到账"//已到账
                    3 -> "到账失败"//到账失败
                    4 -> "处理中"//处理中
                    5 -> "人工审核"//五：人工审核
                    else -> {
                        "--"
                    }
                }
                // Codes 0, 1, 2, 3, 5 and 6 have their own colours. Code 4 and any unlisted code
                // use the default colour, so code 6 is coloured but labelled "--".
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
                setTextColor(ContextCompat.getColor(context, colorRes))
            }
        }
    }
}
