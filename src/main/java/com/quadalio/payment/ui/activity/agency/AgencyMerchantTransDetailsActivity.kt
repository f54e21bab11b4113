/*
 * Shows the detail of one agency transaction. It reads orderNo from the launching intent, requests
 * the record once in onCreate and fills the layout in the success callback. Coded fields for
 * transaction status, card type and settlement status are mapped to fixed labels, and two reason
 * views appear only for the matching failure code. Three copy icons put the terminal serial, the
 * channel merchant number and the flow number on the clipboard, each guarded by the same per-view
 * click throttle.
 */
package com.quadalio.payment.ui.activity.agency

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgencyTransDetail
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag


class AgencyMerchantTransDetailsActivity : BaseActivity() {

    /**
     * Null when the intent has no orderNo extra; in that case it is sent as null in the request
     * arguments.
     */
    private var orderNo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_order_details)

        orderNo = intent.getStringExtra("orderNo")
        loadTransDetail()
    }

    private fun loadTransDetail() {
        val args = hashMapOf(
            "orderNo" to orderNo
        )
        sendRequest(NetWorks.agencyTransDetailInfo(args, object : CommDataObserver<AgencyTransDetail>(this) {
            override fun onSuccess(singleTransactionInfo: AgencyTransDetail) {
                findViewById<TextView>(R.id.jiaoyi_jine).text = StringUtils.formatAmount(singleTransactionInfo.transAmount)
                // Status codes "1" to "6" map to labels; any other value, including null, falls to
                // the else branch and shows "--".
                findViewById<TextView>(R.id.order_transstatus).text = when (singleTransactionInfo.transStatus) {
                    "1" -> "已创建"
                    "2" -> "交易成功"
                    "3" -> "交易失败"
                    "4" -> "进行中"
                    "5" -> "已受理"
                    "6" -> "支付结果待查"
                    else -> "--"
                }
                // The reason line is shown only for status "3"; its text is set in every case, so
                // for other statuses it is only hidden.
                findViewById<TextView>(R.id.order_transreason).visibility = if ("3" == singleTransactionInfo.transStatus) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.order_transreason).text = singleTransactionInfo.transResDesc
                findViewById<TextView>(R.id.jiaoyi_time).text = singleTransactionInfo.transTime
                findViewById<TextView>(R.id.jiaoyi_fee).text = singleTransactionInfo.merchFee
                findViewById<TextView>(R.id.jiaoyi_feerate).text = singleTransactionInfo.merchRate
                findViewById<TextView>(R.id.shishou_jine).text = singleTransactionInfo.profitAmount
                findViewById<TextView>(R.id.jiaoyi_type).text = singleTransactionInfo.transCode
                // Unlike the status mappings, an unknown card-type code falls back to the raw code
                // instead of "--".
                findViewById<TextView>(R.id.jiaoyi_cardtype).text = when (singleTransactionInfo.payCardType) {
                    "1" -> "借记卡"
                    "2" -> "贷记卡"
                    "3" -> "准贷记卡"
                    "4" -> "预付费卡"
                    else -> singleTransactionInfo.payCardType
                }
                findViewById<TextView>(R.id.order_termSN).text = singleTransactionInfo.termSn
                val ivCopy3 = findViewById<ImageView>(R.id.ivCopy3)
                ivCopy3.setOnClickListener {
                    // Ignore repeated clicks within 800 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    // The last accepted click time is kept in the view's tag, and ignored clicks
                    // don't update it, so the 800 ms window counts from the last copy. For
                    // example, after a copy at 1000 ms, clicks at 1500 (gap 500) and 1700 are
                    // dropped and a click at 1900 (gap 900) copies again. A view that implements
                    // Checkable skips the time check.
                    if (currentTimeMillis - ivCopy3.getLongTag() > 800L || ivCopy3 is Checkable) {
                        ivCopy3.setLongTag(currentTimeMillis)
                        SpanUtils.copyToClipboard(this@AgencyMerchantTransDetailsActivity, singleTransactionInfo.termSn)
                    }
                }

                findViewById<TextView>(R.id.order_payAgency).text = singleTransactionInfo.transChn
                findViewById<TextView>(R.id.order_m_no).text = singleTransactionInfo.chnMerchNo
                val ivCopy = findViewById<ImageView>(R.id.ivCopy)
                ivCopy.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Same throttle as the terminal serial icon, here copying the channel merchant
                    // number captured from this response.
                    if (currentTimeMillis - ivCopy.getLongTag() > 800L || ivCopy is Checkable) {
                        ivCopy.setLongTag(currentTimeMillis)
                        SpanUtils.copyToClipboard(this@AgencyMerchantTransDetailsActivity, singleTransactionInfo.chnMerchNo)
                    }
                }

                findViewById<TextView>(R.id.order_m_name).text = singleTransactionInfo.chnMerchName
                findViewById<TextView>(R.id.jiaoyi_pingzheng).text = singleTransactionInfo.flowNo
                val ivCopy2 = findViewById<ImageView>(R.id.ivCopy2)
                ivCopy2.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Same throttle again, copying the flow number.
                    if (currentTimeMillis - ivCopy2.getLongTag() > 800L || ivCopy2 is Checkable) {
                        ivCopy2.setLongTag(currentTimeMillis)
                        SpanUtils.copyToClipboard(this@AgencyMerchantTransDetailsActivity, singleTransactionInfo.flowNo)
                    }
                }
                findViewById<TextView>(R.id.jiaoyi_orderNo).text = singleTransactionInfo.orderNo

                // Settlement codes "0" to "8" map to labels; anything else shows "--".
                findViewById<TextView>(R.id.settle_state).text = when (singleTransactionInfo.appSettleStatus) {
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
                // Only settlement code "5" reveals the failure frame and fills its text; other
                // codes hide the frame and leave its previous text untouched.
                if ("5" == singleTransactionInfo.appSettleStatus) {
                    findViewById<FrameLayout>(R.id.ll_failedReason).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.settle_failedReason).text = singleTransactionInfo.settleDesc
                } else {
                    findViewById<FrameLayout>(R.id.ll_failedReason).visibility = View.GONE
                }
            }
        }))
    }
}
