/*
 * Lists bank cards with an icon, holder name, bank, masked number and account type, plus two
 * action buttons whose labels depend on editMode. Both buttons report to one OnCardActionListener
 * and pass the button's current text as the action, so the listener tells actions apart by label.
 * In edit mode the left button edits and the right one selects; otherwise the left button deletes
 * and the right one edits. Clicks repeated within 800 ms on the same button are dropped.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

/**
 * editMode is fixed at construction, so switching modes means building a new adapter.
 */
class DebitCardMangerAdapter(context: Context, public val editMode: Boolean) :
    BaseRecyclerViewAdapter<QueryBankCard, BaseRecyclerViewAdapter.ViewHolder>(context) {
    private var listener: OnCardActionListener? = null

    override fun getLayoutId(): Int {
        return com.code.Aggpay.R.layout.item_debitcard
    }

    override fun bindItem(holder: ViewHolder, queryBankCard: QueryBankCard, position: Int) {
        val root = holder.rootView

        root.findViewById<ImageView>(R.id.iv_bank)
            .setImageResource(ChannelNameUtil.getBankIconRes(queryBankCard.bankName))

        // Account type "G" shows the full holder name, and any other type runs it through
        // StringUtils.maskName; the same test picks the corporate or personal label below.
        root.findViewById<TextView>(R.id.account_name).text =
            if (queryBankCard.accountType == "G")
                queryBankCard.bankAccountName
            else
                StringUtils.maskName(queryBankCard.bankAccountName)

        // A null bank name or masked number becomes empty text, so a reused row does not keep the
        // previous card's values.
        root.findViewById<TextView>(R.id.bank_name).text = queryBankCard.bankName ?:""
        root.findViewById<TextView>(R.id.bank_card).text = queryBankCard.bankAccountNoMask ?:""

        // Backgrounds alternate by adapter position: 0, 2 and 4 get gradient_bank1_bg, and 1 and 3
        // get gradient_bank2_bg.
        when (position % 2) {
            0 -> root.findViewById<ConstraintLayout>(R.id.rl)
                .setBackgroundResource(com.code.Aggpay.R.drawable.gradient_bank1_bg)
            1 -> root.findViewById<ConstraintLayout>(R.id.rl)
                .setBackgroundResource(com.code.Aggpay.R.drawable.gradient_bank2_bg)
        }

        root.findViewById<TextView>(R.id.bankType).text =
            if (queryBankCard.accountType == "G")
                "对公"
            else
                "对私"

        // The edit label sits on a different button in each mode, so a listener must match on the
        // text, not on which button was tapped.
        if (editMode) {
            root.findViewById<TextView>(R.id.btnLeft).text = "编辑收款卡"
            root.findViewById<TextView>(R.id.btnRight).text = "选择"
        } else {
            root.findViewById<TextView>(R.id.btnLeft).text = "删除"
            root.findViewById<TextView>(R.id.btnRight).text = "编辑收款卡"
        }

        root.findViewById<TextView>(R.id.btnLeft)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // ignore clicks repeated within 800 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - view.getLongTag() > 800L || view is Checkable) {
                        view.setLongTag(currentTimeMillis)
                        // The cast holds because btnLeft is looked up as a TextView. The text is
                        // read at click time, so it is the label this bind set.
                        if (listener != null) listener!!.onCardAction(
                            (view as TextView).text.toString(),
                            queryBankCard
                        )
                    }
                }
            })

        root.findViewById<TextView>(R.id.btnRight)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // ignore clicks repeated within 800 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - view.getLongTag() > 800L || view is Checkable) {
                        view.setLongTag(currentTimeMillis)
                        if (listener != null) listener!!.onCardAction(
                            (view as TextView).text.toString(),
                            queryBankCard
                        )
                    }
                }
            })
    }

    interface OnCardActionListener {
        fun onCardAction(text: String?, card: QueryBankCard?)
    }

    fun getListener(): OnCardActionListener? {
        return listener
    }

    fun setListener(listener: OnCardActionListener?) {
        this.listener = listener
    }
}
