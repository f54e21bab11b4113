/*
 * Binds the nested rows shown inside each outer channel row, each with an MCC name, a merchant
 * name and an optional delete icon. Editable rows (isnew) make both name fields clickable, and
 * deletable rows (isDelete) show the delete icon. Every accepted click reports a type code and the
 * row's position through OnItemClickListener, which InpartsRecyclerAdapter sets right after
 * creating this adapter and passes upward. Repeat taps on the same view within 800 ms are dropped,
 * using the time stored with setLongTag.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.code.Aggpay.R.id
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.bean.InpartsDataBean
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.code.Aggpay.R

class InpartsRecyclerConAdapter(context: Context) : BaseRecyclerViewAdapter<InpartsDataBean.InpartsDataMccBean, BaseRecyclerViewAdapter.ViewHolder>(context) {
    /**
     * Stays null until setOnItemClickListener runs. The click handlers use !!, so a click before
     * that call throws.
     */
    private var onItemClickListener: OnItemClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, t: InpartsDataBean.InpartsDataMccBean, position: Int) {
        val root = holder.rootView
        if(t.isnew){
            root.findViewById<TextView>(id.item_inpart_mcc).setTextColor(ContextCompat.getColor(root.context, R.color.c_000000))
            root.findViewById<TextView>(id.item_inpart_merchant).setTextColor(ContextCompat.getColor(root.context, R.color.c_000000))

            // 800ms 内重复点击不响应
            root.findViewById<TextView>(id.item_inpart_mcc).setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                    it.setLongTag(currentTimeMillis)
                    onItemClickListener!!.onItemClick(3, position)
                }
            }

            root.findViewById<TextView>(id.item_inpart_merchant).setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                    it.setLongTag(currentTimeMillis)
                    onItemClickListener!!.onItemClick(4, position)
                }
            }

        }else{
            // Listeners are cleared for read-only rows because a reused holder may still carry the
            // handlers of an editable row.
            root.findViewById<TextView>(id.item_inpart_mcc).setOnClickListener(null)
            root.findViewById<TextView>(id.item_inpart_merchant).setOnClickListener(null)
            root.findViewById<TextView>(id.item_inpart_mcc).setTextColor(ContextCompat.getColor(root.context, R.color.c_B2B2B2))
            root.findViewById<TextView>(id.item_inpart_merchant).setTextColor(ContextCompat.getColor(root.context, R.color.c_B2B2B2))
        }

        if (t.isDelete) {
            // The delete icon appears only when items holds more than one entry. With a single row
            // it stays INVISIBLE, and being invisible it cannot be tapped even though the listener
            // below is attached.
            if (items.size > 1) {
                root.findViewById<ImageView>(id.item_inpartcon_ivdelete).visibility = View.VISIBLE
            } else {
                root.findViewById<ImageView>(id.item_inpartcon_ivdelete).visibility = View.INVISIBLE
            }
            root.findViewById<ImageView>(id.item_inpartcon_ivdelete).setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                    it.setLongTag(currentTimeMillis)
                    onItemClickListener!!.onItemClick(11, position)
                }
            }
        } else {
            root.findViewById<ImageView>(id.item_inpartcon_ivdelete).visibility = View.INVISIBLE
        }

        root.findViewById<TextView>(id.item_inpart_mcc).text = t.mccName
        root.findViewById<TextView>(id.item_inpart_merchant).text = t.merchantName
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getLayoutId(): Int {
        return R.layout.item_inpart_content
    }

    /**
     * The types sent are 3 for the MCC field, 4 for the merchant field and 11 for delete, each
     * with the row's position.
     */
    interface OnItemClickListener {
        /**
         * item 点击事件
         *
         * @param id    id
         */
        fun onItemClick(type:Int,id: Int)
    }

}
