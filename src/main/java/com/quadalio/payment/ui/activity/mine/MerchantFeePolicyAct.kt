package com.quadalio.payment.ui.activity.mine

import android.os.Bundle
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.PolicyCheckBean
import com.quadalio.payment.common.bean.PolicyFeeBean
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.MerchantPolicyChannelHorizontalAdapter
import com.quadalio.payment.ui.adapter.MerchantPolicyRecyclerTxtAdapter
import com.quadalio.payment.util.DialogHelper
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_merchant_feepolicy.*

/**
 * 商户费率
 *
 */
class MerchantFeePolicyAct : BaseActivity() {

    val policyChecks: MutableList<PolicyCheckBean> = mutableListOf()
    // Created on first use in setupRecyclers, which runs after setContentView.
    private val channelAdapter: MerchantPolicyChannelHorizontalAdapter by lazy {
        MerchantPolicyChannelHorizontalAdapter(this) }
    private val feeAdapter: MerchantPolicyRecyclerTxtAdapter by lazy { MerchantPolicyRecyclerTxtAdapter(ArrayList()) }

    private fun setupRecyclers() {
        RecyclerViewHelper.setHorizontalLayout(channelRecyclerView)
        channelRecyclerView.adapter = this.channelAdapter

        RecyclerViewHelper.setVerticalLayout(feeRecyclerView)
        feeRecyclerView.adapter = feeAdapter

        // Fee rows report a tip text, which is shown in an alert.
        feeAdapter.setBankClickListener { DialogHelper.showRightButtonDialog(this, "提示", it, "确定", null) }

        // Selecting a channel replaces the fee list with that channel's fees.
        channelAdapter.listener = object : MerchantPolicyChannelHorizontalAdapter.MerchantChannelSelectedListener {
            override fun onSelected(policyCheckBean: PolicyCheckBean) {
                feeAdapter.setPolicyFees(policyCheckBean.feeList)
            }
        }
    }

    private fun loadMerchantRates() {
        sendRequest(NetWorks.merchRateDetail(mapOf("channelCode" to ""),
            object : CommDataObserver<PolicyFeeBean>(this) {
            override fun onSuccess(policyFeeBean: MutableList<PolicyFeeBean>) {
                // mutableSetOf keeps first-seen order, so the channel tabs follow the order in
                // which codes first appear in the response, with no duplicates.
                val apyChannelSet = mutableSetOf<String>()
                for (bean in policyFeeBean) {
                    apyChannelSet.add(bean.channelCode)
                }

                for (type in apyChannelSet) {
                    val checkBean = PolicyCheckBean()
                    checkBean.channelCode = type
                    checkBean.isChecked = true
                    checkBean.isEnable = false
                    checkBean.setFeeList(mutableListOf())
                    // Collects every fee for this channel. sort() needs the fee beans to be
                    // comparable, and the list ends up in their natural order.
                    for (fee in policyFeeBean) {
                        if (type == fee.channelCode) {
                            checkBean.feeList.add(fee)
                            checkBean.feeList.sort()
                        }
                    }
                    // Appended to and never cleared, so this relies on the load running once per
                    // activity.
                    policyChecks.add(checkBean)
                }

                channelAdapter.setItems(policyChecks)
                channelAdapter.selectedPosition = 0
                // Shows the first channel's fees to match the selection at position 0. An empty
                // response leaves policyChecks empty, and no fees are shown then.
                if (policyChecks.isNotEmpty()) feeAdapter.setPolicyFees(policyChecks[0].getFeeList())
            }
        }))
    }

    /**
     * Called when the activity is first created. This is where you should do all of your normal static
     * set up: create views, bind data to lists, and so on. This method
     * is passed a Bundle object containing the activity's previous
     * state, if that state was captured. Otherwise it is null.
     *
     * Note: Otherwise it is null.This value may be null.
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_feepolicy)

        setupRecyclers()
        loadMerchantRates()
    }

}
