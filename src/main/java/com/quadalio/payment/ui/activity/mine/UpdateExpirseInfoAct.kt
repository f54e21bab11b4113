/*
 * Collects a new ID card validity period: the user photographs both sides of the card, each photo
 * goes to OCR, and the recognised number and dates fill the form. On finish the form is checked, a
 * token is requested from FaceAuthService, and certReplace submits the number and dates.
 * captureType ties the flow together: a tap sets it, it becomes the camera request code,
 * onActivityResult accepts only a matching code, and a permission retry reuses it.
 */
package com.quadalio.payment.ui.activity.mine

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.ui.view.TimeView
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DateRangePicker
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.FaceAuthService
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.ToastUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.IdCardInfo
import com.quadalio.payment.common.bean.Token
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import kotlinx.android.synthetic.main.activity_exprise_info.*

class UpdateExpirseInfoAct : BaseActivity() {
    // Created on first use, by startCameraCapture or the permission callback.
    private val permissionHelper: PermissionHelper by lazy { PermissionHelper(this) }
    private lateinit var formHelper: DateRangePicker

    // 1: front (face) side, 2: reverse (back) side; also used as the capture request code
    private var captureType = 0
    // Set only by applyCapturedImage from the front photo; validateForm requires it and backImage
    // to be non-empty.
    private var faceImage: String? = null
    private var backImage: String? = null
    // Path returned by CameraUtils.startCapture. It is read back when the camera result carries no
    // thumbnail.
    private var capturePath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_exprise_info)
        formHelper = DateRangePicker(
            this,
            back_add,
            ok_add,
            findViewById<TimeView.DatePickerView>(R.id.year),
            findViewById<TimeView.DatePickerView>(R.id.month), findViewById<TimeView.DatePickerView>(R.id.day), select_title, select_year, startTime, endTime
        )

        // captureType must be set before startCameraCapture, which passes it to
        // CameraUtils.startCapture as the request code.
        findViewById<ImageView>(R.id.idz).setOnClickListener {
            captureType = 1
            startCameraCapture()
        }
        findViewById<ImageView>(R.id.idf).setOnClickListener {
            captureType = 2
            startCameraCapture()
        }
        findViewById<Button>(R.id.finish).setOnClickListener {
            // The token is fetched only after both photos and both dates are present; the
            // submission runs from the token callback.
            if (validateForm()) {
                fetchToken()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture, or a result whose code is not the current captureType, is ignored.
        if (resultCode == RESULT_OK && requestCode == captureType) {
            handleCaptureResult(data, captureType)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // When the helper returns 2, capture starts again with the captureType set by the original
        // tap; super runs afterwards for every result.
        if (permissionHelper.onPermissionResult(
                this, requestCode, permissions, grantResults
            ) == 2
        ) {
            startCameraCapture()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun startCameraCapture() {
        try {
            // Clears focus from edit fields inside llIdz before the camera opens.
            clearEditFocus(findViewById(R.id.llIdz))
            // On API 23 and later, if hasDeniedPermission reports a camera permission denied, a
            // dialog offers to request them with code 201 and capture stops here; it restarts from
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.hasDeniedPermission(
                    *permissionHelper.cameraPermissions
                )
            ) {
                DialogHelper.showDoubleButtonDialog(
                    this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意"
                ) { requestPermissions(permissionHelper.cameraPermissions, 201) }
                return
            }
            capturePath = CameraUtils.startCapture(this, captureType)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    private fun handleCaptureResult(data: Intent?, type: Int) {
        // With a "data" extra, the Bitmap comes from it. Without one, it is loaded from
        // capturePath.
        val thumbnail = data?.extras?.get("data") as? Bitmap
        if (thumbnail != null) {
            applyCapturedImage(type, thumbnail)
        } else {
            applyCapturedImage(type, BitmapUtils.loadBitmap(capturePath))
        }
    }

    private fun applyCapturedImage(type: Int, source: Bitmap) {
        // Type 1 fills the front image and type 2 the back; any other value changes nothing. Each
        // side hides its hint text and sends its string to OCR as "face" or "back".
        if (type != 1) {
            if (type == 2) {
                findViewById<ImageView>(R.id.idf).setImageBitmap(source)
                findViewById<TextView>(R.id.tvidf).visibility = View.GONE
                // Newlines are stripped from the encoded string before it is stored and sent.
                backImage = BitmapUtils.smallBitmapToString(source).replace("\n", "")
                if (!StringUtils.isEmpty(backImage)) {
                    recognizeIdCard("back", backImage!!)
                }
            }
        } else {
            findViewById<ImageView>(R.id.idz).setImageBitmap(source)
            findViewById<TextView>(R.id.tvidz).visibility = View.GONE
            faceImage = BitmapUtils.smallBitmapToString(source).replace("\n", "")
            if (!StringUtils.isEmpty(faceImage)) {
                recognizeIdCard("face", faceImage!!)
            }
        }
    }

    private fun fetchToken() {
        // The callback hands its result to onTokenReceived, which starts the submission.
        FaceAuthService.getInstance()
            .requestToken(this, "75") { onTokenReceived(it) }
    }

    fun onTokenReceived(result: Any?) {
        // Expects the callback result to be a Token and submits with its token value.
        val tokens = result as Token
        submitCertReplace(tokens.token)
    }

    private fun submitCertReplace(token: String) {
        val request: MutableMap<String, Any> = HashMap()
        request["token"] = token
        request["accountIdCard"] = account.text.toString()
        // Dates are sent without dashes: 2020-01-05 becomes 20200105. The end date first goes
        // through computeEndDate with both field texts.
        request["idcardStartTime"] = startTime.text.toString().replace("-", "")
        val standardEndDate =
            DateRangePicker.computeEndDate(startTime.text.toString(), endTime.text.toString())
        request["idcardEndTime"] = standardEndDate.replace("-", "")
        val observable =
            NetWorks.certReplace(request, object : CommDataObserver<CommonData>(this) {
                override fun onSuccess(commonData: CommonData?) {
                    showToast("提交成功")
                    finish()
                }
            })
        sendRequest(observable)
    }

    private fun recognizeIdCard(side: String, imgFile: String) {
        val request: MutableMap<String, Any> = HashMap()
        request["imgFile"] = imgFile
        request["side"] = side
        val observable = NetWorks.OCRidcard(request, object : CommDataObserver<IdCardInfo>(this) {
            override fun onSuccess(infoBean: IdCardInfo) {
                // Each field is overwritten only when OCR returns a non-empty value, so a side
                // that lacks a field keeps what is already shown.
                account.text = (if (StringUtils.isEmpty(infoBean.num)) account.text.toString() else infoBean.num)

                // The start date arrives as yyyyMMdd and is shown as yyyy-MM-dd, e.g. 20200105
                // becomes 2020-01-05.
                startTime.text = (if (StringUtils.isEmpty(infoBean.startDate)) startTime.text.toString() else DateUtils.reformat(infoBean.startDate, "yyyyMMdd", "yyyy-MM-dd"))
                // The end field takes toPeriodDate of the OCR start and end dates, keeping its
                // text when that result is empty.
                val formatted = DateRangePicker.toPeriodDate(infoBean.startDate, infoBean.endDate)
                endTime.text = (if (StringUtils.isEmpty(formatted)) endTime.text.toString() else formatted)
            }
        })
        sendRequest(observable)
    }

    private fun validateForm(): Boolean {
        val error = when {
            // Photos are checked before dates, so with a photo missing only the photo message is
            // shown; or evaluates both sides, but neither has side effects.
            StringUtils.isEmpty(backImage) or StringUtils.isEmpty(faceImage) -> "请上传身份证照片"
            startTime.text.toString().isBlank() or endTime.text.toString().isBlank() -> "请上传身份证照片或填写身份证有效期"
            else -> ""
        }
        if (error.isNotBlank()) {
            ToastUtils.show2(this, error)
            return false
        }
        return true
    }

    // Walks the children of viewGroup by index, recursing into nested ViewGroups and clearing
    // focus on any EditText found.
    private fun clearEditFocus(viewGroup: ViewGroup) {
        var i = 0
        val childCount = viewGroup.childCount
        if (i <= childCount) {
            while (true) {
                val view = viewGroup.getChildAt(i)
                if (view is ViewGroup) {
                    clearEditFocus(view)
                } else if (view is EditText) {
                    view.clearFocus()
                }
                if (i != childCount) {
                    i++
                    continue
                }
                return
            }
        }
    }
}
