/*
 * Displays one announcement passed in the "official" intent extra, filling the title, body and
 * creation-time views once in onCreate.
 */
package com.quadalio.payment.ui.activity.mine

import android.os.Bundle
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AnnounceInfo
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_officialdetail.*

class OfficialDetailsActivity : BaseActivity() {
    private var announce: AnnounceInfo?=null
    private fun bindAnnounce(){
        announce=intent.getSerializableExtra("official") as AnnounceInfo
        if (announce!=null){
            title1.text=announce!!.announceTitle
            // Leading spaces indent the first line of the announcement body.
            content.text="        ${announce!!.announceContent}"
            date.text=announce!!.createTime
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_officialdetail)
        bindAnnounce()
    }
}
