/*
 * Binds one bank's limits into a row of the item_channelpay_banklimit layout. It shows the bank
 * name as it is, and the single-transaction and daily maximum limits each passed through
 * ChannelNameUtil.formatAmount after a fixed Chinese label.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.ChannelPayBankInfoNet
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.ChannelNameUtil

class ChannelPayBankInfoAdapter(context: Context) : BaseRecyclerViewAdapter<ChannelPayBankInfoNet, BaseRecyclerViewAdapter.ViewHolder>(context) {
    override fun getLayoutId(): Int {
        return com.code.Aggpay.R.layout.item_channelpay_banklimit
    }

    /**
     * Labels are joined to the amounts in code rather than taken from string resources, which is
     * why the SetTextI18n lint warning is suppressed.
     */
    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, payInfo: ChannelPayBankInfoNet, position: Int) {
        val root = holder.rootView

        root.findViewById<TextView> (R.id.tv_bankName).text = payInfo.bankName
        root.findViewById<TextView> (R.id.tv_onceLimit).text = "单笔最大限额："+ ChannelNameUtil.formatAmount(payInfo.onceMaxLimit)
        root.findViewById<TextView> (R.id.tv_dayLimit).text = "单日最大限额："+ ChannelNameUtil.formatAmount(payInfo.dayMaxLimit)
    }
}
