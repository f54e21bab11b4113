/*
 * Lists the merchant's bank cards and returns the tapped QueryBankCard. Whether the extra
 * requestFrom is present chooses the filter. accountType G is sent to QueryBankCard and also
 * applied again to the response, while an empty accountType is sent as is and keeps every card.
 * cards and the adapter's labels come from the same filtered list, so positions match.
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
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView

/**
 * 结算信息选择: lists the merchant's settlement cards (QueryBankCard) and returns the tapped one as
 * the Serializable extra "debitCard". With "requestFrom" ("new", "new2": requests 103) every card is
 * listed; without it (对公信息, request 116) only public ("G") accounts.
 */
class SelectSettleInfoActivity : BaseActivity() {

    private val cards = ArrayList<QueryBankCard>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_settleinfo)
        findViewById<TopView>(R.id.top_view).setOnclick { onBackPressed() }
        val listView = findViewById<ListView>(R.id.list_view)
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("debitCard", cards[position]))
            finish()
        }
        // Only null counts as missing; any value of requestFrom, even an empty one, lists all
        // cards.
        val accountType = if (intent.getStringExtra("requestFrom") == null) "G" else ""
        sendRequest(NetWorks.QueryBankCard(mapOf("accountType" to accountType), object : CommDataObserver<QueryBankCard>(this) {
            override fun onSuccess(lists: List<QueryBankCard>) {
                cards.clear()
                // The local filter keeps only G cards even if the server returns other types; with
                // an empty type it keeps all of them.
                cards.addAll(lists.filter { accountType.isEmpty() || it.accountType == accountType })
                listView.adapter = ArrayAdapter(this@SelectSettleInfoActivity, android.R.layout.simple_list_item_1,
                    cards.map { "${if (it.accountType == "S") "对私" else "对公"}-${it.bankName}-尾号${it.bankAccountNo.takeLast(4)}" })
                findViewById<TextView>(R.id.tv_empty).visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
            }
        }))
    }
}
