/*
 * Binds each CodePlate into a QR code plate row: the serial and policy text, then a bound or
 * unbound look chosen by bindingStatus. Each row also gets two actions, copying the serial and
 * opening the link dialog.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.quadalio.payment.common.bean.CodePlate
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.code.Aggpay.R.id
import com.code.Aggpay.R

class AgencyCodePlateAdapter(context: Context) : BaseRecyclerViewAdapter<CodePlate, BaseRecyclerViewAdapter.ViewHolder>(context) {
    override fun bindItem(holder: BaseRecyclerViewAdapter.ViewHolder, codePlate: CodePlate, position: Int) {
        val view = holder.rootView
        view.findViewById<TextView>(id.tvCodeid).text = codePlate.qrcodeSn
        view.findViewById<TextView>(id.tvPolicyName).text = "政策：${codePlate.policyDesc}"
        // Only a bindingStatus of exactly 1 counts as bound; 0 or any other number shows the
        // unbound state with the merchant Group hidden.
        if (codePlate.bindingStatus == 1) {
            view.findViewById<Group>(id.merchantLayout).visibility = View.VISIBLE
            view.findViewById<TextView>(id.tvMerchantNo).text = "商户编号：${codePlate.merchantNo}"
            view.findViewById<TextView>(id.tvMerchantName).text = "商户名称：${codePlate.merchantName}"


            view.findViewById<TextView>(id.tvCodeState).apply {
                text = "已绑定"
                // The colour is resolved through the view's context, so the bound state reads in
                // c_006AFF and the unbound one in c_C30F23.
                setTextColor(ContextCompat.getColor(view.context, R.color.c_006AFF))
            }


        } else {
            view.findViewById<Group>(id.merchantLayout).visibility = View.GONE
            view.findViewById<TextView>(id.tvCodeState).apply {
                text = codePlate.policyDesc
                text = "未绑定"
                setTextColor(ContextCompat.getColor(view.context, R.color.c_C30F23))
            }
        }
        val ivCopy = view.findViewById<ImageView>(id.ivCopy)
        ivCopy.setOnClickListener(CodeSnCopyListener(ivCopy, 800, view, codePlate))
        val tvCodeUrL = view.findViewById<TextView>(id.tvCodeUrL)
        // Tapping the URL text opens a dialog instead of copying, and both listeners wait 800 ms
        // between accepted taps.
        tvCodeUrL.setOnClickListener(CodeUrlShareListener(tvCodeUrL, 800, view, codePlate))


    }

    override fun getLayoutId(): Int = R.layout.item_agency_codeplate
}
