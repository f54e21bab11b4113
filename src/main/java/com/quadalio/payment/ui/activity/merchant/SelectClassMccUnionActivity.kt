/*
 * Lets the user pick a business category: it queries categories for a channel, filtered by the
 * search text, and returns the tapped item to the caller as a Serializable result. onCreate sets
 * the channel once, and each search or load then sends the current search text with it. A tap on
 * an item ends the activity with RESULT_OK.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.os.Bundle
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AliWXClassMcc
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_select_classmcc.*

/**
 * @description 选择银联小微商户经营类目
 */
class SelectClassMccUnionActivity : BaseActivity() {
    // Reuses the adapter declared inside SelectClassMccActivity, and only recycler_view1 is bound
    // to it.
    private val adapter by lazy { SelectClassMccActivity.ClassMccAdapter(this) }
    private var channelCode = ""
    private var codeType = ""
    // Kept across loads, so channelCode stays in the map and mccName is replaced on each query.
    private var queryParams = hashMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_classmcc)
        // The cast fails if the caller leaves out the extra, so the starting intent must include
        // channelCode and codeType.
        channelCode = intent.getStringExtra("channelCode") as String
        codeType = intent.getStringExtra("codeType") as String
        recycler_view1.setVerticalLayout()
        recycler_view2.setVerticalLayout()
        recycler_view3.setVerticalLayout()
        recycler_view1.adapter = adapter
        queryParams.put("channelCode", channelCode)
        // Each search from the top view runs the query again with the current text.
        top_view.setOnTopSearchListener { loadMccList() }
        loadMccList()
    }

    /**
     * 获取类目
     */
    fun loadMccList() {
        // An empty search text is still sent as mccName.
        queryParams.put("mccName", top_view.getSearchText())
        NetWorks.unionMccByMicro(queryParams, object : CommDataObserver<AliWXClassMcc>(this, false) {

            override fun onSuccess(response: MutableList<AliWXClassMcc>) {
                if (response.isNotEmpty()) {
                    frameEmptyLaout.showContent()
                    adapter.setItems(response)
                    // The click listener is set again on every non-empty result, and it reads the
                    // item at the tapped position from the current list.
                    adapter.setOnItemClickListener { v, pos ->
                        val item = adapter.getItem(pos) as AliWXClassMcc
                        val intent = Intent()
                        val bundle = Bundle()
                        // The caller reads the result under the key "ClassMcc".
                        bundle.putSerializable("ClassMcc", item)
                        intent.putExtras(bundle)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                } else {
                    // The empty list replaces any earlier results, so old categories are not left
                    // behind the empty view.
                    adapter.setItems(response)
                    frameEmptyLaout.showEmpty()
                }
            }
        })
    }
}
