/*
 * Shows an organisation's rate policy for viewing only, with fees grouped by payment channel.
 * onCreate first wires the three lists in initViews and then requests the fees in loadPolicyFees.
 * The response is grouped by channel code into PolicyCheckBean entries stored in checkBeans. That
 * one list feeds both the horizontal channel tabs and the checkbox grid. Tapping a tab replaces
 * the fee list with that channel's fees.
 */
package com.quadalio.payment.ui.activity.agency

import android.os.Bundle
import android.view.View
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.PolicyCheckBean
import com.quadalio.payment.common.bean.PolicyFeeBean
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.PolicyChannelHorizontalAdapter
import com.quadalio.payment.ui.adapter.PolicyChannelSelectAdapter
import com.quadalio.payment.ui.adapter.PolicyRecyclerTxtAdapter
import com.code.Aggpay.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import kotlinx.android.synthetic.main.activity_agency_merchant_policy.*

class AgencyAgentPolicyAct : BaseActivity() {

    // Holds one entry per distinct channel code from the response, and is only appended to in
    // loadPolicyFees. Both channel adapters receive this same list, so tabs and checkboxes show
    // the same channels in the same order.
    val checkBeans = mutableListOf<PolicyCheckBean>()
    private val selectAdapter by lazy { PolicyChannelSelectAdapter(this) }
    private val horizontalAdapter by lazy { PolicyChannelHorizontalAdapter(this) }
    // Starts empty and is filled only through setPolicyFees, either on first load or when a
    // channel tab is selected.
    private val feeAdapter by lazy { PolicyRecyclerTxtAdapter(arrayListOf()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_merchant_policy)
        initViews()
        // Runs after initViews so the adapters and the tab listener are in place before the
        // response handler uses them.
        loadPolicyFees()
    }

    private fun initViews() {
        policyNameGroup.visibility = View.VISIBLE
        //通道
        RecyclerViewHelper.setHorizontalLayout(channelRecyclerView)
        channelRecyclerView.adapter = horizontalAdapter

        //支付方式
        val linearLayoutManager: FlexboxLayoutManager = FlexboxLayoutManager(this)
        // Row direction with wrapping and start alignment lays the channel checkboxes out left to
        // right, moving to a new line when a row is full.
        linearLayoutManager.flexDirection = FlexDirection.ROW
        linearLayoutManager.flexWrap = FlexWrap.WRAP
        linearLayoutManager.justifyContent = JustifyContent.FLEX_START
        cbRecyclerView.layoutManager = linearLayoutManager
        cbRecyclerView.adapter = selectAdapter

        //费率
        RecyclerViewHelper.setVerticalLayout(feeRecyclerView)
        feeRecyclerView.adapter = feeAdapter
        //银行列表
        feeAdapter.setBankClickListener { bankNames ->
            DialogHelper.showRightButtonDialog(this@AgencyAgentPolicyAct, "提示", bankNames, "确定", null)
        }
        // The empty handler means checking or unchecking a box has no effect on this screen; every
        // bean is also created with enable set to false.
        selectAdapter.listener = object : PolicyChannelSelectAdapter.PolicyChannelCheckedListener {
            override fun onItemChecked(position: Int, bean: PolicyCheckBean) {
            }
        }
        //通道切换listener
        horizontalAdapter.listener = object : PolicyChannelHorizontalAdapter.PolicyChannelSelectedListener {
            override fun onSelected(bean: PolicyCheckBean) {
                // Shows the fee list that was grouped for the tapped channel in loadPolicyFees.
                feeAdapter.setPolicyFees(bean.feeList)
            }
        }
    }

    private fun loadPolicyFees() {
        // Read now but written to tvPolicy only after a successful response, so a failed request
        // leaves the label unchanged.
        val txt = intent.getStringExtra("policyName")
        // getStringExtra returns null for any key the caller did not supply, and that null goes
        // into the request map as is.
        val params = mapOf("orgType" to intent.getStringExtra("orgType"),
                "orgCode" to intent.getStringExtra("orgCode"))
        sendRequest(NetWorks.orgUserrateList(params,
                object : CommDataObserver<PolicyFeeBean>(this) {
                    override fun onSuccess(policyFeeBean: List<PolicyFeeBean>) {
                        //有几个全选框，就有几个通道
                        val channelSets = mutableSetOf<String>()
                        // mutableSetOf keeps one entry per code in first-seen order, so the tabs
                        // follow the order in which channels first appear in the response.
                        policyFeeBean.map { it.channelCode }.forEach { e ->
                            channelSets.add(e)
                        }
                        channelSets.forEach { s ->
                            val bean = PolicyCheckBean()
                            bean.channelCode = s
                            bean.checked = true
                            bean.enable = false
                            bean.feeList = arrayListOf()
                            // The whole response is scanned once for each channel, so the work
                            // grows with channels times fees.
                            policyFeeBean.forEach { fee ->
                                if (s == fee.channelCode) {
                                    bean.feeList.add(fee)
                                    // Reversing after every add rather than once at the end
                                    // produces an interleaved order: fees a, b, c in response
                                    // order become [a], then [b, a], then [c, a, b].
                                    bean.feeList.reverse()
                                }
                            }
                            checkBeans.add(bean)
                        }
                        tvPolicy.text = txt
                        selectAdapter.setItems(checkBeans)
                        horizontalAdapter.setItems(checkBeans)
                        // Selecting position 0 and loading the fees of checkBeans[0] together
                        // keeps the fee list in step with the highlighted channel; this needs at
                        // least one channel, so an empty response skips both.
                        if (checkBeans.isNotEmpty()) {
                            horizontalAdapter.selectedPosition = 0
                            feeAdapter.setPolicyFees(checkBeans[0].feeList)
                        }
                    }
                }))
    }
}
