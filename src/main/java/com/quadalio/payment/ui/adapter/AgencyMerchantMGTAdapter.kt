/*
 * Binds one agency-merchant record to a reused list row. It fills the name, phone, merchant number
 * and formatted creation time, then shows or hides the status, reason, query, arrow and intake
 * views according to authStatus and the logged-in user type. Each tap target gets a throttled
 * listener that either copies the merchant number or opens another agency screen for this
 * merchant. The listeners capture the bean when the row is bound, and each later bind sets new
 * ones for the new record.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.code.Aggpay.R
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.AgencyMerchantMGT
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.DateUtils

/**
 * 机构商户管理适配器
 */
class AgencyMerchantMGTAdapter(context: Context) : BaseRecyclerViewAdapter<AgencyMerchantMGT, BaseRecyclerViewAdapter.ViewHolder>(context) {
    override fun getLayoutId(): Int = com.code.Aggpay.R.layout.item_agency_merchant_manage

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, bean: AgencyMerchantMGT, position: Int) {
        holder.rootView.run {
            // Status "0" rows get no detail listener here, and the same status hides the arrow
            // further down.
            if (bean.authStatus != "0") {
                // The row serves both as the throttled view and as the context source, so its
                // stored tap time is kept apart from the copy icon and the buttons.
                setOnClickListener(DetailClickListener(this, 800L, this, bean))
            }
            // A blank name is shown as "--"; any other name is shown unchanged.
            findViewById<TextView>(R.id.itemtvName).text = "商户名称：${bean.merchantName?.let { if (it.isBlank()) "--" else it }}"
            findViewById<TextView>(R.id.itemtvphone).text = "注册手机号：${bean.loginAccount}"
            findViewById<TextView>(R.id.itemtvIdno).text = "商户编号：${bean.merchantNo}"
            findViewById<ImageView>(R.id.ivCopy).run{
                setOnClickListener(CopyClickListener(this, 800L, holder.rootView, bean))
            }
            findViewById<TextView>(R.id.itemtvTime).text = "创建时间：${
                DateUtils.formatDateOrDash(
                    bean.createTime,
                    "yyyy-MM-dd HH:mm:ss"
                )
            }"
            val vi = View.VISIBLE
            val gone = View.GONE

            // Query is hidden and the arrow shown before the switch because row views are reused.
            // Only status "4" shows the query view and only status "0" hides the arrow, so without
            // this reset a row could keep the previous record's state.
            findViewById<TextView>(R.id.itemtvQuery).visibility = gone
            findViewById<ImageView>(R.id.ivright).visibility = vi
            // Statuses "1" to "3" show a status line, with the failure reason only for "2". Status
            // "4" swaps both lines for the query view, and any other value hides both.
            when (bean.authStatus) {
                "0" -> {
                    findViewById<TextView>(R.id.itemtvState).run {
                        text = "入网状态：未实名"
                        visibility = vi
                    }
                    findViewById<TextView>(R.id.itemtvReason).run { visibility = gone }
                    findViewById<ImageView>(R.id.ivright).run { visibility = gone }
                }
                "1" -> {
                    findViewById<TextView>(R.id.itemtvState).run {
                        text = "入网状态：实名认证待审核"
                        visibility = vi
                    }
                    findViewById<TextView>(R.id.itemtvReason).run { visibility = gone }
                }
                "2" -> {
                    findViewById<TextView>(R.id.itemtvState).run {
                        visibility = vi
                        text = "入网状态：实名认证审核未通过"
                    }
                    findViewById<TextView>(R.id.itemtvReason).run {
                        visibility = vi
                        text = "未通过原因：${bean.authMsg}"
                    }
                }
                "3" -> {
                    findViewById<TextView>(R.id.itemtvState).run {
                        text = "入网状态：实名认证通过"
                        visibility = vi
                    }
                    findViewById<TextView>(R.id.itemtvReason).run { visibility = gone }
                }
                "4" -> {
                    findViewById<TextView>(R.id.itemtvState).run {
                        visibility = gone
                    }
                    findViewById<TextView>(R.id.itemtvReason).run {
                        visibility = gone
                    }
                    findViewById<TextView>(R.id.itemtvQuery).run {
                        visibility = vi
                    }
                }
                else -> {
                    findViewById<TextView>(R.id.itemtvState).run {
                        visibility = gone
                    }
                    findViewById<TextView>(R.id.itemtvReason).run {
                        visibility = gone
                    }
                }
            }
            // Attached for every status, though the view is visible only for status "4".
            findViewById<TextView>(R.id.itemtvQuery).run {
                setOnClickListener(TransRecordClickListener(this, 800L, holder.rootView, bean))
            }
            // The intake button appears only for user type "3" with grade "C". hasEnterBind equal
            // to 1 gives the modify label; any other value, including 0, gives the configure
            // label.
            if (EnvConfig.getUserType() == "3" && bean.grade == "C") {
                findViewById<TextView>(R.id.itemtvInparts).visibility = vi
                if (bean.hasEnterBind == 1)
                    findViewById<TextView>(R.id.itemtvInparts).text = "进件修改"
                else
                    findViewById<TextView>(R.id.itemtvInparts).text = "进件配置"
            } else findViewById<TextView>(R.id.itemtvInparts).visibility = gone
            findViewById<TextView>(R.id.itemtvInparts).run {
                setOnClickListener(InpartsClickListener(this, 800L, holder.rootView, bean))
            }
        }
    }
}
