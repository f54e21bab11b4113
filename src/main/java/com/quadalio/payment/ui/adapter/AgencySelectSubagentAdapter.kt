/*
 * Lists PolicySubAgent items with a check box for each and reports selection clicks through
 * SubagentSelectListener. A click on the box and a click on the whole row both lead to the same
 * callback with the bind-time position and item. The adapter only reads the checked state and
 * leaves it to the listener's owner to record any change in the items.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.PolicySubAgent
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class AgencySelectSubagentAdapter(context: Context) :
    BaseRecyclerViewAdapter<PolicySubAgent, BaseRecyclerViewAdapter.ViewHolder>(context) {

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, t: PolicySubAgent, position: Int) {
        val rootView = holder.rootView

        rootView.findViewById<TextView>(R.id.tvAgentName).text = t.userName
        rootView.findViewById<TextView>(R.id.tvAgentNo).text = t.userNo
        rootView.findViewById<TextView>(R.id.tvPolicyName).text = t.policyName

        // markPolicySame "1" forces the box to checked and disabled whatever isChecked holds; any
        // other value shows isChecked and enables the box again, which a recycled row needs.
        if (t.markPolicySame == "1") {
            rootView.findViewById<CheckBox>(R.id.select).isChecked = true
            rootView.findViewById<CheckBox>(R.id.select).isEnabled = false
        } else {
            rootView.findViewById<CheckBox>(R.id.select).isChecked = t.isChecked
            rootView.findViewById<CheckBox>(R.id.select).isEnabled = true
        }

        val select = rootView.findViewById<CheckBox>(R.id.select)
        // 防重复点击：800ms 内只响应一次
        select.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - select.getLongTag() > 800L || select is Checkable) {
                    select.setLongTag(currentTime)
                    // The adapter does not write t.isChecked itself, so the box matches the item
                    // again only after the item changes and the row is bound again.
                    listener?.onSubagentSelected(position, t)
                }
            }
        })

        // The row listener stays active even when the box is disabled, so rows with markPolicySame
        // "1" still reach onSubagentSelected through a row click.
        rootView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - rootView.getLongTag() > 800L || rootView is Checkable) {
                    rootView.setLongTag(currentTime)
                    listener?.onSubagentSelected(position, t)
                }
            }
        })
    }


    override fun getLayoutId() = com.code.Aggpay.R.layout.item_subagent_selector

    // 点击回调：通知外部被点击的下级代理及其位置
    interface SubagentSelectListener {
        fun onSubagentSelected(position: Int, subagentData: PolicySubAgent)
    }

    /**
     * While this is null, clicks on the box or the row produce no callback.
     */
    var listener: SubagentSelectListener? = null
}
