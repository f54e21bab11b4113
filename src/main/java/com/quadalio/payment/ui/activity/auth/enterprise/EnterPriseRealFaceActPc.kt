/*
 * Runs the face-check step of enterprise real-name verification. The faceType extra picks the
 * title and prompt. A tap then walks through the camera check, then the storage check, then
 * launches the liveness screen. The face string that comes back is previewed, and a status tied to
 * faceType is submitted through FaceAuthService. When a Token reaches onRealFaceSuccess, the face
 * is uploaded and the result screen opens. faceReady, set by the face SDK's init callback, gates
 * the liveness launch. isFaceRecognized and imageBase64Data carry the capture from
 * onActivityResult to the upload.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.baidu.idl.face.platform.FaceSDKManager
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.Token
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.FaceAuthService
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.baiduface.FaceLivenessExpActivity
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.threelib.retrofit.rsa.Base64
import com.quadalio.payment.ui.view.DeviceUtils
import com.quadalio.payment.ui.view.TopView
import com.baidu.idl.face.platform.ui.utils.IntentUtils

/**
 * @Description: 企业实名认证人脸识别页面
 *   - faceType="0" → 被授权人人脸认证（申请账户与法人不一致，交由被授权人完成）
 */
class EnterPriseRealFaceActPc : BaseActivity() {
    /**
     * Becomes true only after onActivityResult receives a face image, and updateViewForFaceType
     * resets it to false.
     */
    private var isFaceRecognized = false
    private var isEnterType = false
    /**
     * Written on the UI thread by the SDK init callback and read by the startFaceVerify dialog, so
     * a tap made before init succeeds launches nothing.
     */
    private var faceReady = false
    /**
     * Holds the string returned by the liveness screen; uploadPortrait reads it later, so it must
     * be set before a Token arrives.
     */
    private var imageBase64Data: String? = null
    //法人姓名
    private var realName: String = ""
    //申请账户名
    private var donorName: String = ""
    //主体商户名称
    private var merchName: String = ""
    // faceType: "0" = 被授权人人脸认证, "1" = 对私账户名与法人姓名不一致, "2" = 法人人脸认证
    private var faceType: String = ""

    /**
     * Built lazily on first use, once the activity exists, and then reused by both permission
     * checks.
     */
    private val permissionHelper: PermissionHelper by lazy { PermissionHelper(this) }

    // ==================== 人脸验证结果检查 ====================
    private fun checkFaceRecognized(): Boolean {
        // Returns false with a toast when no face has been captured yet, and true with no toast
        // otherwise.
        val msg = if (!isFaceRecognized) "请进行人脸识别" else ""
        if (msg.isNotEmpty()) { showToast(msg); return false }
        return true
    }

    private fun submitFaceAudit() {
        // Maps the legal-person checks ("1" and "2") to status "69". "0" and any other value,
        // including an empty one, fall to "70".
        val myPayStatus = when (faceType) {
            "1", "2" -> "69"
            else -> "70"  // faceType="0" → 被授权人人脸
        }
        FaceAuthService.getInstance().submitStatus(this, myPayStatus, RealFacePcCallback(this))
    }

    // The face goes up with the token, to the endpoint of the same "1"/"2" split as the token.
    private fun uploadPortrait(token: Token) {
        // The photo field is the Base64 of the bytes of imageBase64Data, so the string from the
        // liveness screen is encoded once more before sending.
        val map: MutableMap<String, String?> = mutableMapOf("photo" to Base64.encode(imageBase64Data?.toByteArray()),
            "token" to token.token, "fileExtension" to "jpg", "faceAuthType" to "facePlus")
        val observer = object : CommDataObserver<CommonData?>(true, this) {
            override fun onSuccess(data: CommonData?) {
                // Only a successful upload opens the result screen with isLogin set and closes
                // this page.
                startActivity(Intent(this@EnterPriseRealFaceActPc, EnterPriseResultAct::class.java).putExtra("isLogin", true))
                finish()
            }
        }
        // Uses the same "1"/"2" split as submitFaceAudit, so status "69" pairs with portraitLegal
        // and "70" with portraitAuthentication.
        sendRequest(if (faceType == "1" || faceType == "2") NetWorks.portraitLegal(map, observer) else NetWorks.portraitAuthentication(map, observer))
    }

    // ==================== 相机/存储权限检查 ====================
    private fun needsRuntimePermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    private fun requestCameraPermission() {
        // Below Android M there is no runtime prompt, so the chain passes straight through the
        // storage step to startFaceVerify.
        if (!needsRuntimePermission()) { requestStoragePermission(); return }
        // When the camera is denied, the explanation dialog comes first, and only its agree button
        // requests the permission. This call then ends without reaching the storage check.
        if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
            DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意") {
                requestPermissions(permissionHelper.cameraPermissions, 0x000000C9)
            }
        } else {
            requestStoragePermission()
        }
    }

    private fun requestStoragePermission() {
        if (!needsRuntimePermission()) { startFaceVerify(); return }
        // Mirrors the camera step; the liveness flow starts directly only when storage is not
        // denied.
        if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
            DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的文件用于存储图片", "拒绝", "同意") {
                requestPermissions(permissionHelper.storagePermissions, 0x000000C9)
            }
        } else {
            startFaceVerify()
        }
    }

    private fun startFaceVerify() {
        DialogHelper.showSingleButtonDialog(this) {
            // If the SDK init has not succeeded, confirming the dialog does nothing; the user can
            // tap again once init finishes.
            if (faceReady) {
                // The request code 115 is the one onActivityResult matches to accept the captured
                // face.
                startActivityForResult(Intent(this, FaceLivenessExpActivity::class.java), 115)
            }
        }
    }

    // ==================== 更新 UI（根据 faceType 变化） ====================
    fun updateViewForFaceType() {
        // Clears any earlier preview and capture flag, so a new faceType needs a fresh face scan.
        findViewById<ImageView>(R.id.inHand).setImageResource(com.code.Aggpay.R.mipmap.bg_image)
        isFaceRecognized = false

        // Any other value leaves the layout's own title and prompt text in place.
        when (faceType) {
            "0" -> {
                findViewById<TopView>(R.id.top_view).setTitleText("被授权人人脸认证")
                findViewById<TextView>(R.id.tvInhand).text = "申请账户“$donorName”与法人不一致，为了您的财产安全需要被授权人完成人脸识别"
            }
            "1" -> {
                findViewById<TopView>(R.id.top_view).setTitleText("法人人脸认证")
                findViewById<TextView>(R.id.tvInhand).text = "对私账户名“$donorName”与法人姓名不一致，为了您的财产安全请法人本人“$realName”进行人脸认证完成授权。"
            }
            "2" -> {
                findViewById<TopView>(R.id.top_view).setTitleText("法人人脸认证")
                findViewById<TextView>(R.id.tvInhand).text = "为了您的财产安全请法人本人“$realName”进行人脸识别"
            }
        }
    }
    // ==================== 按键拦截 ====================
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both down and up, but only up acts, so one press finishes the
            // page once.
            if (event.action == KeyEvent.ACTION_UP) onBackPressed()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    // ==================== onActivityResult ====================
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // A cancelled result or another request code falls through silently, leaving the
            // earlier state unchanged.
            resultCode == Activity.RESULT_OK && requestCode == 115 -> {
                if (IntentUtils.getInstance() != null && IntentUtils.getInstance().bitmap != null) {
                    val bmpStr = IntentUtils.getInstance().bitmap
                    imageBase64Data = bmpStr
                    val bitmap = BitmapUtils.decodeBitmap(bmpStr)
                    findViewById<ImageView>(R.id.inHand).setImageBitmap(bitmap)
                    isFaceRecognized = true
                    // Audit submission follows directly from a successful capture; there is no
                    // separate confirm step.
                    if (checkFaceRecognized()) submitFaceAudit()
                } else {
                    showToast("获取图片失败请重试。")
                }
            }
        }
    }


    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_enterprise_facepc)

        // The dialog does not stop setup: SDK init and view binding still run, and the page closes
        // only when the dialog is confirmed.
        if (DeviceUtils.isUnsupportedDevice()) DialogHelper.showDismissDialog(this, "提示", "您的手机不支持实名认证，请更换手机继续使用", "", "确定") { finish() }
        // Init reports back asynchronously, and both callbacks hop to the UI thread before
        // touching toasts or faceReady.
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android",
            object : com.baidu.idl.face.platform.listener.IInitCallback {
                override fun initFailure(code: Int, msg: String) { runOnUiThread { showToast("初始化失败 = $code, $msg") } }
                override fun initSuccess() { runOnUiThread { faceReady = true } }
            })

        // 读取 realName、donorName、merchName、faceType
        realName = intent.getStringExtra("realname").toString()
        // If an extra is missing, toString() turns the null into the text "null". For faceType,
        // that text matches no branch in updateViewForFaceType.
        donorName = intent.getStringExtra("donorName").toString()
        merchName = intent.getStringExtra("merchName") ?: ""
        faceType = intent.getStringExtra("faceType").toString()
        isEnterType = intent.getBooleanExtra("enterType", false)
        // The submit button shows only when enterType is false, the opposite of edit_info's
        // visibility below.
        findViewById<TopView>(R.id.top_view).setOk_submit_isvisible(!isEnterType)

        // 商户名称
        findViewById<TextView>(R.id.businessName).text = merchName

        // 根据 faceType 更新标题/描述/提示文字，重置人脸图标
        updateViewForFaceType()

        // 提交按钮：跳转到入驻信息页面
        findViewById<TopView>(R.id.top_view).setOkSubmitOnclick {
            startActivity(Intent(this, EnterPrisePcInputInfoAct::class.java))

        }
        findViewById<TopView>(R.id.top_view).setOnclick{
            onBackPressed()
        }

        // 防重复点击：800ms 内只响应一次（Checkable 控件除外）
        val inHand = findViewById<ImageView>(R.id.inHand)
        inHand.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: a tap at 10,000 ms stores 10,000. A tap at 10,500 gives a gap of 500, which
            // is ignored. A tap at 10,900 gives 900, which is over 800, so it is accepted and
            // stores 10,900.
            if (currentTimeMillis - inHand.getLongTag() > 800L || inHand is Checkable) {
                inHand.setLongTag(currentTimeMillis)
                requestCameraPermission()
            }
        }
        val finishButton = findViewById<Button>(R.id.finish)
        finishButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - finishButton.getLongTag() > 800L || finishButton is Checkable) {
                finishButton.setLongTag(currentTimeMillis)
                // The finish button starts the same permission-then-liveness chain as tapping the
                // face image.
                requestCameraPermission()
            }
        }

        findViewById<TextView>(R.id.edit_info).run {
            // Shown only when enterType is true.
            visibility = if (!isEnterType) View.GONE else View.VISIBLE
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLongTag() > 800L || this is Checkable) {
                    setLongTag(currentTimeMillis)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun onRealFaceSuccess(act: EnterPriseRealFaceActPc, obj: Any?) {
            // The cast throws ClassCastException when obj is not a Token, and no upload happens.
            act.uploadPortrait(obj as Token)
        }
    }
}
