/*
 * Lets a merchant change its enterprise settlement account by choosing between an "open" account
 * block and a "self" account block, where the self block's holder is either the legal person or
 * the donor, then submitting the entered account. The area picker, the bank picker and the camera
 * all return through onActivityResult. The pickers use request code 101 and are told apart by a
 * "type" extra, while camera results are routed by captureType to either the bank-card or the
 * licence flow. Each photo goes to FaceAuthService with a callback object built from this
 * activity, and the companion functions take the token result on to the matching upload. The
 * upload result is stored in ImageAuthContainer under key "4" or "11". validateForm reads those
 * keys and the fields before submitSettlement builds the request, and the container is cleared on
 * mode switches, on success and on destroy.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.code.Aggpay.R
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
import com.quadalio.payment.ui.activity.mine.SelectedBankActivity
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.FaceAuthService
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.ToastUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_change_enterprise_settle.*
import java.util.HashMap

class ChangeEnterPriseSettleAct : BaseActivity() {

    /**
     * Created empty in onCreate and only serialized in submitSettlement, so whatever non-null
     * fields it has form the base of the request map.
     */
    private lateinit var intoNet: EnterPriseNet
    /**
     * Set only by the area picker result, and both must be non-null before either bank picker may
     * open; their areaCode values are sent with the submission.
     */
    private var province: Area? = null
    private var city: Area? = null
    private val imageLoader: ImageLoadNet by lazy { ImageLoadNet() }
    /**
     * Holds 1 for the bank-card photo or 10 for the licence photo; it is read in onActivityResult,
     * so it always reflects the last image view tapped before the camera returned.
     */
    private var captureType = 0
    private val viewModel: PermissionHelper by lazy { PermissionHelper(this) }


    /**
     * Filled by loadMerchantInfo and copied into the name field whenever the mode or holder radio
     * changes; all three stay empty until that request succeeds.
     */
    private var accountName = ""
    private var legalName = ""
    private var merchantName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_enterprise_settle)

        intoNet = EnterPriseNet()
        // The response also checks radio buttons, which fires the listeners registered below; it
        // arrives asynchronously, so those listeners are already attached by then.
        loadMerchantInfo()
        findViewById<TopView>(R.id.top_view).setOnclick {
            finish()
        }
        findViewById<RadioGroup>(R.id.rgCountType).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.open -> {
                    // Passing true also wipes the open-block fields and every stored photo,
                    // because switching account type invalidates both blocks.
                    clearBankFields(true)
                    blockBankOpen.findViewById<TextView>(R.id.name_open).text = merchantName
                    findViewById<Group>(R.id.openlicenseGroup).visibility = View.VISIBLE
                    findViewById<Group>(R.id.countInfoGroup).visibility = View.GONE
                    findViewById<Group>(R.id.dornorInfoGroup).visibility = View.GONE
                }

                R.id.self -> {

                    clearBankFields(true)
                    blockBank.findViewById<EditText>(R.id.name).setText(legalName)
                    // The donor choice is offered only when the merchant's own settleType is "0";
                    // this reads EnvConfig.merchantInfo, which loadMerchantInfo assigns before it
                    // toggles any radio.
                    if (EnvConfig.merchantInfo.settleType != "0"){
                        findViewById<Group>(R.id.dornorInfoGroup).visibility = View.GONE
                    }else{
                        findViewById<Group>(R.id.dornorInfoGroup).visibility = View.VISIBLE
                    }
                    findViewById<Group>(R.id.openlicenseGroup).visibility = View.GONE
                    findViewById<Group>(R.id.countInfoGroup).visibility = View.VISIBLE
                    // Checking legal fires the rgCountInfo listener, which clears the self fields
                    // again and puts legalName into the name field.
                    findViewById<RadioButton>(R.id.legal).isChecked = true
                }
            }
        }
        // clicks within 800 ms of the previous one are ignored
        val bankName = blockBank.findViewById<TextView>(R.id.bank_name)
        bankName.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: an accepted tap at t=1000 stores 1000 in the tag, so a tap at 1500 (500 ms
            // later) does nothing and leaves the tag alone, and a tap at 1900 (900 ms after the
            // stored time) is accepted.
            if (currentTimeMillis - bankName.getLongTag() > 800L || bankName is Checkable) {
                bankName.setLongTag(currentTimeMillis)
                // The bank picker receives the chosen province and city, so it cannot open until
                // the area picker has returned both.
                if (province == null || city == null) {
                    showToast("请先选择省市区")
                } else {
                    startSelector(SelectedBankActivity::class.java, 1)
                }
            }
        }
        val bankNameOpen = blockBankOpen.findViewById<TextView>(R.id.bank_nameopen)
        bankNameOpen.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bankNameOpen.getLongTag() > 800L || bankNameOpen is Checkable) {
                bankNameOpen.setLongTag(currentTimeMillis)
                if (province == null || city == null) {
                    showToast("请先选择省市区")
                } else {
                    startSelector(SelectedBankActivity::class.java, 1)
                }
            }
        }
        val areaNameOpen = blockBankOpen.findViewById<TextView>(R.id.area_name_open)
        areaNameOpen.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - areaNameOpen.getLongTag() > 800L || areaNameOpen is Checkable) {
                areaNameOpen.setLongTag(currentTimeMillis)
                startSelector(RecyclerSplitAutoActivity::class.java, 2)
            }
        }
        val areaName = blockBank.findViewById<TextView>(R.id.area_name)
        areaName.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - areaName.getLongTag() > 800L || areaName is Checkable) {
                areaName.setLongTag(currentTimeMillis)
                startSelector(RecyclerSplitAutoActivity::class.java, 2)
            }
        }

        // The holder name always comes from merchant data, so the user cannot edit it.
        blockBank.findViewById<EditText>(R.id.name).isEnabled = false

        findViewById<RadioGroup>(R.id.rgCountInfo).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.donor -> {
                    // False keeps the open-block fields and the licence photo and drops only the
                    // bank-card photo stored under "4", since only the holder changed.
                    clearBankFields(false)
                    blockBank.findViewById<EditText>(R.id.name).setText(accountName)
                }

                R.id.legal -> {
                    clearBankFields(false)
                    blockBank.findViewById<EditText>(R.id.name).setText(legalName)

                }
            }
        }

        val ivBank = findViewById<ImageView>(R.id.ivbank)
        ivBank.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivBank.getLongTag() > 800L || ivBank is Checkable) {
                ivBank.setLongTag(currentTimeMillis)
                // captureType must be set before startCapture2, because the camera result is
                // routed by this field rather than by request code.
                this@ChangeEnterPriseSettleAct.captureType = 1
                startCapture2()
            }
        }

        val openLicense = findViewById<ImageView>(R.id.openLicense)
        openLicense.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - openLicense.getLongTag() > 800L || openLicense is Checkable) {
                openLicense.setLongTag(currentTimeMillis)
                this@ChangeEnterPriseSettleAct.captureType = 10
                startCapture2()
            }
        }

        val next = findViewById<Button>(R.id.next)
        next.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - next.getLongTag() > 800L || next is Checkable) {
                next.setLongTag(currentTimeMillis)
                // Validation runs first and shows its own toast; only a form that passes is then
                // checked for the agreement box.
                if (validateForm()) {
                    if (findViewById<CheckBox>(R.id.check_xuan).isChecked) {
                        doSubmit()
                    } else {
                        showToast("请先勾选协议！")
                    }
                }
            }
        }
    }

    /**
     * On success, publishes the result to EnvConfig, caches the three names and puts the screen
     * into the state given by settleType: "0" means self with donor, "1" means self with legal,
     * "2" means open. Any other value, or a null settleType, leaves the layout as inflated.
     */
    fun loadMerchantInfo() {
        sendRequest(NetWorks.userInfo(null,
            object : CommDataObserver<MerchantInformation>(this@ChangeEnterPriseSettleAct, false) {
                override fun onSuccess(result: MerchantInformation?) {
                    // Assigned before the radios are touched, because the self branch of the
                    // rgCountType listener reads EnvConfig.merchantInfo.settleType.
                    EnvConfig.merchantInfo = result
                    result?.let { info ->
                        merchantName = info.merchName
                        legalName = info.legalName
                        accountName = info.accountName
                        info.settleType?.let {
                            when (it) {
                                "0" -> {
                                    findViewById<RadioButton>(R.id.open).isChecked = false
                                    // When the state changes, this fires the self branch of the
                                    // rgCountType listener, which clears fields and checks legal;
                                    // the explicit lines after it then override whatever the
                                    // listener wrote.
                                    findViewById<RadioButton>(R.id.self).isChecked = true
                                    findViewById<Group>(R.id.openlicenseGroup).visibility = View.GONE
                                    findViewById<Group>(R.id.countInfoGroup).visibility =
                                        View.VISIBLE
                                    findViewById<Group>(R.id.dornorInfoGroup).visibility =
                                        View.VISIBLE
                                    findViewById<RadioButton>(R.id.legal).isChecked = false
                                    // Switching to donor fires the rgCountInfo listener, which
                                    // sets accountName, and the next statement writes the same
                                    // value again.
                                    findViewById<RadioButton>(R.id.donor).isChecked = true
                                    blockBank.findViewById<EditText>(R.id.name)
                                        .setText(info.accountName)
                                }

                                "1" -> {
                                    findViewById<RadioButton>(R.id.open).isChecked = false
                                    findViewById<RadioButton>(R.id.self).isChecked = true
                                    findViewById<Group>(R.id.openlicenseGroup).visibility = View.GONE
                                    findViewById<Group>(R.id.countInfoGroup).visibility =
                                        View.VISIBLE
                                    findViewById<Group>(R.id.dornorInfoGroup).visibility =
                                        View.GONE
                                    findViewById<RadioButton>(R.id.legal).isChecked = true
                                    findViewById<RadioButton>(R.id.donor).isChecked = false
                                    blockBank.findViewById<EditText>(R.id.name)
                                        .setText(info.legalName)

                                }

                                "2" -> {
                                    findViewById<RadioButton>(R.id.open).isChecked = true
                                    findViewById<RadioButton>(R.id.self).isChecked = false
                                    findViewById<Group>(R.id.openlicenseGroup).visibility =
                                        View.VISIBLE
                                    findViewById<Group>(R.id.countInfoGroup).visibility = View.GONE
                                    findViewById<Group>(R.id.dornorInfoGroup).visibility = View.GONE
                                    blockBankOpen.findViewById<TextView>(R.id.name_open).text =
                                        info.merchName
                                }
                            }
                        }
                    }
                }
            }))
    }

    /**
     * Type 1 opens the bank picker with the current city and province, and any other type opens
     * the area picker with a title extra. Both use request 101, and the picker's returned "type"
     * extra tells the results apart.
     */
    private fun startSelector(clazz: Class<*>, type: Int) {
        Intent(this, clazz).apply {
            if (type == 1) {
                val bundle = Bundle().apply {
                    putSerializable("merchantCityBank", city)
                    putSerializable("merchantProvinceBank", province)
                }
                putExtras(bundle)
            } else {
                putExtra("class_name", "省市选择")
            }
            startActivityForResult(this, 101)
        }
    }

    private var imagePath = ""

    /**
     * Clears focus from every EditText under the root layout, then either asks for camera
     * permission or launches the camera. CameraUtils returns a file path that is kept in imagePath
     * for when the result carries no thumbnail.
     */
    private fun startCapture2() {
        this@ChangeEnterPriseSettleAct.findViewById<ConstraintLayout>(R.id.constrain)
            .let { layout ->
                clearChildFocus(layout)
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On M and above, a denied camera permission shows a dialog whose confirm
                        // button requests it with code 201. The method returns without capturing,
                        // and onRequestPermissionsResult retries.
                        if (viewModel.hasDeniedPermission(*viewModel.cameraPermissions)) {
                            DialogHelper.showDoubleButtonDialog(
                                this@ChangeEnterPriseSettleAct,
                                "提示",
                                "允许本应用访问您的照相机用于拍照",
                                "拒绝",
                                "同意"
                            ) {
                                requestPermissions(
                                    viewModel.cameraPermissions, 201
                                )
                            }
                            return
                        }
                    }
                    imagePath = CameraUtils.startCapture(
                        this, captureType
                    )
                } catch (e: Exception) {
                    showToast("请设置访问相机的权限！")
                }
            }
    }

    private fun clearChildFocus(group: ViewGroup) {
        // The range includes childCount itself; getChildAt returns null for that index, and the
        // safe call skips it.
        for (indexC in 0..group.childCount) {
            group.getChildAt(indexC)?.let { childV ->
                if (childV is ViewGroup) {
                    clearChildFocus(childV)
                } else if (childV is EditText) {
                    childV.clearFocus()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        val permissionResult =
            viewModel.onPermissionResult(this, requestCode, permissions, grantResults)
        // The capture is retried only when the helper reports 2; any other outcome leaves the user
        // to tap again.
        if (permissionResult == 2) {
            startCapture2()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun doSubmit() {
        submitSettlement()
    }

    /**
     * 选择结果与拍照结果处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Cancelled or failed results are ignored, so field values and captureType stay as
            // they were.
            resultCode == RESULT_OK -> {

                when (requestCode) {
                    101 -> {
                        // Type "1" is an area result. Both blocks show the same province+city
                        // text, and both bank names are blanked because a branch chosen for the
                        // old area no longer applies.
                        if (data!!.extras?.getString("type") == "1") {
                            province =
                                data.extras?.getSerializable("selectedProvince") as Area?
                            city =
                                data.extras?.getSerializable("selectedCity") as Area?
                            blockBank.findViewById<TextView>(R.id.area_name).text = "${
                                province?.areaName
                            }${
                                city?.areaName
                            }"
                            blockBankOpen.findViewById<TextView>(R.id.area_name_open).text =
                                "${
                                    province?.areaName
                                }${
                                    city?.areaName
                                }"

                            blockBank.findViewById<TextView>(R.id.bank_name).text = ""
                            blockBankOpen.findViewById<TextView>(R.id.bank_nameopen).text = ""
                        } else if (data.extras?.getString("type") == "2") {
                            // Type "2" is a bank result; only the sub-bank's name is written, into
                            // both blocks, and selectedBankType is read but not used further.
                            var selectedSubBank =
                                data.extras!!.get("selectedSubBank") as BankType
                            var selectedBankType =
                                data.extras!!.get("selectedBankType") as BankType
                            blockBank.findViewById<TextView>(R.id.bank_name).text =
                                selectedSubBank.bankName
                            blockBankOpen.findViewById<TextView>(R.id.bank_nameopen).text =
                                selectedSubBank.bankName
                        }
                    }

                    else -> handleCaptureResult(data, captureType)
                }

            }
        }
    }

    /**
     * Prefers the Bitmap in the "data" extra and falls back to decoding the file at imagePath when
     * that extra is missing or there are no extras at all.
     */
    private fun handleCaptureResult(data: Intent?, type: Int) {
        var bitmap: Bitmap? = null
        if (data != null && data.extras != null) {
            val extras = data.extras
            bitmap = extras?.get("data") as Bitmap? ?: BitmapUtils.decodeFile(imagePath)
            processBitmap(type, bitmap!!)
        } else {
            bitmap = BitmapUtils.decodeFile(imagePath)
            processBitmap(type, bitmap)
        }
    }

    private fun processBitmap(type: Int, bitmap: Bitmap) {
        // The compressed image becomes a string with newlines removed; the same string is later
        // passed to base64ToBitmap for the on-screen preview and sent as the upload payload.
        val stringImage = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        when (type) {
            // An empty encoding starts no flow, so the photo is simply not recorded and validation
            // will still ask for it.
            1 -> if (!StringUtils.isEmpty(stringImage)) requestBankCardOcr(stringImage)
            10 -> if (!StringUtils.isEmpty(stringImage)) requestIdCardOcr(stringImage)
        }
    }

    private fun requestBankCardOcr(imageUrl: String) {
        // The "65" argument is passed through unchanged; the callback receives the image string
        // and this activity so the upload can continue after the token arrives.
        FaceAuthService.getInstance()
            .start(this, "65", ChangeSettleBankCardTokenCallback(imageUrl, this))
    }

    /**
     * Expects any to be a non-null Token, because the cast fails otherwise. On success it keeps
     * the typed card number when OCR returns none, moves focus to the phone field, stores the
     * image under key "4" (which validateForm requires in self mode) and shows the photo.
     */
    private fun uploadBankCardImage(
        imageUrl: String, activity: ChangeEnterPriseSettleAct, any: Any?
    ) {

            val map = HashMap<String, Any>()
            map["photo"] = imageUrl
            map["token"] = (any as Token).token
            map["fileExtension"] = "jpg"

            activity.sendRequest(NetWorks.ocrBankCardUpload(map, object :
                CommDataObserver<BankCardInfo>(activity) {
                override fun onSuccess(info: BankCardInfo?) {
                    info?.let {
                        activity.blockBank.findViewById<EditText>(R.id.jiesuanka)
                            .setText(
                                if (StringUtils.isEmpty(it.cardNum)) activity.blockBank.findViewById<EditText>(
                                    R.id.jiesuanka
                                ).text
                                    .toString() else it.cardNum
                            )
                        activity.blockBank.findViewById<EditText>(R.id.phone_nu).requestFocus()
                        ImageAuthContainer.add(
                            IntoAuthNetImage(
                                "4", imageUrl, it.fileId
                            )
                        )
                        activity.findViewById<ImageView>(R.id.ivbank)
                            .setImageBitmap(BitmapUtils.base64ToBitmap(imageUrl))
                    }
                }
            }))

    }

    private fun requestIdCardOcr(imageUrl: String) {
        FaceAuthService.getInstance()
            .start(this, "68", ChangeSettleLicenseTokenCallback(this, imageUrl))
    }

    /**
     * Same token contract as the bank-card upload. The server's returned id is stored under key
     * "11", which validateForm requires in open mode, and the licence image view shows the photo.
     */
    private fun uploadLicenseImage(
        imageUrl: String, activity: ChangeEnterPriseSettleAct, any: Any?
    ) {

            var map = mapOf(
                "fileExtension" to "jpg",
                "token" to (any as Token).token,
                "fileData" to imageUrl
            )
            activity.sendRequest(NetWorks.fileUpload(map, object :
                CommDataObserver<IdCardInfo>(activity) {
                override fun onSuccess(response1: IdCardInfo) {
                    activity.showToast("上传成功")
                    ImageAuthContainer.add(
                        IntoAuthNetImage(
                            "11", imageUrl, response1.id
                        )
                    )
                    activity.findViewById<ImageView>(R.id.openLicense)
                        .setImageBitmap(BitmapUtils.base64ToBitmap(imageUrl))
                }

            }))

    }

    /**
     * Checks run in order and the first failure wins. For example, in self mode with a card number
     * entered but no area, the result is the area message, a toast and false. When neither
     * account-type radio is checked, the message is empty and the form passes.
     */
    private fun validateForm(): Boolean {
        val errorMsg = when {
            findViewById<RadioButton>(R.id.open).isChecked -> {
                val bankNoOpen =
                    blockBankOpen.findViewById<EditText>(R.id.bankno_open).text.toString()
                when {
                    bankNoOpen.isBlank() -> "请输入结算账号"
                    blockBankOpen.findViewById<TextView>(R.id.area_name_open).text.toString()
                        .isBlank() -> "请选择开户行所在地"

                    blockBankOpen.findViewById<TextView>(R.id.bank_nameopen).text.toString()
                        .isBlank() -> "请选择开户行支行"

                    // Presence of key "11" is the only proof that the licence upload succeeded.
                    !ImageAuthContainer.exist("11") -> "请拍摄开户许可证照片"
                    else -> ""
                }
            }

            findViewById<RadioButton>(R.id.self).isChecked -> {
                val bankNoOther = blockBank.findViewById<EditText>(R.id.jiesuanka).text.toString()
                when {
                    bankNoOther.isBlank() -> "请输入结算账号"
                    blockBank.findViewById<TextView>(R.id.area_name).text.toString()
                        .isBlank() -> "请选择开户行所在地"

                    blockBank.findViewById<TextView>(R.id.bank_name).text.toString()
                        .isBlank() -> "请选择开户行支行"

                    blockBank.findViewById<EditText>(R.id.phone_nu).text.toString()
                        .isBlank() -> "请输入银行预留手机号"

                    !ImageAuthContainer.exist("4") -> "请上传银行卡照片"
                    else -> ""
                }
            }

            else -> ""
        }
        return if (errorMsg.isNotBlank()) {
            ToastUtils.show2(this, errorMsg)
            false
        } else {
            true
        }
    }

    override fun onDestroy() {
        // ImageAuthContainer is used without an instance, so its entries would outlive this screen
        // unless cleared here.
        ImageAuthContainer.clear()
        super.onDestroy()
    }


    /**
     * True resets both blocks and the whole photo container, while false resets only the self
     * block and its "4" photo. The self block's card image, card number, phone, bank and area are
     * cleared in both cases.
     */
    fun clearBankFields(i: Boolean) {
        if (i) {
            ImageAuthContainer.clear()
            blockBankOpen.findViewById<EditText>(R.id.bankno_open).setText("")
            blockBankOpen.findViewById<TextView>(R.id.bank_nameopen).setText("")
            blockBankOpen.findViewById<TextView>(R.id.area_name_open).setText("")

            findViewById<ImageView>(R.id.openLicense).setImageResource(R.mipmap.icon_auth_bankcad)
        } else {
            ImageAuthContainer.remove("4")
        }
        findViewById<ImageView>(R.id.ivbank).setImageResource(R.mipmap.icon_auth_bankcad)
        blockBank.findViewById<EditText>(R.id.jiesuanka).setText("")
        blockBank.findViewById<EditText>(R.id.phone_nu).setText("")
        blockBank.findViewById<TextView>(R.id.bank_name).setText("")
        blockBank.findViewById<TextView>(R.id.area_name).setText("")
    }


    private fun submitSettlement() {
        // Snapshot the photos recorded so far; the list is copied into the request under
        // "imageList".
        imageLoader.setImageList(ImageAuthContainer.getList())
        val map: HashMap<String, Any> =
            Gson().fromJson(Gson().toJson(this.intoNet), HashMap<String, Any>()::class.java)
        // The account entered for the chosen mode goes with the request, and so do its photos.
        val open = findViewById<RadioButton>(R.id.open).isChecked
        map["accountType"] = if (open) "G" else "S"
        map["bankAccountNo"] = (if (open) blockBankOpen.findViewById<EditText>(R.id.bankno_open)
            else blockBank.findViewById<EditText>(R.id.jiesuanka)).text.toString()
        map["bankBranch"] = (if (open) blockBankOpen.findViewById<TextView>(R.id.bank_nameopen)
            else blockBank.findViewById<TextView>(R.id.bank_name)).text.toString()
        // The phone number is always read from the self block, whatever mode is chosen.
        map["mobile"] = blockBank.findViewById<EditText>(R.id.phone_nu).text.toString()
        map["province"] = province?.areaCode ?: ""
        map["city"] = city?.areaCode ?: ""
        map["imageList"] = imageLoader.imageList
        sendRequest(NetWorks.EditCompanySettlementCard(map, object :
            CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData?) {
                // Clearing before finish means a later screen does not inherit these photos.
                ImageAuthContainer.clear()
                finish()
            }
        }))
    }

    companion object {
        @JvmStatic
        fun onBankCardToken(imageUrl: String, activity: ChangeEnterPriseSettleAct, any: Any?) {
            activity.uploadBankCardImage(imageUrl, activity, any)
        }

        @JvmStatic
        fun onLicenseToken(activity: ChangeEnterPriseSettleAct, imageUrl: String, any: Any?) {
            activity.uploadLicenseImage(imageUrl, activity, any)
        }
    }
}
