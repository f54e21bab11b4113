/*
 * Fills one row of the agent management list from an AgentMGT record: labelled name, number and
 * creation time, plus the raw branchNo and merchantCount. Three copy icons each put one field on
 * the clipboard, with 800 ms between accepted taps. The checkStatus code then decides which of the
 * status label, the rejection reason and the right arrow are visible.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quadalio.payment.common.bean.AgentMGT
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.code.Aggpay.R.id
import com.code.Aggpay.R

class AgencyAgentMGTAdapter(context: Context) : BaseRecyclerViewAdapter<AgentMGT, BaseRecyclerViewAdapter.ViewHolder>(context) {

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, t: AgentMGT, position: Int) {
        val view = holder.rootView
        view.findViewById<TextView>(id.itemtvName).text = "机构名称：${t.agentName}"
        val ivcopyName = view.findViewById<ImageView>(id.ivCopyName)
        ivcopyName.setOnClickListener(AgentNameCopyListener(ivcopyName, 800, view, t))
        view.findViewById<TextView>(id.itemtvIdno).text = "机构编号：${t.agentNo}"
        val ivcopyId = view.findViewById<ImageView>(id.ivCopyId)
        ivcopyId.setOnClickListener(AgentNoCopyListener(ivcopyId, 800, view, t))
        view.findViewById<TextView>(id.itemtvTime).text = "创建时间：${t.createTimeStr}"
        view.findViewById<TextView>(id.tvHigherLevel).text = t.branchNo
        val ivcopyBranchno = view.findViewById<ImageView>(id.ivCopyBranchno)
        ivcopyBranchno.setOnClickListener(BranchNoCopyListener(ivcopyBranchno, 800, view, t))
        view.findViewById<TextView>(id.tvLowerLevel).text = t.merchantCount

        // Review state: "0" pending, "1" approved, "2" rejected with a reason
        when(t.checkStatus) {
            "0" -> {
                view.findViewById<TextView>(id.itemtvpolicy).text = "入网状态：待审核"
                view.findViewById<TextView>(id.itemtvpolicy).visibility = View.VISIBLE
                view.findViewById<TextView>(id.tvreason).visibility = View.GONE
                view.findViewById<ImageView>(id.iv_right).visibility = View.GONE
            }
            "1" -> {
                view.findViewById<TextView>(id.itemtvpolicy).visibility = View.GONE
                view.findViewById<TextView>(id.tvreason).visibility = View.GONE
            }
            "2" -> {
                view.findViewById<TextView>(id.itemtvpolicy).text = "入网状态：审核不通过"
                view.findViewById<TextView>(id.itemtvpolicy).visibility = View.VISIBLE
                // The reason line is visible only in this branch, and its final text is the
                // prefixed remark set below.
                view.findViewById<TextView>(id.tvreason).visibility = View.VISIBLE
                view.findViewById<ImageView>(id.iv_right).visibility = View.GONE
                view.findViewById<TextView>(id.tvreason).text = t.remark
                view.findViewById<TextView>(id.tvreason).text = "不通过原因：${t.remark}"

            }
            else ->{
                // Any other value, null included, hides both texts and shows only the arrow; for
                // example, a checkStatus of "3" lands here.
                view.findViewById<TextView>(id.itemtvpolicy).visibility = View.GONE
                view.findViewById<TextView>(id.tvreason).visibility = View.GONE
                view.findViewById<ImageView>(id.iv_right).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Tells the base adapter which row layout to use, so every view ID looked up in bindItem must
     * exist in that layout.
     */
    override fun getLayoutId(): Int = R.layout.item_agency_agent_manage
}
