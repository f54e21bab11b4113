/*
 * Collects the settlement account for an enterprise merchant, either as a corporate account or as
 * a personal card held by the legal person or by an authorised donor. Photos of the bank card and
 * of both ID card sides come from the camera or the gallery. They are turned into Base64 and sent
 * to OCR endpoints through FaceAuthService token callbacks, and the results fill the form. Each
 * result is also stored in the shared ImageAuthContainer under "4", "23" or "24". The area and
 * branch pickers return through request code 101, and the chosen Area values feed the branch
 * picker. Next validates the form, builds a map from enterPriseInfo plus the visible fields, and
 * continues to EnterPriseOpenAccAct on success.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat
import com.code.Aggpay.R
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DateRangePicker
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.FaceAuthService
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.ToastUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.BankCardInfo
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.EnterPriseNet
import com.quadalio.payment.common.bean.IdCardInfo
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchantInformation
import com.quadalio.payment.common.bean.Token
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.activity.mine.SelectedBankActivity
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.google.gson.Gson
import java.util.ArrayList

/**
 * Most of its state is UI state read back with findViewById at the moment it is needed, so the
 * text of the views, not fields, is the source of truth for submission and validation.
 */
class EnterPriseSettleInfoAct : BaseActivity() {

    /**
     * Set by the tapped image view just before the source dialog opens: 1 for the bank card, 7 for
     * the ID front, 8 for the ID back. onActivityResult reads it later to route the returned image
     * through handleBitmap. Any other value uploads nothing.
     */
    private var captureType: Int = 0

    /**
     * Built in onCreate over the year/month/day views and the donor ID start and end time fields.
     */
    private lateinit var areaPicker: DateRangePicker
    /**
     * Assigned an empty EnterPriseNet in onCreate before anything can submit, and replaced by the
     * server copy in edit mode. Its Gson form is the base of the submitted map.
     */
    private lateinit var enterPriseInfo: EnterPriseNet
    /**
     * Set together from an area-picker result of type "1". Both must be non-null before either
     * branch field opens the branch picker. Their areaCode values are submitted, or "" when null.
     */
    private var selectedProvince: Area? = null
    private var selectedCity: Area? = null
    /**
     * Read from the "isEdit" extra. When true, validateInput skips the uploaded-photo checks and
     * the server audit info is loaded.
     */
    private var isEdit: Boolean = false
    private val imageLoadNet by lazy { ImageLoadNet() }

    /**
     * Shared by the area picker and the branch picker. onActivityResult tells their results apart
     * by the "type" extra.
     */
    private val areaRequestCode: Int = 101
    private val permissionHelper by lazy {
        PermissionHelper(this)
    }
    /**
     * Both start empty. loadUserInfo and loadMerchantAudInfo fill them, and resetFormFields and
     * the radio listeners copy them back into the name fields.
     */
    private var legalName = ""
    private var merchName = ""

    /**
     * Sent unchanged to EnterPriseOpenAccAct as the "faceType" extra.
     */
    var faceType = "0"

    /**
     * Serialises enterPriseInfo with Gson and parses it back into a HashMap, so form values can be
     * added as plain keys. Because the target is an untyped map, Gson turns any numeric fields
     * into Double in the request. The result of settlementInfoAuth decides whether the flow moves
     * on.
     */
    private fun submitSettlementInfo() {
        // Taken from the shared container at send time, so it holds whichever OCR uploads have
        // succeeded and survived the last resetFormFields call.
        imageLoadNet.imageList = ImageAuthContainer.list
        val json = Gson().toJson(enterPriseInfo)
        val map = Gson().fromJson(json, HashMap<String, Any>()::class.java)
        // The account entered for the chosen mode goes with the request, and so do its photos.
        val open = findViewById<RadioButton>(R.id.open).isChecked
        // The account number and branch come from whichever block matches the chosen mode: "G"
        // reads the corporate block, "S" reads the personal block.
        val bank = findViewById<View>(if (open) R.id.blockBankOpen else R.id.blockBank)
        map["accountType"] = if (open) "G" else "S"
        map["bankAccountNo"] = bank.findViewById<EditText>(if (open) R.id.bankno_open else R.id.jiesuanka).text.toString()
        map["bankBranch"] = bank.findViewById<TextView>(if (open) R.id.bank_nameopen else R.id.bank_name).text.toString()
        // The mobile number is always read from the personal block, whichever mode is chosen.
        map["mobile"] = findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.phone_nu).text.toString()
        // An unselected area goes as an empty string rather than being left out.
        map["province"] = selectedProvince?.areaCode ?: ""
        map["city"] = selectedCity?.areaCode ?: ""
        // In donor mode the authorised person's name, ID number, address and validity go too.
        if (!open && findViewById<RadioButton>(R.id.donor).isChecked) {
            val donor = findViewById<View>(R.id.blockId)
            map["accountName"] = bank.findViewById<EditText>(R.id.name).text.toString()
            map["accountIdCard"] = donor.findViewById<EditText>(R.id.enterprise_empower_account).text.toString()
            map["accountAddr"] = donor.findViewById<EditText>(R.id.enterprise_empower_address).text.toString()
            map["accountIdCardStartDate"] = donor.findViewById<TextView>(R.id.enterprise_empower_startTime).text.toString()
            map["accountIdCardEndDate"] = donor.findViewById<TextView>(R.id.enterprise_empower_endTime).text.toString()
        }
        // Put last, so it replaces any imageList key that came from enterPriseInfo's Gson form.
        map["imageList"] = imageLoadNet.imageList
        // On success the container is cleared so these photos are not sent again. The next screen
        // gets the legal name, the name field as read at response time, and faceType.
        sendRequest(NetWorks.settlementInfoAuth(map, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData) {
                ImageAuthContainer.clear()
                val bundle = Bundle()
                bundle.putString("realname", legalName)
                bundle.putString(
                    "donorName", findViewById<View>(R.id.blockBank).findViewById<EditText>(
                        R.id.name
                    ).text.toString()
                )
                bundle.putString("faceType", faceType)
                val intent = Intent(this@EnterPriseSettleInfoAct, EnterPriseOpenAccAct::class.java)
                startActivity(intent.putExtras(bundle))
            }
        })
        )
    }

    /**
     * Type 1 opens the branch picker with the selected city and province as Serializable extras.
     * Any other type opens the area picker with a title extra. Both share request code 101, and
     * the picked screen answers with "type" "2" or "1", as handled in onActivityResult.
     */
    private fun startSelectActivity(class_desc: Class<*>, type: Int) {
        val intent = Intent(this, class_desc)
        intent.putExtra("isCountry", true)
        if (type == 1) {
            val bundel = Bundle()
            bundel.putSerializable("merchantCityBank", selectedCity)
            bundel.putSerializable("merchantProvinceBank", selectedProvince)
            intent.putExtras(bundel)
        } else {
            intent.putExtra("class_name", "地区选择")
        }

        startActivityForResult(intent, areaRequestCode)
    }

    /**
     * On M and above, a denied camera permission shows an explanation dialog and returns without
     * capturing. Agreeing requests the permission with code 203, and onRequestPermissionsResult
     * calls this method again when the helper reports 2. Otherwise CameraUtils.startCapture
     * returns the file path that handleActivityData later reads. Any exception from these steps
     * ends in the permission toast.
     */
    private fun startCamera() {
        clearEditFocus(findViewById(R.id.constrain))
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                        this,
                        "提示",
                        "允许本应用访问您的照相机用于拍照",
                        "拒绝",
                        "同意"
                    ) {
                        // 当前没有权限，申请权限。
                        ActivityCompat.requestPermissions(
                            this,
                            permissionHelper.cameraPermissions,
                            203
                        )
                    }
                    return
                }
            }
            // capturePath must be set here before the camera result arrives, because
            // handleActivityData falls back to it when the result Intent carries no bitmap.
            capturePath = CameraUtils.startCapture(this, captureType)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * Checks run in a fixed order and only the first missing item is reported. Corporate mode
     * needs an account, an area and a branch. Personal mode needs an account, area, branch and
     * mobile, then either the donor data or, outside edit mode, bank photo "4". Donor data means
     * an ID number, an address, both validity dates and, outside edit mode, photos "23" and "24".
     * Example: personal mode, legal person, every field filled, no bank photo, isEdit false gives
     * the bank-photo toast and false.
     */
    private fun validateInput(): Boolean {
        var text = ""
        if (findViewById<RadioButton>(R.id.open).isChecked) {
            if (findViewById<View>(R.id.blockBankOpen).findViewById<EditText>(R.id.bankno_open).text.toString().isBlank()) {
                text = "请输入结算账号"
            } else if (findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.area_name_open).text.toString().isBlank()) {
                text = "请选择开户行所在地"
            } else if (findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text.toString().isBlank()) {
                text = "请选择开户行支行"
            } else if (isEdit) {
            }
        } else if (findViewById<RadioButton>(R.id.self).isChecked) {
            if (findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).text.toString().isBlank()) {
                text = "请输入结算账号"
            } else if (findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.area_name).text.toString().isBlank()) {
                text = "请选择开户行所在地"
            } else if (findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.bank_name).text.toString().isBlank()) {
                text = "请选择开户行支行"
            } else if (findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.phone_nu).text.toString().isBlank()) {
                text = "请输入银行预留手机号"
            } else if (findViewById<RadioButton>(R.id.donor).isChecked) {
                if (findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_empower_account).text.toString().isBlank()) {
                    text = "请上传被授权人身份证照片或输入被授权人证件号"
                } else if (findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_empower_address).text.toString().isBlank()) {
                    text = "请输入住所或工作单位地址"
                } else if (findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_empower_startTime).text.toString().isBlank() || findViewById<View>(
                        R.id.blockId
                    ).findViewById<TextView>(R.id.enterprise_empower_endTime).text.toString().isBlank()) {
                    text = "请上传被授权人身份证照片或填写被授权人身份证有效期"
                } else if (!isEdit) {
                    if (!ImageAuthContainer.exist("23") || !ImageAuthContainer.exist("24")) {
                        text = "请上传被授权人身份证照片"
                    }
                }
            } else if (!isEdit) {
                if (!ImageAuthContainer.exist("4")) {
                    text = "请上传银行卡照片"
                }
            }
        }
        // An empty message means every check passed. A set message is shown with ToastUtils.show2
        // and blocks submission.
        if (text.isBlank()) return true

        ToastUtils.show2(this, text)
        return false
    }

    /**
     * Walks the view tree depth-first, descending into every nested ViewGroup and clearing focus
     * from each EditText it reaches.
     */
    private fun clearEditFocus(vg: ViewGroup) {
        val count = vg.childCount
        for (i in 0..count) {
            val v = vg.getChildAt(i)
            if (v is ViewGroup) {
                clearEditFocus(v)
            } else if (v is EditText) {
                v.clearFocus()
            }
        }
    }

    private fun handleActivityData(data: Intent?, captureType: Int) {
        // With no extras the image is read from capturePath, the file set by
        // CameraUtils.startCapture. Otherwise the "data" extra is used, or that file when the
        // extra holds no Bitmap.
        if (data == null || data.extras == null) {
            handleBitmap(captureType, BitmapUtils.pathToBitmap(capturePath))
        } else {
            val bundle = data.extras
            val bitmap = bundle?.get("data") as? Bitmap ?: BitmapUtils.pathToBitmap(capturePath)
            handleBitmap(captureType, bitmap)
        }
    }

    /**
     * Newlines are stripped from the Base64 text before upload, and an empty string uploads
     * nothing. Routing example: tapping donorIDf sets captureType 8, which becomes
     * uploadIdCardImage(2, …), and the OCR result is then stored under "24" with the back-side
     * preview.
     */
    private fun handleBitmap(captureType: Int, bitmap: Bitmap) {
        var photoBase64Date: String = BitmapUtils.bitmapToString(bitmap)
        photoBase64Date = photoBase64Date.replace("\n", "")
        when (captureType) {
            7 -> {
                if (!StringUtils.isEmpty(photoBase64Date)) {
                    uploadIdCardImage(1, photoBase64Date)
                }
            }
            8 -> {
                if (!StringUtils.isEmpty(photoBase64Date)) {
                    uploadIdCardImage(2, photoBase64Date)
                }
            }
            1 -> {
                if (!StringUtils.isEmpty(photoBase64Date)) {
                    uploadBankCardImage(photoBase64Date)
                }
            }
        }
    }

    /**
     * SettleInfoIdCardOcrCallback receives the activity, the card type and the Base64 photo. The
     * companion onIdCardOcrEntry takes the same values plus a token and performs the OCR upload.
     */
    private fun uploadIdCardImage(cardType: Int, photoBase64Date: String) {
        FaceAuthService.getInstance().requestToken(this, "64", SettleInfoIdCardOcrCallback(this, cardType, photoBase64Date))
    }

    /**
     * Same pattern as the ID card, with its own token type and SettleInfoBankCardOcrCallback. The
     * companion onBankCardOcrEntry continues the upload.
     */
    private fun uploadBankCardImage(photoBase64Date: String) {
        FaceAuthService.getInstance().requestToken(this, "65", SettleInfoBankCardOcrCallback(photoBase64Date, this))
    }

    /**
     * Written only by startCamera and read by handleActivityData as the captured file when the
     * result has no usable bitmap.
     */
    private var capturePath = ""

    /**
     * Confirming clears the collected photos, opens the login screen and finishes this activity.
     * Cancelling leaves the form as it is.
     */
    fun showExitDialog() {
        DialogHelper.showDoubleButtonDialog(
            this,
            "温馨提示",
            "“返回”将退出到登录页面，若您需要修改营业信息请点击<font color='#F5AA0F'>“修改企业信息”</font>按钮，您确定要结束当前操作吗？",
            "取消", "确定"
        ) {
            ImageAuthContainer.clear()
            openActivity(LoginAct::class.java)
            finish()
        }
    }

    /**
     * Back is consumed on both key down and key up, so the system's own back handling never runs.
     * The exit dialog is opened only on ACTION_UP, so one press shows one dialog.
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
     * Caches the response in EnvConfig.merchantInfo, which loadMerchantAudInfo and the top-view
     * handler read later. The legal name fills the personal block's name and the merchant name
     * fills the corporate account name.
     */
    fun loadUserInfo() {
        sendRequest(NetWorks.userInfo(
            null,
            object : CommDataObserver<MerchantInformation>(this, false) {
                override fun onSuccess(info: MerchantInformation) {
                    EnvConfig.merchantInfo = info
                    merchName = info.merchName
                    legalName = EnvConfig.merchantInfo.legalName
                    findViewById<View>(R.id.blockBank).findViewById<EditText>(
                        R.id.name
                    ).setText(legalName)
                    findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(
                        R.id.name_open
                    ).text = merchName
                }
            }
        )
        )
    }

    /**
     * Search type "2" fetches the merchant's audit record. A non-null result replaces
     * enterPriseInfo, so its fields go out in the next submission. The names are read from
     * EnvConfig.merchantInfo as it stands when this response arrives.
     */
    fun loadMerchantAudInfo() {
        sendRequest(NetWorks.getMerchAudInfo(hashMapOf("merchAudSearchType" to "2"),
            object : CommDataObserver<EnterPriseNet>(this) {
                override fun onSuccess(net: EnterPriseNet?) {
                    if (net != null) {
                        enterPriseInfo = net
                        merchName = EnvConfig.merchantInfo.merchName
                        legalName = EnvConfig.merchantInfo.legalName
                        if (findViewById<TextView>(R.id.accountType).equals("G")) {
                            findViewById<RadioButton>(R.id.open).isChecked = true
                            findViewById<RadioButton>(R.id.self).isChecked = false
                            findViewById<View>(R.id.blockBankOpen).visibility = View.VISIBLE
                            findViewById<Group>(R.id.countInfoGroup).visibility = View.GONE
                            findViewById<Group>(R.id.donorGroup).visibility = View.GONE
                        } else if (findViewById<TextView>(R.id.accountType).equals("S")) {
                            findViewById<RadioButton>(R.id.open).isChecked = false
                            findViewById<RadioButton>(R.id.self).isChecked = true
                            findViewById<View>(R.id.blockBankOpen).visibility = View.GONE
                            findViewById<Group>(R.id.countInfoGroup).visibility = View.VISIBLE
                        }
                    }
                }
            }))
    }

    /**
     * The Base64 photo travels as "photo" together with the card type, the token and a jpg
     * extension. On success, each form field keeps its current text when the OCR value is empty,
     * so a later back-side scan does not wipe data read from the front.
     */
    private fun onIdCardOcrEntry(act: EnterPriseSettleInfoAct, idCardType: Int, url: String, token: Token) {
        sendRequest(
            NetWorks.ocrIdCardUpload(
                hashMapOf(
                    "cardType" to idCardType.toString(), "photo" to url, "token" to token.token,
                    "fileExtension" to "jpg"
                ), object : CommDataObserver<IdCardInfo>(act) {
                    override fun onSuccess(info: IdCardInfo?) {
                        if (info != null) {
                            val mBlockId = findViewById<View>(R.id.blockId)
                            mBlockId.findViewById<EditText>(R.id.enterprise_empower_account).setText(
                                if (StringUtils.isEmpty(info.num)) mBlockId.findViewById<EditText>(
                                    R.id.enterprise_empower_account
                                ).text.toString() else info.num
                            )
                            mBlockId.findViewById<TextView>(R.id.enterprise_empower_startTime).text = if (StringUtils.isEmpty(info.startDate)) mBlockId.findViewById<TextView>(
                                R.id.enterprise_empower_startTime
                            ).text.toString() else info.startDate
                            // The end-date field shows toPeriodDate of the OCR start and end
                            // dates. An empty result keeps what the field already held.
                            val result = DateRangePicker.toPeriodDate(
                                info.startDate, info
                                    .endDate
                            )
                            mBlockId.findViewById<TextView>(R.id.enterprise_empower_endTime).text = if (StringUtils.isEmpty(result)) mBlockId.findViewById<TextView>(
                                R.id.enterprise_empower_endTime
                            ).text.toString() else result
                            // Card type 1 is the front, stored as "23" with a preview in donorIDz.
                            // Card type 2 is the back, stored as "24" with a preview in donorIDf.
                            // The server fileId travels with each entry, and validateInput and the
                            // submission both rely on these keys.
                            if (idCardType == 1) {
                                ImageAuthContainer.add(
                                    IntoAuthNetImage(
                                        "23", url, info
                                            .fileId
                                    )
                                )
                                findViewById<ImageView>(R.id.donorIDz).setImageBitmap(
                                    BitmapUtils
                                        .stringToBitmap(
                                            url
                                        )
                                )
                            } else if (idCardType == 2) {
                                ImageAuthContainer.add(
                                    IntoAuthNetImage(
                                        "24", url, info
                                            .fileId
                                    )
                                )
                                findViewById<ImageView>(R.id.donorIDf).setImageBitmap(
                                    BitmapUtils
                                        .stringToBitmap(
                                            url
                                        )
                                )
                            }
                            mBlockId.findViewById<EditText>(R.id.enterprise_empower_address).setText(
                                if (StringUtils.isEmpty(info.address)) mBlockId.findViewById<EditText>(
                                    R.id.enterprise_empower_address
                                ).text.toString() else info.address
                            )
                        }
                    }
                }
            )
        )
    }

    /**
     * The bank card photo is uploaded with the token and a jpg extension. A recognised card number
     * fills the personal account field, and an empty number keeps the typed one.
     */
    private fun onBankCardOcrToken(url: String, act: EnterPriseSettleInfoAct, token: Token) {
        sendRequest(
            NetWorks.ocrBankCardUpload(
                HashMap<String, Any>()
                    .apply {
                        put("photo", url)
                        put("token", token.token)
                        put("fileExtension", "jpg")
                    },
                object :
                    CommDataObserver<BankCardInfo>(
                        act
                    ) {
                    override fun onSuccess(info: BankCardInfo?) {
                        if (info != null) {
                            findViewById<View>(R.id.blockBank).findViewById<EditText>(
                                R.id.jiesuanka
                            ).setText(
                                if (StringUtils.isEmpty(info.cardNum)) findViewById<View>(R.id.blockBank).findViewById<EditText>(
                                    R.id.jiesuanka
                                ).text.toString() else info
                                    .cardNum
                            )
                            // Focus moves to the reserved-mobile field, the next input the
                            // personal-mode validation asks for.
                            findViewById<View>(R.id.blockBank).findViewById<EditText>(
                                R.id.phone_nu
                            ).requestFocus()
                            // Key "4" is the one validateInput checks for the legal-person case
                            // and resetFormFields removes on a holder switch.
                            ImageAuthContainer.add(
                                IntoAuthNetImage(
                                    "4", url, info.fileId
                                )
                            )
                            findViewById<ImageView>(R.id.ivbank).setImageBitmap(BitmapUtils.stringToBitmap(url))
                        }
                    }
                }
            )
        )
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker or camera leaves the form unchanged. Code
     * 101 carries area or branch results, 108 is the gallery, and anything else is treated as a
     * camera result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == areaRequestCode) {
                val bundel = data?.extras
                if (bundel != null) {
                    if (bundel.getString("type") == "1") {
                        // A type "1" result stores province and city for later submission and
                        // joins the three area names into one label. Both blocks get the same
                        // label and both branch fields are cleared, because a branch picked for
                        // the old area would no longer belong to it.
                        selectedProvince = bundel.getSerializable("selectedProvince") as Area?
                        selectedCity = bundel.getSerializable("selectedCity") as Area?
                        val selectedCountry = bundel.getSerializable("selectedCountry") as Area?
                        val info =
                            "${selectedProvince?.areaName}${selectedCity?.areaName}${selectedCountry?.areaName}"

                        findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.area_name).text =
                            info
                        findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.area_name_open).text =
                            info
                        findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.bank_name).text =
                            ""
                        findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text =
                            ""
                    } else if (bundel.getString("type") == "2") {
                        // A type "2" result writes the sub-bank name into the branch field of both
                        // blocks.
                        val bankBank = bundel.get("selectedSubBank") as BankType
                        val inputMobileBank = bundel.get("selectedBankType") as BankType
                        findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.bank_name).text =
                            bankBank.bankName
                        findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text =
                            bankBank.bankName
                    }
                }
            } else if (requestCode == 108) {
                // The picked content Uri is resolved to a file path and decoded. The current
                // captureType then routes it the same way as a camera photo.
                val filePath =
                    UriPathUtils.getPath(this, data?.data)
                val bitmap = BitmapUtils.pathToBitmap(filePath)
                handleBitmap(captureType, bitmap)
            } else {
                // Camera results arrive under whatever request code CameraUtils.startCapture used,
                // so every other code falls through to here.
                handleActivityData(data, captureType)
            }
        }

    }

    /**
     * Back never simply closes the screen; it always goes through the exit dialog.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * enterPriseInfo is assigned before any request is made, so both the edit-mode response and
     * the submission always find it initialised.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_enterprise_settleinfo)
        enterPriseInfo = EnterPriseNet()
        loadUserInfo()
        isEdit = intent.getBooleanExtra("isEdit", false)
        // Outside edit mode the name fields are seeded from the current name values. The
        // loadUserInfo response writes them again when it arrives.
        if (isEdit)
            loadMerchantAudInfo()
        else {
            findViewById<View>(R.id.blockBank).findViewById<EditText>(
                R.id.name
            ).setText(legalName)
            findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(
                R.id.name_open
            ).text = merchName
        }
        findViewById<TopView>(R.id.top_view).setOnclick { onBackPressed() }
        // The top view's submit action reopens the enterprise info screen in edit mode. It passes
        // the cached mobile number and a flag that is true only when isAllowComparison equals "1".
        findViewById<TopView>(R.id.top_view).setOkSubmitOnclick {
            startActivity(
                Intent(
                    this,
                    EnterPriseInfoAuthAct::class.java
                )
                    .putExtra("isEdit", true)
                    .putExtra(
                        "mobile",
                        EnvConfig.merchantInfo.mobile
                    )
                    .putExtra(
                        "isAllowComparison",
                        EnvConfig.merchantInfo.isAllowComparison == "1"
                    )
            )
        }
        areaPicker = DateRangePicker(
            this, findViewById(R.id.back_add),
            findViewById(R.id.ok_add), findViewById(R.id.year), findViewById(R.id.month),
            findViewById(R.id.day), findViewById(R.id.select_title),
            findViewById(R.id.select_year),
            findViewById<View>(R.id.blockId).findViewById(R.id.enterprise_empower_startTime),
            findViewById<View>(R.id.blockId).findViewById(R.id.enterprise_empower_endTime)
        )

        // Either switch first calls resetFormFields(true), which empties the whole image container
        // and both blocks. Corporate mode shows the corporate block and hides the personal and
        // donor groups. Personal mode shows the personal group and checks the legal option.
        findViewById<RadioGroup>(R.id.rgCountType).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                com.code.Aggpay.R.id.open -> {
                    resetFormFields(true)
                    findViewById<View>(R.id.blockBankOpen).visibility = View.VISIBLE
                    findViewById<Group>(R.id.countInfoGroup).visibility = View.GONE
                    findViewById<Group>(R.id.donorGroup).visibility = View.GONE
                }

                com.code.Aggpay.R.id.self -> {
                    resetFormFields(true)
                    findViewById<Group>(R.id.donorGroup).visibility = View.GONE
                    findViewById<View>(R.id.blockBankOpen).visibility = View.GONE
                    findViewById<Group>(R.id.countInfoGroup).visibility = View.VISIBLE
                    findViewById<Group>(R.id.donorGroup).visibility = View.GONE
                    // If legal was not already checked, this also fires the rgCountInfo listener,
                    // which resets the personal fields once more and locks the name.
                    findViewById<RadioButton>(R.id.legal).isChecked = true //被授权人默认法人
                }
            }
        }

        // Each tappable view stores the time of its last accepted click as a long tag, and a click
        // within 800 ms of it is ignored. Example: accepted taps at 1000 ms and 1500 ms differ by
        // 500, so the second tap is dropped. Opening the branch picker also needs a province and
        // city from the area picker.
        val bankBank = findViewById<View>(R.id.blockBank).findViewById<TextView>(
            R.id.bank_name
        )
        bankBank.setOnClickListener {
            val now = System.currentTimeMillis()
            val intervalTime2 = now - getLongTag(bankBank)
            if (intervalTime2 > 800 || bankBank is Checkable) {
                setLongTag(bankBank, now)
                if (selectedProvince != null && selectedCity != null) {
                    startSelectActivity(SelectedBankActivity::class.java, type = 1)
                } else {
                    showToast("请先选择省市区")
                }
            }
        }

        // The corporate branch field uses the same 800 ms guard and the same province-and-city
        // requirement as the personal one.
        val openBank = findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(
            R.id.bank_nameopen
        )
        openBank.setOnClickListener {
            val now = System.currentTimeMillis()
            val intervalTime2 = now - getLongTag(openBank)
            if (intervalTime2 > 800 || openBank is Checkable) {
                setLongTag(openBank, now)
                if (selectedProvince != null && selectedCity != null) {
                    startSelectActivity(SelectedBankActivity::class.java, type = 1)
                } else {
                    showToast("请先选择省市区")
                }
            }
        }

        // The area fields use the same guard and open the area picker, whose result updates both
        // blocks.
        val areaName = findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(
            R.id.area_name_open
        )
        areaName.setOnClickListener {
            val now = System.currentTimeMillis()
            val intervalTime2 = now - getLongTag(areaName)
            if (intervalTime2 > 800 || areaName is Checkable) {
                setLongTag(areaName, now)
                startSelectActivity(RecyclerAutoActivity::class.java, type = 2)
            }
        }

        val areaBank = findViewById<View>(R.id.blockBank).findViewById<TextView>(
            R.id.area_name
        )
        areaBank.setOnClickListener {
            val now = System.currentTimeMillis()
            val intervalTime2 = now - getLongTag(areaBank)
            if (intervalTime2 > 800 || areaBank is Checkable) {
                setLongTag(areaBank, now)
                startSelectActivity(RecyclerAutoActivity::class.java, type = 2)
            }
        }

        // Switching the holder only removes photos "23", "24" and "4", and leaves the corporate
        // state alone. Legal fills the name with legalName and locks it. Donor empties the name,
        // unlocks it and shows the donor ID group.
        findViewById<RadioGroup>(R.id.rgCountInfo).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                com.code.Aggpay.R.id.legal -> {
                    resetFormFields(false)
                    findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.name)
                        .setText(legalName)
                    findViewById<Group>(R.id.donorGroup).visibility = View.GONE
                    findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.name)
                        .isEnabled =
                        false
                }

                com.code.Aggpay.R.id.donor -> {
                    resetFormFields(false)
                    findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.name)
                        .setText("")
                    findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.name)
                        .isEnabled =
                        true
                    findViewById<Group>(R.id.donorGroup).visibility = View.VISIBLE
                }
            }
        }

        // One bottom dialog serves all three image views. The listener matches the chosen label
        // text, so the list entries and the when branches must stay identical.
        val datas2 = ArrayList<String>()
        datas2.add("相机拍照")
        datas2.add("从手机相册中选择")
        val dialog2 = BottomRecyclerDialog.newInstance(datas2)
        dialog2.setListener {
            when (it) {
                "相机拍照" -> {
                    startCamera()
                }
                "从手机相册中选择" -> {
                    openGallery()
                }
            }
        }

        // captureType is set before the dialog opens, because the result handling reads it only
        // when the image comes back.
        val ivbankImg = findViewById<ImageView>(R.id.ivbank)
        ivbankImg.setOnClickListener {
            val now = System.currentTimeMillis()
            val intervalTime2 = now - getLongTag(ivbankImg)
            if (intervalTime2 > 800 || ivbankImg is Checkable) {
                setLongTag(ivbankImg, now)
                captureType = 1
                dialog2.show(supportFragmentManager, "")
            }
        }

        // 7 routes the returned image to ID-card OCR as the front side.
        val donorIDz = findViewById<ImageView>(R.id.donorIDz)
        donorIDz.setOnClickListener {
            val now = System.currentTimeMillis()
            val intervalTime2 = now - getLongTag(donorIDz)
            if (intervalTime2 > 800 || donorIDz is Checkable) {
                setLongTag(donorIDz, now)
                captureType = 7
                dialog2.show(supportFragmentManager, "")
            }
        }

        // 8 routes the returned image to ID-card OCR as the back side.
        val donorIDf = findViewById<ImageView>(R.id.donorIDf)
        donorIDf.setOnClickListener {
            val now = System.currentTimeMillis()
            val intervalTime2 = now - getLongTag(donorIDf)
            if (intervalTime2 > 800 || donorIDf is Checkable) {
                setLongTag(donorIDf, now)
                captureType = 8
                dialog2.show(supportFragmentManager, "")
            }
        }

        // Submission only happens after validateInput passes, behind the same 800 ms guard.
        val next = findViewById<Button>(R.id.next)
        next.setOnClickListener {
            val now = System.currentTimeMillis()
            val intervalTime2 = now - getLongTag(next)
            if (intervalTime2 > 800 || next is Checkable) {
                setLongTag(next, now)
                if (validateInput()) {
                    submitInfo()
                }
            }
        }
    }

    /**
     * ImageAuthContainer is reached through its type name and outlives this activity, so clearing
     * it here keeps this screen's photos out of its next use.
     */
    override fun onDestroy() {
        ImageAuthContainer.clear()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The original action is retried only when the helper's result is 2. Code 202 reopens the
        // gallery and 203 restarts the camera.
        if (permissionHelper.onPermissionResult(
                this, requestCode, permissions, grantResults
            ) == 2
        ) {
            when (requestCode) {
                202 -> {
                    openGallery()
                }
                203 -> {
                    startCamera()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun openGallery() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                        this,
                        "提示",
                        "允许本应用访问您的相册用于上传图片",
                        "拒绝",
                        "同意"
                    ) {
                        // 当前没有权限，申请权限。
                        ActivityCompat.requestPermissions(
                            this,
                            permissionHelper.storagePermissions,
                            202
                        )
                    }
                    return
                }
            }
            val intent = Intent(Intent.ACTION_PICK).setType("image/*")
            startActivityForResult(
                intent,
                108
            )
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * With true, the whole container is cleared and the corporate block is reset, with its name
     * back to merchName. With false, only photos "23", "24" and "4" are removed. Either way the
     * personal block, the three previews and the donor ID fields are reset. selectedProvince and
     * selectedCity are left as they were.
     */
    fun resetFormFields(isOpenBank: Boolean) {
        if (isOpenBank) {
            ImageAuthContainer.clear()

            findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.name_open).text =
                merchName
            findViewById<View>(R.id.blockBankOpen).findViewById<EditText>(R.id.bankno_open).setText(
                ""
            )
            findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.bank_nameopen).text =
                ""
            findViewById<View>(R.id.blockBankOpen).findViewById<TextView>(R.id.area_name_open).text =
                ""
            findViewById<ImageView>(R.id.ivbank).setImageResource(com.code.Aggpay.R.mipmap.icon_auth_bankcad)
        } else {
            ImageAuthContainer.remove("23")
            ImageAuthContainer.remove("24")
            ImageAuthContainer.remove("4")
        }
        findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.name)
            .setText(legalName)
        findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).setText("")
        findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.phone_nu).setText("")
        findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.bank_name).text = ""
        findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.area_name).text = ""
        findViewById<ImageView>(R.id.ivbank).setImageResource(com.code.Aggpay.R.mipmap.icon_auth_bankcad)
        findViewById<ImageView>(R.id.donorIDz).setImageResource(com.code.Aggpay.R.mipmap.icon_auth_idcad_z)
        findViewById<ImageView>(R.id.donorIDf).setImageResource(com.code.Aggpay.R.mipmap.icon_auth_idcad_f)
        findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.enterprise_empower_account)
            .setText("")
        findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_empower_startTime).text =
            ""
        findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.enterprise_empower_endTime).text =
            ""
    }

    private fun submitInfo() {
        submitSettlementInfo()
    }

    /**
     * JVM-static entry points called with the activity and the OCR token. The token arrives as
     * Any? and is cast to Token, so a null or non-Token value throws instead of uploading.
     */
    companion object {
        @JvmStatic
        fun onIdCardOcrEntry(act: EnterPriseSettleInfoAct, idCardType: Int, url: String, token: Any?) {
            act.onIdCardOcrEntry(act, idCardType, url, token as Token)
        }

        /**
         * Note the parameter order differs from the ID-card entry: the Base64 photo comes first,
         * then the activity.
         */
        @JvmStatic
        fun onBankCardOcrEntry(url: String, act: EnterPriseSettleInfoAct, token: Any?) {
            act.onBankCardOcrToken(url, act, token as Token)
        }
    }
}
