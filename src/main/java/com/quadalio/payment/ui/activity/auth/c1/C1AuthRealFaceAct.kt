/*
 * Runs the real-name face-authentication step. It configures and starts the face SDK in onCreate,
 * and records the result in initSuccess. A tap on the face image walks a chain of permission
 * checks: camera, then storage, then startLiveness. That opens FaceLivenessExpActivity for a
 * result. onActivityResult turns the captured bitmap into a string, adds it to ImageAuthContainer
 * and sets faceVerified. The Next button checks that flag and sends either rejectEdit or
 * comparison, depending on isReject. It shares one createObserver-built callback that decides
 * where navigation goes or which recovery dialog appears.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Checkable

import androidx.annotation.RequiresApi

import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.baiduface.FaceLivenessExpActivity
import com.quadalio.payment.threelib.baiduface.FaceSdkManager
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.view.DeviceUtils
import com.quadalio.payment.ui.view.dialog.FaceDialog
import com.quadalio.payment.ui.view.dialog.OnFaceMultiClickListener
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.listener.IInitCallback
import com.baidu.idl.face.platform.ui.utils.IntentUtils

import kotlinx.android.synthetic.main.activity_c1_auth_face.*

class C1AuthRealFaceAct : BaseActivity() {
    // Set to true only in onActivityResult after a capture is stored. bindFaceViews sets it back
    // to false, so any rebind, including those from the error dialogs, requires a new capture
    // before Next passes.
    private var faceVerified = false
    // Read once in onCreate from the "isReject" extra. It chooses both the request Next sends and
    // where a successful result navigates.
    private var isReject = false

    private val permissionHelper by lazy { PermissionHelper(this) }

    // Evaluated on every read, with a side effect: when a hint is chosen it shows a toast and
    // returns false. For example, before any capture the first branch supplies the hint, so Next
    // shows the toast and sends nothing.
    private val validateInputs: Boolean
        get() {
            val hint = when {
                !faceVerified -> "请进行刷脸认证"
                !faceVerified -> "请上传手持身份证照片"
                else -> ""
            }
            if (hint.isNotBlank()) {
                showToast(hint)
                return false
            }
            return true
        }

    // A getter, not a stored value, so each access builds a fresh observer bound to this activity.
    private val createObserver: CommDataObserver<CommonData>
        get() = object : CommDataObserver<CommonData>(true, this@C1AuthRealFaceAct) {
            override fun onSuccess(commonData: CommonData) {
                // Only "00000" counts as success here. Any other code reaching onSuccess leaves
                // the screen as it is.
                if (commonData.code == "00000") {
                    showToast("实名认证成功")
                    // Rejected-edit flows go to C1AuthResultAct with resultType 1, and others go
                    // on to the debit-card step. finish afterwards drops this screen from the back
                    // stack.
                    if (isReject) {
                        startActivity(
                            Intent(this@C1AuthRealFaceAct, C1AuthResultAct::class.java)
                                .putExtra("resultType", 1)
                        )
                    } else {
                        openActivity(C1AuthDebitCardActivity::class.java)
                    }
                    finish()
                }
            }

            override fun onErrorOprate(commonData: CommonData) {
                // Code "41" offers a two-button dialog. Its confirm action calls bindFaceViews,
                // which clears faceVerified and resets the face views.
                if (commonData.code == "41") {
                    DialogHelper.showDoubleButtonDialog(
                        this@C1AuthRealFaceAct,
                        "提示",
                        "活体认证次数超限，您可通过拍摄手持身份证照继续操作，也可取消重试",
                        "取消",
                        "拍手持证件照"
                    ) { bindFaceViews() }
                } else if (!isReject) {
                    // For non-reject failures, the server message is shown in FaceDialog.
                    // "Continue" calls startLiveness directly, skipping the permission chain, and
                    // the other choice rebinds the views.
                    val tipMsg = commonData.message
                    FaceDialog.newInstance(tipMsg, object : OnFaceMultiClickListener {
                        override fun onContinue() = startLiveness()
                        override fun onPerson() = bindFaceViews()
                    }).show(supportFragmentManager, "")
                } else {
                    showMessage(commonData)
                }
            }
        }

    @SuppressLint("SetTextI18n")
    private fun bindFaceViews() {
        // If the "eName" extra is absent, this is null and the title below renders the text
        // "null".
        val engineName = intent.getStringExtra("eName")
        faceVerified = false
        tvauthName.text = "人脸认证($engineName)"
        inImage.setImageResource(com.code.Aggpay.R.mipmap.icon_auth_face)
        tvInImage.text = "刷脸认证"
        tvtips.visibility = View.VISIBLE
        next.text = "开始认证"
    }

    // The first link of the permission chain. Every request in the chain uses request code 201,
    // and its answer comes back through onRequestPermissionsResult.
    @RequiresApi(Build.VERSION_CODES.M)
    private fun requestCameraPermission() {
        // If hasDeniedPermission reports a camera denial, an explanation dialog appears first and
        // the request runs only on "agree". Otherwise the chain moves on to storage.
        if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
            DialogHelper.showDoubleButtonDialog(
                this@C1AuthRealFaceAct,
                "提示",
                "允许本应用访问您的照相机用于拍照", "拒绝", "同意"
            ) {
                requestPermissions(
                    permissionHelper.cameraPermissions,
                    201
                )
            }
        } else {
            requestStoragePermission()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun requestStoragePermission() {
        // Same pattern for storage. Once no denial is reported, the chain ends by starting
        // liveness.
        if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
            DialogHelper.showDoubleButtonDialog(
                this@C1AuthRealFaceAct,
                "提示",
                "允许本应用访问您的文件用于存储图片", "拒绝", "同意"
            ) {
                requestPermissions(
                    permissionHelper.storagePermissions,
                    201
                )
            }
        } else {
            startLiveness()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only a helper result of 2 restarts the chain, and it restarts from the camera check.
        // Re-running it passes any step whose hasDeniedPermission check now fails, so a grant
        // moves the flow forward one step.
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            requestCameraPermission()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Written only on the UI thread from the SDK callbacks. It stays false until initSuccess
    // fires, and while it is false the liveness dialog's action does nothing.
    var initSuccess = false

    /**
     * 初始化Face SDK
     */
    private fun initFaceSdk() {
        // The config must be applied before initialize. On failure the method returns without
        // initializing, so initSuccess stays false for the life of the screen.
        if (!initFaceConfig()) {
            showToast("初始化失败 = json配置文件解析出错")
            return
        }
        FaceSDKManager.getInstance().initialize(
            this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android", object : IInitCallback {
                override fun initFailure(errCode: Int, errMsg: String) {
                    // The callbacks post to the UI thread, so the toast and the flag write both
                    // happen there.
                    runOnUiThread {
                        showToast("初始化失败 = $errCode, $errMsg")
                        initSuccess = false
                    }
                }

                override fun initSuccess() {
                    runOnUiThread {
                        showToast("初始化成功")
                        initSuccess = true
                    }
                }
            })
    }

    /**
     * 初始化Face Config
     *
     * @return 配置是否读取成功
     */
    private fun initFaceConfig(): Boolean {
        // Four liveness actions are required. isLivenessRandom below lets the SDK shuffle their
        // order.
        val checkList = ArrayList<LivenessTypeEnum>()
        // 需要打开的活体动作
        checkList.add(LivenessTypeEnum.Eye)
        checkList.add(LivenessTypeEnum.Mouth)
        checkList.add(LivenessTypeEnum.HeadRight)
        checkList.add(LivenessTypeEnum.HeadLeft)

        // 初始化配置数据
        val config = FaceSDKManager.getInstance().faceConfig
        // This is the app's own FaceSdkManager, separate from the SDK's FaceSDKManager. It reads
        // the filter thresholds, and a null faceFilter makes the whole config step fail.
        val faceConfig = FaceSdkManager.getInstance()
        faceConfig.readConfig(this, 0)
        val filterConfig = faceConfig.faceFilter
            ?: return false

        // 模糊区间
        config.setBlurnessValue(filterConfig.blurnessValue)
        // 光照区间
        config.setBrightnessValue(filterConfig.brightnessValue)
        // 最大光照区间
        config.setBrightnessMaxValue(filterConfig.brightnessMaxValue)
        // 左眼区间
        config.setOcclusionLeftEyeValue(filterConfig.occlusionLeftEyeValue)
        // 右眼区间
        config.setOcclusionRightEyeValue(filterConfig.occlusionRightEyeValue)
        // 鼻子区间
        config.setOcclusionNoseValue(filterConfig.occlusionNoseValue)
        // 嘴巴区间
        config.setOcclusionMouthValue(filterConfig.occlusionMouthValue)
        // 左脸频区间
        config.setOcclusionLeftContourValue(filterConfig.occlusionLeftContourValue)
        // 右脸颊区间
        config.setOcclusionRightContourValue(filterConfig.occlusionRightContourValue)
        // 下颚区间
        config.setOcclusionChinValue(filterConfig.occlusionChinValue)
        // 仰俯角度区间
        config.setHeadPitchValue(filterConfig.headPitchValue)
        // 偏航角度区间
        config.setHeadYawValue(filterConfig.headYawValue)
        // 翻滚角度区间
        config.setHeadRollValue(filterConfig.headRollValue)
        // 人脸最小区间
        config.setMinFaceSize(200)
        // 非人脸区间
        config.setNotFaceValue(0.6f)
        // 闭眼区间
        config.setEyeClosedValue(0.7f)
        // 缓存图片数量
        config.setCacheImageNum(3)
        // 设置活体动作
        config.setLivenessTypeList(checkList)
        // 设置活体动作是否随机
        config.isLivenessRandom = true
        // 设置动作间是否有提示音
        config.isSound = true
        config.setScale(1.0f)

        // Captured images are cropped to 480 by 640.
        config.setCropWidth(480)
        // 图片缩放高度
        config.setCropHeight(640)
        // 原图缩放系数
        config.setEnlargeRatio(1.5f)
        // 检测超时, 15000 = 15s 按毫秒计算
        config.setTimeDetectModule(15 * 1000L)
        // 在活体过程中，检测人脸远近的比率 [0-1]
        config.setFaceFarRatio(0.4f)
        // 在活体过程中，检测人脸远近的比率 [0-1]
        config.setFaceClosedRatio(1.0f)
        // The edited config object is written back into the SDK singleton.
        FaceSDKManager.getInstance().setFaceConfig(config)
        return true
    }

    companion object {
        /**
         * Request code matched in onActivityResult to recognise the liveness result.
         */
        private const val CODE_RGB = 115
    }

    /**
     * 开始RGB活体检测
     */
    private fun startLiveness() {
        // Liveness launches only after the user confirms this dialog and only if the SDK reported
        // success. Otherwise the confirm does nothing.
        DialogHelper.showSingleButtonDialog(
            this@C1AuthRealFaceAct
        ) {
            if (initSuccess) {
                startActivityForResult(
                    Intent(
                        this@C1AuthRealFaceAct,
                        FaceLivenessExpActivity::class.java
                    ),
                    CODE_RGB
                )
            }
        }
    }

    fun showLoginPrompt() {
        DialogHelper.showDoubleButtonDialog(
            this,
            "温馨提示",
            getString(com.code.Aggpay.R.string.enterprise_tologin),
            "取消",
            "确定"
        ) {
            openActivity(LoginAct::class.java)
            finish()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed on both down and up, but onBackPressed runs only on
            // ACTION_UP, so one press gives one prompt.
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_RGB) {
            // The image comes from the IntentUtils singleton, not from the returned Intent, so
            // data is not read.
            if (IntentUtils.getInstance() != null && IntentUtils.getInstance().bitmap != null) {
                val bitmap = BitmapUtils.decodeBitmap(IntentUtils.getInstance().bitmap)
                inImage.setImageBitmap(bitmap)
                // Newlines are stripped from the encoded string before it is queued for upload.
                val imageString = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
                // The image is queued under type "5" in the shared ImageAuthContainer, and
                // faceVerified is set only after that succeeds.
                ImageAuthContainer.add(IntoAuthNetImage("5", imageString))
                faceVerified = true
            } else {
                showToast("获取图片失败请重试。")
            }
        }
    }

    // Back never simply closes this screen. It always asks whether to go to login, which finishes
    // this activity on confirm.
    override fun onBackPressed() {
        showLoginPrompt()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_c1_auth_face)
        // Initialization is asynchronous, so initSuccess may still be false if the user taps
        // quickly.
        initFaceSdk()
        isReject = intent.getBooleanExtra("isReject", false)

        // On unsupported devices the dialog finishes the activity on confirm. onCreate still goes
        // on to bind the views and listeners.
        if (DeviceUtils.isUnsupportedDevice()) {
            DialogHelper.showDismissDialog(this, "提示", "您的手机不支持实名认证，请更换手机继续使用", "", "确定") {
                finish()
            }
        }

        bindFaceViews()

        // 刷脸认证；800ms 内的重复点击忽略
        val faceView: View = inImage
        faceView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - faceView.getLongTag() > 800L || faceView is Checkable) {
                    faceView.setLongTag(currentTimeMillis)
                    requestCameraPermission()
                }
            }
        })

        val topView: View = top_view
        topView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - topView.getLongTag() > 800L || topView is Checkable) {
                    topView.setLongTag(currentTimeMillis)
                    onBackPressed()
                }
            }
        })

        val nextView: View = next
        nextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - nextView.getLongTag() > 800L || nextView is Checkable) {
                    nextView.setLongTag(currentTimeMillis)
                    if (validateInputs) {
                        showLoading()
                        // A rejected edit sends rejectEdit with no parameters. Otherwise
                        // comparison is sent with imgFile "0". Both share the outcome handling in
                        // createObserver.
                        if (isReject) {
                            sendRequest(NetWorks.rejectEdit(null, createObserver))
                        } else {
                            sendRequest(
                                NetWorks.comparison(
                                    mapOf(Pair("imgFile", "0")),
                                    createObserver
                                )
                            )
                        }
                    }
                }
            }
        })
    }
}
