/*
 * Binds a bank card to the logged-in merchant account, with a phone SMS code as the check.
 * onCreate wires the buttons and starts a user-info request that fills in the account name. The
 * user types or photographs the card number, enters a phone number, asks for an SMS code (which
 * starts the countdown on that button), types the code and submits. Both requests send the card
 * number with spaces removed and the trimmed phone number. Camera capture goes through a
 * permission dialog, and the photo comes back in onActivityResult, where it is Base64-encoded and
 * sent for recognition.
 */
package com.quadalio.payment.ui.activity.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.BankCardInfo
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.MerchInfo
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.ContentAndSpaceEditText
import com.quadalio.payment.ui.view.SmsCountdown
import java.util.HashMap

class AddUndersignCardActivity : BaseActivity() {

    /**
     * Path returned by CameraUtils.takePhoto, read in onActivityResult when the result intent
     * carries no bitmap.
     */
    private var photoPath: String? = null
    private val permissionHelper by lazy { PermissionHelper(this) }
    /**
     * Created in initViews; requestAuthSms and onDestroy dereference it with !!, so both rely on
     * initViews having already run.
     */
    private var countDownButton: SmsCountdown? = null
    private var userAccount = ""

    /**
     * Fills the card holder field with the account name, or with an empty string when
     * StringUtils.isEmpty reports it empty; next_step is enabled once the request completes.
     */
    private fun loadMerchantInfo() {
        val observable = NetWorks.userInfo(null, object : CommDataObserver<MerchInfo>(this) {

            override fun onSuccess(merchInfo: MerchInfo) {
                findViewById<TextView>(R.id.card_name_).text = if (StringUtils.isEmpty(merchInfo.accountName)) "" else merchInfo.accountName
            }

            override fun onComplete() {
                super.onComplete()
                findViewById<Button>(R.id.next_step).isEnabled = true
            }

        })

        sendRequest(observable)
    }

    /**
     * 提交绑卡申请
     */
    private fun submitBankCardAuth() {
        // Any exception while reading the fields or building the request is printed and swallowed,
        // so no request is sent and no message is shown.
        try {
            val params = HashMap<String, String>()
            params["trxTyp"] = "0201"
            // The trim predicate strips leading and trailing spaces and control characters, so "
            // 13800000000 " becomes "13800000000"; inner spaces stay.
            params["mobNo"] = findViewById<EditText>(R.id.iphone_no).text.toString().trim { it <= ' ' }
            val cardNo2 = findViewById<ContentAndSpaceEditText>(R.id.card_no).text.toString()
            // Removes every space, e.g. "6222 0212 3456 7890" is sent as "6222021234567890".
            params["cardNo"] = cardNo2.replace(" ", "")
            params["authMsg"] = findViewById<EditText>(R.id.authentication_num).text.toString()

            // On success the activity shows a confirmation and closes itself; whatever the
            // outcome, onComplete re-enables next_step.
            val observable = NetWorks.BankCardAuth(params, object : CommDataObserver<CommonData>(this) {
                override fun onSuccess(commonData: CommonData) {
                    showToast("绑定银行卡成功！")
                    finish()
                }

                override fun onComplete() {
                    super.onComplete()
                    findViewById<Button>(R.id.next_step).isEnabled = true
                }
            })
            sendRequest(observable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 请求短信校验码
     */
    private fun requestAuthSms() {
        try {
            val params = HashMap<String, String>()
            params["mobNo"] = findViewById<EditText>(R.id.iphone_no).text.toString().trim { it <= ' ' }
            val cardNo2 = findViewById<ContentAndSpaceEditText>(R.id.card_no).text.toString()
            params["cardNo"] = cardNo2.replace(" ", "")

            // Only a successful send starts the countdown, so a failed request leaves the code
            // button ready for another try.
            val observable = NetWorks.BankCardAuthSMS(params, object : CommDataObserver<CommonData>(this) {
                override fun onSuccess(commonData: CommonData) {
                    showToast("验证码已发送，请注意查收！")
                    countDownButton!!.start()
                }

                override fun onComplete() {
                    super.onComplete()
                    findViewById<Button>(R.id.next_step).isEnabled = true
                }
            })

            sendRequest(observable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the card field's own validity first and returns false with no message from here if it
     * fails; then the trimmed phone number must be exactly 11 characters, so "1380000000" (10
     * characters) is rejected with a toast.
     */
    private fun validateInput(): Boolean {

        if (!findViewById<ContentAndSpaceEditText>(R.id.card_no).isValid()) {
            return false
        }

        val iphoneNo = findViewById<EditText>(R.id.iphone_no).text.toString().trim { it <= ' ' }

        if (iphoneNo.length != 11) {
            showToast("请输入11位手机号码！")
            return false
        }

        return true
    }

    private fun initViews() {

        // 800毫秒内的重复点击不处理
        val nextStep = findViewById<Button>(R.id.next_step)
        nextStep.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The time of the last accepted click is stored on the view with setLongTag; a click
            // at 1000 ms after one accepted at 500 ms differs by 500, not more than 800, and is
            // dropped. Views that implement Checkable skip this check.
            if (currentTimeMillis - getLongTag(nextStep) > 800L || nextStep is Checkable) {
                setLongTag(nextStep, currentTimeMillis)
                // Validation runs on every accepted click, so a form that fails it never reaches
                // the network.
                if (validateInput()) {
                    submitBankCardAuth()
                }
            }
        }

        val authenticationBtn = findViewById<Button>(R.id.authentication_btn)
        authenticationBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLongTag(authenticationBtn) > 800L || authenticationBtn is Checkable) {
                setLongTag(authenticationBtn, currentTimeMillis)
                if (validateInput()) {
                    requestAuthSms()
                }
            }
        }

        val btnOcr = findViewById<ImageView>(R.id.btn_ocr)
        btnOcr.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLongTag(btnOcr) > 800L || btnOcr is Checkable) {
                setLongTag(btnOcr, currentTimeMillis)
                takePicture()
            }
        }

        userAccount = lastLoginInfo.userAccount

        // Bound to the SMS button and started only from the success callback in requestAuthSms;
        // cancelled in onDestroy.
        countDownButton = SmsCountdown(60, "%sS", "获取验证码")
        countDownButton!!.bindButton(findViewById<Button>(R.id.authentication_btn))


        //实时设置下一步按钮是否可以点击
        findViewById<EditText>(R.id.authentication_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Enables next_step only while the code field is non-empty; request completions
                // can also enable it on their own.
                findViewById<Button>(R.id.next_step).isEnabled = s.isNotEmpty()
            }
        })
    }

    /**
     * OCR识别
     */
    private fun recognizeBankCard(imgFile: String): Unit {
        // The image goes out as a Base64 string under "imgFile"; a blank recognized number leaves
        // whatever the user already typed in the card field.
        val params = HashMap<String, String>()
        params["imgFile"] = imgFile

        val observable = NetWorks.OCRbankcard(params, object : CommDataObserver<BankCardInfo>(this) {
            override fun onSuccess(info: BankCardInfo) {

                if (!info.cardNum.isBlank()) {
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setText(info.cardNum)
                }
            }
        })

        sendRequest(observable)
    }

    @SuppressLint("NewApi")
    private fun takePicture() {
        try {
            // Below Android M, permissions are granted at install time, so the runtime check is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    // Confirming issues the runtime permission request; either way this call
                    // returns without opening the camera, and onRequestPermissionsResult retries
                    // it.
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意") {
                        requestCameraPermission()
                    }
                    return
                }
            }

            // The path is kept so onActivityResult can decode the full image from disk.
            photoPath = CameraUtils.takePhoto(this, 1)
        } catch (e: Exception) {
            // Any failure while opening the camera is turned into a toast asking the user to allow
            // camera access.
            showToast("请设置访问相机的权限！")
        }


    }

    private fun requestCameraPermission() {
        // The answer arrives in onRequestPermissionsResult, which passes it back to the same
        // helper.
        requestPermissions(permissionHelper.cameraPermissions, 201)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Runs for any request code that returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {

            // Prefers the bitmap in the intent's "data" extra; if there are no extras or no bitmap
            // there, the photo is decoded from photoPath.
            val bitmap = if (null != data && null != data.extras) {
                data.extras!!.get("data") as Bitmap? ?: BitmapUtils.decodeBitmap(photoPath)
            } else {
                BitmapUtils.decodeBitmap(photoPath)
            }

            var imgFile = BitmapUtils.bitmapToBase64(bitmap)

            // Newlines are stripped so the Base64 payload is sent as one continuous string.
            imgFile = imgFile.replace("\n", "")

            recognizeBankCard(imgFile)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come first because initViews and loadMerchantInfo both look up views
        // by id.
        setContentView(com.code.Aggpay.R.layout.activity_add_undersign_card)
        initViews()
        loadMerchantInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownButton!!.cancel()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val result = permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)
        // When the helper returns 2, the capture is retried, which checks permissions again before
        // opening the camera.
        if (result == 2) {
            takePicture()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
