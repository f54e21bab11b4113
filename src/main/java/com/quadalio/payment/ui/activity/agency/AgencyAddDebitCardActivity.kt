/*
 * Collects an agency's settlement bank card details and submits them to the server through
 * NetWorks. onCreate fixes or unlocks the account-type radio group, loads the agency's names and
 * wires the pickers, whose results come back through onActivityResult into the text fields and
 * into view tags that carry the codes. A card photo, from camera or gallery, goes through
 * showThumbnail to OCR, which fills the card number. The next button runs validateInput and then
 * submitBankCard. The province and city must be chosen before the bank type, and the bank type
 * before the sub-branch, because each later picker reads the earlier choices.
 */
package com.quadalio.payment.ui.activity.agency

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Checkable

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
import com.quadalio.payment.common.bean.AgencyInfo
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.BankCardInfo
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.ui.activity.mine.SelectedSubBankActivity
import com.quadalio.payment.ui.activity.mine.SelectedTypeBankActivity
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import kotlinx.android.synthetic.main.activity_add_debitcard_agency.*

class AgencyAddDebitCardActivity : BaseActivity() {
    // Set only by the area picker result (request 102). Both areas must be non-null before the
    // sub-branch picker opens, and submitBankCard dereferences them with !!.
    private var provinceArea: Area? = null
    private var cityArea: Area? = null
    private val permissionHelper by lazy {
        PermissionHelper(this)
    }
    // Filled by loadAgencyInfo and shown in the name field when the "open" account type is
    // checked; legalName is used for "self".
    var companyName: String = ""
    var legalName: String = ""
    // Path returned by CameraUtils.createPhotoPath, read back by the request-code-1 result branch
    // when the camera result carries no bitmap.
    private var photoPath: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_debitcard_agency)
        val isPublic = intent.getBooleanExtra("isPublic", false)
        val cardSize = intent.getIntExtra("cardSize", 0)
        // 选择拍照的弹框
        val dialogList = ArrayList<String>()
        dialogList.add("相机拍照")
        dialogList.add("从手机相册中选择")

        val bottomRecyclerDialog = BottomRecyclerDialog.newInstance(dialogList)
        // The listener matches on the same labels added to dialogList above, so renaming one label
        // without the other silently disables that choice.
        bottomRecyclerDialog.setListener { t ->
            when (t) {
                "相机拍照" -> {
                    openCamera()
                }

                "从手机相册中选择" -> {
                    openGallery()
                }
            }
        }
        // With no existing cards the radio group stays editable. Otherwise both buttons are
        // disabled and the type is fixed by isPublic: true forces "self" with the bank row shown,
        // false forces "open" with it hidden.
        if (cardSize == 0) {
            name.setText(legalName)
        } else {
            self.isEnabled = false
            open.isEnabled = false
            if (isPublic) {
                llBank.visibility = View.VISIBLE
                card_no.hint = "可图片自动识别"
                name.setText(legalName)
                // check() runs before the change listener is attached further down, so the
                // listener does not fire here, which is why visibility, hint and name are set by
                // hand in this branch.
                rgCountType.check(R.id.self)
            } else {
                llBank.visibility = View.GONE
                card_no.hint = "请输入银行卡号"
                name.setText(companyName)
                rgCountType.check(R.id.open)
            }
        }
        // The names used above are still empty at this point, so the name field shows its final
        // value only after this request succeeds.
        loadAgencyInfo()
        // Clicks within 800 ms of the previous one are ignored
        rl_area_.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rl_area_.getLongTag() > 800L || rl_area_ is Checkable) {
                rl_area_.setLongTag(currentTimeMillis)
                startActivityForResult(
                    Intent(
                        this@AgencyAddDebitCardActivity, RecyclerSplitAutoActivity::class.java
                    ).putExtra("class_name", "省市选择"), 102
                )
            }
        }
        rl_bank.setOnClickListener {
            // Same 800 ms debounce as the area row: a click at 1500 ms after one at 1000 ms gives
            // 500, which is not above 800, so it is dropped and the stored time is not updated.
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rl_bank.getLongTag() > 800L || rl_bank is Checkable) {
                rl_bank.setLongTag(currentTimeMillis)
                startActivityForResult(
                    Intent(
                        this@AgencyAddDebitCardActivity, SelectedTypeBankActivity::class.java
                    ),
                    103
                )
            }
        }
        // Keeps the bank row, card hint and account name in step with the chosen type whenever the
        // user switches it.
        rgCountType.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.self -> {
                    llBank.visibility = View.VISIBLE
                    card_no.hint = "可图片自动识别"
                    name.setText(legalName)
                }
                R.id.open -> {
                    llBank.visibility = View.GONE
                    card_no.hint = "请输入银行卡号"
                    name.setText(companyName)
                }
            }
        }
        rl_subbank.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rl_subbank.getLongTag() > 800L || rl_subbank is Checkable) {
                rl_subbank.setLongTag(currentTimeMillis)
                // The sub-branch list needs the province, city and bank type code, so a missing
                // area or a blank bank tag stops here with a toast instead.
                if (provinceArea != null && cityArea != null) {
                    if (tv_bank_name.tag.toString().isNotBlank()) {
                        val intent = Intent(this@AgencyAddDebitCardActivity, SelectedSubBankActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("typeCode", tv_bank_name.tag.toString())
                        bundle.putSerializable("merchantCityBank", cityArea)
                        bundle.putSerializable("merchantProvinceBank", provinceArea)
                        intent.putExtras(bundle)
                        // Shares request code 103 with the bank-type picker; onActivityResult
                        // tells the two apart by the "type" extra.
                        startActivityForResult(
                            intent, 103
                        )
                    } else {
                        showToast("请输入正确的银行卡号后重试")
                    }
                } else {
                    showToast("请先选择省市区")
                }
            }
        }
        next.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - next.getLongTag() > 800L || next is Checkable) {
                next.setLongTag(currentTimeMillis)
                if (validateInput()) {
                    submitBankCard()
                }
            }
        }
        idz.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - idz.getLongTag() > 800L || idz is Checkable) {
                idz.setLongTag(currentTimeMillis)
                bottomRecyclerDialog.show(supportFragmentManager, "")
            }
        }
    }

    private fun submitBankCard() {
        val hashMap = HashMap<String, String>()
        // "S" is sent for the self radio button and "G" for anything else.
        hashMap["accountType"] = if (rgCountType.checkedRadioButtonId == R.id.self) "S" else "G"
        hashMap["bankAccountName"] = name.text.toString()
        // Spaces are stripped, so "6222 0000" is sent as "62220000".
        hashMap["bankAccountNo"] = card_no.text.toString().replace(" ", "")
        hashMap["mobile"] = phone_no.text.toString()
        // The tags hold the codes set in onActivityResult, and the text holds the display names.
        hashMap["bankChannelNo"] = tv_subbank_name.tag.toString()
        hashMap["typeCode"] = tv_bank_name.tag.toString()
        hashMap["typeName"] = tv_bank_name.text.toString()
        // Expects the area picker to have run; validateInput's area-name check is what stands
        // before this.
        hashMap["bankProvince"] = provinceArea!!.areaCode
        hashMap["bankCity"] = cityArea!!.areaCode
        hashMap["bankSubName"] = tv_subbank_name.text.toString()
        sendRequest(NetWorks.orgUseraddBankCard(hashMap, object :
            CommDataObserver<CommonData>(this) {
            override fun onSuccess(t: CommonData) {
                showToast("添加成功！")
                // -1 equals RESULT_OK, telling the caller a card was added.
                setResult(-1)
                finish()
            }

        }))
    }

    private fun validateInput(): Boolean {
        // Only the first failing check in the when is reported, in field order. For example, a
        // filled name with a blank card number yields the card-number message and returns false.
        val bankName = name.text.toString()
        var err = ""
        when {
            bankName.isBlank() -> {
                err = "账户名不能为空"
            }

            card_no.text.toString().isBlank() -> {
                err = "请输入结算卡卡号"
            }

            tv_area_name.text.toString().isBlank() -> {
                err = "请选择开户所在地"
            }

            tv_bank_name.text.toString().isBlank() -> {
                err = "请选择总行"
            }

            tv_subbank_name.text.toString().isBlank() -> {
                err = "请选择支行"
            }

            // This branch is reached only when every earlier field is filled, so the phone is
            // checked only for the self type. The trim drops spaces and control characters, and
            // then exactly 11 characters are required; a 12-character entry fails.
            rgCountType.checkedRadioButtonId == R.id.self -> {
                err = if (phone_no.text.toString().trim { it <= ' ' }.length != 11) {
                    "请输入11位手机号码"
                } else {
                    ""
                }
            }
        }
        if (err.isNotBlank()) {
            showToast(err)
            return false
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, leaving every field unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                //拍照
                1 -> {
                    // A thumbnail bitmap in the extras is preferred; otherwise the full photo is
                    // loaded from photoPath.
                    val bitmap: Bitmap = data?.extras?.get("data") as? Bitmap
                        ?: BitmapUtils.getBitmapFromPath(photoPath)
                    showThumbnail(bitmap)
                }
                108 -> {
                    // Gallery pick: the returned URI is resolved to a file path before loading the
                    // bitmap.
                    showThumbnail(BitmapUtils.getBitmapFromPath(UriPathUtils.getPath(this, data?.data)))
                }
                102 -> {
                    val bundle = data!!.extras
                    provinceArea = bundle!!.getSerializable("selectedProvince") as Area?
                    cityArea = bundle.getSerializable("selectedCity") as Area?
                    tv_area_name.text = "${provinceArea?.areaName}${cityArea?.areaName}"
                    // A new area invalidates any chosen sub-branch, so its name and code are
                    // cleared.
                    tv_subbank_name.text = ""
                    tv_subbank_name.tag = ""
                }
                103 -> {
                    val bundle = data!!.extras
                    // "1" is a bank type result, which also clears the sub-branch because that
                    // depends on the type. "2" is a sub-branch result, which only sets the branch
                    // name and channel number.
                    if (bundle?.getString("type") == "1") {
                        val selectedBankType = bundle!!["selectedBankType"] as BankType
                        tv_bank_name.text = selectedBankType.typeName
                        tv_bank_name.tag = selectedBankType.typeCode
                        tv_subbank_name.text = ""
                        tv_subbank_name.tag = ""
                    } else if (bundle?.getString("type") == "2") {
                        val selectedSubBank = (bundle!!["selectedSubBank"]) as BankType
                        tv_subbank_name.text = selectedSubBank.bankName
                        tv_subbank_name.tag = selectedSubBank.bankChannelNo
                    }
                }
            }
        }
    }

    // 显示预览
    private fun showThumbnail(bitmap: Bitmap) {
        // The image is shown, turned into a string with newlines removed, registered in
        // ImageAuthContainer under "3" and sent for card recognition.
        idz.setImageBitmap(bitmap)
        val imgStr = BitmapUtils.smallBitmapToString(bitmap)
        val cleanImgStr = imgStr.replace("\n", "")
        ImageAuthContainer.add(IntoAuthNetImage("3", cleanImgStr))
        recognizeBankCard(cleanImgStr)

    }

    private fun loadAgencyInfo() {

        // Stores both names, then writes whichever matches the radio button checked when the
        // response arrives.
        sendRequest(NetWorks.getOrgUserInfo(null, object : CommDataObserver<AgencyInfo>(this, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(t: AgencyInfo) {
                companyName = t.companyName
                legalName = t.legalName
                if (rgCountType.checkedRadioButtonId == R.id.open)
                    name.setText(companyName)
                else
                    name.setText(legalName)
            }
        }))
    }

    /**
     * 识别银行卡
     */
    private fun recognizeBankCard(file: String) {
        val hashMap = HashMap<String, String>()
        hashMap["imgFile"] = file
        // A non-empty recognized number replaces the card field, and an empty result clears it, so
        // a failed read wipes any number typed earlier.
        sendRequest(NetWorks.OCRbankcard(hashMap, object : CommDataObserver<BankCardInfo>(this) {
            override fun onSuccess(t: BankCardInfo) {
                if (!StringUtils.isEmpty(t.cardNum)) {
                    card_no.setText(t.cardNum)
                } else {
                    card_no.setText("")
                }
            }

        }))
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the image entry that showThumbnail added under the same key.
        ImageAuthContainer.remove("3")
    }

    @SuppressLint("NewApi")
    private fun openCamera() {
        // On API 23 and above, if any camera permission is denied, an explanation dialog is shown
        // first. Confirming it requests the permissions with code 203, and
        // onRequestPermissionsResult calls this method again. Any exception becomes a toast.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.hasDeniedPermission(
                    *permissionHelper.cameraPermissions
                )
            ) {
                DialogHelper.showDoubleButtonDialog(this,
                    "提示",
                    "允许本应用访问您的照相机用于拍照",
                    "拒绝",
                    "同意"
                ) {
                    ActivityCompat.requestPermissions(
                        this@AgencyAddDebitCardActivity,
                        permissionHelper.cameraPermissions,
                        203
                    )
                }
            } else {
                photoPath = CameraUtils.createPhotoPath(this, 1)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    // Same permission flow as openCamera, using the storage permissions and code 202. Once they
    // are granted, it opens the system image picker, whose result arrives as request 108.
    fun openGallery() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.hasDeniedPermission(
                    *permissionHelper.storagePermissions
                )
            ) {
                DialogHelper.showDoubleButtonDialog(this,
                    "提示",
                    "允许本应用访问您的相册用于上传图片",
                    "拒绝",
                    "同意"
                ) {
                    ActivityCompat.requestPermissions(
                        this@AgencyAddDebitCardActivity,
                        permissionHelper.storagePermissions,
                        202
                    )
                }
            } else {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, 108)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // When the helper returns 2, the method that asked for the permission is rerun according
        // to its request code. Other return values leave the action unperformed.
        when (permissionHelper.onPermissionResult(
            this@AgencyAddDebitCardActivity, requestCode, permissions, grantResults
        )) {
            2 -> {
                when (requestCode) {
                    202 -> {
                        openGallery()
                    }

                    203 -> {
                        openCamera()
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


}
