/*
 * Collects the data for upgrading a merchant to an enterprise account: the business scope and
 * area, license and ID card photos read by OCR, and the legal person's details, and posts them
 * with upgradeApply. Click listeners set captureType and call openCamera. The capture result comes
 * back through onActivityResult to handleCaptureResult and dispatchUpload, which ask
 * FaceAuthService for a token for each photo kind; once the token returns through the companion
 * functions, onIdCardToken, onLicenseToken or onUploadToken uploads the image and fills the form.
 * Each uploaded image is added to ImageAuthContainer, which is cleared on back, on destroy and
 * after a successful submit. The next step path runs isForm, then queryLicenseInfo(true), then
 * submitApply, which moves on to a result screen or to face checking of the legal person.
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
import android.widget.ImageView

import com.quadalio.payment.common.base.ActivityStack
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.EnterInfoAuthLicense
import com.quadalio.payment.common.bean.EnterPriseNet
import com.quadalio.payment.common.bean.IdCardInfo
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.LicenseOCR
import com.quadalio.payment.common.bean.MerchantMCC
import com.quadalio.payment.common.bean.Token
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DateRangePicker
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.FaceAuthService
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.google.gson.Gson
import com.quadalio.payment.ui.view.TimeView.DatePickerView
import kotlinx.android.synthetic.main.activity_upgrade_enterprise_info.*
import kotlinx.android.synthetic.main.activity_upgrade_enterprise_info.view.*

class UpgradeEnterPriseinfoAct: BaseActivity() {
// Built in onCreate from the picker's own controls and the ID card and license start and end date
// views.
private var datePicker: DateRangePicker? = null
   // Photo slot for the pending capture: 1 is the business license, 2 the trade license, 3 the ID
   // card front and 4 the ID card back. The click listeners set it before openCamera, and
   // onActivityResult reads it again when the photo returns.
   internal var captureType:Int = 0
    // Request body filled in over the life of the screen: mcc from the scope pick, licenseAddr
    // from the registry query and the form, and the legal person fields in submitApply. It is
    // created in onCreate before any listener is attached.
    private lateinit var intoNet:EnterPriseNet
    // Read from the isEdit extra; when it is true, onCreate calls initEditMode.
    private var isEdit = false;
    // Created on first use, by openCamera or by onRequestPermissionsResult.
    private val permissionHelper: PermissionHelper by lazy {
        PermissionHelper(this)
    }
    // Name from the realname extra, shown in the legal person question. If the extra is missing
    // the value is null, and the string template then prints the word null.
    private var realName: String? = ""
    // Follows the radio group, starting as true. In submitApply it decides whether success leads
    // to the result screen or to face checking of the entered legal person.
    private var isLegalPerson = true
    // File path returned by CameraUtils.startCapture. handleCaptureResult reads it when the result
    // has no bitmap extra.
    private var capturePath: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_upgrade_enterprise_info)
        intoNet = EnterPriseNet()
        isEdit = intent.getBooleanExtra("isEdit", false)
        realName = intent.getStringExtra("realname")
        tvCountTypeName.text = "您($realName)是公司法人吗"
        if (isEdit) {
            initEditMode()
        }
        SpanUtils.setUserAgreementLink(checkText,"我已阅读",com.code.Aggpay.R.color.c_F5AA0F)
        // The picker gets its cancel, confirm and long-term controls, the year, month and day
        // wheels, the title views, and the four date fields of the ID card and license blocks.
        datePicker =
            DateRangePicker(
                this,
                back_add,
                ok_add,
                longterm,
                findViewById<DatePickerView>(com.code.Aggpay.R.id.year),
                findViewById<DatePickerView>(com.code.Aggpay.R.id.month),
                findViewById<DatePickerView>(com.code.Aggpay.R.id.day),
                select_title,
                select_year,
                blockId.enterprise_idcard_startTime,
                blockId.enterprise_idcard_endTime,
                blockLicense.startTime,
                blockLicense.endTime
            )
        // All click handlers share an 800 ms throttle. Each one stamps only its own view, so taps
        // on different controls don't block each other.
        blockLicense.businessScope.let {
            it.setOnClickListener(BusinessScopeClickListener(it, 800L, this))
        }
        blockLicense.businessarea.let {
            it.setOnClickListener(AreaClickListener(it, 800L, this))
        }
        btn_next.let {
            it.setOnClickListener(NextStepClickListener(it, 800L, this))
        }
        // The title bar back goes through the same onBackPressed as the hardware key, so uploaded
        // images are cleared either way.
        top_view.setOnclick {
            onBackPressed()
        }
        tv_which_hangye.let {
            it.setOnClickListener(SpecialPermitClickListener(it, 800L, this))
        }
        // Each of the four photo views sets its own captureType before opening the camera.
        businessLicense.let {
            it.setOnClickListener(BusinessLicenseClickListener(it, 800L, this))
        }
        tradeLicense.let {
            it.setOnClickListener(TradeLicenseClickListener(it, 800L, this))
        }
        legalZ.let {
            it.setOnClickListener(LegalFrontClickListener(it, 800L, this))
        }
        legalF.let {
            it.setOnClickListener(LegalBackClickListener(it, 800L, this))
        }
        // When the license number field loses focus and holds some text, the registry is queried
        // without submitting, to fill the business fields. onLicenseToken makes the same call
        // after OCR sets the number.
        blockLicense.code.onFocusChangeListener =
            View.OnFocusChangeListener { view, b ->
                //失去焦点
                if (!b) {

                    val toString = blockLicense.code.text.toString()
                    if (toString.isNotEmpty()) {
                        queryLicenseInfo(false)
                    }
                }
            }
        // Choosing the legal person option hides the legal person block. Any other choice shows
        // it, so the legal person's ID card and mobile can be entered.
        rgCountInfo.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == com.code.Aggpay.R.id.legal) {
                 isLegalPerson = true
                 legalgroup.visibility = View.GONE
            } else {
                isLegalPerson = false
                legalgroup.visibility = View.VISIBLE
            }
        }
    }
    fun initEditMode(){

    }
    // Looks up the registry record for the license number in the field. With isToast false, a
    // non-null reply fills the legal name prompt, business name, license dates and address. With
    // isToast true, any non-null reply goes on to submit, whatever its name holds. A null reply
    // does nothing in either mode.
    internal fun queryLicenseInfo(isToast: Boolean) {
        val map = mapOf("licenseNo" to blockLicense.code.text.toString())
        sendRequest(NetWorks.qryEnterpriseInfo(map,object :CommDataObserver<EnterInfoAuthLicense>(this){
            override fun onSuccess(info: EnterInfoAuthLicense?) {
                info?.let {
                    if (isToast){
                        if (StringUtils.isEmpty(info.name)){
                            submit()
                        }else{
                            submit()
                        }
                    }else{
                        var name =
                            if (StringUtils.isEmpty(info.legalPersonName) || info.legalPersonName=="FailInRecognition" ) "" else info.legalPersonName
                        tvCountInfow.text = "请填写法人($name)信息"
                        blockLicense.businessName.setText(
                            if (StringUtils.isEmpty(info.name) || info.name=="FailInRecognition") "个体户$name" else info.name
                        )
                        // Dashes are stripped from both dates, and the end date then goes through
                        // DateRangePicker.toDisplayDate.
                        blockLicense.startTime.text = info.fromTime.replace("-", "")
                        blockLicense.endTime.text =
                            DateRangePicker.toDisplayDate(info.toTime.replace("-", ""))
                        blockLicense.merchantBusinessAddress.setText(info.regLocation)
                       // Stored now, but submitApply overwrites it with the address field's text.
                       intoNet.licenseAddr = info.regLocation
                    }

                }
            }
        }))
    }

    // The checks run in order, and only the first failing one is shown as a toast: agreement box,
    // business scope, area, then detailed address. Text made only of whitespace counts as blank.
    // Returns true only when every check passes.
    internal fun isForm():Boolean{
        var error = if(!check_xuan.isChecked){
            "请勾选支付服务协议和开户意愿函"
        }else if(blockLicense.businessScope.text.toString().isBlank()){
            "请选择行业大小类"
        }else if(blockLicense.businessarea.text.toString().isBlank()){
            "请选择省市区"
        }else if(blockLicense.merchantBusinessAddress.text.toString().isBlank()){
            "请输入详细地址"
        }else{""}
        if (error.isNotBlank()){
            showToast(error)
            return false
        }
        return true
    }
    // Clears uploaded images and finishes without calling super. It is reached from the title bar
    // and from dispatchKeyEvent.
    override fun onBackPressed() {
        ImageAuthContainer.clear()
        finish()
    }
    // Cleared here as well, so entries don't outlive the screen whichever way it closes.
    override fun onDestroy() {
        ImageAuthContainer.clear()
        super.onDestroy()
    }
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled camera or picker leaves the form unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // The area and scope pickers share request code 101 and are told apart by the type
                // extra: 1 for area and 3 for scope. Other types are ignored.
                101 -> {
                    when (data?.extras?.getString("type")) {
                        "1" -> {
                            // The province, city and country names are joined with no separator,
                            // and a missing country name adds nothing.
                            val selectedProvince = data.extras?.getSerializable("selectedProvince") as Area?
                            val selectedCity = data.extras?.getSerializable("selectedCity") as Area?
                            val selectedCountry = data.extras?.getSerializable("selectedCountry") as Area?
                            blockLicense.businessarea.text = selectedProvince?.areaName + selectedCity?.areaName + (selectedCountry?.areaName?:"")
                        }
                        "3" -> {
                            val merchantMCC = data.extras?.getSerializable("merchantMCC") as MerchantMCC
                           // The scope text shows the MCC name while intoNet keeps its code. A
                           // franchiseType of 1 reveals the trade license row; any other value
                           // hides it.
                           blockLicense.businessScope.text = merchantMCC.mccName
                            intoNet.mcc = merchantMCC.mcc
                            if (merchantMCC.franchiseType.equals("1")){
                                lltradeLicense.visibility = View.VISIBLE
                            }else{
                                lltradeLicense.visibility = View.GONE
                            }
                        }
                    }
                }
                else ->   handleCaptureResult(data, captureType)

            }
        }
    }
    // Both branches of queryLicenseInfo(true) end up here.
    private fun submit(){
        submitApply()
    }
    // A bitmap in the data extra is used when present. Otherwise the image is read from the
    // path saved when the camera started.
    private fun handleCaptureResult(data: Intent?, type:Int) {
        if (data?.extras != null) {
            val extras = data.extras
            val bmp = extras?.get("data") as? Bitmap
            if (bmp != null) {
                dispatchUpload(type, bmp)
                return
            }
        }
        val path = capturePath
        dispatchUpload(type, BitmapUtils.getBitmapFromPath(path))
    }

    /**
     * 根据 flag 分发图片上传逻辑。
     */
    private fun dispatchUpload(flag: Int, bmp: Bitmap) {
        // The bitmap is turned into a string with newlines removed before it is sent. An empty
        // string means no upload for any slot, and a flag outside 1 to 4 does nothing.
        val potFill = BitmapUtils.smallBitmapToString(bmp).replace("\n", "")
        when (flag) {
            1 -> {  //营业执照
               if (!StringUtils.isEmpty(potFill)) uploadBusinessLicense(potFill)
            }
            2 -> {  //特殊行业资质证明
                if (!StringUtils.isEmpty(potFill))
                    // The trade license photo goes back into the tradeLicense view that was
                    // tapped; the second argument is the file type stored with the upload.
                    uploadTradeLicense(potFill, "25", tradeLicense)
            }
            3 -> {  // 身份证正面
                if (!StringUtils.isEmpty(potFill))
                    // uploadIdCard gets card type 1 for the front and 2 for the back, plus the
                    // file type later kept in ImageAuthContainer.
                    uploadIdCard(1, potFill, "20")
            }
            4 -> {  // 身份证国徽面
                if (!StringUtils.isEmpty(potFill))
                    uploadIdCard(2, potFill, "21")
            }
        }
    }
    private fun showPhoto(s: String, img: ImageView) {
        // An empty string shows the placeholder image instead of decoding one.
        if (s.length == 0) {
            img.setImageResource(com.code.Aggpay.R.mipmap.bg_image)
        } else {
            img.setImageBitmap(BitmapUtils.stringToBitmap(s))
        }
    }
    // Starts the camera for the slot in captureType. On API 23 and above, while a camera
    // permission is still denied, it shows a dialog whose callback requests the permissions with
    // code 201, and no capture starts on that path. Otherwise CameraUtils.startCapture runs, and
    // its path is kept for handleCaptureResult. Any exception shows a toast asking for the camera
    // permission.
    internal fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.hasDeniedPermission(
                    *permissionHelper.cameraPermissions
                )
            ) {
                DialogHelper.showDoubleButtonDialog(
                    this,
                    "提示",
                    "允许本应用访问您的照相机用于拍照",
                    "拒绝",
                    "同意"
                ) { requestPermissions(permissionHelper.cameraPermissions, 201) }
            } else capturePath = CameraUtils.startCapture(this, captureType)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }
    private fun uploadIdCard(type: Int, potFill: String, fileType: String) {
        // Requests a token with argument 64. The reply continues through ocrIdCardCallback into
        // onIdCardToken with the same card type, image and file type.
        FaceAuthService.getInstance().requestToken(this, "64", UpgradeIdCardOcrCallback(this, type, potFill, fileType))
    }

    private fun onIdCardToken(type: Int, potFill: String, fileType: String, result: Any?) {
        run {
                // result must be a Token; any other value, null included, makes this cast throw
                // ClassCastException.
                val token1 = result as Token
                val hashMap = mapOf(
                    "cardType" to type.toString(),
                    "photo" to potFill,
                    "token" to token1.token,
                    "fileExtension" to "jpg"
                )
                sendRequest(NetWorks.ocrIdCardUpload(hashMap, object :CommDataObserver<IdCardInfo>(this@UpgradeEnterPriseinfoAct){
                    override fun onSuccess(info: IdCardInfo?) {
                        info?.let {
                            // Card type 1 goes to the front image and 2 to the back; each records
                            // the returned fileId under the caller's file type. Any other type
                            // adds no image but still fills the fields below.
                            when (type) {
                                1 -> {
                                    val intoAuthNet = IntoAuthNetImage(fileType, info.fileId)
                                    ImageAuthContainer.add(
                                        intoAuthNet
                                    )
                                    showPhoto(potFill, legalZ)
                                }
                                2 -> {
                                    val intoAuthNet = IntoAuthNetImage(fileType, info.fileId)
                                    ImageAuthContainer.add(
                                        intoAuthNet
                                    )
                                    showPhoto(potFill, legalF)
                                }
                            }
                            // For each text field, an OCR value replaces the current text only
                            // when it is non-empty, so a failed read keeps what the user typed.
                            blockId.enterprise_idcard_name.setText(if (StringUtils.isEmpty(info.name)) {
                                blockId.enterprise_idcard_name.text.toString()
                            } else {
                                info.name
                            })
                            blockId.enterprise_idcard_account.setText(if (StringUtils.isEmpty(info.num)) {
                                blockId.enterprise_idcard_account.text.toString()
                            } else {
                                info.num
                            })
                            blockId.enterprise_idcard_startTime.text = if (StringUtils.isEmpty(info.startDate)) {
                                blockId.enterprise_idcard_startTime.text.toString()
                            } else {
                                info.startDate
                            }
                            // The end date text comes from both OCR dates through
                            // DateRangePicker.toPeriodDate. An empty result keeps the current
                            // text.
                            val  aptdfoiufaoihefo= DateRangePicker.toPeriodDate(
                                info.startDate,
                                info.endDate
                            )
                            blockId.enterprise_idcard_endTime.text =
                                if (StringUtils.isEmpty(aptdfoiufaoihefo)) {
                                    blockId.enterprise_idcard_endTime.text.toString()
                                } else {
                                    aptdfoiufaoihefo
                                }
                            blockId.enterprise_idcard_address.setText(if (StringUtils.isEmpty(info.address)) {
                                blockId.enterprise_idcard_address.text.toString()
                            } else {
                                info.address
                            })
                            // Focus moves to the mobile field, which OCR does not fill.
                            blockId.enterprise_idcard_mobile.requestFocus()
                        }
                    }
                }))
        }
    }


private fun uploadBusinessLicense(potFill: String) {
    // Same token flow as uploadIdCard, with argument 66, continuing in onLicenseToken through
    // ocrBusinessLicenseCallback.
    FaceAuthService.getInstance().requestToken(this, "66", UpgradeLicenseOcrCallback(potFill, this))
}

private fun onLicenseToken(potFill: String, result: Any?) {
    run {
        val token1 = result as Token
        // 上传营业执照
        val hashMap = HashMap<String, String>()
        hashMap["photo"] = potFill
        hashMap["token"] = token1.token
        hashMap["fileExtension"] = "jpg"
        sendRequest(NetWorks.OCRbusinessLicense(hashMap, object : CommDataObserver<LicenseOCR>(this@UpgradeEnterPriseinfoAct) {
            override fun onSuccess(licenseOCR: LicenseOCR?) {
                if(null != licenseOCR){
                    // A missing fileId adds no image entry, but the photo is still shown.
                    licenseOCR.fileId?.let {
                        val intoAuthNet = IntoAuthNetImage("7", it)
                        ImageAuthContainer.add(
                            intoAuthNet
                        )
                    }
                    showPhoto(potFill, businessLicense)
                    // A recognized registration number replaces the field. An empty number, or one
                    // containing FailInRecognition, keeps the number already typed.
                    blockLicense.code.setText(if (!StringUtils.isEmpty(licenseOCR.regNum) && !licenseOCR.regNum.contains("FailInRecognition")) {
                        licenseOCR.regNum

                    } else {
                        blockLicense.code.text.toString()
                    })
                    // Runs the registry lookup with whatever number the field now holds, filling
                    // the business fields without submitting.
                    queryLicenseInfo(false)
                }

            }
        }))
    }
}

private fun uploadTradeLicense(potFill: String, type: String, photo: ImageView) {
    // Requests a token with argument 68, continuing in onUploadToken through uploadFileCallback
    // with the image, the file type and the view to show it in.
    FaceAuthService.getInstance().requestToken(this, "68", UpgradeUploadFileCallback(this, potFill, type, photo))
}

private fun onUploadToken(potFill: String, type: String, photo: ImageView, result: Any?) {
    run {
            val token = result as Token
            val hashMap = mapOf(
                "fileExtension" to "jpg",
                "token" to token.token,
                "fileData" to potFill
            )
            // The general file upload answers with an IdCardInfo whose id, not fileId, is stored.
            sendRequest(NetWorks.fileUpload(hashMap,object :CommDataObserver<IdCardInfo>(this@UpgradeEnterPriseinfoAct){
                override fun onSuccess(info: IdCardInfo?) {
                    info?.let {
                        showToast("上传成功")
                        val intoAuthNet = IntoAuthNetImage(type, info.id)
                        ImageAuthContainer.add(intoAuthNet)
                        showPhoto(potFill, photo)
                    }
                }
            }))
    }
}
    private fun submitApply() {
        // Copies the form into intoNet, which by now holds the mcc from the scope pick.
        // licenseAddr is replaced by the address field even if the registry filled it.
        intoNet.licenseAddr =  blockLicense.merchantBusinessAddress.text.toString()
        // The legal person's details, filled in when the applicant is not the legal person.
        intoNet.legalName = blockId.enterprise_idcard_name.text.toString()
        intoNet.legalCertNo = blockId.enterprise_idcard_account.text.toString()
        intoNet.legalAddr = blockId.enterprise_idcard_address.text.toString()
        intoNet.legalCertStartDate = blockId.enterprise_idcard_startTime.text.toString()
        intoNet.legalCertEndDate = blockId.enterprise_idcard_endTime.text.toString()
        intoNet.legalCertTel = blockId.enterprise_idcard_mobile.text.toString()
        val netApply = intoNet
        // A Gson round trip turns intoNet into a map of its serialized fields. With default Gson
        // settings, null fields are left out and numeric fields come back as Double.
        val json = Gson().toJson(netApply)
        val kv = Gson().fromJson(json, HashMap::class.java) as HashMap<String, Any?>
        sendRequest(NetWorks.upgradeApply(kv,object :CommDataObserver<CommonData>(this){
            override fun onSuccess(data: CommonData?) {
                    ImageAuthContainer.clear()
                    // A legal person applicant goes to EnterPriseResultAct with isLogin. Otherwise
                    // ActivityStack is asked to finish EnterPriseRealFaceActPc, and a new one
                    // starts for the entered legal name, with the merchant's legal name from
                    // EnvConfig as donorName.
                    if (isLegalPerson){
                        startActivity(Intent(this@UpgradeEnterPriseinfoAct, EnterPriseResultAct::class.java)
                            .putExtra("isLogin",true))
                    }else{
                        ActivityStack.getInstance().finishActivity(EnterPriseRealFaceActPc::class.java)
                        startActivity(
                            Intent(
                                this@UpgradeEnterPriseinfoAct,
                                EnterPriseRealFaceActPc::class.java
                            ).putExtra("realname", intoNet.legalName)
                                .putExtra("donorName",EnvConfig.merchantInfo.legalName)
                                .putExtra("enterType", true)
                                .putExtra("faceType","1")
                        )
                    }
                    // This screen closes after either path.
                    finish()
            }
        }))

    }
    // Back key events are consumed on both down and up, but onBackPressed runs only on up, so it
    // runs once per press.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP)
                onBackPressed()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The permission helper sees the result before the base class does.
        permissionHelper.onPermissionResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /** The token for each photo step has come: the step runs with the photo it was asked for. */
    companion object {
        /**
         * Each companion function passes the token result for a request made in this activity
         * straight on to the matching private step, together with the image and target it was
         * asked for.
         */
        @JvmStatic
        fun ocrIdCardCallback(act: UpgradeEnterPriseinfoAct, type: Int, potFill: String, fileType: String, result: Any?) {
            act.onIdCardToken(type, potFill, fileType, result)
        }

        @JvmStatic
        fun ocrBusinessLicenseCallback(potFill: String, act: UpgradeEnterPriseinfoAct, result: Any?) {
            act.onLicenseToken(potFill, result)
        }

        @JvmStatic
        fun uploadFileCallback(act: UpgradeEnterPriseinfoAct, potFill: String, type: String, photo: ImageView, result: Any?) {
            act.onUploadToken(potFill, type, photo, result)
        }
    }
}
