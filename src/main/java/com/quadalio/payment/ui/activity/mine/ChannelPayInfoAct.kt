/*
 * Loads transaction-limit records once when the screen is created and shows them in a vertical
 * list. There is no paging or refresh, so the list holds only that single response.
 */
package com.quadalio.payment.ui.activity.mine

import android.os.Bundle
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.ChannelPayInfoNet
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.ChannelPayInfoAdapter
import kotlinx.android.synthetic.main.activity_channelpay_info.*

class ChannelPayInfoAct : BaseActivity() {

    private val adapter by lazy {
        ChannelPayInfoAdapter(this)
    }

    // Must run before loadTransLimits so the adapter is attached when the result arrives.
    private fun initViews() {
        recyclerView.setVerticalLayout()
        recyclerView.adapter = adapter
    }

    private fun loadTransLimits(){
        sendRequest(NetWorks.listTransLimit(mapOf("channelCode" to ""), object :
            CommDataObserver<ChannelPayInfoNet>(this) {
            // Each successful response replaces all adapter items with the returned list.
            override fun onSuccess(policyFeeBean: List<ChannelPayInfoNet>) {
                adapter.setItems(policyFeeBean)
            }
        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_channelpay_info)
        initViews()
        loadTransLimits()
    }

}
