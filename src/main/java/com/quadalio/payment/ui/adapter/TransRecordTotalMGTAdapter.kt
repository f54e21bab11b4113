/*
 * Binds one TransTotalBean.TransMOnthTotal to each row of a manager's summary list. bindItem
 * reformats the date from yyyy-MM-dd into the yyyy年MM月dd日 form and shows the day's transaction and
 * profit totals through StringUtils.formatAmount. It highlights each total on its own when that
 * total is above zero.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadalio.payment.common.bean.TransTotalBean
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.StringUtils
import com.code.Aggpay.R
import com.code.Aggpay.R as PaymentR

/**
 * 管理者交易汇总列表适配器
 */
class TransRecordTotalMGTAdapter(context: Context) :
    BaseRecyclerViewAdapter<TransTotalBean.TransMOnthTotal, BaseRecyclerViewAdapter.ViewHolder>(
        context
    ) {

    override fun getLayoutId(): Int {
        return R.layout.item_trans_total_manage
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, item: TransTotalBean.TransMOnthTotal, position: Int) {
        holder.rootView.apply {
            // 日期
            findViewById<TextView>(PaymentR.id.itemtvTime).text =
                DateUtils.reformat(item.date, "yyyy-MM-dd", "yyyy年MM月dd日")
            // 交易金额
            findViewById<TextView>(PaymentR.id.itemtvTransAmount).text =
                StringUtils.formatAmount(item.dayTransAmountTotal)
            // 分润金额
            findViewById<TextView>(PaymentR.id.itemtvProfitAmount).text =
                StringUtils.formatAmount(item.dayProfitAmountTotal)
            // The amount is compared as a Double. Above 0.0 it turns c_C30F23 and fake bold, while
            // zero or below sets it back to c_000000 and regular weight. Setting the style in both
            // branches clears any styling left on a reused row.
            if (item.dayTransAmountTotal.toDouble() > 0.0) {
                findViewById<TextView>(PaymentR.id.itemtvTransAmount).setTextColor(
                    ContextCompat.getColor(context, R.color.c_C30F23)
                )
                findViewById<TextView>(PaymentR.id.itemtvTransAmount).paint.isFakeBoldText = true
            } else {
                findViewById<TextView>(PaymentR.id.itemtvTransAmount).setTextColor(
                    ContextCompat.getColor(context, R.color.c_000000)
                )
                findViewById<TextView>(PaymentR.id.itemtvTransAmount).paint.isFakeBoldText = false
            }

            // The same rule applies to the profit total, checked independently. For example, a day
            // with a transaction total of 100 and a profit of 0 highlights only the transaction
            // amount.
            if (item.dayProfitAmountTotal.toDouble() > 0.0) {
                findViewById<TextView>(PaymentR.id.itemtvProfitAmount).setTextColor(
                    ContextCompat.getColor(context, R.color.c_C30F23)
                )
                findViewById<TextView>(PaymentR.id.itemtvProfitAmount).paint.isFakeBoldText = true
            } else {
                findViewById<TextView>(PaymentR.id.itemtvProfitAmount).setTextColor(
                    ContextCompat.getColor(context, R.color.c_000000)
                )
                findViewById<TextView>(PaymentR.id.itemtvProfitAmount).paint.isFakeBoldText = false
            }
        }

    }
}
