/*
 * Collects a shop-front (door) photo for an aggregated scan-payment application and submits it.
 * Tapping the add slot offers camera or album, and onActivityResult routes the returned image to
 * handleBitmap. handleBitmap turns it into a string and stores it as type "105" both in imageList,
 * which feeds the adapter, and in the shared ImageAuthContainer. btn_next submits only once the
 * container holds a "105" entry; merchatReport is then sent, and success opens WxAliPayResultAct.
 * onDestroy drops the "105" entry from the container.
 */
package com.quadalio.payment.ui.activity.auth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.EnterPriseNet
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.mine.WxAliPayResultAct
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.adapter.UploadImageAdapter
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.code.Aggpay.R
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_apply_wxalipay.*
import java.util.ArrayList

/**
 * @desc 申请扫码类的聚合支付
 */
class ApplyAliWxPayAct : BaseActivity() {
    private val permissionHelper by lazy { PermissionHelper(this) }
    private val imageLoader by lazy { ImageLoadNet() }
    /**
     * Backs the horizontal door-photo strip; addImage caps it at three entries, and an empty
     * IntoAuthNetImage acts as the add slot.
     */
    private var imageList: MutableList<IntoAuthNetImage>? = ArrayList()
    /**
     * Set to 1 when the add slot is tapped; handleBitmap keeps an image only while it is 1, and
     * nothing here resets it.
     */
    private var pickMode = 0
    lateinit var adapterDoor: UploadImageAdapter
    /**
     * File path returned by CameraUtils.startCapture, read back in handleCameraResult when the
     * camera result carries no bitmap.
     */
    private var photoPath = ""
    /**
     * The two request codes let onActivityResult tell a camera capture from an album pick.
     */
    private val requestCamera = 99
    private val requestPick = 100

    private lateinit var enterPriseNet: EnterPriseNet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_wxalipay)

        enterPriseNet = EnterPriseNet()

        checkCameraPermission()

        top_view.setOnclick { onBackPressed() }
        btn_next.setOnClickListener {
            if (validateDoorPhoto()) submitMerchantReport()
        }

        recycleView_door.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapterDoor = UploadImageAdapter()
        // Seeds the list with one empty entry so the strip starts with just an add slot;
        // adapterDoor must exist first because addImage pushes the list into it.
        addImage(0, IntoAuthNetImage("", "", ""), "door")
        recycleView_door.adapter = adapterDoor

        adapterDoor.onPicOprateListener = object : UploadImageAdapter.OnPicOperateListener {
            override fun onAddImage(data: IntoAuthNetImage) {
                pickMode = 1
                val list = ArrayList<String>()
                list.add("相机拍照")
                list.add("从手机相册中选择")

                // The listener compares the chosen text against the same literals, so the labels
                // and the branches must change together.
                val commonRecyclerDialog = BottomRecyclerDialog.newInstance(list)
                commonRecyclerDialog.setListener {
                    if (it == "相机拍照") {
                        openCamera()
                    } else if (it == "从手机相册中选择") {
                        pickFromAlbum()
                    }
                }
                commonRecyclerDialog.show(supportFragmentManager, "")
            }

            override fun onDeleteImage(data: IntoAuthNetImage) {
                removeImage(data, "door")
            }
        }

    }

    private fun checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Prompts only when the helper reports storage permission denied; agreeing requests
            // the camera permissions under code 201, and onRequestPermissionsResult handles the
            // outcome.
            if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                DialogHelper.showDoubleButtonDialog(
                    this@ApplyAliWxPayAct,
                    "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意"
                ) {
                    requestCameraPermission(this)
                }
            }
        }
    }

    private fun requestCameraPermission(act: ApplyAliWxPayAct) {
        act.requestPermissions(act.permissionHelper.cameraPermissions, 201)
    }

    private fun validateDoorPhoto(): Boolean {
        // Submission is gated on the shared container, not on imageList, so any "105" entry there
        // passes.
        val msg = if (ImageAuthContainer.exist("105")) {
            ""
        } else {
            "请拍摄门头照照片"
        }
        return if (msg.isNotBlank()) {
            showToast(msg)
            false
        } else {
            true
        }
    }

    private fun requestAlbumPermission(act: ApplyAliWxPayAct) {
        act.requestPermissions(act.permissionHelper.storagePermissions, 201)
    }

    private fun handleCameraResult(intent: Intent?) {
        // A result carrying a bitmap under "data" gives it directly. Otherwise the photo is decoded
        // from photoPath, the file set when capture started.
        if (intent != null && intent.extras != null) {
            handleBitmap(intent.extras?.get("data") as? Bitmap ?: BitmapUtils.pathToBitmap(photoPath))
        } else {
            handleBitmap(BitmapUtils.pathToBitmap(photoPath))
        }
    }

    private fun handleBitmap(bitmap: Bitmap?) {
        // Newlines are stripped from the string form before it is stored; an empty result is
        // ignored by the check below.
        val image = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        // "105" 为门头照
        if (pickMode == 1 && !StringUtils.isEmpty(image)) {
            // Each new photo goes to the front of the strip and is also registered in
            // ImageAuthContainer, which submitMerchantReport sends.
            addImage(0, IntoAuthNetImage("105", image), "door")
            ImageAuthContainer.adds(IntoAuthNetImage("105", image))
        }
    }

    private fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When permission is missing, the dialog's agree action only requests it, and the
                // method returns without starting capture, so the user must tap the add slot again
                // after granting.
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                        this,
                        "提示",
                        "允许本应用访问您的照相机用于拍照",
                        "拒绝",
                        "同意"
                    ) {
                        requestCameraPermissionForCapture(this)
                    }
                    return
                }
            }
            photoPath = CameraUtils.startCapture(this, requestCamera)
        } catch (e: Exception) {
            // Any exception while starting capture is reported to the user as a missing camera
            // permission.
            showToast("请设置访问相机的权限！")
        }
    }

    private fun requestCameraPermissionForCapture(act: ApplyAliWxPayAct) {
        act.requestPermissions(act.permissionHelper.cameraPermissions, 201)
    }

    fun addImage(i: Int, image: IntoAuthNetImage?, imgType: String) {
        when (imgType) {
            "door" -> {
                imageList?.add(i, image!!)
                // A fourth entry pushes out the last one, e.g. [slot] → [p1, slot] → [p2, p1,
                // slot] → [p3, p2, p1, slot], whose slot is then removed, leaving three photos and
                // no add slot.
                if (imageList!!.size > 3) {
                    removeImage(imageList?.get(imageList!!.size - 1)!!, imgType)
                }
                adapterDoor.setImages(imageList!!)
            }
        }
    }


    fun pickFromAlbum() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                DialogHelper.showDoubleButtonDialog(
                    this,
                    "提示",
                    "允许本应用访问您的相册用于显示",
                    "拒绝",
                    "同意"
                ) {
                    requestAlbumPermission(this@ApplyAliWxPayAct)
                }
                return
            }
        }
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, requestPick)
    }

    fun removeImage(image: IntoAuthNetImage?, imgType: String) {
        // The entry is removed from the shared container first, whatever imgType is.
        ImageAuthContainer.remove(image!!)
        when (imgType) {
            "door" -> {
                imageList?.remove(image)
                // Size 2 after a removal means the strip was full; if neither remaining entry is
                // empty, an add slot is appended, e.g. [p3, p2, p1] minus p1 gives [p3, p2, slot].
                if (imageList!!.size == 2) {
                    // 没有空位时补一个添加位
                    var hasEmpty = false
                    imageList!!.forEach {
                        if (it.fileData.isNullOrEmpty()) hasEmpty = true
                    }
                    if (!hasEmpty) addImage(2, IntoAuthNetImage("", "", ""), imgType)
                }
                adapterDoor.setImages(imageList!!)
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, leaving imageList and the container unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCamera) {
                handleCameraResult(data)
            } else if (requestCode == requestPick) {
                // The album Uri is resolved to a file path and decoded the same way as the camera
                // file.
                handleBitmap(BitmapUtils.pathToBitmap(UriPathUtils.getPath(this, data?.data)))
            }
        }
    }

    private fun submitMerchantReport() {
        imageLoader.imageList = ImageAuthContainer.list
        val gson = Gson()
        // Round-trips enterPriseNet through JSON so its fields become map keys that the image list
        // can be added beside.
        val map = gson.fromJson(
            gson.toJson(enterPriseNet),
            HashMap<String, Any>()::class.java
        )
        // The door photo checked before submitting goes with the application.
        map["imageList"] = imageLoader.imageList

        sendRequest(NetWorks.merchatReport(map, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData?) {
                // On success the result screen replaces this one.
                startActivity(Intent(this@ApplyAliWxPayAct, WxAliPayResultAct::class.java))
                finish()
            }
        }))
    }

    override fun onDestroy() {
        // ImageAuthContainer is used statically, so its entries outlive this activity; dropping
        // "105" keeps a later visit from passing validateDoorPhoto with the old photo.
        ImageAuthContainer.remove("105")
        super.onDestroy()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // When the helper returns 1, the storage check runs again, which may show the prompt once
        // more.
        if (1 == permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)) {
            checkCameraPermission()
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
