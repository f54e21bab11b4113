/*
 * Lists merchant category codes for one code type and returns the tapped entry; the subclass
 * changes only codeType. The first load uses an empty name filter. Each search from the top bar
 * reloads with the search text and replaces the list and mccs together, so positions stay aligned.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AliWXClassMcc
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView

/**
 * 支付宝类目选择: lists the MCC classes of [codeType] (channelMcc, narrowed by the search text) and
 * returns the tapped one as the Serializable extra "ClassMcc" (C1MerchantBaseInfoAct, requests
 * 105, 110 and 119).
 */
open class SelectClassMcc2Activity : BaseActivity() {

    /**
     * A subclass overrides this. It is read only when loadMccs builds its parameters, after
     * construction, so the override is the value sent.
     */
    protected open val codeType = "ALIPAY"

    private val mccs = ArrayList<AliWXClassMcc>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_classmcc2)
        val topView = findViewById<TopView>(R.id.top_view)
        topView.setOnclick { onBackPressed() }
        topView.setSearchHint("请输入类目名称搜索")
        topView.setOnTopSearchListener { loadMccs(topView.searchText) }
        findViewById<ListView>(R.id.list_view).setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("ClassMcc", mccs[position]))
            finish()
        }
        // An empty name filter asks for the full list.
        loadMccs("")
    }

    private fun loadMccs(name: String?) {
        // channelCode and both class fields are sent as empty strings; only codeType and mccName
        // narrow the result.
        val params = hashMapOf(
            "codeType" to codeType, "channelCode" to "", "mccBigClass" to "",
            "mccSmallClass" to "", "mccName" to (name ?: "")
        )
        sendRequest(NetWorks.channelMcc(params, object : CommDataObserver<AliWXClassMcc>(this) {
            override fun onSuccess(lists: List<AliWXClassMcc>) {
                // If two searches overlap, whichever response arrives last sets both the list and
                // mccs.
                mccs.clear()
                mccs.addAll(lists)
                findViewById<ListView>(R.id.list_view).adapter = ArrayAdapter(this@SelectClassMcc2Activity,
                    android.R.layout.simple_list_item_1, lists.map { "${it.mccName}（${it.mcc}）" })
                findViewById<TextView>(R.id.tv_empty).visibility = if (lists.isEmpty()) View.VISIBLE else View.GONE
            }
        }))
    }
}
