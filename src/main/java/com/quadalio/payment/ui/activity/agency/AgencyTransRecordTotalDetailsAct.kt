/*
 * Shows the details of one agency transaction: it reads an "orderNo" extra from the launching
 * intent, requests that transaction once when the screen is created, and fills the layout's text
 * views from the returned AgencyTransDetail. The success callback turns the status, card type and
 * settlement codes into fixed labels, and shows a failure reason row only when the settlement code
 * is "5". Three nested click listeners copy the terminal serial, merchant number or voucher flow
 * number to the clipboard. Each copy is throttled by a timestamp kept in the tapped view's tag,
 * and the listeners are attached only after a successful response.
 */
package com.quadalio.payment.ui.activity.agency

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgencyTransDetail
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_agency_transtotal_details.*

/**
 * 代理商交易详情
 */
class AgencyTransRecordTotalDetailsAct : BaseActivity() {

    // Nullable because the intent may lack the extra; a null value still goes into the request map
    // as it is.
    private var orderNo : String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_transtotal_details)
        orderNo = intent.getStringExtra("orderNo")
        // Must follow setContentView, since the callback writes to synthetic views that exist only
        // once the layout is inflated.
        loadDetails()
    }

    private fun loadDetails(){
        val params = mapOf("orderNo" to orderNo)
        // Only onSuccess is overridden here, so on any other outcome the views keep their layout
        // defaults and the copy icons have no listeners.
        sendRequest(NetWorks.agencyTransDetailInfo(params, object : CommDataObserver<AgencyTransDetail>(this){
            override fun onSuccess(singleTransactionInfo: AgencyTransDetail) {
                jiaoyi_jine.text = StringUtils.formatAmount(singleTransactionInfo.transAmount)
                // Any status code other than "1" to "6", including null, shows "--".
                order_transstatus.text = when (singleTransactionInfo.transStatus) {
                    "1" -> "已创建"
                    "2" -> "交易成功"
                    "3" -> "交易失败"
                    "4" -> "进行中"
                    "5" -> "已受理"
                    "6" -> "支付结果待查"
                    else -> "--"
                }
                jiaoyi_time.text = singleTransactionInfo.transTime
                jiaoyi_fee.text = singleTransactionInfo.merchFee
                jiaoyi_feerate.text = singleTransactionInfo.merchRate
                shishou_jine.text = singleTransactionInfo.profitAmount
                jiaoyi_type.text = singleTransactionInfo.transCode
                // Unlike the status and settlement fields, an unrecognised card type shows its raw
                // code rather than "--".
                jiaoyi_cardtype.text = when (singleTransactionInfo.payCardType) {
                    "1" -> "借记卡"
                    "2" -> "贷记卡"
                    "3" -> "准贷记卡"
                    "4" -> "预付费卡"
                    else -> singleTransactionInfo.payCardType
                }
                order_termSN.text = singleTransactionInfo.termSn
                //设备号复制
                ivCopyCodeSN.setOnClickListener(TermSnCopyListener(ivCopyCodeSN, 800L,  this@AgencyTransRecordTotalDetailsAct, singleTransactionInfo))
                //商户号
                order_payAgency.text = singleTransactionInfo.transChn
                order_m_no.text = singleTransactionInfo.chnMerchNo
                // Each listener holds this response object, so a copy uses the values from the
                // detail shown on screen.
                ivCopyMerchantNo.setOnClickListener(MerchantNoCopyListener(ivCopyMerchantNo, 800L, this@AgencyTransRecordTotalDetailsAct, singleTransactionInfo))
                order_m_name.text = singleTransactionInfo.chnMerchName
                // 复制交易凭证号
                jiaoyi_pingzheng.text = singleTransactionInfo.flowNo
                ivCopypingzhengNo.setOnClickListener(FlowNoCopyListener(ivCopypingzhengNo, 800L, this@AgencyTransRecordTotalDetailsAct, singleTransactionInfo))
                jiaoyi_orderNo.text = singleTransactionInfo.orderNo
                // Codes "0" to "8" map to settlement labels; anything else shows "--".
                settle_state.text = when (singleTransactionInfo.appSettleStatus) {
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
                // 失败原因
                if (singleTransactionInfo.appSettleStatus == "5") {
                    // Only settlement code "5" reveals the reason row; any other code hides it so
                    // it takes no layout space.
                    ll_failedReason.visibility = View.VISIBLE
                    settle_failedReason.text = singleTransactionInfo.settleDesc
                } else {
                    ll_failedReason.visibility = View.GONE
                }
                tvdirectAgentName.text = singleTransactionInfo.directAgentName

            }
        }))
    }

    // Copies termSn at most once per delayMillis. With 800 passed in and a last copy stored at
    // 500, a tap at 1000 gives 500, which is not over 800, so nothing is copied and 500 stays
    // stored. A tap at 1400 gives 900 and copies. Checkable targets skip the time check.
    private class TermSnCopyListener(
        private val target: View,
        private val delayMillis: Long,
        private val act : AgencyTransRecordTotalDetailsAct,
        private val detail : AgencyTransDetail
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val times = currentTime - target.getLongTag()
            if (times > delayMillis || target is Checkable) {
                // 每一次点击后，更新上一次点击的时间
                target.setLongTag(currentTime)
                SpanUtils.copyToClipboard(act, detail.termSn)
            }
        }
    }

    // Same throttling as TermSnCopyListener, but copies chnMerchNo.
    private class MerchantNoCopyListener(
        private val target: View,
        private val delayMillis: Long,
        private val act: AgencyTransRecordTotalDetailsAct,
        private val detail: AgencyTransDetail
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val times = currentTime - target.getLongTag()
            if (times > delayMillis || target is Checkable) {
                // 每一次点击后，更新上一次点击的时间
                target.setLongTag(currentTime)
                SpanUtils.copyToClipboard(act, detail.chnMerchNo)
            }
        }
    }

    // Same throttling as TermSnCopyListener, but copies flowNo.
    private class FlowNoCopyListener(
        private val target: View,
        private val delayMillis: Long,
        private val act: AgencyTransRecordTotalDetailsAct,
        private val detail: AgencyTransDetail
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val times = currentTime - target.getLongTag()
            if (times > delayMillis || target is Checkable) {
                // 每一次点击后，更新上一次点击的时间
                target.setLongTag(currentTime)
                SpanUtils.copyToClipboard(act, detail.flowNo)
            }
        }
    }

}
