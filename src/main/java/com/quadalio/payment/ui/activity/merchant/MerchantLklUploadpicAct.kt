/*
 * Collects two photos for a merchant: type 11 from the inDoor view and type 12 from inBuschangsuo,
 * each taken with the camera or picked from the gallery. Each photo is shown in its view and added
 * as base64 to a lazily created container. Submit checks that both exist, uploads the container's
 * list through uploadImages, keeps the returned file list, and then sends it with the intent's
 * "chlMerNo" through chnMerchImageSupplyUpload. A tap must set pendingImageType before a picker
 * opens, because onActivityResult uses it to pick the slot.
 */
package com.quadalio.payment.ui.activity.merchant

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.UploadImageR
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.google.gson.Gson

class MerchantLklUploadpicAct : BaseActivity() {
  /**
   * Slot chosen by the last tapped image view: 11 or 12. It stays 0 until a tap happens.
   */
  private var pendingImageType = 0
  private val imageContainerLazy = lazy { ImageMerchantOpenContainer() }
  private val permissionHelperLazy = lazy { PermissionHelper(this) }

  /**
   * Filled by setImageFiles from the uploadImages response, and read by submitImageFiles.
   */
  private var imageFiles: List<UploadImageR> = ArrayList()

  /**
   * Path returned by CameraUtils.takePicture. The camera result is decoded from here when the
   * result intent carries no bitmap.
   */
  private var cameraImagePath = ""

  /**
   * Type "11" is checked first, so when both photos are missing only the door photo message is
   * shown.
   */
  private fun validatePhotos(): Boolean {
    var msg = ""
    if (!getImageContainer().exist("11")) {
      msg = "请拍摄门头照照片"
    } else if (!getImageContainer().exist("12")) {
      msg = "请拍摄店内环境照片"
    }

    if (!msg.isBlank()) {
      showToast(msg)
      return false
    }
    return true
  }

  private fun submitImageFiles() {
    showLoading()
    val encrypt: MutableMap<String, Any> = HashMap()
    // The launching intent must carry "chlMerNo"; without it this cast throws.
    val chlMerNo = intent.getStringExtra("chlMerNo") as String
    encrypt["chlMerchantNo"] = chlMerNo
    encrypt["imageFileList"] = imageFiles
    sendRequest(
      NetWorks.chnMerchImageSupplyUpload(
        encrypt,
        object : CommDataObserver<CommonData>(this) {

          override fun onSuccess(openBean: CommonData) {
            showToast("提交成功")
            // The container is emptied only after the server accepts the submission, so a failed
            // submit keeps the photos for another try.
            getImageContainer().clear()
            finish()
          }
        }))
  }

  private fun getPermissionHelper(): PermissionHelper {
    return permissionHelperLazy.value
  }

  private fun getImageContainer(): ImageMerchantOpenContainer {
    return imageContainerLazy.value
  }

  private fun handleCameraResult(intent: Intent?, imageType: Int) {
    // Use the bitmap returned in the result extras if present, otherwise decode the saved photo file
    if (intent == null || intent.extras == null) {
      val bitmap = BitmapUtils.decodeBitmap(cameraImagePath)
      addBitmapImage(imageType, bitmap)
    } else {
      // The safe cast gives null when "data" is absent or not a Bitmap, and the saved file is
      // decoded instead.
      val photo = intent.extras?.get("data") as? Bitmap ?: BitmapUtils.decodeBitmap(cameraImagePath)
      addBitmapImage(imageType, photo)
    }
  }

  private fun addBitmapImage(imageType: Int, bitmap: Bitmap) {
    // Newlines are stripped so the base64 text is a single line. An empty result means nothing is
    // added and the user is asked to retake the photo.
    val base64Image: String = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
    if (!StringUtils.isEmpty(base64Image)) {
      // 11:门头照 12:店内环境
      val typex = imageType.toString()
      val entity = IntoAuthNetImage(typex, base64Image)
      when (imageType) {
        11 -> (findViewById<View>(
          R.id.inDoor
        ) as ImageView)
          .setImageBitmap(bitmap)
        12 -> (findViewById<View>(
          R.id.inBuschangsuo
        ) as ImageView)
          .setImageBitmap(bitmap)
        else -> {}
      }
      getImageContainer().add(entity)
    } else {
      showToast("请重新拍摄")
    }
  }

  private fun initViews() {
    val inflater2 = ArrayList<String>()
    inflater2.add("相机拍照")
    inflater2.add("从手机相册中选择")

    val dialog2 = BottomRecyclerDialog.newInstance(
      inflater2)
    // Items are matched by their label text, so the labels here must stay identical to those added
    // to inflater2.
    dialog2.setListener { item ->
      if (item == "相机拍照") {
        openCamera()
      } else if (item == "从手机相册中选择") {
        openGallery()
      }
    }

    val submit: Button = findViewById(R.id.submit)
    submit.setOnClickListener(object : View.OnClickListener {

      override fun onClick(v: View?) {

        /**
         * 防止多次点击
         */
        val now = System.currentTimeMillis()
        // A click counts only when more than 800 ms have passed since the time stored on the view.
        // For example, with a stored time of 1000, a click at 1700 (700 ms later) is ignored and a
        // click at 1900 (900 ms later) is accepted. Views implementing Checkable skip this delay.
        if (now - getLongTag(submit) > 800 || submit is Checkable) {
          setLongTag(submit, now)
          val button = submit as Button
          val isValidated = validatePhotos()
          if (isValidated) {
            uploadImagesToServer()
          }
        }
      }
    })

    val inDoor: ImageView = findViewById(R.id.inDoor)
    inDoor.setOnClickListener(object : View.OnClickListener {

      override fun onClick(v: View?) {

        /**
         * 防止多次点击
         */
        val now = System.currentTimeMillis()
        if (now - getLongTag(inDoor) > 800 || inDoor is Checkable) {
          setLongTag(inDoor, now)
          val imageView = inDoor as ImageView
          // Set before the dialog opens so that onActivityResult puts the chosen picture into the
          // door slot.
          pendingImageType = 11
          dialog2!!.show(supportFragmentManager, "")
        }
      }
    })

    val inBuschangsuo: ImageView = findViewById(R.id.inBuschangsuo)
    inBuschangsuo.setOnClickListener(object : View.OnClickListener {

      override fun onClick(v: View?) {

        /**
         * 防止多次点击
         */
        val now = System.currentTimeMillis()
        if (now - getLongTag(inBuschangsuo) > 800 || inBuschangsuo is Checkable) {
          setLongTag(inBuschangsuo, now)
          val imageView = inBuschangsuo as ImageView
          pendingImageType = 12
          dialog2!!.show(supportFragmentManager, "")
        }
      }
    })
  }

  private fun requestGalleryPermission() {
    requestPermissions(
      getPermissionHelper().storagePermissions, 202)
  }

  private fun openCamera() {
    try {
      // Runtime permissions only exist from API 23. On older devices the camera opens directly.
      if (Build.VERSION.SDK_INT >= 23) {
        if (getPermissionHelper().hasDeniedPermission(*getPermissionHelper().cameraPermissions)) {

          DialogHelper.showDoubleButtonDialog(
            this,
            "提示",
            "允许本应用访问您的照相机用于拍照",
            "拒绝",
            "同意") { requestCameraPermission() }
          return
        }
      }
      // Request code 107 routes the result to handleCameraResult in onActivityResult.
      cameraImagePath =
        CameraUtils.takePicture(this, 107)
    } catch (e: Exception) {
      showToast("请设置访问相机的权限！")
    }
  }

  private fun requestCameraPermission() {
    requestPermissions(
      getPermissionHelper().cameraPermissions, 203)
  }

  private fun uploadImagesToServer() {
    showLoading()
    // Set in onSuccess and read in onComplete, so the second request runs only after this upload
    // succeeds.
    var success = false
    val net = ImageLoadNet()
    net.imageList = getImageContainer().getList()
    net.channelCode = "1009"
    val gson = Gson()
    // The request object is serialized to JSON and parsed back into a map, which
    // NetWorks.uploadImages takes as its body.
    val str = gson.toJson(net)
    val json: HashMap<String, String> = gson.fromJson(
      str, HashMap<String, String>()::class.java)
    sendRequest(
      NetWorks.uploadImages(
        json,
        object : CommDataNoEncryptObserver<ImageLIstBean>(this) {

          override fun onSuccess(imageType: ImageLIstBean) {
            setImageFiles(imageType.data.imageJsonList)
            success = true
          }

          override fun onComplete() {
            if (success) {
              submitImageFiles()
            }
          }
        }))
  }

  fun openGallery() {
    try {
      if (Build.VERSION.SDK_INT >= 23) {
        if (getPermissionHelper().hasDeniedPermission(
            *getPermissionHelper().storagePermissions)) {
          DialogHelper.showDoubleButtonDialog(
            this,
            "提示",
            "允许本应用访问您的相册用于上传图片",
            "拒绝",
            "同意") { requestGalleryPermission() }
          return
        }
      }
      val cameraIntent = Intent(Intent.ACTION_PICK)
      cameraIntent.type = "image/*"
      // Request code 108 routes the picked image through UriPathUtils and BitmapUtils in
      // onActivityResult.
      startActivityForResult(
        cameraIntent,
        108)
    } catch (e: Exception) {
      showToast("请设置访问相机的权限！")
    }
  }

  fun setImageFiles(list: List<UploadImageR>) {
    imageFiles = list
  }

  @SuppressLint("SetTextI18n")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // A cancelled or failed picker leaves the images and the slot unchanged.
    if (resultCode != RESULT_OK) {
      return
    }
    if (requestCode == 107) {
      handleCameraResult(data, pendingImageType)
    } else if (requestCode ==
      108) {
      // The gallery URI is resolved to a file path, then decoded. The image goes to the slot
      // chosen by the last tap.
      val bitmapPath =
        BitmapUtils.decodeBitmap(UriPathUtils.getPath(this, data?.data))

      val imageType = pendingImageType

      addBitmapImage(imageType, bitmapPath)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(com.code.Aggpay.R.layout.activity_lkl_uploadpic)
    initViews()
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String?>,
    grantResults: IntArray) {
    // Only when onPermissionResult returns 2 is the denied action retried. Code 202 reopens the
    // gallery and 203 the camera, so another permission check happens.
    when (getPermissionHelper()
      .onPermissionResult(
        this,
        requestCode,
        permissions,
        grantResults)) {
      2 -> when (requestCode) {
        202 -> {
          openGallery()
        }

        203 -> {
          openCamera()
        }
      }

      else -> {}
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }
}
