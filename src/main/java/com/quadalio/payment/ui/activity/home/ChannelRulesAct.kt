/*
 * Shows a static screen that only inflates the channel rules layout, with no logic or data
 * loading.
 */
package com.quadalio.payment.ui.activity.home

import android.os.Bundle
import com.quadalio.payment.common.base.BaseActivity
import com.code.Aggpay.R

class ChannelRulesAct : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_rules)
    }
}
