/*
 * Binds one TransTotalDaysInfo to each row of a daily transaction summary. bindItem fills the
 * merchant name, number, time, formatted amount and a red-tinted profit line, and maps groups of
 * transCode values to a transaction-type label. It also gives the copy icon a
 * DebouncedClickListener that holds the row's container and item. A tap copies that item's merchNo
 * through SpanUtils.copyToClipboard, and repeat taps are throttled by a time stored on the icon
 * with setLongTag.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadalio.payment.common.bean.TransTotalDaysInfo
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R
import com.code.Aggpay.R as PaymentR

/**
 * 当天交易汇总列表适配器
 */
class TransRecordDaysTotalAdapter(context: Context) :
    BaseRecyclerViewAdapter<TransTotalDaysInfo, BaseRecyclerViewAdapter.ViewHolder>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_trans_total_days
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, item: TransTotalDaysInfo, position: Int) {
        holder.rootView.apply {
            // 商户名称
            findViewById<TextView>(PaymentR.id.itemtvName).text = item.merchName
            // 商户编号
            findViewById<TextView>(PaymentR.id.itemtvID).text = item.merchNo

            //商户编号复制
            val ivCopy = findViewById<ImageView>(PaymentR.id.ivCopy)
            // Each bind sets a new listener, replacing the one from the row's previous item, so a
            // tap always copies the merchNo of the item now shown. The value 800L is the minimum
            // gap in milliseconds between copies.
            ivCopy.setOnClickListener(
                DebouncedClickListener(
                    ivCopy,
                    800L,
                    this,
                    item
                )
            )

            // 日期
            findViewById<TextView>(PaymentR.id.itemtvTime).text = item.createTime
            // 交易金额
            findViewById<TextView>(PaymentR.id.itemtvTransAmount).text =
                StringUtils.formatAmount(item.transAmount)
            // 分润金额
            findViewById<TextView>(PaymentR.id.itemtvProfitAmount).text = "分润 ${item.profitAmount}"
            // The span runs from index 2 to the end of the text, which skips "分润". For example,
            // "分润 12.5" has length 7, so indices 2 to 7 cover " 12.5" and only the space and the
            // amount are drawn in c_C30F23.
            SpanUtils.setColorSpan(
                findViewById<TextView>(PaymentR.id.itemtvProfitAmount),
                2,
                findViewById<TextView>(PaymentR.id.itemtvProfitAmount).text.toString().length,
                ContextCompat.getColor(context, R.color.c_C30F23)
            )

            //获取渠道名称
            findViewById<TextView>(PaymentR.id.itemtvChannelName).text = item.transChnName
            //获取交易类型
            findViewById<TextView>(PaymentR.id.itemtvTransType).text = when (item.transCode) {
                "02B100","02B200","02B300"
                -> "支付宝扫码"

                "02W100","02W200","02W300"
                -> "微信扫码"

                "02Y100","02Y200","02Y300"
                -> "银联云闪付"

                "02E100","02E101"-> "协议签约"


                "02E102","02E103","02E104",
                "02E300","02E301" -> "EPOS支付"

                "02E105" -> {
                    "协议解约"
                }

                else -> "--"
            }
        }

    }

    class DebouncedClickListener(
        private val view: View,
        private val interval: Long,
        private val container: View,
        private val info: TransTotalDaysInfo,
    ) : View.OnClickListener {

        /**
         * A tap copies only when more than interval ms have passed since the time last stored on
         * the view, and then it stores now. For example, with interval 800 and a stored time of
         * 1000, a tap at 1500 is ignored and a tap at 1801 copies. A Checkable view skips the time
         * check.
         */
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now - view.getLongTag() > interval || view is Checkable) {
                view.setLongTag(now)
                SpanUtils.copyToClipboard(container.context, info.merchNo)
            }
        }

    }


}
