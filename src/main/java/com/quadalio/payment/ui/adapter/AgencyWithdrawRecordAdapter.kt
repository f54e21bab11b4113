/*
 * Binds each AgencyWithdrawFlow record to a row with its time, bank and masked account tail,
 * amount in yuan, and a status text and color. Both the text and the color come from
 * receivedStatus. SpanUtils restyles parts of the bank and amount text after they are set, so the
 * text has to be assigned before each span call.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.AgencyWithdrawFlow
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.SpanUtils

class AgencyWithdrawRecordAdapter(context: Context) :
    BaseRecyclerViewAdapter<AgencyWithdrawFlow, BaseRecyclerViewAdapter.ViewHolder>(
        context
    ) {

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, t: AgencyWithdrawFlow, position: Int) {
        val rootView = holder.rootView

        val timeStr = t.createTime
        rootView.findViewById<TextView>(R.id.time_).text = timeStr

        // Only the last four characters of bankAccountNoMask are shown, or all of a shorter one,
        // as in "(尾号1234)".
        rootView.findViewById<TextView>(R.id.type_).text = "${t.bankName}(尾号${t.bankAccountNoMask.takeLast(4)})"
        // The color starts where bankName ends, so for a bank name three characters long,
        // characters 3 to the end take the color, which is the whole "(尾号…)" part.
        SpanUtils.setColorSpan(
            rootView.findViewById<TextView>(R.id.type_), t.bankName.length, rootView.findViewById<TextView>(R.id.type_).text.length,
            ContextCompat.getColor(rootView.context, com.code.Aggpay.R.color.c_169BD5)
        )
        rootView.findViewById<TextView>(R.id.mon_).text = "${t.withdrawAmount}元"
        // Only the last character, the "元" suffix, is set to 18 dp, because the range runs from
        // length − 1 to length.
        SpanUtils.setSizeSpan (rootView.findViewById<TextView>(R.id.mon_), rootView.findViewById<TextView>(R.id.mon_).length()-1,
            rootView.findViewById<TextView>(R.id.mon_).length(),
            AbsoluteSizeSpan(18, true)
        )

        // Any receivedStatus outside "0" to "3", null included, shows "--".
        rootView.findViewById<TextView>(R.id.status_).text = when (t.receivedStatus) {
            "0" -> "发起提现"
            "1" -> "处理中"
            "2" -> "已到账"
            "3" -> "到账失败"
            else -> "--"
        }

        // Statuses "2" and "3" each get their own color, and every other value, including "0", "1"
        // and unknown ones, falls back to C_FF8D1A.
        val statusColor = when (t.receivedStatus) {
            "2" -> com.code.Aggpay.R.color.c_43CF7C
            "3" -> com.code.Aggpay.R.color.c_FC0000
            else -> com.code.Aggpay.R.color.C_FF8D1A
        }

        rootView.findViewById<TextView>(R.id.status_).run {
            setTextColor(ContextCompat.getColor(rootView.context, statusColor))
        }
    }

    override fun getLayoutId() = com.code.Aggpay.R.layout.item_withdraw_record_agency
}
