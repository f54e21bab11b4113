package com.quadalio.payment.ui.activity.auth.update

import android.os.Bundle
import android.widget.EditText
import com.code.Aggpay.R
import com.quadalio.payment.common.base.ActivityStack
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView

/**
 * 法人身份信息变更: the legal person's name, ID number, address and validity are sent with
 * businessLicenseUpdate, the change endpoint UpdateLicenseAct uses. Individual businesses and
 * enterprises come through SelectMerchantUpdateTypeAct (extra "isAB" true); MineFragment opens it
 * directly for micro-merchants.
 */
class UpdateIdentityAct : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_identity)
        findViewById<TopView>(R.id.top_view).setOnclick { onBackPressed() }
        findViewById<android.view.View>(R.id.next).setOnClickListener { submit() }
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    /** The first missing or malformed field is named in a toast and nothing is sent. */
    fun validate(): String = when {
        text(R.id.name).isEmpty() -> "请输入法人姓名"
        !Regex("^\\d{17}[\\dXx]$").matches(text(R.id.account)) -> "请输入正确的18位身份证号"
        text(R.id.addr).isEmpty() -> "请输入身份证地址"
        !Regex("^\\d{4}-\\d{2}-\\d{2}$").matches(text(R.id.startTime)) -> "请输入证件开始日期，如2020-01-01"
        text(R.id.endTime) != "长期" && !Regex("^\\d{4}-\\d{2}-\\d{2}$").matches(text(R.id.endTime)) -> "请输入证件结束日期或“长期”"
        else -> ""
    }

    private fun submit() {
        val msg = validate()
        if (msg.isNotEmpty()) {
            showToast(msg)
            return
        }
        val params = hashMapOf(
            "legalName" to text(R.id.name),
            "legalCertNo" to text(R.id.account),
            "legalAddr" to text(R.id.addr),
            "legalCertStartDate" to text(R.id.startTime),
            "legalCertEndDate" to text(R.id.endTime)
        )
        sendRequest(NetWorks.businessLicenseUpdate(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(t: CommonData) {
                showToast("提交成功")
                ActivityStack.getInstance().finishActivity(SelectMerchantUpdateTypeAct::class.java)
                finish()
            }
        }))
    }
}
