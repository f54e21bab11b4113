/*
 * Shows one order's details. It takes an order number from the "orderNo" extra, requests the
 * details once in onCreate, and fills every view in the success callback. Codes for transaction
 * status, card type and settlement status become Chinese labels. Failure-reason views appear only
 * for a failed transaction or a failed settlement. Two copy icons put the channel merchant number
 * and the flow number on the clipboard. Their listeners are attached only after the details
 * arrive, so before that the icons do nothing.
 */
package com.quadalio.payment.ui.activity.trans

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.TransDetail
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.code.Aggpay.R

/**
 *  订单详情页面
 */
class TransDetailsCodeActivity : BaseActivity() {
    private var orderNo: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = R.layout.activity_order_details_code //xml里面定义的布局文件
        setContentView(layoutId)
        // Null when the extra is missing; it is then sent as a null value under "orderNo".
        orderNo = intent.extras?.getString("orderNo")
        loadTransDetail()
    }

    /**
     * Each call sends a new request, and each success binds both copy listeners again.
     */
    private fun loadTransDetail() {
        val params: MutableMap<String?, String?> = HashMap()
        params["orderNo"] = orderNo
        sendRequest(NetWorks.transDetailInfo(params, object : CommDataObserver<TransDetail>(this@TransDetailsCodeActivity) {
            // Status "3" is the only status that shows the transaction-failure reason view. Any
            // unlisted status shows "--". Card types "1" to "4" get labels; any other value is
            // shown exactly as received.
            public override fun onSuccess(singleTransactionInfo: TransDetail) {
                (findViewById<View>(R.id.jiaoyi_jine) as TextView).text = StringUtils.formatAmount(singleTransactionInfo.transAmount)
                (findViewById<View>(R.id.order_transstatus) as TextView).text = when (singleTransactionInfo.transStatus) {
                    "1" -> "已创建"
                    "2" -> "交易成功"
                    "3" -> "交易失败"
                    "4" -> "进行中"
                    "5" -> "已受理"
                    "6" -> "支付结果待查"
                    else -> "--"
                }
                (findViewById<View>(R.id.order_transreason) as TextView).visibility = if ("3" == singleTransactionInfo.transStatus) View.VISIBLE else View.GONE
                (findViewById<View>(R.id.order_transreason) as TextView).text = singleTransactionInfo.getTransResDesc()
                (findViewById<View>(R.id.jiaoyi_time) as TextView).text = singleTransactionInfo.getTransTime()
                (findViewById<View>(R.id.jiaoyi_fee) as TextView).text = singleTransactionInfo.getMerchFee()
                (findViewById<View>(R.id.jiaoyi_feerate) as TextView).text = singleTransactionInfo.getMerchRate()
                (findViewById<View>(R.id.shishou_jine) as TextView).text = singleTransactionInfo.getMerchSettleAmount()
                (findViewById<View>(R.id.jiaoyi_type) as TextView).text = singleTransactionInfo.getTransCode()
                (findViewById<View>(R.id.jiaoyi_cardtype) as TextView).text = when (singleTransactionInfo.payCardType) {
                    "1" -> "借记卡"
                    "2" -> "贷记卡"
                    "3" -> "准贷记卡"
                    "4" -> "预付费卡"
                    else -> singleTransactionInfo.payCardType
                }
                (findViewById<View>(R.id.order_termSN) as TextView).text = singleTransactionInfo.termSn
                (findViewById<View>(R.id.order_payAgency) as TextView).text = singleTransactionInfo.transChn
                (findViewById<View>(R.id.order_m_no) as TextView).text = singleTransactionInfo.chnMerchNo
                // A click within 800 ms of the last accepted copy, checked against the time kept
                // with setLongTag, is ignored. The value copied is the one from this response.
                val ivCopy = findViewById<View>(R.id.ivCopy) as ImageView
                ivCopy.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val millis = System.currentTimeMillis()
                        if (millis - ivCopy.getLongTag() > 800 || ivCopy is Checkable) {
                            ivCopy.setLongTag(millis)
                            ivCopy as ImageView
                            SpanUtils.copyToClipboard(this@TransDetailsCodeActivity,
                                    singleTransactionInfo.chnMerchNo)
                        }
                    }
                })
                (findViewById<View>(R.id.order_m_name) as TextView).text = singleTransactionInfo.chnMerchName
                (findViewById<View>(R.id.jiaoyi_pingzheng) as TextView).text = singleTransactionInfo.flowNo
                // Uses the same 800 ms guard as ivCopy, but copies the flow number shown in
                // jiaoyi_pingzheng.
                val ivCopy2 = findViewById<View>(R.id.ivCopy2) as ImageView
                ivCopy2.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val millis = System.currentTimeMillis()
                        if (millis - ivCopy2.getLongTag() > 800 || ivCopy2 is Checkable) {
                            ivCopy2.setLongTag(millis)
                            ivCopy2 as ImageView
                            SpanUtils.copyToClipboard(this@TransDetailsCodeActivity,
                                    singleTransactionInfo.flowNo)
                        }
                    }
                })
                (findViewById<View>(R.id.jiaoyi_orderNo) as TextView).text = singleTransactionInfo.orderNo

                (findViewById<View>(R.id.settle_state) as TextView).text = when (singleTransactionInfo.appSettleStatus) {
                    "0" -> "无需结算"
                    "1" -> "待结算"
                    "2" -> "结算成功"
                    "3" -> "D1自动到账"
                    "4" -> "结算中"
                    "5" -> "结算失败"
                    "6" -> "T1自动到账"
                    "7" -> "D0自动到账"
                    "8" -> "定时结算"
                    else -> "--"
                }
                // Only code "5", the failed settlement, shows the reason frame, filled from
                // getSettleDesc. Every other code hides it; for example, "2" shows "结算成功" with no
                // reason line.
                if (singleTransactionInfo.appSettleStatus == "5") {
                    (findViewById<View>(R.id.ll_failedReason) as FrameLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.settle_failedReason) as TextView).text = singleTransactionInfo.getSettleDesc()
                } else {
                    (findViewById<View>(R.id.ll_failedReason) as FrameLayout).visibility = View.GONE
                }
            }
        }))
    }
}
