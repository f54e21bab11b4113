/*
 * Shows one agent organization's details and its monthly transaction total, and lets the user
 * phone the agent. onCreate reads the organization code, wires the click listeners, then fires two
 * independent requests. The detail response fills the labels and attaches the policy listener; the
 * month-count response fills the total and stores mobile. Dialing goes through callPhone, and the
 * permission result re-enters callPhone with the stored mobile.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.AgentDetail
import com.quadalio.payment.common.bean.AgentMonthTrans
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.permission.PermissionHelper

class AgencyAgentDetailAct : BaseActivity() {

    /**
     * Set only in onCreate; the listeners read it at tap time when building their intents.
     */
    var orgCode: String = ""// 机构号
        private set

    /**
     * Empty until the month-count response arrives; the call dialog and both dial paths read it
     * when they run.
     */
    var mobile: String = ""

    private val permissionHelper: PermissionHelper by lazy {
        PermissionHelper(this)
    }

    /**
     * If any call permission is denied, it explains why and, on consent, requests it, returning
     * without dialing; the permission result calls this again. Otherwise it starts ACTION_CALL,
     * e.g. phone "123456" gives "tel:123456".
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    fun callPhone(phone: String) {
        if (permissionHelper.hasDeniedPermission(*permissionHelper.callPhonePermissions)) {
            DialogHelper.showDoubleButtonDialog(
                this, "提示", "允许本应用访问您的电话用于拨打电话", "拒绝", "同意",
            ) {
                requestCallPermission()
            }
            return
        }
        Intent(Intent.ACTION_CALL, Uri.parse("tel:${phone}"))
            .also { startActivity(it) }
    }

    @RequiresApi(23)
    private fun requestCallPermission() {
        val permissions = permissionHelper.callPhonePermissions
        requestPermissions(permissions, 201)
    }

    @RequiresApi(23)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        // Any other return value does nothing here beyond passing the result on to the superclass.
        when (permissionHelper.onPermissionResult(
            this, requestCode, permissions, grantResults
        )) {
            // When permissionHelper returns 2, this dials mobile.
            2 -> {
                callPhone(mobile)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    @RequiresApi(23)
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(com.code.Aggpay.R.layout.activity_agency_agent_details)
        // Kotlin's toString on a null extra yields the text "null", so a missing "agentNo" is sent
        // as that literal.
        orgCode = intent.getStringExtra("agentNo").toString()
        setupClickListeners()
        loadAgentDetail()
        loadMonthCount()
    }

    @RequiresApi(23)
    private fun setupClickListeners() {
        // Any user type other than "1" or "2" leaves the layout's own visibility.
        if (EnvConfig.getUserType() == "1") {
            findViewById<TextView>(R.id.tvPolicy).visibility = View.GONE
        } else if (EnvConfig.getUserType() == "2") {
            findViewById<TextView>(R.id.tvPolicy).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvTotalTrans).apply {
            // Both listeners drop a repeat tap within 800 ms of the last accepted one.
            setOnClickListener(TransTotalClickListener(this, 800, this@AgencyAgentDetailAct))
        }
        findViewById<Button>(R.id.next_step).apply {
            setOnClickListener(CallButtonClickListener(this, 800, this@AgencyAgentDetailAct))
        }
    }

    private fun loadAgentDetail() {
        sendRequest(NetWorks.agentDetail(HashMap<String, String>().apply {
            put("orgCode", orgCode)
        }, object : CommDataObserver<AgentDetail>(this) {
            override fun onSuccess(bean: AgentDetail) {
                findViewById<TextView>(R.id.tvagentName).text = "机构名称：${bean.agentName}"
                findViewById<TextView>(R.id.tvupAgentNo).text = "上级编号：${bean.parentOrgCode}"
                findViewById<TextView>(R.id.tvupAgentName).text = "上级名称：${bean.parentOrgName}"
                findViewById<TextView>(R.id.tvPolicy).text = "政策名称：${bean.policyDesc}"
                findViewById<TextView>(R.id.tvTime).text = "入驻时间：${bean.createTime}"
                // The span ends at the full text length, so the color covers the rest of the line
                // after the start index.
                SpanUtils.setColorSpan(
                    findViewById<TextView>(R.id.tvPolicy),//从前缀之后的文字起着色
                    4,
                    findViewById<TextView>(R.id.tvPolicy).text.length,
                    ContextCompat.getColor(
                        this@AgencyAgentDetailAct,
                        com.code.Aggpay.R.color.c_169BD5
                    )
                )
                // For example, merNum "12" and authMerNum "8" give "12/8".
                findViewById<TextView>(R.id.tvTotalMerchant).text =
                    bean.merNum + "/" + bean.authMerNum
                // This is attached only here because the listener needs this bean for the policy
                // name. Until the detail arrives, this code sets no handler on the row.
                findViewById<TextView>(R.id.tvPolicy).apply {
                    setOnClickListener(PolicyClickListener(this, 800, this@AgencyAgentDetailAct, bean))
                }
            }
        })
        )
    }

    private fun loadMonthCount() {
        sendRequest(NetWorks.monthCount(HashMap<String, String>().apply {
            put("orgCode", orgCode)
            put("orgQueryType", "3")
        }, object : CommDataObserver<AgentMonthTrans>(this) {
            override fun onSuccess(bean: AgentMonthTrans) {
                findViewById<TextView>(R.id.tvTotalTrans).text = bean.monthTransAmountTotal
                // Storing mobile here is what gives the call dialog and callPhone a number.
                mobile = bean.mobile
            }
        }))
    }
}
