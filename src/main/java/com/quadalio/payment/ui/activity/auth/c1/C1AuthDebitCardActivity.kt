/*
 * Collects a company's settlement bank card: photos of the card's front and back plus a third
 * image, the region, head bank and sub-branch, the phone number and the account type, then submits
 * them. In onCreate, click listeners are wired up. Each image tap records a slot in imageType and
 * opens a shared camera-or-gallery dialog. Camera, gallery and picker results come back through
 * onActivityResult by request code, and addImage stores each photo in imageContainer; the front
 * photo also triggers card-number OCR. The next button runs validateInput and then submitBankCard.
 * The back key opens a login prompt instead of leaving directly.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Checkable

import androidx.core.app.ActivityCompat

import com.code.Aggpay.R
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AddDebit
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.BankCardInfo
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.activity.mine.SelectedSubBankActivity
import com.quadalio.payment.ui.activity.mine.SelectedTypeBankActivity
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog

import kotlinx.android.synthetic.main.activity_c1_auth_debitcard.*

import java.util.ArrayList
import java.util.HashMap

/**
 * 企业认证设置银行卡
 */
class C1AuthDebitCardActivity : BaseActivity() {
    /**
     * Assigned only in the 102 result branch, together with merchantCityBank. rl_subbank checks
     * isInitialized before using them, and submitBankCard reads them directly.
     */
    private lateinit var merchantProvinceBank: Area
    private lateinit var merchantCityBank: Area
    /**
     * The slot (3, 4 or 16) that the next picked or captured photo belongs to. The image click
     * handlers set it before opening the dialog, and onActivityResult reads it back because the
     * camera and gallery results do not carry it.
     */
    private var imageType: Int = 0

    private val captureHelper: PermissionHelper by lazy { PermissionHelper(this) }
    /**
     * validateInput requires types "3" and "4" to be present, and submitBankCard sends the list.
     * It is cleared in both onCreate and onDestroy.
     */
    private val imageContainer: ImageMerchantOpenContainer by lazy { ImageMerchantOpenContainer() }

    /**
     * Shown as the account name when the R.id.open option is checked.
     */
    private var openAccountName: String = ""

    private var legalName: String = ""
    /**
     * Set to the path returned by CameraUtils.startCapture. handleCaptureResult decodes this file
     * when the result Intent carries no "data" bitmap.
     */
    private var capturePhotoPath: String = ""
    /**
     * Stores the merchant's legal name and shows it in name right away. The self account option
     * later reuses the stored value instead of requesting it again.
     */
    private fun loadMerchantInfo() {
        sendRequest(NetWorks.queryMerch(null, object : CommDataObserver<MerchantBean>(this, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(merchantBean: MerchantBean) {
                merchantBean.merchantDetail.let { details ->
                    setLegalName(details.legalName)
                    name.text = getLegalName()
                }
            }
        }))
    }

    /**
     * Builds the request map from the form and posts it with NetWorks.addBankCard. On success it
     * opens C1MerchantBaseInfoAct and finishes, so back does not return here. It must be called
     * only after validateInput passes, because the province and city fields are lateinit and the
     * tags must hold codes the pickers selected.
     */
    private fun submitBankCard() {
        val map = HashMap<String, Any>()
        // "S" when the self option is checked; "G" for anything else, including open.
        map["accountType"] =
            if (rgCountType.checkedRadioButtonId == R.id.self) "S" else "G"
        // Removes every space, so "6222 0200 1234" becomes "622202001234".
        map["bankAccountNo"] = Regex(" ").replace(card_no.text.toString(), "")
        // This trim drops every leading or trailing character whose code is at or below a space,
        // control characters included.
        map["mobile"] = iphone_no.text.toString().trim { it <= ' ' }
        map["bankBranch"] = tv_subbank_name.text.toString()
        // The tag holds the channel number stored by the 103 result, while the text holds only the
        // display name.
        map["bankChannelNo"] = tv_subbank_name.tag.toString() as String
        map["province"] = merchantProvinceBank.areaCode
        map["city"] = merchantCityBank.areaCode
        map["cardType"] = "1"
        map["bankName"] = tv_bank_name.text.toString()
        map["typeCode"] = tv_bank_name.tag.toString()
        map["imageList"] = imageContainer.getList()
        LogUtils.log(map.toString())
        sendRequest(NetWorks.addBankCard(map, object : CommDataObserver<AddDebit>(this) {
            override fun onSuccess(add: AddDebit) {
                showToast("添加成功！")
                openActivity(C1MerchantBaseInfoAct::class.java)
                finish()
            }
        }))
    }

    /**
     * Only the first failing check sets the message, in the order listed, so a missing back photo
     * is reported before a missing region. An empty message means all of these checks passed; the
     * card number is checked separately through card_no.isValid().
     */
    private fun validateInput(): Boolean {
        val errorMessage = when {
            !imageContainer.exist("3") -> "请拍摄银行卡正面照片"
            !imageContainer.exist("4") -> "请拍摄银行卡背面照片"
            tv_area_name.text.toString().isBlank() -> "请选择开户所在地"
            tv_bank_name.tag.toString().isBlank() -> "请选择总行"
            tv_subbank_name.tag.toString().isBlank() -> "请选择支行"
            // Only the ends are trimmed, so " 13800138000 " passes with 11 characters, while
            // spaces inside the number count toward the length.
            iphone_no.text.toString().trim { it <= ' ' }.length != 11 -> "请输入11位手机号码"
            else -> ""
        }

        // Both the card number and the field checks must pass; otherwise errorMessage is shown as
        // a toast.
        return if (card_no.isValid() && errorMessage.isBlank()) {
            true
        } else {
            showToast(errorMessage)
            false
        }
    }

    /**
     * requestCode here receives the image slot, not the activity request code. It prefers a bitmap
     * in the "data" extra and falls back to the file at capturePhotoPath when that extra is
     * missing or is not a Bitmap.
     */
    private fun handleCaptureResult(data: Intent?, requestCode: Int) {
        if (data != null && data.extras != null) {
            addImage(requestCode, data.extras?.get("data") as? Bitmap ?: BitmapUtils.getBitmapFromPath(capturePhotoPath))
        } else {
            addImage(requestCode, BitmapUtils.getBitmapFromPath(capturePhotoPath))
        }
    }

    /**
     * Encodes the bitmap with newlines removed. It stores the image and updates the preview only
     * when the encoded string is not empty. Slot 3 also starts OCR. Other slot values are stored
     * without a preview.
     */
    private fun addImage(type: Int, bitmap: Bitmap) {
        val base64 = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        if (!StringUtils.isEmpty(base64)) {
            imageContainer.add(IntoAuthNetImage(type.toString(), base64))

            when (type) {
                // 银行卡正面
                3 -> {
                    this.idz.setImageBitmap(bitmap)
                    recognizeBankCard(base64)
                }
                // 银行卡反面
                4 -> this.idf.setImageBitmap(bitmap)
                16 -> this.inopenxuke.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Sets card_no to the recognized number, or clears it when none comes back, so a number read
     * from an earlier front photo does not remain.
     */
    private fun recognizeBankCard(base64: String) {
        val params = HashMap<String, String>()
        params["imgFile"] = base64
        sendRequest(NetWorks.OCRbankcard(params, object : CommDataObserver<BankCardInfo>(this) {
            override fun onSuccess(info: BankCardInfo) {
                if (!StringUtils.isEmpty(info.cardNum)
                ) {
                    card_no.setText(info.cardNum)
                } else {
                    card_no.setText("")
                }
            }
        }))
    }

    /**
     * On API 23 and above, a denied camera permission shows an explanation dialog whose confirm
     * button requests the permission with code 203; onRequestPermissionsResult then calls this
     * again. Otherwise capture starts with request code 107, which onActivityResult handles. Any
     * exception becomes a toast.
     */
    @SuppressLint("NewApi")
    private fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (captureHelper.hasDeniedPermission(*captureHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(this, "提示","允许本应用访问您的照相机用于拍照",
                        "拒绝","同意") { requestCameraPermission(this) }
                    return
                }
            }
            capturePhotoPath = CameraUtils.startCapture(this, 107)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }

    }

    /**
     * Confirming opens LoginAct and finishes this screen; cancelling stays here.
     */
    fun showLoginDialog() {
        DialogHelper.showDoubleButtonDialog(this, "温馨提示",getString(R.string.enterprise_tologin),
            "取消", "确定") {    openActivity(LoginAct::class.java)
            finish() }

    }

    fun getLegalName(): String = legalName
    /**
     * Consumes both the down and up events of the back key but calls onBackPressed only on up, so
     * one press shows one dialog.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Same flow as openCamera, but it uses the storage permissions with code 202 and opens an
     * image picker with request code 108.
     */
    fun openGallery() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (captureHelper.hasDeniedPermission(*captureHelper.storagePermissions)) {
                    DialogHelper.showDoubleButtonDialog(this, "提示","允许本应用访问您的相册用于上传图片",
                        "拒绝","同意") { requestGalleryPermission(this) }
                    return
                }
            }

            val picIntent = Intent(Intent.ACTION_PICK)
            picIntent.type = "image/*"
            startActivityForResult(picIntent, 108)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }

    }
    fun setLegalName(value: String)
    {
        legalName=value
    }

    fun setImageType(type: Int)
    {
        imageType=type
    }
    /**
     * Results whose resultCode is not RESULT_OK are ignored, so a cancelled picker leaves the form
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                108 -> {
                    // The uri is passed to UriPathUtils.getPath without a null check.
                    val uri = data?.data
                    addImage(this.imageType, BitmapUtils.getBitmapFromPath(UriPathUtils.getPath(this, uri)))
                }
                107 -> handleCaptureResult(data, this.imageType)
                // Request code 103 is shared by the head-bank and sub-branch pickers, and the
                // "type" extra tells them apart: "1" means head bank and "2" means sub-branch.
                103 -> {
                    val type = data!!.extras?.getString("type")
                    if (type == "1") {
                        val selectedBank = data.extras?.get("selectedBankType") as BankType
                        tv_bank_name.text = selectedBank.typeName
                        tv_bank_name.tag = selectedBank.typeCode
                        // A new head bank clears the sub-branch, because the earlier branch
                        // belonged to the previous head bank.
                        tv_subbank_name.text = ""
                        tv_subbank_name.tag = ""
                    } else if (type == "2") {
                        val selectedSubBank = data.extras?.get("selectedSubBank") as BankType
                        tv_subbank_name.text = selectedSubBank.bankName
                        tv_subbank_name.tag = selectedSubBank.bankChannelNo
                    }
                }
                102 -> {
                    val bundle = data!!.extras
                    this.merchantProvinceBank = bundle!!.getSerializable("selectedProvince") as Area
                    this.merchantCityBank = bundle.getSerializable("selectedCity") as Area

                    // The label joins the province and city names with no separator. The
                    // sub-branch is cleared as well, because the branch picker depends on the
                    // region.
                    tv_area_name.text = merchantProvinceBank.areaName + merchantCityBank.areaName
                    tv_subbank_name.text = ""
                    tv_subbank_name.tag = ""
                }
            }
        }
    }

    override fun onBackPressed() {
        showLoginDialog()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c1_auth_debitcard)
        imageContainer.clear()
        // 选择图片后弹出框
        val list = ArrayList<String>()
        list.add("相机拍照")
        list.add("从手机相册中选择")
        // One dialog instance serves all three image views; the imageType set just before show
        // decides which slot the photo fills.
        val dialog = BottomRecyclerDialog.newInstance(list)
        dialog.setListener { o ->
            if (o == "相机拍照") {
                openCamera()
            } else if (o == "从手机相册中选择") {
                openGallery()
            }
        }

        loadMerchantInfo()

        top_view.setOnclick {
            onBackPressed()
        }

        rl_area_.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each view keeps its last accepted tap time through setLongTag. A tap at 1000 ms
                // followed by one at 1500 ms gives a 500 ms gap and is ignored, while a tap at
                // 1900 ms is accepted. Checkable views skip this check.
                val currentTime = System.currentTimeMillis()
                // 防止快速点击同一个按钮, 默认时间间隔是800毫秒
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)

                    // The province and city picker returns the selection under code 102.
                    startActivityForResult(
                        Intent(this@C1AuthDebitCardActivity, RecyclerSplitAutoActivity::class.java).putExtra(
                            "class_name",
                            "省市选择"
                        ), 102
                    )
                }
            }
        })
        rl_bank.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                // 防止快速点击同一个按钮, 默认时间间隔是800毫秒
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)
                    startActivityForResult(
                        Intent(this@C1AuthDebitCardActivity, SelectedTypeBankActivity::class.java),
                        103
                    )
                }
            }
        })
        card_no.setEnabled(true)
        // Switching the account type changes the hint, the shown name and which group is visible.
        // It leaves the entered card number untouched.
        rgCountType.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.open -> {
                    card_no.setHint("请输入银行卡号")
                    card_no.setEnabled(true)
                    name.text = openAccountName
                    publicGroup.visibility = View.VISIBLE
                    selfGroup.visibility = View.GONE
                }
                R.id.self -> {
                    card_no.setEnabled(true)
                    card_no.setHint("可图片自动识别")
                    publicGroup.visibility = View.GONE
                    selfGroup.visibility = View.VISIBLE
                    name.text = legalName
                }
            }
        }


        rl_subbank.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                // 防止快速点击同一个按钮, 默认时间间隔是800毫秒
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)

                    // Opening the branch picker requires a chosen region and head bank. It passes
                    // the head bank's typeCode and both Area objects, and its result comes back
                    // under 103.
                    if (::merchantProvinceBank.isInitialized && ::merchantCityBank.isInitialized) {
                        if (!StringUtils.isEmpty(tv_bank_name.tag.toString())) {
                            val intent = Intent(
                                this@C1AuthDebitCardActivity,
                                SelectedSubBankActivity::class.java
                            )
                            val bundle = Bundle()
                            bundle.putString("typeCode", tv_bank_name.tag.toString())
                            bundle.putSerializable("merchantCityBank", merchantCityBank)
                            bundle.putSerializable("merchantProvinceBank", merchantProvinceBank)
                            intent.putExtras(bundle)
                            startActivityForResult(intent, 103)
                        } else {
                            showToast("请先选择开户行总行")
                        }
                    } else {
                        showToast("请先选择省市区")
                    }
                }
            }
        })
        next_step.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    val currentTime = System.currentTimeMillis()
                    // 防止快速点击同一个按钮, 默认时间间隔是800毫秒
                    if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                        view.setLongTag(currentTime)

                        // submitBankCard runs only when validateInput returns true.
                        if (validateInput()) {
                            submitBankCard()
                        }
                    }
                }

            }
        )

        //点击事件
        idz.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                // 防止快速点击同一个按钮, 默认时间间隔是800毫秒
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)
                    // 3 matches the front-photo branch in addImage, which also triggers OCR.
                    setImageType(3)
                    dialog.show(supportFragmentManager, "") //弹出框
                }
            }
        })
        idf.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                // 防止快速点击同一个按钮, 默认时间间隔是800毫秒
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)
                    setImageType(4)
                    dialog.show(supportFragmentManager, "") //弹出框
                }
            }
        })
        inopenxuke.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                // 防止快速点击同一个按钮, 默认时间间隔是800毫秒
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime)
                    // 16 matches the addImage branch that sets the inopenxuke preview.
                    setImageType(16)
                    dialog.show(supportFragmentManager, "") //弹出框
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        imageContainer.clear()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The interrupted action is retried only when the helper returns 2: code 202 reopens the
        // gallery and 203 reopens the camera.
        if (captureHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            when (requestCode) {
                202 -> openGallery()
                203 -> openCamera()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    /**
     * Code 202 links this request to the gallery retry in onRequestPermissionsResult.
     */
    private fun requestGalleryPermission(activity: C1AuthDebitCardActivity) {
        ActivityCompat.requestPermissions(
            activity,
            activity.captureHelper.storagePermissions,
            202
        )
    }

    /**
     * Code 203 links this request to the camera retry in onRequestPermissionsResult.
     */
    private fun requestCameraPermission(activity: C1AuthDebitCardActivity) {
        ActivityCompat.requestPermissions(
            activity,
            activity.captureHelper.cameraPermissions,
            203
        )
    }
}
