/*
 * Lets the user pick one or more sub-agents of an agency and hands them back to the caller as the
 * activity result. On create it fetches the sub-agent list for the intent's "id" and saves it in
 * the local repository. It shows checkable copies of those sub-agents in a RecyclerView,
 * pre-checking entries whose markPolicySame is "1". A filter popup (dropWindow) takes a name, a
 * number and a policy picked from a second popup (agencyWindow). Confirming the filter queries the
 * repository, not the network, so it only finds rows after loadSubagents has succeeded. The nested
 * listeners share one click-debounce pattern and reach back into the activity's fields.
 */
package com.quadalio.payment.ui.activity.agency

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.PolicySubAgent
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.database.greenDao.db.PolicySubAgentRepository
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.AgencySelectSubagentAdapter
import com.quadalio.payment.ui.adapter.StringArrayAdapter
import kotlinx.android.synthetic.main.activity_select_subagent.*

/**
 * 代理机构子代理选择
 */
class AgencySelectAgentAct : BaseActivity() {

    // Created on first use; filterPolicies reads from it the rows that loadSubagents wrote through
    // replacePolicySubAgents.
    val greenDaoManager by lazy {
        PolicySubAgentRepository(this)
    }

    // Inflated once and reused, so the filter fields keep their text between openings of
    // dropWindow, and filterPolicies can still read them after the popup closes.
    private val dropView: View by lazy {
        LayoutInflater.from(this).inflate(com.code.Aggpay.R.layout.drop_selectagent, null)
    }
    // Built on the first tap of the filter button; each of its four click handlers is debounced at
    // 800 ms.
    private val dropWindow: PopupWindow by lazy {
        val vDismiss = dropView.findViewById<View>(R.id.v_dismiss)
        vDismiss.setOnClickListener(DropWindowDismissListener(vDismiss, 800, this))
        val affirm = dropView.findViewById<Button>(R.id.affirm)
        affirm.setOnClickListener(FilterConfirmListener(affirm, 800, this))
        val cancel = dropView.findViewById<Button>(R.id.cancel)
        cancel.setOnClickListener(FilterCancelListener(cancel, 800, this))
        val etPolicyNo = dropView.findViewById<TextView>(R.id.etpolicyNo)
        etPolicyNo.setOnClickListener(PolicyNoToggleListener(etPolicyNo, 800, this))
        return@lazy PopupWindow(dropView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
            animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
        }
    }
    // Initial highlighted row for the policy picker; it is never changed here and is only read
    // when agencyWindow is first built.
    private var selectedIndex = 0
    private var policyAdapter: StringArrayAdapter? = null
    private val dropAgencyView: View by lazy {
        LayoutInflater.from(this).inflate(com.code.Aggpay.R.layout.drop_type_view, null)
    }
    // Policy labels are copied from policyNoList into the adapter only here, at first use, so
    // labels added after the picker was first opened do not show in it.
    private val agencyWindow: PopupWindow by lazy {
        policyAdapter = StringArrayAdapter(this, selectedIndex)
        dropAgencyView.findViewById<ListView>(R.id.son_list).apply {
            onItemClickListener =
                AdapterView.OnItemClickListener { _, _, which, _ ->
                    policyAdapter?.setSelected(which)
                    // Writes the chosen "policyNo-policyName" label into dropView's field;
                    // filterPolicies later cuts it at the first dash.
                    dropView.findViewById<TextView>(R.id.etpolicyNo)
                        .text = policyNoList[which]
                    // Referring to agencyWindow inside its own initializer works because the
                    // listener only runs after the lazy value has been set.
                    if (agencyWindow.isShowing) {
                        agencyWindow.dismiss()
                    }
                }
        }
        dropAgencyView.findViewById<ListView>(R.id.son_list)
            .setAdapter(policyAdapter)
        policyAdapter!!.updateData(
            policyNoList.toTypedArray(),
            selectedIndex
        )
        dropAgencyView.findViewById<View>(R.id.vtype_dismiss).setOnClickListener(
            AgencyWindowDismissListener(dropAgencyView.findViewById<View>(R.id.vtype_dismiss), 800, this)
        )
        return@lazy PopupWindow(dropAgencyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            isOutsideTouchable = true
        }
    }

    private val subagentAdapter: AgencySelectSubagentAdapter by lazy {
        return@lazy AgencySelectSubagentAdapter(this)
    }

    // Original server objects, kept to be written to the repository; the list on screen works on
    // clones instead.
    val allSubAgents = mutableListOf<PolicySubAgent>()
    // Distinct "policyNo-policyName" labels, in first-seen order, that feed the policy picker.
    val policyNoList = mutableListOf<String>()
    // Rows currently shown; the setter is private because filterPolicies replaces the whole list
    // with the repository result.
    var filteredList = mutableListOf<PolicySubAgent>()
        private set
    // Filled by NextButtonListener just before returning; cleared on each press so repeated taps
    // do not duplicate entries.
    val selectedAgents = arrayListOf<PolicySubAgent>()
    // Clones whose markPolicySame is "1"; filterPolicies appends them to every result, so those
    // rows stay on screen whatever the filter.
    val checkedList = arrayListOf<PolicySubAgent>() // 勾选列表 即将显示的

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_select_subagent)
        // Listeners and the adapter are attached before the request starts, so the response always
        // has an adapter to fill.
        setupListeners()
        loadSubagents()
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // 筛选按钮显示弹窗
        top_view.setOkSubmitOnclick {
            this.dropWindow.showAsDropDown(top_view, 0, 0, Gravity.BOTTOM)
        }

        RecyclerViewHelper.setVerticalLayout(recycleView)
        recycleView.adapter = subagentAdapter

        // A row tap and the adapter's own select callback both flip isChecked; the item's flag
        // itself is the selection state that the Next button reads.
        subagentAdapter.setOnItemClickListener { _, position ->
            subagentAdapter.getItem(position).isChecked = !subagentAdapter.getItem(position).isChecked
            subagentAdapter.notifyItemChanged(position)
        }

        subagentAdapter.listener = object : AgencySelectSubagentAdapter.SubagentSelectListener {
            override fun onSubagentSelected(position: Int, item: PolicySubAgent) {
                item.isChecked = !item.isChecked
                subagentAdapter.notifyItemChanged(position)
            }
        }

        // 点击全选按钮时，调用
        select_current.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                subagentAdapter.items.forEach {
                    it.isChecked = true
                }
            } else {
                subagentAdapter.items.forEach {
                    it.isChecked = it.markPolicySame == "1"
                }
            }
            subagentAdapter.notifyDataSetChanged()
        }

        next.setOnClickListener(
            NextButtonListener(next, 800, this)
        )
    }

    /**
     * 加载子机构
     */
    private fun loadSubagents() {
        // The id comes from the launching intent; if the extra is absent, the map holds null.
        val params = mapOf("id" to intent.getStringExtra("id"))
        val fee = NetWorks.getSubOrgList(params, object: CommDataObserver<PolicySubAgent>(this) {
            override fun onSuccess(feeBean: MutableList<PolicySubAgent>) {
                allSubAgents.addAll(feeBean)
                // The repository is refreshed with the full list before anything is shown, since
                // later filtering queries it instead of the server.
                greenDaoManager.replacePolicySubAgents(allSubAgents)
                feeBean.forEach {
                    // The list shows and toggles these clones, not the objects handed to the
                    // repository above.
                    val cloneItem = it.clone()
                    cloneItem.isChecked = it.markPolicySame == "1"
                    if (it.markPolicySame == "1") {
                        checkedList.add(cloneItem)
                    }
                    filteredList.add(cloneItem)
                    // Stays true unless an identical label already exists; the labelled return
                    // only ends the forEach scan. For example, two rows with policy "P1" and name
                    // "Fire" yield a single "P1-Fire" entry.
                    var havePolicyNo = true
                    run havePolicyNo@ {
                        policyNoList.forEach { policyNo ->
                            if (policyNo == it.getPolicyNo() + "-" + it.getPolicyName()) {
                                havePolicyNo = false
                                return@havePolicyNo
                            }
                        }
                    }
                    if (havePolicyNo) {
                        policyNoList.add(cloneItem.getPolicyNo() + "-" + cloneItem.getPolicyName())
                    }
                }
                subagentAdapter.setItems(filteredList)
            }
        })
        sendRequest(fee)
    }

    /**
     * 筛选确认，查数据库
     */
    private fun filterPolicies() {
        // Unchecks select-all so the new result does not look fully selected; if it was checked,
        // its listener first resets the old items to their defaults.
        select_current.isChecked = false
        subagentAdapter.clearItems()
        filteredList.clear()
        val policyNo = dropView.findViewById<TextView>(R.id.etpolicyNo).text.toString()
        // Only the policy number before the first dash is matched, so "P01-Fire" gives "P01"; a
        // blank field is passed on unchanged.
        val no = if (policyNo.isNotBlank()) {
            policyNo.split("-")[0]
        } else {
            policyNo
        }
        // The repository result replaces filteredList, so the clear above only emptied the
        // previous list object.
        filteredList = greenDaoManager.queryPolicySubAgents(
            dropView.findViewById<EditText>(R.id.etName).text.toString(),
            dropView.findViewById<EditText>(R.id.etNo).text.toString(),
            no
        )
        LogUtils.log("筛选后的长度：" + filteredList.size)
        // Marked rows are dropped from the query result and the checkedList clones are appended
        // instead. Each marked row therefore appears once, at the end, with its current check
        // state.
        val iterator = filteredList.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            if (element.markPolicySame == "1") {
                iterator.remove()
            }
        }
        checkedList.forEach {
            filteredList.add(it)
        }
        subagentAdapter.setItems(filteredList)
    }

    // Closes the filter popup without applying it. In each listener below, a click counts only if
    // more than delayMills have passed since the time stored on targetView. For example, with 800
    // ms, a tap at 1,500 ms after one at 1,000 ms is ignored; Checkable views skip the wait.
    class DropWindowDismissListener(
        private val targetView: View,
        private val delayMills: Long,
        private val activity: AgencySelectAgentAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - targetView.getLongTag() > delayMills || targetView is Checkable) {
                targetView.setLongTag(currentTimeMillis)
                activity.dropWindow.dismiss()
            }
        }
    }

    // Collects every checked adapter item in display order and returns them as a Serializable
    // ArrayList under "agentList". With nothing checked, nothing is returned and the activity
    // stays open.
    class NextButtonListener(
        private val targetView: View,
        private val delayMills: Long,
        private val activity: AgencySelectAgentAct
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - targetView.getLongTag() > delayMills || targetView is Checkable) {
                targetView.setLongTag(currentTimeMillis)
                activity.selectedAgents.clear()
                activity.subagentAdapter.items.forEach {
                    if (it.isChecked) {
                        activity.selectedAgents.add(it)
                    }
                }
                if (activity.selectedAgents.size > 0) {
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putSerializable("agentList", activity.selectedAgents)
                    intent.putExtras(bundle)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
        }
    }

    // Closes the policy picker without changing the chosen policy.
    class AgencyWindowDismissListener(
        private val targetView: View,
        private val delayMills: Long,
        private val activity: AgencySelectAgentAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - targetView.getLongTag() > delayMills || targetView is Checkable) {
                targetView.setLongTag(currentTimeMillis)
                activity.agencyWindow.dismiss()
            }
        }
    }

    class FilterConfirmListener(
        private val targetView: View,
        private val delayMills: Long,
        private val activity: AgencySelectAgentAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - targetView.getLongTag() > delayMills || targetView is Checkable) {
                targetView.setLongTag(currentTimeMillis)
                val etName = activity.dropView.findViewById<EditText>(R.id.etName).text.toString()
                val etNo = activity.dropView.findViewById<EditText>(R.id.etNo).text.toString()
                val etPolicy = activity.dropView.findViewById<TextView>(R.id.etpolicyNo).text.toString()
                // Applies the filter from dropView's current field values, then closes the popup.
                activity.filterPolicies()
                activity.dropWindow.dismiss()
            }
        }
    }

    // Closes the popup but leaves the typed values in place, since dropView is reused; they take
    // effect on the next confirm.
    class FilterCancelListener(
        private val targetView: View,
        private val delayMills: Long,
        private val activity: AgencySelectAgentAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - targetView.getLongTag() > delayMills || targetView is Checkable) {
                targetView.setLongTag(currentTimeMillis)
                activity.dropWindow.dismiss()
            }
        }
    }

    // Tapping the policy field toggles the picker below it; the first tap also builds
    // agencyWindow.
    class PolicyNoToggleListener(
        private val targetView: View,
        private val delayMills: Long,
        private val activity: AgencySelectAgentAct
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - targetView.getLongTag() > delayMills || targetView is Checkable) {
                targetView.setLongTag(currentTimeMillis)
                val tvPolicyNo = targetView as TextView
                if (activity.agencyWindow.isShowing) {
                    activity.agencyWindow.dismiss()
                } else {
                    activity.agencyWindow.showAsDropDown(tvPolicyNo, 0, 0, Gravity.BOTTOM)
                }
            }
        }
    }
}
