/*
 * Fetches the channels allowed for the caller's mccType and processState and lists their names; a
 * tap returns that Channel. channels holds the objects in the same order as the names in the
 * adapter, so the tapped position indexes both.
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
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView

/**
 * 支付通道选择: lists the channels (channelList, sent the caller's mccType and processState) and
 * returns the tapped one as the Serializable extra "Channel" (C1MerchantBaseInfoAct, request 106).
 */
class SelectChannelActivity : BaseActivity() {

    /**
     * Kept parallel to the adapter's name list and refilled on each response.
     */
    private val channels = ArrayList<Channel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_channel)
        findViewById<TopView>(R.id.top_view).setOnclick { onBackPressed() }
        val listView = findViewById<ListView>(R.id.list_view)
        // Rows exist only after a response has set the adapter, and channels is filled in that
        // same step, so a tapped position always has an entry.
        listView.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("Channel", channels[position]))
            finish()
        }
        // Missing extras are sent as empty strings rather than left out.
        val params = hashMapOf(
            "mccType" to (intent.getStringExtra("mccType") ?: ""),
            "processState" to (intent.getStringExtra("processState") ?: "")
        )
        sendRequest(NetWorks.channelList(params, object : CommDataObserver<Channel>(this) {
            override fun onSuccess(lists: List<Channel>) {
                channels.clear()
                channels.addAll(lists)
                listView.adapter = ArrayAdapter(this@SelectChannelActivity,
                    android.R.layout.simple_list_item_1, lists.map { it.channelName })
                // The empty text shows when the server returns no channels.
                findViewById<TextView>(R.id.tv_empty).visibility = if (lists.isEmpty()) View.VISIBLE else View.GONE
            }
        }))
    }
}
