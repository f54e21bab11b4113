/*
 * Collects five required photos for an enterprise account-opening step, then uploads them and
 * submits the step before moving on to MerchantOpenAct. Tapping an image view records a type code
 * in pendingImageType and opens a shared camera-or-gallery dialog. The chosen source may first ask
 * for permission, and the picture comes back through onActivityResult. addImageToContainer then
 * shows it and stores a Base64 copy, keyed by the type code, in the type-level ImageAuthContainer.
 * The next button runs checkRequiredImages, then uploadImages, then submitEnterpriseInfo, in that
 * order. Back presses are routed to a dialog that clears the stored images and opens the login
 * screen.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.activity.merchant.MerchantOpenAct
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.google.gson.Gson

/**
 * 企业进件之开户信息
 */
class EnterPriseOpenAccAct : BaseActivity() {

    // 状态
    private var pendingImageType = 0

    // 实例
    private val imageLoadNet: ImageLoadNet by lazy { ImageLoadNet() }
    /**
     * Used for the camera and storage permission checks and to classify permission results.
     */
    private val permissionHelper by lazy { PermissionHelper(this) }

    // 拍照完成后图片路径
    private var capturePath = ""

    //region 生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The camera or gallery result can arrive after the activity is recreated. Restoring both
        // values lets the result reach the right slot and read the right capture file, instead of
        // type 0 and an empty path.
        if (savedInstanceState != null) {
            pendingImageType = savedInstanceState.getInt("pendingImageType", 0)
            capturePath = savedInstanceState.getString("capturePath") ?: ""
        }
        setContentView(com.code.Aggpay.R.layout.activity_enterprise_openaccout)
        val doorName = findViewById<TextView>(R.id.door_name)
        doorName.text = intent.getStringExtra("merchantName")
        findViewById<TopView>(R.id.top_view).setOnclick {
            onBackPressed()
        }
        val data = ArrayList<String>()
        data.add("相机拍照")
        data.add("从手机相册中选择")
        // The listener matches the exact label strings added above, so a label changed in one
        // place must be changed in the other.
        val select = BottomRecyclerDialog.newInstance(data)
        select.setListener {
            if (it == "相机拍照") {
                startCameraCapture()
            } else if (it == "从手机相册中选择") {
                openGallery()
            }
        }
        // Each image view sets its type code before showing the shared dialog. The code later
        // decides which view shows the picture and which container key stores it, for example 6
        // for inHand.
        findViewById<ImageView>(R.id.inHand).click {
            pendingImageType = 6
            select.show(supportFragmentManager, "")
        }
        findViewById<ImageView>(R.id.inopenxuke).click {
            pendingImageType = 16
            select.show(supportFragmentManager, "")
        }
        findViewById<ImageView>(R.id.inDoor).click {
            pendingImageType = 11
            select.show(supportFragmentManager, "")
        }

        findViewById<ImageView>(R.id.inshouyintai).click {
            pendingImageType = 13
            select.show(supportFragmentManager, "")
        }

        findViewById<ImageView>(R.id.inBuschangsuo).click {
            pendingImageType = 12
            select.show(supportFragmentManager, "")
        }

        findViewById<Button>(R.id.btn_next).click {
            if (checkRequiredImages()) {
                uploadImages()
            }
        }
    }

    /**
     * Keeps the pending slot and capture path so the restore step in onCreate can find them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("pendingImageType", pendingImageType)
        outState.putString("capturePath", capturePath)
    }

    override fun onDestroy() {
        // ImageAuthContainer is reached through its type rather than this instance, so it is
        // cleared here when the screen finishes to keep images from leaking into the next screen.
        if (isFinishing) {
            ImageAuthContainer.clear()
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only a helper result of 2 re-runs the blocked action. Code 202 reopens the gallery and
        // 203 restarts capture, matching the codes passed to requestPermissions.
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            when (requestCode) {
                202 -> {
                    openGallery()
                }
                203 -> {
                    startCameraCapture()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored. 107 is the camera request and 108 is the gallery pick;
        // both use the slot recorded when the image view was tapped.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                107 -> handleCaptureResult(data, pendingImageType)
                108 -> {
                    val d = BitmapUtils.getBitmapFromPath(UriPathUtils.getPathFromUri(this, data?.data))
                    addImageToContainer(pendingImageType, d)
                }
            }
        }
    }

    /**
     * The back key is consumed on both down and up, but onBackPressed runs only on up, so one
     * press opens one dialog.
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

    override fun onBackPressed() {
        showLoginPrompt()
    }

    /**
     * Confirming drops every collected image before leaving for login; cancelling keeps them.
     */
    fun showLoginPrompt() {
        DialogHelper.showDoubleButtonDialog(
            this,
            "温馨提示",
            getString(com.code.Aggpay.R.string.enterprise_tologin),
            "取消",
            "确定"
        ) {
            ImageAuthContainer.clear()
            openActivity(LoginAct::class.java)
        }
    }
    //endregion

    //region 校验
    private fun checkRequiredImages(): Boolean {
        // Checks run in order, so only the first missing photo is reported. Each key must equal
        // imageType.toString() from addImageToContainer, for example type 16 is stored as "16".
        val err = when {
            !ImageAuthContainer.exist("6") -> "请拍摄法人手持身份证照片"
            !ImageAuthContainer.exist("16") -> "请拍摄开户许可证照片"
            !ImageAuthContainer.exist("11") -> "请拍摄门头照照片"
            !ImageAuthContainer.exist("13") -> "请拍摄收银台照片"
            !ImageAuthContainer.exist("12") -> "请拍摄店内环境照片"
            else -> ""
        }
        if (err.isNotBlank()) {
            showToast(err)
            return false
        }
        return true
    }
    //endregion

    //region 相机与相册
    private fun startCameraCapture() {
        try {
            // On Android M and later, a denied camera permission shows an explanation first.
            // Agreeing requests it with code 203, and a granted result calls this method again;
            // the return keeps capture from starting meanwhile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)
            ) {
                DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意") {
                    ActivityCompat.requestPermissions(this, permissionHelper.cameraPermissions, 203)
                }
                return
            }
            // The returned file path is kept so handleCaptureResult can read the full image when
            // the result for 107 arrives.
            capturePath = CameraUtils.startCapture(this, 107)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    fun openGallery() {
        try {
            // Same flow as camera capture, but for the storage permissions, with request code 202.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)
            ) {
                DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的相册用于上传图片", "拒绝", "同意") {
                    ActivityCompat.requestPermissions(this, permissionHelper.storagePermissions, 202)
                }
                return
            }
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            // The picked image's URI comes back in onActivityResult under 108.
            startActivityForResult(intent, 108)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    private fun handleCaptureResult(data: Intent?, imageType: Int) {
        // Without extras or a "data" bitmap, the full image is read from the file at capturePath.
        // Otherwise the "data" extra bitmap is used.
        val bitmap = if (data == null || data.extras == null) {
            BitmapUtils.getBitmapFromPath(capturePath)
        } else {
            data.extras?.get("data") as? Bitmap ?: BitmapUtils.getBitmapFromPath(capturePath)
        }
        addImageToContainer(imageType, bitmap)
    }

    private fun addImageToContainer(imageType: Int, bitmap: Bitmap) {
        // Line breaks are stripped from the Base64 text. An empty result is treated as a failed
        // encoding: nothing is shown or stored, and the user is asked to retake.
        val base64Str = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        if (!StringUtils.isEmpty(base64Str)) {
            // A type with no branch here, such as 0, updates no view but is still added to the
            // container below.
            when (imageType) {
                6 -> findViewById<ImageView>(R.id.inHand).setImageBitmap(bitmap)
                16 -> findViewById<ImageView>(R.id.inopenxuke).setImageBitmap(bitmap)
                11 -> findViewById<ImageView>(R.id.inDoor).setImageBitmap(bitmap)
                12 -> findViewById<ImageView>(R.id.inBuschangsuo).setImageBitmap(bitmap)
                13 -> findViewById<ImageView>(R.id.inshouyintai).setImageBitmap(bitmap)
            }
            ImageAuthContainer.add(IntoAuthNetImage(imageType.toString(), base64Str))
        } else {
            showToast("请重新拍摄")
        }
    }
    //endregion

    //region 接口
    private fun uploadImages() {
        // The image object goes through Gson to JSON and back into a HashMap, so its fields become
        // the keys of the posted parameters. channelCode is sent as an empty string.
        imageLoadNet.imageList = ImageAuthContainer.list
        imageLoadNet.channelCode = ""
        val mPostParam = Gson().fromJson(
            Gson().toJson(imageLoadNet),
            HashMap::class.java
        ) as HashMap<String, String>

        // Submission is chained inside the success callback, so it runs only after the image
        // upload succeeds; the response bean itself is not read.
        sendRequest(NetWorks.uploadImages(mPostParam, object : CommDataNoEncryptObserver<ImageLIstBean>(this) {
            override fun onSuccess(imageType: ImageLIstBean) {
                submitEnterpriseInfo()
            }
        }))
    }

    private fun submitEnterpriseInfo() {
        // On success the images are cleared, MerchantOpenAct opens with isAuth set to true, and
        // this screen finishes. onDestroy then sees isFinishing and clears the container again.
        sendRequest(NetWorks.submitEnterpriseInfo(null, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData) {
                ImageAuthContainer.clear()
                showToast("基本信息上传成功")
                openActivityWithBundle(MerchantOpenAct::class.java, Bundle().apply {
                    putBoolean("isAuth", true)
                })
                finish()
            }
        }))
    }
    //endregion
}

/**
 * 点击防抖：800 毫秒内的重复点击不响应（Checkable 控件除外）
 */
private inline fun <T : View> T.click(crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // Compares against the time stored on the view by the last accepted tap. With a stored
        // 1000 ms, a tap at 1500 (gap 500) is dropped, while one at 1900 (gap 900) runs and stores
        // 1900. Checkable views always pass.
        if (currentTimeMillis - getLongTag() > 800L || this is Checkable) {
            setLongTag(currentTimeMillis)
            block(this)
        }
    }
}
