/*
 * A screen where a merchant photographs four sets of store pictures, uploads each one, and then
 * submits them together. A tap on a section's add slot records which section it is in `type` and
 * opens the camera. The captured bitmap is turned into newline-free Base64, a token is requested,
 * and the file is uploaded. On success the image is added both to that section's list and to the
 * shared `ImageAuthContainer`. Submitting first checks the three required codes in the container,
 * then requests a second token and sends every container image with the `intoNet` fields. The
 * container is cleared on successful submit, on back and in `onDestroy`.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.EnterPriseNet
import com.quadalio.payment.common.bean.ExpiredData
import com.quadalio.payment.common.bean.IdCardInfo
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchantInformation
import com.quadalio.payment.common.bean.Token
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.FaceAuthService
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.ToastUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.UploadImageAdapter
import com.quadalio.payment.ui.view.TopView
import com.google.gson.Gson

class EnterPriseUploadPicAct : BaseActivity() {

    /**
     * Adapters are `lateinit` and are only assigned in `onCreate`, so calling `addImageToList` or
     * `removeImage` before that throws.
     */
    lateinit var adapterdoor: UploadImageAdapter
    lateinit var adapterinner: UploadImageAdapter
    lateinit var adaptercasher: UploadImageAdapter
    lateinit var adapterowner: UploadImageAdapter

    /**
     * These lists back the four horizontal rows. An entry with empty `fileData` is the "add" slot,
     * and each list holds at most three entries.
     */
    private var doorImages: MutableList<IntoAuthNetImage> = ArrayList()
    private var innerImages: MutableList<IntoAuthNetImage> = ArrayList()
    private var casherImages: MutableList<IntoAuthNetImage> = ArrayList()
    private var ownerImages: MutableList<IntoAuthNetImage> = ArrayList()
    /**
     * Holds the section whose add slot was last tapped: 1 is door, 2 is inner, 3 is cashier, 4 is
     * owner, and 0 means none yet. The upload callbacks read it, not a value captured at tap time.
     */
    private var type: Int = 0
    var isEdit: Boolean = false
        private set
    /**
     * Only camera results carrying this code are handled in `onActivityResult`.
     */
    private val requestCode: Int = 99
    /**
     * Set by `CameraUtils.startCapture` and used as the fallback source when the result intent
     * carries no bitmap.
     */
    private var imagePath: String = ""
    private lateinit var intoNet: EnterPriseNet
    private val imageLoader by lazy { ImageLoadNet() }
    private val permissionHelper by lazy { PermissionHelper(this) }

    /**
     * The `when` stops at the first missing code, so the toast names only one missing photo at a
     * time. Code "28" (owner) is not checked, which makes that section optional for submit.
     */
    private fun checkRequiredImages(): Boolean {
        var errorMessage = ""
        when {
            !ImageAuthContainer.exist("101") -> errorMessage = "请拍摄门头照照片"
            !ImageAuthContainer.exist("26") -> errorMessage = "请拍摄内景照片"
            !ImageAuthContainer.exist("27") -> errorMessage = "请拍摄收银台照片"
        }

        return if (errorMessage.isNotBlank()) {
            ToastUtils.show2(this, errorMessage)
            false
        } else {
            true
        }
    }

    /**
     * Reads the global `EnvConfig.merchantInfo`, so it shows whatever `loadMerchantInfo` last
     * stored there.
     */
    private fun refreshMerchantInfo() {
        findViewById<TextView>(R.id.door_name).text = EnvConfig.merchantInfo.merchName
        findViewById<TextView>(R.id.businessScope).text = EnvConfig.merchantInfo.mccName
        findViewById<TextView>(R.id.merchantBusinessAddress).text = EnvConfig.merchantInfo.merchAddr
    }

    private fun handleCaptureResult(data: Intent?) {
        // When the camera returns a "data" bitmap in its extras, it is used. Otherwise the picture is read
        // from the path CameraUtils.startCapture returned.
        val bitmap = if (data != null && data.extras != null) {
            data.extras?.get("data") as? Bitmap ?: BitmapUtils.loadBitmap(imagePath)
        } else {
            BitmapUtils.loadBitmap(imagePath)
        }
        processBitmap(bitmap)
    }

    /**
     * Nothing is uploaded when no section has been chosen (type 0) or when the encoded string is
     * empty.
     */
    private fun processBitmap(bitmap: Bitmap) {
        val base64Data = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        if (type in 1..4 && !StringUtils.isEmpty(base64Data)) {
            requestTokenForUpload(base64Data)
        }
    }

    /**
     * On API 23 and above, a denied camera permission opens a consent dialog whose accept button
     * requests it, and this call returns without opening the camera. Any exception from the
     * capture path ends in the permission toast instead.
     */
    private fun startCapture3() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意") {
                        requestCameraPermission()
                    }
                    return
                }
            }
            imagePath = CameraUtils.startCapture(this, requestCode)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * The first three photo codes must already be in `ImageAuthContainer`. The token arrives
     * through the callback, which leads to `onSubmitTokenResult`.
     */
    private fun submitAuthInfo() {
        FaceAuthService.getInstance().requestToken(this, "67", UploadPicSubmitTokenCallback(this))
    }

    /**
     * The Base64 data is carried inside the callback so it can be uploaded once the token arrives.
     */
    private fun requestTokenForUpload(base64Data: String) {
        FaceAuthService.getInstance().requestToken(this, "68", UploadPicTokenCallback(this, base64Data))
    }

    /**
     * The container's images are handed to `imageLoader` before its `imageList` is read into the
     * request.
     */
    private fun onSubmitTokenResult(token: Token) {
        imageLoader.setImageList(ImageAuthContainer.list)
        // Round-tripping through JSON turns the `EnterPriseNet` fields into map entries. With
        // Gson's default settings, null fields are left out and numbers come back as `Double`.
        val params = Gson().fromJson(Gson().toJson(intoNet), HashMap<String, Any>()::class.java)
        // The photos gathered on this screen go with the submit token.
        params["imageList"] = imageLoader.imageList
        params["token"] = token.token
        // On success the shared images are cleared before leaving for the result screen.
        // `submittype` is 1 for edit mode and 2 otherwise.
        sendRequest(NetWorks.completeImageInfo(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(commonData: CommonData) {
                ImageAuthContainer.clear()
                startActivity(
                    Intent(this@EnterPriseUploadPicAct, EnterPriseResultStaticAct::class.java)
                        .putExtra("submittype", if (isEdit) 1 else 2)
                        .putExtra("isLogin", true)
                )
                finish()
            }
        }))
    }

    /**
     * The server's returned id becomes the third field of the image record. The section is chosen
     * from the current `type`, so a tap on another section's add slot before the response arrives
     * redirects the photo there.
     */
    private fun uploadImageWithToken(base64Data: String, token: Token) {
        sendRequest(
            NetWorks.fileUpload(
                mapOf("fileExtension" to "jpg", "token" to token.token, "fileData" to base64Data),
                object : CommDataObserver<IdCardInfo>(this@EnterPriseUploadPicAct) {
                    override fun onSuccess(idCardInfo: IdCardInfo?) {
                        if (idCardInfo != null) {
                            showToast("上传成功")
                            // Each branch pairs a section with its code: 1 is "101"/door, 2 is
                            // "26"/inner, 3 is "27"/casher, 4 is "28"/owner. The same record goes
                            // into both the row and the shared container.
                            when (type) {
                                1 -> {
                                    addImageToList(0, IntoAuthNetImage("101", base64Data, idCardInfo.id), "door")
                                    ImageAuthContainer.adds(IntoAuthNetImage("101", base64Data, idCardInfo.id))
                                }
                                2 -> {
                                    addImageToList(0, IntoAuthNetImage("26", base64Data, idCardInfo.id), "inner")
                                    ImageAuthContainer.adds(IntoAuthNetImage("26", base64Data, idCardInfo.id))
                                }
                                3 -> {
                                    addImageToList(0, IntoAuthNetImage("27", base64Data, idCardInfo.id), "casher")
                                    ImageAuthContainer.adds(IntoAuthNetImage("27", base64Data, idCardInfo.id))
                                }
                                4 -> {
                                    addImageToList(0, IntoAuthNetImage("28", base64Data, idCardInfo.id), "owner")
                                    ImageAuthContainer.adds(IntoAuthNetImage("28", base64Data, idCardInfo.id))
                                }
                            }
                        }
                    }
                }
            )
        )
    }

    fun loadEditData() {
    }

    /**
     * A non-edit session shows the expiry notice. The observer is built with `false` as its second
     * argument, unlike the submit and upload observers.
     */
    fun loadExpiredDate() {
        sendRequest(NetWorks.ocrBankCardUploadexpiredDate(mapOf("merchId" to EnvConfig.merchantInfo.merchId),
            object : CommDataObserver<ExpiredData>(this, false) {
                override fun onSuccess(expiredData: ExpiredData?) {
                    findViewById<TextView>(R.id.tv_deadtime).setText("温馨提示：根据相关规定，请在 ${expiredData?.imgExpiredDate}前补齐门店照片等资质，否则将暂停店面收银服务，感谢配合～")
                }
            }))
    }

    // Each list keeps at most three entries; the overflowing last one is dropped.
    fun addImageToList(position: Int, image: IntoAuthNetImage?, tag: String) {
        // Example: [A, B, slot] plus new C at 0 becomes [C, A, B, slot]. The slot is then dropped
        // through `removeImage`, leaving three real photos. A fourth photo D then pushes out the
        // last real photo A, which also removes A from the container. `image` must be non-null,
        // because the `!!` throws otherwise.
        when (tag) {
            "casher" -> {
                casherImages.add(position, image!!)
                if (casherImages.size > 3) {
                    removeImage(casherImages[casherImages.size - 1], tag)
                }
                adaptercasher.setImages(casherImages)
            }
            "door" -> {
                doorImages.add(position, image!!)
                if (doorImages.size > 3) {
                    removeImage(doorImages[doorImages.size - 1], tag)
                }
                adapterdoor.setImages(doorImages)
            }
            "inner" -> {
                innerImages.add(position, image!!)
                if (innerImages.size > 3) {
                    removeImage(innerImages[innerImages.size - 1], tag)
                }
                adapterinner.setImages(innerImages)
            }
            "owner" -> {
                ownerImages.add(position, image!!)
                if (ownerImages.size > 3) {
                    removeImage(ownerImages[ownerImages.size - 1], tag)
                }
                adapterowner.setImages(ownerImages)
            }
        }
    }

    /**
     * Overwrites the global merchant info before refreshing the three header fields from it.
     */
    fun loadMerchantInfo() {
            sendRequest(NetWorks.userInfo(null, object : CommDataObserver<MerchantInformation>(this, false) {
                override fun onSuccess(data: MerchantInformation) {
                    EnvConfig.merchantInfo = data
                    refreshMerchantInfo()
                }
            }))
    }


    /**
     * The back key is consumed on both down and up, but `onBackPressed` runs only on up, so a
     * single press backs out once.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (KeyEvent.ACTION_UP == event.action) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }


    // When two real photos remain after a removal, the empty add slot is appended again.
    fun removeImage(image: IntoAuthNetImage?, tag: String) {
        // The image leaves the shared container first, so it no longer counts for
        // `checkRequiredImages` or the submit list.
        ImageAuthContainer.remove(image!!)
        when (tag) {
            "casher" -> {
                casherImages.remove(image)
                // Example: deleting B from [C, B, A] leaves [C, A], both real, so the slot is
                // re-added at index 2, giving [C, A, slot]. In that call the list reaches three,
                // so no further removal follows.
                if (casherImages.size == 2 && casherImages.none { it.fileData.isNullOrEmpty() }) {
                    addImageToList(2, IntoAuthNetImage("", "", ""), tag)
                }
                adaptercasher.setImages(casherImages)
            }
            "door" -> {
                doorImages.remove(image)
                if (doorImages.size == 2 && doorImages.none { it.fileData.isNullOrEmpty() }) {
                    addImageToList(2, IntoAuthNetImage("", "", ""), tag)
                }
                adapterdoor.setImages(doorImages)
            }
            "inner" -> {
                innerImages.remove(image)
                if (innerImages.size == 2 && innerImages.none { it.fileData.isNullOrEmpty() }) {
                    addImageToList(2, IntoAuthNetImage("", "", ""), tag)
                }
                adapterinner.setImages(innerImages)
            }
            "owner" -> {
                ownerImages.remove(image)
                if (ownerImages.size == 2 && ownerImages.none { it.fileData.isNullOrEmpty() }) {
                    addImageToList(2, IntoAuthNetImage("", "", ""), tag)
                }
                adapterowner.setImages(ownerImages)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with another request code, or a cancelled capture, are ignored, so no upload
        // starts.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            handleCaptureResult(data)
        }
    }

    /**
     * Clears the shared photo container so a later visit starts empty. The base implementation is
     * not called; `finish` closes the screen directly.
     */
    override fun onBackPressed() {
        ImageAuthContainer.clear()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_enterprise_uploadpic)
        // A fresh `EnterPriseNet` is created for each visit, and its fields are what the submit
        // request sends.
        intoNet = EnterPriseNet()
        isEdit = intent.getBooleanExtra("isEdit", false)
        loadMerchantInfo()

        findViewById<TopView>(R.id.top_view).setOnclick {
            onBackPressed()
        }

        findViewById<Button>(R.id.btn_next).setOnClickListener {
            if (checkRequiredImages()) {
                submitAuthInfo()
            }
        }
        findViewById<RecyclerView>(R.id.recycleView_door).apply {
            layoutManager = LinearLayoutManager(this@EnterPriseUploadPicAct, LinearLayoutManager.HORIZONTAL, false)
            adapterdoor = UploadImageAdapter()
            // Each row starts with one empty add slot. `addImageToList` needs the adapter assigned
            // on the line before.
            addImageToList(0, IntoAuthNetImage("", "", ""), "door")
            adapter = adapterdoor
            adapterdoor.onPicOprateListener = object : UploadImageAdapter.OnPicOperateListener {
                override fun onAddImage(image: IntoAuthNetImage) {
                    type = 1
                    startCapture3()
                }

                override fun onDeleteImage(image: IntoAuthNetImage) {
                    removeImage(image, "door")
                }
            }
        }

        findViewById<RecyclerView>(R.id.recycleView_inner).apply {
            layoutManager = LinearLayoutManager(this@EnterPriseUploadPicAct, LinearLayoutManager.HORIZONTAL, false)
            adapterinner = UploadImageAdapter()
            addImageToList(0, IntoAuthNetImage("", "", ""), "inner")
            adapter = adapterinner
            adapterinner.onPicOprateListener = object : UploadImageAdapter.OnPicOperateListener {
                override fun onAddImage(image: IntoAuthNetImage) {
                    type = 2
                    startCapture3()
                }

                override fun onDeleteImage(image: IntoAuthNetImage) {
                    removeImage(image, "inner")
                }
            }
        }

        findViewById<RecyclerView>(R.id.recycleView_casher).apply {
            layoutManager = LinearLayoutManager(this@EnterPriseUploadPicAct, LinearLayoutManager.HORIZONTAL, false)
            adaptercasher = UploadImageAdapter()
            addImageToList(0, IntoAuthNetImage("", "", ""), "casher")
            adapter = adaptercasher
            adaptercasher.onPicOprateListener = object : UploadImageAdapter.OnPicOperateListener {
                override fun onAddImage(image: IntoAuthNetImage) {
                    type = 3
                    startCapture3()
                }

                override fun onDeleteImage(image: IntoAuthNetImage) {
                    removeImage(image, "casher")
                }
            }
        }

        findViewById<RecyclerView>(R.id.recycleView_owner).apply {
            layoutManager = LinearLayoutManager(this@EnterPriseUploadPicAct, LinearLayoutManager.HORIZONTAL, false)
            adapterowner = UploadImageAdapter()
            addImageToList(0, IntoAuthNetImage("", "", ""), "owner")
            adapter = adapterowner
            adapterowner.onPicOprateListener = object : UploadImageAdapter.OnPicOperateListener {
                override fun onAddImage(image: IntoAuthNetImage) {
                    type = 4
                    startCapture3()
                }

                override fun onDeleteImage(image: IntoAuthNetImage) {
                    removeImage(image, "owner")
                }
            }
        }
        // Edit mode changes the title and takes the edit-data path. Otherwise the expiry notice is
        // loaded.
        if (isEdit) {
            findViewById<TopView>(R.id.top_view).setTitleText("修改门店照片")
            loadEditData()
        } else {
            loadExpiredDate()
        }
    }

    /**
     * Clearing here as well empties the shared container even when the screen closes without going
     * through `onBackPressed` or a successful submit.
     */
    override fun onDestroy() {
        ImageAuthContainer.clear()
        super.onDestroy()

    }

    /**
     * The helper gets the result before the base class does.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Only reached on API 23 and above, inside the version check in `startCapture3`. 201 is the
     * request code passed through to `onRequestPermissionsResult`.
     */
    private fun requestCameraPermission() {
        requestPermissions(permissionHelper.cameraPermissions, 201)
    }

    /**
     * These let code holding the activity reach its private token handlers. The `as Token` cast
     * throws `ClassCastException` for a non-`Token` value and `NullPointerException` for null.
     */
    companion object {
        @JvmStatic
        fun onSubmitTokenStatic(act: EnterPriseUploadPicAct, token: Any?) {
            act.onSubmitTokenResult(token as Token)
        }

        @JvmStatic
        fun onUploadTokenResult(act: EnterPriseUploadPicAct, base64Data: String, token: Any?) {
            act.uploadImageWithToken(base64Data, token as Token)
        }
    }
}
