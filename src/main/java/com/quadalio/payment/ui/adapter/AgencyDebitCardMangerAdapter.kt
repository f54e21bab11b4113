/*
 * Shows a list of bank cards, each with a bank icon, holder name, masked number, a public or
 * private tag and a default badge. Taps are not handled here: SetDefaultClickListener and
 * SelectClickListener pass the card to whichever callback is stored in the two listener fields
 * when the tap happens. The isSelectMode flag is fixed at construction, and it swaps the default
 * badge and arrow for a select button on every row.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.code.Aggpay.R.id
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.StringUtils
import com.code.Aggpay.R

class AgencyDebitCardMangerAdapter(context: Context, val isSelectMode: Boolean) : BaseRecyclerViewAdapter<QueryBankCard, BaseRecyclerViewAdapter.ViewHolder>(context) {

    override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, queryBankCard: QueryBankCard, position: Int) {
        val view = holder.rootView
        view.findViewById<ImageView>(id.iv_bank).setImageResource(ChannelNameUtil.getBankIconRes(queryBankCard.bankName))
        view.findViewById<TextView>(id.account_name).text = if (queryBankCard.accountType=="G") queryBankCard.bankAccountName else queryBankCard.bankAccountName
        view.findViewById<TextView>(id.bank_name).text = queryBankCard.bankName ?: ""
        view.findViewById<TextView>(id.bank_card).text = StringUtils.maskAccountNo(queryBankCard.bankAccountNo)
        if (queryBankCard.isSettleCard == "1") {
            view.findViewById<TextView>(id.setdefault).text = "默认"
            view.findViewById<TextView>(id.setdefault).setBackgroundResource(R.drawable.shape4_c30f23)
            view.findViewById<RelativeLayout>(id.rl).setBackgroundResource(R.drawable.gradient_bank2_bg)
            // The default card gets no click handler. Clearing it matters because a recycled row
            // may still hold the SetDefault listener from a non-default card.
            view.findViewById<TextView>(id.setdefault).setOnClickListener(null)
        } else {
            view.findViewById<TextView>(id.setdefault).text = "设置为默认"
            view.findViewById<TextView>(id.setdefault).setBackgroundResource(R.drawable.shape4_c9a063)
            view.findViewById<RelativeLayout>(id.rl).setBackgroundResource(R.drawable.gradient_bank1_bg)

            view.findViewById<TextView>(id.setdefault).let {
                it.setOnClickListener(SetDefaultClickListener(it, 800, this@AgencyDebitCardMangerAdapter, queryBankCard))
            }
        }
        // Only "G" marks a public account; any other value, including null, is labelled private.
        if (queryBankCard.accountType == "G") {
            view.findViewById<TextView>(id.bankType).text = "对公"
        } else {
            view.findViewById<TextView>(id.bankType).text = "对私"
        }
        if (isSelectMode) {
            view.findViewById<TextView>(id.select).visibility = View.VISIBLE
            view.findViewById<ImageView>(id.iv_right).visibility = View.GONE
            view.findViewById<TextView>(id.setdefault).visibility = View.GONE

            // In select mode the set-default badge is hidden, so choosing a card is the only
            // action a row offers.
            view.findViewById<TextView>(id.select).let {
                it.setOnClickListener(SelectClickListener(it, 800, this@AgencyDebitCardMangerAdapter, queryBankCard))
            }
        } else {
            view.findViewById<TextView>(id.select).visibility = View.GONE
            view.findViewById<ImageView>(id.iv_right).visibility = View.VISIBLE
        }
    }

    /**
     * The click listeners read these fields when a tap happens, not when a row is bound, so they
     * may be set after the list is filled. While a field is null, taps do nothing.
     */
    var selectListenerValue: SelectListener? = null
    var setDefaultListenerValue: SetDefaultListener? = null

    override fun getLayoutId(): Int = R.layout.item_agency_debitcard

    interface SelectListener {
        fun onSelect(card: QueryBankCard)
    }

    interface SetDefaultListener {
        fun onSetDefault(card: QueryBankCard)
    }
}
