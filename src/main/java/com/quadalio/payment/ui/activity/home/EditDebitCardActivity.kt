/*
 * Lets the user edit a saved bank card that arrives in the "debitCard" intent extra: the screen is
 * pre-filled from it, the card's images are reloaded, and the edited form is sent back through
 * NetWorks.editBankCard. Area, bank and sub-bank pickers are started for a result;
 * onActivityResult writes their picks into the two Area fields and into the text and tag of the
 * bank labels. Tapping an image view first records its numeric type in captureType and then opens
 * a camera-or-gallery dialog, so the returned picture goes to that type. Every image becomes a
 * string in imageContainer, which validateInput checks and submitEdit sends as "imageList".
 */
package com.quadalio.payment.ui.activity.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat

import com.code.Aggpay.R
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AddDebit
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.mine.SelectedSubBankActivity
import com.quadalio.payment.ui.activity.mine.SelectedTypeBankActivity
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.ContentAndSpaceEditText
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Holds the form state between picker round trips; the account type is fixed by the card being
 * edited, because both type radio buttons are disabled.
 */
class EditDebitCardActivity : BaseActivity() {
    /**
     * Province and city chosen for the card; both start from the card's own codes in onCreate and
     * are replaced by the area picker result (request 102).
     */
    private var provinceBank: Area? = null
    private var cityBank: Area? = null
    /**
     * Image type the next camera or gallery result is stored under (3, 4 or 16); set by
     * setCaptureType just before the choice dialog opens.
     */
    private var captureType = 0
    private val permissionHelper: PermissionHelper by lazy {
        PermissionHelper(this)
    }
    /**
     * Collects the images keyed by their type string; validateInput checks it with exist and
     * submitEdit sends its list.
     */
    private val imageContainer: ImageMerchantOpenContainer by lazy {
        ImageMerchantOpenContainer()
    }
    /**
     * Read lazily on first use, which is in onCreate; the cast to QueryBankCard throws if the
     * extra is missing or of another type.
     */
    val debitCard: QueryBankCard by lazy {
        intent.getSerializableExtra("debitCard") as QueryBankCard
    }
    /**
     * Path returned by CameraUtils.startCapture. It is used only when the camera result carries no
     * bitmap under "data".
     */
    private var captureImagePath = ""

    /**
     * Builds the whole screen from debitCard and wires every click; the only network call happens
     * later, in submitEdit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_change_debitcard)
        findViewById<TopView>(R.id.top_view).setTitleText("编辑收款卡")
        val chooseImageWay = ArrayList<String>().apply {
            add("相机拍照")
            add("从手机相册中选择")
        }
        // One dialog is shared by all three image views; which slot a result fills is decided by
        // captureType, not by this listener.
        val chooseImageDialog = BottomRecyclerDialog.newInstance(chooseImageWay)
        chooseImageDialog.setListener {
            when (it) {
                "相机拍照" -> {
                    openCamera()
                }
                "从手机相册中选择" -> {
                    openGallery()
                }
            }
        }
        // Both account-type radio buttons are disabled, so the choice made here from accountType
        // is what validateInput and submitEdit later read back from rgCountType.
        findViewById<RadioButton>(R.id.self).apply { isEnabled = false }
        findViewById<RadioButton>(R.id.open).apply { isEnabled = false }
        // Accounts of type "S" show the two card-image slots (types 3 and 4); all others show the
        // single permit slot (type 16).
        if (debitCard.accountType == "S") {
            findViewById<ContentAndSpaceEditText>(R.id.card_no).apply {
                isEnabled = false
                hint = "可图片自动识别"
            }
            findViewById<RadioButton>(R.id.self).isChecked = true
            findViewById<Group>(R.id.publicGroup).visibility = View.GONE
            findViewById<Group>(R.id.selfGroup).visibility = View.VISIBLE
            // Existing images are downloaded and re-encoded into imageContainer, so an edit can
            // pass validation without taking new photos; until a download finishes, that type is
            // missing.
            Glide.with(this).asBitmap().load(debitCard.imageUrl).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    findViewById<ImageView>(R.id.idz).setImageBitmap(resource)
                    // Newlines are removed from the encoded string before storing, the same way as
                    // in addImage.
                    imageContainer.add(IntoAuthNetImage("3", BitmapUtils.smallBitmapToString(resource).replace("\n", "")))
                }
            })
            // The second image is optional on the card, so it is only loaded when a URL is
            // present.
            if (!StringUtils.isEmpty(debitCard.imageBackUrl)) {
                Glide.with(this).asBitmap().load(debitCard.imageBackUrl).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<ImageView>(R.id.idf).setImageBitmap(resource)
                        imageContainer.add(IntoAuthNetImage("4", BitmapUtils.smallBitmapToString(resource).replace("\n", "")))
                    }
                })
            }
        } else {
            findViewById<ContentAndSpaceEditText>(R.id.card_no).apply {
                isEnabled = false
                hint = "请输入银行卡号"
            }
            findViewById<RadioButton>(R.id.open).isChecked = true
            findViewById<Group>(R.id.publicGroup).visibility = View.VISIBLE
            findViewById<Group>(R.id.selfGroup).visibility = View.GONE
            if (!StringUtils.isEmpty(debitCard.accountOpeningPermitUrl)) {
                Glide.with(this).asBitmap().load(debitCard.accountOpeningPermitUrl).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        findViewById<ImageView>(R.id.inopenxuke).setImageBitmap(resource)
                        imageContainer.add(IntoAuthNetImage("16", BitmapUtils.smallBitmapToString(resource).replace("\n", "")))
                    }
                })
            }
        }
        findViewById<TextView>(R.id.name).text = debitCard.bankAccountName
        // The current province and city are rebuilt as Area objects so the sub-bank picker can be
        // opened before any new area is picked.
        provinceBank = Area().apply {
            areaCode = debitCard.province
            areaName = debitCard.provinceName
        }
        cityBank = Area().apply {
            areaCode = debitCard.city
            areaName = debitCard.cityName
        }
        findViewById<ContentAndSpaceEditText>(R.id.card_no).setText(debitCard.bankAccountNo)
        findViewById<TextView>(R.id.tv_area_name).text = "${debitCard.provinceName}${debitCard.cityName}"
        findViewById<TextView>(R.id.tv_bank_name).text = debitCard.bankName
        // The label tags hold the codes sent to the server: the bank name's tag is typeCode, and
        // the sub-bank's tag is bankChannelNo.
        findViewById<TextView>(R.id.tv_bank_name).tag = debitCard.typeCode
        findViewById<TextView>(R.id.tv_subbank_name).text = debitCard.bankBranch
        findViewById<TextView>(R.id.tv_subbank_name).tag = debitCard.bankChannelNo
        findViewById<EditText>(R.id.iphone_no).setText(debitCard.mobile)
        // Request 102 goes to the area picker; its result resets the sub-bank, since a branch
        // belongs to an area.
        findViewById<RelativeLayout>(R.id.rl_area_).singleClick {
            startActivityForResult(Intent(this@EditDebitCardActivity, RecyclerSplitAutoActivity::class.java)
                    .putExtra("class_name", "省市选择"), 102)
        }
        findViewById<RelativeLayout>(R.id.rl_bank).singleClick {
            startActivityForResult(Intent(this@EditDebitCardActivity, SelectedTypeBankActivity::class.java), 103)
        }
        // The sub-bank picker needs an area and a bank type, so both are checked before it starts.
        findViewById<RelativeLayout>(R.id.rl_subbank).singleClick {
            if (provinceBank != null && cityBank != null) {
                // The tag becomes an empty string when a new area or bank type is picked, and that
                // blanks it here, so a toast is shown in place of the picker.
                if (findViewById<TextView>(R.id.tv_bank_name).tag.toString().isNotBlank()) {
                    val bundle = Bundle()
                    bundle.putString("typeCode", findViewById<TextView>(R.id.tv_bank_name).tag.toString())
                    bundle.putSerializable("merchantCityBank", cityBank)
                    bundle.putSerializable("merchantProvinceBank", provinceBank)
                    // Uses the same request code 103 as the bank-type picker; onActivityResult
                    // tells the two apart by the "type" extra.
                    startActivityForResult(Intent(this@EditDebitCardActivity, SelectedSubBankActivity::class.java).putExtras(bundle), 103)
                } else {
                    showToast("请输入正确的银行卡号后重试")
                }
            } else showToast("请先选择省市区")
        }
        findViewById<Button>(R.id.next_step).singleClick {
            if (validateInput()) {
                submitEdit()
            }
        }
        // Each image view sets its type first, because the dialog callback and onActivityResult
        // rely on captureType being current.
        findViewById<ImageView>(R.id.idz).singleClick {
            setCaptureType(3)
            chooseImageDialog.show(supportFragmentManager, "")
        }
        findViewById<ImageView>(R.id.idf).singleClick {
            setCaptureType(4)
            chooseImageDialog.show(supportFragmentManager, "")
        }
        findViewById<ImageView>(R.id.inopenxuke).singleClick {
            setCaptureType(16)
            chooseImageDialog.show(supportFragmentManager, "")
        }
    }

    /**
     * Gathers the form into a flat map; province and city are force-unwrapped, which relies on
     * onCreate having set both fields.
     */
    private fun submitEdit() {
        val params = HashMap<String, Any>()
        params["id"] = debitCard.id
        // The account type is read back from the radio group: "S" when the self button is checked,
        // otherwise "G".
        if (findViewById<RadioGroup>(R.id.rgCountType).checkedRadioButtonId == com.code.Aggpay.R.id.self) {
            params["accountType"] = "S"
        } else {
            params["accountType"] = "G"
        }
        // Spaces are stripped from the card number, so for example "6222 0000 1111" is sent as
        // "622200001111".
        params["bankAccountNo"] = findViewById<ContentAndSpaceEditText>(R.id.card_no).text.toString().replace(" ".toRegex(), "")
        params["mobile"] = findViewById<EditText>(R.id.iphone_no).text.toString().trim()
        params["bankBranch"] = findViewById<TextView>(R.id.tv_subbank_name).text.toString()
        params["bankChannelNo"] = findViewById<TextView>(R.id.tv_subbank_name).tag.toString()
        params["province"] = provinceBank!!.areaCode
        params["city"] = cityBank!!.areaCode
        params["cardType"] = "1"
        params["bankName"] = findViewById<TextView>(R.id.tv_bank_name).text.toString()
        params["typeCode"] = findViewById<TextView>(R.id.tv_bank_name).tag.toString()
        // Sends every image the container holds, whether it was reloaded in onCreate or newly
        // captured.
        params["imageList"] = imageContainer.getList()
        // On success a toast is shown and the screen closes; failure handling is left to
        // CommDataObserver.
        sendRequest(NetWorks.editBankCard(params, object : CommDataObserver<AddDebit>(this) {
            override fun onSuccess(add: AddDebit) {
                showToast("编辑完成")
                finish()
            }
        }))
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user only sees one message
     * at a time.
     */
    private fun validateInput(): Boolean {
        if (findViewById<RadioGroup>(R.id.rgCountType).checkedRadioButtonId == com.code.Aggpay.R.id.self) {
            if (!imageContainer.exist("3")) {
                showToast("请拍摄银行卡正面照片")
                return false
            }
            if (!imageContainer.exist("4")) {
                showToast("请拍摄银行卡背面照片")
                return false
            }
        } else if (!imageContainer.exist("16")) {
            showToast("请拍摄开户许可证照片")
            return false
        }
        // The card-number field checks itself; no toast is shown here, so any message comes from
        // isValid.
        if (!findViewById<ContentAndSpaceEditText>(R.id.card_no).isValid()) {
            return false
        }
        // The 11-digit phone length is only required for "S" accounts; for other accounts the
        // phone number is not checked.
        if (findViewById<RadioGroup>(R.id.rgCountType).checkedRadioButtonId == com.code.Aggpay.R.id.self) {
            if (findViewById<EditText>(R.id.iphone_no).text.toString().trim().length != 11) {
                showToast("请输入11位手机号码！")
                return false
            }
        }
        return true
    }

    private fun addImageFromIntent(data: Intent?, imageType: Int) {
        // A camera result with a bitmap under "data" gives it. Without one, the full
        // image is loaded from captureImagePath instead.
        addImage(imageType, data?.extras?.get("data") as? Bitmap ?: BitmapUtils.loadBitmap(captureImagePath))
    }

    /**
     * Stores the image only when it encodes to a non-empty string; then it shows the bitmap in the
     * view that matches the type.
     */
    private fun addImage(imageType: Int, bitmap: Bitmap) {
        val bitmapString = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        if (!StringUtils.isEmpty(bitmapString)) {
            imageContainer.add(IntoAuthNetImage(imageType.toString(), bitmapString))
            // Types other than 3, 4 and 16 are still stored but are shown in no view.
            when (imageType) {
                3 -> findViewById<ImageView>(R.id.idz).setImageBitmap(bitmap)
                4 -> findViewById<ImageView>(R.id.idf).setImageBitmap(bitmap)
                16 -> findViewById<ImageView>(R.id.inopenxuke).setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Asks for permission with an explanation dialog when needed; otherwise it starts capture
     * under request code 107 and keeps the returned path for addImageFromIntent.
     */
    @SuppressLint("NewApi")
    private fun openCamera() {
        try {
            // When permission is granted later, onRequestPermissionsResult (code 203) calls this
            // method again, so capture starts without another tap.
            if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意") { ActivityCompat.requestPermissions(this, permissionHelper.cameraPermissions, 203) }
            } else this.captureImagePath = CameraUtils.startCapture(this, 107)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * Works like openCamera, but uses the storage permissions, permission code 202, and a gallery
     * pick under request code 108.
     */
    fun openGallery() {
        try {
            if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的相册用于上传图片", "拒绝", "同意") { ActivityCompat.requestPermissions(this, permissionHelper.storagePermissions, 202) }
            } else {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, 108)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    fun setCaptureType(captureType: Int) {
        this.captureType = captureType
    }

    /**
     * Results are handled only for RESULT_OK, so a cancelled picker or camera leaves the form
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                107 -> addImageFromIntent(data, captureType)
                // A gallery pick returns a content URI; it is turned into a file path so the
                // bitmap can be loaded the same way as a camera file.
                108 -> {
                    val uri = data?.data
                    val path = UriPathUtils.getPath(this@EditDebitCardActivity, uri)
                    val bitmap = BitmapUtils.loadBitmap(path)
                    addImage(captureType, bitmap)
                }
                // Replaces both Area fields with the picked ones and updates the label, for
                // example "X" and "Y" give "XY".
                102 -> {
                    val extras = data!!.extras
                    provinceBank = extras?.getSerializable("selectedProvince") as Area
                    cityBank = extras?.getSerializable("selectedCity") as Area
                    findViewById<TextView>(R.id.tv_area_name).text = "${provinceBank?.areaName}${cityBank?.areaName}"
                    // Clears the sub-bank text and tag, because a branch from the old area no
                    // longer fits the new one.
                    findViewById<TextView>(R.id.tv_subbank_name).text = ""
                    findViewById<TextView>(R.id.tv_subbank_name).tag = ""
                }
                103 -> {
                    val extras = data!!.extras
                    // "1" marks a bank-type pick, which also clears the sub-bank; "2" marks a
                    // sub-bank pick, which sets only the branch name and channel number.
                    when (extras?.getString("type")) {
                        "1" -> {
                            //银行类型返回
                            val bankType = extras?.get("selectedBankType") as BankType
                            findViewById<TextView>(R.id.tv_bank_name).text = bankType.typeName
                            findViewById<TextView>(R.id.tv_bank_name).tag = bankType.typeCode
                            findViewById<TextView>(R.id.tv_subbank_name).text = ""
                            findViewById<TextView>(R.id.tv_subbank_name).tag = ""
                        }
                        "2" -> {
                            //二级银行返回
                            val subBankType = extras?.get("selectedSubBank") as BankType
                            findViewById<TextView>(R.id.tv_subbank_name).text = subBankType.bankName
                            findViewById<TextView>(R.id.tv_subbank_name).tag = subBankType.bankChannelNo
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties the image container when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        imageContainer.clear()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // The original action is retried only when onPermissionResult returns 2; the request code
        // picks gallery (202) or camera (203).
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            when (requestCode) {
                202 -> openGallery()
                203 -> openCamera()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Ignores repeated clicks on the same view within the given interval (checkable views always pass)
    private inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: (T) -> Unit) {
        // The last accepted click time is stored on the view itself through setLongTag, so each
        // view is throttled on its own.
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // With the default of 800 ms, if the last accepted click was at time 1000, a click at
            // 1500 is ignored (500 is not over 800) and a click at 1900 runs (900 is over 800).
            if (currentTimeMillis - getLongTag(this) > time || this is Checkable) {
                setLongTag(this, currentTimeMillis)
                block(this)
            }
        }
    }
}
