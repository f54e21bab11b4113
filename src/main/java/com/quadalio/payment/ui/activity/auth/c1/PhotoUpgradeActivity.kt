package com.quadalio.payment.ui.activity.auth.c1

import android.os.Bundle
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.ui.view.TopView

/**
 * 商户照片说明: opened from the photo header of C1MerchantBaseInfoAct (no extras, no result); it
 * shows what each merchant photo must show and closes with Back or the button.
 */
class PhotoUpgradeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_upgrade)
        findViewById<TopView>(R.id.top_view).setOnclick { onBackPressed() }
        findViewById<android.view.View>(R.id.btn_ok).setOnClickListener { finish() }
    }
}
