/*
 * Runs a face liveness check inside enterprise authentication, in a mode taken from the "faceType"
 * extra and kept in reversePage. Creation initializes the face SDK, reads the extras and draws the
 * texts for the mode. Tapping the photo or the finish button goes through the camera and then the
 * storage permission checks to the liveness screen. Its result stores the image, marks the check
 * passed and requests a face token. uploadPortrait then posts the photo to one of two endpoints,
 * and the observer either moves on to a legal-person check in this same screen or opens account
 * opening.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.Token
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.FaceAuthService
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.baiduface.FaceConfigResult
import com.quadalio.payment.threelib.baiduface.FaceLivenessExpActivity
import com.quadalio.payment.threelib.baiduface.FaceSdkManager
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.threelib.retrofit.rsa.Base64
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.view.DeviceUtils
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.ui.view.dialog.FaceDialog
import com.quadalio.payment.ui.view.dialog.OnFaceMultiClickListener
import com.baidu.idl.face.platform.ui.utils.IntentUtils

class EnterPriseRealFaceAct : BaseActivity() {
    /**
     * Set to true only after a liveness image arrives; refshUi clears it, so every mode change
     * needs a new capture.
     */
    private var isPass = false
    private var faceToken: String? = null
    /**
     * Holds the image string returned by the liveness screen; uploadPortrait Base64-encodes its
     * bytes before sending.
     */
    private var imageBase64Data: String? = null
    /**
     * Written on the UI thread by the SDK init callbacks; startLiveness opens the camera only when
     * it is true.
     */
    var SDK_IS_INITED = false
    private val type = 1
    private val permissionHelper by lazy { PermissionHelper(this) }
    private var realName = ""
    private var donorName = ""
    /**
     * "1" and "2" select the legal-person path (portraitLegal, token source "69"); any other
     * value, including "0" or the text "null" from a missing extra, selects the other path.
     */
    var reversePage = ""
    /**
     * Despite the name, returns true when a face has been verified and false, after a toast, when
     * it has not.
     */
    private fun isIllegalInput(): Boolean {
        var err = ""
        if (!isPass) {
            err = "请进行人脸识别"
        }
        if (err.isNotBlank()) {
            showToast(err)
            return false
        }
        return true
    }

    /**
     * The token must be a Token; the cast throws for any other value, including null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> uploadPortrait(token: T) {

        token as Token
        // 照片数据转为 Base64
        val b64 = Base64.encode(imageBase64Data?.toByteArray())
        // Both branches send the same fields; only the endpoint differs by mode.
        if (!(reversePage == "1" || reversePage == "2")){
            val map: MutableMap<String, String?> =
                mutableMapOf(
                    "photo" to b64,
                    "token" to token.token,
                    "fileExtension" to "jpg",
                    "faceToken" to faceToken,
                    "faceAuthType" to "facePlus"
                )

            sendRequest(
                NetWorks.portraitAuthentication(
                    map,
                    dataObserver()
                )
            )
        }else{
            val map: MutableMap<String, String?> =
                mutableMapOf(
                    "photo" to b64,
                    "token" to token.token,
                    "fileExtension" to "jpg",
                    "faceToken" to faceToken,
                    "faceAuthType" to "facePlus"
                )

            sendRequest(
                NetWorks.portraitLegal(
                    map,
                    dataObserver()
                )
            )
        }
    }

    /**
     * In a non-legal mode, success switches reversePage to "1" and redraws, so the legal person
     * must pass a second check. Example: faceType "0", first upload succeeds, the screen shows the
     * legal-person texts with isPass false. The next upload goes to portraitLegal, and its success
     * opens EnterPriseOpenAccAct and closes this screen.
     */
    private fun dataObserver(): CommDataObserver<CommonData?> {
        return object : CommDataObserver<CommonData?>(true, this) {
            override fun onSuccess(data: CommonData?) {
                if (!(reversePage == "1" || reversePage == "2")){
                    reversePage = "1"
                    refshUi()
                }else{
                    startActivity(Intent(this@EnterPriseRealFaceAct, EnterPriseOpenAccAct::class.java))
                    finish()
                }
            }
            /**
             * data is dereferenced with !!, so a null error payload throws. The dialog shows the
             * server message, and its continue action reopens liveness directly, without repeating
             * the permission checks.
             */
            override fun onErrorOprate(data: CommonData?) {
                data?.code
                val dialog =
                    FaceDialog.newInstanceWithPersonOption(data!!.message, true, object : OnFaceMultiClickListener {
                        override fun onContinue() {
                            startLiveness()
                        }
                        override fun onPerson(){

                        }

                    })
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    /**
     * Passes "69" in the legal-person modes and "70" otherwise; RealFaceCallback receives the
     * outcome.
     */
    private fun getFaceToken() {
        val from = if (reversePage == "1" || reversePage == "2") "69"
        else
            "70"
        FaceAuthService.getInstance().requestFaceToken(this, from, RealFaceCallback(this))
    }

    /**
     * The config is checked first; on failure the SDK is never initialized and SDK_IS_INITED stays
     * false, so liveness cannot start. Initialization is asynchronous, and both callbacks switch
     * to the UI thread before changing state.
     */
    private fun initLicense() {
        if (!verifyFileConfig()) {
            showToast("初始化失败 = json配置文件解析出错")
            return
        }
        FaceSDKManager.getInstance().initialize(
            this,
            "YOUR_FACE_LICENSE_ID",
            "idl-license.face-android",
            object : com.baidu.idl.face.platform.listener.IInitCallback {
                override fun initFailure(code: Int, msg: String) {
                    runOnUiThread {
                        showToast("初始化失败 = $code, $msg")
                        SDK_IS_INITED = false
                    }
                }

                override fun initSuccess() {
                    runOnUiThread {
                        showToast("初始化成功")
                        SDK_IS_INITED = true
                    }
                }
            })
    }
    /**
     * Loads thresholds from config slot 0 and copies them onto the SDK's liveness config, then
     * applies fixed values. It returns false without changing anything when no config could be
     * loaded.
     */
    private fun verifyFileConfig(): Boolean {
        val livenessConfig = FaceSDKManager.getInstance().faceConfig
        val faceSdk = FaceSdkManager.getInstance()
        faceSdk.loadConfig(this, 0)
        val faceConfig: FaceConfigResult? = faceSdk.config
        if (faceConfig == null) {
            return false
        }

        // 设置模糊度阈值
        livenessConfig.setBlurnessValue(faceConfig.blurnessValue)
        // 设置亮度阈值
        livenessConfig.setBrightnessValue(faceConfig.brightnessValue)
        // 设置亮度最大阈值
        livenessConfig.setBrightnessMaxValue(faceConfig.brightnessMaxValue)
        // 左眼遮挡阈值
        livenessConfig.setOcclusionLeftEyeValue(faceConfig.occlusionLeftEyeValue)
        // 右眼遮挡阈值
        livenessConfig.setOcclusionRightEyeValue(faceConfig.occlusionRightEyeValue)
        // 鼻子遮挡阈值
        livenessConfig.setOcclusionNoseValue(faceConfig.occlusionNoseValue)
        // 嘴巴遮挡阈值
        livenessConfig.setOcclusionMouthValue(faceConfig.occlusionMouthValue)
        // 左脸颊遮挡阈值
        livenessConfig.setOcclusionLeftContourValue(faceConfig.occlusionLeftContourValue)
        // 右脸颊遮挡阈值
        livenessConfig.setOcclusionRightContourValue(faceConfig.occlusionRightContourValue)
        // 下颚遮挡阈值
        livenessConfig.setOcclusionChinValue(faceConfig.occlusionChinValue)
        // 点头上下角度阈值
        livenessConfig.setHeadPitchValue(faceConfig.headPitchValue)
        // 摇头左右角度阈值
        livenessConfig.setHeadYawValue(faceConfig.headYawValue)
        // 歪头左右角度阈值
        livenessConfig.setHeadRollValue(faceConfig.headRollValue)
        // 设置人脸检测的最小阈值
        livenessConfig.setMinFaceSize(200)
        // 设置非人脸阈值
        livenessConfig.setNotFaceValue(0.6f)
        // 设置闭眼阈值
        livenessConfig.setEyeClosedValue(0.7f)
        // 设置图片缓存数量
        livenessConfig.setCacheImageNum(3)
        // 设置活体动作
        livenessConfig.setLivenessTypeList(
            mutableListOf(
                LivenessTypeEnum.Eye,
                LivenessTypeEnum.Mouth,
                LivenessTypeEnum.HeadRight,
                LivenessTypeEnum.HeadLeft
            )
        )
        // 设置活体动作是否随机
        livenessConfig.setLivenessRandom(true)
        // 设置开启提示音
        livenessConfig.setSound(true)
        // Crops captured faces to 480 wide by 640 high at scale 1.0.
        livenessConfig.setScale(1.0f)
        livenessConfig.setCropHeight(640)

        livenessConfig.setCropWidth(480)

        // 设置人脸图片的截取的大小
        livenessConfig.setEnlargeRatio(1.5f)
        // 设置检测超时无操作超时时间
        livenessConfig.setTimeDetectModule(15000)
        // 设置人脸远距离阈值
        livenessConfig.setFaceFarRatio(0.4f)
        // 设置人脸近距离阈值
        livenessConfig.setFaceClosedRatio(1f)
        // Stores the adjusted config back on the SDK before reporting success.
        FaceSDKManager.getInstance().setFaceConfig(livenessConfig)
        return true
    }

    /**
     * Runtime permissions exist from API 23; below that they are granted at install, so the checks
     * are skipped.
     */
    private fun isRequestPermission(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * Camera is checked before storage, and liveness starts only when neither is denied; both
     * requests use TAG_CHECK_FACE as the request code.
     */
    private fun startCameraPermission() {
        if (isRequestPermission()) {
            // 校验 是否已被允许 某权限
            val permission: Boolean = permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)
            if (permission) {
                DialogHelper.showDoubleButtonDialog(this@EnterPriseRealFaceAct,
                    "提示",
                    "允许本应用访问您的照相机用于拍照",
                    "拒绝", "同意") {
                        requestPermissions(
                            permissionHelper.cameraPermissions,
                            TAG_CHECK_FACE
                        )
                    }
            } else {
                startCheckFaceStoragePermission()
            }
        } else {
            startCheckFaceStoragePermission()
        }
    }

    // 校验文件读取权限
    private fun startCheckFaceStoragePermission() {
        if (isRequestPermission()) {
            val permission: Boolean = permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)
            if (permission) {
                DialogHelper.showDoubleButtonDialog(this,
                    "提示",
                    "允许本应用访问您的文件用于存储图片",
                    "拒绝", "同意") {
                        requestPermissions(
                            permissionHelper.storagePermissions,
                            TAG_CHECK_FACE
                        )
                    }
            } else {
                startLiveness()
            }
        } else {
            startLiveness()
        }
    }

    // 活体识别 开启相机显示活体检测页面
    private fun startLiveness() {
        // The dialog's button launches liveness only if the SDK finished initializing; otherwise
        // the tap does nothing.
        DialogHelper.showSingleButtonDialog(
            this,
        ) {
            if (SDK_IS_INITED) {
                val intent = Intent(this@EnterPriseRealFaceAct, FaceLivenessExpActivity::class.java)
                startActivityForResult(intent, REQUEST_LIVENESS)
            }
        }
    }
    /**
     * Confirming opens the login screen and closes this one; cancelling keeps the user here.
     */
    fun showDialog() {
        DialogHelper.showDoubleButtonDialog(this,
            "温馨提示",
            "“返回”将退出到登录页面，若您需要修改结算信息请点击<font color='#F5AA0F'>“修改结算信息””</font>按钮，您确定要退出当前操作吗？",
            "取消", "确定"
        ) {
            openActivity(LoginAct::class.java)
            finish()
        }
    }
    /**
     * The back key is consumed on both down and up, but only the up event calls onBackPressed, so
     * one press shows the dialog once.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
    @SuppressLint("SetTextI18n")
    fun refshUi() {
        findViewById<ImageView>(R.id.inHand).setImageResource(com.code.Aggpay.R.mipmap.bg_image)
        isPass = false
        when (reversePage) {
            "0" -> {
                findViewById<TopView>(R.id.top_view).setTitleText("被授权人人脸认证")
                findViewById<TextView>(R.id.shenfenzhengxinxi).text = "人脸识别($donorName)"
                findViewById<TextView>(R.id.tvInhand).text = "申请账户与法人不一致，为了您的财产安全需要被授权人完成人脸识别"
                findViewById<TextView>(R.id.edit_enterprise_info).text = "修改结算信息"
            }

            "1" -> {
                findViewById<TopView>(R.id.top_view).setTitleText("法人人脸认证")
                findViewById<TextView>(R.id.shenfenzhengxinxi).text = "人脸识别($realName)"
                findViewById<TextView>(R.id.tvInhand).text = "对私账户“$donorName”与法人姓名不一致，为了您的财产安全请法人本人进行人脸认证完成授权。"
                findViewById<TextView>(R.id.edit_enterprise_info).text = "修改结算信息"
            }

            "2" -> {
                findViewById<TopView>(R.id.top_view).setTitleText("法人人脸认证")
                findViewById<TextView>(R.id.shenfenzhengxinxi).text = "人脸识别($realName)"
                findViewById<TextView>(R.id.tvInhand).text = "为了您的财产安全请法人本人进行人脸识别"
                findViewById<TextView>(R.id.edit_enterprise_info).text = "修改结算信息"
            }
        }
    }
    /**
     * Reacts only to a successful result for REQUEST_LIVENESS; the image comes from the
     * IntentUtils singleton and is decoded for the preview.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_LIVENESS) {
            if (IntentUtils.getInstance() != null && IntentUtils.getInstance().bitmap != null) {
                val bitmap = BitmapUtils.decodeBitmap(IntentUtils.getInstance().bitmap)
                findViewById<ImageView>(R.id.inHand).setImageBitmap(bitmap)
                // The face the liveness check took is what uploadPortrait sends.
                imageBase64Data = IntentUtils.getInstance().bitmap
                isPass = true
                // isPass was just set, so this check passes here and the token request always
                // follows a captured image.
                if (isIllegalInput()) {
                    getFaceToken()
                }
            } else {
                showToast("获取图片失败请重试。")
            }
        }
    }
    companion object {
        private const val TAG_CHECK_FACE = 201
        private const val REQUEST_LIVENESS = 115

        /**
         * JvmStatic lets Java callers reach uploadPortrait statically; the token is forwarded
         * unchanged as Any?.
         */
        @JvmStatic
        fun uploadPortraitEntry(act: EnterPriseRealFaceAct, token: Any?) {
            act.uploadPortrait(token)
        }
    }
    /**
     * The unsupported-device dialog does not stop the rest of setup; the screen closes only when
     * that dialog's button runs finish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_enterprise_face)
        // 手机不支持实名认证时提示，关闭提示后退出页面
        if (DeviceUtils.isUnsupportedDevice()) {
            DialogHelper.showDismissDialog(this@EnterPriseRealFaceAct,
                "提示",
                "您的手机不支持实名认证，请更换手机继续使用",
            "",
            "确定") { finish() }

        }
        initLicense()
        // getStringExtra gives null for a missing extra, and toString turns that into the text
        // "null".
        realName = intent.getStringExtra("realname").toString()
        donorName = intent.getStringExtra("donorName").toString()
        reversePage = intent.getStringExtra("faceType").toString()
        refshUi()
        findViewById<TopView>(R.id.top_view).setOnclick {
            onBackPressed()
        }
        // 开启 Camera
        findViewById<ImageView>(R.id.inHand).setOnClickListener {
            startCameraPermission()
        }
        // 下一步
        findViewById<Button>(R.id.finish).setOnClickListener {
            startCameraPermission()
        }
        findViewById<TextView>(R.id.edit_enterprise_info).setOnClickListener {
            // Opens the settlement editor in edit mode on top of this screen, which stays on the
            // back stack.
            startActivity(Intent(this, EnterPriseSettleInfoAct::class.java).putExtra("isEdit", true))
        }
    }
    /**
     * Every back action goes through the confirmation dialog instead of closing the screen.
     */
    override fun onBackPressed() {
            showDialog()
    }

}
