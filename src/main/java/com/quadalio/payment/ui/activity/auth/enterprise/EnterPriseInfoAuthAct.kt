/*
 * Collects an enterprise merchant's verification data and submits it: business license details,
 * the legal person's identity card, merchant type, industry category, region and map location.
 * Photos taken with the camera or picked from the album go through handleImageBitmap to OCR
 * requests. Those requests prefill the form and, on success, add the base64 image to the shared
 * ImageAuthContainer under type 1, 2 or 7. Pickers started for a result write codes and names into
 * enterPriseNet, the request bean. Tapping next runs validateForm, uploadImages,
 * submitEnterpriseInfo and checkAuthStatus in that order, and each later step starts only from the
 * earlier one's success callback. In edit mode the form and images are first refilled from the
 * server.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.code.Aggpay.R
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.DateRangePicker
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.EnterPriseNet
import com.quadalio.payment.common.bean.IdCardInfo
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.LicenseOCR
import com.quadalio.payment.common.bean.MerchanAuth
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.common.bean.MerchantMCC
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.auth.SelectMerTypeAct
import com.quadalio.payment.ui.activity.auth.c1.C1AuthResultAct
import com.quadalio.payment.ui.activity.auth.c1.SelectAreaPoiActivity
import com.quadalio.payment.ui.activity.mine.SelectedAreaActivity
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.adapter.StringArrayAdapter
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson

import java.util.ArrayList
import java.util.HashMap

/**
 * 企业认证一
 */
class EnterPriseInfoAuthAct : BaseActivity() {
    /**
     * Image slot for the current camera or album pick: 1 is the ID front, 2 the ID back and 7 the
     * license. Each image click handler sets it before opening the chooser, and it is read again
     * when the result returns. The same number is used as the image type key in
     * ImageAuthContainer.
     */
    private var captureType = 0
    /**
     * Comes from the "isEdit" intent extra. When true, existing merchant data is reloaded,
     * validateForm skips the image presence checks, and exiting does not reopen merchant type
     * selection.
     */
    private var isEdit = false
    private var dropTypeAdapter: StringArrayAdapter? = null
    /**
     * Order matters: popup list positions index into this array, and createPopupWindow maps the
     * first entry to grade "A" and the second to "B".
     */
    private val merchantTypes = arrayOf("企业", "个体工商户")
    /**
     * Inflated without a parent, so the PopupWindow built in createPopupWindow supplies the layout
     * size.
     */
    private val dropTypeView by lazy {
        LayoutInflater.from(this).inflate(com.code.Aggpay.R.layout.drop_type_view, null)
    }
    /**
     * Created on first access, which is the first accepted tap on the merchant type field.
     */
    private val popupWindow by lazy { createPopupWindow() }
    /**
     * Request bean filled in stages by pickers, OCR results and loaded merchant data, then
     * completed from the form fields and serialized in submitEnterpriseInfo.
     */
    private val enterPriseNet by lazy { EnterPriseNet() }
    private val imageLoadNet by lazy { ImageLoadNet() }
    private val permissionHelper by lazy { PermissionHelper(this) }
    /**
     * Written only by the map location result (request 113), which also copies both values into
     * enterPriseNet.
     */
    private var longitude = ""
    private var latitude = ""
    /**
     * Path returned by CameraUtils.startCapture. handleCaptureResult decodes the photo from this
     * path when the camera result carries no bitmap.
     */
    private var capturePath = ""
     /**
      * Legal person name read by license OCR. It stays blank when OCR returns nothing or a
      * "FailInRecognition" text.
      */
     var legalPersonName=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_enterprise_infoauth)
        isEdit = intent.getBooleanExtra("isEdit", false)
        // The merchant query is asynchronous, so its callback fills the views after onCreate has
        // finished wiring them.
        if (isEdit) {
            loadMerchantInfo()
        }
        //时间范围选择
        authHelper = DateRangePicker(
            this,
            findViewById(R.id.back_add),
            findViewById(R.id.ok_add),
            findViewById(R.id.longterm),
            findViewById(R.id.year),
            findViewById(R.id.month),
            findViewById(R.id.day),
            findViewById(R.id.select_title),
            findViewById(R.id.select_year),
            findViewById<View>(R.id.blockId).findViewById(R.id.enterprise_idcard_startTime),
            findViewById<View>(R.id.blockId).findViewById(R.id.enterprise_idcard_endTime),
            findViewById<View>(R.id.blockLicense).findViewById(R.id.enterprise_license_startTime),
            findViewById<View>(R.id.blockLicense).findViewById(R.id.enterprise_license_endTime)
        )
        // The top bar's back action goes through onBackPressed, so it also asks for confirmation
        // via confirmExit.
        findViewById<TopView>(R.id.top_view).setOnclick {
            onBackPressed()
        }
        // These labels double as the keys matched in the dialog listener below, so a label text
        // change must be made in both places.
        val typeList = ArrayList<String>()
        typeList.add("相机拍照")
        typeList.add("从手机相册中选择")
        // One bottom chooser serves all three image slots. The captureType set just before show
        // tells the later result which slot to fill.
        val dialog = BottomRecyclerDialog.newInstance(typeList)
        dialog.setListener {
            when (it) {
                "相机拍照" -> openCamera()
                "从手机相册中选择" -> openAlbum()
            }
        }
        val legalZ = findViewById<ImageView>(R.id.legalZ)
        legalZ.setOnClickListener {
            // 800ms 内的重复点击不响应
            val currentTimeMillis = System.currentTimeMillis()
            // A tap within 800 ms of the last accepted tap on this view is ignored unless the view
            // implements Checkable. Each accepted tap's time is stored in the view's long tag, and
            // the same guard is repeated on every clickable below.
            if (currentTimeMillis - legalZ.getLongTag() > 800L || legalZ is Checkable) {
                legalZ.setLongTag(currentTimeMillis)
                // Slot 1, the ID front image.
                captureType = 1
                dialog.show(supportFragmentManager, "")
            }
        }
        val legalF = findViewById<ImageView>(R.id.legalF)
        legalF.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - legalF.getLongTag() > 800L || legalF is Checkable) {
                legalF.setLongTag(currentTimeMillis)
                // Slot 2, the ID back image.
                captureType = 2
                dialog.show(supportFragmentManager, "")
            }
        }
        val businessLicense = findViewById<ImageView>(R.id.businessLicense)
        businessLicense.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - businessLicense.getLongTag() > 800L || businessLicense is Checkable) {
                businessLicense.setLongTag(currentTimeMillis)
                // Slot 7, the business license image.
                captureType = 7
                dialog.show(supportFragmentManager, "")
            }
        }

        val businessClass = findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_businessClass)
        businessClass.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - businessClass.getLongTag() > 800L || businessClass is Checkable) {
                businessClass.setLongTag(currentTimeMillis)
                // The chosen industry category comes back in onActivityResult under request code
                // 105 as a MerchantMCC extra.
                startActivityForResult(
                    Intent(
                        this,
                        RecyclerSplitAutoActivity::class.java
                    ).putExtra("class_name", "行业类别")
                    ,
                    105
                )
            }
        }

        val businessArea = findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_businessarea)
        businessArea.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - businessArea.getLongTag() > 800L || businessArea is Checkable) {
                businessArea.setLongTag(currentTimeMillis)
                // The province, city and county selection comes back under request code 102.
                startActivityForResult(Intent(this, SelectedAreaActivity::class.java), 102)
            }
        }
        val ivLocation = findViewById<View>(R.id.blockLicense).findViewById<ImageView>(R.id.ivLocation)
        ivLocation.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivLocation.getLongTag() > 800L || ivLocation is Checkable) {
                ivLocation.setLongTag(currentTimeMillis)
                // selectAreaPoi opens the map picker only after a region has been chosen.
                selectAreaPoi()
            }
        }
        val merchantType = findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_merchant_type)
        merchantType.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - merchantType.getLongTag() > 800L || merchantType is Checkable) {
                merchantType.setLongTag(currentTimeMillis)
                // Taps toggle the drop-down; the focusable popup also closes on outside touches.
                if (popupWindow.isShowing) {
                    popupWindow.dismiss()
                } else {
                    popupWindow.showAsDropDown(findViewById<TextView>(R.id.enterprise_merchant_type), 0, 0, Gravity.BOTTOM)
                }
            }
        }
        val next = findViewById<Button>(R.id.next)
        next.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - next.getLongTag() > 800L || next is Checkable) {
                next.setLongTag(currentTimeMillis)
                // Uploading starts only when validateForm passes; validateForm shows the toast for
                // the first missing item itself.
                if (validateForm()) {
                    uploadImages()
                }
            }
        }
    }

    /**
     * Checks the required fields in a fixed order and stops at the first gap. For example, with
     * both the license number and the name empty, only the license number message is shown.
     * Returns true when nothing is missing.
     */
    private fun validateForm(): Boolean {
        var message = ""
        if (findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_merchant_type).text.toString().isBlank()) {
            message = "请选择商户类型"
        } else if (findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_code).text.toString().isBlank()) {
            message = "请输入营业执照编号"
        } else if (findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_startTime).text.toString().isBlank() || findViewById<View>(
                R.id.blockLicense
            ).findViewById<TextView>(
                R.id.enterprise_license_endTime
            ).text.toString().isBlank()
        ) {
            message = "请输入营业执照有效期"
        } else if (findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_businessClass).text.toString().isBlank()) {
            message = "请选择MCC"
        } else if (findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_businessarea).text.toString().isBlank()) {
            message = "请选择省市区"
        } else if (findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_registAddress).text.toString().isBlank()) {
            message = "请输入企业注册地址"
        } else if (findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessScope).text.toString().isBlank()) {
            message = "请输入企业经营范围"
        } else if (findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).text.toString().isBlank()) {
            message = "请输入详细地址"
        } else if (findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString().isBlank()) {
            message = "请填写姓名"
        } else if (findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_account).text.toString().isBlank()) {
            message = "请填写身份证号"
        } else if (findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).text.toString().isBlank()) {
            message = "请输入手机号码"
        } else if (findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_address).text.toString().isBlank()) {
            message = "请输入住所或工作单位地址"
        } else if (findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString().isBlank() || findViewById<View>(
                R.id.blockId
            ).findViewById<TextView>(
                R.id.enterprise_idcard_endTime
            ).text.toString().isBlank()
        ) {
            message = "请上传身份证照片或填写身份证有效期"
        } else if (!isEdit && !ImageAuthContainer.exist("7")) {
            // Images 7, 1 and 2 are checked only outside edit mode. In edit mode loadMerchantInfo
            // adds them asynchronously as each download completes.
            message = "请上传企业执照照片"
        } else if (!isEdit && (!ImageAuthContainer.exist("1") || !ImageAuthContainer.exist("2"))) {
            message = "请上传身份证照片"
        }
        // The else-if chain sets at most one message, so a blank message means every check passed.
        if (!message.isBlank()) {
            showToast(message)
            return false
        }
        return true
    }

    /**
     * Opens the map POI picker seeded with the chosen region; the result returns under request
     * 113. A blank cityName means no region has been picked or loaded yet, since only the region
     * result and loadMerchantInfo set it.
     */
    private fun selectAreaPoi() {
        if (!enterPriseNet.cityName.isBlank()) {
            val bundle = Bundle()
            bundle.putString("pCode", enterPriseNet.province)
            bundle.putString("pName", enterPriseNet.provinceName)
            bundle.putString("cityName", enterPriseNet.cityName)
            bundle.putString("cityCode", enterPriseNet.city)
            bundle.putString("countryCode", enterPriseNet.country)
            bundle.putString("countryName", enterPriseNet.countryName)
            openActivityForResult(SelectAreaPoiActivity::class.java, bundle, 113)
        } else {
            showToast("先选择省市区")
        }
    }

    /**
     * requestCode here is the captureType slot (1, 2 or 7), not an activity request code.
     */
    private fun handleCaptureResult(data: Intent?, requestCode: Int) {
        // When the camera returns a "data" bitmap in its extras, it is used. Otherwise the photo is
        // read from the file at capturePath, which openCamera recorded.
        val thumbnail = data?.extras?.get("data") as? Bitmap
        if (thumbnail != null) {
            handleImageBitmap(requestCode, thumbnail)
        } else {
            //没有返回图片数据时读取拍照保存的文件
            handleImageBitmap(requestCode, BitmapUtils.fileToBitmap(capturePath))
        }
    }

    /**
     * Encodes the bitmap to base64 and removes newline characters so the value is one unbroken
     * string, then sends it to the OCR call for the slot. The preview updates only when the
     * encoding is non-empty, and a slot other than 1, 2 or 7 does nothing.
     */
    private fun handleImageBitmap(requestCode: Int, bitmap: Bitmap) {
        var base64 = BitmapUtils.bitmapToBase64(bitmap)
        base64 = base64.replace("\n", "")
        when (requestCode) {
            1 -> //身份证正面
                if (!StringUtils.isEmpty(base64)) {
                    //开始上传
                    uploadIdCardOcr("face", base64)
                    findViewById<ImageView>(R.id.legalZ).setImageBitmap(bitmap)
                }
            2 -> //身份证反面
                if (!StringUtils.isEmpty(base64)) {
                    //开始上传
                    uploadIdCardOcr("back", base64)
                    findViewById<ImageView>(R.id.legalF).setImageBitmap(bitmap)
                }
            7 -> if (!StringUtils.isEmpty(base64)) {
                //开始上传
                uploadLicenseOcr(base64)
                findViewById<ImageView>(R.id.businessLicense).setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Builds the merchant type drop-down from merchantTypes. The adapter is stored in
     * dropTypeAdapter so the item click can mark the selected row.
     */
    private fun createPopupWindow(): PopupWindow {
        dropTypeAdapter = StringArrayAdapter(this, 0)
        dropTypeView.findViewById<ListView>(R.id.son_list).setOnItemClickListener { _, _, position, _ ->
            dropTypeAdapter?.setSelected(position)
            // Shows the chosen label and sets merchantGrade: "企业" gives "A" and "个体工商户" gives "B".
            findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_merchant_type).text = merchantTypes[position]
            when (merchantTypes[position]) {
                "企业" -> enterPriseNet.merchantGrade = "A"
                "个体工商户" -> enterPriseNet.merchantGrade = "B"
            }
            // These listeners are created before the local popupWindow below is declared, so they
            // refer to the lazy property. That property is already initialised by the time any tap
            // arrives.
            popupWindow.dismiss()
        }
        dropTypeView.findViewById<ListView>(R.id.son_list).adapter = dropTypeAdapter
        dropTypeAdapter!!.updateData(merchantTypes, 0)
        // A tap on this view closes the popup, with the same 800 ms repeat guard.
        val vtypeDismiss = dropTypeView.findViewById<View>(R.id.vtype_dismiss)
        vtypeDismiss.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - vtypeDismiss.getLongTag() > 800L || vtypeDismiss is Checkable) {
                vtypeDismiss.setLongTag(currentTimeMillis)
                popupWindow.dismiss()
            }
        }
        // Full-width and content-height. Together with outside touchable and a background
        // drawable, a touch outside the popup dismisses it.
        val popupWindow = PopupWindow(dropTypeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(90000000))
        popupWindow.isOutsideTouchable = true
        //设置动画
        popupWindow.animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
        return popupWindow
    }

    /**
     * side is "face" or "back". On success the image is registered and the ID text fields are
     * filled from the OCR result.
     */
    private fun uploadIdCardOcr(side: String, imgFile: String) {
        val map = mapOf("side" to side, "imgFile" to imgFile)
        sendRequest(NetWorks.OCRidcard(map, object : CommDataObserver<IdCardInfo>(this) {
            override fun onSuccess(idCardInfo: IdCardInfo) {
                // Sex is taken only from the front side.
                if (side == "face") {
                    enterPriseNet.legalSex = idCardInfo.sex
                }
                // "back" is stored as image type 2 and any other side as type 1. The image is
                // registered only inside the success callback, so until OCR succeeds validateForm
                // still asks for it.
                ImageAuthContainer.add(IntoAuthNetImage((if (side == "back") "2" else "1"), imgFile))
                // Each field keeps its current text when OCR returns an empty value for it, so
                // scanning one side does not clear values filled from the other.
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_name).setText(
                    if (StringUtils.isEmpty(idCardInfo.name)) findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString() else idCardInfo.name
                )
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_account).setText(
                    if (StringUtils.isEmpty(idCardInfo.num)) findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_account).text.toString() else idCardInfo.num
                )
                findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).setText(
                    if (StringUtils.isEmpty(idCardInfo.startDate)) findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString() else DateUtils.reformat(
                        idCardInfo.startDate,
                        "yyyyMMdd",
                        "yyyy-MM-dd"
                    )
                )
                // The end field shows the toPeriodDate result built from the OCR start and end
                // dates; an empty result keeps the existing text.
                val nmuberEndData = DateRangePicker.toPeriodDate(idCardInfo.startDate, idCardInfo.endDate)
                findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).setText(
                    if (StringUtils.isEmpty(nmuberEndData)) findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text.toString() else nmuberEndData
                )
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_address).setText(
                    if (StringUtils.isEmpty(idCardInfo.address)) findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_address).text.toString() else idCardInfo.address
                )
                // Moves focus to the mobile number, the only ID field that OCR never fills.
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).requestFocus()
            }
        }))
    }

    /**
     * Sends the license image for OCR. When the response's success flag is set, the license fields
     * are filled and the image is registered as type 7. Otherwise a recognition-failure toast is
     * shown and nothing is registered.
     */
    private fun uploadLicenseOcr(imgFile: String) {
        val map = HashMap<String, String>()
        map["imgFile"] = imgFile
        sendRequest(NetWorks.OCRbusinessLicense(map, object : CommDataObserver<LicenseOCR>(this) {
            override fun onSuccess(licenseOCR: LicenseOCR) {
                if (licenseOCR.success) {
                    // A person value containing "FailInRecognition" is treated as missing, giving
                    // an empty name in the header below.
                    this@EnterPriseInfoAuthAct.legalPersonName =
                        if (!StringUtils.isEmpty(licenseOCR.person) && !licenseOCR.person.contains("FailInRecognition")) licenseOCR.person.toString() else ""
                    findViewById<TextView>(R.id.tvCountInfow).text = "法人(${this@EnterPriseInfoAuthAct.legalPersonName})信息（营业执照上的经营者就是公司法人）"

                    findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_businessName)
                        .setText(if (!StringUtils.isEmpty(licenseOCR.name) && !licenseOCR.name.contains("FailInRecognition")) licenseOCR.name else "")
                    // Unlike the ID fields, the license dates, address and scope overwrite the
                    // current text unconditionally. The dates are passed to DateUtils.reformat
                    // with the yyyyMMdd and yyyy-MM-dd patterns.
                    findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_startTime).text =
                        DateUtils.reformat(
                            licenseOCR.establishDate,
                            "yyyyMMdd",
                            "yyyy-MM-dd"
                        )
                    findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_endTime).text =
                        DateUtils.reformat(
                            licenseOCR.validPeriod,
                            "yyyyMMdd",
                            "yyyy-MM-dd"
                        )
                    ImageAuthContainer.add(IntoAuthNetImage("7", imgFile))
                    findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_registAddress).setText(
                        licenseOCR.address
                    )
                    findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessScope).setText(
                        licenseOCR.business
                    )
                    // The registration number replaces the typed text only when it is non-empty
                    // and contains no "-"; otherwise the current text is kept.
                    findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_code).setText(
                        if (StringUtils.isEmpty(licenseOCR.regNum) || licenseOCR.regNum.contains("-")) findViewById<View>(R.id.blockLicense).findViewById<EditText>(
                            R.id.enterprise_license_code
                        ).text.toString() else licenseOCR.regNum
                    )
                } else {
                    showToast("识别失败")
                }
            }
        }))
    }

    /**
     * On API 23 and above, a denied camera permission shows an explanation dialog and its confirm
     * button requests the permissions with code 203. When onRequestPermissionsResult gets 2 from
     * the helper for 203, it calls this method again. Any exception shows the permission toast.
     */
    private fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                        this@EnterPriseInfoAuthAct,
                        "提示",
                        "允许本应用访问您的照相机用于拍照",
                        "拒绝",
                        "同意"
                    ) { ActivityCompat.requestPermissions(this@EnterPriseInfoAuthAct, permissionHelper.cameraPermissions, 203) }
                    return
                }
            }
            // The returned path is kept for handleCaptureResult in case the result has no bitmap.
            capturePath = CameraUtils.startCapture(this@EnterPriseInfoAuthAct, captureType)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * Sends every image registered in ImageAuthContainer. submitEnterpriseInfo is started only
     * from the success callback, so the form is submitted after the images.
     */
    private fun uploadImages() {
        imageLoadNet.imageList = ImageAuthContainer.list
        imageLoadNet.channelCode = ""
        // The Gson round trip turns the bean into a map keyed by its serialized field names, which
        // is the shape NetWorks.uploadImages takes.
        val param: HashMap<String, String> = Gson().fromJson(Gson().toJson(imageLoadNet), HashMap<String, String>()::class.java)
        sendRequest(NetWorks.uploadImages(param, object : CommDataNoEncryptObserver<ImageLIstBean>(this) {
            override fun onSuccess(imageType: ImageLIstBean) {
                submitEnterpriseInfo()
            }
        }))
    }

    //提交企业信息认证
    private fun submitEnterpriseInfo() {
        // Field values are copied into enterPriseNet only now, so any edits made after OCR or
        // loading are what gets sent.
        showLoading()
        // companyName and licenseName below both come from the same business name field.
        enterPriseNet.companyName = findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_businessName).text.toString()
        enterPriseNet.licenseNo = findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_code).text.toString()
        enterPriseNet.licenseName = findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_businessName).text.toString()
        enterPriseNet.licenseAddr = findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_registAddress).text.toString()
        enterPriseNet.licenseOperateRange =
            findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessScope).text.toString()
        enterPriseNet.licenseStartDate = findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_startTime).text.toString()
        // The license end date passes through toLongTermDate. The ID end date below is produced by
        // computeExpiryDate from both the start and end texts.
        enterPriseNet.licenseEndDate =
            DateRangePicker.toLongTermDate(findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_endTime).text.toString())

        enterPriseNet.legalName = findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_name).text.toString()
        enterPriseNet.legalCertNo = findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_account).text.toString()
        enterPriseNet.legalAddr = findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_address).text.toString()
        enterPriseNet.legalCertStartDate = findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString()
        enterPriseNet.legalCertEndDate = DateRangePicker.computeExpiryDate(
            findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString(),
            findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text.toString()
        )
        enterPriseNet.legalCertTel = findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).text.toString()
        // Same Gson round trip as uploadImages, with Any values, producing the parameter map for
        // enterpriseAuth.
        val param: HashMap<String, Any> = Gson().fromJson(Gson().toJson(enterPriseNet), HashMap<String, Any>()::class.java)
        sendRequest(NetWorks.enterpriseAuth(param, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(commonData: CommonData) {
                //查认证状态
                checkAuthStatus()
            }
        }))
    }

    /**
     * Both branches ask for confirmation first, and confirming clears the registered images.
     * Outside edit mode it also opens SelectMerTypeAct before finishing, returning the user to
     * merchant type choice.
     */
    fun confirmExit() {
        if (isEdit) {
            DialogHelper.showDoubleButtonDialog(this, "温馨提示", getString(com.code.Aggpay.R.string.auth_back_tips), "取消", "确定") {
                ImageAuthContainer.clear()
                finish()
            }
        } else {
            DialogHelper.showDoubleButtonDialog(this, "温馨提示", getString(com.code.Aggpay.R.string.enterprise_back_cleardata), "取消", "确定") {
                openActivity(SelectMerTypeAct::class.java)
                ImageAuthContainer.clear()
                finish()
            }
        }
    }

    /**
     * Fetches the existing merchant and refills the form and bean. Each image is downloaded with
     * Glide, shown in its slot, re-encoded to single-line base64 and registered under its type, so
     * a later uploadImages sends it again.
     */
    fun loadMerchantInfo() {
        sendRequest(NetWorks.queryMerch(null, object : CommDataObserver<MerchantBean>(this) {
            override fun onSuccess(enterpriseInfo: MerchantBean) {
                // 渲染影像
                for (imageList in enterpriseInfo.imageList) {
                    // Image types other than 1, 2 and 7 are ignored.
                    when (imageList.imageType) {
                        "1" -> Glide.with(this@EnterPriseInfoAuthAct).asBitmap().load(imageList.imagePath).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                findViewById<ImageView>(R.id.legalZ).setImageBitmap(resource)
                                ImageAuthContainer.add(IntoAuthNetImage(imageList.imageType, BitmapUtils.bitmapToBase64(resource).replace("\n", "")))
                            }
                        })
                        "2" -> Glide.with(this@EnterPriseInfoAuthAct).asBitmap().load(imageList.imagePath).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                findViewById<ImageView>(R.id.legalF).setImageBitmap(resource)
                                ImageAuthContainer.add(IntoAuthNetImage(imageList.imageType, BitmapUtils.bitmapToBase64(resource).replace("\n", "")))
                            }
                        })
                        "7" -> Glide.with(this@EnterPriseInfoAuthAct).asBitmap().load(imageList.imagePath).into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                findViewById<ImageView>(R.id.businessLicense).setImageBitmap(resource)
                                ImageAuthContainer.add(IntoAuthNetImage(imageList.imageType, BitmapUtils.bitmapToBase64(resource).replace("\n", "")))
                            }
                        })
                    }
                }
                // 商户基本信息
                val merchant = enterpriseInfo.merchant
                // positionAddr is copied into the bean here because submitEnterpriseInfo never
                // reads the detail address field. Only this callback and the request 113 result
                // set it.
                enterPriseNet.positionAddr = merchant.positionAddr
                findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).setText(merchant.positionAddr)
                findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_businessClass).text = merchant.mccName
                findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_businessarea).text =
                    merchant.provinceName + merchant.cityName + merchant.countryName
                // The grade is mapped back to its label. Any other grade leaves the field
                // unchanged, and validateForm reports it if the field is blank.
                if (merchant.grade == "A") {
                    findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_merchant_type).text = "企业"
                }
                if (merchant.grade == "B") {
                    findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_merchant_type).text = "个体工商户"
                }
                // Region codes and names are restored so that selectAreaPoi and loadAreaCodeByName
                // work without picking the region again.
                enterPriseNet.province = merchant.province
                enterPriseNet.provinceName = merchant.provinceName
                enterPriseNet.city = merchant.city
                enterPriseNet.cityName = merchant.cityName
                enterPriseNet.country = merchant.country
                enterPriseNet.countryName = merchant.countryName
                enterPriseNet.longitude = merchant.longitude
                enterPriseNet.latitude = merchant.latitude
                enterPriseNet.mcc = merchant.mcc
                enterPriseNet.mccName = merchant.mccName
                enterPriseNet.merchantGrade = merchant.grade
                // 法人及营业执照信息
                val merchantDetail = enterpriseInfo.merchantDetail
                enterPriseNet.legalSex = merchantDetail.legalSex
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_name).setText(if (StringUtils.isEmpty(merchantDetail.legalName)) "" else merchantDetail.legalName)
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_account).setText(if (StringUtils.isEmpty(merchantDetail.legalCertNo)) "" else merchantDetail.legalCertNo)
                findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_startTime).text =
                    if (StringUtils.isEmpty(merchantDetail.legalCertStartDate)) "" else DateUtils.reformat(merchantDetail.legalCertStartDate, "yyyyMMdd", "yyyy-MM-dd")
                val numberEndData = DateRangePicker.toPeriodDate(
                        merchantDetail.legalCertStartDate,
                        merchantDetail.legalCertEndDate
                    )
                findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_idcard_endTime).text =
                    if (StringUtils.isEmpty(numberEndData)) "" else numberEndData
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_address).setText(if (StringUtils.isEmpty(merchantDetail.legalAddr)) "" else merchantDetail.legalAddr)
                findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_idcard_mobile).setText(if (StringUtils.isEmpty(merchantDetail.legalTel)) "" else merchantDetail.legalTel)

                // The header text uses the same format as after license OCR but takes the stored
                // legal name; legalPersonName is not updated here.
                val legalName = if (!StringUtils.isEmpty(merchantDetail.legalName)) merchantDetail.legalName else ""

                findViewById<TextView>(R.id.tvCountInfow).text="法人(${legalName})信息（营业执照上的经营者就是公司法人）"

                findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_businessName)
                    .setText(if (StringUtils.isEmpty(merchantDetail.licenseName)) "" else merchantDetail.licenseName)
                findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_code)
                    .setText(if (StringUtils.isEmpty(merchantDetail.licenseNo)) "" else merchantDetail.licenseNo)
                // The license start date is shown as stored, while the ID start date is
                // reformatted; the end date goes through toDisplayDate.
                findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_startTime).text = merchantDetail.licenseStartDate
                findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_endTime).text =
                    DateRangePicker.toDisplayDate(merchantDetail.licenseEndDate)
                findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_registAddress).setText(merchantDetail.licenseAddr)
                findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessScope).setText(merchantDetail.licenseOperateRange)
            }
        }))
    }

    /**
     * The back key is consumed on both down and up, so default handling never runs. onBackPressed
     * runs only on ACTION_UP, so one press opens one dialog.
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

    /**
     * Date picker wiring the year, month, day and long-term controls to the ID and license start
     * and end fields; assigned in onCreate.
     */
    private lateinit var authHelper: DateRangePicker
    /**
     * Resolves a county name to its code by listing the children of enterPriseNet.city and taking
     * an exact name match. On a match it updates the code, name and region text; with no match
     * they stay unchanged.
     */
    fun loadAreaCodeByName(countyname: String) {
        val params = HashMap<String, String>()
        params["parentCode"] = enterPriseNet.city
        sendRequest(NetWorks.country(params, object : CommDataObserver<Area>(this) {
            override fun onSuccess(list: List<Area>) {
                list.forEach {
                    if (countyname == it.areaName) {
                        enterPriseNet.country = it.areaCode
                        enterPriseNet.countryName = it.areaName
                        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_businessarea).text =
                            enterPriseNet.provinceName + enterPriseNet.cityName + enterPriseNet.countryName
                    }
                }
            }
        }))
    }

    /**
     * authStatus "3" leads to EnterPriseAuthDebitCardAct and any other status to C1AuthResultAct.
     * Both paths clear the registered images and finish this screen.
     */
    fun checkAuthStatus() {
        sendRequest(NetWorks.queryStatus(null, object : CommDataObserver<MerchanAuth>(this) {
            override fun onSuccess(information: MerchanAuth) {
                if (information.authStatus == "3") {
                    ImageAuthContainer.clear()
                    openActivity(EnterPriseAuthDebitCardAct::class.java)
                    finish()
                } else {
                    ImageAuthContainer.clear()
                    openActivity(C1AuthResultAct::class.java)
                    finish()
                }
            }
        }))
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves the form and bean untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Any request code not listed below is treated as a camera capture and decoded by
            // handleCaptureResult with the current captureType.
            when (requestCode) {
                105 -> {
                    if (data != null) {
                        val merchantMCC = data.extras?.getSerializable("merchantMCC") as MerchantMCC

                        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_businessClass).text = merchantMCC.mccName
                        enterPriseNet.mcc = merchantMCC.mcc
                        enterPriseNet.mccName = merchantMCC.mccName
                    }

                }
                102 -> {
                    if (data != null) {
                        val selectedProvince = data.extras?.getSerializable("selectedProvince") as Area
                        val selectedCity = data.extras?.getSerializable("selectedCity") as Area
                        val selectedCountry = data.extras?.getSerializable("selectedCountry") as Area
                        // Names are joined with no separator, and a null county name contributes
                        // empty text.
                        findViewById<View>(R.id.blockLicense).findViewById<TextView>(R.id.enterprise_license_businessarea).text =
                            selectedProvince.areaName + selectedCity.areaName + if (selectedCountry.areaName == null) "" else selectedCountry.areaName
                        enterPriseNet.province = selectedProvince.areaCode
                        enterPriseNet.provinceName = selectedProvince.areaName
                        enterPriseNet.city = selectedCity.areaCode
                        enterPriseNet.cityName = selectedCity.areaName
                        enterPriseNet.country = selectedCountry.areaCode
                        enterPriseNet.countryName = selectedCountry.areaName
                        //清除详细地址
                        findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).setText("")
                    }
                }
                113 -> {
                    val addresss = data?.getStringExtra("address")
                    // toString on a missing extra yields the text "null".
                    longitude = data?.getStringExtra("longitude").toString()
                    latitude = data?.getStringExtra("latitude").toString()
                    enterPriseNet.latitude = latitude
                    enterPriseNet.longitude = longitude
                    findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).setText(addresss)
                    // positionAddr is read back from the field right after it is set, so the bean
                    // matches what the field shows.
                    enterPriseNet.positionAddr =
                        findViewById<View>(R.id.blockLicense).findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).text.toString()
                    val districtStr = data?.getStringExtra("district")
                    val adName = data?.getStringExtra("adName")
                    var addr = ""

                    // The county is adName when present. Otherwise it is the text after the first
                    // case-sensitive occurrence of the city name in district, for example district
                    // "XCityYDistrict" with cityName "XCity" gives "YDistrict". If the city is not
                    // found, the whole district string is used, and if both values are missing the
                    // county is empty.
                    if (StringUtils.isEmpty(adName)) {
                        //从地址中截取城市名之后的部分作为区县
                        if (!StringUtils.isEmpty(districtStr) && districtStr != null) {
                            val index = districtStr.indexOf(enterPriseNet.cityName, 0, false)
                            if (index != -1) {
                                addr = districtStr.substring(index + enterPriseNet.cityName.length)
                            } else {
                                addr = districtStr.substring(0)
                            }
                        }
                    } else {
                        addr = adName!!
                    }
                    // The county code is looked up again only when the derived name differs from
                    // the current one.
                    if (addr != enterPriseNet.countryName) {
                        //重新查询
                        loadAreaCodeByName(addr)
                    }
                }
                // Album pick: the returned Uri is resolved to a file path, decoded to a bitmap and
                // handled for the slot in captureType.
                108 -> {
                    var uri: Uri? = null
                    if (data != null) {
                        uri = data.data
                    }
                    val filePath = UriPathUtils.getPath(this, uri)
                    val bitmap = BitmapUtils.fileToBitmap(filePath)
                    handleImageBitmap(captureType, bitmap)
                }
                else -> handleCaptureResult(data, captureType)
            }
        }
    }

    /**
     * Every back path goes to confirmExit, and the activity closes only from that dialog's confirm
     * action.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    /**
     * Clears the shared image container so the next verification screen starts empty.
     */
    override fun onDestroy() {
        ImageAuthContainer.clear()
        super.onDestroy()
    }

    /**
     * Reruns the blocked action only when the helper returns 2: request 203 reopens the camera and
     * 202 reopens the album.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            when (requestCode) {
                203 -> openCamera()
                202 -> openAlbum()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun openAlbum() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                        this@EnterPriseInfoAuthAct,
                        "提示",
                        "允许本应用访问您的相册用于上传图片",
                        "拒绝",
                        "同意"
                    ) { ActivityCompat.requestPermissions(this@EnterPriseInfoAuthAct, permissionHelper.storagePermissions, 202) }
                    return
                }
            }
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, 108)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }
}
