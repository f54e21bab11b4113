/*
 * Collects a merchant's address, payment channel, categories, settlement cards and photos on one
 * screen and submits them in two stages. queryStatus sets merchantType, which changes name rules,
 * required photos and visibility. Picker screens answer through onActivityResult, which keeps
 * display text in a view's text and the server id in its tag. onChannelSelected reshapes the form
 * for tv_Pay_Channel.tag and reloads merchant data. The next button runs validateInput, posts the
 * address through submitBaseInfo while isAddressChanged holds, then submitByChannel uploads
 * imageContainer and calls the submitter for that channel, ending in finishToMerchantList.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.ViewUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.AliWXClassMcc
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchanAuth
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.common.bean.MerchantEnterBean
import com.quadalio.payment.common.bean.MerchantNameBean
import com.quadalio.payment.common.bean.MerchantOpenBean
import com.quadalio.payment.common.bean.MerchantOpenNet
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.common.datepicker.NumberPickerView
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.login.LoginAct
import com.quadalio.payment.ui.activity.merchant.SelectClassMccActivity
import com.quadalio.payment.ui.activity.merchant.SelectClassMccUnionActivity
import com.quadalio.payment.ui.activity.merchant.TransMerchantMGTAct
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.adapter.UploadImageAdapterOpen
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.code.Aggpay.R
import com.google.gson.Gson

/**
 * Activity whose state is split between fields and views: tv_Pay_Channel.tag holds the chosen
 * channel code that most branches switch on, and the text/tag pairs of the picker views hold names
 * and ids that the submitters read back when building requests.
 */
class C1MerchantBaseInfoAct : BaseActivity() {

    /**
     * Assigned by both popup builders, whichever runs last wins; each builder also keeps its own
     * local reference, so each confirm button reads the picker it actually added rather than this
     * field.
     */
    lateinit var picker: NumberPickerView
    /**
     * addXieyiImage and removeXieyiImage check isInitialized before pushing xieyiImageList into
     * it, so both keep working while this adapter is unset.
     */
    lateinit var adapterXieyi: UploadImageAdapterOpen
    /**
     * Set by the request 120 result together with et_merchantName.tag; submitters read it only
     * after checking that tag for non-null, so it is never touched before a recommended
     * abbreviation has been chosen.
     */
    lateinit var merchantName: MerchantNameBean

    /**
     * Photo slot code such as 11 or 6, set by each photo view's click before the shared source
     * dialog opens; camera and album results read it to pick the preview and the fileType, so it
     * must be written before the dialog is shown.
     */
    var pendingRequestIndex = 0

    /**
     * Becomes true when the card returned for request 103 has accountType "S"; together with
     * merchantType "A" it decides whether the ll_public row is shown.
     */
    var isPublicAccount = false
        private set

    /**
     * Built on the first permission check; its onPermissionResult status drives the retry in
     * onRequestPermissionsResult.
     */
    private val permissionHelper by lazy { PermissionHelper(this) }

    /**
     * Inflated once: buildPickerPopup adds the hour picker into its date container and uses it as
     * that popup's content, and both popups use it as the parent view passed to showAtLocation.
     */
    private val dropDateView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.drop_selectnumber, null)
    }

    // 拉卡拉结算时间选择器
    private val datePopup: PopupWindow by lazy { buildDatePopup() }

    // 结算时间选择器
    private val pickerPopup: PopupWindow by lazy { buildPickerPopup() }

    // Entry points of the extracted click listeners (PopupShowClickListener*,
    // *SettleTimeConfirmClickListener, ImageSelectClickListener, SubmitClickListener).
    val datePopupOf: PopupWindow get() = datePopup
    val pickerPopupOf: PopupWindow get() = pickerPopup
    /**
     * Lets the extracted listeners reach the map location picker, which only opens after a city
     * has been chosen.
     */
    fun openAreaSelectOf() = openAreaSelect()
    fun validateInputForSubmit() = validateInput()
    /**
     * Exposes the same flag the next button here checks to decide whether the address must be
     * posted again before the channel submission.
     */
    fun isAddressChangedOf() = isAddressChanged

    /**
     * Holds each picked or downloaded photo as an IntoAuthNetImage whose fileType is the slot code
     * as a string; validateInput asks it with exist, uploadMerchantImages filters it by channel,
     * and finishToMerchantList clears it.
     */
    val imageContainer: ImageMerchantOpenContainer by lazy { ImageMerchantOpenContainer() }

    /**
     * Request body shared between stages: uploadMerchantImages stores the server's imageJsonList
     * here, and each submitter either sends this object or copies imageJsonList into its own map,
     * so the upload has to succeed first.
     */
    private val merchantOpenNet: MerchantOpenNet by lazy { MerchantOpenNet() }

    /**
     * Reused for every upload; uploadMerchantImages replaces its imageList with a fresh list
     * before filling it, so earlier uploads leave nothing behind.
     */
    private val imageLoadNet: ImageLoadNet by lazy { ImageLoadNet() }

    /**
     * Photos of slot 15 in display order; addXieyiImage trims it to three entries and
     * removeXieyiImage puts a blank placeholder back when it drops to two filled ones.
     */
    private var xieyiImageList: MutableList<IntoAuthNetImage> = mutableListOf()
    /**
     * Starts as "1" and is replaced by the grade from queryStatus; until that reply arrives every
     * check treats the merchant as neither "C" nor "A".
     */
    var merchantType = "1"
    /**
     * Starts true so the first submit always posts base info; submitBaseInfo sets it false on
     * success and the area (102) and map (113) results set it true again.
     */
    private var isAddressChanged = true

    // 区域信息
    var provinceCode = ""
        private set
    var provinceName = ""
        private set
    var cityCode = ""
        private set
    /**
     * Besides building the address text, it is prefixed to the short name of grade "C" merchants
     * and its length counts in the short name checks of validateInput; openAreaSelect refuses to
     * open while it is blank.
     */
    var cityName = ""
    var areaCode = ""
    var areaName = ""
    private var districtName = ""
    /**
     * Filled from the map picker result; a missing extra turns into the text "null" through
     * toString, which is then posted as is by submitBaseInfo.
     */
    private var longitude = ""
    private var latitude = ""
    /**
     * Path returned by CameraUtils.takePhoto; handleCameraResult reads the picture from it
     * whenever the camera result carries no bitmap.
     */
    private var photoPath = ""

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c1_merchantbaseinfo)

        // The status request is asynchronous, so listeners bound right after it see merchantType
        // "1" until the reply arrives.
        queryStatus()
        bindClickListeners()
    }

    /**
     * Wires every control once. A single BottomRecyclerDialog serves all photo slots; each slot
     * only differs in the pendingRequestIndex it writes before showing it, and the chosen label
     * comes back to onImageSourceChosen.
     */
    @SuppressLint("SetTextI18n")
    private fun bindClickListeners() {
        val list = ArrayList<String>()
        list.add("相机拍照")
        list.add("从手机相册中选择")
        // The labels are matched literally in onImageSourceChosen, so this list and that when must
        // keep the same strings.
        val dialog = BottomRecyclerDialog.newInstance(list)
        dialog.setListener { any -> onImageSourceChosen(any) }
        // Routes the top bar's back action through onBackPressed, so it also ends in the login
        // prompt instead of closing the screen.
        findViewById<TopView>(R.id.top_view).setOnclick {
            onBackPressed()
        }

        // 地址选择: 省市区 (102), then the location on the map (113)
        findViewById<TextView>(R.id.address).setOnClickListener(SelectAreaClickListener(findViewById(R.id.address), 800, this))
        // Same throttle as the other controls; openAreaSelect only opens the map picker once a
        // city is known.
        findViewById<ImageView>(R.id.ivLocation).setThrottledClickListener(800) { openAreaSelect() }

        //支付通道
        findViewById<TextView>(R.id.tv_Pay_Channel).setThrottledClickListener(800) {
            // The result arrives as request 106, where the Channel extra is verified on the server
            // by onChannelSelected before the form changes.
            val intent =
                Intent(
                    this@C1MerchantBaseInfoAct,
                    SelectChannelActivity::class.java
                ).putExtra("mccType", "G").putExtra("processState", "")

            startActivityForResult(intent, 106)
        }

        // Opened without a result code; queryStatus shows this row only for grade "C".
        findViewById<LinearLayout>(R.id.image_merchant).setThrottledClickListener(800) {
            val intent =
                Intent(
                    this@C1MerchantBaseInfoAct,
                    PhotoUpgradeActivity::class.java
                )
            startActivity(intent)
        }

        //重选清除
        findViewById<ImageView>(R.id.ivClear).setThrottledClickListener(800) {
            // Clears the channel tag along with its text, which sends validateInput back to its
            // no-channel rules and lets the next button finish after base info alone; the preview
            // images below revert to their placeholder icons.
            findViewById<TextView>(R.id.tv_Pay_Channel).text = ""
            findViewById<TextView>(R.id.tv_Pay_Channel).tag = ""
            findViewById<EditText>(R.id.et_merchantName).setText("")
            findViewById<EditText>(R.id.et_unionShortName).setText("")
            //业务类型
            findViewById<RadioGroup>(R.id.rgbusType).clearCheck()
            //行业类别
            findViewById<TextView>(R.id.tvMcc).text = ""
            //微信类目
            findViewById<TextView>(R.id.tv_WechatClass).text = ""
            //支付宝类目
            findViewById<TextView>(R.id.tv_AliClass).text = ""
            //结算信息
            findViewById<TextView>(R.id.tv_SettleInfo).text = ""
            //对公信息
            findViewById<TextView>(R.id.tv_SettlePublicInfo).text = ""
            //结算时间
            findViewById<TextView>(R.id.tv_SettleTime).text = ""
            //快付通 行业类别
            findViewById<TextView>(R.id.tvkftMcc).text = ""
            //快付通 支付宝商户类目
            findViewById<TextView>(R.id.tv_kftMccClass).text = ""
            //场景描述
            findViewById<EditText>(R.id.et_kftsceneDesc).setText("")
            //快付通 结算信息
            findViewById<TextView>(R.id.tv_kftSettleInfo).text = ""

            //图片框状态
            findViewById<ImageView>(R.id.inDoor).setImageResource(R.mipmap.icon_auth_door)
            findViewById<ImageView>(R.id.inBuschangsuo).setImageResource(R.mipmap.icon_auth_changsuo)
            findViewById<ImageView>(R.id.inshouyintai).setImageResource(R.mipmap.icon_auth_shouyintai)
            findViewById<ImageView>(R.id.inhand).setImageResource(R.mipmap.icon_auth_idcard_hand)
            findViewById<ImageView>(R.id.ypl_open).setImageResource(R.mipmap.icon_auth_openbank_license)
            findViewById<ImageView>(R.id.ypl_transfer).setImageResource(R.mipmap.icon_auth_openbank_license)
            findViewById<ImageView>(R.id.ypl_payother).setImageResource(R.mipmap.icon_auth_openbank_license)
        }

        //业务类型单选框，切换时清空行业类别
        var checkedId = R.id.union
        // checkedId lives in this closure and remembers the last selection; tvMcc is wiped only
        // when the selection really changes, because its list depends on UNION versus ALIPAY.
        // clearCheck from ivClear reports -1, which also counts as a change.
        findViewById<RadioGroup>(R.id.rgbusType).setOnCheckedChangeListener { radioGroup: RadioGroup, i: Int ->
            if (checkedId != i) {
                findViewById<TextView>(R.id.tvMcc).text = ""
                checkedId = i
            }
        }
        //行业类别
        findViewById<TextView>(R.id.tvMcc).setThrottledClickListener(800) {
            // Any state other than the union button, including nothing checked, asks for "ALIPAY"
            // categories; the result returns as 105.
            startClassMccSelect(
                if (findViewById<RadioGroup>(R.id.rgbusType).checkedRadioButtonId == R.id.union) "UNION" else "ALIPAY",
                105
            )
        }

        //支付宝类目
        findViewById<TextView>(R.id.tv_AliClass).setThrottledClickListener(800) {
            // Result 110 writes the category name into tv_AliClass text and its mcc into the tag.
            val intent =
                Intent(
                    this@C1MerchantBaseInfoAct,
                    SelectClassMcc2Activity::class.java
                )

            startActivityForResult(intent, 110)
        }

        //微信类目
        findViewById<TextView>(R.id.tv_WechatClass).setThrottledClickListener(800) {
            // Result 111 fills tv_WechatClass the same way.
            val intent =
                Intent(
                    this@C1MerchantBaseInfoAct,
                    SelectClassWxMccActivity::class.java
                )

            startActivityForResult(intent, 111)
        }

        //结算信息
        findViewById<TextView>(R.id.tv_SettleInfo).setThrottledClickListener(800) {
            // Request 103 is shared with tv_kftSettleInfo, which passes "new" instead of "new2";
            // onActivityResult decides where the card goes by the channel code, not by which view
            // started the picker.
            val intent = Intent(this@C1MerchantBaseInfoAct, SelectSettleInfoActivity::class.java)
                .putExtra("requestFrom", "new2")
            startActivityForResult(intent, 103)
        }

        //对公信息
        findViewById<TextView>(R.id.tv_SettlePublicInfo).setThrottledClickListener(800) {
            // Returns as 116, whose card is shown with a fixed "对公-" prefix in
            // tv_SettlePublicInfo.
            startActivityForResult(
                Intent(
                    this@C1MerchantBaseInfoAct,
                    SelectSettleInfoActivity::class.java
                ),
                116
            )
        }

        //快付通支付宝行业
        findViewById<TextView>(R.id.tvkftMcc).setThrottledClickListener(800) {
            // Shares request 105 with tvMcc; the result lands in tvkftMcc only while the channel
            // code is 1003, otherwise in tvMcc.
            startActivityForResult(
                Intent(
                    this@C1MerchantBaseInfoAct,
                    SelectClassMcc2Activity::class.java
                ), 105
            )
        }

        //快付通结算信息
        findViewById<TextView>(R.id.tv_kftSettleInfo).setThrottledClickListener(800) {
            // Same picker as tv_SettleInfo with "new"; the 103 handler writes into
            // tv_kftSettleInfo only for channel 1003.
            val intent = Intent(this@C1MerchantBaseInfoAct, SelectSettleInfoActivity::class.java)
                .putExtra("requestFrom", "new")
            startActivityForResult(intent, 103)
        }

        //快付通支付宝类目
        findViewById<TextView>(R.id.tv_kftMccClass).setThrottledClickListener(800) {
            // Returns as 119 and fills tv_kftMccClass.
            val intent =
                Intent(
                    this@C1MerchantBaseInfoAct,
                    SelectClassMcc2Activity::class.java
                )

            startActivityForResult(intent, 119)
        }

        //门头照照片
        findViewById<ImageView>(R.id.inDoor).setThrottledClickListener(800) {
            // Slot 11 is the code addPhotoBitmap stores as fileType "11", which validateInput
            // requires for every channel that reaches its photo checks.
            pendingRequestIndex = REQUEST_TO_TAKE_PHOTO_YSP_DOOR
            dialog.show(supportFragmentManager, "")
        }
        //办公场所照片
        findViewById<ImageView>(R.id.inBuschangsuo).setThrottledClickListener(800) {
            pendingRequestIndex = REQUEST_TO_TAKE_PHOTO_YSP_BUSSCENE
            dialog.show(supportFragmentManager, "")
        }
        //收银台照片
        findViewById<ImageView>(R.id.inshouyintai).setThrottledClickListener(800) {
            pendingRequestIndex = REQUEST_TO_TAKE_PHOTO_YSP_CASH
            dialog.show(supportFragmentManager, "")
        }
        //手持证件照片
        findViewById<ImageView>(R.id.inhand).setThrottledClickListener(800) {
            // Slot 6 is filtered out of uploads for channels 1008 to 1012 and required only for
            // 1000, 1001, 1002 and grade "C" on 1006 and 1007.
            pendingRequestIndex = REQUEST_TO_TAKE_PHOTO_YSP_HAND
            dialog.show(supportFragmentManager, "")
        }
        //开户意愿书
        findViewById<ImageView>(R.id.ypl_open).setThrottledClickListener(800) {
            // Slots 17, 18 and 19 are required only while ypl_agreeGroup is visible, which the 103
            // handler turns on for a card with accountType "S" on channel 1004 and grade "A".
            pendingRequestIndex = REQUEST_TO_TAKE_PHOTO_YPL_OPEN_ACCOUNT
            dialog.show(supportFragmentManager, "")
        }
        //代付款协议
        findViewById<ImageView>(R.id.ypl_payother).setThrottledClickListener(800) {
            pendingRequestIndex = REQUEST_TO_TAKE_PHOTO_YPL_PAYOTHER
            dialog.show(supportFragmentManager, "")
        }
        //转账功能申请书
        findViewById<ImageView>(R.id.ypl_transfer).setThrottledClickListener(800) {
            pendingRequestIndex = REQUEST_TO_TAKE_PHOTO_YPL_TRANSFER
            dialog.show(supportFragmentManager, "")
        }
        //云闪付结算影像资料-商户登记申请表
        findViewById<ImageView>(R.id.insyt_settle).setThrottledClickListener(800) {
            // Slot 23 gets its own preview in addPhotoBitmap and is uploaded with the rest of
            // imageContainer.
            pendingRequestIndex = REQUEST_TO_TAKE_PHOTO_YPL_NETBOOK
            dialog.show(supportFragmentManager, "")
        }
        //下载开户意愿申请表
        findViewById<TextView>(R.id.ypl_open_down).setThrottledClickListener(800) {
            // The three download links differ only in fileKey and name; openUrl hands the address
            // to any app that handles VIEW for it.
            openUrl(EnvConfig.getFormsUrl() + "merchant/enter/download?channelName=hkpay&fileKey=001&name=开户意愿申请表.jpg")
        }
        //下载代付款协议
        findViewById<TextView>(R.id.ypl_payother_down).setThrottledClickListener(800) {
            openUrl(EnvConfig.getFormsUrl() + "merchant/enter/download?channelName=hkpay&fileKey=002&name=代付款协议.jpg")
        }
        //下载转账功能申请书
        findViewById<TextView>(R.id.ypl_transfer_down).setThrottledClickListener(800) {
            openUrl(EnvConfig.getFormsUrl() + "merchant/enter/download?channelName=hkpay&fileKey=003&name=转账功能申请书.jpg")
        }
        //厦门云闪付 门牌照照片
        findViewById<ImageView>(R.id.xiamenYs_doorplate).setThrottledClickListener(800) {
            // Slot 21 is required by validateInput only while xiamen_Ys_Group is visible, which
            // onChannelSelected allows for channel 1006 outside grade "C".
            pendingRequestIndex = REQUEST_TO_TAKE_PHOTO_YSP_XIAMEN_DOORPLATE
            dialog.show(supportFragmentManager, "")
        }

        //结算时间
        findViewById<TextView>(R.id.tv_SettleTime).setThrottledClickListener(800) {
            // The first tap builds the popup through the lazy delegate, which also attaches the
            // hour picker.
            pickerPopup.showAtLocation(dropDateView, Gravity.BOTTOM, 0, 0)
        }

        // 拉卡拉 结算类型
        findViewById<RadioGroup>(R.id.rglklSettleType).setOnCheckedChangeListener { radioGroup, i ->
            if (i == R.id.auto) {
                findViewById<LinearLayout>(R.id.ll_lklSettleTime).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_lklSettleTime).visibility = View.VISIBLE
            }
        }

        //拉卡拉 结算时间
        findViewById<TextView>(R.id.tv_lklSettleTime).setThrottledClickListener(800) {
            // The day picker popup is built on first use with its own content view.
            datePopup.showAtLocation(dropDateView, Gravity.BOTTOM, 0, 0)
        }

        //下一步
        findViewById<Button>(R.id.next).setThrottledClickListener(800) {
            // Runs the chain: validateInput, then the area and detail checks, then either base
            // info or the channel submission; the area name is checked here because validateInput
            // checks the address text only while no channel is chosen.
            if (validateInput()) {
                if (StringUtils.isEmpty(areaName)) {
                    showToast("请选择省市区")
                    return@setThrottledClickListener
                }
                if (findViewById<EditText>(R.id.addressDetail).text.toString().isBlank()) {
                    showToast("请输入详细地址")
                    return@setThrottledClickListener
                }
                // After a successful submitBaseInfo the flag is false, so a retry after a failed
                // channel request skips straight to submitByChannel unless a new area or map
                // location was picked.
                if (isAddressChanged) {
                    submitBaseInfo()
                } else {
                    // With no channel chosen the base info already sent is enough, so the screen
                    // closes.
                    if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString())) {
                        hideLoading()
                        finishToMerchantList()
                    } else {
                        submitByChannel()
                    }
                }
            }
        }
    }

    // 防重复点击
    private inline fun <T : View> T.setThrottledClickListener(
        interval: Long,
        crossinline block: (T) -> Unit
    ) {
        // Each call keeps its own lastClickTime in the listener's closure, so throttling is per
        // view. With interval 800, clicks at 1000, 1500 and 1900 ms run, skip and run, since 500
        // is below 800 and 900 is not. The first click always runs because the time starts at 0.
        var lastClickTime = 0L
        setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTime >= interval) {
                lastClickTime = now
                block(this)
            }
        }
    }

    /**
     * Consumes every touch on the sheet; an ACTION_UP above the top of selecttime dismisses the
     * hour popup. With selecttime at top 300, lifting at y 120 closes it and at y 450 does not.
     */
    private fun onPickerTouch(v: View, event: MotionEvent): Boolean {
        val height = dropDateView.findViewById<View>(R.id.selecttime).top
        val y = event.y.toInt()
        if (event.action == MotionEvent.ACTION_UP && y < height) {
            pickerPopup.dismiss()
        }
        return true
    }

    /**
     * Builds the hour popup once through the lazy delegate; it reuses dropDateView as content, so
     * the picker is added to that view only on this first build.
     */
    private fun buildPickerPopup(): PopupWindow {
        picker = NumberPickerView(this)
        // Captured by the confirm button so it keeps reading this picker even after buildDatePopup
        // reassigns the shared field.
        val hourPicker = picker
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        picker.layoutParams = params

        // 未选中文字颜色
        picker.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.c_999999
            )
        )
        // 选中文字颜色
        picker.setIndicatorTextColor(
            ContextCompat.getColor(
                this,
                R.color.c_5C5C5C
            )
        )
        // 展示值从8到23
        picker.setValueRange(8, 23)
        picker.setShowCurtainBorder(false)
        picker.setOnDateSelectedListener { }

        // A view can have only one parent, so this picker lives in dropDateView and the day popup
        // inflates a separate copy of the layout.
        dropDateView.findViewById<LinearLayout>(R.id.date).addView(picker)
        val submitBtn = dropDateView.findViewById<Button>(R.id.btnnext)
        submitBtn.setThrottledClickListener(800) {
            // Pads the hour to two digits: 9 becomes "09:00"; submitOpenChannel and
            // submitOpenChannelSave later keep the first two characters, "09".
            findViewById<TextView>(R.id.tv_SettleTime).text = String.format("%02d:00", hourPicker.value)
            pickerPopup.dismiss()
        }

        // Lets taps above the sheet close it; see onPickerTouch.
        dropDateView.setOnTouchListener { v, event -> onPickerTouch(v, event) }
        // The popup is full width and as tall as its content, and the constructor already makes it
        // focusable.
        val dropDownPopupWindow = PopupWindow(dropDateView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        dropDownPopupWindow.isFocusable = true // 设置PopupWindow可获得焦点
        dropDownPopupWindow.isTouchable = true // 设置PopupWindow可触摸
        val dw = ColorDrawable(90000000)
        dropDownPopupWindow.setBackgroundDrawable(dw)
        dropDownPopupWindow.isOutsideTouchable = true // 设置非PopupWindow区域可触摸
        // Reuses the bottom-sheet animation so the popup slides from the bottom where
        // showAtLocation places it.
        dropDownPopupWindow.animationStyle = R.style.Animation_Design_BottomSheetDialog
        return dropDownPopupWindow
    }

    /**
     * Measures against v, the view the listener is on, because the day popup's content is its own
     * inflated layout rather than dropDateView.
     */
    private fun onDateTouch(v: View, event: MotionEvent): Boolean {
        val height = v.findViewById<View>(R.id.selecttime).top
        val y = event.y.toInt()
        if (event.action == MotionEvent.ACTION_UP && y < height) {
            datePopup.dismiss()
        }
        return true
    }

    /**
     * Builds the day popup once; unlike the hour popup it owns a freshly inflated
     * drop_selectnumber layout and fills tv_lklSettleTime.
     */
    private fun buildDatePopup(): PopupWindow {
        picker = NumberPickerView(this)
        val datePicker = picker
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        picker.layoutParams = params

        // 未选中文字颜色
        picker.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.c_999999
            )
        )
        // 选中文字颜色
        picker.setIndicatorTextColor(
            ContextCompat.getColor(
                this,
                R.color.c_5C5C5C
            )
        )
        // 展示值从1到24
        picker.setValueRange(1, 24)
        picker.setShowCurtainBorder(false)
        picker.setOnDateSelectedListener { }

        val dateView = LayoutInflater.from(this).inflate(R.layout.drop_selectnumber, null)
        dateView.findViewById<LinearLayout>(R.id.date).addView(datePicker)
        val submitBtn = dateView.findViewById<Button>(R.id.btnnext)
        submitBtn.setThrottledClickListener(800) {
            // Values 1 to 24 format as "01:00" to "24:00"; submitLklPay posts the first two
            // characters, so 5 is sent as "05".
            findViewById<TextView>(R.id.tv_lklSettleTime).text = String.format("%02d:00", datePicker.value)
            datePopup.dismiss()
        }
        dateView.setOnTouchListener { v, event -> onDateTouch(v, event) }
        val dropDownPopupWindow = PopupWindow(dateView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        dropDownPopupWindow.isFocusable = true // 设置PopupWindow可获得焦点
        dropDownPopupWindow.isTouchable = true // 设置PopupWindow可触摸
        val dw = ColorDrawable(90000000)
        dropDownPopupWindow.setBackgroundDrawable(dw)
        dropDownPopupWindow.isOutsideTouchable = true // 设置非PopupWindow区域可触摸
        dropDownPopupWindow.animationStyle = R.style.Animation_Design_BottomSheetDialog
        return dropDownPopupWindow
    }

    /**
     * Any other value leaves the dialog's choice ignored.
     */
    private fun onImageSourceChosen(which: Any?) {
        when (which) {
            "相机拍照" -> checkCameraPermission()
            "从手机相册中选择" -> pickImageFromAlbum()
        }
    }

    /**
     * Passes the current province, city and district so the map picker can start from them; its
     * answer comes back as request 113.
     */
    private fun openAreaSelect() {
        if (!cityName.isBlank()) {
            val bundle = Bundle()
            bundle.putString("pCode", provinceCode)
            bundle.putString("pName", provinceName)
            bundle.putString("cityName", cityName)
            bundle.putString("cityCode", cityCode)
            bundle.putString("countryCode", areaCode)
            bundle.putString("countryName", areaName)
            openActivityForResult(SelectAreaPoiActivity::class.java, bundle, 113)
        } else {
            showToast("先选择省市区")
        }
    }

    /**
     * One if/else-if chain per channel family keeps only the first failing rule's message, which
     * is toasted; the result is true only when no rule fired. The branch is chosen by the channel
     * code in tv_Pay_Channel.tag, with no channel, 1003, and all other codes handled separately.
     */
    private fun validateInput(): Boolean {
        val channelCodeTmp = findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString()
        var errorMsg = ""
        // Without a channel only the address, the detail address and the channel text are checked.
        if (StringUtils.isEmpty(channelCodeTmp)) {
            if (findViewById<TextView>(R.id.address).text.toString().isBlank()) {
                errorMsg = "请选择省市区"
            } else if (findViewById<EditText>(R.id.addressDetail).text.toString().isBlank()) {
                errorMsg = "请输入详细地址"
            } else if (findViewById<TextView>(R.id.tv_Pay_Channel).text.toString().isBlank()) {
                errorMsg = "请选择支付通道"
            }
        } else {
            // Channel 1003 counts cityName into the length even though only grade "C" gets the
            // city prefix: name "ABCD" with cityName "XY" gives 6 and passes, with empty cityName
            // it is 4 and fails.
            if (channelCodeTmp == "1003") {
                if (!findViewById<EditText>(R.id.et_merchantName).text.toString().isBlank()) {
                    if ((findViewById<EditText>(R.id.et_merchantName).text.toString().length + cityName.length) < 6 || (findViewById<EditText>(
                            R.id.et_merchantName
                        ).text.toString().length + cityName.length) > 14
                    ) {
                        errorMsg = "商户简称请输入6-14位中文"
                    } else if (findViewById<TextView>(R.id.tvkftMcc).text.toString().isBlank()) {
                        errorMsg = "行业类别不能为空"
                    } else if (findViewById<TextView>(R.id.tv_kftMccClass).text.toString().isBlank()) {
                        errorMsg = "支付宝类目不能为空"
                    } else if (findViewById<EditText>(R.id.et_kftsceneDesc).text.toString().isBlank()) {
                        errorMsg = "请输入场景描述"
                    } else if (findViewById<TextView>(R.id.tv_kftSettleInfo).text.toString().isBlank()) {
                        errorMsg = "结算信息不能为空"
                    }
                } else {
                    errorMsg = "请输入商户简称"
                }
            } else {
                if (!findViewById<EditText>(R.id.et_merchantName).text.toString().isBlank()) {
                    // First gate for other channels: 1008 and grade "C" pass at any length, others
                    // need at least 6 characters in the name alone.
                    if (channelCodeTmp == "1008" || merchantType == "C" || findViewById<EditText>(
                            R.id.et_merchantName
                        ).text.toString().length >= 6
                    ) {
                        // Grade "C" then needs name plus city length in 2..10 for 1007 (lower
                        // bound here) or 6..20 outside 1008. Example: grade "C" on 1006, name of 3
                        // and city of 2 gives 5, so the 6-20 message appears.
                        if (channelCodeTmp == "1007" && merchantType == "C" && (findViewById<EditText>(R.id.et_merchantName).text.toString().length + cityName.length) < 2) {
                            errorMsg = "商户简称请输入2-10位汉字，不要出现省市区名称"
                        } else if ((channelCodeTmp == "1008" || merchantType != "C" || (findViewById<EditText>(R.id.et_merchantName).text.toString().length + cityName.length) >= 6) &&
                            (channelCodeTmp == "1008" || merchantType != "C" || (findViewById<EditText>(R.id.et_merchantName).text.toString().length + cityName.length) <= 20)
                        ) {
                            // From here on the rules follow the visible rows, so the layout that
                            // onChannelSelected and the 103 handler set decides what is required.
                            if (findViewById<TextView>(R.id.tvMcc).text.toString().isBlank()) {
                                errorMsg = "行业类别不能为空"
                            } else if (findViewById<RelativeLayout>(R.id.ll_unionName).isVisible && StringUtils.isEmpty(
                                    findViewById<EditText>(
                                        R.id.et_unionShortName
                                    ).text.toString()
                                )
                            ) {
                                errorMsg = "银联快捷简称请输入4-8个汉字"
                            } else if (channelCodeTmp in listOf(
                                    "1000",
                                    "1001",
                                    "1002",
                                    "1004"
                                ) && findViewById<TextView>(R.id.tv_AliClass).text.isNullOrBlank()
                            ) {
                                errorMsg = "支付宝类目不能为空"
                            } else if (channelCodeTmp in listOf(
                                    "1000",
                                    "1001",
                                    "1002",
                                    "1004"
                                ) && findViewById<TextView>(R.id.tv_WechatClass).text.isNullOrBlank()
                            ) {
                                errorMsg = "微信类目不能为空"
                            } else if (findViewById<TextView>(R.id.tv_SettleInfo).text.toString().isBlank()) {
                                errorMsg = "结算信息不能为空"
                            } else if (findViewById<RelativeLayout>(R.id.ll_public).isVisible && StringUtils.isEmpty(
                                    findViewById<TextView>(
                                        R.id.tv_SettlePublicInfo
                                    ).text.toString()
                                )
                            ) {
                                errorMsg = "请选择对公账户信息"
                            } else if ((channelCodeTmp == "1001" && StringUtils.isEmpty(
                                    findViewById<TextView>(
                                        R.id.tv_SettleTime
                                    ).text.toString()
                                ))
                                || (findViewById<LinearLayout>(R.id.ll_lkltime).isVisible && channelCodeTmp == "1009" && findViewById<RadioButton>(
                                    R.id.nonauto
                                ).isChecked && StringUtils.isEmpty(
                                    findViewById<TextView>(
                                        R.id.tv_lklSettleTime
                                    ).text.toString()
                                ))
                            ) {
                                // Fired by channel 1001 with empty tv_SettleTime, or by channel
                                // 1009 with ll_lkltime visible, nonauto checked and empty
                                // tv_lklSettleTime.
                                errorMsg = "请选择结算时间"
                            } else if ((channelCodeTmp !in listOf("1000", "1001", "1002")
                                && (channelCodeTmp != "1006" || merchantType != "C")
                                && (channelCodeTmp != "1007" || merchantType != "C"))
                                || imageContainer.exist("6")
                            ) {
                                // 手持证件照不需要或已上传
                                if (!imageContainer.exist("11")) {
                                    // Reached when slot 6 is not required or already present; then
                                    // slots 11 and 12 are always required, 13 for every channel
                                    // but 1004, and 17 to 19 and 21 only while their groups are
                                    // visible.
                                    errorMsg = "请拍摄门头照照片"
                                } else if (!imageContainer.exist("12")) {
                                    errorMsg = "请拍摄店内环境照片"
                                } else if (channelCodeTmp != "1004" && !imageContainer.exist("13")) {
                                    errorMsg = "请拍摄收银台照片"
                                } else if (findViewById<Group>(R.id.ypl_agreeGroup).isVisible && !imageContainer.exist("17")) {
                                    errorMsg = "请上传开户意愿书照片"
                                } else if (findViewById<Group>(R.id.ypl_agreeGroup).isVisible && !imageContainer.exist("18")) {
                                    errorMsg = "请上传代付款协议书照片"
                                } else if (findViewById<Group>(R.id.ypl_agreeGroup).isVisible && !imageContainer.exist("19")) {
                                    errorMsg = "请上传转账功能申请书照片"
                                } else if (findViewById<Group>(R.id.xiamen_Ys_Group).isVisible && !imageContainer.exist("21")) {
                                    errorMsg = "请上传门牌号照片"
                                }
                            } else {
                                // Slot 6 is required here: channels 1000, 1001 and 1002, or 1006
                                // and 1007 for grade "C", without a photo in slot 6.
                                errorMsg = "请拍摄手持证件照照片"
                            }
                        } else {
                            errorMsg = "商户简称请输入6-20位中文"
                        }
                    } else {
                        errorMsg = "商户简称请输入6-20位中文"
                    }
                } else {
                    errorMsg = "请输入商户简称"
                }
            }
        }
        // Only the first failing rule is reported, so fixing one field can reveal the next
        // message.
        if (!errorMsg.isBlank()) {
            showToast(errorMsg)
            return false
        } else {
            return true
        }
    }

    /**
     * Channel 1003 skips the image upload and posts directly; every other code uploads
     * imageContainer first and continues from the upload's completion.
     */
    fun submitByChannel() {
        if (findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString() == "1003") {
            submitKftPay()
        } else {
            uploadMerchantImages()
        }
    }

    /**
     * Sends the photos for the chosen channel, stores the returned imageJsonList in
     * merchantOpenNet and only then calls the submitter for that channel code.
     */
    private fun uploadMerchantImages() {
        showLoading()
        // Set only by onSuccess and read in onComplete, so the channel request starts only after a
        // successful upload.
        var isSuccess = false
        imageLoadNet.imageList = arrayListOf()
        imageLoadNet.channelCode = findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString()
        for (image in imageContainer.list) {
            // Channels 1008 to 1012 drop slot "6", all others drop slot "15". Example: door, scene
            // and hand photos on 1009 upload only the door and scene photos.
            when (imageLoadNet.channelCode) {
                "1008", "1009", "1010", "1011", "1012" -> {
                    // 不上传手持证件照
                    if ("6" != image.fileType) {
                        imageLoadNet.imageList?.add(image)
                    }
                }

                else -> {
                    // 不上传协议照片
                    if ("15" != image.fileType) {
                        imageLoadNet.imageList?.add(image)
                    }
                }
            }
        }
        // Serializing and reading back turns the bean's field names into the map keys that
        // NetWorks.uploadImages takes.
        val json = Gson().toJson(imageLoadNet)
        val params = Gson().fromJson(json, HashMap<String, String>()::class.java)
        sendRequest(
            NetWorks.uploadImages(params, object : CommDataNoEncryptObserver<ImageLIstBean>(this) {
                override fun onSuccess(t: ImageLIstBean) {
                    merchantOpenNet.imageJsonList = t.data.imageJsonList
                    isSuccess = true
                }

                // Codes 1001, 1002, 1003 and 1005 share submitOpenChannel; submitByChannel sends
                // 1003 to submitKftPay, so only the 118 result can reach this with 1003. A code
                // outside these lists starts no further request.
                override fun onComplete() {
                    if (isSuccess) {
                        when (findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString()) {
                            "1001", "1002", "1003", "1005" -> submitOpenChannel()
                            "1000" -> submitOpenChannelSave()
                            "1004" -> submitOpenChannelV2()
                            "1006" -> submitXmeasyPay()
                            "1007" -> submitHkpayOpen()
                            "1008" -> submitYspayPay()
                            "1009" -> submitLklPay()
                            "1010" -> submitXyfPay()
                            "1011" -> submitDyjPay()
                            "1012" -> submitHkrtPay()
                        }
                    }
                }
            })
        )
    }

    /**
     * Fills the shared merchantOpenNet, which already carries imageJsonList from the upload, and
     * posts it as a map built from its field names.
     */
    private fun submitOpenChannel() {
        showLoading()
        merchantOpenNet.channelCode = findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString()
        // Grade "C" gets the city prefix: cityName "XY" and name "Shop" give "XYShop"; other
        // grades send the trimmed name alone.
        merchantOpenNet.merchantAbbr =
            if (merchantType == "C") cityName + findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
            else findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        merchantOpenNet.unionMcc = findViewById<TextView>(R.id.tvMcc).tag.toString()
        merchantOpenNet.wechatMcc = findViewById<TextView>(R.id.tv_WechatClass).tag.toString()
        merchantOpenNet.alipayMcc = findViewById<TextView>(R.id.tv_AliClass).tag.toString()
        merchantOpenNet.bankCardId = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        // The tag is set only when a recommended abbreviation was picked; enterInMode 1 sends its
        // materialId, any other mode its enterMaterialBindId.
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                merchantOpenNet.materialId = merchantName.materialId
            } else {
                merchantOpenNet.enterMaterialBindId = merchantName.enterMaterialBindId
            }
        }
        // A non-null tag sends either an empty string or the public card id.
        if (findViewById<TextView>(R.id.tv_SettlePublicInfo).tag != null) {
            merchantOpenNet.coBankCardId =
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString())) "" else findViewById<TextView>(
                    R.id.tv_SettlePublicInfo
                ).tag.toString()
        }
        // Keeps the hour digits of the "HH:00" text, so "09:00" is sent as "09".
        if (!StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettleTime).text.toString())) {
            merchantOpenNet.settleTime = findViewById<TextView>(R.id.tv_SettleTime).text.toString()
                .substring(0, 2)
        }
        val json = Gson().toJson(merchantOpenNet)
        val params = Gson().fromJson(json, HashMap<String, Any>()::class.java)
        sendRequest(
            NetWorks.openChannel(
                params,
                object : CommDataObserver<MerchantOpenBean>(this) {
                    override fun onSuccess(t: MerchantOpenBean) {
                        // Both outcomes leave the screen: "true" toasts and finishes, any other
                        // code shows the server message and finishes when it is confirmed.
                        if ("true" == t.code) {
                            showToast("提交成功")
                            finishToMerchantList()
                        } else {
                            DialogHelper.showRightButtonDialog(
                                this@C1MerchantBaseInfoAct,
                                "提示",
                                t.message,
                                "确定"
                            ) { finishToMerchantList() }
                        }
                    }
                }))
    }

    /**
     * Builds the request map for channel 1004 directly, sending both ids from the tags and display
     * names from the texts.
     */
    private fun submitOpenChannelV2() {
        showLoading()
        val param = hashMapOf<String, Any>()
        param["shortName"] =
            if (merchantType == "C") cityName + findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
            else findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        //银联快捷简称
        param["unionShortName"] = findViewById<EditText>(R.id.et_unionShortName).text.toString().trim()
        param["merchantMcc"] = findViewById<TextView>(R.id.tvMcc).tag.toString()
        param["merchantMccName"] = findViewById<TextView>(R.id.tvMcc).text.toString()
        param["wechatMcc"] = findViewById<TextView>(R.id.tv_WechatClass).tag.toString()
        param["wechatMccName"] = findViewById<TextView>(R.id.tv_WechatClass).text.toString()
        param["aliMcc"] = findViewById<TextView>(R.id.tv_AliClass).tag.toString()
        param["aliMccName"] = findViewById<TextView>(R.id.tv_AliClass).text.toString()
        param["bankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        //对公账号
        param["coBankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        if (findViewById<RelativeLayout>(R.id.ll_public).isVisible) {   //对公账号
            param["coBankCardId"] =
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString())) ""
                else findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString()
        }
        // Comes from the preceding uploadMerchantImages call, which is the only path into this
        // method.
        param["imageJsonList"] = merchantOpenNet.imageJsonList
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                param["materialId"] = merchantName.materialId
            } else {
                param["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(
            NetWorks.openChannelV2(
                param,
                object : CommDataObserver<MerchantOpenBean>(this) {
                    override fun onSuccess(t: MerchantOpenBean) {
                        if ("true" == t.code) {
                            showToast("提交成功")
                            finishToMerchantList()
                        } else {
                            DialogHelper.showRightButtonDialog(
                                this@C1MerchantBaseInfoAct,
                                "提示",
                                t.message,
                                "确定"
                            ) { finishToMerchantList() }
                        }
                    }
                }))
    }

    /**
     * Asks the server whether the channel is usable before changing anything; on "true" the form
     * is reset for the channel, reshaped by its code and refilled by loadMerchantInfo.
     */
    @SuppressLint("SetTextI18n")
    private fun onChannelSelected(selectedChannel: Channel) {
        val params = hashMapOf<String, Any>()
        params["channelCode"] = selectedChannel.channelCode
        sendRequest(
            NetWorks.rateIsExist(
                params,
                object : CommDataObserver<MerchantOpenBean>(this) {
                    override fun onSuccess(t: MerchantOpenBean) {
                        if ("true" == t.code) {
                            // Fields are wiped only when a different channel was already set, so
                            // choosing the same channel again keeps what was typed.
                            if (findViewById<TextView>(R.id.tv_Pay_Channel).tag != null
                                && (findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString() != selectedChannel.channelCode)) {
                                findViewById<EditText>(R.id.et_merchantName).setText("")
                                findViewById<EditText>(R.id.et_unionShortName).setText("")
                                //行业类别
                                findViewById<TextView>(R.id.tvMcc).text = ""
                                //支付宝类目
                                findViewById<TextView>(R.id.tv_AliClass).text = ""
                                //微信类目
                                findViewById<TextView>(R.id.tv_WechatClass).text = ""
                                //结算信息
                                findViewById<TextView>(R.id.tv_SettleInfo).text = ""
                                //对公信息
                                findViewById<TextView>(R.id.tv_SettlePublicInfo).text = ""
                                //结算时间
                                findViewById<TextView>(R.id.tv_SettleTime).text = ""
                                //快付通 行业类别
                                findViewById<TextView>(R.id.tvkftMcc).text = ""
                                //快付通 支付宝商户类目
                                findViewById<TextView>(R.id.tv_kftMccClass).text = ""
                                //场景描述
                                findViewById<EditText>(R.id.et_kftsceneDesc).setText("")
                                //快付通 结算信息
                                findViewById<TextView>(R.id.tv_kftSettleInfo).text = ""

                                //图片框状态
                                findViewById<ImageView>(R.id.inDoor).setImageResource(R.mipmap.icon_auth_door)
                                findViewById<ImageView>(R.id.inBuschangsuo).setImageResource(R.mipmap.icon_auth_changsuo)
                                findViewById<ImageView>(R.id.inshouyintai).setImageResource(R.mipmap.icon_auth_shouyintai)
                                findViewById<ImageView>(R.id.inhand).setImageResource(R.mipmap.icon_auth_idcard_hand)
                                findViewById<ImageView>(R.id.ypl_open).setImageResource(R.mipmap.icon_auth_openbank_license)
                                findViewById<ImageView>(R.id.ypl_transfer).setImageResource(R.mipmap.icon_auth_openbank_license)
                                findViewById<ImageView>(R.id.ypl_payother).setImageResource(R.mipmap.icon_auth_openbank_license)
                            }
                            // The tag is what the rest of the screen reads; the text is only
                            // displayed.
                            findViewById<TextView>(R.id.tv_Pay_Channel).text =
                                selectedChannel.channelName
                            findViewById<TextView>(R.id.tv_Pay_Channel).tag =
                                selectedChannel.channelCode
                            //对公信息
                            findViewById<RelativeLayout>(R.id.ll_public).visibility = View.GONE
                            // The public account row and its selection reset on every channel
                            // choice; the branches below show it again only for isPublicAccount
                            // with grade "A".
                            findViewById<TextView>(R.id.tv_SettlePublicInfo).text = ""
                            findViewById<TextView>(R.id.tv_SettlePublicInfo).tag = ""

                            //商户简称
                            findViewById<EditText>(R.id.et_merchantName).hint = "请输入6-20位汉字"
                            //银联快捷简称
                            findViewById<RelativeLayout>(R.id.ll_unionName).visibility = View.GONE

                            //业务类型
                            findViewById<RelativeLayout>(R.id.llbusType).visibility = View.GONE
                            // 支付宝、微信
                            ViewUtils.setVisible(
                                true,
                                findViewById<RelativeLayout>(R.id.layout_ali),
                                findViewById<RelativeLayout>(R.id.layout_wechat)
                            )
                            // Hidden by default and shown again only for channel 1010 with grade
                            // "C".
                            findViewById<Group>(R.id.bottom_syt_settle_Group).visibility =
                                View.GONE

                            // Each branch shows or hides rows and photo groups for its code;
                            // validateInput later treats visibility as the signal for which inputs
                            // are required.
                            when (selectedChannel.channelCode) {
                                "1000", "1002" -> {
                                    // Channels 1000 and 1002 use the default form with the cash
                                    // and hand photo groups, without the hour row.
                                    ViewUtils.setVisible(
                                        true,
                                        findViewById<LinearLayout>(R.id.layout_text_default),
                                        findViewById<ConstraintLayout>(R.id.clbottom),
                                        findViewById<Group>(R.id.bottom_shouyintaiGroup),
                                        findViewById<Group>(R.id.bottom_hand_Group)
                                    )
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<Group>(R.id.xiamen_Ys_Group)
                                    )
                                    //对公信息
                                    if (isPublicAccount && merchantType == "A") {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.VISIBLE
                                    }
                                }

                                "1001" -> {
                                    // Channel 1001 also shows ll_time, whose hour value
                                    // validateInput requires for this code.
                                    findViewById<EditText>(R.id.et_merchantName).hint =
                                        "简称要求为:字号+行业+组织形式，如:超人+理发+店"
                                    ViewUtils.setVisible(
                                        true,
                                        findViewById<LinearLayout>(R.id.layout_text_default),
                                        findViewById<ConstraintLayout>(R.id.clbottom),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.bottom_shouyintaiGroup),
                                        findViewById<Group>(R.id.bottom_hand_Group)
                                    )
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<Group>(R.id.xiamen_Ys_Group)
                                    )
                                    //对公信息
                                    if (isPublicAccount && merchantType == "A") {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.VISIBLE
                                    }
                                }

                                "1003" -> {
                                    //商户简称
                                    findViewById<EditText>(R.id.et_merchantName).hint =
                                        "不要出现建筑，置业，房屋，投资，\n理财，美容，百货以及省市区名称"
                                    // Channel 1003 swaps the default field block and photo area
                                    // for layout_text_kft, matching the separate rules
                                    // validateInput and submitKftPay use for it.
                                    findViewById<LinearLayout>(R.id.layout_text_kft).visibility = View.VISIBLE
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_default),
                                        findViewById<ConstraintLayout>(R.id.clbottom),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xiamen_Ys_Group)
                                    )
                                }

                                "1004" -> {
                                    // Channel 1004 shows the union short name row and hides the
                                    // cash and hand groups; validateInput also skips slot 13 for
                                    // it.
                                    ViewUtils.setVisible(
                                        true,
                                        findViewById<LinearLayout>(R.id.layout_text_default),
                                        findViewById<ConstraintLayout>(R.id.clbottom),
                                        findViewById<RelativeLayout>(R.id.ll_unionName)
                                    )
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<Group>(R.id.bottom_shouyintaiGroup),
                                        findViewById<Group>(R.id.bottom_hand_Group),
                                        findViewById<Group>(R.id.xiamen_Ys_Group)
                                    )
                                    //对公信息
                                    if (isPublicAccount && merchantType == "A") {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.VISIBLE
                                    }
                                }

                                "1006" -> {
                                    // Channel 1006 hides both category rows; grade "C" shows the
                                    // hand group and hides xiamen_Ys_Group, other grades the
                                    // reverse.
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<RelativeLayout>(R.id.layout_ali),
                                        findViewById<RelativeLayout>(R.id.layout_wechat)
                                    )
                                    if (merchantType == "C") {
                                        findViewById<Group>(R.id.xiamen_Ys_Group).visibility = View.GONE
                                        ViewUtils.setVisible(
                                            true,
                                            findViewById<LinearLayout>(R.id.layout_text_default),
                                            findViewById<ConstraintLayout>(R.id.clbottom),
                                            findViewById<Group>(R.id.bottom_hand_Group),
                                            findViewById<Group>(R.id.bottom_shouyintaiGroup)
                                        )
                                    } else {
                                        ViewUtils.setVisible(
                                            true,
                                            findViewById<LinearLayout>(R.id.layout_text_default),
                                            findViewById<ConstraintLayout>(R.id.clbottom),
                                            findViewById<Group>(R.id.xiamen_Ys_Group),
                                            findViewById<Group>(R.id.bottom_shouyintaiGroup)
                                        )
                                        findViewById<Group>(R.id.bottom_hand_Group).visibility = View.GONE
                                    }
                                    //对公信息
                                    if (isPublicAccount && merchantType == "A") {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.VISIBLE
                                    } else {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.GONE
                                    }
                                }

                                "1007" -> {
                                    // Channel 1007 shows the hand group only for grade "C".
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<RelativeLayout>(R.id.layout_ali),
                                        findViewById<RelativeLayout>(R.id.layout_wechat)
                                    )
                                    if (merchantType == "C") {
                                        ViewUtils.setVisible(
                                            true,
                                            findViewById<LinearLayout>(R.id.layout_text_default),
                                            findViewById<ConstraintLayout>(R.id.clbottom),
                                            findViewById<Group>(R.id.bottom_shouyintaiGroup),
                                            findViewById<Group>(R.id.bottom_hand_Group)
                                        )
                                    } else {
                                        ViewUtils.setVisible(
                                            true,
                                            findViewById<LinearLayout>(R.id.layout_text_default),
                                            findViewById<ConstraintLayout>(R.id.clbottom),
                                            findViewById<Group>(R.id.bottom_shouyintaiGroup)
                                        )
                                        findViewById<Group>(R.id.bottom_hand_Group).visibility = View.GONE
                                    }
                                    //对公信息
                                    if (isPublicAccount && merchantType == "A") {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.VISIBLE
                                    } else {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.GONE
                                    }
                                }

                                "1008" -> {
                                    // Channel 1008 never shows the hand group or ll_lkltime.
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<RelativeLayout>(R.id.layout_ali),
                                        findViewById<RelativeLayout>(R.id.layout_wechat),
                                        findViewById<LinearLayout>(R.id.ll_lkltime)
                                    )
                                    ViewUtils.setVisible(
                                        true,
                                        findViewById<LinearLayout>(R.id.layout_text_default),
                                        findViewById<ConstraintLayout>(R.id.clbottom),
                                        findViewById<Group>(R.id.bottom_shouyintaiGroup)
                                    )
                                    findViewById<Group>(R.id.bottom_hand_Group).visibility = View.GONE
                                    //对公信息
                                    if (isPublicAccount && merchantType == "A") {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.VISIBLE
                                    } else {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.GONE
                                    }
                                }

                                "1009" -> {
                                    // Channel 1009 shows its settlement time row ll_lkltime only
                                    // outside grade "C".
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<RelativeLayout>(R.id.layout_ali),
                                        findViewById<RelativeLayout>(R.id.layout_wechat)
                                    )
                                    ViewUtils.setVisible(
                                        true,
                                        findViewById<LinearLayout>(R.id.layout_text_default),
                                        findViewById<ConstraintLayout>(R.id.clbottom),
                                        findViewById<Group>(R.id.bottom_shouyintaiGroup)
                                    )
                                    findViewById<Group>(R.id.bottom_hand_Group).visibility = View.GONE
                                    //对公信息
                                    if (isPublicAccount && merchantType == "A") {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.VISIBLE
                                    } else {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.GONE
                                    }
                                    //拉卡拉 结算时间
                                    if (merchantType == "C") {
                                        findViewById<LinearLayout>(R.id.ll_lkltime).visibility =
                                            View.GONE
                                    } else {
                                        findViewById<LinearLayout>(R.id.ll_lkltime).visibility =
                                            View.VISIBLE
                                    }
                                }

                                "1010" -> {
                                    // Channel 1010 leaves ll_public at its default hidden state
                                    // and shows bottom_syt_settle_Group only for grade "C".
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<RelativeLayout>(R.id.layout_ali),
                                        findViewById<RelativeLayout>(R.id.layout_wechat),
                                        findViewById<Group>(R.id.bottom_hand_Group)
                                    )
                                    ViewUtils.setVisible(
                                        true,
                                        findViewById<LinearLayout>(R.id.layout_text_default),
                                        findViewById<ConstraintLayout>(R.id.clbottom),
                                        findViewById<Group>(R.id.bottom_shouyintaiGroup)
                                    )
                                    if (merchantType == "C") {
                                        findViewById<Group>(R.id.bottom_syt_settle_Group).visibility =
                                            View.VISIBLE
                                    } else {
                                        findViewById<Group>(R.id.bottom_syt_settle_Group).visibility =
                                            View.GONE
                                    }
                                }

                                "1011" -> {
                                    // Channels 1011 and 1012 use the same layout: default fields,
                                    // cash photos, no hand group.
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<RelativeLayout>(R.id.layout_ali),
                                        findViewById<RelativeLayout>(R.id.layout_wechat),
                                        findViewById<LinearLayout>(R.id.ll_lkltime),
                                        findViewById<Group>(R.id.bottom_hand_Group)
                                    )
                                    ViewUtils.setVisible(
                                        true,
                                        findViewById<LinearLayout>(R.id.layout_text_default),
                                        findViewById<ConstraintLayout>(R.id.clbottom),
                                        findViewById<Group>(R.id.bottom_shouyintaiGroup)
                                    )
                                    //对公信息
                                    if (isPublicAccount && merchantType == "A") {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.VISIBLE
                                    } else {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.GONE
                                    }
                                }

                                "1012" -> {
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<RelativeLayout>(R.id.layout_ali),
                                        findViewById<RelativeLayout>(R.id.layout_wechat),
                                        findViewById<LinearLayout>(R.id.ll_lkltime),
                                        findViewById<Group>(R.id.bottom_hand_Group)
                                    )
                                    ViewUtils.setVisible(
                                        true,
                                        findViewById<LinearLayout>(R.id.layout_text_default),
                                        findViewById<ConstraintLayout>(R.id.clbottom),
                                        findViewById<Group>(R.id.bottom_shouyintaiGroup)
                                    )
                                    //对公信息
                                    if (isPublicAccount && merchantType == "A") {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.VISIBLE
                                    } else {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.GONE
                                    }
                                }

                                else -> {
                                    // Unlisted codes show xieyiGroup along with the default form.
                                    ViewUtils.setVisible(
                                        true,
                                        findViewById<LinearLayout>(R.id.layout_text_default),
                                        findViewById<ConstraintLayout>(R.id.clbottom),
                                        findViewById<Group>(R.id.xieyiGroup),
                                        findViewById<Group>(R.id.bottom_shouyintaiGroup)
                                    )
                                    ViewUtils.setVisible(
                                        false,
                                        findViewById<LinearLayout>(R.id.layout_text_kft),
                                        findViewById<LinearLayout>(R.id.ll_time),
                                        findViewById<Group>(R.id.xiamen_Ys_Group)
                                    )
                                }
                            }
                            // 重新加载商户信息
                            loadMerchantInfo()
                        } else {
                            // On any other code the form stays as it was and only the server
                            // message is shown; the dialog's callback does nothing.
                            DialogHelper.showMessageWithDismiss(
                                this@C1MerchantBaseInfoAct,
                                "提示",
                                t.message,
                                "确定",
                                ContextCompat.getColor(App.getContext(), R.color.c_000000), null) {
                            }
                        }
                    }
                })
        )
    }

    /**
     * Fetches stored details of the abbreviation picked through request 120 and fills the fields
     * and photos of the current channel from them.
     */
    @SuppressLint("SetTextI18n")
    private fun loadMerchantAbbrDetail(merchantName: MerchantNameBean) {
        val params = hashMapOf<String, String>()
        params["channelCode"] = findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString()
        // Mirrors how the submitters choose the id: enterInMode 1 sends materialId, any other mode
        // sends the bind id under "id".
        if (merchantName.enterInMode == 1) {
            params["materialId"] = merchantName.materialId
        } else {
            params["id"] = merchantName.enterMaterialBindId
        }
        sendRequest(
            NetWorks.queryMerchAbbrDetail(params,
                object : CommDataObserver<MerchantEnterBean>(this@C1MerchantBaseInfoAct) {

                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(t: MerchantEnterBean) {
                        // Channel 1003 only gets its scene description; every other channel gets
                        // union name, settle times and photos.
                        if (findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString() == "1003") {
                            //场景描述
                            findViewById<EditText>(R.id.et_kftsceneDesc).setText(t.sceneDesc)
                        } else {
                            //银联快捷简称
                            findViewById<EditText>(R.id.et_unionShortName).setText(t.unionShortName)
                            //结算时间
                            if (!StringUtils.isEmpty(t.settleTime)) {
                                // A stored "09" becomes "09:00", the same format the pickers
                                // write, so the submitters' two-character substring still works.
                                findViewById<TextView>(R.id.tv_SettleTime).text = t.settleTime + ":00"
                            }
                            //拉卡拉 结算时间
                            if (!StringUtils.isEmpty(t.settleTime)) {
                                findViewById<TextView>(R.id.tv_lklSettleTime).text = t.settleTime + ":00"
                            }
                            // Each picture downloads asynchronously and reaches addPhotoBitmap
                            // when ready, so photos may arrive in any order; entries with a null
                            // type are skipped.
                            if (t.imageList.isNotEmpty()) {
                                for (image in t.imageList) {
                                    when (image.imageType ?: continue) {
                                        "6" ->
                                            Glide.with(this@C1MerchantBaseInfoAct)
                                                .asBitmap()
                                                .load(image.imagePath)
                                                .into(object :
                                                    CustomTarget<Bitmap>() {
                                                    override fun onLoadCleared(placeholder: Drawable?) {
                                                    }

                                                    override fun onResourceReady(
                                                        resource: Bitmap,
                                                        transition: Transition<in Bitmap>?
                                                    ) {
                                                        addPhotoBitmap(REQUEST_TO_TAKE_PHOTO_YSP_HAND, resource)
                                                    }
                                                })
                                        "11" ->
                                            Glide.with(this@C1MerchantBaseInfoAct)
                                                .asBitmap()
                                                .load(image.imagePath)
                                                .into(object :
                                                    CustomTarget<Bitmap>() {
                                                    override fun onLoadCleared(placeholder: Drawable?) {
                                                    }

                                                    override fun onResourceReady(
                                                        resource: Bitmap,
                                                        transition: Transition<in Bitmap>?
                                                    ) {
                                                        addPhotoBitmap(REQUEST_TO_TAKE_PHOTO_YSP_DOOR, resource)
                                                    }
                                                })
                                        "12" -> {
                                            Glide.with(this@C1MerchantBaseInfoAct)
                                                .asBitmap()
                                                .load(image.imagePath)
                                                .into(object :
                                                    CustomTarget<Bitmap>() {
                                                    override fun onLoadCleared(placeholder: Drawable?) {
                                                    }

                                                    override fun onResourceReady(
                                                        resource: Bitmap,
                                                        transition: Transition<in Bitmap>?
                                                    ) {
                                                        addPhotoBitmap(REQUEST_TO_TAKE_PHOTO_YSP_BUSSCENE, resource)
                                                    }
                                                })
                                        }

                                        "13" -> {
                                            Glide.with(this@C1MerchantBaseInfoAct)
                                                .asBitmap()
                                                .load(image.imagePath)
                                                .into(object :
                                                    CustomTarget<Bitmap>() {
                                                    override fun onLoadCleared(placeholder: Drawable?) {
                                                    }

                                                    override fun onResourceReady(
                                                        resource: Bitmap,
                                                        transition: Transition<in Bitmap>?
                                                    ) {
                                                        addPhotoBitmap(REQUEST_TO_TAKE_PHOTO_YSP_CASH, resource)
                                                    }
                                                })
                                        }

                                        "15" -> {
                                            Glide.with(context)
                                                .asBitmap()
                                                .load(image.imagePath)
                                                .into(object :
                                                    CustomTarget<Bitmap>() {
                                                    override fun onLoadCleared(placeholder: Drawable?) {
                                                    }

                                                    override fun onResourceReady(
                                                        resource: Bitmap,
                                                        transition: Transition<in Bitmap>?
                                                    ) {
                                                        // Slot 15 goes through addPhotoBitmap into
                                                        // xieyiImageList instead of a single preview.
                                                        addPhotoBitmap(
                                                            REQUEST_TO_TAKE_PHOTO_YSP_XIEYI,
                                                            resource
                                                        )
                                                    }
                                                })
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
        )
    }

    /**
     * Refreshes the merchant's stored name, category and photos after a channel is chosen,
     * replacing the previews of slots 6, 11, 12 and 13.
     */
    private fun loadMerchantInfo() {
        sendRequest(
            NetWorks.queryMerch(
                null,
                object : CommDataObserver<MerchantBean>(this@C1MerchantBaseInfoAct, false) {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(t: MerchantBean) {
                        // A city picked in this session wins over the server's city.
                        if (StringUtils.isEmpty(cityName) && t.merchant != null && t.merchant.cityName != null) {
                            cityName = t.merchant.cityName
                        }
                        // Grade "C" keeps the typed name and shows the city as a separate label,
                        // since the city is prefixed only when submitting.
                        if (merchantType == "C") {
                            findViewById<TextView>(R.id.tv_city).text = cityName
                            findViewById<TextView>(R.id.tv_city).visibility = View.VISIBLE
                        } else {
                            findViewById<EditText>(R.id.et_merchantName).setText(
                                t.merchant.merchantName.trim()
                            )
                            findViewById<TextView>(R.id.tv_city).visibility = View.GONE
                            // Channel 1010 keeps its categories blank so they must be chosen for
                            // that channel.
                            if ("1010" != findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString()) {
                                findViewById<TextView>(R.id.tvkftMcc).text =
                                    t.merchant.mccName
                                findViewById<TextView>(R.id.tvkftMcc).tag =
                                    t.merchant.mcc
                                findViewById<TextView>(R.id.tvMcc).text =
                                    t.merchant.mccName
                                findViewById<TextView>(R.id.tvMcc).tag =
                                    t.merchant.mcc
                            }
                        }

                        // 清除原有数据
                        imageContainer.remove("6")
                        // Removing the four slots before downloading keeps stale pictures from
                        // passing validateInput; slot 15 and the other slots stay untouched.
                        imageContainer.remove("11")
                        imageContainer.remove("12")
                        imageContainer.remove("13")
                        // Only types 6, 11, 12 and 13 are restored here; other types are ignored.
                        for (i in t.imageList) {
                            when (i.imageType ?: continue) {
                                "6" ->
                                    Glide.with(this@C1MerchantBaseInfoAct)
                                        .asBitmap()
                                        .load(i.imagePath)
                                        .into(object :
                                            CustomTarget<Bitmap>() {
                                            override fun onLoadCleared(placeholder: Drawable?) {
                                            }

                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                addPhotoBitmap(REQUEST_TO_TAKE_PHOTO_YSP_HAND, resource)
                                            }
                                        })
                                "11" ->
                                    Glide.with(this@C1MerchantBaseInfoAct)
                                        .asBitmap()
                                        .load(i.imagePath)
                                        .into(object :
                                            CustomTarget<Bitmap>() {
                                            override fun onLoadCleared(placeholder: Drawable?) {

                                            }

                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                addPhotoBitmap(REQUEST_TO_TAKE_PHOTO_YSP_DOOR, resource)
                                            }
                                        })
                                "12" -> {
                                    Glide.with(this@C1MerchantBaseInfoAct)
                                        .asBitmap()
                                        .load(i.imagePath)
                                        .into(object :
                                            CustomTarget<Bitmap>() {
                                            override fun onLoadCleared(placeholder: Drawable?) {

                                            }

                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                addPhotoBitmap(REQUEST_TO_TAKE_PHOTO_YSP_BUSSCENE, resource)
                                            }
                                        })
                                }
                                "13" -> {
                                    Glide.with(this@C1MerchantBaseInfoAct)
                                        .asBitmap()
                                        .load(i.imagePath)
                                        .into(object :
                                            CustomTarget<Bitmap>() {
                                            override fun onLoadCleared(placeholder: Drawable?) {

                                            }

                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                addPhotoBitmap(REQUEST_TO_TAKE_PHOTO_YSP_CASH, resource)
                                            }
                                        })
                                }
                            }
                        }
                    }
                })
        )
    }

    /**
     * Opens the camera, first asking for permission on Android M and newer when any camera
     * permission is denied.
     */
    private fun checkCameraPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Returns without opening the camera; after the user grants,
                // onRequestPermissionsResult calls this method again.
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                        this,
                        "提示",
                        "允许本应用访问您的照相机用于拍照",
                        "拒绝",
                        "同意"
                    ) {
                        requestPermissions(permissionHelper.cameraPermissions, REQUEST_CAMERA)
                    }
                    return
                }
            }
            // Keeps the path so handleCameraResult can read the photo when the result carries no
            // bitmap.
            photoPath = CameraUtils.takePhoto(
                this,
                REQUEST_TO_TAKE_PHOTO
            )
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val permissionStatus = permissionHelper.onPermissionResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
        // When onPermissionResult returns status 2 the action matching the request code is run
        // again; other statuses do nothing here.
        if (permissionStatus == 2) {
            when (requestCode) {
                PERMISSION_REQUEST_GALLERY -> pickImageFromAlbum()
                REQUEST_CAMERA -> checkCameraPermission()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Opens the system image picker after the same permission dialog flow as the camera, using
     * PERMISSION_REQUEST_GALLERY for the retry.
     */
    fun pickImageFromAlbum() {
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
                        requestPermissions(
                            permissionHelper.storagePermissions,
                            PERMISSION_REQUEST_GALLERY
                        )
                    }
                    return
                }
            }
            //打开本地相册
            val pickIntent = Intent(Intent.ACTION_PICK)
            pickIntent.type = "image/*"
            // The chosen image comes back as REQUEST_TO_OPEN_LOCAL_PHOTOS and goes into the slot
            // in pendingRequestIndex.
            startActivityForResult(pickIntent, REQUEST_TO_OPEN_LOCAL_PHOTOS) //打开相册
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * Ignores any result that is not RESULT_OK, so a cancelled picker leaves every field
     * unchanged. Several request codes are shared by two views and are routed by the current
     * channel code.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 调用相机拍照
                REQUEST_TO_TAKE_PHOTO -> handleCameraResult(data, pendingRequestIndex)

                // 调用相册图片
                REQUEST_TO_OPEN_LOCAL_PHOTOS ->  //获取相册的uri
                {
                    // The picked Uri is turned into a file path, downscaled, and stored in
                    // whatever slot was chosen before the source dialog opened.
                    val imgUri = data?.data
                    //通过uri获取图片绝对路径
                    val imgPath = UriPathUtils.getPath(this, imgUri)
                    val bitmap: Bitmap = BitmapUtils.getSmallBitmap(imgPath)
                    addPhotoBitmap(pendingRequestIndex, bitmap)
                }

                // 支付宝类目选择结果
                110 -> {
                    // The cast fails at runtime if the extra is missing, since data and the extra
                    // are reached with safe calls and then cast with as.
                    val selectedClassAli =
                        data?.extras?.get("ClassMcc") as AliWXClassMcc
                    findViewById<TextView>(R.id.tv_AliClass).text =
                        selectedClassAli.mccName
                    findViewById<TextView>(R.id.tv_AliClass).tag =
                        selectedClassAli.mcc
                }
                // 微信类目选择结果
                111 -> {
                    val selectedClassWx =
                        data?.extras?.get("ClassMcc") as AliWXClassMcc
                    findViewById<TextView>(R.id.tv_WechatClass).text =
                        selectedClassWx.mccName
                    findViewById<TextView>(R.id.tv_WechatClass).tag =
                        selectedClassWx.mcc
                }
                // 地址选择结果
                113 -> {
                    // The map picker's address replaces the detail text; its district name is
                    // compared with the current area to keep the codes in step.
                    val address = data?.getStringExtra("address")
                    findViewById<EditText>(R.id.addressDetail).setText(address)
                    // A missing coordinate extra becomes the text "null" here.
                    longitude = data?.getStringExtra("longitude").toString()
                    latitude = data?.getStringExtra("latitude").toString()
                    val countyname = data?.getStringExtra("district")
                    val adName = data?.getStringExtra("adName")
                    var tempCountyName = ""
                    // adName wins when present; otherwise the district text loses everything up to
                    // and including the city name. With cityName "CityX", "CityXDistrictY" gives
                    // "DistrictY"; without a match the whole text is kept.
                    if (StringUtils.isEmpty(adName)) {
                        if (!StringUtils.isEmpty(countyname) && countyname != null) {
                            val searchIndex = countyname.indexOf(cityName)
                            tempCountyName = countyname.substring(
                                if (searchIndex != -1) searchIndex + cityName.length else 0
                            )
                        }
                    } else {
                        tempCountyName = adName!!
                    }
                    // The area codes are looked up again only when the district differs, so a
                    // same-district pick keeps areaCode.
                    if (tempCountyName != areaName) {
                        loadAreaByName(tempCountyName)
                    }
                    // Any map result counts as an address change, so the next submit posts base
                    // info again.
                    isAddressChanged = true
                }
                // A new area clears the detail address so a detail from the old area cannot be
                // submitted with new codes.
                102 -> {
                    if (data != null) {
                        val province = data.extras?.getSerializable("selectedProvince") as Area // 所选省份
                        val city = data.extras?.getSerializable("selectedCity") as Area // 所选城市
                        val district =
                            data.extras?.getSerializable("selectedCountry") as Area // 所选区县
                        provinceCode = province.areaCode
                        provinceName = province.areaName
                        cityCode = city.areaCode
                        cityName = city.areaName

                        areaCode = district.areaCode
                        areaName = district.areaName
                        findViewById<TextView>(R.id.address).text =
                            provinceName + cityName + (district.areaName ?: "")
                        findViewById<EditText>(R.id.addressDetail).setText("")
                        findViewById<TextView>(R.id.tv_city).text = cityName
                        isAddressChanged = true
                    }
                }

                // 结算信息选择
                103 -> {

                    // Shared by both settlement pickers; channel 1003 fills tv_kftSettleInfo,
                    // others fill tv_SettleInfo and redo the public account state.
                    val debitCard =
                        data?.extras?.get("debitCard") as QueryBankCard

                    if (findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString()
                        == "1003"
                    ) {
                        findViewById<TextView>(R.id.tv_kftSettleInfo).text =
                            "${debitCard.bankName}-尾号${debitCard.bankAccountNo.substring(debitCard.bankAccountNo.length - 4)}"
                        findViewById<TextView>(R.id.tv_kftSettleInfo).tag = debitCard.id
                    } else {
                        findViewById<TextView>(R.id.tv_SettleInfo).text =
                            "${if (debitCard.accountType == "S") "对私-" else "对公-"}${debitCard.bankName}-尾号${
                                debitCard.bankAccountNo.substring(
                                    debitCard.bankAccountNo.length - 4
                                )
                            }"
                        findViewById<TextView>(R.id.tv_SettleInfo).tag = debitCard.id
                        // Switching cards clears the public selection because the previous choice
                        // may no longer apply.
                        isPublicAccount = debitCard.accountType == "S"
                        // 切换结算信息时清空对公信息内容
                        findViewById<TextView>(R.id.tv_SettlePublicInfo).text = ""
                        findViewById<TextView>(R.id.tv_SettlePublicInfo).tag = ""
                        // 默认隐藏意愿书
                        findViewById<Group>(R.id.ypl_agreeGroup).visibility = View.GONE
                        // ll_public is shown only for isPublicAccount on channels 1000 to 1008
                        // except 1003 and 1005 with grade "A", and ypl_agreeGroup only when that
                        // channel is 1004.
                        when {
                            isPublicAccount && (findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString() in
                                    listOf("1000", "1001", "1002", "1004", "1006", "1007", "1008")) &&
                                    merchantType == "A" -> {
                                findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                    View.VISIBLE
                                if (findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString() == "1004") {
                                    findViewById<Group>(R.id.ypl_agreeGroup).visibility = View.VISIBLE
                                }
                            }

                            else -> {
                                findViewById<RelativeLayout>(R.id.ll_public).visibility = View.GONE
                            }
                        }
                    }
                }

                // The public card is displayed with the fixed prefix and its id kept in the tag
                // for the submitters.
                116 -> { // 对公账户选择
                    val debitCard =
                        data?.extras?.get("debitCard") as QueryBankCard
                    findViewById<TextView>(R.id.tv_SettlePublicInfo).text =
                        "对公-" + "${debitCard.bankName.toString()}-尾号${debitCard.bankAccountNo.substring(debitCard.bankAccountNo.length - 4)}"
                    findViewById<TextView>(R.id.tv_SettlePublicInfo).tag = debitCard.id
                }

                // 快付通支付宝类目选择结果
                119 -> {
                    // Only tv_kftMccClass is filled, whatever the channel.
                    val selectedClassWx =
                        data?.extras?.get("ClassMcc") as AliWXClassMcc
                    findViewById<TextView>(R.id.tv_kftMccClass).text =
                        selectedClassWx.mccName
                    findViewById<TextView>(R.id.tv_kftMccClass).tag =
                        selectedClassWx.mcc
                }
                // 上传图片
                118 -> {
                    // Starts the upload and the channel submission without validateInput or base
                    // info.
                    uploadMerchantImages()
                }

                // 行业类别选择结果
                105 -> {
                    // Shared by tvMcc and tvkftMcc; the channel code, not the launching view,
                    // picks the target.
                    val selectedClassAli = data?.getExtras()?.get("ClassMcc") as AliWXClassMcc
                    if (findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString() == "1003") {
                        //快付通行业类别
                        findViewById<TextView>(R.id.tvkftMcc).text = selectedClassAli.mccName
                        findViewById<TextView>(R.id.tvkftMcc).tag = selectedClassAli.mcc
                    } else {
                        findViewById<TextView>(R.id.tvMcc).text = selectedClassAli.mccName
                        findViewById<TextView>(R.id.tvMcc).tag = selectedClassAli.mcc
                    }
                }

                // 选择推荐商户简称结果
                120 -> {
                    // The tag doubles as the flag the submitters check before sending materialId
                    // or enterMaterialBindId.
                    merchantName = data?.extras?.get("MerchantNameBean") as MerchantNameBean
                    findViewById<EditText>(R.id.et_merchantName).setText(merchantName.merchantAbbr.trim())
                    findViewById<EditText>(R.id.et_merchantName).tag = if (merchantName.enterInMode == 1) merchantName.materialId
                                                                       else merchantName.enterMaterialBindId

                    LogUtils.debug("推荐资料---" + Gson().toJson(merchantName))
                    // Loads stored details so the rest of the form matches the picked
                    // abbreviation.
                    loadMerchantAbbrDetail(merchantName)
                }

                // 支付通道选择结果
                106 -> {
                    // Reveals the form area and the clear icon, then lets onChannelSelected verify
                    // the channel before filling it in.
                    val selectedChannel = data?.extras?.get("Channel") as Channel
                    findViewById<LinearLayout>(R.id.ll_layout).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivClear).setImageResource(R.mipmap.icon_delete)
                    onChannelSelected(selectedChannel)
                }
            }
        }
    }

    /**
     * requestCode here is the photo slot from pendingRequestIndex, not an activity request code.
     */
    private fun handleCameraResult(data: Intent?, requestCode: Int) {
        if (data == null || data.extras == null) {
            // 无返回数据时从拍照保存的路径读取
            val bitmap = BitmapUtils.getSmallBitmap(photoPath)
            addPhotoBitmap(requestCode, bitmap)
            return
        }
        val bundle = data.extras
        // Prefers a bitmap returned in the "data" extra and otherwise reads the saved file.
        val bitmap = bundle?.get("data") as? Bitmap ?: BitmapUtils.getSmallBitmap(photoPath)
        addPhotoBitmap(requestCode, bitmap)
    }

    /**
     * Encodes the bitmap, shows it in the slot's preview and stores it in imageContainer; an empty
     * encoding only shows a toast.
     */
    private fun addPhotoBitmap(requestCode: Int, bitmap: Bitmap) {
        val fileData = BitmapUtils.smallBitmapToString(bitmap)
        // Newline characters are removed from the encoded text before it is stored.
        val fileName = fileData.replace("\n", "")
        if (!StringUtils.isEmpty(fileName)) {
            // The slot code becomes the fileType: slot 12 is stored as "12", which is what
            // validateInput passes to exist.
            val image = IntoAuthNetImage(requestCode.toString(), fileName)
            when (requestCode) {
                REQUEST_TO_TAKE_PHOTO_YSP_DOOR -> findViewById<ImageView>(R.id.inDoor).setImageBitmap(bitmap)
                REQUEST_TO_TAKE_PHOTO_YSP_HAND -> findViewById<ImageView>(R.id.inhand).setImageBitmap(bitmap)
                REQUEST_TO_TAKE_PHOTO_YSP_BUSSCENE -> findViewById<ImageView>(R.id.inBuschangsuo).setImageBitmap(bitmap)
                REQUEST_TO_TAKE_PHOTO_YSP_CASH -> findViewById<ImageView>(R.id.inshouyintai).setImageBitmap(bitmap)
                // 云闪付柜面签约协议-商户登记申请表
                REQUEST_TO_TAKE_PHOTO_YPL_NETBOOK -> findViewById<ImageView>(R.id.insyt_settle).setImageBitmap(bitmap)
                // 云闪付柜面签约协议-开户意愿书
                REQUEST_TO_TAKE_PHOTO_YPL_OPEN_ACCOUNT -> findViewById<ImageView>(R.id.ypl_open).setImageBitmap(bitmap)
                // 云闪付柜面签约协议-代付款协议
                REQUEST_TO_TAKE_PHOTO_YPL_PAYOTHER -> findViewById<ImageView>(R.id.ypl_payother).setImageBitmap(bitmap)
                // 云闪付柜面签约协议-转账功能申请书
                REQUEST_TO_TAKE_PHOTO_YPL_TRANSFER -> findViewById<ImageView>(R.id.ypl_transfer).setImageBitmap(bitmap)
                // 厦门云闪付 门牌号照
                REQUEST_TO_TAKE_PHOTO_YSP_XIAMEN_DOORPLATE -> findViewById<ImageView>(R.id.xiamenYs_doorplate).setImageBitmap(bitmap)
                // 协议照片
                REQUEST_TO_TAKE_PHOTO_YSP_XIEYI -> {
                    // Slot 15 joins the front of the agreement list and uses adds, then returns so
                    // the single-photo add below is skipped.
                    addXieyiImage(0, image, "xieyi")
                    imageContainer.adds(image)
                    return
                }

            }
            imageContainer.add(image)
        } else {
            showToast("请重新拍摄")
        }
    }

    /**
     * Posts province, city, district codes, coordinates and detail address; on success it clears
     * isAddressChanged and continues with the channel submission, or finishes when no channel is
     * chosen.
     */
    fun submitBaseInfo() {
        var isSuccess = false
        showLoading()
        val params = hashMapOf<String, String>()
        params["province"] = provinceCode
        params["city"] = cityCode
        params["country"] = areaCode
        params["longitude"] = longitude
        params["latitude"] = latitude
        params["positionAddr"] = findViewById<EditText>(R.id.addressDetail).text.toString().trim()
        sendRequest(
            NetWorks.submitBaseInfo(params,
                object : CommDataObserver<CommonData>(this@C1MerchantBaseInfoAct, false) {
                    override fun onSuccess(t: CommonData) {
                        showToast("基本信息上传成功")
                        isSuccess = true
                        isAddressChanged = false
                    }

                    override fun onComplete() {
                        // The base onComplete runs first, then the result decides between
                        // continuing and just hiding the loading state.
                        super.onComplete()
                        if (isSuccess) {
                            if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString())) {
                                hideLoading()
                                finishToMerchantList()
                            } else {
                                submitByChannel()
                            }
                        } else {
                            // On failure isAddressChanged stays true, so the next press posts base
                            // info again.
                            hideLoading()
                        }
                    }
                })
        )
    }

    /**
     * Clears imageContainer, opens the merchant list and closes this screen; every successful
     * submission path ends here.
     */
    fun finishToMerchantList() {
        imageContainer.clear()
        openActivity(TransMerchantMGTAct::class.java)
        finish()
    }

    /**
     * Looks up the districts under cityCode and adopts the one whose name matches exactly; when
     * none matches, areaCode, areaName and the address text stay as they were.
     */
    fun loadAreaByName(countyname: String) {
        val params = hashMapOf<String, String>()
        params["parentCode"] = cityCode
        sendRequest(
            NetWorks.country(params, object : CommDataObserver<Area>(this@C1MerchantBaseInfoAct) {
                override fun onSuccess(areaList: List<Area>) {
                    for (area in areaList) {
                        if (countyname == area.areaName) {
                            areaCode = area.areaCode
                            areaName = area.areaName
                            findViewById<TextView>(R.id.address).text = provinceName + cityName + areaName
                        }
                    }
                }
            }))
    }

    /**
     * Consumes both key events of the back key and calls onBackPressed once on ACTION_UP, so a
     * single press shows one prompt.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 处理返回键事件
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Back never closes the screen directly; it always asks through showLoginPrompt.
     */
    override fun onBackPressed() {
        showLoginPrompt()
    }

    /**
     * 协议书添加
     * @param index 协议书索引
     * @param bitmap 图片
     * @param key 选中的类型
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addXieyiImage(index: Int, bitmap: IntoAuthNetImage?, key: String) {
        // Only key "xieyi" changes anything. The image is inserted at index and a fourth entry
        // trims the last one: [a, b, c] plus d at 0 gives [d, a, b, c], and c is removed through
        // removeXieyiImage, which also drops it from imageContainer.
        if (key == "xieyi") {
            xieyiImageList.add(index, bitmap!!)
            if (xieyiImageList.size > 3) {
                val image = xieyiImageList[xieyiImageList.size - 1]
                removeXieyiImage(image, key)
            }
            if (::adapterXieyi.isInitialized) adapterXieyi.setImages(xieyiImageList)
        }
    }

    /**
     * 协议书删除
     * @param image 图片
     * @param key 选中的类型
     */
    @SuppressLint("NotifyDataSetChanged")
    fun removeXieyiImage(image: IntoAuthNetImage?, key: String) {
        // imageContainer loses the image for any key; only "xieyi" also touches the list.
        imageContainer.remove(image!!)
        if (key == "xieyi") {
            xieyiImageList.remove(image)
            // With two filled entries and no empty one, a blank entry is added at index 2 so the
            // list is back to three items; an entry with null or empty fileData counts as the
            // blank one.
            if (xieyiImageList.size == 2) {
                // 没有空白占位项时补一个
                var isFull = true
                for (item in xieyiImageList) {
                    if (item.fileData.isNullOrEmpty()) {
                        isFull = false
                        break
                    }
                }
                if (isFull) {
                    addXieyiImage(
                        2,
                        IntoAuthNetImage("",
                            "",
                            ""),
                        key
                    )
                }
            }
            if (::adapterXieyi.isInitialized) adapterXieyi.setImages(xieyiImageList)
        }
    }

    /**
     * Channel 1006 request: short name with the city prefix for grade "C", union mcc, settlement
     * and public card ids, and the uploaded images; any success toasts and finishes.
     */
    private fun submitXmeasyPay() {
        showLoading()
        val param = hashMapOf<String, Any>()
        param["shortName"] =
            if (merchantType == "C") cityName + findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
            else findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        param["unionMcc"] = findViewById<TextView>(R.id.tvMcc).tag.toString()
        param["bankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        //对公账号
        param["coBankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        if (findViewById<RelativeLayout>(R.id.ll_public).isVisible) {   //对公账号
            param["coBankCardId"] =
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString())) ""
                else findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString()
        }
        param["imageJsonList"] = merchantOpenNet.imageJsonList
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                param["materialId"] = merchantName.materialId
            } else {
                param["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.xmeasyOpenChn(
            param,
            object : CommDataObserver<MerchantOpenBean>(this@C1MerchantBaseInfoAct) {
                override fun onSuccess(t: MerchantOpenBean) {
                    showToast("提交成功")
                    finishToMerchantList()

                }
            })
        )
    }

    /**
     * Channel 1007 request, built the same way as submitXmeasyPay but posted to hkpayOpenChannel.
     */
    private fun submitHkpayOpen() {
        showLoading()
        val param = hashMapOf<String, Any>()
        param["shortName"] =
            if (merchantType == "C") cityName + findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
            else findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        param["unionMcc"] = findViewById<TextView>(R.id.tvMcc).tag.toString()
        param["bankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        //对公账号
        param["coBankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        if (findViewById<RelativeLayout>(R.id.ll_public).isVisible) {   //对公账号
            param["coBankCardId"] =
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString())) ""
                else findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString()
        }
        param["imageJsonList"] = merchantOpenNet.imageJsonList
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                param["materialId"] = merchantName.materialId
            } else {
                param["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.hkpayOpenChannel(
            param,
            object : CommDataObserver<MerchantOpenBean>(this@C1MerchantBaseInfoAct) {
                override fun onSuccess(t: MerchantOpenBean) {
                    showToast("提交成功")
                    finishToMerchantList()
                }
            })
        )
    }

    /**
     * Channel 1008 request, sending the short name without any city prefix.
     */
    private fun submitYspayPay() {
        showLoading()
        val param = hashMapOf<String, Any>()
        param["shortName"] = findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        param["unionMcc"] = findViewById<TextView>(R.id.tvMcc).tag.toString()
        param["bankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        //对公账号
        param["coBankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        if (findViewById<RelativeLayout>(R.id.ll_public).isVisible) {   //对公账号
            param["coBankCardId"] =
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString())) ""
                else findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString()
        }
        param["imageJsonList"] = merchantOpenNet.imageJsonList
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                param["materialId"] = merchantName.materialId
            } else {
                param["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.yspayOpenChn(
            param,
            object : CommDataObserver<MerchantOpenBean>(this@C1MerchantBaseInfoAct) {
                override fun onSuccess(t: MerchantOpenBean) {
                    showToast("提交成功")
                    finishToMerchantList()
                }
            })
        )
    }

    /**
     * Channel 1003 request, built only from the tv_kft*, tvkftMcc and et_kftsceneDesc views and
     * sent without imageJsonList, since submitByChannel skips the upload for this code.
     */
    private fun submitKftPay() {
        val param = hashMapOf<String, Any>()
        param["shortName"] =
            if (merchantType == "C") cityName + findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
            else findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        param["merchantMccName"] = findViewById<TextView>(R.id.tvkftMcc).text.toString()
        param["merchantMcc"] = findViewById<TextView>(R.id.tvkftMcc).tag.toString()
        param["categoryName"] = findViewById<TextView>(R.id.tv_kftMccClass).text.toString()
        param["category"] = findViewById<TextView>(R.id.tv_kftMccClass).tag.toString()
        param["sceneDesc"] = findViewById<EditText>(R.id.et_kftsceneDesc).text.toString()
        param["bankCardId"] = findViewById<TextView>(R.id.tv_kftSettleInfo).tag.toString()
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                param["materialId"] = merchantName.materialId
            } else {
                param["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(
            NetWorks.openChannelV1(param,
                object : CommDataObserver<MerchantOpenBean>(this@C1MerchantBaseInfoAct) {
                    override fun onSuccess(t: MerchantOpenBean) {
                        if ("true" == t.code) {
                            showToast("提交成功")
                            finishToMerchantList()
                        } else {
                            DialogHelper.showRightButtonDialog(
                                this@C1MerchantBaseInfoAct,
                                "提示",
                                t.message,
                                "确定"
                            ) { finishToMerchantList() }
                        }
                    }
                })
        )
    }

    /**
     * Channel 1010 request; coBankCardId is sent only while ll_public is visible, and success
     * finishes without a toast.
     */
    private fun submitXyfPay() {
        showLoading()
        val param = hashMapOf<String, Any>()
        param["shortName"] = findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        param["unionMcc"] = findViewById<TextView>(R.id.tvMcc).tag.toString()
        param["bankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        if (findViewById<RelativeLayout>(R.id.ll_public).isVisible) {   //对公账号
            param["coBankCardId"] =
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString())) ""
                else findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString()
        }
        param["imageJsonList"] = merchantOpenNet.imageJsonList
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                param["materialId"] = merchantName.materialId
            } else {
                param["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.xyfPayOpenChn(
            param,
            object : CommDataObserver<MerchantOpenBean>(this@C1MerchantBaseInfoAct) {
                override fun onSuccess(t: MerchantOpenBean) {
                    finishToMerchantList()
                }
            })
        )
    }

    /**
     * Channel 1009 request, adding businessType from rgbusType and the settlement type; the map
     * allows null values.
     */
    private fun submitLklPay() {
        showLoading()
        val param = hashMapOf<String, Any?>()
        param["shortName"] = findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        param["businessType"] = if (findViewById<RadioGroup>(R.id.rgbusType).checkedRadioButtonId == R.id.union) "UNION"
                                else "ALIPAY"
        param["mcc"] = findViewById<TextView>(R.id.tvMcc).tag.toString()
        param["bankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        //对公账号
        param["coBankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        if (findViewById<RelativeLayout>(R.id.ll_public).isVisible) {   //对公账号
            param["coBankCardId"] =
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString())) ""
                else findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString()
        }
        param["imageJsonList"] = merchantOpenNet.imageJsonList
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                param["materialId"] = merchantName.materialId
            } else {
                param["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        //结算类型：1 自动结算，4 非自动结算
        if (findViewById<RadioButton>(R.id.nonauto).isChecked) {
            param["settleType"] = "4"
            //非自动结算时传结算时间
            val settleTime = findViewById<TextView>(R.id.tv_lklSettleTime).text.toString().substring(0, 2)
            param["settleTime"] = settleTime
        } else {
            param["settleType"] = "1"
        }
        sendRequest(NetWorks.lklpayApplyContract(
            param,
            object : CommDataObserver<MerchantOpenBean>(this@C1MerchantBaseInfoAct) {
                override fun onSuccess(t: MerchantOpenBean) {
                    showToast("提交成功")
                    finishToMerchantList()
                }
            })
        )
    }

    /**
     * Channel 1011 request, same shape as submitXyfPay, posted to dyjPayOpenChn.
     */
    private fun submitDyjPay() {
        showLoading()
        val param = hashMapOf<String, Any>()
        param["shortName"] = findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        param["unionMcc"] = findViewById<TextView>(R.id.tvMcc).tag.toString()
        param["bankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        if (findViewById<RelativeLayout>(R.id.ll_public).isVisible) {   //对公账号
            param["coBankCardId"] =
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString())) ""
                else findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString()
        }
        param["imageJsonList"] = merchantOpenNet.imageJsonList
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                param["materialId"] = merchantName.materialId
            } else {
                param["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.dyjPayOpenChn(
            param,
            object : CommDataObserver<MerchantOpenBean>(this@C1MerchantBaseInfoAct) {
                override fun onSuccess(t: MerchantOpenBean) {
                    finishToMerchantList()
                }
            })
        )
    }

    /**
     * Channel 1012 request, same shape as submitXyfPay, posted to hkrtPayOpenChn.
     */
    private fun submitHkrtPay() {
        showLoading()
        val param = hashMapOf<String, Any>()
        param["shortName"] = findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        param["unionMcc"] = findViewById<TextView>(R.id.tvMcc).tag.toString()
        param["bankCardId"] = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        if (findViewById<RelativeLayout>(R.id.ll_public).isVisible) {   //对公账号
            param["coBankCardId"] =
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString())) ""
                else findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString()
        }
        param["imageJsonList"] = merchantOpenNet.imageJsonList
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                param["materialId"] = merchantName.materialId
            } else {
                param["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.hkrtPayOpenChn(
            param,
            object : CommDataObserver<MerchantOpenBean>(this@C1MerchantBaseInfoAct) {
                override fun onSuccess(t: MerchantOpenBean) {
                    finishToMerchantList()
                }
            })
        )
    }

    /**
     * Channel 1000 request: fills merchantOpenNet exactly like submitOpenChannel but posts it to
     * openChannelSave and finishes on any success.
     */
    private fun submitOpenChannelSave() {
        showLoading()
        merchantOpenNet.channelCode = findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString()
        merchantOpenNet.merchantAbbr =
            if (merchantType == "C") cityName + findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
            else findViewById<EditText>(R.id.et_merchantName).text.toString().trim()
        merchantOpenNet.unionMcc = findViewById<TextView>(R.id.tvMcc).tag.toString()
        merchantOpenNet.wechatMcc = findViewById<TextView>(R.id.tv_WechatClass).tag.toString()
        merchantOpenNet.alipayMcc = findViewById<TextView>(R.id.tv_AliClass).tag.toString()
        merchantOpenNet.bankCardId = findViewById<TextView>(R.id.tv_SettleInfo).tag.toString()
        if (findViewById<EditText>(R.id.et_merchantName).tag != null) { // 已选择推荐的商户简称
            if (merchantName.enterInMode == 1) {
                merchantOpenNet.materialId = merchantName.materialId
            } else {
                merchantOpenNet.enterMaterialBindId = merchantName.enterMaterialBindId
            }
        }
        if (findViewById<TextView>(R.id.tv_SettlePublicInfo).tag != null) {
            merchantOpenNet.coBankCardId =
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettlePublicInfo).tag.toString())) "" else findViewById<TextView>(
                    R.id.tv_SettlePublicInfo
                ).tag.toString()
        }
        if (!StringUtils.isEmpty(findViewById<TextView>(R.id.tv_SettleTime).text.toString())) {
            merchantOpenNet.settleTime = findViewById<TextView>(R.id.tv_SettleTime).text.toString()
                .substring(0, 2)
        }
        val json = Gson().toJson(merchantOpenNet)
        val params = Gson().fromJson(json, HashMap<String, Any>()::class.java)
        sendRequest(
            NetWorks.openChannelSave(
                params,
                object : CommDataObserver<MerchantOpenBean>(this) {
                    override fun onSuccess(t: MerchantOpenBean) {
                        showToast("提交成功")
                        finishToMerchantList()
                    }
                }))
    }

    /**
     * 查询商户状态。
     */
    private fun queryStatus() {
        // Sets merchantType from the grade, which later drives name prefixes, required photos and
        // row visibility, and shows image_merchant only for "C".
        sendRequest(
            NetWorks.queryStatus(null,
                object : CommDataObserver<MerchanAuth>(this@C1MerchantBaseInfoAct) {
                    override fun onSuccess(t: MerchanAuth) {
                        merchantType = t.grade
                        if (merchantType == "C") {
                            findViewById<LinearLayout>(R.id.image_merchant).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.image_merchant).visibility = View.GONE
                        }
                    }
                }))
    }

    /**
     * Opens the link in whatever app handles a browsable VIEW intent.
     */
    fun openUrl(url: String) {
        val intent = Intent("android.intent.action.VIEW")
        intent.addCategory("android.intent.category.BROWSABLE")
        intent.data = Uri.parse(url)
        this.startActivity(intent)
    }

    /**
     * Opens the category picker for the chosen channel. SelectClassMccUnionActivity is used only
     * for grade "C" with codeType "UNION" on 1000 to 1004, 1006 or 1009; every other case,
     * including 1008 and 1010, uses SelectClassMccActivity. Example: grade "C" on 1009 with union
     * checked opens the union picker.
     */
    fun startClassMccSelect(codeType: String, requestCode: Int) {
        if (findViewById<TextView>(R.id.tv_Pay_Channel).tag != null &&
            !findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString().isBlank()) {
            val channelCode = findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString()
            if (channelCode != "1008" && channelCode != "1010") {
                if (channelCode !in listOf("1000", "1001", "1002", "1003", "1004", "1006", "1009")
                    || merchantType != "C" || codeType != "UNION") {
                    startActivityForResult(
                        Intent(
                            this@C1MerchantBaseInfoAct,
                            SelectClassMccActivity::class.java
                        ).putExtra("channelCode", channelCode).putExtra("codeType", codeType),
                        requestCode
                    )
                } else {
                    startActivityForResult(
                        Intent(
                            this@C1MerchantBaseInfoAct,
                            SelectClassMccUnionActivity::class.java
                        ).putExtra("channelCode", channelCode).putExtra("codeType", codeType),
                        requestCode
                    )
                }
            } else {
                startActivityForResult(
                    Intent(
                        this@C1MerchantBaseInfoAct,
                        SelectClassMccActivity::class.java
                    ).putExtra("channelCode", channelCode).putExtra("codeType", codeType),
                    requestCode
                )
            }
        } else {
            showToast("请选择支付通道")
        }
    }

    /**
     * Confirming opens LoginAct and closes this screen; cancelling keeps the form as it is.
     */
    fun showLoginPrompt() {
        DialogHelper.showDoubleButtonDialog(
            this,
            "温馨提示",
            getString(R.string.enterprise_tologin),
            "取消",
            "确定"
        ) {
            openActivity(LoginAct::class.java)
            finish()
        }
    }

    /**
     * Slot codes double as image fileType strings, while 107, 108, 202 and 203 are activity and
     * permission request codes; pendingRequestIndex carries the slot through camera and album
     * results.
     */
    private companion object {
        const val REQUEST_CAMERA = 203
        const val PERMISSION_REQUEST_GALLERY = 202

        /**
         * Changing any slot value also changes the fileType strings that validateInput,
         * uploadMerchantImages and loadMerchantInfo compare against.
         */
        const val REQUEST_TO_TAKE_PHOTO_YSP_HAND = 6
        const val REQUEST_TO_TAKE_PHOTO_YSP_DOOR = 11
        const val REQUEST_TO_TAKE_PHOTO_YSP_BUSSCENE = 12
        const val REQUEST_TO_TAKE_PHOTO_YSP_CASH = 13

        const val REQUEST_TO_TAKE_PHOTO_YSP_XIEYI = 15
        const val REQUEST_TO_TAKE_PHOTO_YPL_OPEN_ACCOUNT = 17
        const val REQUEST_TO_TAKE_PHOTO_YPL_PAYOTHER = 18
        const val REQUEST_TO_TAKE_PHOTO_YPL_TRANSFER = 19
        const val REQUEST_TO_TAKE_PHOTO_YPL_NETBOOK = 23
        //厦门门牌照
        const val REQUEST_TO_TAKE_PHOTO_YSP_XIAMEN_DOORPLATE = 21

        /**
         * Used as activity request codes, distinct from the slot codes.
         */
        const val REQUEST_TO_TAKE_PHOTO = 107
        const val REQUEST_TO_OPEN_LOCAL_PHOTOS = 108
    }
}
