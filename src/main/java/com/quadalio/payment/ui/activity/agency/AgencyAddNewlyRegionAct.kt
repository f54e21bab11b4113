/*
 * Runs a form screen for registering a new region with team, company, legal-person and tax
 * details, plus ID-card and business-licence photos. A photo tap sets pictureType and opens a
 * bottom dialog. The chosen source, camera or gallery, comes back through onActivityResult to
 * showAndUploadImage, which shows the picture, stores its string form in the shared
 * ImageAuthContainer under the type key and sends it for OCR so that recognised values fill the
 * form. The policy row starts a picker whose result sets the row's text and tag. Next runs
 * validateInput and then submitRegion, which copies the fields into regionNetHolder and posts
 * them; leaving the screen clears the stored images.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AddRegionNet
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.IdCardInfo
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.LicenseOCR
import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.MaxValueTextWatcher
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.google.gson.Gson

class AgencyAddNewlyRegionAct : BaseActivity() {

    // 当前选择的图片类型：1 身份证正面，2 身份证反面，7 营业执照
    private var pictureType = 0

    /**
     *图片路径
     */
    private var capturePath: String =""
    /**
     * 相机、存储权限相关的处理类 [PermissionHelper]
     */
    private val permissionHelper by lazy { PermissionHelper(this) }

    /**
     * One holder for the request body, created on first submit. Each submit overwrites its fields
     * before sending, so a retry after a failed request reuses the same object.
     */
    private val regionNetHolder by lazy { AddRegionNet() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_addnewly_region)
        // initViews has to run after setContentView, because every getCachedView lookup depends on
        // the inflated layout.
        initViews()
    }

    fun initViews() {

        (getCachedView(R.id.top_view) as TopView).setOnclick{ onBackClick(it) }
        (getCachedView(R.id.tvPolicy) as TextView).apply {

            setOnClickListener { it ->
                //防止重复点击
                val times = System.currentTimeMillis()
                // Clicks that come within 800 ms of the last accepted click are ignored, unless
                // the view is Checkable. Example: a tap at 1000 is accepted and stored; a tap at
                // 1500 is dropped (500 ≤ 800) and stores nothing; a tap at 1900 is accepted
                // because 1900 − 1000 = 900.
                if (times - getLongTag(it) > 800 || it is Checkable) {
                    setLongTag(it, times)
                    // The activity's, not the TextView's hidden one (its result would go to the view).
                    this@AgencyAddNewlyRegionAct.startActivityForResult(
                        Intent(this@AgencyAddNewlyRegionAct, AgencyFeePolicyMGTAct::class.java)
                            .putExtra("isSelected",true)
                        ,114)
                }
            }
        }

        // One dialog instance is shared by all three photo slots. The slot is told apart only by
        // pictureType, which each click sets before it shows the dialog.
        val list = ArrayList<String>()
        list.add("相机拍照")
        list.add("从手机相册中选择")

        val dialog = BottomRecyclerDialog.newInstance(list)
        // The listener receives the chosen item itself. onPickTypeSelected matches it against
        // these same two strings, so the labels here and there must stay identical.
        dialog.setListener {
            onPickTypeSelected(it)
        }

        (getCachedView(R.id.legalZAgent) as ImageView).apply {
            setOnClickListener { it ->
                //防止重复点击
                val times = System.currentTimeMillis()
                if (times - getLongTag(it) > 800 || it is Checkable) {
                    setLongTag(it, times)
                    // pictureType must be set before the dialog opens, because the camera and
                    // gallery results read this field later to decide which slot gets the picture.
                    pictureType = 1
                    dialog.show(supportFragmentManager, "")
                }
            }
        }

        (getCachedView(R.id.legalFAgent) as ImageView).apply {
            setOnClickListener {it ->
                //防止重复点击
                val times = System.currentTimeMillis()
                if (times - getLongTag(it) > 800 || it is Checkable) {
                    setLongTag(it, times)
                    pictureType = 2
                    dialog.show(supportFragmentManager, "")
                }
            }
        }

        (getCachedView(R.id.businessLicense) as ImageView).apply {
            setOnClickListener {it ->
                //防止重复点击
                val times = System.currentTimeMillis()
                if (times - getLongTag(it) > 800 || it is Checkable) {
                    setLongTag(it, times)
                    pictureType = 7
                    dialog.show(supportFragmentManager, "")
                }
            }
        }

        (getCachedView(R.id.next) as Button).apply {
            setOnClickListener {it ->
                //防止重复点击
                val times = System.currentTimeMillis()
                if (times - getLongTag(it) > 800 || it is Checkable) {
                    setLongTag(it, times)
                    // Submission happens only when every check passes. A failed check shows its
                    // message and leaves the form as it is.
                    if (!validateInput()) return@setOnClickListener
                    submitRegion()
                }
            }
        }

        // Attaches to the tax-point field a MaxValueTextWatcher built with a limit of 6.
        getCachedView(R.id.tvTaxpoint).let {taxRate ->
            (taxRate as EditText).addTextChangedListener(MaxValueTextWatcher(taxRate).setMaxValue(6))
        }
    }

    /**
     * 选择图片来源
     *
     * @param item
     */
    private fun onPickTypeSelected( item:Any?) {
        // Any other value, null included, matches no branch, so nothing is opened.
        when (item) {
            "相机拍照" -> openCamera() //打开相机
            "从手机相册中选择" -> openGallery()//打开相册
        }
    }
    /**
     * 提交新增区域信息
     *
     */
    private fun submitRegion() {
        // Legal person and contact are both filled from the same name and ID-number fields. Only
        // the phone differs: the legal one comes from tvAgentlegalMobile and the contact one from
        // the login mobile field etMobile.
        regionNetHolder.legalCertType ="01"
        regionNetHolder.legalName = (getCachedView(R.id.etAgentLicenseLegalName) as EditText).text.toString()
        regionNetHolder.legalCertNo = (getCachedView(R.id.tvAgentIdcardNo) as EditText).text.toString()
        regionNetHolder.legalTel = (getCachedView(R.id.tvAgentlegalMobile) as EditText).text.toString()

        regionNetHolder.contactsCertType ="01"
        regionNetHolder.contactsName = (getCachedView(R.id.etAgentLicenseLegalName) as EditText).text.toString()
        regionNetHolder.contactsCertNo = (getCachedView(R.id.tvAgentIdcardNo) as EditText).text.toString()
        regionNetHolder.contactsTel = (getCachedView(R.id.etMobile) as EditText).text.toString()

        // The policy id comes from the tag set in onActivityResult for code 114. validateInput
        // checks only the row's text, which is set at the same moment as the tag.
        regionNetHolder.ratePolicyId = (getCachedView(R.id.tvPolicy) as TextView).tag.toString()
        // signDate is always the current day in yyyy-MM-dd form; the user does not enter it.
        regionNetHolder.signDate = DateUtils.formatNow("yyyy-MM-dd")
        regionNetHolder.taxPoint  = (getCachedView(R.id.tvTaxpoint) as EditText).text.toString()
        regionNetHolder.branchName = (getCachedView(R.id.tvAgentBusinessName) as EditText).text.toString()
        regionNetHolder.branchSname = (getCachedView(R.id.etAgentTeamName) as EditText).text.toString()

        regionNetHolder.licenseNo = (getCachedView(R.id.etAgentLicenseCode) as EditText).text.toString()
        regionNetHolder.officeAddr = (getCachedView(R.id.etAddnewlymerchantBusinessAddress) as EditText).text.toString()
        regionNetHolder.busineScope = (getCachedView(R.id.etAgentBusinessScope) as EditText).text.toString()
        regionNetHolder.licenseAddr = (getCachedView(R.id.etAddnewlymerchantBusinessAddress) as EditText).text.toString()
        // The images come from the shared container, where showAndUploadImage stored them under
        // the keys "1", "2" and "7".
        regionNetHolder.fileDTOList = ImageAuthContainer.list
        // The holder is serialised to JSON and parsed back into a map, so the request gets one
        // entry per holder field, keyed by field name. Nested values such as fileDTOList come back
        // as Gson's generic lists and maps.
        val api: HashMap<String, Any> = Gson().fromJson(Gson().toJson(regionNetHolder), HashMap<String, Any>()::class.java)
        sendRequest(NetWorks.orgUseraddBranch(api, object : CommDataObserver<CommonData>(this@AgencyAddNewlyRegionAct) {
            override fun onSuccess(commonData: CommonData) {
                // RESULT_OK tells the launching screen that a region was added. Errors are left to
                // CommDataObserver, and nothing here closes the screen on failure.
                setResult(RESULT_OK)
                finish()
            }
        }))
    }

    /**
     * 校验输入
     */
    private fun validateInput(): Boolean {
        // Checks run top to bottom and only the first failure is reported. Example: if both the
        // policy and the mobile number are empty, only "请选择团队政策" is shown.
        val errMsg = when {
            (getCachedView(R.id.tvPolicy) as TextView).text.toString().isBlank() -> "请选择团队政策"
            (getCachedView(R.id.etMobile) as EditText).text.toString().isBlank() -> "请输入登录手机号"
            (getCachedView(R.id.etAgentTeamName) as EditText).text.toString().isBlank() -> "请输入团队名称或企业简称"
            (getCachedView(R.id.tvAgentBusinessName) as EditText).text.toString().isBlank() -> "企业名称不能为空"
            (getCachedView(R.id.etAgentLicenseCode) as EditText).text.toString().isBlank() -> "营业执照编号不能为空"
            (getCachedView(R.id.etAddnewlymerchantBusinessAddress) as EditText).text.toString().isBlank() -> "请输入详细地址"
            (getCachedView(R.id.etAgentBusinessScope) as EditText).text.toString().isBlank() -> "经营范围不能为空"
            (getCachedView(R.id.etAgentLicenseLegalName) as EditText).text.toString().isBlank() -> "请输入法人姓名"
            (getCachedView(R.id.tvAgentlegalMobile) as EditText).text.toString().isBlank() -> "请输入法人手机号"
            (getCachedView(R.id.tvAgentIdcardNo) as EditText).text.toString().isBlank() -> "请填写身份证号"
            (getCachedView(R.id.tvTaxpoint) as EditText).text.toString().isBlank() -> "请输入企业开票税点"
            // Photos are checked after all text fields, the licence before the ID card. Both ID
            // sides must exist, so having only side "1" still gives the ID-card message.
            !ImageAuthContainer.exist("7") -> "请上传企业执照照片"
            !ImageAuthContainer.exist("1") || !ImageAuthContainer.exist("2")-> "请上传身份证照片"
            else -> ""
        }
        if (errMsg.isNotBlank()) {
            showToast(errMsg)
            return false
        }
        return true
    }

    /**处理图片输入*/
    private fun handleImageIntent(data: Intent?, pictureType: Int) {
        // A result carrying a Bitmap under "data" is used directly; otherwise the image is loaded
        // from the path saved when the capture started.
        val thumbnail = data?.extras?.get("data") as? Bitmap
        if (thumbnail != null) {
            showAndUploadImage(pictureType, thumbnail)
        } else {
            // This branch depends on openCamera having stored the capture location before the
            // camera returned.
            showAndUploadImage(pictureType, BitmapUtils.pathToBitmap(capturePath))
        }
    }

    private fun showAndUploadImage(pType: Int, bitmap: Bitmap) {
        // The picture is converted to a string once and reused for both the container entry and
        // the OCR call. Line breaks are removed so the value is one continuous string.
        val pictureData = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        when (pType) {
            1 -> {
                (getCachedView(R.id.legalZAgent) as ImageView).setImageBitmap(bitmap)
                ImageAuthContainer.add(IntoAuthNetImage("1", pictureData))
                // OCR is requested only when a non-empty string was produced; the container entry
                // is added either way.
                if (!StringUtils.isEmpty(pictureData)) {
                    recognizeIdCard("face", pictureData, true)
                }
            }
            2 -> {
                (getCachedView(R.id.legalFAgent) as ImageView).setImageBitmap(bitmap)
                ImageAuthContainer.add(IntoAuthNetImage("2", pictureData))
                if (!StringUtils.isEmpty(pictureData)) {
                    // The back side goes through the same ID-number handling as the front side.
                    recognizeIdCard("back", pictureData, true)
                }
            }
            7 -> {
                (getCachedView(R.id.businessLicense) as ImageView).setImageBitmap(bitmap)
                ImageAuthContainer.add(IntoAuthNetImage("7", pictureData))
                if (!StringUtils.isEmpty(pictureData)) {
                    //识别营业执照
                    recognizeBusinessLicense(pictureData)
                }
            }
        }
    }

    /**返回键回退*/
    private fun onBackClick(view: View) {
        onBackPressed();
    }

    override fun onBackPressed() {
        // Removing the three keys keeps this form's images out of the shared container for the
        // next user of it. onDestroy does the same, so both the back path and destruction clear
        // them.
        ImageAuthContainer.remove("1","2","7")
        finish()
    }

    override fun onDestroy() {
        ImageAuthContainer.remove("1","2","7")
        super.onDestroy()
    }

    /**调用身份证图片解析接口*/
    private fun recognizeIdCard(side: String, imgfile: String, checkNum: Boolean) {
        val options = mapOf(
            "side" to side,
            "imgFile" to imgfile
        )
        sendRequest(NetWorks.OCRidcard(options, object : CommDataObserver<IdCardInfo>(this@AgencyAddNewlyRegionAct) {
            override fun onSuccess(info: IdCardInfo) {
                // checkNum is true at both call sites, so a successful result always reaches the
                // ID-number field. An empty num keeps the text already there; for example, a
                // back-side scan with no number leaves the front-side number in place.
                if (!info.success) {
                    showToast("识别失败")
                } else if(checkNum){
                    (getCachedView(R.id.tvAgentIdcardNo) as EditText).apply {
                        val idcardNo = info.num
                        setText(if (StringUtils.isEmpty(idcardNo)) this.text.toString() else idcardNo)
                    }
                }
            }
        }))
    }

    /**调用营业执照图片解析接口*/
    private fun recognizeBusinessLicense(imgfile: String) {
        val options = HashMap<String, String>()
        options["imgFile"] = imgfile
        sendRequest(NetWorks.OCRbusinessLicense(options, object : CommDataObserver<LicenseOCR>(this@AgencyAddNewlyRegionAct){
            override fun onSuccess(licenseOCR: LicenseOCR) {
                // Each field is replaced only when OCR returned a non-empty value without the
                // "FailInRecognition" marker; otherwise its current text is written back
                // unchanged. The recognised name fills both the team name and the company name.
                if (licenseOCR.success) {
                    (getCachedView(R.id.etAgentTeamName) as EditText).apply {
                        val text = if (StringUtils.isEmpty(licenseOCR.name) || licenseOCR.name.contains("FailInRecognition")) {
                            this.text.toString()
                        } else licenseOCR.name
                        setText(text)
                    }
                    (getCachedView(R.id.tvAgentBusinessName) as EditText).apply {
                        val text = if (StringUtils.isEmpty(licenseOCR.name) || licenseOCR.name.contains("FailInRecognition")) {
                            this.text.toString()
                        } else licenseOCR.name
                        setText(text)
                    }
                    (getCachedView(R.id.etAgentLicenseCode) as EditText).apply {
                        val text = if (StringUtils.isEmpty(licenseOCR.regNum) || licenseOCR.regNum.contains("FailInRecognition")) {
                            this.text.toString()
                        } else licenseOCR.regNum
                        setText(text)
                    }
                    (getCachedView(R.id.etAddnewlymerchantBusinessAddress) as EditText).apply {
                        val address = if (StringUtils.isEmpty(licenseOCR.address) || licenseOCR.address.contains("FailInRecognition")) {
                            this.text.toString()
                        } else licenseOCR.address
                        setText(address)
                    }
                    (getCachedView(R.id.etAgentBusinessScope) as EditText).apply {
                        val business = if (StringUtils.isEmpty(licenseOCR.business) || licenseOCR.business.contains("FailInRecognition")) {
                            this.text.toString()
                        } else licenseOCR.business
                        setText(business)
                    }
                    (getCachedView(R.id.etAgentLicenseLegalName) as EditText).apply {
                        val person = if (StringUtils.isEmpty(licenseOCR.person) || licenseOCR.person.contains("FailInRecognition")) {
                            this.text.toString()
                        } else licenseOCR.person.toString()
                        setText(person)
                    }
                } else {
                    showToast("识别失败")
                }
            }
        }))
    }

    /**
     * 打开相册
     */
    fun openGallery() {
        try {
            // Below Android M, permissions are granted at install, so the runtime check is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                    // Refusing does nothing more. Agreeing requests the storage permissions with
                    // code 202, and a grant brings the flow back here through
                    // onRequestPermissionsResult.
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的相册用于上传图片", "拒绝", "同意") { requestGalleryPermission() }
                    return
                }
            }

            // Picked images come back with code 108 as a content URI.
            val intent = Intent(Intent.ACTION_PICK).setType("image/*")
            startActivityForResult(intent, 108);
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    private fun requestGalleryPermission() {
        ActivityCompat.requestPermissions(
            this,
            permissionHelper.storagePermissions,
            202
        )
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意") { requestCameraPermission() }
                    return
                }
            }
            // The returned path is kept because handleImageIntent loads from it when a camera
            // result carries no Bitmap extra.
            capturePath = (CameraUtils.startCapture(this, pictureType))
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(this, permissionHelper.cameraPermissions, 203)
    }

    // 108：相册选图；114：选择团队政策；其余为拍照返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the slot keeps its previous picture and the
        // container does not change.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                108 -> {
                    val uri = data?.data
                    // The URI is turned into a file path before decoding, because
                    // BitmapUtils.pathToBitmap takes a path.
                    val scanImgPath = UriPathUtils.getPath(this, uri)
                    val bitmap = BitmapUtils.pathToBitmap(scanImgPath)
                    showAndUploadImage(pictureType, bitmap)
                }
                114 -> {
                    // The picker is expected to return a PolicyMGT under "policyFee"; its
                    // description is shown and its id is kept as the tag that submitRegion reads.
                    val mgt = data?.extras?.getSerializable("policyFee") as PolicyMGT
                    (getCachedView(R.id.tvPolicy) as TextView).apply {
                        text = mgt.policyDesc
                        tag = mgt.id
                    }
                }
                else -> {
                    // Every code other than 108 and 114 is treated as a camera capture. Any new
                    // request code started from this screen must get its own branch above, or its
                    // result would be handled as a photo.
                    handleImageIntent(data, pictureType)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // 202：存储权限；203：相机权限
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            when (requestCode) {
                203 -> openCamera()
                202 -> openGallery()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Both the press and the release of Back are consumed, and onBackPressed runs only
                // on release, so one press triggers it once.
                if (event.action == KeyEvent.ACTION_UP) {
                    onBackPressed()
                }
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 缓存控件
     */
    private val viewCache4 = mutableMapOf<Int, View>()
    fun getCachedView(i: Int): View? {
        // Found views are stored by id. An id whose lookup returns null is not stored, so later
        // calls search for it again.
        return (viewCache4[i] ?: findViewById<View>(i)?.let { viewCache4[i] = it
            it })
    }


}
