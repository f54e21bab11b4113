/*
 * Collects a payment amount, then either returns it to the calling screen or scans a QR code and
 * submits a payment request with it. onCreate reads the isScan extra, starts fetching the terminal
 * IP and the location, and wires the next-step button and the amount field. The next step checks
 * the amount and the camera permission and launches ScanActivity. onActivityResult then passes the
 * scanned code to submitQrCode, which sends amount, code, IP and location in one request. Its
 * reply opens ReceivablesResultActivity with a status and a payType that the result screen uses to
 * poll. Location and camera permissions are both requested with code 201, and
 * onRequestPermissionsResult resumes whichever step was waiting.
 */
package com.quadalio.payment.ui.activity.receivablespay

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.app.ActivityCompat
import com.code.Aggpay.R
import com.quadalio.payment.util.AmountFormatter
import com.quadalio.payment.ui.activity.scan.QrCodeParser
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.TaskUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.LocationHelper
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.QrCodeSwept
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.ScanActivity
import java.util.LinkedHashMap

class ReceivablesInputMoneyActivity : BaseActivity() {

    /** 地理信息获取帮助类实例 */
    lateinit var locationUtil: LocationHelper
    /** 扫码请求码 */
    private val scanRequestCode = 101
    /** 权限管理器（延迟初始化） */
    private val permissionHelper by lazy {
        PermissionHelper(this)
    }
    /** 是否扫码模式 */
    private var scanMode = true

    /**
     * Trimmed text of the amount field, stored by validateAndScan and read later by submitQrCode
     * after the scan screen returns; it is only formatted there, by AmountFormatter.
     */
    private var amount: String? = null

    /**
     * Filled asynchronously by the TaskUtils callback in onCreate; if the payment is submitted
     * before that callback runs, null is sent as termIp.
     */
    private var termIp: String? = null
    /**
     * Latitude, longitude and address joined by commas; stays null until a successful location
     * fix, and is sent as termStation.
     */
    private var locationInfo: String? = null
    /**
     * Cache of views by resource id filled by findViewDic, so the repeated lookups in the text
     * watcher skip findViewById.
     */
    val viewDic = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.code.Aggpay.R.layout.activity_receivables_inputmoney)
        scanMode = intent.getBooleanExtra("isScan", true)

        //获取IP
        TaskUtils.execute(0) { termIp = it as String }
        // requestLocation assigns locationUtil before asking for permission, so the permission
        // callback and onDestroy find it set.
        requestLocation()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        locationUtil.destroy()
    }

    private fun bindListeners(){
        // Clicks go through ThrottledClickListener with an 800 ms window, which then calls
        // validateAndScan; a second tap within 800 ms of the last accepted one is dropped.
        findViewDic<Button>(R.id.next_step).setOnClickListener(ThrottledClickListener(findViewDic<Button>(R.id.next_step), 800, this))

        //监听输入内容
        findViewDic<EditText>(R.id.et_input_money).addTextChangedListener(object : TextWatcher {
            // Each setText below fires this watcher again; the rewritten text passes all three
            // checks unchanged, so the recursion stops after one extra round.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A lone dot becomes 0. with the cursor after it.
                if (s.length == 1 && s.toString() == ".") {
                    findViewDic<EditText>(R.id.et_input_money).setText("0.")
                    findViewDic<EditText>(R.id.et_input_money).setSelection(2)
                    return
                }
                // A leading zero followed by anything but a dot is turned into a decimal, so 05
                // becomes 0.5 and 00 becomes 0.0; the last selection, s.length + 1 = 3, puts the
                // cursor at the end of the three characters.
                if (s.length == 2 && s[0] == '0' && s[1] != '.') {
                    findViewDic<EditText>(R.id.et_input_money).setText("0." + s[1])
                    findViewDic<EditText>(R.id.et_input_money).setSelection(2)
                    findViewDic<EditText>(R.id.et_input_money).setSelection(s.length + 1)
                    return
                }
                if (s.toString().contains(".")) {
                    // Digits after the dot are counted as length - 1 - index of the dot; more than
                    // two are cut to two, so 12.345 (dot at 2, three digits) becomes 12.34 with
                    // the cursor at the end.
                    if (s.length - 1 - s.toString().indexOf(".") > 2) {
                        val newStr = s.toString().subSequence(0, s.toString().indexOf(".") + 3)
                        findViewDic<EditText>(R.id.et_input_money).setText(newStr)
                        findViewDic<EditText>(R.id.et_input_money).setSelection(newStr.length)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }


    private fun requestLocation() {
        // Error code 12 gets its own message asking for GPS to be turned on; other errors show the
        // helper's detail text and leave locationInfo unchanged.
        locationUtil = LocationHelper { location ->
            val errorCode = location.errorCode
            if (errorCode == 0) {
                val locationDetail = location.address
                val lat = location.latitude
                val lng = location.longitude
                locationInfo = StringBuffer().append(lat)
                    .append(",").append(lng)
                    .append(",").append(locationDetail).toString()
                // A fix without an address still overwrites locationInfo but leaves location
                // running, so a later fix can add the address; location stops only once an address
                // is present.
                if (!StringUtils.isEmpty(locationDetail)) {
                    locationUtil.stopLocation()
                }
            } else if (errorCode == 12) {
                showToast("地址获取失败，请打开GPS后重试！")
            } else {
                showToast("地址获取失败，" + location.getLocationDetail() + "！")
            }
        }

        requestPermissionsAndLocate()
    }

    fun requestPermissionsAndLocate() {
        // When any location permission is missing, it is requested with code 201 on Android M and
        // newer only; below M nothing starts here. When all are granted, location starts at once.
        if (permissionHelper.hasDeniedPermission(*permissionHelper.locationPermissions)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionHelper.locationPermissions, 201)
            }
        } else {
            locationUtil.startLocation()
        }
    }

    //点击下一步
    @SuppressLint("NewApi")
    fun validateAndScan() {
        // Leading and trailing characters up to the space code are trimmed; an empty result stops
        // here with a prompt, and any other text is accepted as the amount.
        val value = findViewDic<EditText>(R.id.et_input_money).text
        amount = value.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(amount)) {
            showToast("请输入收款金额")
            return
        }

        if (scanMode) {
            // 校验权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The camera request uses the same request code, 201, as the location request.
                // Telling the two results apart is left to onRequestPermissionsResult.
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    // Returning after the request leaves the scan to onRequestPermissionsResult,
                    // which calls this method again once the camera grant comes back.
                    ActivityCompat.requestPermissions(this, permissionHelper.cameraPermissions, 201)
                    return
                }
            }

            // 开启扫码
            val intent = Intent(this, ScanActivity::class.java)
            // Request code 101 is what onActivityResult matches to pick up the scanned code.
            startActivityForResult(intent, scanRequestCode)
        } else {
            // Outside scan mode the trimmed amount goes back unformatted as codeMoney, and this
            // screen closes.
            val i = Intent()
            i.putExtra("codeMoney", amount)
            setResult(RESULT_OK, i)
            finish()
        }
    }

    //根据二维码确认交易类型
    private fun submitQrCode(qrCode: String?) {
        val payType: Int
        val transCode: String
        // The parsed type picks both payType, passed on to the result screen, and the transCode of
        // this request; payType 0, 1 and 2 later select the query codes 0AY300, 0AB300 and 0AW300,
        // which share their letters with 0AY100, 0AB100 and 0AW100 here. Any other type stops with
        // a toast, and no request is sent.
        val qrCCode = QrCodeParser.parseType(qrCode)
        when (qrCCode) {
            "00" -> {
                payType = 0
                transCode = "0AY100"
            }
            "01" -> {
                payType = 2
                transCode = "0AW100"
            }
            "02" -> {
                payType = 1
                transCode = "0AB100"
            }
            else -> {
                showToast("无效二维码")
                return
            }
        }
        //正式发送请求
        val params1 = LinkedHashMap<String, String?>()
        // A LinkedHashMap keeps the keys in insertion order; traceNo is generated fresh for each
        // request, while batchNo is fixed.
        params1.put("transCode", transCode)

        //交易金额
        params1.put("amount", AmountFormatter.format(amount))
        //终端流水号
        params1.put("traceNo", StringUtils.getTraceNo())
        //终端批次号
        params1.put("batchNo", "000001")
        //二维码号
        params1.put("trxQrNo", qrCode)
        // termIp and locationInfo may still be null here if their callbacks have not yet delivered
        // a value.
        params1.put("termIp", termIp)
        params1.put("termStation", locationInfo)

        val task = NetWorks.swept(params1, object : CommDataObserver<QrCodeSwept>(this) {
            override fun onSuccess(orderData: QrCodeSwept) {
                // Response code 00 opens the result screen in state 3, which polls the transaction
                // status; any other code opens it in state 2, shown as failed. Either way this
                // screen finishes, so the result screen never returns to it.
                if (orderData.respCode == "00") {
                    startActivity(Intent(this@ReceivablesInputMoneyActivity, ReceivablesResultActivity::class.java).putExtra("paystatus", 3).putExtra("payType", payType).putExtra("orderNo", orderData.orderNo))
                    finish()
                } else {
                    startActivity(Intent(this@ReceivablesInputMoneyActivity, ReceivablesResultActivity::class.java).putExtra("paystatus", 2).putExtra("payType", payType).putExtra("orderNo", orderData.orderNo))
                    finish()
                }
            }
        })
        // The request is handed to addDisposable from BaseActivity.
        addDisposable(task)
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request 101 is handled; a missing intent, extras bundle or
        // barCode extra passes null on to submitQrCode.
        if (resultCode == RESULT_OK && requestCode == scanRequestCode) {
            var barCode: String? = null
            if (data != null) {
                val extras = data.extras
                if (extras != null) {
                    barCode = extras.getString("barCode")
                }
            }
            submitQrCode(barCode)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A result of 2 for location starts location updates; otherwise it re-runs the next-step
        // logic, so the scan starts once access is granted.
        val checkResult = permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)
        // Both permission requests use code 201, so the permission names, not requestCode, decide
        // which step resumes.
        if (checkResult == 2) {
            if (permissions.any { it in permissionHelper.locationPermissions }) {
                locationUtil.startLocation()
            } else {
                validateAndScan()
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Returns the cached view for id, or else looks it up and caches it; a failed lookup is
     * returned as null and not cached, so the next call looks it up again.
     */
    fun <T : View?> findViewDic(id:Int):T{
        var view = viewDic[id]
       if(view == null){
           view = findViewById<T>(id)
           if(view == null){
               return view as T
           }else{
               viewDic.put(id,view!!)
           }
       }
        return view as T
    }
}
