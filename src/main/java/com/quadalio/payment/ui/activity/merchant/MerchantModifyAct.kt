/*
 * Shows the merchant details layout, runs initData, and then stores the intent's "args" extra in
 * detailArgs, so initData runs before detailArgs is set.
 */
package com.quadalio.payment.ui.activity.merchant

import android.os.Bundle
import com.quadalio.payment.common.base.BaseActivity
import com.code.Aggpay.R

class MerchantModifyAct : BaseActivity() {

  private var detailArgs: String? = null;

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_trans_merchant_details)
    initData()
    detailArgs = intent.getStringExtra("args")
  }

  private fun initData() {
  }

}
