/*
 * Collects and resends an enterprise merchant's licence, legal-person, settlement and
 * qualification data, split over three view blocks (info, settle, qualification) whose fields hold
 * most of the form state. A photo starts with setCaptureType and takePhoto, returns through
 * onActivityResult, becomes a newline-free string in processBitmap, and is then routed by
 * captureType. Each route asks FaceAuthService for a token and then either runs an OCR request
 * that fills fields or runs a plain upload. Each successful result is added to the shared
 * ImageAuthContainer. Listener objects built with this activity reach its private members only
 * through the companion's static bridges. Submitting copies the licence and legal-person fields
 * into intoNet, turns it into a map with the image list, and sends it with
 * NetWorks.kdbCompanyReject.
 */
package com.quadalio.payment.ui.activity.auth.enterprise

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.Group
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
import com.quadalio.payment.common.bean.LicenseOCR
import com.quadalio.payment.common.bean.MerchantMCC
import com.quadalio.payment.common.bean.Token
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DateRangePicker
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.FaceAuthService
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.auth.c1.C1AuthAgreeAct
import com.quadalio.payment.ui.view.TopView
import com.code.Aggpay.R
import com.google.gson.Gson

/**
 * Three request codes, the camera's captureType and the two name caches link the pickers, the
 * photo flow and the submit step. Apart from those, the form's values live only in the views and
 * are read back on validation and submission.
 */
class EnterPriseRejectAct : BaseActivity() {

    /** The tab listeners (InfoTabClickListener, SettleTabClickListener) look views up through this. */
    fun findCachedView(id: Int): View? = findViewById(id)

    /**
     * Created on first use. submitRejectInfo fills it from ImageAuthContainer.list just before
     * sending, so it holds no images until a submit starts.
     */
    private val imageLoadNet by lazy { ImageLoadNet() }
    /**
     * Created in onCreate before any listener can fire. The MCC result writes its mcc field, and
     * submitRejectInfo writes every other field it sends. Any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var intoNet: EnterPriseNet
    /**
     * onActivityResult compares the incoming request code against these three values. Any other
     * code, including the camera's, is handled as a photo result.
     */
    val areaRequestCode = 201
    val mccRequestCode = 202
    val bankRequestCode = 204

    /**
     * initInfoBlock and initSettleBlock each build a picker and assign it here, so after onCreate
     * this field holds the one built for the settle block.
     */
    private var dateSelector: DateRangePicker? = null
    /**
     * Lazy because it needs the activity. The permission prompt in takePhoto and
     * onRequestPermissionsResult both go through the same instance.
     */
    private val permissionHelper by lazy { PermissionHelper(this) }
    /**
     * The legal person's name. It is written by the legal ID OCR, cacheLegalInfo and setLegalName,
     * and copied into the settlement name field by resetSettleBlock and the legal radio choice.
     * Until one of those writers runs it is an empty string.
     */
    private var legalName = ""
    /**
     * The two settlement radio-group listeners only act while this is true. It stays false for the
     * whole setup in onCreate and is set true as the last step there.
     */
    private var settleReady = false

    /**
     * Read from the business-name field only by cacheLegalInfo. resetSettleBlock(true) writes it
     * into the company-account name field, which stays empty until cacheLegalInfo has run.
     */
    private var companyName = ""

    /**
     * Set only when the bank picker returns an area choice (type "1"). Other classes read them
     * back through getSelectedProvince and getSelectedCity.
     */
    var selectedProvince: Area? = null
    var selectedCity: Area? = null
    /**
     * Path returned by CameraUtils.startCapture. handleCaptureResult decodes the photo from it
     * when the result carries no bitmap.
     */
    private var capturePath: String = ""
    /**
     * Chosen through setCaptureType before takePhoto. The same value is passed to
     * CameraUtils.startCapture and later picks the branch in processBitmap, so it must not change
     * while a capture is in progress.
     */
    var captureType = 0


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because every findViewById below and in the init blocks
        // looks up views inside it.
        setContentView(R.layout.activity_enterprise_reject)
        // Built before the init blocks attach listeners, so the MCC picker result always finds an
        // instance to write into.
        intoNet = EnterPriseNet()


        // The top bar's click runs the normal back handling.
        findViewById<TopView>(R.id.top_view).setOnclick {
            onBackPressed()
        }

        // 初始化分组切换
        val btnInfo = findViewById<TextView>(R.id.tvInfo)
        // Each tab listener receives the view it is attached to, the value 800L and this activity.
        // All click listeners in this class get the same three kinds of argument.
        btnInfo.setOnClickListener(InfoTabClickListener(btnInfo, 800L, this))
        val tvSettle = findViewById<TextView>(R.id.tvSettle)
        tvSettle.setOnClickListener(SettleTabClickListener(tvSettle, 800L, this))
        val tvQualification = findViewById<TextView>(R.id.tvQualification)
        tvQualification.setOnClickListener(IndustryTextResetClickListener(tvQualification, 800L, this))

        // 分模块初始化控件
        initInfoBlock()
        // The three blocks only look up views and attach listeners. No field values are set here.
        initSettleBlock()
        initQualificationBlock()
        // 初始化数据
        initData()
        // Set only after every listener is attached, so the radio-group handlers start reacting to
        // check changes from this point on.
        settleReady = true
    }

    override fun onDestroy() {
        // The container is a shared object, so it is emptied when the screen goes away. Photos
        // recorded here are then no longer held when the container is used again.
        ImageAuthContainer.clear()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Results go to permissionHelper before the base class sees them.
        permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 初始化页面数据
     */
    fun initData() {

    }


    /**
     * 初始化 "信息块" 相关控件
     */
    private fun initInfoBlock() {
        // 初始化日期选择器
        dateSelector = DateRangePicker(
            this,
            findViewById<View>(R.id.blockInfo).findViewById(R.id.back_add),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.ok_add),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.longterm),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.year),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.month),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.day),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.select_title),
            findViewById<View>(R.id.blockInfo).findViewById(R.id.select_year),
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                .findViewById(R.id.enterprise_idcard_startTime),
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                .findViewById(R.id.enterprise_idcard_endTime),
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                .findViewById(R.id.enterprise_license_startTime),
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                .findViewById(R.id.enterprise_license_endTime)
        )


        // 法人身份证图片事件
        findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.legalZ)
            .setOnClickListener(ImageTypeClickListener20(findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.legalZ),800L,this))
        // The front and back of the legal person's ID card each get their own listener, built with
        // the same ImageView it is attached to.
        findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.legalF)
            .setOnClickListener(ImageTypeClickListener21(findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.legalF),800L,this))

        // 营业执照图片事件
        findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.businessLicense)
            .setOnClickListener(ImageTypeClickListener7(findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.businessLicense),800L,this))

        // 初始化MCC事件
        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
            .findViewById<TextView>(R.id.enterprise_license_businessClass)
            .setOnClickListener(IndustryPickerClickListener(view = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                .findViewById(R.id.enterprise_license_businessClass),800L,this))

        // 初始化区域选择
        findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
            .findViewById<TextView>(R.id.enterprise_license_businessarea)
            .setOnClickListener(RegionPickerClickListener(findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                .findViewById(R.id.enterprise_license_businessarea),800L,this))
    }

    /**
     * 初始化 "结算信息块" 相关控件
     */
    private fun initSettleBlock() {
        // 初始化日期选择器
        dateSelector = DateRangePicker(
            this,
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_back_add),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_ok_add),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_year),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_month),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_day),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_select_title),
            findViewById<View>(R.id.blockSettle).findViewById(R.id.settle_select_year),
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId)
                .findViewById(R.id.enterprise_empower_startTime),
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId)
                .findViewById(R.id.enterprise_empower_endTime)
        )

        // 初始化结算账户选择切换
        findViewById<View>(R.id.blockSettle).findViewById<RadioGroup>(R.id.rgCountType)
            .setOnCheckedChangeListener { group, checkedId ->
                if (checkedId == R.id.open) {
                    // A company-account choice first clears both account layouts, with isPersonal
                    // true, which writes companyName into the company-account name. It then shows
                    // the company-account section and hides the personal-card group and the
                    // authorised-person group.
                    if (settleReady) {
                        resetSettleBlock(true)

                        // After the reset, only the company-account section stays visible.
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                            .visibility =
                            View.VISIBLE
                        findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.countInfoGroup).visibility =
                            View.GONE
                        findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility =
                            View.GONE
                    }
                } else if (checkedId == R.id.self) {
                    // A personal-card choice runs the same full reset, hides the company-account
                    // section and the authorised-person group, and shows the personal-card group.
                    if (settleReady) {
                        // 选择自己时的处理逻辑
                        resetSettleBlock(true)

                        findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility =
                            View.GONE
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                            .visibility =
                            View.GONE
                        findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.countInfoGroup).visibility =
                            View.VISIBLE
                        findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility =
                            View.GONE

                        // If legal was not checked already, checking it here fires the rgCountInfo
                        // listener below. That listener resets again with isPersonal false, fills
                        // the name with legalName and locks the field. If legal was already
                        // checked, no change event fires and the name keeps the legalName that
                        // resetSettleBlock wrote.
                        findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.legal).isChecked =
                            true

                    }
                }

            }

        // 初始化银行选择切换
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
            .findViewById<TextView>(R.id.bank_name)
            .setOnClickListener(BankPickerClickListener(view = findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                .findViewById<TextView>(R.id.bank_name),800L,this))

        // The company-account layout has its own bank and region pickers, separate from the
        // personal card's.
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
            .findViewById<TextView>(R.id.bank_nameopen)
            .setOnClickListener(BankOpenPickerClickListener(view = findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                .findViewById<TextView>(R.id.bank_nameopen),800L,this))

        // This region picker and the personal card's area picker both get their view, 800L and the
        // activity.
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
            .findViewById<TextView>(R.id.area_name_open)
            .setOnClickListener(RegionPickerWithRequestClickListener(findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                .findViewById<TextView>(R.id.area_name_open),800L,this))

        // 初始化区域选择
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
            .findViewById<TextView>(R.id.area_name)
            .setOnClickListener(RegionPickerAltClickListener(findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                .findViewById<TextView>(R.id.area_name),800L,this))

        // 初始化法人和自己切换
        findViewById<View>(R.id.blockSettle).findViewById<RadioGroup>(R.id.rgCountInfo)
            .setOnCheckedChangeListener { group, checkedId ->
                if (checkedId == R.id.donor) {
                    // Choosing an authorised person clears the settlement fields and photos, then
                    // empties the name and makes it editable. The name then belongs to that
                    // person, not to the legal person.
                    if (settleReady) {
                        /** 重置所有页面 **/
                        resetSettleBlock(false)
                        // resetSettleBlock has just written legalName into this field, so it is
                        // emptied again here.
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                            .findViewById<EditText>(R.id.name).setText(
                            ""
                        )
                        // Editable only in this case. The legal branch below locks the field.
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                            .findViewById<EditText>(R.id.name)
                            .isEnabled = true
                        // Shows the authorised-person fields that checkFormValid also demands when
                        // this radio is checked.
                        findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility =
                            View.VISIBLE
                    }
                } else if (checkedId == R.id.legal) {
                    // Choosing the legal person puts back the cached legalName and locks the
                    // field, so the account name always follows the legal person's name.
                    if (settleReady) {
                        /** 重置所有页面 **/
                        resetSettleBlock(false)
                        // legalName comes from the last legal ID scan, from cacheLegalInfo or from
                        // setLegalName.
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                            .findViewById<EditText>(R.id.name).setText(
                            legalName
                        )
                        // The authorised-person fields are hidden, and checkFormValid skips them
                        // once the legal radio is checked.
                        findViewById<View>(R.id.blockSettle).findViewById<Group>(R.id.donorGroup).visibility =
                            View.GONE
                        // Locked so the account name cannot drift from the legal person's name
                        // while this option is checked.
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                            .findViewById<EditText>(R.id.name)
                            .isEnabled = false
                    }
                }

            }

        // 初始化法人银行卡
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.ivbank)
            .setOnClickListener(ImageTypeClickListener4(findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.ivbank),800L,this))

        // The authorised person's ID photos go through the same photo flow as the legal person's,
        // but their OCR results fill the settle block.
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDz)
            .setOnClickListener(ImageTypeClickListener23(findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDz),800L,this))
        // The back-side listener is built with the donorIDf view.
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDf)
            .setOnClickListener(ImageTypeClickListener24(findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDf),800L,this))

    }

    /**
     * 初始化 "资质信息块" 相关控件
     */
    private fun initQualificationBlock() {
        // Each qualification photo gets its own listener, bound to the ImageView that
        // onUploadToken later fills with the uploaded bitmap.
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inHand)
            .setOnClickListener(ImageTypeClickListener5(findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inHand),800L,this))

        // This view is filled by onUploadToken when the upload's type is 11.
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inopenxuke)
            .setOnClickListener(ImageTypeClickListener11(findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inopenxuke),800L,this))

        // This view is filled by onUploadToken when the upload's type is 101.
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inDoor)
            .setOnClickListener(ImageTypeClickListener101(findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inDoor),800L,this))

        // This view is filled by onUploadToken when the upload's type is 27.
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inshouyintai)
            .setOnClickListener(ImageTypeClickListener27(findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inshouyintai),800L,this))

        // This view is filled by onUploadToken when the upload's type is 16.
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inFeifaren)
            .setOnClickListener(ImageTypeClickListener16(findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inFeifaren),800L,this))

        // This view is filled by onUploadToken when the upload's type is 26.
        findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inBuschangsuo)
            .setOnClickListener(ImageTypeClickListener26(findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inBuschangsuo),800L,this))

        // 提交按钮
        findViewById<View>(R.id.blockQualification).findViewById<Button>(R.id.btn_next)
            .setOnClickListener(SubmitClickListener(findViewById<View>(R.id.blockQualification).findViewById<Button>(R.id.btn_next),800L,this))
    }


    /**
     * 重置结算信息
     */
    fun resetSettleBlock(isPersonal: Boolean) {
        // Both branches drop images "23", "24" and "4" from ImageAuthContainer and reset the
        // personal-card and authorised-person fields. With isPersonal true, the company-account
        // fields are also reset, and the company-account name is filled with companyName.
        Log.i("EnterPriseReject", "初始化结算信息内容")
        //清除影像信息
        if (isPersonal) {
            // Removing these keys keeps settlement photos from a previous choice out of the
            // imageList that submitRejectInfo sends.
            ImageAuthContainer.remove("23")
            ImageAuthContainer.remove("24")
            ImageAuthContainer.remove("4")

            // companyName is whatever cacheLegalInfo last read. It is empty if that has not run
            // yet.
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                .findViewById<TextView>(R.id.name_open).setText(
                companyName
            )
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                .findViewById<EditText>(R.id.bankno_open).setText(
                ""
            )
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                .findViewById<TextView>(R.id.bank_nameopen).setText(
                ""
            )
            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                .findViewById<TextView>(R.id.area_name_open).setText(
                ""
            )
            // The card photo goes back to its placeholder. The common part below sets it again for
            // both branches.
            findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.ivbank)
                .setImageResource(R.mipmap.icon_auth_bankcad)

        } else {
            // Without isPersonal, only the recorded settlement images are removed, and the
            // company-account fields keep their text.
            ImageAuthContainer.remove("23")
            ImageAuthContainer.remove("24")
            ImageAuthContainer.remove("4")
        }
        // 企业卡字段初始化
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
            .findViewById<EditText>(R.id.name).setText(
            legalName
        )
        // The card number, reserved phone, bank and area of the personal card are emptied in both
        // branches.
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
            .findViewById<EditText>(R.id.jiesuanka).setText(
            ""
        )
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
            .findViewById<EditText>(R.id.phone_nu).setText(
            ""
        )
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
            .findViewById<TextView>(R.id.bank_name).setText(
            ""
        )
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
            .findViewById<TextView>(R.id.area_name).setText(
            ""
        )
        // Resetting the image matters because the photo views would otherwise still show pictures
        // whose records were just removed.
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.ivbank)
            .setImageResource(R.mipmap.icon_auth_bankcad)
        // Both sides of the authorised person's ID go back to their placeholders, matching the
        // removal of keys "23" and "24".
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDz)
            .setImageResource(
            R.mipmap.icon_auth_idcad_z
        )
        findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDf)
            .setImageResource(
            R.mipmap.icon_auth_idcad_f
        )

        // 被授权人初始化
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId)
            .findViewById<EditText>(R.id.enterprise_empower_account).setText(
            ""
        )
        // Only the authorised-person dates are emptied here. The account field above is cleared,
        // but the address field is left as it is.
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId)
            .findViewById<TextView>(R.id.enterprise_empower_startTime).setText(
            ""
        )
        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId)
            .findViewById<TextView>(R.id.enterprise_empower_endTime).setText(
            ""
        )

    }

    fun clearState() {
    }


    /**
     * 检查表单有效性
     * @return Boolean 表单是否有效
     */
    private fun checkFormValid(): Boolean {
        // 1. 检查营业执照信息相关字段
        var textInfo = when {
            // 检查营业执照号码是否为空
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                .findViewById<EditText>(R.id.enterprise_license_code).text.toString().isBlank() -> "请输入营业执照编号"
            // 检查营业执照有效期是否为空
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                .findViewById<TextView>(R.id.enterprise_license_startTime).text.toString().isBlank() -> "请输入营业执照有效期"
            // Start and end dates give the same message, so a missing end date reads the same as a
            // missing start date.
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                .findViewById<TextView>(R.id.enterprise_license_endTime).text.toString().isBlank() -> "请输入营业执照有效期"
            // 检查业务分类代码是否为空
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                .findViewById<TextView>(R.id.enterprise_license_businessClass).text.toString().isBlank() -> "请选择MCC"
            // 检查省市区是否为空
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                .findViewById<TextView>(R.id.enterprise_license_businessarea).text.toString().isBlank() -> "请选择省市区"
            // 检查经营地址是否为空
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                .findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).text.toString().isBlank() -> "请输入详细地址"

            else -> ""
        }

        // Each stage of the check returns at its first failure, and when() takes the first true
        // branch. So with a blank licence code and a blank address, only the licence-number
        // message is shown, and the legal and settlement checks do not run.
        if (textInfo.isNotEmpty()) {
            showToast(textInfo)
            return false
        }

        // 2. 检查法人基本信息相关字段
        textInfo = when {
            // 检查姓名是否为空，并验证与法人身份证上的姓名是否一致
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                .findViewById<EditText>(R.id.enterprise_idcard_name).text.toString().isBlank() -> "请填写姓名"
            // Applies only when licence OCR produced a person. The comparison is exact, so a name
            // that matches except for an extra trailing space still fails. When ocrPersonName is
            // empty, any non-blank name passes.
            ocrPersonName.isNotEmpty() && findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                .findViewById<EditText>(R.id.enterprise_idcard_name).text.toString() != ocrPersonName -> "营业执照法人姓名与身份证法人姓名不符"
            // 检查证件号码是否为空
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                .findViewById<EditText>(R.id.enterprise_idcard_account).text.toString().isBlank() -> "请填写身份证号"
            // 检查手机号码是否为空
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                .findViewById<EditText>(R.id.enterprise_idcard_mobile).text.toString().isBlank() -> "请输入手机号码"
            // 检查地址是否为空
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                .findViewById<EditText>(R.id.enterprise_idcard_address).text.toString().isBlank() -> "请输入基本信息住所或工作单位地址"
            // 检查证件有效期是否为空
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                .findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString().isBlank() -> "请上传身份证照片或填写身份证有效期"
            // Like the licence dates, a missing start or end gives the same message.
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                .findViewById<TextView>(R.id.enterprise_idcard_endTime).text.toString().isBlank() -> "请上传身份证照片或填写身份证有效期"
            else -> ""
        }

        // A failure here is reported only after the whole licence stage has passed.
        if (textInfo.isNotEmpty()) {
            showToast(textInfo)
            return false
        }

        // 3. 根据结算账户类型检查不同字段
        textInfo = when {
            // Which set of fields is checked depends on the account-type radio. If neither open
            // nor self is checked, the outer else returns "" and no settlement field is checked.
            findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.open).isChecked -> {
                // 单位类型使用单位银行卡信息
                when {
                    findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                        .findViewById<EditText>(R.id.bankno_open).text.toString().isBlank() -> "请输入结算账号"
                    findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                        .findViewById<TextView>(R.id.area_name_open).text.toString().isBlank() -> "请选择开户行所在地"
                    findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                        .findViewById<TextView>(R.id.bank_nameopen).text.toString().isBlank() -> "请选择开户行支行"
                    else -> ""
                }
            }
            // The personal card is checked in order: account number, area, bank, then reserved
            // phone. The authorised-person branch is reached only when those four are non-blank.
            findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.self).isChecked -> {
                when {
                    // 企业卡信息
                    findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.jiesuanka).text.toString()
                        .isBlank() -> "请输入结算账号"
                    findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.area_name).text.toString()
                        .isBlank() -> "请选择开户行所在地"
                    findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<TextView>(R.id.bank_name).text.toString()
                        .isBlank() -> "请选择开户行支行"
                    // 验证银行预留手机号
                    findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank).findViewById<EditText>(R.id.phone_nu).text.toString()
                        .isBlank() -> "请输入银行预留手机号"
                    // These fields are checked only when donor is checked. With legal checked, the
                    // inner when ends in "" and no person fields are checked.
                    findViewById<View>(R.id.blockSettle).findViewById<RadioButton>(R.id.donor).isChecked -> {
                        when {
                            // 被授权人信息
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(
                                R.id.enterprise_empower_account
                            ).text.toString()
                                .isBlank() -> "请上传被授权人身份证照片或输入被授权人证件号"
                            // The address of the authorised person is required alongside the
                            // account number.
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<EditText>(
                                R.id.enterprise_empower_address
                            ).text.toString()
                                .isBlank() -> "请输入结算信息住所或工作单位地址"
                            // 被授权人身份证照片或填写有效期
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(
                                R.id.enterprise_empower_startTime
                            ).text.toString()
                                .isBlank() -> "请上传被授权人身份证照片或填写被授权人身份证有效期"
                            // A missing end date gets the same message as a missing start date.
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId).findViewById<TextView>(
                                R.id.enterprise_empower_endTime
                            ).text.toString()
                                .isBlank() -> "请上传被授权人身份证照片或填写被授权人身份证有效期"

                            else -> ""
                        }
                    }

                    else -> ""
                }
            }
            else -> ""
        }

        // Success needs all three stages to return an empty message. Every failure shows exactly
        // one toast.
        if (textInfo.isNotEmpty()) {
            showToast(textInfo)
            return false
        }

        // Reached only when no stage found a blank or mismatched field.
        return true
    }


    /**
     * 提交表单
     */
    private fun submitForm() {
        // 提交实体
        submitRejectInfo()
    }


    /**
     * Runs no validation. It fills intoNet from the current view text, attaches the recorded
     * images and sends one request. Other intoNet fields, such as mcc, keep whatever was set
     * earlier.
     */
    private fun submitRejectInfo() {
        // The log is written before the assignments below, so it shows intoNet as it stood before
        // this submit, for example with mcc already set by the picker.
        Log.i("EnterPriseReject", "上传参数；；$intoNet")
        // 图片信息
        imageLoadNet.setImageList(ImageAuthContainer.list)
        // The corrected licence and legal-person fields go with the request, as on the first
        // submission, and so do the photos.
        val licence = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
        // Both blocks are looked up once here and reused for every field read below.
        val legal = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
        intoNet.companyName = licence.findViewById<EditText>(R.id.enterprise_license_businessName).text.toString()
        // The licence name is always sent equal to the business name read just above.
        intoNet.licenseName = intoNet.companyName
        // The licence number is sent as typed or as OCR put it.
        intoNet.licenseNo = licence.findViewById<EditText>(R.id.enterprise_license_code).text.toString()
        intoNet.licenseStartDate = licence.findViewById<TextView>(R.id.enterprise_license_startTime).text.toString()
        // The end date text goes through DateRangePicker.toLongTermDate before sending, while the
        // start date is sent as shown.
        intoNet.licenseEndDate =
            DateRangePicker.toLongTermDate(licence.findViewById<TextView>(R.id.enterprise_license_endTime).text.toString())
        // The business address comes from the licence block's address field.
        intoNet.positionAddr = licence.findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress).text.toString()
        intoNet.legalName = legal.findViewById<EditText>(R.id.enterprise_idcard_name).text.toString()
        intoNet.legalCertNo = legal.findViewById<EditText>(R.id.enterprise_idcard_account).text.toString()
        intoNet.legalCertTel = legal.findViewById<EditText>(R.id.enterprise_idcard_mobile).text.toString()
        intoNet.legalAddr = legal.findViewById<EditText>(R.id.enterprise_idcard_address).text.toString()
        intoNet.legalCertStartDate = legal.findViewById<TextView>(R.id.enterprise_idcard_startTime).text.toString()
        // Like the other legal fields, the certificate end date is the field's current text.
        intoNet.legalCertEndDate = legal.findViewById<TextView>(R.id.enterprise_idcard_endTime).text.toString()
        // The JSON round trip through Gson turns intoNet into a mutable map. With Gson's defaults,
        // null fields are left out, and numbers read back as Double, so an Int 5 becomes 5.0.
        val params = Gson().fromJson(Gson().toJson(intoNet), HashMap<String, Any>()::class.java)
        // The image list is added after the round trip, so it goes into the map as the list object
        // itself rather than through JSON.
        params["imageList"] = imageLoadNet.imageList

        //构建请求体并添加到请求队列
        sendRequest(
            NetWorks.kdbCompanyReject(params,
                object : CommDataObserver<CommonData>(this) {
                    // Only the success path is handled here. The container is cleared before
                    // leaving, so no recorded image outlives the submit.
                    override fun onSuccess(data: CommonData?) {
                        // 进件成功，可以进行后续操作
                        ImageAuthContainer.clear()


                        // The next screen gets level and mobile from EnvConfig.merchantInfo, not
                        // from this form.
                        startActivity(Intent(this@EnterPriseRejectAct, C1AuthAgreeAct::class.java)
                            .putExtra("level", EnvConfig.merchantInfo.gradeMerchLevel)
                            .putExtra("mobile", EnvConfig.merchantInfo.mobile))
                        // Finishing removes this form from the back stack, so going back does not
                        // return to the data just sent.
                        finish()
                    }
                })
        )

    }

    /**
     * Set only by licence OCR. It stays empty when OCR gave no person or a value containing 无
     * ("none"), and then checkFormValid skips the name match.
     */
    var ocrPersonName = ""

    /** 获取姓名 **/
    private fun cacheLegalInfo() {
        // Reads the current text of the legal name field, so it reflects any manual edit made
        // after OCR.
        legalName = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
            .findViewById<EditText>(R.id.enterprise_idcard_name).text.toString()
        // The business name read here is what resetSettleBlock(true) writes into the
        // company-account name.
        companyName =
            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense).findViewById<EditText>(R.id.enterprise_license_businessName).text.toString()
    }

    /**
     * Dispatches on the request code. The three picker codes fill fields, and every other code is
     * treated as a camera return.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results stop here for every request, so capturePath is not decoded
        // after a cancelled capture.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // The region picker for the business area returns province, city and county.
            areaRequestCode -> {
                if (data != null) {
                    // The business area text is the three area names joined in order. A missing
                    // county adds "", so a result without a county shows only province plus city.
                    var province = data?.extras?.getSerializable("selectedProvince") as Area?
                    var city = data?.extras?.getSerializable("selectedCity") as Area?
                    var country =
                        data?.extras?.getSerializable("selectedCountry") as Area?

                    findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                        .findViewById<TextView>(R.id.enterprise_license_businessarea).setText(
                        province?.areaName + city?.areaName + (country?.areaName ?: "")
                    )
                }
            }

            // The MCC picker's result is applied only when the intent is present.
            mccRequestCode -> {
                if (data != null) {
                    // The extra is cast to a non-null MerchantMCC.
                    var merchantMCC = data?.extras?.getSerializable("merchantMCC") as MerchantMCC
                    findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                        .findViewById<TextView>(R.id.enterprise_license_businessClass).setText(
                        merchantMCC.mccName
                    )
                    // The only intoNet field set outside submitRejectInfo. It is sent with the
                    // next submit.
                    intoNet.mcc = merchantMCC.mcc
                }
            }

            // One request code serves two kinds of bank-picker result, told apart by the "type"
            // extra: "1" for an area, "2" for a bank.
            bankRequestCode -> {
                var type = data?.extras
                if (type != null) {
                    // equals on a nullable String returns false for null, so a result without
                    // "type" matches neither branch and changes nothing.
                    if (type.getString("type").equals("1")) {
                        // Kept on the activity so other classes can read them through
                        // getSelectedProvince and getSelectedCity.
                        selectedProvince = type.getSerializable("selectedProvince") as Area?
                        selectedCity = type.getSerializable("selectedCity") as Area?
                        var selectedCountry =
                            data?.extras?.getSerializable("selectedCountry") as Area?

                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                            .findViewById<TextView>(R.id.area_name).setText(
                            selectedProvince?.areaName + selectedCity?.areaName + selectedCountry?.areaName
                        )

                        // 开户行所在地
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                            .findViewById<TextView>(R.id.area_name_open).setText(
                            selectedProvince?.areaName + selectedCity?.areaName + selectedCountry?.areaName
                        )

                        // 清除已选择的银行
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                            .findViewById<TextView>(R.id.bank_name).setText(
                            ""
                        )
                        // Both bank names are cleared after an area change, so a bank must be
                        // chosen again for the new area. The two area fields receive the same
                        // text.
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                            .findViewById<TextView>(R.id.bank_nameopen).setText(
                            ""
                        )


                    } else if (type.getString("type").equals("2")) {
                        // The bank branch writes the sub-bank name into both the personal-card and
                        // company-account bank fields.
                        val selectedSubBank = type.get("selectedSubBank") as BankType
                        val selectedBankType = type.get("selectedBankType") as BankType

                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                            .findViewById<TextView>(R.id.bank_name).setText(
                            selectedSubBank.bankName
                        )

                        // 开户行信息
                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBankOpen)
                            .findViewById<TextView>(R.id.bank_nameopen).setText(
                            selectedSubBank.bankName
                        )

                    }
                }
            }

            else -> {
                // The current captureType decides how the photo is processed, so it must still
                // hold the value used when the capture started.
                handleCaptureResult(data, captureType)
            }
        }
    }

    /**
     * On API 23 and above, a denied camera permission shows a consent dialog instead of starting
     * the camera. Agreeing only sends the permission request, so the user must start the capture
     * again. Any exception raised while checking or starting ends in a toast.
     */
    private fun takePhoto() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val deniedPermission = permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)
                if(deniedPermission) {
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意") {
                        requestCameraPermission()
                    }
                    return
                }
            }
            // The returned path is kept for handleCaptureResult, which decodes from it when the
            // camera gives no bitmap in its extras.
            capturePath = CameraUtils.startCapture(this, captureType)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    private fun requestCameraPermission() {
        // Asks for the same permission list that takePhoto checked, with request code 201.
        requestPermissions(permissionHelper.cameraPermissions, 201)
    }

    /**
     * Both branches end in processBitmap with the same type. They differ only in where the bitmap
     * comes from.
     */
    private fun handleCaptureResult(data: Intent?, type: Int) {
        if (data != null && data.extras != null) {
            // A result with extras is read from its "data" entry. Without extras or that entry the
            // photo is decoded from `capturePath`, which `takePhoto` stored when the capture started.
            val bitmap = data.extras?.get("data") as? Bitmap ?: BitmapUtils.decodeThumbnail(capturePath)
            processBitmap(type, bitmap)
        }else {
            // A result without an intent or extras is always decoded from capturePath.
            val bitmap =  BitmapUtils.decodeThumbnail(capturePath)
            processBitmap(type, bitmap)
        }
    }

    /**
     * The bitmap is turned into a string with every '\n' removed. Type 4 goes to bank-card OCR, 7
     * to licence OCR, 20 and 21 to the legal ID, 23 and 24 to the authorised person's ID, and
     * every other type to a plain upload.
     */
    private fun processBitmap(type: Int, bitmap: Bitmap){
        var imgString = BitmapUtils.smallBitmapToString(bitmap)
        imgString = imgString.replace("\n", "")

        when (type) {
            4 -> {
                // Each OCR route is skipped when the string is empty, so no request is made and
                // nothing is recorded.
                if (!StringUtils.isEmpty(imgString)) recognizeBankCard(imgString, bitmap)// 银行卡识别
            }
            7 -> {
                if (!StringUtils.isEmpty(imgString)) recognizeBusinessLicense(imgString, bitmap)// 营业执照
            }
            20 -> {
                if (!StringUtils.isEmpty(imgString)) recognizeIdCard(true, type, imgString, bitmap)// 法人身份证正面识别
            }
            21 -> {
                if (!StringUtils.isEmpty(imgString)) recognizeIdCard(false, type, imgString, bitmap)// 法人身份证反面识别
            }
            23 -> {
                if (!StringUtils.isEmpty(imgString)) recognizeIdCard(true, type, imgString, bitmap)// 被授权人身份证正面
            }
            24 -> {
                if (!StringUtils.isEmpty(imgString)) recognizeIdCard(false, type, imgString, bitmap)// 被授权人身份证反面
            }
            else -> {
                // The plain upload has no empty-string check, so it proceeds even for an empty
                // image string.
                uploadImageFile(type, imgString, bitmap)
            }
        }
    }

    /**
     * 上传资质图片
     * @param imgString 图片字符串
     */
    private fun uploadImageFile(type: Int, imgString: String, bitmap: Bitmap) {
        // Asks for a token with code "68". The callback carries the photo string, type and bitmap,
        // which the companion's onImageUploaded passes on to onUploadToken.
        FaceAuthService.instance.requestToken(this, "68", RejectImageUploadCallback(this, imgString, type, bitmap))
    }

    /**
     * The result is cast to Token, and its token goes with the JPEG string to fileUpload. Only the
     * success path is handled here.
     */
    private fun onUploadToken(type: Int, imgString: String, bitmap: Bitmap, result: Any?) {
        run {
            val tokens = result as Token
            sendRequest(
                NetWorks.fileUpload(
                    mapOf(
                        "fileExtension" to "jpg",
                        "token" to tokens.token,
                        "fileData" to imgString
                    ),
                    object : CommDataObserver<IdCardInfo>(this@EnterPriseRejectAct) {
                        override fun onSuccess(info: IdCardInfo?) {
                            if (info != null) {
                                showToast("上传成功")
                                // The upload is recorded under its type as a string, with this
                                // response's id field, while the OCR paths record fileId.
                                ImageAuthContainer.add(IntoAuthNetImage(type.toString(), imgString, info.id))
                                // Types 5, 11, 16, 101, 26 and 27 have preview views. Any other
                                // type is recorded in the container but shown nowhere.
                                when (type) {
                                    5 -> findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inHand)
                                        .setImageBitmap(bitmap)
                                    11 -> findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inopenxuke)
                                        .setImageBitmap(bitmap)
                                    16 -> findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inFeifaren)
                                        .setImageBitmap(bitmap)
                                    101 -> findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inDoor)
                                        .setImageBitmap(bitmap)
                                    26 -> findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inBuschangsuo)
                                        .setImageBitmap(bitmap)
                                    27 -> findViewById<View>(R.id.blockQualification).findViewById<ImageView>(R.id.inshouyintai)
                                        .setImageBitmap(bitmap)
                                }
                            }
                        }
                    })
            )
        }
    }

    /**
     * 营业执照识别
     */
    private fun recognizeBusinessLicense(imgString: String, bitmap: Bitmap) {
        // Asks for a token with code "66". The callback passes the photo on through
        // onBusinessLicenseOcr.
        FaceAuthService.instance.requestToken(this, "66", RejectLicenseOcrCallback(imgString, this, bitmap))
    }

    /**
     * The result is cast to Token, but the request map holds only the photo string, under
     * "imgFile".
     */
    private fun onLicenseOcrToken(imgString: String, bitmap: Bitmap, result: Any?) {
        run {
            result as Token
            val map = HashMap<String, String>()
            map["imgFile"] = imgString
            sendRequest(
                NetWorks.OCRbusinessLicense(map, object : CommDataObserver<LicenseOCR>(this@EnterPriseRejectAct) {
                    // The licence photo is shown as soon as the server answers, even when
                    // recognition then reports failure.
                    override fun onSuccess(licenseOCR: LicenseOCR) {
                        findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.businessLicense)
                            .setImageBitmap(bitmap)
                        // Only a successful recognition fills fields or records the image.
                        if (licenseOCR.success) {
                            // A person value that is empty or contains 无 is stored as "". That
                            // also turns off the name match in checkFormValid.
                            ocrPersonName =
                                if (!StringUtils.isEmpty(licenseOCR.person) && !licenseOCR.person.contains("无"))
                                    licenseOCR.person.toString() else ""
                            // The header repeats the person's name, which shows as empty
                            // parentheses when none was read.
                            findViewById<View>(R.id.blockInfo).findViewById<TextView>(R.id.tvCountInfow)
                                .setText("法人(" + ocrPersonName + ")信息（营业执照上的经营者就是公司法人）")
                            // A usable OCR name is kept. Otherwise the field becomes "个体户"
                            // followed by the person, so an empty person and a name of 无 give just
                            // "个体户".
                            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                                .findViewById<EditText>(R.id.enterprise_license_businessName).setText(
                                    if (!StringUtils.isEmpty(licenseOCR.name) && !licenseOCR.name.contains("无"))
                                        licenseOCR.name else "个体户" + ocrPersonName
                                )
                            // Dashes are removed, so a yyyy-MM-dd value becomes eight digits.
                            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                                .findViewById<TextView>(R.id.enterprise_license_startTime)
                                .setText(licenseOCR.establishDate?.replace("-", ""))
                            // The validity period loses its dashes and then goes through
                            // DateRangePicker.toDisplayDate.
                            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                                .findViewById<TextView>(R.id.enterprise_license_endTime)
                                .setText(DateRangePicker.toDisplayDate(licenseOCR.validPeriod?.replace("-", "")))
                            // The licence is recorded under "7" only when the response carries a
                            // fileId. Otherwise submission has no licence image from this scan.
                            val fileId = licenseOCR.fileId
                            if (fileId != null) {
                                ImageAuthContainer.add(IntoAuthNetImage("7", imgString, fileId))
                            }
                            // The OCR address overwrites the business address with no empty check,
                            // unlike the name and number fields.
                            findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                                .findViewById<EditText>(R.id.enterprise_license_merchantBusinessAddress)
                                .setText(licenseOCR.address)
                            // The licence code keeps its current text unless OCR returns a
                            // non-empty number without a dash.
                            val licenseCode = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.itemblockLicense)
                                .findViewById<EditText>(R.id.enterprise_license_code)
                            licenseCode.setText(
                                if (!StringUtils.isEmpty(licenseOCR.regNum) && !licenseOCR.regNum.contains("-"))
                                    licenseOCR.regNum else licenseCode.text.toString()
                            )
                        } else {
                            // Recognition failure leaves every field and the container unchanged,
                            // though the photo was already shown.
                            showToast("识别失败")
                        }
                    }
                })
            )
        }
    }

    /**
     * 银行卡识别
     */
    private fun recognizeBankCard(imgString: String, bitmap: Bitmap) {
        // Asks for a token with code "65". The callback passes the photo on through onBankCardOcr.
        FaceAuthService.instance.requestToken(this, "65", RejectBankCardOcrCallback(imgString, this, bitmap))
    }

    /**
     * The request sends the photo, token and "jpg" extension. Only a non-null result changes the
     * form.
     */
    private fun onBankCardOcrToken(imgString: String, bitmap: Bitmap, result: Any?) {
        run {
            val tokens = result as Token
            val map = HashMap<String, Any>()
            map["photo"] = imgString
            map["token"] = tokens.token
            map["fileExtension"] = "jpg"
            sendRequest(
                NetWorks.ocrBankCardUpload(map, object : CommDataObserver<BankCardInfo>(this@EnterPriseRejectAct) {
                    // The card number is replaced only when OCR read one. Focus then moves to the
                    // reserved phone field, which OCR cannot fill.
                    override fun onSuccess(info: BankCardInfo?) {
                        if (info != null) {
                            val cardNo = findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                                .findViewById<EditText>(R.id.jiesuanka)
                            cardNo.setText(
                                if (StringUtils.isEmpty(info.cardNum)) cardNo.text.toString() else info.cardNum
                            )
                            findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                                .findViewById<EditText>(R.id.phone_nu).requestFocus()
                            // The card photo is recorded under "4", the key that resetSettleBlock
                            // removes.
                            ImageAuthContainer.add(IntoAuthNetImage("4", imgString, info.fileId))
                            findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.ivbank)
                                .setImageBitmap(bitmap)
                        }
                    }
                })
            )
        }
    }

    /**
     * 身份证识别
     */
    private fun recognizeIdCard(
        isFront: Boolean,
        type: Int,
        imgString: String,
        bitmap: Bitmap
    ) {
        // Asks for a token with code "64". The callback carries the side, type and photo for
        // onIdCardOcrToken.
        FaceAuthService.instance.requestToken(this, "64", RejectIdCardOcrCallback(this, isFront, imgString, type, bitmap))
    }

    /**
     * cardType is "1" for a front scan and "2" for a back scan. The record key is the capture
     * type.
     */
    private fun onIdCardOcrToken(isFront: Boolean, type: Int, imgString: String, bitmap: Bitmap, result: Any?) {
        run {
            val tokens = result as Token
            sendRequest(
                NetWorks.ocrIdCardUpload(
                    mapOf(
                        "cardType" to if (isFront) "1" else "2",
                        "photo" to imgString,
                        "token" to tokens.token,
                        "fileExtension" to "jpg"
                    ),
                    object : CommDataObserver<IdCardInfo>(this@EnterPriseRejectAct) {
                        override fun onSuccess(info: IdCardInfo?) {
                            if (info != null) {
                                // Recorded under "20", "21", "23" or "24". Adding a second scan of
                                // the same side depends on how ImageAuthContainer.add treats a key
                                // it already holds.
                                ImageAuthContainer.add(IntoAuthNetImage(type.toString(), imgString, info.fileId))
                                when (type) {
                                    // Each field keeps its current text when OCR leaves it empty.
                                    // So a back scan with no name keeps the name from the front
                                    // scan, and a front scan keeps dates typed earlier.
                                    20, 21 -> {
                                        // 法人身份证
                                        if (type == 20) {
                                            findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.legalZ)
                                                .setImageBitmap(bitmap)
                                        } else if (type == 21) {
                                            findViewById<View>(R.id.blockInfo).findViewById<ImageView>(R.id.legalF)
                                                .setImageBitmap(bitmap)
                                        }
                                        val idBlock = findViewById<View>(R.id.blockInfo).findViewById<View>(R.id.iteminfoBlockId)
                                        val nameView = idBlock.findViewById<EditText>(R.id.enterprise_idcard_name)
                                        nameView.setText(
                                            if (StringUtils.isEmpty(info.name)) nameView.text.toString() else info.name
                                        )
                                        val accountView = idBlock.findViewById<EditText>(R.id.enterprise_idcard_account)
                                        accountView.setText(
                                            if (StringUtils.isEmpty(info.num)) accountView.text.toString() else info.num
                                        )
                                        val startView = idBlock.findViewById<TextView>(R.id.enterprise_idcard_startTime)
                                        startView.setText(
                                            if (StringUtils.isEmpty(info.startDate)) startView.text.toString() else info.startDate
                                        )
                                        // The end date is worked out from both start and end by
                                        // toPeriodDate, and the field keeps its old value if that
                                        // gives an empty string.
                                        val endDate = DateRangePicker.toPeriodDate(info.startDate, info.endDate)
                                        val endView = idBlock.findViewById<TextView>(R.id.enterprise_idcard_endTime)
                                        endView.setText(
                                            if (StringUtils.isEmpty(endDate)) endView.text.toString() else endDate
                                        )
                                        val addressView = idBlock.findViewById<EditText>(R.id.enterprise_idcard_address)
                                        addressView.setText(
                                            if (StringUtils.isEmpty(info.address)) addressView.text.toString() else info.address
                                        )
                                        // Focus goes to the mobile number, which the ID card does
                                        // not supply.
                                        idBlock.findViewById<EditText>(R.id.enterprise_idcard_mobile).requestFocus()
                                        // Copied straight into the settlement name, whichever
                                        // account-holder radio is checked at the time.
                                        legalName = nameView.text.toString()
                                        findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemblockBank)
                                            .findViewById<EditText>(R.id.name).setText(legalName)
                                    }
                                    // The authorised person's scan fills address, number and dates
                                    // in the settle block. It has no name field, so legalName is
                                    // untouched.
                                    23, 24 -> {
                                        // 被授权人身份证
                                        if (type == 23) {
                                            findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDz)
                                                .setImageBitmap(bitmap)
                                        } else if (type == 24) {
                                            findViewById<View>(R.id.blockSettle).findViewById<ImageView>(R.id.donorIDf)
                                                .setImageBitmap(bitmap)
                                        }
                                        val settleBlock = findViewById<View>(R.id.blockSettle).findViewById<View>(R.id.itemsettleBlockId)
                                        val addressView = settleBlock.findViewById<EditText>(R.id.enterprise_empower_address)
                                        addressView.setText(
                                            if (StringUtils.isEmpty(info.address)) addressView.text.toString() else info.address
                                        )
                                        val accountView = settleBlock.findViewById<EditText>(R.id.enterprise_empower_account)
                                        accountView.setText(
                                            if (StringUtils.isEmpty(info.num)) accountView.text.toString() else info.num
                                        )
                                        val startView = settleBlock.findViewById<TextView>(R.id.enterprise_empower_startTime)
                                        startView.setText(
                                            if (StringUtils.isEmpty(info.startDate)) startView.text.toString() else info.startDate
                                        )
                                        // The same toPeriodDate rule as the legal card, applied to
                                        // the authorised person's dates.
                                        val endDate = DateRangePicker.toPeriodDate(info.startDate, info.endDate)
                                        val endView = settleBlock.findViewById<TextView>(R.id.enterprise_empower_endTime)
                                        endView.setText(
                                            if (StringUtils.isEmpty(endDate)) endView.text.toString() else endDate
                                        )
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                    })
            )
        }
    }


    /**
     * Static bridges that let listener and callback objects outside this class read and call
     * private members of a given activity instance.
     */
    companion object {

        /**
         * Returns the cached field, not the text currently in the name view.
         */
        fun getLegalName(activity: EnterPriseRejectAct): String {
            return activity.legalName
        }
        fun getCompanyName(activity: EnterPriseRejectAct): String {
            return activity.companyName
        }

        /**
         * Both values are null until the bank picker returns an area choice.
         */
        fun getSelectedProvince(activity: EnterPriseRejectAct): Area? {
            return activity.selectedProvince
        }
        fun getSelectedCity(activity: EnterPriseRejectAct): Area? {
            return activity.selectedCity
        }

        /**
         * Runs the full three-stage check, which also shows the toast for the first failure.
         */
        fun isFormValid(activity: EnterPriseRejectAct): Boolean {
            return activity.checkFormValid()
        }
        fun setLegalName(activity: EnterPriseRejectAct, legalName: String) {
            activity.legalName = legalName
        }

        /**
         * Refreshes legalName and companyName from the current text of the info block.
         */
        fun cacheNamesCallback(activity: EnterPriseRejectAct) {
            activity.cacheLegalInfo()
        }

        /**
         * Runs submitForm, which sends without validating. Validation is available separately
         * through isFormValid.
         */
        fun submitFromCallback(activity: EnterPriseRejectAct) {
            activity.submitForm()
        }

        /**
         * Call setCaptureType first, because takePhoto and the later result both read captureType.
         */
        fun takePhotoCallback(activity: EnterPriseRejectAct) {
            activity.takePhoto()
        }

        /**
         * The value picks the processing route in processBitmap and must match a type that route
         * knows.
         */
        fun setCaptureType(activity: EnterPriseRejectAct, type: Int) {
            activity.captureType = type
        }

        /** The token for each photo step has come: the step runs with the photo it was asked for. */
        @JvmStatic
        fun onBusinessLicenseOcr(imgString: String, activity: EnterPriseRejectAct, bitmap: Bitmap, result: Any?) {
            // Parameters arrive as imgString, activity, bitmap, result and are passed on with the
            // activity removed.
            activity.onLicenseOcrToken(imgString, bitmap, result)
        }

        /**
         * Same argument order as onBusinessLicenseOcr, forwarded to the bank-card step.
         */
        @JvmStatic
        fun onBankCardOcr(imgString: String, activity: EnterPriseRejectAct, bitmap: Bitmap, result: Any?) {
            activity.onBankCardOcrToken(imgString, bitmap, result)
        }

        /**
         * The order changes here: imgString comes before type in this bridge but after it in
         * onIdCardOcrToken.
         */
        @JvmStatic
        fun onIdCardOcr(activity: EnterPriseRejectAct, isFront: Boolean, imgString: String, type: Int, bitmap: Bitmap, result: Any?) {
            activity.onIdCardOcrToken(isFront, type, imgString, bitmap, result)
        }

        /**
         * imgString and type swap places on the way to onUploadToken, which takes type first.
         */
        @JvmStatic
        fun onImageUploaded(activity: EnterPriseRejectAct, imgString: String, type: Int, bitmap: Bitmap, result: Any?) {
            activity.onUploadToken(type, imgString, bitmap, result)
        }

    }
}
