/*
 * Binds policy records to list rows and decides which action buttons each row offers. In select
 * mode a single button reports the choice; otherwise the user type picks either a single
 * policy-sync button or a pair of rate-sync and extension-code buttons. Actions handled by the
 * hosting screen go through the nullable select and sync-rate listeners. The click listeners read
 * these from the adapter at tap time, so they can be set or replaced after rows are bound; the
 * remaining actions start activities directly.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import com.code.Aggpay.R
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter

/**
 * 机构策略管理适配器
 */
class AgencyPolicyMGTAdapter(context: Context, private val selectMode: Boolean) :
    BaseRecyclerViewAdapter<PolicyMGT, BaseRecyclerViewAdapter.ViewHolder>(context) {
    /**
     * Stays null until setSelectListener is called, and a select tap with no listener does
     * nothing.
     */
    private var selectListener: SelectListener? = null
    private var syncRateListener: SyncRateListener? = null
    override fun getLayoutId(): Int {
        return com.code.Aggpay.R.layout.item_agency_policy_manage
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, bean: PolicyMGT, position: Int) {
        holder.rootView.run {
            //设置数据
            findViewById<TextView>(R.id.itemtvName).text = bean.policyDesc
            findViewById<TextView>(R.id.itemtvTime).text = bean.createTime
            findViewById<TextView>(R.id.itemtvVersion).text = bean.version
            // Branch order matters, since select mode wins over every user type. Outside select
            // mode, a user type other than "1", "2" or "3" matches no branch, so the three buttons
            // keep whatever visibility, text and listeners the row view already had.
            when {
                //选择模式
                isSelectMode() -> {
                    findViewById<TextView>(R.id.itemtvLeft).run { visibility = View.GONE }
                    findViewById<TextView>(R.id.itemtvright).run { visibility = View.GONE }
                    findViewById<TextView>(R.id.itemtvcenter).run { visibility = View.VISIBLE }
                    findViewById<TextView>(R.id.itemtvcenter).text = "选择"
                    findViewById<TextView>(R.id.itemtvcenter).run {
                        // Passing the adapter rather than the listener lets each tap use whichever
                        // select listener is current.
                        setOnClickListener(PolicySelectClickListener(this, 800L, this@AgencyPolicyMGTAdapter, bean))
                    }
                }
                //用户类型为1或2：政策同步
                EnvConfig.getUserType() == "1" || EnvConfig.getUserType() == "2" -> {
                    findViewById<TextView>(R.id.itemtvLeft).run { visibility = View.GONE }
                    findViewById<TextView>(R.id.itemtvright).run { visibility = View.GONE }
                    findViewById<TextView>(R.id.itemtvcenter).run { visibility = View.VISIBLE }
                    findViewById<TextView>(R.id.itemtvcenter).text = "政策同步"
                    findViewById<TextView>(R.id.itemtvcenter).run {
                        setOnClickListener(AsyncPolicyClickListener(this, 800L, holder.rootView, bean))
                    }
                }
                //用户类型为3：同步商户费率、生成商户拓展码
                EnvConfig.getUserType() == "3" -> {
                    findViewById<TextView>(R.id.itemtvLeft).run { visibility = View.VISIBLE }
                    findViewById<TextView>(R.id.itemtvright).run { visibility = View.VISIBLE }
                    findViewById<TextView>(R.id.itemtvcenter).run { visibility = View.GONE }
                    findViewById<TextView>(R.id.itemtvLeft).text = "同步商户费率"
                    findViewById<TextView>(R.id.itemtvright).text = "生成商户拓展码"
                    findViewById<TextView>(R.id.itemtvLeft).run {
                        // Same indirection as selection, so the sync-rate listener is resolved
                        // when tapped, not when bound.
                        setOnClickListener(SyncRateClickListener(this, 800L, this@AgencyPolicyMGTAdapter, bean))
                    }
                    findViewById<TextView>(R.id.itemtvright).run {
                        setOnClickListener(QRCodeClickListener(this, 800L, holder.rootView, bean))
                    }
                }
            }
        }
    }

    /**
     * Fixed at construction, so every row of one adapter uses the same mode.
     */
    fun isSelectMode() = selectMode

    fun getSyncRateListener() = syncRateListener
    fun getSelectListener() = selectListener

    fun setSyncRateListener(listener: SyncRateListener?) {
        syncRateListener = listener
    }

    fun setSelectListener(listener: SelectListener?) {
        selectListener = listener
    }

    interface SelectListener {
        fun onSelect(policy: PolicyMGT)
    }

    interface SyncRateListener {
        fun onSyncRate(policy: PolicyMGT)
    }

}
