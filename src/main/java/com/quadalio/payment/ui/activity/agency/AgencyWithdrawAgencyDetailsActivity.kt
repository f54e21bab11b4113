/*
 * Shows one withdrawal record, passed as a serializable AgencyWithdrawFlow under the "withdraw"
 * extra, by filling the account, status, amount, fee, time and reason fields once in onCreate.
 */
package com.quadalio.payment.ui.activity.agency

import android.os.Bundle
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgencyWithdrawFlow

class AgencyWithdrawAgencyDetailsActivity : BaseActivity(){
    /**
     * Resolved on first use in initData, which runs after setContentView.
     */
    private val item: AgencyWithdrawFlow by lazy {
        intent.getSerializableExtra("withdraw") as AgencyWithdrawFlow
    }


    //初始化数据
    private fun initData() {
        findViewById<TextView>(R.id.tv_accountname).setText(item.bankAccountName);
        findViewById<TextView>(R.id. tv_bankname).setText(item.bankName);
        findViewById<TextView>(R.id. tv_bankno).setText(item.bankAccountNoMask);
        val view=findViewById<TextView>(R.id.tv_accountType);
        // Only "S" shows private; any other value, null included, shows public.
        if("S".equals(item.accountType)){
            view.setText("对私")
        }else{
            view.setText("对公")
        }

        // receivedStatus "0" to "3" maps to initiated, processing, received and failed; any other
        // value, null included, shows "--".
        when (item.receivedStatus) {
            "0" -> {
                findViewById<TextView>(R.id.jiaoyi_statu).text = "发起提现"
            }
            "1" -> {
                findViewById<TextView>(R.id.jiaoyi_statu).text = "处理中"
            }
            "2" -> {
                findViewById<TextView>(R.id.jiaoyi_statu).text = "已到账"
            }
            "3" -> {
                findViewById<TextView>(R.id.jiaoyi_statu).text = "到账失败"
            }
            else -> {
                findViewById<TextView>(R.id.jiaoyi_statu).text = "--"
            }
        }

        // The settlement-type field gets a fixed label, not a value from the record.
        findViewById<TextView>(R.id.jiesuan_type).text = "清算类型"
        // Amounts and time are copied as strings from the record, with no formatting.
        findViewById<TextView>(R.id.qingsuan_jine).text = item.withdrawAmount
        findViewById<TextView>(R.id.daozhang_jine).text = item.receivedAmount
        findViewById<TextView>(R.id.shouxufei).text = item.feeAmount
        findViewById<TextView>(R.id.jiaoyi_time).text = item.createTime
        findViewById<TextView>(R.id.jiaoyi_status_reason).text = item.resDesc
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_withdrawdetails)
        initData();
    }

}
