/*
 * Binds each AgentMGT item of a list to one row: name and number with copy icons, a formatted
 * creation time, a colored policy line that opens AgencyAgentPolicyAct, and a status line picked
 * by checkStatus. getLayoutId supplies the row layout and bindItem fills it for each position.
 * Each click listener is created again on every bind and captures that bind's item t. Each
 * clickable view keeps the time of its last accepted click in its own long tag through setLongTag,
 * and the 800 ms gap check reads it back through getLongTag.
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
import com.quadalio.payment.common.bean.AgentMGT
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.activity.agency.AgencyAgentPolicyAct

class AgencyRegionAgentMGTAdapter(context: Context) :
    BaseRecyclerViewAdapter<AgentMGT, BaseRecyclerViewAdapter.ViewHolder>(
        context
    ) {

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, t: AgentMGT, position: Int) {
        val rootView = holder.rootView
        rootView.findViewById<TextView>(R.id.itemtvName).text = "机构名称：${t.agentName}"
        val ivCopyName = rootView.findViewById<ImageView>(R.id.ivCopyName)
        // 防重复点击：800ms 内只响应一次
        ivCopyName.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                // ImageView does not implement Checkable, so only the time gap decides here; a
                // click 500 ms after the last accepted one is dropped, and one 900 ms after it
                // goes through.
                if (currentTime - ivCopyName.getLongTag() > 800L || ivCopyName is Checkable) {
                    // The stamp is written only when a click is accepted, so taps inside the
                    // window do not extend it: taps at 0, 500 and 900 ms fire at 0 and 900.
                    ivCopyName.setLongTag(currentTime)
                    SpanUtils.copyToClipboard(rootView.context,t.agentName)
                }
            }
        })
        rootView.findViewById<TextView>(R.id.itemtvIdno).text = "机构编号：${t.agentNo}"
        val ivCopyId = rootView.findViewById<ImageView>(R.id.ivCopyId)
        ivCopyId.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - ivCopyId.getLongTag() > 800L || ivCopyId is Checkable) {
                    ivCopyId.setLongTag(currentTime)
                    SpanUtils.copyToClipboard(rootView.context,t.agentNo)
                }
            }
        })
        rootView.findViewById<TextView>(R.id.itemtvTime).text = "创建时间：${
            DateUtils.formatDateOrDash(t.createTimeStr, "yyyy-MM-dd HH:mm:ss")
        }"
        rootView.findViewById<TextView>(R.id.itemtvpolicy).text = "费率政策：${t.policyDesc}"
        // The span runs from index 4 to the end of the text, which covers the full-width colon
        // after the four-character label and the whole policy description.
        SpanUtils.setColorSpan(
            rootView.findViewById<TextView>(R.id.itemtvpolicy),
            4,
            rootView.findViewById<TextView>(R.id.itemtvpolicy).text.length,
            ContextCompat.getColor(rootView.context, com.code.Aggpay.R.color.c_169BD5)
        )
        val itemtvpolicy = rootView.findViewById<TextView>(R.id.itemtvpolicy)
        itemtvpolicy.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - itemtvpolicy.getLongTag() > 800L || itemtvpolicy is Checkable) {
                    itemtvpolicy.setLongTag(currentTime)
                    // The policy screen gets the agent number as orgCode, the policy description
                    // as policyName and orgType "3"; the region adapter sends "2" for orgType
                    // instead.
                    rootView.context.startActivity(
                        Intent(rootView.context, AgencyAgentPolicyAct::class.java).putExtra("orgCode", t.agentNo).putExtra(
                            "policyName", t.policyDesc).putExtra("orgType", "3")
                    )
                }
            }
        })
        // Only status "2" shows the reason view, filled from remark; every other value, known or
        // not, hides it.
        when (t.checkStatus) {
            "0" -> {
                rootView.findViewById<TextView>(R.id.tvLowerLevel).text = "入网状态：待审核"
                rootView.findViewById<TextView>(R.id.tvreason).visibility = View.GONE
            }

            "1" -> {
                rootView.findViewById<TextView>(R.id.tvLowerLevel).text = "商户总数：${t.merchantCount}"
                rootView.findViewById<TextView>(R.id.tvreason).visibility = View.GONE
            }

            "2" -> {
                rootView.findViewById<TextView>(R.id.tvLowerLevel).text = "入网状态：审核不通过"
                rootView.findViewById<TextView>(R.id.tvreason).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tvreason).text = "不通过原因：${t.remark}"
            }

            else -> {
                rootView.findViewById<TextView>(R.id.tvreason).visibility = View.GONE
            }
        }
    }

    override fun getLayoutId() = com.code.Aggpay.R.layout.item_agency_regionagent_manage
}
