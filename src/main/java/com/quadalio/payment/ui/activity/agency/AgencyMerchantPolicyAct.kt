/*
 * Shows one merchant's rate policy. It fetches the merchant's fee entries, groups them by channel
 * code into PolicyCheckBean items and gives that one list to two channel RecyclerViews, while a
 * third list shows the fees of the channel selected in the horizontal strip. Views and listeners
 * are wired in initViews before loadPolicyList runs, so the success callback finds its adapters
 * already attached. Every channel is shown pre-checked and disabled.
 */
package com.quadalio.payment.ui.activity.agency

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.PolicyCheckBean
import com.quadalio.payment.common.bean.PolicyFeeBean
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.PolicyChannelHorizontalAdapter
import com.quadalio.payment.ui.adapter.PolicyChannelSelectAdapter
import com.quadalio.payment.ui.adapter.PolicyRecyclerTxtAdapter
import com.quadalio.payment.util.DialogHelper
import com.google.android.flexbox.FlexboxLayoutManager


class AgencyMerchantPolicyAct : BaseActivity() {

    /**
     * Filled in the success callback and passed by reference to both channel adapters, so
     * selection index 0 refers to its first element.
     */
    val policyList: MutableList<PolicyCheckBean> = mutableListOf()
    private val channelSelectAdapter by lazy { PolicyChannelSelectAdapter(this) }
    private val channelHorizontalAdapter by lazy { PolicyChannelHorizontalAdapter(this) }
    private val recyclerTxtAdapter by lazy { PolicyRecyclerTxtAdapter(mutableListOf()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_merchant_policy)
        initViews()
        loadPolicyList()
    }

    private fun initViews() {
        // User types "1" and "2" hide the policy-name row and "3" shows it; any other value leaves
        // the layout's default visibility.
        if (EnvConfig.getUserType() == "1" || EnvConfig.getUserType() == "2") {
            findViewById<Group>(R.id.policyNameGroup).visibility = View.GONE
        } else if (EnvConfig.getUserType() == "3") {
            findViewById<Group>(R.id.policyNameGroup).visibility = View.VISIBLE
        }

        // In Flexbox, wrap 1 is WRAP, direction 0 is ROW and justify 0 is FLEX_START, so channel
        // chips flow left to right and break onto new lines.
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.setFlexWrap(1)
        layoutManager.setFlexDirection(0)
        layoutManager.setJustifyContent(0)
        findViewById<RecyclerView>(R.id.cbRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.cbRecyclerView).adapter = channelSelectAdapter

        RecyclerViewHelper.setHorizontalLayout(findViewById(R.id.channelRecyclerView))
        findViewById<RecyclerView>(R.id.channelRecyclerView).adapter = channelHorizontalAdapter

        RecyclerViewHelper.setVerticalLayout(findViewById(R.id.feeRecyclerView))
        findViewById<RecyclerView>(R.id.feeRecyclerView).adapter = recyclerTxtAdapter

        recyclerTxtAdapter.setBankClickListener { cardType ->
            DialogHelper.showRightButtonDialog(this@AgencyMerchantPolicyAct, "提示", cardType, "确定", null)
        }

        channelSelectAdapter.listener = ChannelSelectListener()

        // Switching channels in the strip replaces the fee list with that channel's already-sorted
        // fees.
        channelHorizontalAdapter.listener = object : PolicyChannelHorizontalAdapter.PolicyChannelSelectedListener {
            override fun onSelected(checkBean: PolicyCheckBean) {
                recyclerTxtAdapter.setPolicyFees(checkBean.feeList)
            }
        }
    }

    private fun loadPolicyList() {
        // The merchantNo extra is sent as is, so a missing extra puts null into the request map.
        sendRequest(NetWorks.merchantRateList(
            mapOf(
                "merchantNo" to intent.getStringExtra("merchantNo")
            ),
            object : CommDataObserver<PolicyFeeBean>(this) {
                override fun onSuccess(policyFeeBean: List<PolicyFeeBean>) {
                    // A mutable set keeps first-seen order without duplicates; for example, fees
                    // on channels A, B, A yield the channels A then B.
                    val channelCode = mutableSetOf<String>()
                    // Ends as the last fee's policyName, or stays empty when the response has no
                    // fees.
                    var policyName = ""
                    for (fee in policyFeeBean) {
                        channelCode.add(fee.channelCode)
                        policyName = fee.policyName
                    }
                    for (code in channelCode) {
                        val policyCheckBean = PolicyCheckBean()
                        policyCheckBean.channelCode = code
                        policyCheckBean.isChecked = true
                        policyCheckBean.isEnable = false

                        policyCheckBean.feeList = arrayListOf()
                        // Collects each fee with this channel code and re-sorts after every add
                        // using PolicyFeeBean's natural ordering; in the A, B, A example, A gets
                        // two fees and B gets one.
                        for (fee in policyFeeBean) {
                            if (code == fee.channelCode) {
                                policyCheckBean.feeList.add(fee)
                                policyCheckBean.feeList.sort()
                            }
                        }
                        this@AgencyMerchantPolicyAct.policyList.add(policyCheckBean)
                    }

                    findViewById<TextView>(R.id.tvPolicy).text = policyName
                    channelSelectAdapter.setItems(policyList)
                    channelHorizontalAdapter.setItems(policyList)
                    // The strip starts on the first channel and the fee list shows that channel's
                    // fees to match; with no channels the fee list keeps its empty initial data.
                    channelHorizontalAdapter.selectedPosition = 0
                    policyList.firstOrNull()?.let { recyclerTxtAdapter.setPolicyFees(it.feeList) }
                }
            }
        ))
    }

}
