/*
 * Runs a form for adding an agent: a rate policy, login mobile, business license details, the
 * legal person's details, a province and city, and photos of both sides of an ID card and of a
 * business license. Tapping a photo view sets imageType and opens one shared chooser for camera or
 * gallery. The picture then comes back through onActivityResult into applyBitmap, which shows it,
 * stores it in ImageAuthContainer and sends it to OCR to prefill text fields. The next button runs
 * validateInput and then submitAgentInfo. ImageAuthContainer is reached without an instance, so
 * this screen clears it on success, back and destroy to keep photos out of the next form.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Checkable
import androidx.core.app.ActivityCompat
import com.code.Aggpay.R
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.MaxValueTextWatcher
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AddRegionNet
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.IdCardInfo
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.LicenseOCR
import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_agency_addnewly_agent.*
import java.util.ArrayList

/**
 * 代理商新增Activity
 */
class AgencyAddNewlyAgentAct : BaseActivity() {

    /**
     * Photo slot the pending camera or gallery result fills: 1 for legalZAgent, 2 for legalFAgent,
     * 7 for businessLicense. A click handler sets it before the chooser opens, and
     * onActivityResult reads it when the result arrives.
     */
    private var imageType = 0

    /**
     * One request bean for the whole screen. onActivityResult stores the province and city codes
     * in it when an area is picked; submitAgentInfo fills the remaining fields just before
     * sending.
     */
    private val addRegionNet by lazy { AddRegionNet() }

    /**
     * Created lazily so it is built only when openCamera, openGallery or
     * onRequestPermissionsResult first needs it.
     */
    private val permissionHelper by lazy { PermissionHelper(this) }

    /**
     * CameraUtils.startCapture sets this. handleImageIntent reads it when the camera result
     * carries no "data" bitmap.
     */
    private var photoPath = ""

    /**
     * Call only after validateInput passes. The legal person and the contact get the same name and
     * certificate number, and the office and license addresses share one field.
     */
    private fun submitAgentInfo() {
        addRegionNet.apply {
            legalCertType = "01"
            legalName = etAgentLicenseLegalName.text.toString()
            legalCertNo = tvAgentIdcardNo.text.toString()
            legalTel = tvAgentlegalMobile.text.toString()
            contactsCertType = "01"
            contactsName = etAgentLicenseLegalName.text.toString()
            contactsCertNo = tvAgentIdcardNo.text.toString()
            contactsTel = etMobile.text.toString()
            // The tag holds the policy id that onActivityResult stores for request 114, while the
            // visible text holds only its description.
            ratePolicyId = tvPolicy.tag.toString()
            signDate = DateUtils.formatNow("yyyy-MM-dd")
            taxPoint = tvTaxpoint.text.toString()
            agentName = tvAgentBusinessName.text.toString()
            agentSname = etAgentTeamName.text.toString()
            licenseNo = etAgentLicenseCode.text.toString()
            officeAddr = etAddnewlymerchantBusinessAddress.text.toString()
            licenseAddr = etAddnewlymerchantBusinessAddress.text.toString()
            busineScope = etAgentBusinessScope.text.toString()
            // Takes every photo that applyBitmap has added under its slot code.
            fileDTOList = ImageAuthContainer.getList()
        }
        // Converts the bean to JSON and back into a HashMap, so the request carries the bean's
        // serialized field names as keys. Under Gson's default map handling, any numeric field
        // comes back as a Double.
        sendRequest(NetWorks.orgUseraddAgent(Gson().fromJson(Gson().toJson(addRegionNet), HashMap<String, Any>()::class.java),
            object : CommDataObserver<CommonData>(this) {
                override fun onSuccess(commonData: CommonData) {
                    // The container is cleared only on success, so a failed request keeps the
                    // photos and the user can tap next again.
                    ImageAuthContainer.clear()
                    this@AgencyAddNewlyAgentAct.setResult(RESULT_OK)
                    finish()
                }
            }))
    }

    /**
     * The when returns the first matching message only, in the order written. For example, if both
     * the policy and the mobile are blank, only the policy message is shown. The area check reads
     * the displayed text, which is set together with the province and city codes.
     */
    private fun validateInput(): Boolean {
        val errorMessage = when {
            tvPolicy.text.toString().isBlank() -> "请选择团队政策"
            etMobile.text.toString().isBlank() -> "请输入登录手机号"
            etAgentTeamName.text.toString().isBlank() -> "请输入团队名称或企业简称"
            tvAgentBusinessName.text.toString().isBlank() -> "企业名称不能为空"
            etAgentLicenseCode.text.toString().isBlank() -> "营业执照编号不能为空"
            etAddnewlymerchantBusinessAddress.text.toString().isBlank() -> "请输入详细地址"
            etAgentBusinessScope.text.toString().isBlank() -> "经营范围不能为空"
            etAgentLicenseLegalName.text.toString().isBlank() -> "请输入法人姓名"
            tvAgentlegalMobile.text.toString().isBlank() -> "请输入法人手机号"
            tvAgentIdcardNo.text.toString().isBlank() -> "请填写身份证号"
            tvTaxpoint.text.toString().isBlank() -> "请输入企业开票税点"
            tvAgentBusinessArea.text.toString().isBlank() -> "请选择省市区"
            // Photo checks come last. Slot 7 must exist, and both slots 1 and 2 are needed, so one
            // ID card side alone still fails.
            !ImageAuthContainer.exist("7") -> "请上传企业执照照片"
            !ImageAuthContainer.exist("1") || !ImageAuthContainer.exist("2") -> "请上传身份证照片"
            else -> ""
        }

        if (errorMessage.isNotBlank()) {
            showToast(errorMessage)
            return false
        }

        return true
    }

    /**
     * Used for camera results. A thumbnail in the "data" extra wins; otherwise the full image is
     * loaded from the path that CameraUtils.startCapture returned into photoPath.
     */
    private fun handleImageIntent(data: Intent?, imageType: Int) {
        val thumbnail = data?.extras?.get("data") as? Bitmap
        if (thumbnail != null) {
            applyBitmap(imageType, thumbnail)
        } else {
            applyBitmap(imageType, BitmapUtils.loadBitmap(photoPath))
        }
    }

    /**
     * Encodes the bitmap as Base64 and removes line breaks before it is stored or sent. Any
     * imageType other than 1, 2 or 7 is still encoded, but nothing is shown, stored or sent.
     */
    private fun applyBitmap(imageType: Int, bitmap: Bitmap) {
        val base64Photo = BitmapUtils.smallBitmapToString(bitmap)
        val base64Photo64 = base64Photo.replace("\n", "")
        when (imageType) {
            1 -> {
                legalZAgent.setImageBitmap(bitmap)
                ImageAuthContainer.add(IntoAuthNetImage("1", base64Photo64))
                // OCR runs only when encoding produced text. The photo is added to the container
                // in either case.
                if (!StringUtils.isEmpty(base64Photo64)) {
                    uploadIdCard("face", base64Photo64, true)
                }
            }
            2 -> {
                legalFAgent.setImageBitmap(bitmap)
                ImageAuthContainer.add(IntoAuthNetImage("2", base64Photo64))
                if (!StringUtils.isEmpty(base64Photo64)) {
                    uploadIdCard("back", base64Photo64, true)
                }
            }
            7 -> {
                businessLicense.setImageBitmap(bitmap)
                ImageAuthContainer.add(IntoAuthNetImage("7", base64Photo64))
                if (!StringUtils.isEmpty(base64Photo64)) {
                    uploadBusinessLicense(base64Photo64)
                }
            }
        }
    }

    /**
     * Sends one ID card side for OCR. Only the certificate number is read from the reply, and only
     * when cleanUp is true, which is the case for both callers. An empty number keeps whatever the
     * user already typed.
     */
    private fun uploadIdCard(side: String, imgFile: String, cleanUp: Boolean) {
        sendRequest(NetWorks.OCRidcard(hashMapOf("side" to side, "imgFile" to imgFile),
            object : CommDataObserver<IdCardInfo>(this) {
                override fun onSuccess(info: IdCardInfo) {
                    if (info.success) {
                        if (cleanUp) {
                            tvAgentIdcardNo.setText(if (StringUtils.isEmpty(info.num)) tvAgentIdcardNo.text.toString() else info.num)
                        }
                    } else {
                        showToast("识别失败")
                    }
                }
            }))
    }

    /**
     * Each field is overwritten only when its OCR value is non-empty and does not contain
     * "FailInRecognition"; otherwise the current text is written back. The recognized name fills
     * both the team name and the business name.
     */
    private fun uploadBusinessLicense(imgFile: String) {
        // OCR 营业执照认证
        sendRequest(NetWorks.OCRbusinessLicense(HashMap<String, String>().apply {
            put("imgFile", imgFile)
        }, object : CommDataObserver<LicenseOCR>(this) {
            override fun onSuccess(licenseOCR: LicenseOCR) {
                if (licenseOCR.success) {
                    etAgentTeamName.setText(if (StringUtils.isEmpty(licenseOCR.name) || licenseOCR.name.contains("FailInRecognition")) etAgentTeamName.text.toString() else licenseOCR.name)
                    tvAgentBusinessName.setText(if (StringUtils.isEmpty(licenseOCR.name) || licenseOCR.name.contains("FailInRecognition")) tvAgentBusinessName.text.toString() else licenseOCR.name)
                    etAgentLicenseCode.setText(if (StringUtils.isEmpty(licenseOCR.regNum) || licenseOCR.regNum.contains("FailInRecognition")) etAgentLicenseCode.text.toString() else licenseOCR.regNum)
                    etAddnewlymerchantBusinessAddress.setText(if (StringUtils.isEmpty(licenseOCR.address) || licenseOCR.address.contains("FailInRecognition")) etAddnewlymerchantBusinessAddress.text.toString() else licenseOCR.address)
                    etAgentBusinessScope.setText(if (StringUtils.isEmpty(licenseOCR.business) || licenseOCR.business.contains("FailInRecognition")) etAgentBusinessScope.text.toString() else licenseOCR.business)
                    etAgentLicenseLegalName.setText(if (StringUtils.isEmpty(licenseOCR.person) || licenseOCR.person.contains("FailInRecognition")) etAgentLicenseLegalName.text.toString() else licenseOCR.person.toString())
                } else {
                    showToast("识别失败")
                }
            }
        }))
    }

    /**
     * On API 23 and above, if any camera permission is denied, this shows an explanation dialog
     * and returns without capturing. Agreeing requests the permissions with code 203, and
     * onRequestPermissionsResult calls openCamera again once they are granted. Any exception
     * during capture only shows a toast.
     */
    private fun openCamera() {
        // 打开相机操作
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照"
                        , "拒绝", "同意") { ActivityCompat.requestPermissions(this, permissionHelper.cameraPermissions, 203) }
                    return
                }
            }
            photoPath = CameraUtils.startCapture(this, imageType)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * Must run after setContentView, because it wires the synthetic views. Every click handler
     * ignores a tap within 800 ms of the last accepted one, using the time stored in the view's
     * long tag. The three photo views share one chooser dialog and differ only in the imageType
     * they set first.
     */
    fun initViews() {
        // 初始化视图
        top_view.setOnclick { onBackPressed() }
        tvPolicy.setOnClickListener {
            // 防止 800ms 内重复点击
            val currentTimeMillis = System.currentTimeMillis()
            // Example: the last accepted tap was at 10000 ms. A tap at 10500 gives 500, which is
            // not above 800, so it is ignored. A tap at 10900 gives 900, so it proceeds and stores
            // 10900.
            if (currentTimeMillis - tvPolicy.getLongTag() > 800L || tvPolicy is Checkable) {
                tvPolicy.setLongTag(currentTimeMillis)
                // Request 114 opens the policy list in selection mode; the chosen PolicyMGT comes
                // back in onActivityResult.
                startActivityForResult(Intent(this, AgencyFeePolicyMGTAct::class.java).putExtra("isSelected", true), 114)
            }
        }

        val list = ArrayList<String>()
        list.add("相机拍照")
        list.add("从手机相册中选择")
        val dialog = BottomRecyclerDialog.newInstance(list)
        dialog.setListener {
            when (it) {
                "相机拍照" -> openCamera()
                "从手机相册中选择" -> openGallery()
            }
        }
        legalZAgent.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - legalZAgent.getLongTag() > 800L || legalZAgent is Checkable) {
                legalZAgent.setLongTag(currentTimeMillis)
                imageType = 1
                dialog.show(supportFragmentManager, "")
            }
        }
        legalFAgent.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - legalFAgent.getLongTag() > 800L || legalFAgent is Checkable) {
                legalFAgent.setLongTag(currentTimeMillis)
                imageType = 2
                dialog.show(supportFragmentManager, "")
            }
        }

        businessLicense.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - businessLicense.getLongTag() > 800L || businessLicense is Checkable) {
                businessLicense.setLongTag(currentTimeMillis)
                imageType = 7
                dialog.show(supportFragmentManager, "")
            }
        }

        tvAgentBusinessArea.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvAgentBusinessArea.getLongTag() > 800L || tvAgentBusinessArea is Checkable) {
                tvAgentBusinessArea.setLongTag(currentTimeMillis)
                // Request 102 returns the selected province and city as Area extras.
                startActivityForResult(Intent(this, RecyclerSplitAutoActivity::class.java)
                        .putExtra("class_name","省市选择"), 102)
            }
        }
        next.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - next.getLongTag() > 800L || next is Checkable) {
                next.setLongTag(currentTimeMillis)
                if (validateInput()) {
                    submitAgentInfo()
                }
            }
        }

        // The tax point field is watched by a MaxValueTextWatcher set to a maximum value of 6.
        tvTaxpoint.addTextChangedListener(MaxValueTextWatcher(tvTaxpoint).setMaxValue(6))

    }

    /**
     * Same permission flow as openCamera, but for storage permissions and request code 202. Once
     * permitted, it opens the image picker with request 108.
     */
    fun openGallery() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的相册用于上传图片"
                        , "拒绝", "同意") { ActivityCompat.requestPermissions(this, permissionHelper.storagePermissions, 202) }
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

    /**
     * The back key is consumed on both down and up, and onBackPressed runs only on up, so one
     * press clears and finishes once.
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
     * Only RESULT_OK is handled, so a cancelled picker or camera leaves the fields and photos
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            var photoUri: Uri? = null
            when (requestCode) {
                102 -> if (data != null) {
                    // Both casts expect the picker to return both Area extras; the two names are
                    // joined with no separator for display.
                    val province = data.extras?.getSerializable("selectedProvince") as Area
                    val city = data.extras?.getSerializable("selectedCity") as Area
                    tvAgentBusinessArea.text = province.areaName + city.areaName
                    addRegionNet.provinceCode = province.areaCode
                    addRegionNet.cityCode = city.areaCode
                }
                108 -> {
                    if (data != null) {
                        photoUri = data.data
                    }
                    // The gallery Uri is resolved to a file path and loaded into the slot chosen
                    // before the chooser opened.
                    val bitmap = BitmapUtils.loadBitmap(UriPathUtils.getPath(this, photoUri))
                    applyBitmap(imageType, bitmap)
                }
                114 -> {
                    // The cast expects a "policyFee" extra whenever this request returns
                    // RESULT_OK.
                    val policyFee = data?.extras?.getSerializable("policyFee") as PolicyMGT
                    tvPolicy.text = policyFee.policyDesc
                    tvPolicy.tag = policyFee.id
                }
                else -> {
                    // Any OK result other than 102, 108 and 114 is treated as a camera capture.
                    // The "data" extra bitmap is used when it is present, otherwise the file
                    // at photoPath is loaded.
                    handleImageIntent(data, imageType)
                }
            }
        }
    }

    /**
     * Does not call super. It clears the shared photo container and finishes, so an unfinished
     * form leaves no photos behind.
     */
    override fun onBackPressed() {
        ImageAuthContainer.clear()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_addnewly_agent)
        initViews()
    }

    /**
     * Also clears the container when the activity is destroyed by other means, such as finishing
     * after a successful submit.
     */
    override fun onDestroy() {
        ImageAuthContainer.clear()
        super.onDestroy()
    }

    /**
     * The helper's result decides the retry. Only a result of 2 reopens the gallery (202) or the
     * camera (203) that asked for the permission; any other result does nothing more here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        val requstResult = permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)

        if (requstResult == 2) {
            when (requestCode) {
                202 -> openGallery()
                203 -> openCamera()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
