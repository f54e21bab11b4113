/*
 * Shows an invitation QR code for the policy passed in the intent and lets the user save the
 * screen area as an image. onCreate reads the "policy" extra, shows its description and requests
 * the link for its id. The success callback turns the link into a QR bitmap, makes the URL text
 * copy the link, and sets the tip text. The save button calls saveScreenshot, which on API 23+
 * asks for storage permission first; the permission callback calls saveScreenshot again when the
 * helper returns 2.
 */
package com.quadalio.payment.ui.activity.agency

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgencyQrCode
import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.util.BitmapSaver
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.QrCodeEncoder

/**
 * 代理商邀请信息
 */
class AgencyQRCodeActivity:BaseActivity(){

    /**
     * Lazy, so the helper is built on first use, after the activity exists.
     */
    private val permissionHelper by lazy { PermissionHelper(this) }
    //监听权限申请结果的回调
    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only a helper result of 2 retries the save; any other result does nothing here, and the
        // super call runs in every case.
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            saveScreenshot()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_qrcode)
        initClickListeners()

        // The cast throws if the "policy" extra is missing or of another type, so the starting
        // screen must pass a PolicyMGT.
        val policyMGT = intent.getSerializableExtra("policy") as PolicyMGT
        findViewById<TextView>(R.id.tvPolicyName).text = policyMGT.policyDesc

        loadQrCode(policyMGT.id)

    }

    private fun loadQrCode(id: String) {
        sendRequest(NetWorks.getExtendCodeLink(mapOf("id" to id), object :CommDataObserver<AgencyQrCode>(this){
            override fun onSuccess(response: AgencyQrCode) {

                // getDimension gives pixels for the current density; truncated to Int, the same
                // value is used as both QR width and height.
                val size = resources.getDimension(com.code.Aggpay.R.dimen.dp_180)

                val qrCodeLink = response.linkUrl

                val tvCopyUrl = findViewById<TextView>(R.id.tvCopyUrl)
                // The listener is set inside onSuccess because it needs the fetched link, so taps
                // before the response arrives do nothing.
                tvCopyUrl.setOnClickListener {
                    // 800毫秒内的重复点击不响应
                    val currentTimeMillis = System.currentTimeMillis()
                    // The last accepted click time is kept in the view's tag; with clicks at 1000
                    // and 1500 ms, 500 is not above 800, so the second is ignored and the tag
                    // stays 1000.
                    if (currentTimeMillis - tvCopyUrl.getLongTag() > 800L || tvCopyUrl is Checkable) {
                        tvCopyUrl.setLongTag(currentTimeMillis)
                        SpanUtils.copyToClipboard(this@AgencyQRCodeActivity, qrCodeLink)
                    }
                }

                val encodeQrCode = QrCodeEncoder.encodeQrCode(qrCodeLink, size.toInt(), size.toInt(), null)
                findViewById<ImageView>(R.id.iv_show_qrcode).setImageBitmap(encodeQrCode)


                // isOrg picks the wording: true gives the agent text, false the merchant text.
                findViewById<TextView>(R.id.tvTips).text = "扫一扫，注册成为${if (response.isOrg) "代理" else "商户"}"

            }

        }) )
    }

    private fun initClickListeners() {

        val next = findViewById<Button>(R.id.next)
        next.setOnClickListener {
            // 800毫秒内的重复点击不响应
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - next.getLongTag() > 800L || next is Checkable) {
                next.setLongTag(currentTimeMillis)
                saveScreenshot()
            }
        }

    }


    private fun saveScreenshot(){
        // Below API 23 a denied permission does not stop the save; the code falls through and
        // saves anyway.
        if(permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)){
            if(Build.VERSION.SDK_INT >= 23){
                DialogHelper.showDoubleButtonDialog(
                    this, "提示","允许本应用访问您的文件用于保存图片","拒绝","同意"){
                    // The request is sent only if the user taps the agree button; its result comes
                    // back through onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(
                        this,
                        permissionHelper.storagePermissions,
                        201
                    )
                }
                return
            }
        }
        val rl = findViewById<LinearLayout>(R.id.ll_receive)
        // The drawing cache must be on before drawingCache is read, and it is turned off again
        // after the save attempt whether or not it succeeded.
        rl.isDrawingCacheEnabled = true
        // The path is "/screen_cut" followed by StringUtils.getDirPath(); a failed save shows no
        // toast.
        if (BitmapSaver.save(rl.drawingCache, "/screen_cut${StringUtils.getDirPath()}")) {
            showToast("保存成功！")
        }
        rl.isDrawingCacheEnabled = false
    }

}
