/*
 * Fills announcement rows with creation time, title and HTML-rendered body. Tapping a row opens
 * OfficialDetailsActivity and passes the whole AnnounceInfo as an extra.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.SpannableStringBuilder
import com.quadalio.payment.common.bean.AnnounceInfo
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.ui.activity.mine.OfficialDetailsActivity
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.item_offcial_notice.view.*

class OffcialNoticeAdapter(context: Context) : BaseRecyclerViewAdapter<AnnounceInfo, BaseRecyclerViewAdapter.ViewHolder>(context) {
    override fun bindItem(holder: ViewHolder, item: AnnounceInfo, position: Int) {
        holder.rootView.item_offcial_time.text = item.createTime
        holder.rootView.item_offcial_title.text = item.announceTitle
        holder.rootView.item_offcial_content.text = parseHtml(item.announceContent)
        holder.rootView.item.setOnClickListener {
            // The detail screen must read the bean under the same "official" key, and putExtra
            // with an object requires AnnounceInfo to be Parcelable or Serializable.
            holder.rootView.context.startActivity(Intent(holder.rootView.context, OfficialDetailsActivity::class.java).putExtra("official", item))
        }
    }

    // Html.fromHtml turns tags into styled spans, so markup shows as formatting rather than raw
    // text; the result is wrapped in a SpannableStringBuilder.
    private fun parseHtml(ts: String): CharSequence {
        var htmlContent = Html.fromHtml(ts)
        return SpannableStringBuilder(htmlContent)
    }

    override fun getLayoutId(): Int = R.layout.item_offcial_notice

}
