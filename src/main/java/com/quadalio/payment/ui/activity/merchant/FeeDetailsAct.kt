/*
 * Shows a merchant's fee details. onCreate inflates the layout through data binding and fires two
 * independent requests. One request's bean is bound into the layout, and the other decides whether
 * textView13 is shown.
 */
package com.quadalio.payment.ui.activity.merchant

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.MerchantFeeBean
import com.quadalio.payment.common.bean.MerchantICfreeBean
import com.quadalio.payment.databinding.ActivityFeeDetailsBinding
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_fee_details.*

class FeeDetailsAct : BaseActivity() {

    private var binding: ActivityFeeDetailsBinding? = null

    private fun loadFeeDetails() {
        // Sends no parameters; a null bean is handed to the binding as it comes.
        sendRequest(NetWorks.accfee(null, object : CommDataObserver<MerchantFeeBean>(this) {
            override fun onSuccess(bean: MerchantFeeBean?) {
                binding?.setFeeBean(bean)
            }
        }))
    }

    private fun updateArriveTwoFeeView() {
        sendRequest(NetWorks.queryIsArriveTwoFeeTime(null, object : CommDataObserver<MerchantICfreeBean>(this) {
            override fun onSuccess(data: MerchantICfreeBean?) {
                // Hidden only when the flag is exactly 1; a null response or any other value
                // leaves it visible.
                textView13.visibility =
                    if (data?.isArriveTwoFeeTime == 1) View.GONE else View.VISIBLE
            }
        }))
    }

    // Null until onCreate has set the content view.
    fun getBinding(): ActivityFeeDetailsBinding? = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fee_details)
        loadFeeDetails()
        updateArriveTwoFeeView()
    }
}
