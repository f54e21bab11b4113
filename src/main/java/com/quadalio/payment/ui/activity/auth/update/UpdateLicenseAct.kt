/*
 * Lets the user photograph or pick a business-license image, runs OCR on it to fill in the form,
 * then uploads the image and submits the license update. The bottom dialog starts the camera or
 * the album. Both results reach onActivityResult, then handleBitmap, then recognizeLicense. Only a
 * successful OCR puts the encoded image into ImageAuthContainer under type "7". The next button
 * runs validateForm, then uploadImages, then submitLicense. That last step sends the merchant's
 * existing type "7" image ids (from queryMerchant) along with the list the upload returns.
 * ImageAuthContainer is shared state and is cleared after a successful submit and in onDestroy.
 */
package com.quadalio.payment.ui.activity.auth.update

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.code.Aggpay.R
import com.quadalio.payment.ui.view.TimeView.DatePickerView
import com.quadalio.payment.common.base.ActivityStack
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.LicenseOCR
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.common.bean.UploadImageR
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DateRangePicker
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.google.gson.Gson
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_update_license.*

class UpdateLicenseAct : BaseActivity() {

    // Links the year, month and day wheel views and the confirm, back and long-term controls to
    // the license start and end TextViews. It must be assigned in onCreate before any of those
    // controls are used.
    private lateinit var dateRangePicker: DateRangePicker
    // Set to 7 when the license image is tapped. It is passed to CameraUtils.startCapture and
    // checked in handleBitmap. With any other value, including the default 0, the image gets no
    // OCR and no preview.
    private var captureType = 0
    private val permissionHelper by lazy { PermissionHelper(this) }
    // Filled by queryMerchant with the merchant's existing type "7" images as id/type pairs and
    // sent as originImageList. If the query has not returned before submit, the list goes out
    // empty.
    val originImageList = mutableListOf<UploadImageR>()
    // Path returned by CameraUtils.startCapture. It is used when the camera result carries no
    // "data" bitmap in its extras.
    private var capturePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_update_license)

        dateRangePicker = DateRangePicker(
            this,
            back_add,
            ok_add,
            longterm,
            findViewById<DatePickerView>(R.id.year), findViewById<DatePickerView>(R.id.month),
            findViewById<DatePickerView>(R.id.day), select_title, select_year,
            blockLicense.findViewById<TextView>(R.id.enterprise_license_startTime),
            blockLicense.findViewById<TextView>(R.id.enterprise_license_endTime)
        )
        // The back arrow in the top bar behaves like the system back button.
        top_view.setOnclick { onBackPressed() }
        // 底部弹窗数据
        val titles = arrayListOf<String>()
        titles.add("相机拍照")
        titles.add("从手机相册中选择")
        // The dialog is created once and reused. The listener matches the chosen title against the
        // same literals, so renaming an entry means changing both places.
        val dialog = BottomRecyclerDialog.newInstance(titles)
        dialog.setListener {
            if (it == "相机拍照") {
                openCamera()
            } else if (it == "从手机相册中选择") {
                openAlbum()
            }
        }
        // 800ms 内防重复点击
        businessLicense.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The view's tag holds the time of the last accepted click. For example, clicks at
            // 1000 ms and 1500 ms are only 500 ms apart, which is not more than 800, so the second
            // is ignored. Checkable views always pass.
            if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                // captureType must be set before the dialog opens, because the camera and the
                // result handlers read it later.
                captureType = 7
                dialog.show(supportFragmentManager, "")
            }
        }

        next.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                // Submission happens only inside the upload's success callback, so a failed upload
                // never submits the form.
                if (validateForm()) uploadImages()
            }
        }
        // 获取商户信息
        queryMerchant()
    }

    private fun queryMerchant() {
        // Only images of type "7" are kept. All other image types from the merchant record are
        // ignored.
        sendRequest(NetWorks.queryMerch(null, object : CommDataObserver<MerchantBean>(this, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(t: MerchantBean) {
                t.imageList.forEach {
                    when (it.imageType) {
                        "7" -> originImageList.add(UploadImageR(it.id.toString(), it.imageType))
                    }
                }
            }
        }))
    }

    // Called only from the uploadImages success callback, with the image list the server returned.
    // companyName and licenseName are both read from the business-name field.
    private fun submitLicense(imageJsonList: List<UploadImageR>) {
        val blockItems: HashMap<String, Any> = hashMapOf()
        blockItems["companyName"] = blockLicense.findViewById<EditText>(R.id.enterprise_license_businessName).text.toString()
        blockItems["licenseNo"] = blockLicense.findViewById<EditText>(R.id.enterprise_license_code).text.toString()
        blockItems["licenseName"] = blockLicense.findViewById<EditText>(R.id.enterprise_license_businessName).text.toString()
        blockItems["licenseAddr"] = blockLicense.findViewById<EditText>(R.id.enterprise_license_registAddress).text.toString()
        blockItems["licenseOperateRange"] = blockLicense.findViewById<EditText>(R.id.enterprise_license_merchantBusinessScope).text.toString()
        blockItems["licenseStartDate"] = blockLicense.findViewById<TextView>(R.id.enterprise_license_startTime).text.toString()
        // Only the end date goes through DateRangePicker.toLongTermDate. The start date is sent
        // as displayed.
        blockItems["licenseEndDate"] = DateRangePicker.toLongTermDate(
            blockLicense.findViewById<TextView>(R.id.enterprise_license_endTime).text.toString()
        )

        // Existing image references go out next to the new ones, so the server receives both the
        // old and the new license image.
        blockItems["originImageList"] = originImageList
        blockItems["newImageList"] = imageJsonList
        sendRequest(
            NetWorks.businessLicenseUpdate(
                blockItems,
                object : CommDataObserver<CommonData>(this) {
                    override fun onSuccess(t: CommonData) {
                        showToast("提交成功")
                        // Clearing the container here stops the uploaded image from being carried
                        // into a later upload.
                        ImageAuthContainer.clear()

                        // The type-selection screen is closed from the activity stack together
                        // with this one, so the user goes back past both.
                        ActivityStack.getInstance().finishActivity(SelectMerchantUpdateTypeAct::class.java)
                        finish()
                    }
                })
        )
    }

    // The when block picks only the first failing check, in the order listed, and shows just that
    // message. The business-name field is not checked.
    private fun validateForm(): Boolean {
        var msg = ""

        when {
            blockLicense.findViewById<EditText>(R.id.enterprise_license_code).text.toString().isBlank() -> msg =
                    "请输入营业执照编号"
            blockLicense.findViewById<TextView>(R.id.enterprise_license_startTime).text.toString()
                .isBlank() || blockLicense.findViewById<TextView>(R.id.enterprise_license_endTime).text.toString()
                .isBlank() -> msg = "请输入营业执照有效期"
            blockLicense.findViewById<EditText>(R.id.enterprise_license_registAddress).text.toString().isBlank() -> msg =
                    "请输入企业注册地址"
            blockLicense.findViewById<EditText>(R.id.enterprise_license_merchantBusinessScope).text.toString()
                .isBlank() -> msg = "请输入企业经营范围"
            // An image is only added in recognizeLicense after OCR succeeds. So a photo whose OCR
            // failed still triggers this message.
            !ImageAuthContainer.exist("7") -> msg = "请上传企业执照照片"
        }

        if (msg.isNotBlank()) {
            showToast(msg)
            return false
        }
        return true
    }

    private fun handleIntentResult(data: Intent?, captureType: Int) {
        // A camera that returns its result inline places a thumbnail under "data". Otherwise the
        // full image is read from capturePath.
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (bitmap != null) {
            handleBitmap(captureType, bitmap)
        } else {
            handleBitmap(captureType, BitmapUtils.loadBitmap(capturePath))
        }
    }

    private fun handleBitmap(captureType: Int, bitmap: Bitmap) {
        // The newlines are removed from the string BitmapUtils produces before it is sent as the
        // OCR request value.
        var b =
            BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        // OCR 识别图片完整信息
        if (captureType == 7 && !StringUtils.isEmpty(b)) {
            // The preview is set only when the string is not empty, so an unreadable image leaves
            // the old picture on screen.
            recognizeLicense(b)
            businessLicense.setImageBitmap(bitmap)
        }
    }

    private fun recognizeLicense(b: String) {
        val params: HashMap<String, String> = hashMapOf()
        params["imgFile"] = b
        sendRequest(
            NetWorks.OCRbusinessLicense(
                params,
                object : CommDataObserver<LicenseOCR>(this) {
                    override fun onSuccess(t: LicenseOCR) {
                        if (t.success) {
                            // The name is left blank when OCR returns nothing or a value
                            // containing "FailInRecognition".
                            blockLicense.findViewById<EditText>(R.id.enterprise_license_businessName).setText(if (StringUtils.isEmpty(
                                    t.name
                                ) || t.name.contains("FailInRecognition")
                            ) "" else t.name)
                            // Dates arrive as yyyyMMdd and are shown as yyyy-MM-dd. For example,
                            // "20200115" becomes "2020-01-15".
                            blockLicense.findViewById<TextView>(R.id.enterprise_license_startTime).text =
                                DateUtils.reformat(t.establishDate, "yyyyMMdd", "yyyy-MM-dd")
                            blockLicense.findViewById<TextView>(R.id.enterprise_license_endTime).text =
                                DateUtils.reformat(t.validPeriod, "yyyyMMdd", "yyyy-MM-dd")
                            // This is the only place the license image enters the container, which
                            // both validateForm and uploadImages read.
                            ImageAuthContainer.add(
                                IntoAuthNetImage(
                                    "7",
                                    b
                                )
                            )
                            blockLicense.findViewById<EditText>(R.id.enterprise_license_registAddress).setText(t.address)
                            blockLicense.findViewById<EditText>(R.id.enterprise_license_merchantBusinessScope).setText(t.business)
                            // The OCR registration number replaces the field only if it is
                            // non-empty and contains no "-". Otherwise the current text stays.
                            blockLicense.findViewById<EditText>(R.id.enterprise_license_code).setText(
                                if (!StringUtils.isEmpty(t.regNum) && !t.regNum.contains("-")) t.regNum else blockLicense.findViewById<EditText>(R.id.enterprise_license_code).text.toString()
                            )
                        } else showToast("识别失败")
                    }
                })
        )
    }

    private fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When permission is missing, a rationale dialog appears. Only "同意" requests
                // permission, with code 203, and the method returns without capturing. Capture
                // resumes from onRequestPermissionsResult.
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                        this,
                        "提示",
                        "允许本应用访问您的照相机用于拍照",
                        "拒绝",
                        "同意"
                    ) {
                        ActivityCompat.requestPermissions(
                            this,
                            permissionHelper.cameraPermissions,
                            203
                        )
                    }
                    return
                }
            }
            // The returned path is kept for handleIntentResult in case the result intent has no
            // bitmap.
            capturePath = CameraUtils.startCapture(this, captureType)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    private fun uploadImages() {
        val imageLoadNet = ImageLoadNet()
        // All images in the container are uploaded. In practice that is at most the type "7"
        // entries added after OCR.
        imageLoadNet.imageList = ImageAuthContainer.getList()
        imageLoadNet.channelCode = ""
        val json = Gson().toJson(imageLoadNet)
        // Serialising to JSON and parsing back turns the bean into a map keyed by its field names.
        // The cast to String values is not checked.
        val params = Gson().fromJson(json, HashMap::class.java) as HashMap<String, String>
        sendRequest(
            NetWorks.uploadImages(
                params,
                object : CommDataNoEncryptObserver<ImageLIstBean>(this) {
                    override fun onSuccess(t: ImageLIstBean) {
                        // The returned list becomes newImageList in submitLicense.
                        val imageJsonList = t.data.imageJsonList
                        submitLicense(imageJsonList)
                    }
                })
        )
    }

    /**
     * 打开系统相册
     */
    fun openAlbum() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Same flow as openCamera, but for storage, with request code 202.
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                        this,
                        "提示",
                        "允许本应用访问您的相册用于上传图片",
                        "拒绝",
                        "同意"
                    ) {
                        ActivityCompat.requestPermissions(
                            this,
                            permissionHelper.storagePermissions,
                            202
                        )
                    }
                    return
                }
            }

            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            // Request code 108 is how onActivityResult tells an album pick from a camera capture.
            startActivityForResult(intent, 108)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped, and the captureType and capturePath from the
        // attempt are left unchanged.
        if (resultCode != Activity.RESULT_OK) return
        // Album picks are turned into a file path through UriPathUtils and loaded from disk.
        if (requestCode == 108) {
            val bitmap = BitmapUtils.loadBitmap(UriPathUtils.getPathFromUri(this, data?.data))
            handleBitmap(captureType, bitmap)
        } else {
            // Any request code other than 108 is treated as a camera result.
            handleIntentResult(data, captureType)
        }
    }

    override fun onDestroy() {
        // Clears the shared container so the next screen using it does not see images picked here.
        ImageAuthContainer.clear()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val hasDenied =
            permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)
        // When the helper returns 2, the open call matching the request code runs again. It
        // re-checks permission before starting the camera or album.
        if (hasDenied == 2) when (requestCode) {
            202 -> {
                openAlbum()
            }
            203 -> {
                openCamera()
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
