/*
 * Edits an agency's existing receiving bank card: onCreate fills the form from the QueryBankCard
 * passed in the intent, then fetches the agency's names and resolves the card's stored province
 * and city codes over the network. Picker screens for area, bank type, sub-bank and photo report
 * back through onActivityResult, which writes the chosen values into the views and their tags.
 * submitEdit later reads those tags and the provinceBank and cityBank fields to build the update
 * request. The card photo, whether loaded from the existing URL or newly taken or picked, is kept
 * in ImageAuthContainer under the key "3" until onDestroy removes it.
 */
package com.quadalio.payment.ui.activity.agency

import android.annotation.SuppressLint
import android.app.Activity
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
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.activity.mine.SelectedSubBankActivity
import com.quadalio.payment.ui.activity.mine.SelectedTypeBankActivity
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.activity_add_debitcard_agency.*

class AgencyEditDebitCardActivity : BaseActivity() {

    // Stays null until loadAreaByCodes finds both the province and the city codes, or until the
    // area picker returns; the sub-bank picker and submitEdit both rely on it being set.
    private var provinceBank: Area? = null
    private var cityBank: Area? = null
    // Created on first use, so permission checks only build the helper when a photo is requested.
    private val permissionHelper by lazy { PermissionHelper(this) }
    // Read lazily from the "debitCard" extra on first access; the hard cast means a missing extra
    // throws at that moment, which is the first line of onCreate that uses it.
    val debitCard by lazy { intent.getSerializableExtra("debitCard") as QueryBankCard }

    // Both names are filled by loadAgencyInfo, which picks one of them for the account-name field
    // based on the checked account type.
    var companyName = ""
    var legalName = ""
    // Output path returned by CameraUtils.startCapture; onActivityResult decodes this file when
    // the camera result carries no thumbnail bitmap.
    private var capturePath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_debitcard_agency)
        top_view.setTitleText("编辑收款卡")
        val itemList = ArrayList<String>()
        itemList.add("相机拍照")
        itemList.add("从手机相册中选择")
        // One dialog instance is built here and reused by every tap on the photo view; the
        // listener matches the chosen label text against the same two strings added above.
        val bottomRecyclerDialog = BottomRecyclerDialog.newInstance(itemList)
        bottomRecyclerDialog.setListener {
            if (it == "相机拍照") {
                openCamera()
            } else if (it == "从手机相册中选择") {
                openAlbum()
            }
        }
        // Runs asynchronously, so provinceBank and cityBank are still null while the rest of
        // onCreate fills the form.
        loadAreaByCodes(debitCard.bankProvince, debitCard.bankCity)
        // Both account-type buttons are disabled, so the type checked below from
        // debitCard.accountType cannot change during editing.
        self.isEnabled = false
        open.isEnabled = false
        name.setText(debitCard.bankAccountName)
        // Only accountType "G" checks the open button and hides llBank; every other value checks
        // self and shows it, which also decides which name loadAgencyInfo writes and whether
        // validateInput checks the phone.
        if (debitCard.accountType == "G") {
            llBank.visibility = View.GONE
            rgCountType.check(R.id.open)
        } else {
            llBank.visibility = View.VISIBLE
            rgCountType.check(R.id.self)
        }
        if (!StringUtils.isEmpty(debitCard.imageUrl)) {
            // When the bitmap arrives it is shown and stored in ImageAuthContainer, so an
            // unchanged photo is still held under key "3" even if the user never picks a new one.
            Glide.with(this).asBitmap().load(debitCard.imageUrl).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    run {
                        idz.setImageBitmap(resource)
                        ImageAuthContainer.add(IntoAuthNetImage("3", BitmapUtils.smallBitmapToString(resource).replace("\n", "")))
                    }
                }
            })
        }
        card_no.setText(debitCard.bankAccountNo)
        tv_bank_name.text = debitCard.bankName
        // The view tags carry the codes that submitEdit sends: the bank tag holds typeCode and the
        // sub-bank tag holds bankChannelNo.
        tv_bank_name.tag = debitCard.typeCode
        tv_subbank_name.text = debitCard.bankSubName
        tv_subbank_name.tag = debitCard.bankChannelNo
        phone_no.setText(debitCard.mobile)
        // Each click handler ignores repeated clicks within 800 ms
        rl_area_.setOnClickListener {
            val c = System.currentTimeMillis()
            // Example: a tap at 1000 ms stores 1000; a tap at 1500 ms gives 500, which is not over
            // 800, so it is ignored; a tap at 1900 ms gives 900 and passes. A Checkable view
            // always passes because of the non-short-circuit or.
            if ((c - (it.getLongTag()) > 800L) or (it is Checkable)) {
                it.setLongTag(c)
                startActivityForResult(Intent(this, RecyclerSplitAutoActivity::class.java).putExtra("class_name", "省市选择"), 102)
            }
        }
        rl_bank.setOnClickListener {
            val c = System.currentTimeMillis()
            if ((c - (it.getLongTag()) > 800L) or (it is Checkable)) {
                it.setLongTag(c)
                // The bank-type picker and the sub-bank picker share request code 103;
                // onActivityResult tells them apart by the "type" extra.
                startActivityForResult(Intent(this, SelectedTypeBankActivity::class.java), 103)
            }
        }
        rl_subbank.setOnClickListener {
            val c = System.currentTimeMillis()
            if ((c - (it.getLongTag()) > 800L) or (it is Checkable)) {
                it.setLongTag(c)
                // A sub-bank list is requested only for a known area and bank type, so both area
                // fields and a non-blank bank tag must be present before the picker opens.
                if (provinceBank != null && cityBank != null) {
                    if (tv_bank_name.tag.toString().isNotBlank()) {
                        val intent = Intent(this, SelectedSubBankActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("typeCode", tv_bank_name.tag.toString())
                        bundle.putSerializable("merchantCityBank", cityBank)
                        bundle.putSerializable("merchantProvinceBank", provinceBank)
                        intent.putExtras(bundle)
                        startActivityForResult(intent, 103)
                    } else {
                        showToast("请输入正确的银行卡号后重试")
                    }
                } else {
                    showToast("请先选择省市区")
                }
            }
        }
        next.setOnClickListener {
            val c = System.currentTimeMillis()
            if ((c - (it.getLongTag()) > 800L) or (it is Checkable)) {
                it.setLongTag(c)
                // submitEdit runs only when validateInput passes; the debounce above keeps a fast
                // double tap from sending two edits.
                if (validateInput()) {
                    submitEdit()
                }
            }
        }
        idz.setOnClickListener {
            val c = System.currentTimeMillis()
            if ((c - (it.getLongTag()) > 800L) or (it is Checkable)) {
                it.setLongTag(c)
                bottomRecyclerDialog.show(supportFragmentManager, "")
            }
        }
        // Its result overwrites the account name set from debitCard above, using whichever account
        // type is checked by then.
        loadAgencyInfo()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clears the key "3" photo entry added by the Glide callback or applyIdCardImage, so it
        // does not outlive this screen.
        ImageAuthContainer.remove("3")
    }


    // Requests the agency info without the observer's default flag, then keeps both names and
    // shows companyName for the open type or legalName for the self type.
    private fun loadAgencyInfo() {//查询代理商信息 获取经办人姓名
        sendRequest(NetWorks.getOrgUserInfo(null, object : CommDataObserver<AgencyInfo>(this, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(agencyInfo: AgencyInfo) {
                run {
                    companyName = agencyInfo.companyName
                    legalName = agencyInfo.legalName
                    if (rgCountType.checkedRadioButtonId == com.code.Aggpay.R.id.open) {
                        name.setText(companyName)
                    } else {
                        name.setText(legalName)
                    }
                }
            }
        }))
    }

    // Resolves the card's stored province and city codes into selected areas
    private fun loadAreaByCodes(b: String, c: String) {
        val provinceCode = b
        val cityCode = c
        // Two nested requests: the province list is searched for provinceCode, and only on a match
        // is the city list requested with that code as parentCode. Both fields and the area label
        // are set only when the city code also matches; otherwise they stay null.
        sendRequest(NetWorks.province(null, object : CommDataObserver<Area>(this) {
            override fun onSuccess(list: List<Area>) {
                if (list.isNotEmpty()) {
                    for (oppositeProvince in list) {
                        if (oppositeProvince.areaCode.equals(provinceCode)) {
                            val map = HashMap<String, String>()
                            map["parentCode"] = provinceCode
                            NetWorks.city(map, object : CommDataObserver<Area>(this@AgencyEditDebitCardActivity) {
                                override fun onSuccess(list: List<Area>) {
                                    if (list.isNotEmpty()) {
                                        for (oppositeCity in list) {
                                            if (oppositeCity.areaCode.equals(cityCode)) {
                                                provinceBank = Area()
                                                provinceBank?.areaCode = oppositeProvince.areaCode
                                                provinceBank?.areaName = oppositeProvince.areaName
                                                cityBank = Area()
                                                cityBank?.areaCode = oppositeCity.areaCode
                                                cityBank?.areaName = oppositeCity.areaName
                                                // The names are joined with no separator; the area
                                                // picker result at 299 uses the same format.
                                                tv_area_name.text = oppositeProvince.areaName + oppositeCity.areaName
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

    // The card number must pass card_no.isValid() for every account type; the phone check applies
    // only when self is checked.
    private fun validateInput(): Boolean {
        if (!card_no.isValid()) return false
        return if (rgCountType.checkedRadioButtonId == com.code.Aggpay.R.id.self) {
            // Only characters up to the space are trimmed from both ends: " 12345678901 " trims to
            // 11 characters and passes, while a 10-digit entry shows the toast and fails.
            if (phone_no.text.toString().trim { it <= ' ' }.length != 11) {
                showToast("请输入11位手机号码！")
                return false
            } else {
                true
            }
        } else {
            true
        }
    }

    private fun submitEdit() {
        val map = HashMap<String, Any>()
        // The id and accountType come from the original card and are never edited here.
        map["id"] = debitCard.id
        map["bankAccountName"] = name.text.toString()
        // Every space is stripped, so "1234 5678 9012" is sent as "123456789012".
        map["bankAccountNo"] = card_no.text.toString().replace(" ".toRegex(), "")
        map["mobile"] = phone_no.text.toString()
        map["bankChannelNo"] = tv_subbank_name.tag.toString()
        map["accountType"] = debitCard.accountType
        // Both areas must be non-null by now, set either by loadAreaByCodes or by the area picker,
        // or the !! throws before any request is sent.
        map["bankProvince"] = provinceBank!!.areaCode
        map["bankCity"] = cityBank!!.areaCode
        map["bankSubName"] = tv_subbank_name.text.toString()
        map["typeName"] = tv_bank_name.text.toString()
        map["typeCode"] = tv_bank_name.tag.toString()
        sendRequest(NetWorks.orgUsereditBankCard(map, object : CommDataObserver<CommonData>(this@AgencyEditDebitCardActivity) {
            override fun onSuccess(add: CommonData) {
                run {
                    showToast("编辑完成")
                    // The screen closes only on success; a failed request leaves the form open for
                    // another try.
                    this@AgencyEditDebitCardActivity.finish()
                }
            }
        }))
    }

    @SuppressLint("NewApi")
    private fun openCamera() {
        try {
            // On Android 6.0 and later a denied camera permission leads to an explanation dialog,
            // and agreeing requests it with code 203. onRequestPermissionsResult then calls this
            // method again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意") {
                    ActivityCompat.requestPermissions(this, permissionHelper.cameraPermissions, 203)
                }
            } else {
                // The returned path is kept so the result handler can decode the full image when
                // no thumbnail comes back.
                capturePath = CameraUtils.startCapture(this, 1)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    fun openAlbum() {
        try {
            // Same flow as openCamera, using storage permissions and request code 202, then an
            // ACTION_PICK for any image type, answered under request code 108.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的相册用于上传图片", "拒绝", "同意") {
                    ActivityCompat.requestPermissions(this, permissionHelper.storagePermissions, 202)
                }
            } else {
                val albumIntent = Intent(Intent.ACTION_PICK)
                albumIntent.type = "image/*"
                startActivityForResult(albumIntent, 108)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the previous photo, area and bank choices
        // stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    run {
                        // The thumbnail in the "data" extra is used when present; otherwise the
                        // file at capturePath is decoded.
                        val bitmap = data?.extras?.get("data") as? Bitmap ?: BitmapUtils.getBitmap(capturePath)
                        applyIdCardImage(bitmap)
                    }
                }
                108 -> {
                    run {
                        val uri = data?.data
                        // The picked content URI is turned into a file path by UriPathUtils before
                        // decoding.
                        val bitmap = BitmapUtils.getBitmap(UriPathUtils.getPath(this, uri))
                        applyIdCardImage(bitmap)
                    }
                }
                102 -> {
                    val extras = data!!.extras!!
                    provinceBank = extras.getSerializable("selectedProvince") as Area
                    cityBank = extras.getSerializable("selectedCity") as Area
                    tv_area_name.text = provinceBank?.areaName + cityBank?.areaName
                    // The sub-bank list depends on the area, so a new area clears the sub-bank
                    // name and its tag, and the user must pick the sub-bank again.
                    tv_subbank_name.text = ""
                    tv_subbank_name.tag = ""
                }
                103 -> {
                    // A "type" of "1" means a new bank type, which also clears the sub-bank; a
                    // "type" of "2" means a sub-bank pick, which updates only the sub-bank name
                    // and channel number.
                    if (data!!.extras?.getString("type") == "1") {
                        val pBank = data.extras.get("selectedBankType") as BankType
                        tv_bank_name.text = pBank.typeName
                        tv_bank_name.tag = pBank.typeCode
                        tv_subbank_name.text = ""
                        tv_subbank_name.tag = ""
                    } else if (data.extras?.getString("type") == "2") {
                        val subBank = data.extras.get("selectedSubBank") as BankType
                        tv_subbank_name.text = subBank.bankName
                        tv_subbank_name.tag = subBank.bankChannelNo
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The request is retried through openCamera or openAlbum only when the helper returns 2.
        // The super call runs in every case.
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            when (requestCode) {
                203 -> openCamera()
                202 -> openAlbum()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    // Shows the new photo and adds its string form, newlines removed, to ImageAuthContainer under
    // the key "3" that onDestroy later clears.
    private fun applyIdCardImage(bitmap: Bitmap) {
        idz.setImageBitmap(bitmap)
        val bitmapString = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        ImageAuthContainer.add(IntoAuthNetImage("3", bitmapString))
    }
}
