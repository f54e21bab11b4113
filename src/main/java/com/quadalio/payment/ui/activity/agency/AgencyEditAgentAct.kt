/*
 * Lets a user edit and resubmit an agent's onboarding details. On creation it fetches the record
 * named by the "agentNo" extra, fills the form, shows the stored photos, and looks up the region
 * and policy names for the saved codes. Tapping a photo slot records the slot's type code and
 * offers the camera or the gallery; each returned image is previewed, stored in ImageAuthContainer
 * under that code, and sent to OCR, which can overwrite form fields. "Next" checks the required
 * fields, copies the form into agentNet and posts it, and returns RESULT_OK on success. agentNet,
 * imageType, capturePath and the tvPolicy tag carry state between these asynchronous steps.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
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
import com.quadalio.payment.common.bean.AgentRejectInfo
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.IdCardInfo
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.LicenseOCR
import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.common.bean.PolicyMGTBean
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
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
import com.bumptech.glide.Glide
import com.google.gson.Gson

/**
 * 功能描述:编辑团队代理商进件信息
 */
class AgencyEditAgentAct : BaseActivity() {
    /**
     * Photo slot being filled: 1 is the ID front, 2 the back, 7 the business licence. It is set
     * before the source dialog opens and read again in onActivityResult, so the returned image
     * lands in the slot that was tapped.
     */
    private var imageType = 0
    /**
     * Request body built up over the screen's life: loadAgentDetail sets id, region selection sets
     * provinceCode and cityCode, and submitForm fills the rest just before sending.
     */
    private val agentNet: AddRegionNet by lazy { AddRegionNet() }
    private val permissionHelper by lazy { PermissionHelper(this) }
    /**
     * File path returned by CameraUtils.startCapture; loadCaptureBitmap falls back to it when the
     * camera result carries no bitmap.
     */
    private var capturePath: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_edit_agent)
        // Listeners are bound before the detail request starts, so they are already attached when
        // the response fills the fields.
        bindListeners()
        //加载进件详情
        loadAgentDetail()
    }

    /**
     * 绑定控件监听
     */
    fun bindListeners() {
        findViewById<TopView>(R.id.top_view).setOnclick { onBackPressed() }
        // Opens the policy list in selection mode; the chosen PolicyMGT comes back under request
        // code 114.
        findViewById<TextView>(R.id.tvPolicy).singleClick {//选择政策
            startActivityForResult(
                Intent(this, AgencyFeePolicyMGTAct::class.java)
                    .putExtra("isSelected", true), 114
            )
        }
        val list = arrayListOf<String>()
        list.add("相机拍照")
        list.add("从手机相册中选择")
        // One dialog serves all three photo slots; the tapped slot is told apart only by the
        // imageType set just before show().
        val dialog = BottomRecyclerDialog.newInstance(list)
        dialog.setListener { itemData ->
            when (itemData) {
                "相机拍照" -> openCamera()
                "从手机相册中选择" -> openGallery()
            }
        }
        findViewById<ImageView>(R.id.legalZAgent).singleClick {//法人信息面，正面
            imageType = 1
            dialog.show(supportFragmentManager, "")
        }
        findViewById<ImageView>(R.id.legalFAgent).singleClick {//法人信息面，反面
            imageType = 2
            dialog.show(supportFragmentManager, "")
        }
        findViewById<ImageView>(R.id.businessLicense).singleClick {//营业执照照片
            imageType = 7
            dialog.show(supportFragmentManager, "")
        }
        // The province and city picker answers under request code 102 with "selectedProvince" and
        // "selectedCity" extras.
        findViewById<TextView>(R.id.tvAgentBusinessArea).singleClick { //省市选择
            startActivityForResult(
                Intent(this, RecyclerSplitAutoActivity::class.java)
                    .putExtra("class_name", "省市选择"), 102
            )
        }
        findViewById<Button>(R.id.next).singleClick {//下一步
            if (validateForm()) {
                // Sending happens only when every required field is filled, so the request never
                // goes out with a blank field that validateForm checks.
                submitForm()
            }
        }

        //设置输入框金额过滤
        findViewById<EditText>(R.id.tvTaxpoint).addTextChangedListener(
            MaxValueTextWatcher(findViewById<EditText>(R.id.tvTaxpoint))
                .setMaxValue(6)
        )
    }

    /**
     * Copies the form into agentNet and posts it as a field map. Both certificate types are fixed
     * to "01", the contact name and ID reuse the legal name and ID fields, and both addresses come
     * from the same address field.
     */
    private fun submitForm() {
        agentNet.apply {
            legalCertType = "01"
            legalName = findViewById<EditText>(R.id.etAgentLicenseLegalName).text.toString()//法人姓名
            legalCertNo = findViewById<EditText>(R.id.tvAgentIdcardNo).text.toString()//身份证号码
            contactsCertType = "01"
            contactsName = findViewById<EditText>(R.id.etAgentLicenseLegalName).text.toString()//联系人姓名
            contactsCertNo = findViewById<EditText>(R.id.tvAgentIdcardNo).text.toString()//身份证号码
            contactsTel = findViewById<EditText>(R.id.etMobile).text.toString()//联系人手机号码
            legalTel = findViewById<EditText>(R.id.tvAgentlegalMobile).text.toString()//法人手机号码
            // The policy id comes from the view's tag, not its text; only loadPolicy or the 114
            // result set that tag.
            ratePolicyId = findViewById<TextView>(R.id.tvPolicy).tag.toString()//代理商政策
            // The sign date is always today in yyyy-MM-dd, for example 2024-03-05, and no stored
            // date is used.
            val dateTime = DateUtils.formatNow("yyyy-MM-dd")
            signDate = dateTime
            taxPoint = findViewById<EditText>(R.id.tvTaxpoint).text.toString()//开票税点
            agentName = findViewById<EditText>(R.id.tvAgentBusinessName).text.toString()//企业名称
            agentSname = findViewById<EditText>(R.id.etAgentTeamName).text.toString()//团队名称或企业简称
            licenseNo = findViewById<EditText>(R.id.etAgentLicenseCode).text.toString()//营业执照编号
            officeAddr = findViewById<EditText>(R.id.etAddnewlymerchantBusinessAddress).text.toString()//营业地址
            licenseAddr = findViewById<EditText>(R.id.etAddnewlymerchantBusinessAddress).text.toString()//营业地址
            busineScope = findViewById<EditText>(R.id.etAgentBusinessScope).text.toString()//经营范围
            // Sends every image held in the shared container, both the ones added on this screen
            // and any left there by other code.
            fileDTOList = ImageAuthContainer.list
        }
        // A JSON round trip turns agentNet into an untyped map whose keys are the serialized field
        // names, which is the form orgUserrejectEditAgent takes.
        val json = Gson().toJson(agentNet)
        val hashMap = Gson().fromJson(json, HashMap::class.java)

        sendRequest(NetWorks.orgUserrejectEditAgent(hashMap as HashMap<String, Any>, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData) {
                showToast("操作成功")
                setResult(RESULT_OK)
                finish()
            }
        }))
    }

    /**
     * 校验表单，未通过时提示并返回false
     */
    private fun validateForm(): Boolean {
        // The branches are checked in order, so only the first blank field is reported. If both
        // the policy and the mobile number are empty, only "请选择团队政策" is shown. An empty string
        // means that every check passed.
        when {
            findViewById<TextView>(R.id.tvPolicy).text.toString().isBlank() -> "请选择团队政策"
            findViewById<EditText>(R.id.etMobile).text.toString().isBlank() -> "请输入登录手机号"
            findViewById<EditText>(R.id.etAgentTeamName).text.toString().isBlank() -> "请输入团队名称或企业简称"
            findViewById<EditText>(R.id.tvAgentBusinessName).text.toString().isBlank() -> "企业名称不能为空"
            findViewById<EditText>(R.id.etAgentLicenseCode).text.toString().isBlank() -> "营业执照编号不能为空"
            findViewById<EditText>(R.id.etAddnewlymerchantBusinessAddress).text.toString().isBlank() -> "请输入详细地址"
            findViewById<EditText>(R.id.etAgentBusinessScope).text.toString().isBlank() -> "经营范围不能为空"
            findViewById<EditText>(R.id.etAgentLicenseLegalName).text.toString().isBlank() -> "请输入法人姓名"
            findViewById<EditText>(R.id.tvAgentlegalMobile).text.toString().isBlank() -> "请输入法人手机号"
            findViewById<EditText>(R.id.tvAgentIdcardNo).text.toString().isBlank() -> "请填写身份证号"
            findViewById<EditText>(R.id.tvTaxpoint).text.toString().isBlank() -> "请输入企业开票税点"
            findViewById<TextView>(R.id.tvAgentBusinessArea).text.toString().isBlank() -> "请选择省市区"
            else -> ""
        }.also {
            if (it.isNotBlank()) {
                showToast(it)
                return false
            }
        }
        return true
    }

    /**
     * The image string is built once and used both as the stored path for its type code and as the
     * OCR input. Newlines are removed so the string stays on one line in the request.
     */
    private fun applyImageForType(imageType: Int, bitmap: Bitmap) {
        val path = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        when (imageType) {
            1 -> {//正面
                findViewById<ImageView>(R.id.legalZAgent).setImageBitmap(bitmap)
                ImageAuthContainer.add(IntoAuthNetImage("1", path))
                // OCR runs only for a non-empty string, but the entry has already been added to
                // the container even when the string is empty.
                if (!StringUtils.isEmpty(path))
                    recognizeIdCard("face", path, true)
            }

            2 -> {//反面
                findViewById<ImageView>(R.id.legalFAgent).setImageBitmap(bitmap)
                ImageAuthContainer.add(IntoAuthNetImage("2", path))
                if (!StringUtils.isEmpty(path))
                    recognizeIdCard("back", path, true)
            }

            7 -> {//营业执照
                findViewById<ImageView>(R.id.businessLicense).setImageBitmap(bitmap)
                ImageAuthContainer.add(IntoAuthNetImage("7", path))
                if (!StringUtils.isEmpty(path))
                    recognizeBusinessLicense(path)
            }
        }
    }

    /**
     * 自动填写进件信息
     */
    private fun loadAgentDetail() {
        val reqMap = HashMap<String, String>()
        // The id is the "agentNo" extra. If the extra is missing, toString on null gives the text
        // "null", and that text is sent as the id.
        val id = intent.getStringExtra("agentNo").toString()
        // Storing the id now ties the later submit to this record.
        agentNet.id = id
        reqMap["id"] = id

        sendRequest(NetWorks.orgUseragentInfoDetail(reqMap, object : CommDataObserver<AgentRejectInfo>(this) {
            override fun onSuccess(data: AgentRejectInfo) {
                //回显进件基本信息
                findViewById<EditText>(R.id.etMobile).setText(data.contactsTelCipher)//登录手机号
                findViewById<EditText>(R.id.etAgentTeamName).setText(data.agentSname)//团队名称
                findViewById<EditText>(R.id.tvAgentBusinessName).setText(data.agentName)//企业名称
                findViewById<EditText>(R.id.etAgentLicenseCode).setText(data.licenseNo)//营业执照代码
                findViewById<EditText>(R.id.etAddnewlymerchantBusinessAddress).setText(data.officeAddr)//详细地址
                findViewById<EditText>(R.id.etAgentBusinessScope).setText(data.busineScope)//经营范围
                findViewById<EditText>(R.id.etAgentLicenseLegalName).setText(data.legalName)//法人姓名
                findViewById<EditText>(R.id.tvAgentIdcardNo).setText(data.legalCertNoCipher)//身份证号码
                findViewById<EditText>(R.id.tvTaxpoint).setText(data.taxPoint)//开票税点
                findViewById<EditText>(R.id.tvAgentlegalMobile).setText(data.legalTelCipher)//法人手机号码
                // Stored photos are shown through Glide from their paths only. They are not added
                // to ImageAuthContainer, so submitForm sends only the images picked on this
                // screen.
                data.fileDTOList.forEach {
                    when (it.imageType) {
                        "1" -> Glide.with(this@AgencyEditAgentAct).load(it.imagePath)
                            .into(findViewById<ImageView>(R.id.legalZAgent))//法人正面
                        "2" -> Glide.with(this@AgencyEditAgentAct).load(it.imagePath)
                            .into(findViewById<ImageView>(R.id.legalFAgent))//法人反面
                        "7" -> Glide.with(this@AgencyEditAgentAct).load(it.imagePath)
                            .into(findViewById<ImageView>(R.id.businessLicense))//营业执照
                    }
                }
                //回显省市信息，调用省市接口
                loadRegionArea(data.provinceCode, data.cityCode)
                //回显政策信息，调用政策接口
                loadPolicy(data.policyId)
            }
        }))
    }

    /**
     * 身份证OCR识别
     */
    private fun recognizeIdCard(side: String, imgFile: String, updateNum: Boolean) {
        // The image string is sent as "imgFile" with the side, "face" or "back".
        val param = mapOf("side" to side, "imgFile" to imgFile)
        sendRequest(NetWorks.OCRidcard(param, object : CommDataObserver<IdCardInfo>(this) {
            override fun onSuccess(data: IdCardInfo) {
                // When recognition succeeds but num is empty, the field is set back to its own
                // text. Only a non-empty number replaces what the user typed.
                if (data.success) {
                    // Each caller in this class passes true, so both the front and the back can
                    // set the ID number.
                    if (updateNum)
                        findViewById<EditText>(R.id.tvAgentIdcardNo)
                            .setText(
                                if (StringUtils.isEmpty(data.num))
                                    findViewById<EditText>(R.id.tvAgentIdcardNo).text.toString()
                                else data.num
                            )
                } else {
                    showToast("识别失败")
                }
            }
        }))
    }

    /**
     * 营业执照OCR识别
     */
    private fun recognizeBusinessLicense(imgFile: String) {
        val reqMap = HashMap<String, String>()
        reqMap["imgFile"] = imgFile
        sendRequest(NetWorks.OCRbusinessLicense(reqMap, object : CommDataObserver<LicenseOCR>(this) {
            override fun onSuccess(data: LicenseOCR) {
                if (data.success) {
                    findViewById<EditText>(R.id.tvAgentBusinessName)
                        .setText(
                            if (StringUtils.isEmpty(data.name) || data.name.contains("FailInRecognition"))
                                findViewById<EditText>(R.id.tvAgentBusinessName).text.toString()
                            else data?.name
                        )//企业名称
                    findViewById<EditText>(R.id.etAgentLicenseCode)
                        .setText(
                            if (StringUtils.isEmpty(data.regNum) || data.regNum.contains("FailInRecognition"))
                                findViewById<EditText>(R.id.etAgentLicenseCode).text.toString()
                            else data?.regNum
                        )//营业执照编码
                    findViewById<EditText>(R.id.etAddnewlymerchantBusinessAddress)
                        .setText(
                            if (StringUtils.isEmpty(data.address) || data.address.contains("FailInRecognition"))
                                findViewById<EditText>(R.id.etAddnewlymerchantBusinessAddress).text.toString()
                            else data?.address
                        )//营业地址
                    findViewById<EditText>(R.id.etAgentBusinessScope)
                        .setText(
                            if (StringUtils.isEmpty(data.business) || data.business.contains("FailInRecognition"))
                                findViewById<EditText>(R.id.etAgentBusinessScope).text.toString()
                            else data?.business
                        )//经营范围
                    // The licence's person value goes into the legal-name field, and submitForm
                    // also copies that field into the contact name.
                    findViewById<EditText>(R.id.etAgentLicenseLegalName)
                        .setText(
                            if (StringUtils.isEmpty(data.person) || data.person.contains("FailInRecognition"))
                                findViewById<EditText>(R.id.etAgentLicenseLegalName).text.toString()
                            else data?.person
                        )
                } else {
                    showToast("识别失败")
                }
            }
        }))
    }

    //申请拍照权限
    private fun requestCameraPermission() {
        // Request code 203 is matched in onRequestPermissionsResult, which then runs openCamera
        // again.
        ActivityCompat.requestPermissions(this, permissionHelper.cameraPermissions, 203)
    }

    //申请相册权限
    private fun requestGalleryPermission() {
        // Request code 202 sends the result back to openGallery.
        ActivityCompat.requestPermissions(this, permissionHelper.storagePermissions, 202)
    }

    /**
     * 获取省市接口
     */
    private fun loadRegionArea(provinceCode: String, cityCode: String) {
        // Finds the province whose areaCode equals provinceCode, then loads that province's cities
        // and looks for cityCode. The area text and agentNet codes change only when both codes
        // match. If either is missing, the area field stays blank and validateForm stops the
        // submit.
        sendRequest(NetWorks.province(null, object : CommDataObserver<Area>(this) {
            override fun onSuccess(provinces: List<Area>) {
                if (provinces.isNotEmpty()) {
                    provinces.forEach { province ->
                        if (province.areaCode == provinceCode) {
                            val parentCode = HashMap<String, String>()
                            parentCode["parentCode"] = provinceCode
                            // The city request is passed straight to NetWorks.city rather than
                            // through sendRequest as the other calls are.
                            NetWorks.city(parentCode, object : CommDataObserver<Area>(this@AgencyEditAgentAct) {
                                override fun onSuccess(cities: List<Area>) {
                                    if (cities.isNotEmpty()) {
                                        cities.forEach { city ->
                                            if (city.areaCode == cityCode) {
                                                findViewById<TextView>(R.id.tvAgentBusinessArea).text = "${province.areaName}${city.areaName}"
                                                agentNet.provinceCode = province.areaCode
                                                agentNet.cityCode = city.areaCode
                                            }
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }))
    }

    /**
     * 获取政策列表
     */
    private fun loadPolicy(policyId: String) {
        // Asks for one page of up to 10000 policies of type "0", filtered by the top view's search
        // text, then looks for the saved policyId in that page.
        val param = HashMap<String, Any>()
        param["pageNo"] = "1"
        param["pageSize"] = "10000"
        param["policyDesc"] = findViewById<TopView>(R.id.top_view).searchText
        param["policyType"] = "0"
        sendRequest(NetWorks.findPolicyPage(param, object : CommDataObserver<PolicyMGTBean>(this) {
            override fun onSuccess(data: PolicyMGTBean) {
                if (data.rows.size > 0) {
                    data.rows.forEach { policy ->
                        if (policy.id == policyId) {
                            findViewById<TextView>(R.id.tvPolicy).text = policy.policyDesc
                            findViewById<TextView>(R.id.tvPolicy).tag = policyId
                        }
                    }
                }
            }
        }))
    }

    //打开相册
    fun openGallery() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When storage access is denied, the rationale dialog is shown and the method
                // returns without opening the picker. Agreeing asks for the permission, and a
                // result of 2 from the helper calls this method again.
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {//无相册权限
                    DialogHelper.showDoubleButtonDialog(this@AgencyEditAgentAct, "提示",
                        "允许本应用访问您的相册用于上传图片", "拒绝", "同意"
                    ) {
                        requestGalleryPermission()//申请相册权限
                    }
                    return
                }
            }
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            // The picked image comes back under request code 108.
            startActivityForResult(intent, 108)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * Both the down and up back-key events are consumed, and onBackPressed runs only on the up
     * event, so one press closes the screen once.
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

    //打开相机
    private fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Same gate as openGallery, but with camera permissions and request code 203.
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {//无相机权限
                    DialogHelper.showDoubleButtonDialog(
                        this@AgencyEditAgentAct, "提示",
                        "允许本应用访问您的照相机用于拍照", "拒绝", "同意"
                    ) {
                        requestCameraPermission()//申请相机权限
                    }
                    return
                }
            }
            // The current slot is passed to startCapture, and the returned path is kept for
            // loadCaptureBitmap.
            capturePath = CameraUtils.startCapture(this, imageType)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }


    private fun loadCaptureBitmap(intent: Intent?, imageType: Int) {
        // With no intent or no extras, the image is read from capturePath. Otherwise the Bitmap
        // under "data" is used, or that file when there is none.
        if (intent == null || intent.extras == null) {
            applyImageForType(imageType, BitmapUtils.getBitmapFromPath(capturePath))
        } else {

            val extras = intent.extras
            val value = extras?.get("data")

            applyImageForType(imageType, value as? Bitmap ?: BitmapUtils.getBitmapFromPath(capturePath))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results are ignored, so the form and the container stay as they were.
        if (resultCode == RESULT_OK) {
            var uri: Uri? = null
            when (requestCode) {
                // The gallery URI is turned into a file path and decoded there. When data is null,
                // a null URI is passed to UriPathUtils.
                108 -> {
                    if (data != null) uri = data.data
                    //图片路径
                    val realFilePath = UriPathUtils.getPathFromUri(this, uri)
                    //图片bitmap
                    val bitmap = BitmapUtils.getBitmapFromPath(realFilePath)
                    applyImageForType(imageType, bitmap)
                }

                102 -> data?.run {
                    // Both extras are cast to Area without a null check, so the picker must return
                    // both on RESULT_OK.
                    val selectProvince = data.extras?.getSerializable("selectedProvince") as Area
                    val selectCity = data.extras?.getSerializable("selectedCity") as Area
                    findViewById<TextView>(R.id.tvAgentBusinessArea).text = "${selectProvince.areaName}${selectCity.areaName}"
                    agentNet.provinceCode = selectProvince.areaCode
                    agentNet.cityCode = selectCity.areaCode
                }

                114 -> {

                    // The chosen policy supplies the text shown and, through the tag, the id that
                    // submitForm sends.
                    val policyFee = data?.extras?.getSerializable("policyFee") as PolicyMGT

                    findViewById<TextView>(R.id.tvPolicy).text = policyFee.policyDesc
                    findViewById<TextView>(R.id.tvPolicy).tag = policyFee.id
                }

                else -> loadCaptureBitmap(data, imageType)
            }
        }
    }

    override fun onBackPressed() {
        // Finishes without setting a result, so the caller gets RESULT_CANCELED unless submitForm
        // has already set RESULT_OK.
        finish()
    }

    override fun onDestroy() {
        // Removes the three photo types from the shared container so that images picked here do
        // not stay in it after this screen is gone.
        ImageAuthContainer.remove("1", "2", "7")
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        //权限处理结果为2时重新执行拍照或相册操作
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2)
            when (requestCode) {
                203 -> {
                    openCamera()
                }

                202 -> {
                    openGallery()
                }
            }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

/**
 * 防止重复点击，两次点击间隔需大于[time]毫秒，Checkable控件不受限制
 */
private inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable views skip the interval check, so every toggle runs block.
        if (currentTimeMillis - getLongTag(this) > time || this is Checkable) {
            setLongTag(this, currentTimeMillis)
            block(this)
        }
    }
}
