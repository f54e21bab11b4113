/*
 * Loads one withdrawal record by the id passed in and shows it through data binding. It then fills
 * the account-type and status fields by hand, choosing text and colour from the record's codes.
 */
package com.quadalio.payment.ui.activity.withdraw

import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.WithdrawFlow
import com.quadalio.payment.databinding.ActivityWithdrawdetailsBinding
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.code.Aggpay.R

class WithdrawDetailsActivity : BaseActivity() {
    private var binding: ActivityWithdrawdetailsBinding? = null
    private var withdrawId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_withdrawdetails
        )
        // The id extra is required; the cast throws if it is absent.
        withdrawId = intent.getStringExtra("withdrawId") as String
        loadDetail()
    }

    private fun loadDetail() {
        addDisposable(NetWorks.queryWithdrawTransDetail(mapOf("id" to withdrawId),
            object : CommDataObserver<WithdrawFlow>(this, false) {
                override fun onSuccess(withdraw: WithdrawFlow) {
                    binding?.withdraw = withdraw
                    binding?.tvAccountType?.text =
                        if (withdraw.accountType == "S") "对私" else "对公"
                    binding?.tvWithdrawStatus?.let { view ->
                        view.text = when (withdraw.withdrawStatus) {
                            0 -> "请求接收"
                            1 -> "出款中"
                            2 -> "已到账"
                            3 -> "到账失败"
                            4 -> "处理中"
                            5 -> "人工审核"
                            else -> "--"
                        }
                        // The colour is chosen separately from the label. Status 6 gets the same
                        // colour as 5 even though its label is --. Statuses 0 and 4 fall to the
                        // default colour, as unknown codes do.
                        view.setTextColor(ContextCompat.getColor(context, when (withdraw.withdrawStatus) {
                            1 -> R.color.C_FF8D1A
                            2 -> R.color.c_43CF7C
                            3 -> R.color.c_C30F23
                            5, 6 -> R.color.c_2A82E4
                            else -> R.color.c_FC0000
                        }))
                    }
                }
            }
        ))
    }
}
