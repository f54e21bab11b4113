/*
 * Binds a payment terminal to the merchant: the user supplies a terminal serial (typed or
 * scanned), a contact phone prefilled from the stored merchant info, and a placement address
 * (typed or filled from a location fix). Location and camera use are each gated by an explanation
 * dialog and a runtime permission request; a grant comes back through onRequestPermissionsResult,
 * which calls requestLocation or startScan again. The add button validates the three fields and
 * posts them together with the launch intent's merchId. On success the screen either just closes
 * or opens MainActivity, depending on the isJustBind extra.
 */
package com.quadalio.payment.ui.activity.mine

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Checkable
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.MerchantInformation
import com.quadalio.payment.util.LocationHelper
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.lastClickTime
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.MainActivity
import com.quadalio.payment.ui.activity.scan.ScanActivity
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_terminal_bind.*

class TerminalBindAct : BaseActivity() {

    // Built in initLocation, which onCreate calls, so every later start or stop reaches it through
    // the safe call.
    private var locationHelper: LocationHelper? = null
    // Read once in onCreate from the "isJustBind" extra. When it is true, a successful bind only
    // closes this screen; the terminal list opens it with true.
    var justBind: Boolean = false//只是单纯的绑定
        private set
    // Lazy, so the helper is created with this activity on first use rather than during
    // construction.
    private val permissionHelper by lazy { PermissionHelper(this) }
    // The bluetooth button sets this to true and the scan button sets it back to false. onSuccess
    // branches on it, but both branches end the same way: finish when justBind, otherwise open
    // MainActivity.
    var bluetoothBind = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terminal_bind)
        // The request only updates EnvConfig on success, so the phone field below shows the
        // merchant information already held, not the refreshed one.
        loadUserInfo()
        // Fills the phone field from the merchant info held now, before the request above can
        // answer.
        tel.setText(EnvConfig.merchantInfo.mobile)
        justBind = intent.getBooleanExtra("isJustBind", false)
        initLocation()

        // repeated clicks within 800 ms are ignored
        ivLocation.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The timestamp moves only when a tap is accepted. Accepted taps at 1000 and then at
            // 1500 ms give 500, which is not over 800, so the second tap is dropped. A view that
            // is Checkable passes regardless of timing.
            if (currentTimeMillis - ivLocation.lastClickTime > 800 || ivLocation is Checkable) {
                ivLocation.lastClickTime = currentTimeMillis
                this.requestLocation()
            }
        }

        btn_scan.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btn_scan.lastClickTime > 800 || btn_scan is Checkable) {
                btn_scan.lastClickTime = currentTimeMillis
                // Clearing the flag means a bind that follows a scan takes the non-bluetooth
                // branch in onSuccess.
                bluetoothBind = false//关闭蓝牙绑定
                startScan()
            }
        }
        btn_bluetooth.setOnClickListener {//蓝牙绑定
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - btn_bluetooth.lastClickTime > 800 || btn_bluetooth is Checkable) {
                btn_bluetooth.lastClickTime = currentTimeMillis
                // This only sets the flag; it opens no scanner and makes no connection.
                bluetoothBind = true
            }
        }
        add.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - add.lastClickTime > 800 || add is Checkable) {
                add.lastClickTime = currentTimeMillis
                // checkInputs shows its own toast when it fails, so a failed check just ends the
                // click here.
                if (checkInputs()) {
                    // The field values are sent exactly as typed, without trimming; checkInputs
                    // only rules out blank ones.
                    addDisposable(NetWorks.reUnderSignInto(mapOf(
                            "merchId" to intent.getStringExtra("merchId"),
                            "mobile" to tel.text.toString(),
                            "terminalAddr" to addr.text.toString(),
                            "terminalSn" to termId.text.toString()), object : CommDataObserver<CommonData>(this) {
                        override fun onSuccess(data: CommonData) {
                            showToast("绑定成功")
                            if (bluetoothBind) {
                                finishOrGoMain()
                            } else {
                                if (justBind) {
                                    finish()
                                } else {
                                    openMainAndFinish()
                                }
                            }
                        }
                    }))
                }
            }
        }
    }

    private fun checkInputs(): Boolean {
        // The fields are checked in the order serial, phone, address, so only the first blank one
        // is reported. An empty message means all three are filled.
        val msg: String = if (termId.text.toString().isBlank()) "请输入终端序列号"
        else if (tel.text.toString().isBlank()) "请输入联系人电话"
        else if (addr.text.toString().isBlank()) "请输入布放地址"
        else ""
        if (msg.isNotBlank()) {
            showToast(msg)
            return false
        }
        return true
    }

    private fun initLocation() {
        // The callback can fire repeatedly while the helper runs, until stop is called.
        locationHelper = LocationHelper { location ->
            when {
                // Only errorCode 0 fills the address field, once: the location stops there, so what
                // the user types after it stays. Code 12 gets its own toast asking to turn on GPS,
                // and any other code shows the helper's detail text.
                location.errorCode == 0 -> {
                    addr.setText(location.address)
                    locationHelper?.stop()
                }
                location.errorCode == 12 -> showToast("地址获取失败，请打开GPS后重试！")
                else -> showToast("地址获取失败，${location.locationDetail}！")
            }
        }
    }

    fun requestLocation() {
        // If any location permission is denied, on M and above a dialog's agree button requests
        // them with code 204. Otherwise locating starts at once.
        if (permissionHelper.hasDeniedPermission(*permissionHelper.locationPermissions)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的具体位置用于显示", "拒绝", "同意") {
                    requestLocationPermission()
                }
            }
        } else {
            locationHelper?.start()
        }
    }

    @TargetApi(23)
    private fun startScan() {
        // Below M the camera check is skipped and the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机进行扫码", "拒绝", "同意") {
                    requestCameraPermission()
                }
                // Returning here keeps the scanner closed until a grant makes
                // onRequestPermissionsResult call startScan again.
                return
            }
        }
        val intent = Intent(this, ScanActivity::class.java)
        // Request code 101 is what onActivityResult matches to read the scanned code.
        startActivityForResult(intent, 101)
    }

    @TargetApi(23)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val result = permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)
        // Only a helper result of 2 leads to a retry. Code 204 re-enters requestLocation and 203
        // re-enters startScan, and both check permissions again before doing anything.
        if (result == 2) {
            when (requestCode) {
                204 -> {
                    requestLocation()
                }
                203 -> {
                    startScan()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @TargetApi(23)
    private fun requestLocationPermission() {
        requestPermissions(permissionHelper.locationPermissions, 204)
    }

    @TargetApi(23)
    private fun requestCameraPermission() {
        requestPermissions(permissionHelper.cameraPermissions, 203)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed scan leaves the serial field unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            101 -> {
                if (data != null) {
                    var barCode: String = data.extras?.getString("barCode")!!
                    // A code longer than 9 characters that contains "000031" loses its first 8
                    // characters. For example, "ABCDEFGH000031XYZ" (17 characters) becomes
                    // "000031XYZ". Shorter codes, or codes without that substring, go in
                    // unchanged.
                    if (barCode.length > 9 && barCode.contains("000031")) {
                        barCode = barCode.substring(8, barCode.length)
                    }
                    termId.setText(barCode)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running location updates so the callback cannot write to this screen's views
        // after it is destroyed.
        locationHelper?.stop()
    }

    // Chooses the exit after a bluetooth-flagged bind: close when opened for binding only,
    // otherwise go to MainActivity.
    private fun finishOrGoMain() {
        if (justBind) {
            finish()
        } else {
            openMainAndFinish()
        }
    }

    // Finishing after opening MainActivity removes this screen from the back stack.
    private fun openMainAndFinish() {
        openActivity(MainActivity::class.java)
        finish()
    }

    // This only stores the fetched info in EnvConfig.merchantInfo; the phone field is not refilled
    // when it arrives.
    fun loadUserInfo() {
        addDisposable(NetWorks.userInfo(null, object : CommDataObserver<MerchantInformation>(this@TerminalBindAct, false) {
            override fun onSuccess(info: MerchantInformation) {
                EnvConfig.merchantInfo = info
            }
        }))
    }
}
