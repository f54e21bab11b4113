/*
 * Collects and submits a bank account for an enterprise merchant. The user picks a self or public
 * account type, supplies card or licence photos, and chooses area, head bank and branch in child
 * screens. Those screens report back through onActivityResult under request codes 102 and 103,
 * which fill the Area fields and the tags of tv_bank_name and tv_subbank_name. validateInput and
 * submitBankCard later read those fields and tags. Camera or gallery images pass through
 * addImageFromBitmap into imageContainer, keyed by the imageType set when an image view was
 * tapped; a front card image also triggers OCR that fills the card number.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.core.app.ActivityCompat
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AddDebit
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.BankCardInfo
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchanAuth
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.mine.SelectedSubBankActivity
import com.quadalio.payment.ui.activity.mine.SelectedTypeBankActivity
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import kotlinx.android.synthetic.main.activity_change_debitcard.*
import java.util.ArrayList
import java.util.HashMap

/**
 * Selections live in fields for the life of the screen; imageContainer is cleared in both onCreate
 * and onDestroy, so images never carry over between visits.
 */
class EnterPriseAuthDebitCardAct : BaseActivity() {

    companion object {
        /**
         * Matched in onActivityResult; the area and bank pickers use the plain codes 102 and 103
         * instead.
         */
        const val REQUEST_CODE_CHOOSE_FROM_ALBUM = 108   // 相册
        const val REQUEST_CODE_TAKE_PHOTO = 107
    }

    /**
     * Set to 3, 4 or 16 by the tapped image view before the picker dialog opens; the next camera
     * or gallery result is stored under this value, so it must be set before that result arrives.
     */
    var imageType = 0
    private val permissionHelper by lazy { PermissionHelper(this) }
    private val imageContainer by lazy { ImageMerchantOpenContainer() }
    /**
     * Filled by loadMerchantInfo; the account-type listener shows merchantName for the public
     * radio and legalName for the self radio, and merchantName is forwarded to
     * EnterPriseOpenAccAct after a successful submit.
     */
    var merchantName = ""
    var legalName = ""         // 法人姓名
    /**
     * Path returned by CameraUtils.startCapture, read by handleCameraResult when the camera result
     * carries no bitmap extra.
     */
    private var capturePath = ""

    /**
     * Set only from the area picker result (102); the branch picker refuses to open while either
     * is null, and submitBankCard reads both with !!.
     */
    private var merchantProvinceBank: Area? = null
    private var merchantCityBank: Area? = null


    // 加载商户信息
    private fun loadMerchantInfo() {
        val disposable = NetWorks.queryMerch(null, object : CommDataObserver<MerchantBean>(this,false){
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: MerchantBean) {
                val merchantInfo = data.merchantDetail
                merchantName = merchantInfo.licenseName
                legalName = merchantInfo.legalName
                // The name label gets legalName here whatever radio is checked, until the
                // account-type listener changes it.
                name.text = legalName
            }
        })
        sendRequest(disposable)
    }

    private fun submitBankCard() {
        val map = HashMap<String, Any>()
        // "S" only for the self radio; any other state, including no selection (id -1), sends "G".
        map["accountType"] = if (rgCountType.checkedRadioButtonId == R.id.self) {
            "S"
        } else {
            "G"
        }
        // Removes every space, so "6222 0000 1111" is sent as "622200001111".
        map["bankAccountNo"] = card_no.text.toString().replace(" ", "")
        map["mobile"] = iphone_no.text.toString().trim { it <= ' ' }
        map["bankBranch"] = tv_subbank_name.text.toString()
        // Channel number and type code come from view tags written in onActivityResult, not from
        // the visible text.
        map["bankChannelNo"] = tv_subbank_name.tag.toString()
        map["province"] = merchantProvinceBank!!.areaCode
        map["city"] = merchantCityBank!!.areaCode
        map["cardType"] = "1"
        map["bankName"] = tv_bank_name.text.toString()
        map["typeCode"] = tv_bank_name.tag.toString()
        // All collected images, each keyed by its image type as text.
        map["imageList"] = imageContainer.list
        val disposable = NetWorks.addBankCard(map, object : CommDataObserver<AddDebit>(this) {
            override fun onSuccess(data: AddDebit) {
                showToast("添加成功！")
                // Moves on to EnterPriseOpenAccAct and finishes, so Back does not return to this
                // form.
                startActivity(
                    Intent(
                        this@EnterPriseAuthDebitCardAct,
                        EnterPriseOpenAccAct::class.java
                    )
                        .putExtra("merchantName", merchantName)
                )
                finish()
            }
        })
        sendRequest(disposable)
    }

    /**
     * Checks in a fixed order (required photos for the chosen account type, card number, area,
     * head bank, branch, then phone for self accounts) and stops at the first failure with its
     * toast.
     */
    private fun validateInput(): Boolean {
        if (rgCountType.checkedRadioButtonId == R.id.self) {
            if (!imageContainer.exist("3")) {
                showToast("请拍摄银行卡正面照片")
                return false
            }
            if (!imageContainer.exist("4")) {
                showToast("请拍摄银行卡背面照片")
                return false
            }
        } else {
            if (!imageContainer.exist("16")) {
                showToast("请拍摄开户许可证照片")
                return false
            }
        }
        // Returns false without a toast of its own.
        if (!card_no.isValid()) {
            return false
        }
        if (tv_area_name.text.toString().isBlank()) {
            showToast("请选择开户所在地")
            return false
        }
        // Picking a new area or head bank resets the branch tag to "", so the branch check fails
        // until a branch is picked again.
        if (tv_bank_name.tag.toString().isBlank()) {
            showToast("请选择总行")
            return false
        }
        if (tv_subbank_name.tag.toString().isBlank()) {
            showToast("请选择支行")
            return false
        }
        if (rgCountType.checkedRadioButtonId == R.id.self) {
            // Only outer whitespace is trimmed, so "138 0013 8000" has length 13 and is rejected;
            // the number must be exactly 11 characters.
            if (iphone_no.text.toString().trim { it <= ' ' }.length != 11) {
                showToast("请输入11位手机号码！")
                return false
            }
        }
        return true
    }

    /**
     * Prefers a Bitmap in the "data" extra; if the extras are missing or that value is not a
     * Bitmap, loads the file at capturePath instead.
     */
    private fun handleCameraResult(data: Intent?, requestCode: Int) {
        val bmp: Bitmap
        if (data != null && data.extras != null) {
            bmp = data.extras!!.get("data") as? Bitmap ?: BitmapUtils.loadBitmap(this.capturePath)
        } else {
            bmp = BitmapUtils.loadBitmap(this.capturePath)
        }
        addImageFromBitmap(requestCode, bmp)
    }

    private fun addImageFromBitmap(requestCode: Int, bitmap: Bitmap) {
        // Newlines are stripped from the Base64 text; an empty result stores nothing and leaves
        // the preview unchanged.
        val imgBase64 = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        if (StringUtils.isEmpty(imgBase64)) {
            return
        }
        // The key is the request code as text, e.g. 3 becomes "3", the same key validateInput
        // checks with exist.
        imageContainer.add(IntoAuthNetImage(requestCode.toString(), imgBase64))
        when (requestCode) {
            3 -> {
                // 银行卡正面
                idz.setImageBitmap(bitmap)
                // Only the front image is sent for recognition.
                recognizeBankCard(imgBase64)
            }
            4 -> {
                // 银行卡反面
                idf.setImageBitmap(bitmap)
            }
            16 -> {
                // 开户许可照片
                inopenxuke.setImageBitmap(bitmap)
            }
        }
    }

    //加载商户身份认证状态
    private fun loadAuthStatus() {
        val disposable = NetWorks.queryStatus(null, object : CommDataObserver<MerchanAuth>(this) {
            override fun onSuccess(data: MerchanAuth) {
                val identityAuth = data
                // Grade "C" disables both radios and forces self; any other grade re-enables both
                // without changing the selection.
                if (identityAuth.grade == "C") {
                    open.isEnabled = false
                    self.isEnabled = false
                    self.isChecked = true
                } else {
                    open.isEnabled = true
                    self.isEnabled = true
                }
            }
        })
        sendRequest(disposable)
    }

    private fun recognizeBankCard(imgBase64: String) {
        val map = HashMap<String, String>()
        map["imgFile"] = imgBase64
        val disposable = NetWorks.OCRbankcard(map, object : CommDataObserver<BankCardInfo>(this) {
            override fun onSuccess(data: BankCardInfo) {
                // An empty recognition result clears the field instead of keeping earlier text.
                if (!StringUtils.isEmpty(data.cardNum)) {
                    card_no.setText(data.cardNum)
                } else {
                    card_no.setText("")
                }
            }
        })
        sendRequest(disposable)
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so no image is added and imageType keeps its value.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_CHOOSE_FROM_ALBUM -> {
                // 从相册选
                val uri: Uri? = if (data != null) {
                    data.data
                } else {
                    null
                }
                // Resolves the picked content URI to a file path before loading the bitmap.
                val photPath = UriPathUtils.getPath(this, uri)
                val bmp = BitmapUtils.loadBitmap(photPath)
                addImageFromBitmap(imageType, bmp)
            }
            REQUEST_CODE_TAKE_PHOTO -> {
                handleCameraResult(data, imageType)
            }
            102 -> {
                // 地区选择
                val bundle = data!!.extras!!
                merchantProvinceBank = bundle.getSerializable("selectedProvince") as Area?
                merchantCityBank = bundle.getSerializable("selectedCity") as Area?
                tv_area_name.text =
                        merchantProvinceBank?.areaName + merchantCityBank?.areaName
                // A new area clears the branch, since the branch picker is given the area.
                tv_subbank_name.text = ""
                tv_subbank_name.tag = ""
            }
            103 -> {
                val bundle = data!!.extras
                val type: String? = bundle?.getString("type")
                // Code 103 serves both bank pickers; the "type" extra tells them apart: "1" for
                // head bank, which also clears the branch, and "2" for branch.
                if (type == "1") {
                    // 总行
                    val bankType = bundle!!.get("selectedBankType") as BankType
                    tv_bank_name.text = bankType.typeName
                    tv_bank_name.tag = bankType.typeCode
                    tv_subbank_name.text = ""
                    tv_subbank_name.tag = ""
                } else if (type == "2") {
                    //支行
                    val bankLine = bundle!!.get("selectedSubBank") as BankType
                    tv_subbank_name.text = bankLine.bankName
                    tv_subbank_name.tag = bankLine.bankChannelNo
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_debitcard)
        // Starts from an empty container so no images from a previous instance are submitted.
        imageContainer.clear()
        val items = ArrayList<String>()
        items.add("相机拍照")
        items.add("从手机相册中选择")
        // One dialog serves all three image views; the chosen label decides between camera and
        // gallery, and imageType decides where the result lands.
        val scanCodeDialog = BottomRecyclerDialog.newInstance(items)
        scanCodeDialog.setListener { data ->
            if (data == "相机拍照") {
                // 拍照
                openCamera()
            } else if (data == "从手机相册中选择") {
                openGallery()
            }
        }
        // The two loads run independently; neither waits for the other.
        loadMerchantInfo()
        loadAuthStatus()      //认证状态
        // Each clickable view keeps its last accepted tap time in a long tag. With taps at 1000,
        // 1500 and 1900 ms, the second (500 ms gap) is ignored and the third (900 ms after 1000)
        // is accepted. The stored time changes only on accepted taps.
        rl_area_.setOnClickListener { //开户所在地
            val currentTimeMillis = System.currentTimeMillis()
            // 800 毫秒内的重复点击不响应
            if (currentTimeMillis - rl_area_.getLongTag() > 800L || rl_area_ is Checkable) {
                rl_area_.setLongTag(currentTimeMillis)
                startActivityForResult(
                        Intent(this, RecyclerSplitAutoActivity::class.java).putExtra("class_name", "省市选择"),
                        102
                )
            }
        }
        rl_bank.setOnClickListener { //开户银行
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rl_bank.getLongTag() > 800L || rl_bank is Checkable) {
                rl_bank.setLongTag(currentTimeMillis)
                startActivityForResult(Intent(this, SelectedTypeBankActivity::class.java), 103)
            }
        }
        card_no.isEnabled = true
        // Switches the visible photo group and the displayed name; the card field stays enabled
        // for both types.
        rgCountType.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.open) { //对公
                card_no.hint = "请输入银行卡号"
                card_no.isEnabled = true
                name.text = merchantName
                publicGroup.visibility = View.VISIBLE
                selfGroup.visibility = View.GONE
            } else if (checkedId == R.id.self) {
                card_no.hint = "可图片自动识别"
                card_no.isEnabled = true
                publicGroup.visibility = View.GONE
                selfGroup.visibility = View.VISIBLE
                name.text = legalName
            }
        }
        rl_subbank.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rl_subbank.getLongTag() > 800L || rl_subbank is Checkable) {
                rl_subbank.setLongTag(currentTimeMillis)
                // The branch picker needs the area and head bank first; the tap still counts for
                // the 800 ms guard even when refused.
                if (merchantProvinceBank == null || merchantCityBank == null) {
                    showToast("请先选择省市区")
                    return@setOnClickListener
                }
                if (StringUtils.isEmpty(tv_bank_name.tag.toString())) {
                    showToast("请先选择开户行总行")
                    return@setOnClickListener
                }
                val intent = Intent(this, SelectedSubBankActivity::class.java)
                val bundle = Bundle()
                // Passes the head-bank type code and both Area objects so the branch picker can
                // filter by them.
                bundle.putString("typeCode", tv_bank_name.tag.toString())
                bundle.putSerializable("merchantCityBank", merchantCityBank)
                bundle.putSerializable("merchantProvinceBank", merchantProvinceBank)
                intent.putExtras(bundle)
                startActivityForResult(intent, 103)
            }
        }
        next_step.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - next_step.getLongTag() > 800L || next_step is Checkable) {
                next_step.setLongTag(currentTimeMillis)
                // Nothing is sent unless every validation check passes.
                if (validateInput()) {
                    submitBankCard()
                }
            }
        }
        idz.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - idz.getLongTag() > 800L || idz is Checkable) {
                idz.setLongTag(currentTimeMillis)
                // Records which image slot the next result fills before showing the picker dialog.
                imageType = 3
                scanCodeDialog.show(supportFragmentManager, "")
            }
        }
        idf.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - idf.getLongTag() > 800L || idf is Checkable) {
                idf.setLongTag(currentTimeMillis)
                imageType = 4
                scanCodeDialog.show(supportFragmentManager, "")
            }
        }
        inopenxuke.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - inopenxuke.getLongTag() > 800L || inopenxuke is Checkable) {
                inopenxuke.setLongTag(currentTimeMillis)
                imageType = 16
                scanCodeDialog.show(supportFragmentManager, "")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        imageContainer.clear()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // Only when onPermissionResult returns 2 is the blocked action retried; 202 and 203 match
        // the codes used by requestAlbumPermission and requestCameraPermission.
        val status = permissionHelper.onPermissionResult(
                this, requestCode, permissions, grantResults
        )
        if (status == 2) {
            when (requestCode) {
                202 -> openGallery()
                203 -> openCamera()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * On API 23 and later, a denied camera permission shows an explanation dialog whose confirm
     * button requests it, and the capture is retried from onRequestPermissionsResult. Otherwise
     * the capture starts at once. Any exception ends in a toast.
     */
    @SuppressLint("NewApi")
    private fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissionHelper = permissionHelper
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                            this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意"
                    ) { requestCameraPermission() }
                    return
                }
            }
            // Saved so handleCameraResult can load the full photo from this path.
            capturePath = CameraUtils.startCapture(this, REQUEST_CODE_TAKE_PHOTO)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(
                this,
                permissionHelper.cameraPermissions,
                203
        )
    }

    /**
     * Follows the same permission flow as openCamera with storage permissions, then opens a pick
     * intent limited to image types.
     */
    fun openGallery() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissionHelper = permissionHelper
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                            this, "提示", "允许本应用访问您的相册用于上传图片", "拒绝", "同意"
                    ) { requestAlbumPermission() }
                    return
                }
            }
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_FROM_ALBUM)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    private fun requestAlbumPermission() {
        ActivityCompat.requestPermissions(
                this,
                permissionHelper.storagePermissions,
                202
        )
    }
}
