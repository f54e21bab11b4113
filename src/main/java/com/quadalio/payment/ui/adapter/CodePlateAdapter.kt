/*
 * Shows a list of code plates, each row with its name, amount mode and serial number, plus two tap
 * targets. The copy icon puts the serial on the clipboard directly. The URL text hands the whole
 * CodePlate to an OnCodeClickListener set through setOnClickCodeListener, and with no listener set
 * that tap does nothing. Both taps pass through the same 800 ms repeat guard, which is kept per
 * view in its long tag.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.bean.CodePlate
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag

class CodePlateAdapter(context: Context) :
    BaseRecyclerViewAdapter<CodePlate, BaseRecyclerViewAdapter.ViewHolder>(context) {

    /**
     * Callback for a tap on the URL text; it receives the plate that was bound to that row when
     * the row was bound.
     */
    interface OnCodeClickListener {
        fun onCodeClick(codePlate: CodePlate)
    }

    private var listener: OnCodeClickListener? = null

    override fun getLayoutId(): Int {
        return com.code.Aggpay.R.layout.item_codeplate
    }

    override fun bindItem(holder: ViewHolder, codePlate: CodePlate, position: Int) {
        val root = holder.rootView

        root.findViewById<TextView>(R.id.tvCodeName).text = codePlate.qrcodeName
        // Only an isRegularAmount equal to "1" counts as fixed and appends the amount; any other
        // value, including null, shows the non-fixed label.
        root.findViewById<TextView>(R.id.tvCodeAmount).text =
                if ("1" == codePlate.isRegularAmount)
                    "固定金额：" + codePlate.amount
                else
                    "非固定金额"
        root.findViewById<TextView>(R.id.tvCodeid).text = "码牌编号：" + codePlate.qrcodeSn
        root.findViewById<ImageView>(R.id.ivCopy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // ignore clicks repeated within 800 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - view.getLongTag() > 800L || view is Checkable) {
                        view.setLongTag(currentTimeMillis)
                        SpanUtils.copyToClipboard(root.context, codePlate.qrcodeSn)
                    }
                }
            })

        root.findViewById<TextView>(R.id.tvCodeUrL)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // ignore clicks repeated within 800 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - view.getLongTag() > 800L || view is Checkable) {
                        view.setLongTag(currentTimeMillis)
                        // The field is read at click time, so a listener set after binding still
                        // receives later taps.
                        if (listener != null) listener!!.onCodeClick(codePlate)
                    }
                }
            })
    }

    fun getOnClickCodeListener(): OnCodeClickListener? {
        return listener
    }

    fun setOnClickCodeListener(listener: OnCodeClickListener?) {
        this.listener = listener
    }
}
