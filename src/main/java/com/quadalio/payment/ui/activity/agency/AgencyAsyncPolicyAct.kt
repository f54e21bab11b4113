/*
 * Lets the user copy the policy passed in the "policy" extra to sub-organisations that they pick.
 * The channel tabs, checkbox grid and fee list are built locally from policyMgt.rateDTOList, using
 * the same grouping by channel code as the agent policy screen. Tapping tvTab opens
 * AgencySelectAgentAct with request code 112, and onActivityResult replaces subAgents with the
 * picked list. btnNext sends the policy id together with subAgents through syncPolicy and closes
 * the screen once the sync succeeds.
 */
package com.quadalio.payment.ui.activity.agency

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Checkable
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.PolicyCheckBean
import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.common.bean.PolicySubAgent
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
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
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_agency_async_policy.*

class AgencyAsyncPolicyAct : BaseActivity() {
    // Built once in initViews from policyMgt, with one entry per channel code; both channel
    // adapters are given this list.
    var checkBeans = mutableListOf<PolicyCheckBean>()
    // Replaced as a whole by each result from the picker. btnNext will not sync while this list is
    // empty.
    var subAgents = mutableListOf<PolicySubAgent>()
    // Starts as an empty PolicyMGT and is replaced from the "policy" extra in onCreate, before
    // initViews reads it.
    var policyMgt = PolicyMGT()
    private val selectAdapter by lazy { PolicyChannelSelectAdapter(this) }
    private val horizontalAdapter by lazy { PolicyChannelHorizontalAdapter(this) }
    private val feeAdapter by lazy { PolicyRecyclerTxtAdapter(arrayListOf()) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 112 is the request code that the tvTab click passes to startActivityForResult,
                // so this branch handles only the picker's result.
                112 -> {
                    // clear empties the old list object; subAgents is then pointed at the new list
                    // from the agentList extra, so earlier picks are never merged in.
                    subAgents.clear()
                    val bundle: Bundle? = intent?.extras
                    subAgents = bundle?.getSerializable("agentList") as MutableList<PolicySubAgent>
                    // The label reports the picked count; for example, three picked
                    // sub-organisations give 已选中3个下级机构.
                    tvTab.text = "已选中" + subAgents.size.toString() + "个下级机构"
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_async_policy)
        // Must come before initViews, which builds the channel entries and the policy label from
        // policyMgt.
        policyMgt = intent.getSerializableExtra("policy") as PolicyMGT
        initViews()

    }

    private fun initViews() {
        //通道
        RecyclerViewHelper.setHorizontalLayout(channelRecyclerView)
        // 支付方式
        val linearLayoutManager: FlexboxLayoutManager = FlexboxLayoutManager(this)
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
            DialogHelper.showRightButtonDialog(this@AgencyAsyncPolicyAct, "提示", bankNames, "确定", null)
        }

        channelRecyclerView.adapter = horizontalAdapter
        //有几个全选框，就有几个通道
        val channelSets = mutableSetOf<String>()
        LogUtils.log("同步---" + Gson().toJson(policyMgt))
        // The set keeps one entry per channel code in first-seen order, so the tab order follows
        // rateDTOList.
        policyMgt.rateDTOList.map { it.channelCode }.forEach { e ->
            channelSets.add(e)
        }
        channelSets.forEach { s ->
            val bean = PolicyCheckBean()
            bean.channelCode = s
            bean.checked = true
            bean.enable = false
            bean.feeList = arrayListOf()
            policyMgt.rateDTOList.forEach { fee ->
                if (s == fee.channelCode) {
                    bean.feeList.add(fee)
                    // Reversing after each add gives an interleaved order: rates a, b, c become
                    // [c, a, b], not the input order and not its reverse.
                    bean.feeList.reverse()
                }
            }
            checkBeans.add(bean)
        }
        selectAdapter.setItems(checkBeans)
        horizontalAdapter.setItems(checkBeans)
        // Position 0 and the fees of checkBeans[0] are set together so the fee list matches the
        // highlighted channel; an empty rateDTOList sets neither.
        if (checkBeans.isNotEmpty()) {
            horizontalAdapter.selectedPosition = 0
            feeAdapter.setPolicyFees(checkBeans[0].feeList)
        }

        //通道切换listener
        horizontalAdapter.listener = object : PolicyChannelHorizontalAdapter.PolicyChannelSelectedListener {
            override fun onSelected(bean: PolicyCheckBean) {
                feeAdapter.setPolicyFees(bean.feeList)
            }
        }
        //选择下级机构
        val tabView = tvTab
        tabView.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val tag = System.currentTimeMillis()
            // The time of the last accepted click is stored as a long tag on the view. A click is
            // accepted only if more than 800 ms have passed since then, or at any time if the view
            // is Checkable.
            if (tag - tabView.getLongTag() > 800L || tabView is Checkable) {
                tabView.setLongTag(tag)
                // The policy id goes in the "id" extra, and the picked list comes back to
                // onActivityResult under request code 112.
                startActivityForResult(Intent(this, AgencySelectAgentAct::class.java)
                        .putExtra("id", policyMgt.id), 112)
            }
        }
        tvPolicy.text = policyMgt.policyDesc
        //同步策略
        val nextButton = btnNext
        nextButton.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val tag = System.currentTimeMillis()
            // Uses the same long-tag timing as the tvTab click, but keeps its own timestamp on
            // btnNext.
            if (tag - nextButton.getLongTag() > 800L || nextButton is Checkable) {
                nextButton.setLongTag(tag)
                // At least one sub-organisation must be picked; otherwise only a toast is shown
                // and no request is sent.
                if (subAgents.size > 0) {
                    syncPolicy()
                } else {
                    showToast("请先选择需要同步的下级机构")
                }
            }
        }

    }

    private fun syncPolicy() {
        // The values have the type Any because the map holds both the policy id and the list of
        // PolicySubAgent objects.
        val params = hashMapOf<String, Any>()
        params["id"] = policyMgt.id
        params["orgBaseInfoDTOList"] = subAgents
        // The request carries the policy id and the currently picked subAgents as
        // orgBaseInfoDTOList.
        sendRequest(NetWorks.syncPolicy(params,
                object : CommDataObserver<CommonData>(this) {
                    override fun onSuccess(commonData: CommonData) {
                        showToast("同步成功")
                        // The screen closes only after a successful sync, because this observer
                        // overrides only onSuccess.
                        finish()
                    }
                }))
    }
}
