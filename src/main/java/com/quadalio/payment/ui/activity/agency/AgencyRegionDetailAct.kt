/*
 * Shows details of a region identified by the "branchNo" extra and lets the user open its
 * transaction totals or its policy, or call its contact number. onCreate stores the code in
 * orgCode, sets up the click handlers, and starts two requests. branchDetail fills the name,
 * policy, time and counts. monthCount fills the monthly total and sets mobile. Calling goes
 * through dialPhone, which asks for call permission first; when the permission callback gets 2
 * from the helper, it calls dialPhone with mobile again. Until monthCount succeeds, mobile is
 * empty, so a call dialog opened earlier shows and dials an empty number.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgentMonthTrans
import com.quadalio.payment.common.bean.RegionDetail
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks

/**
 * 代理商管理--区域详情
 */
class AgencyRegionDetailAct:BaseActivity(){

    /**
     * The setter is private, so only this activity assigns it; it is set once, in onCreate, before
     * any request uses it.
     */
    var orgCode =""
        private set
    /**
     * Stays empty until monthCount succeeds; the call dialog and the permission callback read it.
     */
    var mobile =""

    private val permissionHelper by lazy { PermissionHelper(this) }

    //监听权限申请结果的回调
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A result of 2 dials mobile, the number the user chose.
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            dialPhone(mobile)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * onCreate is marked API 23+ because it leads to dialPhone, which calls
     * Activity.requestPermissions directly.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_region_details)
        // toString() turns a missing extra into the text "null" instead of throwing, and that text
        // is then sent as orgCode in both requests.
        orgCode = intent.getStringExtra("branchNo").toString()

        initClickListeners()
        loadRegionDetail()
        loadMonthTrans()
    }


    @RequiresApi(Build.VERSION_CODES.M)
    private fun dialPhone(telNo:String){
        // There is no version check here; the dialog and request run whenever the helper reports a
        // denied permission, and dialing waits for the permission callback.
        if(permissionHelper.hasDeniedPermission(*permissionHelper.callPhonePermissions)){
            DialogHelper.showDoubleButtonDialog(
                this, "提示","允许本应用访问您的电话用于拨打电话","拒绝","同意"){
                requestPermissions(
                    permissionHelper.callPhonePermissions,
                    201
                )
            }
            return
        }
        // ACTION_CALL dials straight away, which needs call permission; this is why the check
        // above returns early.
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$telNo"))
        startActivity(intent)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun initClickListeners() {

        val tvTotalTrans = findViewById<TextView>(R.id.tvTotalTrans)
        tvTotalTrans.setOnClickListener {
            // 800毫秒内的重复点击不响应
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvTotalTrans.getLongTag() > 800L || tvTotalTrans is Checkable) {
                tvTotalTrans.setLongTag(currentTimeMillis)
                // Reads orgCode at tap time and passes it with queryType "2" to the totals screen.
                startActivity(
                    Intent(this,AgencyAgentTransTotalAct::class.java).putExtra("queryType","2").putExtra("orgCode",orgCode)
                )
            }
        }

        val next_step = findViewById<Button>(R.id.next_step)
        next_step.setOnClickListener {
            // 800毫秒内的重复点击不响应
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - next_step.getLongTag() > 800L || next_step is Checkable) {
                next_step.setLongTag(currentTimeMillis)
                // The dialog has an empty title and shows the number as its message; the phone is
                // dialed only from the call button.
                DialogHelper.showDoubleButtonDialog(
                    this,"", mobile,getString(com.code.Aggpay.R.string.cancel), getString(com.code.Aggpay.R.string.call)){
                    // The lambda reads mobile when the button is tapped, so it uses whatever value
                    // monthCount has set by then.
                    dialPhone(this.mobile)
                }
            }
        }


    }

    private fun loadRegionDetail(){
         val params = HashMap<String,String>()
        params["orgCode"] = orgCode
        sendRequest(NetWorks.branchDetail(params, object : CommDataObserver<RegionDetail>(this){
            override fun onSuccess(response: RegionDetail) {

                findViewById<TextView>(R.id.tvagentName).text = "机构名称：${response.branchName}"
                findViewById<TextView>(R.id.tvPolicy).text = "政策名称：${response.policyDesc}"
                // Colors from index 4 to the end; the label prefix is five characters, so index 4
                // is the full-width colon, and the colon and the policy name are colored.
                SpanUtils.setColorSpan(findViewById<TextView>(R.id.tvPolicy), 4, findViewById<TextView>(R.id.tvPolicy).text.length
                    ,ContextCompat.getColor(context,com.code.Aggpay.R.color.c_169BD5))

                val tvPolicy = findViewById<TextView>(R.id.tvPolicy)
                // Set here so the tap can pass response.policyDesc; params["orgCode"] holds the
                // same value as orgCode.
                tvPolicy.setOnClickListener {
                    // 800毫秒内的重复点击不响应
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - tvPolicy.getLongTag() > 800L || tvPolicy is Checkable) {
                        tvPolicy.setLongTag(currentTimeMillis)
                        startActivity(
                            Intent(this@AgencyRegionDetailAct,AgencyAgentPolicyAct::class.java).putExtra("orgCode",params["orgCode"])
                                .putExtra("policyName",response.policyDesc)
                                .putExtra("orgType","2")
                        )
                    }
                }
                findViewById<TextView>(R.id.tvTime).text = "入驻时间：${response.createTime}"

                findViewById<TextView>(R.id.tvTotalAgent).text = response.agentNum
                // Shows the total merchant count, then the authorized count, for example "12/9".
                findViewById<TextView>(R.id.tvTotalMerchant).text = "${response.totalMerNum}/${response.authMerNum}"
            }
        }))
    }

    /**
     * Asks for the monthly totals with orgQueryType "2" for this orgCode.
     */
    private fun loadMonthTrans() {
        val params = HashMap<String,String>()
        params["orgCode"] = orgCode
        params["orgQueryType"] = "2"
        sendRequest(NetWorks.monthCount(params, object :CommDataObserver<AgentMonthTrans>(this){
            override fun onSuccess(response: AgentMonthTrans) {
                findViewById<TextView>(R.id.tvTotalTrans).text = response.monthTransAmountTotal
                // The only place mobile is set.
                mobile = response.mobile
            }

        }))
    }
}
