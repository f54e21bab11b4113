/*
 * Collects identity verification data: two ID card images, a hand-held photo, a liveness face
 * image, and name, ID number, address and validity dates, then submits them. Each image button
 * stores a slot number in pendingImageType and opens a camera-or-album chooser; onActivityResult
 * sends the result to setImagePreview. Slots 1 and 2 go through an OCR request that fills the form
 * fields, and slot 6 is queued directly. The liveness button goes through camera and storage
 * permission checks and the face SDK, and its result is queued as type "5". On the next-step
 * press, validateInput runs, then uploadImages (when canSubmit) followed by submitAuthInfo, whose
 * response code picks the next screen. ImageAuthContainer is the shared image queue; it is cleared
 * on create, on destroy, after a successful upload and when the user confirms leaving.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.listener.IInitCallback

import com.code.Aggpay.R
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DateRangePicker
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AuthIndentityBean
import com.quadalio.payment.common.bean.IdCardInfo
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.IntoAuthNet
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.threelib.baiduface.FaceLivenessExpActivity
import com.quadalio.payment.threelib.baiduface.FaceSdkManager
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.TimeView.DatePickerView
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.ui.view.dialog.FaceTipsDialog
import com.baidu.idl.face.platform.ui.utils.IntentUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_c1_auth_identity.*

class C1AuthIdentityAct : BaseActivity() {

    // Set only on the UI thread by the face SDK init callbacks. startLivenessCheck does nothing
    // while it is false, so a tap before init finishes, or after init fails, is ignored without a
    // message.
    var faceInitSucceeded = false
    // Path returned by CameraUtils.startCapture for request 107. handleCaptureResult decodes it
    // when the result intent carries no bitmap.
    private var cameraImagePath = ""
    // Becomes true after a successful image upload, which also clears ImageAuthContainer.
    // validateInput then stops requiring the four image types, so a later retry of submitAuthInfo
    // alone can pass.
    var imagesReady = false
    // Chooses the next-step path: true sends queued images through uploadImages first, false goes
    // straight to submitAuthInfo. It is set false after an upload and set true again by each new
    // camera, album or liveness result.
    var canSubmit = true
    // Slot that the next camera or album result fills: 1 for idz, 2 for idf, 6 for inHand. Read by
    // onActivityResult for codes 107 and 108; it keeps its last value until another slot is
    // tapped.
    private var pendingImageType = 0
    private val permissionHelper by lazy { PermissionHelper(this) }
    // One instance is kept for the activity's life, so legalSex written by a front-side OCR result
    // is still there when submitAuthInfo fills the other fields.
    private val intoAuthNet by lazy { IntoAuthNet() }
    private val imageLoadNet by lazy { ImageLoadNet() }
    // Assigned in onCreate, where it is given the picker views and the startTime and endTime
    // fields inside blockId.
    private lateinit var datePickerHelper: DateRangePicker

    /**
     * 初始化布局
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_c1_auth_identity)

        // 相机或相册选择弹窗
        val list = ArrayList<String>().apply {
            add("相机拍照")
            add("从手机相册中选择")
        }
        // Built once and shared by all three image slots. The listener compares the chosen item
        // with the same two strings, so changing an option in the list without changing the
        // comparison would make that choice do nothing.
        val dialog = BottomRecyclerDialog.newInstance(list)
        dialog.setListener { tpye: Any? ->
            if (tpye == "相机拍照") startCamera() else if (tpye == "从手机相册中选择") openAlbum()
        }

        // ImageAuthContainer is reached by name and not owned by this activity, so it is emptied
        // here to keep images from an earlier visit out of validation and upload.
        ImageAuthContainer.clear()

        // 初始化人脸识别SDK
        initFaceSdk()

        // 日期选择器配置
        datePickerHelper = DateRangePicker(
            this,
            findViewById(R.id.back_add),
            findViewById(R.id.ok_add),
            findViewById<DatePickerView>(R.id.year),
            findViewById<DatePickerView>(R.id.month),
            findViewById<DatePickerView>(R.id.day),
            findViewById(R.id.select_title),
            findViewById(R.id.select_year),
            blockId.findViewById(R.id.startTime),
            blockId.findViewById(R.id.endTime))


        // 标题控件处理，800毫秒内的重复点击忽略
        top_view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Debounce: a click counts only when more than 800 ms have passed since the time
            // stored in the tag. For example, with tag 1000, a click at 1500 gives 500 and is
            // ignored; a click at 1900 gives 900, runs and stores 1900. A Checkable view skips the
            // check. Every button below uses the same guard.
            if (currentTimeMillis - top_view.getLongTag() > 800L || top_view is Checkable) {
                top_view.setLongTag(currentTimeMillis)
                onBackPressed()
            }
        }

        idz.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - idz.getLongTag() > 800L || idz is Checkable) {
                idz.setLongTag(currentTimeMillis)
                // The slot must be set before the chooser opens, because the returning camera or
                // album result is routed by this value.
                pendingImageType = 1
                dialog.show(supportFragmentManager, "")
            }
        }
        idf.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - idf.getLongTag() > 800L || idf is Checkable) {
                idf.setLongTag(currentTimeMillis)
                pendingImageType = 2
                dialog.show(supportFragmentManager, "")
            }
        }
        inHand.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - inHand.getLongTag() > 800L || inHand is Checkable) {
                inHand.setLongTag(currentTimeMillis)
                pendingImageType = 6
                dialog.show(supportFragmentManager, "")
            }
        }
        inImage.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - inImage.getLongTag() > 800L || inImage is Checkable) {
                inImage.setLongTag(currentTimeMillis)
                // The tips dialog comes first. Only its button starts the permission chain
                // (camera, then storage) that ends in the liveness activity.
                DialogHelper.showSingleButtonDialog(this, object : FaceTipsDialog.FaceTipsCallback {
                    override fun onClick() {
                        checkCameraPermission()

                    }
                })
            }
        }

        next_step.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - next_step.getLongTag() > 800L || next_step is Checkable) {
                next_step.setLongTag(currentTimeMillis)
                // 提交认证
                if (validateInput()) {
                    // A first press with queued images uploads them and submits if the upload
                    // succeeds. Once an upload has succeeded and no new image has been added, a
                    // press only resubmits the form.
                    if (canSubmit) {
                        uploadImages()
                    } else {
                        submitAuthInfo()
                    }
                }
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Cleared for the same reason as in onCreate, since the container is not tied to this
        // activity.
        ImageAuthContainer.clear()
    }


    private fun validateInput(): Boolean {
        // The first failing check wins, in this order: face, hand-held, type "1", type "2", then
        // the text fields. For example, with imagesReady false and only types "5" and "6" queued,
        // the type "1" message appears even if the name is also blank.
        val errorMessage = when {
            // imagesReady short-circuits each image check, because the container is empty after a
            // successful upload.
            !(imagesReady || ImageAuthContainer.exist("5")) -> "请上传人脸照片"
            !(imagesReady || ImageAuthContainer.exist("6")) -> "请上传手持证件照照片"
            !(imagesReady || ImageAuthContainer.exist("1")) -> "请上传身份证人像面照片"
            !(imagesReady || ImageAuthContainer.exist("2")) -> "请上传身份证国徽面照片"
            blockId.findViewById<EditText>(R.id.name).text.toString().trim()
                .isBlank() -> "请填写姓名"

            blockId.findViewById<EditText>(R.id.account).text.toString().trim()
                .isBlank() -> "请填写身份证号"

            blockId.findViewById<EditText>(R.id.addr).text.toString().trim()
                .isBlank() -> "请填写住所或工作单位地址"

            // Both dates are required; a blank in either one gives the same message.
            blockId.findViewById<TextView>(R.id.startTime).text.toString()
                .trim().isBlank() || blockId.findViewById<TextView>(R.id.endTime).text.toString()
                .trim().isBlank() -> "请填写身份证有效期"

            else -> ""
        }

        // An empty string from the when means every check passed.
        if (errorMessage.isNotBlank()) {
            showToast(errorMessage)
            return false
        }

        return true
    }


    /**
     * 清除布局内输入框的焦点
     * */
    private fun clearEditFocus(group: ViewGroup) {
        // Recurses into nested groups so EditTexts at any depth lose focus; startCamera calls it
        // before launching the camera.
        for (i in 0..group.childCount) {
            val child = group.getChildAt(i)
            if (child is ViewGroup) {
                clearEditFocus(child)
            } else if (child is EditText) {
                child.clearFocus()
            }
        }
    }


    /**
     * 提交认证
     * */
    private fun submitAuthInfo() {
        // The raw text is sent; unlike validateInput, nothing is trimmed here.
        intoAuthNet.legalName = blockId.findViewById<EditText>(R.id.name).text.toString()
        intoAuthNet.legalCertNo = blockId.findViewById<EditText>(R.id.account).text.toString()
        intoAuthNet.legalAddr = blockId.findViewById<EditText>(R.id.addr).text.toString()
        intoAuthNet.legalCertStartDate =
            blockId.findViewById<TextView>(R.id.startTime).text.toString()
        // The end field may hold what toPeriodDate produced from OCR rather than a plain date, so
        // the end date sent is derived from both fields by computeEndDate.
        intoAuthNet.legalCertEndDate = DateRangePicker.computeEndDate(
            blockId.findViewById<TextView>(R.id.startTime).text.toString(),
            blockId.findViewById<TextView>(R.id.endTime).text.toString()
        )

        // The bean is serialized to JSON and parsed back into a map, so the request carries the
        // bean's fields as map entries.
        sendRequest(NetWorks.reportauth(
            Gson().fromJson(
                Gson().toJson(intoAuthNet), HashMap<String, Any>()::class.java
            ), object : CommDataObserver<AuthIndentityBean>(this) {
                override fun onSuccess(auth: AuthIndentityBean) {
                    when {
                        // "00" moves on to the debit card step and "02" to the result screen, and
                        // both close this screen. Any other code shows auth.msg in a dialog and
                        // leaves the form open for another try.
                        auth.code == "00" -> {
                            openActivity(C1AuthDebitCardActivity::class.java)
                            finish()
                        }

                        auth.code == "02" -> {
                            openActivity(C1AuthResultAct::class.java)
                            finish()
                        }
                        else -> {
                            DialogHelper.showMessageWithDismiss(
                                this@C1AuthIdentityAct,
                                "提示",
                                auth.msg,
                                "确定",
                                ContextCompat.getColor(App.getContext(), com.code.Aggpay.R.color.c_000000),
                                null
                            ) {}
                        }
                    }
                }
            }))
    }


    /**
     * 证件照上传
     * */
    private fun uploadOcrImage(type: String, s: String) {

        // side is "face" or "back", matching slots 1 and 2 in setImagePreview; imgFile is the
        // image's string form.
        sendRequest(NetWorks.OCRidcard(
            mapOf("side" to type, "imgFile" to s), object : CommDataObserver<IdCardInfo>(this) {
                override fun onSuccess(info: IdCardInfo) {

                    // The image is queued only after OCR succeeds: as type "2" for the back side
                    // and "1" otherwise. A failed OCR call leaves that slot missing for
                    // validateInput.
                    ImageAuthContainer.add(
                        IntoAuthNetImage(
                            if (type == "back") "2" else "1", s
                        )
                    )

                    // Only a front-side result supplies the sex kept on intoAuthNet.
                    if (type == "face") {
                        intoAuthNet.legalSex = info.sex
                    }

                    // Each field takes the OCR value when it is not empty and otherwise is
                    // rewritten with its own text, so a partial OCR result never blanks what the
                    // user typed.
                    blockId.findViewById<EditText>(R.id.name).setText(
                        if (StringUtils.isEmpty(info.name)) {
                            blockId.findViewById<EditText>(R.id.name).text.toString()
                        } else {
                            info.name
                        }
                    )
                    blockId.findViewById<EditText>(R.id.account).setText(
                        if (StringUtils.isEmpty(info.num)) {
                            blockId.findViewById<EditText>(R.id.account).text.toString()
                        } else {
                            info.num
                        }
                    )
                    blockId.findViewById<EditText>(R.id.addr).setText(
                        if (StringUtils.isEmpty(info.address)) {
                            blockId.findViewById<EditText>(R.id.addr).text.toString()
                        } else {
                            info.address
                        }
                    )

                    // OCR dates arrive as yyyyMMdd and are shown as yyyy-MM-dd; for example,
                    // 20200115 becomes 2020-01-15.
                    blockId.findViewById<TextView>(R.id.startTime).setText(
                        if (StringUtils.isEmpty(info.startDate)) blockId.findViewById<TextView>(R.id.startTime).text.toString() else DateUtils.reformat(
                            info.startDate,
                            "yyyyMMdd",
                            "yyyy-MM-dd"
                        )
                    )

                    // Builds the end-field text from both OCR dates. When the result is empty, the
                    // field keeps its current text.
                    val buildPeriod =
                        DateRangePicker.toPeriodDate(info.startDate, info.endDate)

                    blockId.findViewById<TextView>(R.id.endTime).setText(
                        if (StringUtils.isEmpty(buildPeriod)) blockId.findViewById<TextView>(R.id.endTime).text.toString() else buildPeriod
                    )

                }
            }
        ))

    }


    /**
     * 是否需要动态申请权限
     * */
    private fun needsRuntimePermission(): Boolean {
        // Android runtime permissions start at API 23 (M); below that level the check is skipped.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * 动态获取相机权限
     * */
    private fun checkCameraPermission() {
        if (needsRuntimePermission()) {
            // If any camera permission is missing, an explanation dialog appears first, and its
            // accept button requests the permissions with code 201. After a grant,
            // onRequestPermissionsResult re-enters this method, which then moves on to the storage
            // check.
            if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                DialogHelper.showDoubleButtonDialog(this,
                    "提示",
                    "允许本应用访问您的照相机用于拍照",
                    "拒绝",
                    "同意",
                    {
                        requestPermissions(
                            permissionHelper.cameraPermissions, 201
                        )
                    }
                )
            } else {
                checkStoragePermission()
            }
        } else {
            checkStoragePermission()
        }
    }

    /**
     * 动态获取活体文件读写权限
     * */
    private fun checkStoragePermission() {
        if (needsRuntimePermission()) {
            // Storage is also requested with code 201, so a grant returns to
            // checkCameraPermission. With camera access already granted, it falls through to this
            // check again and then to liveness.
            if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                DialogHelper.showDoubleButtonDialog(this,
                    "提示",
                    "允许本应用访问您的文件用于存储图片",
                    "拒绝",
                    "同意",
                    {
                        requestPermissions(
                            permissionHelper.storagePermissions, 201
                        )

                    })
            } else {
                startLivenessCheck()
            }
        } else {
            startLivenessCheck()
        }
    }


    /**
     * 上传人像等图片
     * */
    private fun uploadImages() {
        // Sends whatever is queued; after an earlier successful upload, that is only the images
        // added since.
        imageLoadNet.imageList = ImageAuthContainer.getList()
        imageLoadNet.channelCode = ""

        sendRequest(NetWorks.uploadImages(
            Gson().fromJson(
                Gson().toJson(imageLoadNet), HashMap<String, String>()::class.java
            ), object : CommDataNoEncryptObserver<ImageLIstBean>(this) {
                override fun onSuccess(imageType: ImageLIstBean) {
                    // The flags are set and the container cleared before submitAuthInfo runs, so
                    // if the submission fails, the next press takes the submit-only path with the
                    // image checks passing.
                    canSubmit = false
                    imagesReady = true
                    ImageAuthContainer.clear()
                    submitAuthInfo()
                }
            }
        ))

    }


    /**
     * 自定义页面后退键
     * */
    fun showBackConfirm() {
        // On confirm, the container is cleared and the login screen is opened; this activity is
        // not finished here.
        DialogHelper.showDoubleButtonDialog(this,
            "温馨提示",
            getString(com.code.Aggpay.R.string.auth_back_tips),
            "取消",
            "确定",
            {
                ImageAuthContainer.clear()
                openActivity(LoginAct::class.java)
            })
    }

    override fun onBackPressed() {
        // Both back routes, the title view and the hardware key, go through the confirmation
        // dialog.
        showBackConfirm()
    }

    /**
     * 物理按键点击事件处理
     * */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key is consumed on both down and up, so default back handling never runs. Only
        // the up event opens the dialog, so it appears once per press.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * 相册调用
     * */
    fun openAlbum() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Without storage access, the dialog requests it with code 202 and the method
                // returns; the picker opens only when the permission is already held.
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) { //没有权限的调用
                    DialogHelper.showDoubleButtonDialog(this,
                        "提示",
                        "允许本应用访问您的相册用于上传图片",
                        "拒绝",
                        "同意",
                        {
                            requestStoragePermission()
                        })
                    return
                }
            }

            // The picked image returns as request 108 and fills the slot held in pendingImageType.
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, 108)
        } catch (e: Exception) {
            // Any exception while starting the picker is reported with a toast instead of
            // propagating.
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * 照相
     * */
    private fun startCamera() {
        try {
            clearEditFocus(constrain)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Same gate as the album, but here the request uses code 203, whose grant restarts
                // startCamera.
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) { //没有权限的调用
                    DialogHelper.showDoubleButtonDialog(this,
                        "提示",
                        "允许本应用访问您的照相机用于拍照",
                        "拒绝",
                        "同意",
                        {
                            requestCameraPermission()
                        })
                    return
                }
            }

            // The returned path is stored for handleCaptureResult; the capture result comes back
            // as request 107.
            cameraImagePath = CameraUtils.startCapture(this, 107)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * 活体检测
     * */
    private fun startLivenessCheck() {
        if (!faceInitSucceeded) {
            return
        }
        // Result 115 is handled in onActivityResult by reading the bitmap held by IntentUtils.
        startActivityForResult(
            Intent(this, FaceLivenessExpActivity::class.java),
            115
        )
    }

    /**
     * 初始化人脸识别sdk
     * */
    private fun initFaceSdk() {
        // If the configuration cannot be read, initialization is skipped and faceInitSucceeded
        // stays false, so liveness never starts.
        if (!configureFaceSdk()) {
            showToast("初始化失败 = json配置文件解析出错")
            return
        }

        // Both callbacks post to the UI thread before showing the toast and setting the flag.
        FaceSDKManager.getInstance().initialize(
            this,
            "YOUR_FACE_LICENSE_ID",
            "idl-license.face-android",
            object : IInitCallback {
                override fun initSuccess() {
                    runOnUiThread {
                        showToast("初始化成功")
                        faceInitSucceeded = true
                    }
                }

                override fun initFailure(errorCode: Int, msg: String) {
                    runOnUiThread {
                        showToast("初始化失败 = $errorCode, $msg")
                        faceInitSucceeded = false
                    }
                }
            })
    }

    /**
     * 人脸识别配置设置
     * */
    private fun configureFaceSdk(): Boolean {
        // 需要几个活体就添加几个
        val types: MutableList<LivenessTypeEnum> = ArrayList()
        // Four liveness actions are placed in the list that setLivenessTypeList receives below.
        types.add(LivenessTypeEnum.Eye)
        types.add(LivenessTypeEnum.Mouth)
        types.add(LivenessTypeEnum.HeadRight)
        types.add(LivenessTypeEnum.HeadLeft)

        val faceConfig = FaceSDKManager.getInstance().faceConfig
        val faceSdkManager = FaceSdkManager.getInstance()
        // prepare runs before config is read. A null config ends the method with false before any
        // value is copied into faceConfig.
        faceSdkManager.prepare(this, 0)
        val config = faceSdkManager.config
            ?: // 配置读取失败
            return false
        // 模糊度
        faceConfig.setBlurnessValue(config.blurness)
        // 光照范围
        faceConfig.setBrightnessValue(config.brightness)
        faceConfig.setBrightnessMaxValue(config.brightnessMax)
        // 遮挡
        faceConfig.setOcclusionLeftEyeValue(config.occlusionLeftEye)
        faceConfig.setOcclusionRightEyeValue(config.occlusionRightEye)
        faceConfig.setOcclusionNoseValue(config.occlusionNose)
        faceConfig.setOcclusionMouthValue(config.occlusionMouth)
        faceConfig.setOcclusionLeftContourValue(config.occlusionLeftContour)
        faceConfig.setOcclusionRightContourValue(config.occlusionRightContour)
        faceConfig.setOcclusionChinValue(config.occlusionChin)
        // 头部角度
        faceConfig.setHeadPitchValue(config.headPitch)
        faceConfig.setHeadYawValue(config.headYaw)
        faceConfig.setHeadRollValue(config.headRoll)
        faceConfig.setMinFaceSize(200)
        faceConfig.setNotFaceValue(0.6f)
        // 闭眼阈值
        faceConfig.setEyeClosedValue(0.7f)
        // 图片缓存数量
        faceConfig.setCacheImageNum(3)
        // 活体动作
        faceConfig.setLivenessTypeList(types)
        faceConfig.setLivenessRandom(true)
        faceConfig.setSound(true)
        faceConfig.setScale(1.0f)
        // 裁剪图片的宽高
        faceConfig.setCropHeight(640)
        // Crop size is 480 wide by 640 high.
        faceConfig.setCropWidth(480)
        faceConfig.setEnlargeRatio(1.5f)
        faceConfig.setTimeDetectModule(15000L)
        faceConfig.setFaceFarRatio(0.4f)
        faceConfig.setFaceClosedRatio(1.0f)
        // The edited config is stored back on the SDK instance only after every value has been
        // set.
        FaceSDKManager.getInstance().setFaceConfig(faceConfig)
        return true
    }

    /**
     * 回调
     * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, leaving previews and flags unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                107 -> {
                    handleCaptureResult(data, pendingImageType)
                }

                108 -> {
                    // The picked content URI is resolved to a file path and decoded.
                    val bitmapImg = BitmapUtils.decodeFile(UriPathUtils.getPath(this, data?.data))
                    setImagePreview(pendingImageType, bitmapImg)
                    canSubmit = true
                }

                115 -> {
                    // 活体人脸图片
                    if (IntentUtils.getInstance() == null || IntentUtils.getInstance().bitmap == null) {
                        showToast("获取图片失败请重试。")
                        return
                    }

                    // The liveness bitmap goes through fromFaceImage, is shown in inImage, and is
                    // queued as type "5" with newlines stripped from its string form.
                    val faceImage =
                        BitmapUtils.fromFaceImage(IntentUtils.getInstance().bitmap)
                    inImage.setImageBitmap(faceImage)
                    ImageAuthContainer.add(
                        IntoAuthNetImage(
                            "5", BitmapUtils.smallBitmapToString(faceImage).replace("\n", "")
                        )
                    )
                    // New local images set canSubmit again so the next press uploads them. Album
                    // picks at 108 set it too.
                    canSubmit = true
                }
            }
        }

    }


    /**
     * 处理拍照返回
     */
    private fun handleCaptureResult(data: Intent?, captureType: Int) {
        // With no extras, the full image is read from the path saved when capture started.
        // Otherwise the bitmap in the "data" extra is used, or that path when the extra is missing.
        if (data == null || data.extras == null) {
            setImagePreview(captureType, BitmapUtils.decodeFile(cameraImagePath))
        } else {
            val extras = data.extras
            setImagePreview(
                captureType,
                (extras?.get("data") as? Bitmap) ?: BitmapUtils.decodeFile(cameraImagePath)
            )
        }

        // Camera results reset canSubmit, just as album and liveness results do.
        canSubmit = true
    }

    /**
     * 显示所选图片并处理上传
     */
    private fun setImagePreview(captureType: Int, faceImage: Bitmap) {
        // Slots 1 and 2 go through OCR and are queued only by its success handler. Slot 6 is
        // queued directly with no server call, and any other value is ignored.
        when (captureType) {
            1 -> {
                idz.setImageBitmap(faceImage)
                val imgData = BitmapUtils.smallBitmapToString(faceImage).replace("\n", "")
                // An empty string form skips the upload, but the preview still shows the image.
                if (!StringUtils.isEmpty(imgData)) {
                    uploadOcrImage(
                        "face", imgData
                    )
                }
            }

            2 -> {
                idf.setImageBitmap(faceImage)
                val imgData = BitmapUtils.smallBitmapToString(faceImage).replace("\n", "")
                if (!StringUtils.isEmpty(imgData)) {
                    uploadOcrImage(
                        "back", imgData
                    )
                }
            }

            6 -> {
                inHand.setImageBitmap(faceImage)
                val imgData = BitmapUtils.smallBitmapToString(faceImage).replace("\n", "")
                if (!StringUtils.isEmpty(imgData)) {
                    ImageAuthContainer.add(
                        IntoAuthNetImage(
                            "6", imgData
                        )
                    )
                }
            }

            else -> {}
        }

    }

    /**
     * 权限申请结果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // The helper decides the outcome; the flows below resume only when it returns 2.
        val status =
            permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)

        if (status == 2) {
            // Codes 108, 201 and 203 resume their flows; other codes reach only the helper and the
            // superclass.
            when (requestCode) {
                108 -> openAlbum()
                201 -> {
                    checkCameraPermission()
                }

                203 -> {
                    //相机权限申请成功
                    startCamera()
                }

            }


        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 动态请求相机权限
     * */
    private fun requestCameraPermission() {
        // Code 203 brings a grant back to startCamera.
        ActivityCompat.requestPermissions(
            this, permissionHelper.cameraPermissions, 203
        )
    }

    /**
     * 动态请求相册权限
     * */
    private fun requestStoragePermission() {
        // Requested with code 202.
        ActivityCompat.requestPermissions(
            this, permissionHelper.storagePermissions, 202
        )
    }

}
