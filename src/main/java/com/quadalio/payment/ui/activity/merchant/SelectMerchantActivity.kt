/*
 * Lets the user pick a merchant for a channel: it loads merchant abbreviations for the channel
 * code given in the "args" extra, lists them, and returns the tapped bean as a Serializable
 * result. The refresh button reloads the list through RefreshClickListener. MerchantAdapter shows
 * each merchant's abbreviation in a shared item layout.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.MerchantNameBean
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_select_merchant.*
import kotlinx.android.synthetic.main.item_recycler_skip.view.*

/**
 * @description 选择商户
 */
class SelectMerchantActivity : BaseActivity() {
    private val adapter by lazy { MerchantAdapter(this) }
    // Holds the channel code from the starting intent, and each load sends it as channelCode.
    private var args = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_merchant)
        // The cast fails if the "args" extra is missing, so callers must always provide it.
        args = intent.getStringExtra("args") as String
        recycler_view.setVerticalLayout()
        recycler_view.adapter = adapter
        loadMerchantList()
        // The listener gets this activity so that it can call loadMerchantList, and it drops taps
        // that come within 800 ms of the last accepted one.
        btnRefresh.setOnClickListener(RefreshClickListener(btnRefresh, 800L, this))
    }

    /**
     * 选中商户
     */
    private fun onMerchantPicked(bean: MerchantNameBean) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable("MerchantNameBean", bean)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * 获取商户
     */
    fun loadMerchantList() {
        NetWorks.queryMerchAbbrList(mapOf("channelCode" to args),
            object : CommDataObserver<MerchantNameBean>(this, false) {

                override fun onSuccess(response: MutableList<MerchantNameBean>) {
                    if (response.isNotEmpty()) {
                        frameEmptyLaout.showContent()
                        adapter.setItems(response)
                        // The item listener is set again after each non-empty load and looks up
                        // the bean at the tapped position.
                        adapter.setOnItemClickListener { v, pos ->
                            val item = adapter.getItem(pos)
                            onMerchantPicked(item)
                        }
                    } else {
                        // Only the empty view is switched on here, and the adapter keeps the items
                        // it already had.
                        frameEmptyLaout.showEmpty()
                    }
                }
            })
    }

    // Binds MerchantNameBean rows to item_recycler_skip.
    class MerchantAdapter(context: Context) :
        BaseRecyclerViewAdapter<MerchantNameBean, BaseRecyclerViewAdapter.ViewHolder>(context) {

        override fun getLayoutId(): Int = R.layout.item_recycler_skip

        /**
         * Writes merchantAbbr into content and hides iv in every row.
         */
        override fun bindItem(item: ViewHolder, bean: MerchantNameBean, index: Int) {
            item.rootView.run {
                content.text = bean.merchantAbbr
                iv.visibility = View.GONE
            }
        }
    }
}
