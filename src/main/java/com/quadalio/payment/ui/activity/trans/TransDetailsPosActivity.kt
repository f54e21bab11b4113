/*
 * Shows the details of one POS transaction. onCreate reads a TransInfoRecordBean from the
 * launching intent's "transInfo" extra. loadTransDetails then queries
 * NetWorks.SingleTransactionInfo by that record's rrn and transDate, and on success fills the
 * layout's views from the returned SingleTransactionInfo. That result is also stored in transInfo,
 * which ThrottledClickListener on the sign_detail button passes on to SalesTipActivity, so
 * transInfo stays null until the request has succeeded.
 */
package com.quadalio.payment.ui.activity.trans

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.SingleTransactionInfo
import com.quadalio.payment.common.bean.TransInfoRecordBean
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.StringUtils
import com.code.Aggpay.R as AggpayR

class TransDetailsPosActivity : BaseActivity() {

    /**
     * Set only in the request's success callback, and read by ThrottledClickListener when
     * sign_detail is clicked.
     */
    var transInfo: SingleTransactionInfo? = null

    var transId: String? = null
    /**
     * Record handed over by the launching screen; its rrn and transDate are the keys of the detail
     * request.
     */
    private var transRecord: TransInfoRecordBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AggpayR.layout.activity_order_details_pos)
        val newIntent = intent
        val extra = newIntent.extras
        // The extra must be present: if it is missing, null is cast to a non-null type and the
        // cast throws before any request is sent.
        transRecord = extra?.get("transInfo") as TransInfoRecordBean
        loadTransDetails()
        // With an interval of 800 ms, a quick double tap opens SalesTipActivity only once.
        findViewById<Button>(R.id.sign_detail).setOnClickListener(ThrottledClickListener(findViewById(R.id.sign_detail), 800, this@TransDetailsPosActivity))
    }

    /**
     * Nothing is shown yet when this returns; the views are filled later, from the observer's
     * onSuccess.
     */
    private fun loadTransDetails() {

        // 发送请求
        val hs = mapOf(
            "transType" to "pos",
            "rrn" to transRecord?.rrn ,
            "transDate" to transRecord?.transDate
        )
        val baseUrl = NetWorks.SingleTransactionInfo(
            hs, object : CommDataObserver<SingleTransactionInfo>(this@TransDetailsPosActivity) {
                override fun onSuccess(bean: SingleTransactionInfo?) {
                    // A null bean leaves transInfo, transId and every view unchanged.
                    bean?.let {
                        transInfo = it
                        transId = it.id
                        findViewById<TextView>(R.id.jiaoyi_jine).setText(StringUtils.formatAmount(it.amount))
                        // Only "00" counts as success: it hides the reason line and shows
                        // sign_detail. Any other code paints the status red, shows respDesc as the
                        // reason and hides the button.
                        if (it.respCode == "00") {
                            findViewById<TextView>(R.id.order_transstatus).setText("交易成功")

                            findViewById<TextView>(R.id.order_transreason).visibility = View.GONE
                            findViewById<Button>(R.id.sign_detail).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.order_transstatus).setText("交易失败")
                            findViewById<TextView>(R.id.order_transstatus).setTextColor(resources.getColor(AggpayR.color.c_E60012))
                            findViewById<TextView>(R.id.order_transreason).setText(it.respDesc)
                            findViewById<TextView>(R.id.order_transreason).visibility = View.VISIBLE
                            findViewById<Button>(R.id.sign_detail).visibility = View.GONE

                        }
                        findViewById<TextView>(R.id.order_m_name).setText(it.merchName)
                        findViewById<TextView>(R.id.order_m_no).setText(it.merchId)
                        findViewById<TextView>(R.id.jiaoyi_type).setText(it.transName)
                        findViewById<TextView>(R.id.jiaoyi_cardno).setText(it.cardNo)
                        findViewById<TextView>(R.id.jiaoyi_pici).setText(it.batchNo)
                        findViewById<TextView>(R.id.jiaoyi_pingzheng).setText(it.traceNo)
                        findViewById<TextView>(R.id.jiaoyi_shouquan).setText(it.authCode)
                        findViewById<TextView>(R.id.jiaoyi_no).setText(it.rrn)
                        // Date and time arrive as separate fields and are joined for display.
                        findViewById<TextView>(R.id.jiaoyi_time).setText(
                            DateUtils.formatDateTime(it.transDate, it.transTime))

                        findViewById<TextView>(R.id.shishou_jine).setText(StringUtils.formatAmount(it.settleAmount))
                        findViewById<TextView>(R.id.settle_statu).setText(getSettleStatusText(it.settleStatus))
                        findViewById<TextView>(R.id.valid_statu).setText(getValidFlagText(it.validFlag))
                        findViewById<TextView>(R.id.trans_control_no).setText(it.respId)
                    }
                }

            })
        sendRequest(
            baseUrl
        )

    }

    /**
     * Maps a settlement status code to its label. For example, "5" gives 结算成功, while any code
     * outside "1" to "10" gives an empty string and leaves the field blank.
     */
    fun getSettleStatusText(status: String): String {
        return when (status) {
            "1" -> "待入账"
            "2" -> "入账失败"
            "3" -> "待结算"
            "4" -> "结算中"
            "5" -> "结算成功"
            "6" -> "结算失败"
            "7" -> "清算失败"
            "8" -> "待消费认证"
            "9" -> "T1结算"
            "10" -> "无需结算"
            else -> ""
        }
    }
    /**
     * Works the same way for the validity flag with codes "0" to "4". For example, "3" gives 已退货,
     * and any other code gives an empty string.
     */
    fun getValidFlagText(status: String): String {
        return when (status) {
            "0" -> "正常"
            "1" -> "已撤销"
            "2" -> "已冲正"
            "3" -> "已退货"
            "4" -> "待支付"
            else -> ""
        }
    }



}
