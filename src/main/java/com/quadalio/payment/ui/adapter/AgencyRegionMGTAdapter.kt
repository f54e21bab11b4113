/*
 * Binds each AgentRegionMGT item to a region row in the same way as the agent-list adapter, but
 * reads branchName and branchNo. It shows the creation time unformatted and the agent and merchant
 * counts as bare values. It opens the same policy screen with orgType "2". The copy icons and the
 * policy line share the 800 ms click gap, which is stored per view through setLongTag and read
 * through getLongTag. Each listener is rebuilt on every bind and captures that bind's item t.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.AgentRegionMGT
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.agency.AgencyAgentPolicyAct

class AgencyRegionMGTAdapter(context: Context) :
    BaseRecyclerViewAdapter<AgentRegionMGT, BaseRecyclerViewAdapter.ViewHolder>(
        context
    ) {

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, t: AgentRegionMGT, position: Int) {
        val rootView = holder.rootView
        rootView.findViewById<TextView>(R.id.itemtvName).text = "机构名称：${t.branchName}"
        val ivCopyName = rootView.findViewById<ImageView>(R.id.ivCopyName)
        // 防重复点击：800ms 内只响应一次
        ivCopyName.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                // Because ImageView is not Checkable, a copy goes through only when more than 800
                // ms have passed since the last accepted copy from this icon.
                if (currentTime - ivCopyName.getLongTag() > 800L || ivCopyName is Checkable) {
                    ivCopyName.setLongTag(currentTime)
                    SpanUtils.copyToClipboard(rootView.context,t.branchName)
                }
            }
        })
        rootView.findViewById<TextView>(R.id.itemtvIdno).text = "机构编号：${t.branchNo}"
        val ivCopyId = rootView.findViewById<ImageView>(R.id.ivCopyId)
        ivCopyId.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - ivCopyId.getLongTag() > 800L || ivCopyId is Checkable) {
                    ivCopyId.setLongTag(currentTime)
                    SpanUtils.copyToClipboard(rootView.context,t.branchNo)
                }
            }
        })
        rootView.findViewById<TextView>(R.id.itemtvpolicy).text = "费率政策：${t.policyDesc}"
        // The color starts at index 4, the full-width colon, and runs to the end of the text, so
        // the label itself keeps the default color.
        SpanUtils.setColorSpan(
            rootView.findViewById<TextView>(R.id.itemtvpolicy),
            4,
            rootView.findViewById<TextView>(R.id.itemtvpolicy).text.length,
            ContextCompat.getColor(rootView.context, com.code.Aggpay.R.color.c_169BD5)
        )
        // createTimeStr is shown exactly as received, with no date formatting.
        rootView.findViewById<TextView>(R.id.itemtvTime).text = "创建时间：${t.createTimeStr}"
        // Both counts are assigned with no label prefix, unlike the other fields in this row.
        rootView.findViewById<TextView>(R.id.tvHigherLevel).text = t.agentCount
        rootView.findViewById<TextView>(R.id.tvLowerLevel).text =t.merchantCount
        val itemtvpolicy = rootView.findViewById<TextView>(R.id.itemtvpolicy)
        itemtvpolicy.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - itemtvpolicy.getLongTag() > 800L || itemtvpolicy is Checkable) {
                    itemtvpolicy.setLongTag(currentTime)
                    // orgCode carries branchNo here, and orgType "2" tells this row apart from the
                    // agent rows, which send "3".
                    rootView.context.startActivity(
                        Intent(rootView.context, AgencyAgentPolicyAct::class.java).putExtra(
                            "orgCode", t.branchNo
                        ).putExtra(
                            "policyName", t.policyDesc
                        ).putExtra("orgType", "2")
                    )
                }
            }
        })
    }

    override fun getLayoutId() = com.code.Aggpay.R.layout.item_agency_region_manage
}
