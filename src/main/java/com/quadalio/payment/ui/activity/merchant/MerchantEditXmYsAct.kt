/*
 * Edits a channel merchant's short name and industry code and sends them with
 * chlMerchBaseInfUpdate. The current name is prefilled from queryMerchantDetail by record id. The
 * industry is picked in SelectClassMccActivity with codeType UNION and this activity's channel
 * code, and the picked code is kept in tvMcc's tag. submit checks the name and that a code was
 * picked, then sends channel code, channel merchant number, name and code.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.os.Bundle
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AliWXClassMcc
import com.quadalio.payment.common.bean.MerchantDetailsMGT
import com.quadalio.payment.common.bean.MerchantOpenBean
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.util.ChannelNameUtil
import kotlinx.android.synthetic.main.activity_merchant_edit_xmys.*

/**
 * Changes the short name and industry of an open channel merchant of channel 1006
 * (TransMerchantDetailsAct). Extras: "args" the record id, "second_args" the channel code,
 * "third_args" the channel merchant number. Answers RESULT_OK once the change is accepted.
 */
class MerchantEditXmYsAct : BaseActivity() {
    // Used only to load the current details; the update is keyed by channelCode and chlMerchantNo
    // instead.
    private var recordId = ""
    private var channelCode = ""
    private var chlMerchantNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_edit_xmys)
        recordId = intent.getStringExtra("args") ?: ""
        channelCode = intent.getStringExtra("second_args") ?: ""
        chlMerchantNo = intent.getStringExtra("third_args") ?: ""
        top_view.setOnclick { onBackPressed() }
        tv_Pay_Channel.text = ChannelNameUtil.getChannelName(channelCode)
        tvMcc.setOnClickListener {
            startActivityForResult(
                Intent(this, SelectClassMccActivity::class.java)
                    .putExtra("channelCode", channelCode)
                    .putExtra("codeType", "UNION"), MCC_CODE
            )
        }
        submit.setOnClickListener { submit() }
        sendRequest(NetWorks.queryMerchantDetail(mapOf("id" to recordId), object : CommDataObserver<MerchantDetailsMGT>(this) {
            override fun onSuccess(data: MerchantDetailsMGT) {
                // A missing sign order leaves the field empty.
                et_merchantName.setText(data.merchantSignOrder?.chlMerchantName ?: "")
            }
        }))
    }

    private fun submit() {
        val name = et_merchantName.text.toString().trim()
        when {
            name.isEmpty() -> showToast("请输入商户简称")
            // The tag, not the text, marks a pick, because only onActivityResult sets it. The
            // industry is never prefilled, so a pick is needed on every visit.
            tvMcc.tag == null -> showToast("行业类别不能为空")
            else -> {
                val params = hashMapOf<String, Any>(
                    "channelCode" to channelCode,
                    "chlMerchantNo" to chlMerchantNo,
                    "shortName" to name,
                    "merchantMcc" to tvMcc.tag.toString()
                )
                sendRequest(NetWorks.chlMerchBaseInfUpdate(params, object : CommDataObserver<MerchantOpenBean>(this) {
                    override fun onSuccess(data: MerchantOpenBean) {
                        showToast("提交成功")
                        // RESULT_OK is set only after the server accepts; leaving by Back keeps
                        // the default cancelled result.
                        setResult(RESULT_OK)
                        finish()
                    }
                }))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MCC_CODE && resultCode == RESULT_OK) {
            // The code goes to the tag, which submit reads, and the name to the text for display.
            val mcc = data?.extras?.get("ClassMcc") as AliWXClassMcc
            tvMcc.text = mcc.mccName
            tvMcc.tag = mcc.mcc
        }
    }

    companion object {
        /**
         * The request code that onActivityResult matches for the industry pick.
         */
        private const val MCC_CODE = 105
    }
}
