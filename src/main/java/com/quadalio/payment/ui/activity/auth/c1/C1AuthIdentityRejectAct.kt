/*
 * Lets the user correct and resubmit the legal representative's identity details. The form and the
 * ID images are first filled from the merchant query. The user can then replace the front or back
 * of the ID card with a camera or album image, and capture a live face photo through a liveness
 * check. Each new ID image goes to an OCR request, whose success fills non-empty fields and adds
 * the image to ImageAuthContainer; the live photo is added there directly. On next step the form
 * is validated, then loadImg() uploads the container before auth() when changeImage is set, and
 * auth() runs at once otherwise.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AuthIndentityBean
import com.quadalio.payment.common.bean.IdCardInfo
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.IntoAuthNet
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.threelib.baiduface.FaceConfigResult
import com.quadalio.payment.threelib.baiduface.FaceLivenessExpActivity
import com.quadalio.payment.threelib.baiduface.FaceSdkManager
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.TimeView.DatePickerView
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.baidu.idl.face.platform.ui.utils.IntentUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson

class C1AuthIdentityRejectAct : BaseActivity() {
    /**
     * Assigned once in onCreate over the picker views and the two validity-date views; being
     * lateinit, it throws if read before that.
     */
    private lateinit var dateHelper: DateRangePicker
    private val permissionHelper by lazy { PermissionHelper(this@C1AuthIdentityRejectAct) }

    /**
     * Request body for auth(). Sex is set on it from the merchant query and from front-side OCR,
     * the other fields in auth(), and it is sent as a map made through Gson.
     */
    private val net by lazy { IntoAuthNet() }
    /**
     * Request body for loadImg(), refilled from ImageAuthContainer on each upload.
     */
    private val imgNet by lazy { ImageLoadNet() }

    /**
     * Set only on the UI thread by the face SDK init callbacks; baiduFace() does nothing while it
     * is false, so a live-photo request before init succeeds is ignored without a message.
     */
    var ready = false
    /**
     * Set by every successful camera, album or liveness result. The next-step handler reads it to
     * decide whether loadImg() runs before auth(). Only a successful upload clears it.
     */
    var changeImage = false
    /**
     * Path returned by CameraUtils.startCapture for request 107; onActivityResult loads it only
     * when the result carries no "data" bitmap.
     */
    private var mCurrentPhotoPath: String = ""
    /**
     * 1 means the ID front (idz), 2 the back (idf); it is set just before the source chooser opens
     * and read by showIdImage. While it is still 0, showIdImage ignores the bitmap.
     */
    private var target = 0

    /**
     * Marked for API 23+ because requestCameras(), reached from the live-photo tap, calls the
     * platform requestPermissions directly.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_c1_auth_identity)
        // The two option labels are also the keys the listener compares against, so changing a
        // label in one place but not the other disables that option.
        val arrayList: ArrayList<String> = arrayListOf()
        arrayList.add("相机拍照")
        arrayList.add("从手机相册中选择")
        val bottomSheetDialogFragment = BottomRecyclerDialog.newInstance(arrayList)
        bottomSheetDialogFragment.setListener { resultcode ->
            when {
                resultcode == "相机拍照" -> {
                    takePhoto()
                }

                resultcode == "从手机相册中选择" -> {
                    openAlbum()
                }

            }
        }

        val backAdd = findViewById<ImageView>(R.id.back_add)
        val okAdd = findViewById<TextView>(R.id.ok_add)
        val year = findViewById<DatePickerView>(R.id.year)
        val month = findViewById<DatePickerView>(R.id.month)
        val day = findViewById<DatePickerView>(R.id.day)
        val selectTitle = findViewById<TextView>(R.id.select_title)
        val selectYear = findViewById<FrameLayout>(R.id.select_year)
        val startText = findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime)
        val endText = findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime)
        dateHelper = DateRangePicker(
            this,
            backAdd,
            okAdd,
            year,
            month,
            day,
            selectTitle,
            selectYear,
            startText,
            endText,
        )
        // Initialization completes asynchronously, so ready becomes true only later through the
        // callback, not by the time onCreate returns.
        initSdk()
        //800毫秒内的重复点击不处理
        val topView: View = findViewById<TopView>(R.id.top_view)
        // Each handler below uses the same guard. The view's long tag holds the time of the last
        // accepted click, and a click is accepted only when more than 800 ms have passed since
        // then. For example, clicks at t=1000 and t=1500 ms act once, and a third click at t=1900
        // acts again. A Checkable view always passes the check.
        topView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - topView.getLongTag() > 800 || topView is Checkable) {
                topView.setLongTag(currentTimeMillis)
                // Back from the top bar goes through the exit confirmation rather than finishing
                // directly.
                onBackPressed()
            }
        }
        val idz: View = findViewById<ImageView>(R.id.idz)
        idz.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - idz.getLongTag() > 800 || idz is Checkable) {
                idz.setLongTag(currentTimeMillis)
                // The side is stored before the chooser opens, so the later camera or album result
                // is shown in and OCR'd as the front.
                target = 1
                bottomSheetDialogFragment.show(supportFragmentManager, "")
            }
        }
        val idf: View = findViewById<ImageView>(R.id.idf)
        idf.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - idf.getLongTag() > 800 || idf is Checkable) {
                idf.setLongTag(currentTimeMillis)
                // Same as above, for the back.
                target = 2
                bottomSheetDialogFragment.show(supportFragmentManager, "")
            }
        }
        val inImage: View = findViewById<ImageView>(R.id.inImage)
        inImage.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - inImage.getLongTag() > 800 || inImage is Checkable) {
                inImage.setLongTag(currentTimeMillis)
                // Live-photo path: after the dialog button, requestCameras checks camera
                // permission and then storage permission, and only then launches the liveness
                // screen.
                DialogHelper.showSingleButtonDialog(this@C1AuthIdentityRejectAct) {
                    requestCameras()
                }
            }
        }
        val nextStep: View = findViewById<Button>(R.id.next_step)
        nextStep.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - nextStep.getLongTag() > 800 || nextStep is Checkable) {
                nextStep.setLongTag(currentTimeMillis)
                // Validation comes first. When images changed, auth() runs only from the upload's
                // success callback, so a failed upload never submits the form.
                if (hintData()) {
                    if (changeImage) {
                        loadImg()
                    } else {
                        auth()
                    }
                }
            }
        }
        // The reply arrives asynchronously and overwrites the form fields, so anything typed
        // before it returns is replaced.
        queryMerchantInfo()
    }

    private fun queryMerchantInfo() {
        val queryMMerch = NetWorks.queryMerch(null, object : CommDataObserver<MerchantBean>(
            this@C1AuthIdentityRejectAct, false
        ) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(t: MerchantBean) {
                // Sex is never shown on screen; it goes straight into net, so auth() submits it
                // even if the front is not scanned again.
                val merchantDetail = t.merchantDetail
                net.setLegalSex(merchantDetail.legalSex)
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name)  //姓名
                    .setText(merchantDetail.legalName)
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.account) //身份证号
                    .setText(merchantDetail.legalCertNo)
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.addr)  //地址
                    .setText(merchantDetail.legalAddr)
                // Stored dates are yyyyMMdd and are shown as yyyy-MM-dd, e.g. 20200115 becomes
                // 2020-01-15; auth() later sends this displayed form.
                findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime) //开始时间
                    .setText(
                        DateUtils.reformat(
                            merchantDetail.legalCertStartDate, "yyyyMMdd", "yyyy-MM-dd"
                        )
                    )

                // The end field shows the value DateRangePicker derives from both stored dates,
                // not the raw end date; auth() turns it back into an end date with computeEndDate.
                val date = DateRangePicker.toPeriodDate(merchantDetail.legalCertStartDate, merchantDetail.legalCertEndDate)
                findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime) //结束时间
                    .setText(
                        date
                    )
                // Image types map to views: 1 front, 2 back, 5 live photo; other types are
                // ignored. These remote images are only displayed and never added to
                // ImageAuthContainer, so an unchanged image is not uploaded again.
                val imageList = t.imageList
                for (i in imageList.indices) {
                    when (imageList[i].imageType) {
                        "1" -> {
                            //人像页
                            Glide.with(this@C1AuthIdentityRejectAct).asBitmap()
                                .load(imageList[i].imagePath)
                                .into(findViewById<ImageView>(R.id.idz))
                        }

                        "2" -> {
                            //国徽页
                            Glide.with(this@C1AuthIdentityRejectAct).asBitmap()
                                .load(imageList[i].imagePath)
                                .into(findViewById<ImageView>(R.id.idf))
                        }

                        "5" -> {
                            Glide.with(this@C1AuthIdentityRejectAct).asBitmap()
                                .load(imageList[i].imagePath)
                                .into(findViewById<ImageView>(R.id.inImage))
                        }
                    }
                }
            }
        })
        sendRequest(queryMMerch)
    }

    /**
     * Returns true only when all five fields have non-blank text. The when stops at the first
     * blank field in the order name, ID number, address, start, end, so the toast names just that
     * field. Start and end share one message.
     */
    private fun hintData(): Boolean {
        with(findViewById<View>(R.id.blockId)) {
            val fl = when {
                findViewById<EditText>(R.id.name).text.toString().trim().isBlank() -> {
                    "请填写姓名"
                }

                findViewById<EditText>(R.id.account).text.toString().trim().isBlank() -> {
                    "请填写身份证号"
                }

                findViewById<EditText>(R.id.addr).text.toString().trim().isBlank() -> {
                    "请填写住所或工作单位地址"
                }

                findViewById<TextView>(R.id.startTime).text.toString().trim().isBlank() -> {
                    "请填写身份证有效期"
                }

                findViewById<TextView>(R.id.endTime).text.toString().trim().isBlank() -> {
                    "请填写身份证有效期"
                }

                else -> {
                    ""
                }
            }
            return if (fl.isNotBlank()) {
                showToast(fl)
                false
            } else {
                true
            }
        }
    }


    /**
     * Copies the current field text into net as typed, untrimmed, since hintData only rejects
     * blank values. Then it posts net as a map.
     */
    private fun auth() {
        with(findViewById<View>(R.id.blockId)) {
            net.setLegalName(findViewById<EditText>(R.id.name).text.toString())  //姓名
            net.setLegalCertNo(findViewById<EditText>(R.id.account).text.toString())  //身份证号
            net.setLegalAddr(findViewById<EditText>(R.id.addr).text.toString())  //地址
            // The start date is sent in its displayed yyyy-MM-dd form.
            net.setLegalCertStartDate(findViewById<TextView>(R.id.startTime).text.toString()) //开始时间
            net.setLegalCertEndDate(
                DateRangePicker.computeEndDate(
                    findViewById<TextView>(R.id.startTime).text.toString(),
                    findViewById<TextView>(R.id.endTime).text.toString()
                )
            )
            // The Gson round trip turns net into a HashMap keyed by its serialized field names;
            // Gson reads any number in such a map back as a Double.
            val gs = Gson().toJson(net)
            val gson = Gson().fromJson(gs, HashMap::class.java)
            val auth = NetWorks.reportauth(
                gson as HashMap<String, Any>?,
                object : CommDataObserver<AuthIndentityBean>(this@C1AuthIdentityRejectAct) {
                    override fun onSuccess(authIndentityBean: AuthIndentityBean) {
                        // Code "00" continues to the debit-card step and "02" to the result
                        // screen; both finish this screen so back does not return to it. Any other
                        // code shows the server message and keeps the form for correction.
                        val code = authIndentityBean.code
                        if ("00" == code) {
                            openActivity(C1AuthDebitCardActivity::class.java)
                            finish()
                        } else if ("02" == code) {
                            openActivity(C1AuthResultAct::class.java)
                            finish()
                        } else {
                            DialogHelper.showMessageWithDismiss(
                                this@C1AuthIdentityRejectAct,
                                "提示",
                                authIndentityBean.msg,
                                "确定",
                                ContextCompat.getColor(App.getInstance(), com.code.Aggpay.R.color.c_000000), null
                            ) { }
                        }
                    }
                })
            sendRequest(auth)
        }
    }


    /**
     * When the local config cannot be applied, the SDK is never initialized and ready stays false.
     * Init callbacks switch to the UI thread before they touch ready or show a toast.
     */
    private fun initSdk() {
        if (!initConfig()) {
            showToast("初始化失败 = json配置文件解析出错")
            return
        }
        FaceSDKManager.getInstance().initialize(
            this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android",
            object : IInitCallback {
                override fun initSuccess() {
                    runOnUiThread {
                        showToast("初始化成功")
                        ready = true
                    }
                }

                override fun initFailure(errCode: Int, errMsg: String) {
                    runOnUiThread {
                        showToast("初始化失败 = $errCode, $errMsg")
                        ready = false
                    }
                }
            }
        )
    }


    /**
     * Edits the SDK's current config object in place and writes it back at the end. Quality
     * thresholds come from the config read through FaceSdkManager. Four actions are requested:
     * eye, mouth, head right and head left, with isLivenessRandom set.
     */
    private fun initConfig(): Boolean {
        val livenessList: MutableList<LivenessTypeEnum> = mutableListOf()
        livenessList.add(LivenessTypeEnum.Eye)
        livenessList.add(LivenessTypeEnum.Mouth)
        livenessList.add(LivenessTypeEnum.HeadRight)
        livenessList.add(LivenessTypeEnum.HeadLeft)
        val config = FaceSDKManager.getInstance().faceConfig
        val faceSdkManager = FaceSdkManager.getInstance();
        // If getConfig() returns null, the method returns before setFaceConfig(config), so the
        // settings below are never applied.
        faceSdkManager.readConfig(this, 0)
        val faceConfigResult: FaceConfigResult = faceSdkManager.getConfig()
            ?: return false
        config.blurnessValue = faceConfigResult.getBlurness()
        config.brightnessValue = faceConfigResult.getBrightness()
        config.brightnessMaxValue = faceConfigResult.getBrightnessMax()
        config.occlusionLeftEyeValue = faceConfigResult.getOcclusionLeftEye()
        config.occlusionRightEyeValue = faceConfigResult.getOcclusionRightEye()
        config.occlusionNoseValue = faceConfigResult.getOcclusionNose()
        config.occlusionMouthValue = faceConfigResult.getOcclusionMouth()
        config.occlusionLeftContourValue = faceConfigResult.getOcclusionLeftContour()
        config.occlusionRightContourValue = faceConfigResult.getOcclusionRightContour()
        config.occlusionChinValue = faceConfigResult.getOcclusionChin()
        config.headPitchValue = faceConfigResult.getHeadPitch()
        config.headYawValue = faceConfigResult.getHeadYaw()
        config.headRollValue = faceConfigResult.getHeadRoll()
        // The values from here on are fixed in code, so they do not change when the config file
        // changes.
        config.minFaceSize = 200
        config.notFaceValue = 0.6f
        config.eyeClosedValue = 0.7f
        config.cacheImageNum = 3
        config.livenessTypeList = livenessList
        config.isLivenessRandom = true
        config.isSound = true
        config.scale = 1.0f
        config.cropHeight = 640
        config.cropWidth = 480
        config.enlargeRatio = 1.5f
        config.timeDetectModule = 15000
        config.faceFarRatio = 0.4f
        config.faceClosedRatio = 1.0f
        FaceSDKManager.getInstance().setFaceConfig(config)
        return true
    }

    /**
     * Launches the liveness screen with request 115; onActivityResult takes its photo from
     * IntentUtils, not from the returned intent.
     */
    private fun baiduFace() {
        //百度动检
        if (ready) {
            startActivityForResult(
                Intent(
                    this@C1AuthIdentityRejectAct,
                    FaceLivenessExpActivity::class.java
                ),
                115
            )
        }
    }

    /**
     * Uploads every image in ImageAuthContainer with an empty channel code. On success the
     * container is emptied and changeImage cleared before auth(), so a retry after a failed auth
     * goes straight to auth(). On upload failure nothing is cleared, and the next tap uploads
     * again.
     */
    private fun loadImg() {
        val imageLIst = ImageAuthContainer.list
        imgNet.setImageList(imageLIst)
        imgNet.setChannelCode("")
        val gson = Gson().fromJson(Gson().toJson(imgNet), HashMap::class.java)
        val loadImg = NetWorks.uploadImages(gson as HashMap<String, Any>?, object :
            CommDataNoEncryptObserver<ImageLIstBean>(this@C1AuthIdentityRejectAct) {
            override fun onSuccess(imageType: ImageLIstBean) {
                changeImage = false
                ImageAuthContainer.clear()
                auth()
            }
        })
        sendRequest(loadImg)
    }


    /**
     * First step of the live-photo permission chain. If camera is denied, consent requests 201,
     * and a grant comes back to this method through onRequestPermissionsResult; otherwise it moves
     * on to storage.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun requestCameras() {
        if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
            DialogHelper.showDoubleButtonDialog(this@C1AuthIdentityRejectAct,
                "提示",
                "允许本应用访问您的照相机用于拍照",
                "拒绝",
                "同意") {
                requestPermissions(
                    permissionHelper.cameraPermissions,
                    201
                )
            }
        } else {
            albumPermissions()
        }
    }

    /**
     * ImageAuthContainer is reached statically and outlives this activity; clearing it on confirm
     * keeps images picked here from lingering after exit.
     */
    fun showExitDialog() {
        DialogHelper.showDoubleButtonDialog(this,
            "温馨提示",
            getString(com.code.Aggpay.R.string.auth_back_tips),
            "取消",
            "确定") {
            ImageAuthContainer.clear()
            finish()
        }
    }


    //关闭按钮
    override fun onBackPressed() {
        showExitDialog()
    }

    //关闭按钮
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Both the down and up events of back are consumed, so the system never handles back
        // itself; the dialog opens on key up only, once per press.
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    onBackPressed()
                }
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    // 拍照
    private fun takePhoto() {
        // Clears focus from every EditText in the form before leaving for the camera. On API 23+
        // with camera denied, it asks for consent, requests 203 and returns; a grant re-enters
        // here through onRequestPermissionsResult. Any exception while starting the capture ends
        // in a permission toast.
        try {
            val constrain = findViewById<ConstraintLayout>(R.id.constrain)
            clearChildFocus(constrain)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(this@C1AuthIdentityRejectAct,
                        "提示",
                        "允许本应用访问您的照相机用于拍照",
                        "拒绝",
                        "同意") {
                        ActivityCompat.requestPermissions(
                            this,
                            permissionHelper.cameraPermissions,
                            203
                        )
                    }
                    return
                }
            }
            // The returned path is kept for the full-size fallback when the 107 result has no
            // "data" bitmap.
            mCurrentPhotoPath = CameraUtils.startCapture(this, 107)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * Walks the view tree depth first and clears focus on each EditText. At index childCount
     * getChildAt returns null, which matches neither branch and is skipped.
     */
    private fun clearChildFocus(group: ViewGroup) {
        for (i in 0..group.childCount) {
            val view = group.getChildAt(i)
            if (view is ViewGroup) {
                clearChildFocus(view)
            } else if (view is EditText) {
                view.clearFocus()
            }
        }
    }


    // 打开相册
    fun openAlbum() {
        // If storage is denied, consent requests 202. onRequestPermissionsResult has no branch for
        // 202, so after granting, the user picks the album option again.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                    DialogHelper.showDoubleButtonDialog(this@C1AuthIdentityRejectAct,
                        "提示",
                        "允许本应用访问您的相册用于上传图片",
                        "拒绝",
                        "同意") {
                        ActivityCompat.requestPermissions(
                            this,
                            permissionHelper.storagePermissions,
                            202
                        )
                    }
                    return
                }
            }
            // ACTION_PICK with an image type lets any gallery app answer; request 108 returns a
            // URI that onActivityResult resolves to a path.
            val intent = Intent(Intent.ACTION_PICK)
            intent.setType("image/*")
            startActivityForResult(intent, 108)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    //存储授权
    @RequiresApi(Build.VERSION_CODES.M)
    private fun albumPermissions() {
        // Second step of the live-photo chain. Its consent also requests 201, so a grant lands in
        // requestCameras, which finds camera already granted and comes back here to reach
        // baiduFace().
        if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
            DialogHelper.showDoubleButtonDialog(this@C1AuthIdentityRejectAct,
                "提示",
                "允许本应用访问您的文件用于存储图片",
                "拒绝",
                "同意") {
                requestPermissions(
                    permissionHelper.storagePermissions,
                    201
                )
            }
        } else {
            baiduFace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; a cancelled capture, pick or liveness check leaves the images
        // and changeImage as they were.
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                107 -> {
                    // Without a "data" extra bitmap the full photo is loaded from mCurrentPhotoPath.
                    // Otherwise the "data" extra bitmap is used.
                    showIdImage(target, data?.extras?.get("data") as? Bitmap ?: BitmapUtils.loadBitmap(mCurrentPhotoPath))
                    // Set even when OCR later fails, in which case the photo is shown but not in
                    // the container, and loadImg uploads only what the container holds.
                    changeImage = true
                }

                115 -> { //百度动检照片信息
                    // The liveness screen hands over its photo through the IntentUtils singleton
                    // rather than through data.
                    val faceResult = IntentUtils.getInstance()
                    if (faceResult != null && faceResult.bitmap != null) {
                        val decodeByteArray = BitmapUtils.decodeBitmap(faceResult.bitmap)
                        findViewById<ImageView>(R.id.inImage) //现场照片
                            .setImageBitmap(decodeByteArray)
                        // Type 5 is added without OCR, with newlines stripped from the encoding as
                        // in showIdImage.
                        ImageAuthContainer.add(
                            IntoAuthNetImage("5", BitmapUtils.smallBitmapToString(decodeByteArray).replace("\n", ""))
                        )
                        changeImage = true
                    } else {
                        showToast("获取图片失败请重试。")
                    }
                }

                108 -> { //相册
                    // UriPathUtils turns the picked URI into a file path before the bitmap is
                    // loaded.
                    val bitmap = BitmapUtils.loadBitmap(
                        UriPathUtils.getPath(
                            this,
                            data?.data
                        )
                    )

                    showIdImage(target, bitmap)
                    changeImage = true
                }
            }
        }
    }

    /**
     * Shows the bitmap in the view for target and sends its encoding to OCR as face or back; the
     * image enters ImageAuthContainer only after OCR succeeds. An empty encoding skips OCR but
     * still shows the picture.
     */
    private fun showIdImage(target: Int, bitmap: Bitmap) {
        val bitmapStr = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        when (target) {
            1 -> {
                findViewById<ImageView>(R.id.idz) //人像面
                    .setImageBitmap(bitmap)
                if (!StringUtils.isEmpty(bitmapStr))
                    send("face", bitmapStr)

            }

            2 -> {
                findViewById<ImageView>(R.id.idf) //国徽面
                    .setImageBitmap(bitmap)
                if (!StringUtils.isEmpty(bitmapStr))
                    send("back", bitmapStr)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only a PermissionHelper result of 2 leads to a retry. 201 resumes the live-photo chain
        // and 203 resumes takePhoto.
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            when (requestCode) {
                201 -> requestCameras()
                203 -> takePhoto()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Posts the side and the encoded image for OCR. On success the image is stored as type 2 for
     * back and type 1 otherwise, and for the front the recognized sex goes into net.
     */
    private fun send(type: String, image: String) {
        val map: HashMap<String, String> = hashMapOf()
        map["side"] = type
        map["imgFile"] = image
        val ocrRequest = NetWorks.OCRidcard(map, object : CommDataObserver<IdCardInfo>(
            this
        ) {
            override fun onSuccess(t: IdCardInfo) {
                ImageAuthContainer
                    .add(
                        IntoAuthNetImage(if ("back" == type) "2" else "1",
                            image))
                if ("face" == type) {
                    net.setLegalSex(t.sex)
                }
                // Each field keeps its current text when OCR returns that value empty, e.g. a
                // back-side scan with no name leaves the typed name alone.
                with(findViewById<View>(R.id.blockId)) {
                    findViewById<EditText>(R.id.name).setText(if (StringUtils.isEmpty(t.name)) findViewById<EditText>(R.id.name)
                        .text.toString() else
                        t.name) //姓名
                    findViewById<EditText>(R.id.account).setText(if (StringUtils.isEmpty(t.num)) findViewById<EditText>(R.id.account)
                        .text.toString() else
                        t.num) //身份证号
                    findViewById<EditText>(R.id.addr).setText(if (StringUtils.isEmpty(t.address)) findViewById<EditText>(R.id.addr)
                        .text.toString() else
                        t.address) //地址

                    // The start date is reformatted from yyyyMMdd to yyyy-MM-dd as in
                    // queryMerchantInfo. The end field keeps its text when DateRangePicker yields
                    // an empty value.
                    findViewById<TextView>(R.id.startTime).setText(if (StringUtils.isEmpty(t.startDate)) findViewById<TextView>(R.id.startTime)
                        .text.toString()
                    else
                        DateUtils.reformat(t.startDate,
                            "yyyyMMdd",
                            "yyyy-MM-dd")) //开始时间
                    val date = DateRangePicker.toPeriodDate(t.startDate, t.endDate)
                    findViewById<TextView>(R.id.endTime).setText(
                        if (StringUtils.isEmpty(date))
                            findViewById<TextView>(R.id.endTime)
                                .text.toString() else date)
                }
            }
        })
        sendRequest(ocrRequest)
    }
}
