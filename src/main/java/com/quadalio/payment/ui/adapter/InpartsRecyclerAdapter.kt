/*
 * Binds an outer list in which each row is one channel entry holding its own nested vertical list
 * of InpartsRecyclerConAdapter rows. Clicks from both levels reach one OnItemClickListener as
 * (type, outer position, inner index). Types 1, 2 and 10 come from the row itself with index -1,
 * and inner types are passed on with the inner row's index. setOnItemClickListener must be called
 * before any click, since every handler dereferences the listener with !!.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R.id
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.bean.InpartsDataBean
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.code.Aggpay.R

class InpartsRecyclerAdapter(context: Context) : BaseRecyclerViewAdapter<InpartsDataBean, BaseRecyclerViewAdapter.ViewHolder>(context) {
    private var onItemClickListener: OnItemClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, t: InpartsDataBean, position: Int) {
        val root = holder.rootView

        // 800ms 内重复点击不响应
        root.findViewById<TextView>(id.add_merchant).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // getLongTag holds the time of the last accepted click on this view. If the last click
            // was at 1000 ms, a tap at 1500 is dropped (500 ≤ 800), and one at 1900 is accepted
            // and becomes the new stamp. Checkable views skip the time check.
            if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                onItemClickListener!!.onItemClick(2, position, -1)
            }
        }

        val recycler = root.findViewById<View>(id.item_inpart_recyclerView)
        RecyclerViewHelper.setVerticalLayout(recycler as RecyclerView)
        RecyclerViewHelper.addDefaultDivider(recycler)
        // A new inner adapter is created and filled from t.list on every bind, so the nested list
        // shows the current row's data even after the holder is reused.
        val adapter = InpartsRecyclerConAdapter(root.context)
        recycler.setAdapter(adapter)
        adapter.addItems(t.list)
        adapter.setOnItemClickListener(object : InpartsRecyclerConAdapter.OnItemClickListener {
            // Passes the inner row's type and index upward together with this outer row's
            // position.
            override fun onItemClick(type: Int,  inex: Int) {
                onItemClickListener!!.onItemClick(type, position, inex)
            }

        })

        if(t.isnew){
            root.findViewById<TextView>(id.item_inpart_channel).setTextColor(ContextCompat.getColor(root.context, R.color.c_000000))
            root.findViewById<ImageView>(id.item_inpart_ivdelete).visibility = View.VISIBLE

            root.findViewById<TextView>(id.item_inpart_channel).setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                    it.setLongTag(currentTimeMillis)
                    onItemClickListener!!.onItemClick(1, position, -1)
                }
            }

            root.findViewById<ImageView>(id.item_inpart_ivdelete).setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                    it.setLongTag(currentTimeMillis)
                    onItemClickListener!!.onItemClick(10, position, -1)
                }
            }

        }else{
            // The channel listener is cleared because holders are reused and could still carry the
            // listener set for an earlier editable row. The delete icon's listener is left in
            // place, but an INVISIBLE view gets no clicks.
            root.findViewById<TextView>(id.item_inpart_channel).setTextColor(ContextCompat.getColor(root.context, R.color.c_B2B2B2))
            root.findViewById<TextView>(id.item_inpart_channel).setOnClickListener(null)
            root.findViewById<ImageView>(id.item_inpart_ivdelete).visibility = View.INVISIBLE
        }

        // The add button shows only while the nested list is below its limit. A count of 3 with
        // two entries shows it, a count of 2 with two entries hides it, and a count of -1 always
        // hides it, since no size is below -1.
        if (t.list.size < t.count) {
            root.findViewById<TextView>(id.add_merchant).visibility = View.VISIBLE
        } else {
            root.findViewById<TextView>(id.add_merchant).visibility = View.GONE
        }
        root.findViewById<TextView>(id.item_inpart_channel).text = t.channelName
        // The hint is cleared when a name exists, so a reused holder does not keep the
        // placeholder.
        if(StringUtils.isEmpty(t.channelName)){
            root.findViewById<TextView>(id.item_inpart_channel).hint = "请选择交易通道"
        }else{
            root.findViewById<TextView>(id.item_inpart_channel).hint = ""
        }

        // A count of -1 or lower blanks the limit text, while zero is still printed.
        if (t.count > -1) {
            root.findViewById<TextView>(id.item_inpart_count).text = "支持配置数量："+t.count
        } else {
            root.findViewById<TextView>(id.item_inpart_count).text = ""
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getLayoutId(): Int {
        return R.layout.item_inpart_title
    }

    interface OnItemClickListener {
        /**
         * item 点击事件
         *
         * @param position 位置
         * @param index    id
         */
        fun onItemClick(type: Int,position: Int ,index: Int)
    }

}
