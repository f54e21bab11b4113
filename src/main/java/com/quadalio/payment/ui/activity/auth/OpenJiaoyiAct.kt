/*
 * Binds a terminal to the current merchant. On creation it fetches merchant info into
 * EnvConfig.merchantInfo, whose mobile the bind request later sends with merchId, the placement
 * address and the terminal barcode through NetWorks.reUnderSignInto. The barcode can be typed or
 * scanned. Scanning first needs camera and storage permission, whose request (code 203) re-enters
 * the scan path, and scan results come back under code 101 into the barcode field. The back key,
 * the top bar and onBackPressed all lead to handleExit, and a successful bind opens MainActivity
 * and closes this screen.
 */
package com.quadalio.payment.ui.activity.auth

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Checkable
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.MerchantInformation
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.MainActivity
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.activity.scan.ScanActivity
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_open_jiaoyi.*

class OpenJiaoyiAct : BaseActivity() {

    // Created on first use and tied to this activity; both the scan path and the permission
    // callback go through it.
    private val viewModel by lazy { PermissionHelper(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_jiaoyi)
        // Started before the listeners exist so that EnvConfig.merchantInfo is usually filled by
        // the time the bind button reads its mobile.
        loadMerchantInfo()

        // Each listener ignores repeated clicks within 800 ms
        val scanButton = btn_scan
        scanButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The tag holds the last accepted click time: with one at 1000 ms, a click at 1500
            // (500 ms later) is dropped and one at 1900 (900 ms) is accepted; Checkable views skip
            // the check.
            if (currentTimeMillis - scanButton.getLongTag() > 800L || scanButton is Checkable) {
                scanButton.setLongTag(currentTimeMillis)
                startScanOrRequest()
            }
        }
        val bluetoothButton = btn_bluetooth
        bluetoothButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bluetoothButton.getLongTag() > 800L || bluetoothButton is Checkable) {
                bluetoothButton.setLongTag(currentTimeMillis)
            }
        }
        // Goes through onBackPressed so the top bar follows the same exit rule as the hardware
        // back key.
        top_view.setOnclick {
            onBackPressed()
        }
        val bindButton = bind
        bindButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bindButton.getLongTag() > 800L || bindButton is Checkable) {
                bindButton.setLongTag(currentTimeMillis)
                // No request is built unless both text fields are filled.
                if (validateInputs()) {
                    // terminalSn comes from sms_nu, the field a scan also fills, and mobile is
                    // null if no merchant info has been stored yet.
                    val params = mapOf(
                        "merchId" to intent.getStringExtra("merchId"),
                        "mobile" to EnvConfig.merchantInfo?.mobile,
                        "terminalAddr" to bufang.text.toString(),
                        "terminalSn" to sms_nu.text.toString()
                    )
                    // Only success is handled here, so any failure handling is left to
                    // CommDataObserver.
                    sendRequest(
                        NetWorks.reUnderSignInto(params, object : CommDataObserver<CommonData>(this) {
                            override fun onSuccess(data: CommonData?) {
                                showToast("绑定成功")
                                openMainActivity()
                            }
                        })
                    )
                }
            }
        }
    }

    private fun validateInputs(): Boolean {
        val error = when {
            // Barcode is checked before address, so only the first missing field is reported; an
            // empty result means both passed.
            sms_nu.text.toString().isBlank() -> "请输入终端条形码"
            bufang.text.toString().isBlank() -> "请输入布放地址"
            else -> ""
        }
        if (error.isNotBlank()) {
            showToast(error)
            return false
        }
        return true
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun startScanOrRequest() {
        // If any camera or storage permission is still denied, the user must agree in the dialog
        // before the system request; choosing the refuse button sends no request.
        if (viewModel.hasDeniedPermission(*viewModel.cameraStoragePermissions)) {
            DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机、相册用于扫码",
                "拒绝", "同意") {
                requestPermissions(viewModel.cameraStoragePermissions, 203)
            }
        } else {
            // The code 101 is matched in onActivityResult to read the scanned barcode.
            startActivityForResult(Intent(this, ScanActivity::class.java), 101)
        }
    }

    private fun openMainActivity() {
        // The ic_back extra is the opposite of isEnterprise, so a screen opened without that extra
        // passes true.
        startActivity(Intent(this, MainActivity::class.java)
            .putExtra("ic_back", !intent.getBooleanExtra("isEnterprise", false))
        )
        finish()
    }

    fun handleExit() {
        // In the enterprise flow back just closes the screen; otherwise the user must confirm
        // before being sent to LoginAct.
        if (intent.getBooleanExtra("isEnterprise", false)) {
            finish()
        } else {
            DialogHelper.showDoubleButtonDialog(this, "温馨提示",
                getString(R.string.enterprise_tologin), "取消", "确定") {
                openActivity(LoginAct::class.java)
                finish()
            }
        }
    }

    fun loadMerchantInfo() {
        sendRequest(NetWorks.userInfo(null,
            object : CommDataObserver<MerchantInformation>(this, false) {
                override fun onSuccess(data: MerchantInformation?) {
                    EnvConfig.merchantInfo = data
                }
            }
        ))
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key is consumed on both down and up, but handleExit runs only on up, so one
        // press acts once.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) onBackPressed()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            101 -> if (data != null) {
                // A result with no extras sets null into the field.
                sms_nu.setText(data.extras?.getString("barCode"))
            }
        }
    }

    override fun onBackPressed() {
        handleExit()
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only when the helper returns 2 for code 203 is the scan retried, which checks the
        // permissions again; the superclass is called in every case.
        if (viewModel.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            if (requestCode == 203) startScanOrRequest()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
