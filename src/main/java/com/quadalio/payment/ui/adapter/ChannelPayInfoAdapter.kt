/*
 * Binds one payment channel's limits into a row and picks one of two displays by channel code.
 * Channel "1003" hides the limit table and shows a tappable text that opens ChannelPayBankInfoAct.
 * Every other code shows the table with the UnionPay limits, and all but "1007" also fill the
 * Alipay and WeChat rows. Each amount goes through ChannelNameUtil.formatAmount. Every visibility
 * is set in both branches, so a row view reused from another channel does not keep the previous
 * channel's layout.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.ChannelPayInfoNet
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.ui.activity.mine.ChannelPayBankInfoAct
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class ChannelPayInfoAdapter(context: Context) :
    BaseRecyclerViewAdapter<ChannelPayInfoNet, BaseRecyclerViewAdapter.ViewHolder>(context) {

    override fun getLayoutId(): Int {
        return com.code.Aggpay.R.layout.item_channelpay_limit
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, payInfo: ChannelPayInfoNet, position: Int) {
        val root = holder.rootView

        root.findViewById<TextView>(R.id.tv_channelName).text = payInfo.channelName
        root.findViewById<TextView>(R.id.tv_channelDesc).text = payInfo.channelDesc

        // The code is compared with the literal first, so a null channelCode falls into the else
        // branch instead of throwing.
        if ("1003" == payInfo.channelCode) { /*银行可用情况*/
            root.findViewById<TableLayout>(R.id.tab_layout).visibility = View.GONE
            root.findViewById<TextView>(R.id.tv_bankLimitInfo).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.tv_bankLimitInfo)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // ignore clicks repeated within 800 ms
                        val currentTimeMillis = System.currentTimeMillis()
                        // The time of the last accepted click is kept on the view itself through
                        // setLongTag, so the window is per view: a second tap 500 ms after the
                        // first is dropped, and one at 900 ms opens the screen again. A Checkable
                        // view bypasses the check.
                        if (currentTimeMillis - view.getLongTag() > 800L || view is Checkable) {
                            view.setLongTag(currentTimeMillis)
                            root.context.startActivity(
                                Intent(
                                    root.context,
                                    ChannelPayBankInfoAct::class.java
                                )
                            )
                        }
                    }
                })
        } else {
            // Only the first row's once and day cells are filled here; the Alipay and WeChat rows
            // depend on the nested code check below.
            root.findViewById<TableLayout>(R.id.tab_layout).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.tv_bankLimitInfo).visibility = View.GONE
            root.findViewById<TextView>(R.id.tv1_1).text =
                ChannelNameUtil.formatAmount(payInfo.unionpayOnceLimit)
            root.findViewById<TextView>(R.id.tv1_2).text =
                ChannelNameUtil.formatAmount(payInfo.unionpayDayLimit)

            // For "1007" the Alipay and WeChat rows are hidden and their cells keep whatever text
            // they held before.
            if ("1007" == payInfo.channelCode) {
                root.findViewById<TableRow>(R.id.row_ali).visibility = View.GONE
                root.findViewById<TableRow>(R.id.row_wx).visibility = View.GONE
            } else {
                root.findViewById<TableRow>(R.id.row_ali).visibility = View.VISIBLE
                root.findViewById<TableRow>(R.id.row_wx).visibility = View.VISIBLE
                root.findViewById<TextView>(R.id.tv2_1).text =
                    ChannelNameUtil.formatAmount(payInfo.alipayOnceLimit)
                root.findViewById<TextView>(R.id.tv2_2).text =
                    ChannelNameUtil.formatAmount(payInfo.alipayDayLimit)
                root.findViewById<TextView>(R.id.tv3_1).text =
                    ChannelNameUtil.formatAmount(payInfo.wechatOnceLimit)
                root.findViewById<TextView>(R.id.tv3_2).text =
                    ChannelNameUtil.formatAmount(payInfo.wechatDayLimit)
            }
        }
    }

}
