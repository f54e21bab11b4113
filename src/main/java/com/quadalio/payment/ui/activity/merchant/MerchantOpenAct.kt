/*
 * Runs the form that opens a payment channel for a merchant. Picking a channel shows or hides form
 * sections by channel code and merchant grade, then fills in stored merchant data. Photos from the
 * camera or gallery are encoded and kept in imageContainer, keyed by an image type string, while
 * view tags hold the chosen codes and ids. On submit, checkInput validates the form, and then
 * either kftsm3 posts directly (channel "1003") or uploadImage posts the photos and its onComplete
 * calls the matching per-channel submit method. mGrade arrives later from loadAuth and changes
 * layout, validation and the name prefix, so it must be loaded before a channel is picked.
 */
package com.quadalio.payment.ui.activity.merchant

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.ViewUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.common.base.ActivityStack
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AliWXClassMcc
import com.quadalio.payment.common.bean.Channel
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
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.adapter.UploadImageAdapterOpen
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.ui.view.dialog.InfoDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.code.Aggpay.R
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_merchant_open.*
import kotlinx.android.synthetic.main.drop_selectnumber.view.*

private const val IMAGE_REQUEST_CODE = 15//协议
/**
 * Each photo code doubles as the image type string: addThumbnailImage stores a photo under
 * requestCode.toString(). For example, DOOR_PHOTO_REQUEST_CODE 11 becomes type "11", which is what
 * checkInput's exist("11") and loadMerchantInfo's remove("11") look for.
 */
private const val DOOR_PHOTO_REQUEST_CODE = 11//门头照
private const val BUSSINESSLICENSE_PHOTO_REQUEST_CODE = 12//店内环境照
private const val CASHIER_PHOTO_REQUEST_CODE = 13//收银台照
private const val IDPHOTO_REQUEST_CODE = 23
private const val XIAMENYS_DOORPLATE_REQUEST_CODE = 21//门牌号照
private const val HANDHELD_PHOTO_REQUEST_CODE = 6//手持照
private const val OPEN_CARD_REQUEST_CODE = 17//开户意愿书
private const val OPEN_OTHERCARD_REQUEST_CODE = 18//代付款协议书
private const val TRANSFER_CARD_REQUEST_CODE = 19//转账功能申请书

/**
 * Request codes for the selection screens and the camera and gallery pickers; onActivityResult
 * dispatches on these values.
 */
private const val CHANNEL_SETTLE_CODE = 103
private const val KFT_MCC_CODE = 105
private const val PAY_CHANNEL_CODE = 106
/**
 * Camera and gallery results do not carry the target slot themselves; onActivityResult looks it up
 * in currentImageRequestCode.
 */
private const val CAMERA_REQUEST_CODE = 107
private const val GALLERY_REQUEST_CODE = 108
private const val CHANNEL_ALI_CLASS_MCC_CODE = 110
private const val CHANNEL_WECHAT_CLASS_MCC_CODE = 111
private const val CHANNEL_PUBLIC_CODE = 116
private const val CHANNEL_OPER_CODE = 118
private const val KFT_CLASS_MCC_CODE = 119
private const val CHANNEL_TYPE_NAME_CODE = 120

/**
 * onRequestPermissionsResult uses these to retry the gallery or camera action once access is
 * granted.
 */
private const val STORAGE_PERMISSION_CODE = 202
private const val CAMERA_PERMISSION_CODE = 203

// 防止重复点击
private inline fun <T : View> T.clickWithTrigger(time: Long = 800, crossinline block: (T) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        // Each listener keeps its own timestamp, so throttling is per view. The start value of 0
        // lets the first click through.
        private var lastClickTime = 0L

        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            // A strict greater-than, so a click exactly `time` ms after the last one is still
            // dropped.
            if (now - lastClickTime > time) {
                lastClickTime = now
                block(this@clickWithTrigger)
            }
        }
    })
}

/**
 * Form screen for opening a payment channel. The public accessors and companion methods let
 * listener classes defined elsewhere reach its private state and steps.
 */
class MerchantOpenAct : BaseActivity() {
    /**
     * Holds the photo slot that the next camera or gallery result fills. It is set before the
     * picker dialog is shown and read in onActivityResult. Its start value 0 matches no branch in
     * addThumbnailImage, so an image stored without setting it gets type "0".
     */
    private var currentImageRequestCode: Int = 0

    /** The image slot the next camera/album pick fills (the listener classes set it). */
    var pendingImageCode: Int
        get() = currentImageRequestCode
        set(value) {
            // Writes the same backing field that the click handlers in initView set directly.
            currentImageRequestCode = value
        }

    /**
     * Same effect as the pendingImageCode setter.
     */
    fun setPendingImageCodeOf(code: Int) {
        currentImageRequestCode = code
    }

    /**
     * Forces creation of the lazy container on first use.
     */
    fun imageContainerOf(): ImageMerchantOpenContainer = imageContainer

    /**
     * Calls findViewById directly with nothing in between; T is inferred at the call site, so a
     * wrong type there fails with a ClassCastException when the result is used.
     */
    fun <T : View> findViewCached(id: Int): T = findViewById(id)

    /**
     * Reading this builds the hour popup on first access, which also reassigns picker.
     */
    val dateWindow: PopupWindow get() = selectDate

    /**
     * Reading this builds the 1–24 hour popup on first access, which also reassigns picker.
     */
    val fullDateWindow: PopupWindow get() = selectFullDate

    fun dateWindowOf(): PopupWindow = selectDate

    fun fullDateWindowOf(): PopupWindow = selectFullDate

    /**
     * Returns whichever picker was created last. It throws UninitializedPropertyAccessException if
     * neither popup has been built yet.
     */
    val datePicker: NumberPickerView get() = picker

    /**
     * Public entry to startClassMccActivity. The same rules apply: the channel must already be
     * chosen, or only a toast is shown.
     */
    fun startClassMccActivityFor(codeType: String, requestCode: Int) {
        startClassMccActivity(codeType, requestCode)
    }

    /**
     * Static-style wrappers that call private steps of a given instance.
     */
    companion object {
        fun startClassMccActivityFor(act: MerchantOpenAct, codeType: String, requestCode: Int) {
            act.startClassMccActivity(codeType, requestCode)
        }

        /**
         * Returns false, and has already shown a toast, when any form rule fails.
         */
        fun callValidateForm(act: MerchantOpenAct): Boolean = act.checkInput()

        /**
         * Posts the form for channel "1003" without going through uploadImage.
         */
        fun callSubmitOpenChannelV1(act: MerchantOpenAct) {
            act.kftsm3()
        }

        /**
         * Starts the image upload; a successful upload then triggers the per-channel submit.
         */
        fun callUploadImages(act: MerchantOpenAct) {
            act.uploadImage()
        }
    }
    /**
     * Assigned in initView before the first addImageToList call. That order is required because
     * addImageToList calls setImages on it.
     */
    lateinit var adapterXieyi: UploadImageAdapterOpen
    /**
     * Set from the settlement card result: true when accountType is "S". Together with mGrade ==
     * "A" it decides whether ll_public is shown.
     */
    var isPublic = false
        private set
    /**
     * Assigned only when a stored merchant name is returned. Every read is guarded by
     * et_merchantName.tag != null, and that tag is set in the same branch.
     */
    lateinit var merchantName: MerchantNameBean
    /**
     * Read from the launching intent. It chooses between opening the management screen and
     * finishing after a successful submit.
     */
    var isAuth = false
    /**
     * Reassigned by both popup builders, so it points at the picker of whichever popup was built
     * last.
     */
    lateinit var picker: NumberPickerView

    /**
     * Inflated once and used only by the popup for tv_SettleTime.
     */
    private val dropDateView: View by lazy {
        LayoutInflater.from(this)
            .inflate(R.layout.drop_selectnumber, null)
    }

    /**
     * Built on first show, so the picker and its listeners do not exist until then.
     */
    private val selectDate: PopupWindow by lazy { initDateNumber() }

    private val selectFullDate: PopupWindow by lazy { initFullDateNumber() }

    /**
     * Holds every encoded photo keyed by image type. checkInput queries it with exist, and
     * uploadImage sends its list.
     */
    val imageContainer by lazy { ImageMerchantOpenContainer() }

    private val permissionHelper: PermissionHelper by lazy { PermissionHelper(this) }

    /**
     * Reused across submits, so fields set on one attempt stay on the bean for the next.
     * uploadImage fills imageJsonList, which the submit methods then send.
     */
    private val openNet by lazy { MerchantOpenNet() }

    /**
     * Request bean for the photo upload; uploadImage replaces its imageList on each call.
     */
    private val imageUpateNet by lazy { ImageLoadNet() }

    /**
     * Backs the horizontal protocol-photo list: up to three entries, where an entry with empty
     * fields is the "add" slot shown by the adapter.
     */
    private var xieyiImages: MutableList<IntoAuthNetImage>? = ArrayList()
    /**
     * Stays "1" until loadAuth returns the merchant grade. Only the values "A" and "C" change any
     * behavior.
     */
    var mGrade = "1"
    /**
     * Filled by loadMerchantInfo. For grade "C" it is shown beside the name field and prefixed to
     * the submitted abbreviation.
     */
    var cityName = ""
    /**
     * Set by CameraUtils.takePhoto. It is decoded when the camera result carries no bitmap extra.
     */
    private var photoPath = ""

    /**
     * Builds the popup for tv_SettleTime, offering hours 8 through 23. Confirming writes the hour
     * as "HH:00", for example 9 becomes "09:00", and the submit methods later cut that back to
     * "09".
     */
    private fun initDateNumber(): PopupWindow {
        picker = NumberPickerView(this)
        // A local copy of the picker, so the confirm click reads this popup's own picker even
        // after the other popup reassigns the shared field.
        val hourPicker = picker
        val mLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        picker.layoutParams = mLayoutParams
        picker.setTextColor(ContextCompat.getColor(this, R.color.c_999999))
        picker.setIndicatorTextColor(ContextCompat.getColor(this, R.color.c_5C5C5C))
        picker.setRange(8, 23)
        picker.setShowCurtainBorder(false)
        picker.setOnDateSelectedListener {

        }
        // Adds the picker into the inflated layout's date container.
        dropDateView.date.addView(picker)
        dropDateView.btnnext.clickWithTrigger {
            // %02d pads single digits, so every value is at least five characters. The later
            // substring(0, 2) relies on that.
            tv_SettleTime.text = String.format("%02d:00", hourPicker.value)
            selectDate.dismiss()
        }

        // A finger lifted above the top of the selecttime panel (the dimmed area) closes the
        // popup. Returning true consumes every touch on the root view.
        dropDateView.setOnTouchListener { v: View?, event: MotionEvent ->
            val top = dropDateView.findViewById<View>(R.id.selecttime).top
            val height = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP && height < top) {
                //关闭Popupwindow
                selectDate.dismiss()
            }
            true
        }
        // -2 is WRAP_CONTENT, so the popup is only as tall as its content. The last argument makes
        // it focusable from the start.
        val window = PopupWindow(dropDateView, ConstraintLayout.LayoutParams.MATCH_PARENT, -2, true)
        window.isFocusable = true
        window.isTouchable = true
        // 设置popWindow的背景
        window.setBackgroundDrawable(ColorDrawable(90000000))
        // 设置popWindow点击屏幕其他地方消失
        window.isOutsideTouchable = true
        // 设置popWindow的显示和消失动画
        window.animationStyle = R.style.Animation_Design_BottomSheetDialog
        return window
    }

    /**
     * Builds the popup for tv_lklSettleTime, offering hours 1 through 24. For example, 24 becomes
     * "24:00", and submitOpenChannel6 sends "24".
     */
    private fun initFullDateNumber(): PopupWindow {
        picker = NumberPickerView(this)
        val hourPicker = picker
        val mLayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        picker.layoutParams = mLayoutParams
        picker.setTextColor(ContextCompat.getColor(this, R.color.c_999999))
        picker.setIndicatorTextColor(ContextCompat.getColor(this, R.color.c_5C5C5C))
        picker.setRange(1, 24)
        picker.setShowCurtainBorder(false)
        picker.setOnDateSelectedListener {

        }
        // A separate inflation is needed because a View can have only one parent, and dropDateView
        // already belongs to the other popup.
        val fullDateView = LayoutInflater.from(this).inflate(R.layout.drop_selectnumber, null)
        fullDateView.date.addView(picker)
        fullDateView.btnnext.clickWithTrigger {
            tv_lklSettleTime.text = String.format("%02d:00", hourPicker.value)
            selectFullDate.dismiss()
        }

        // Same rule as the other popup: a release above the selection panel closes it, and all
        // touches are consumed.
        fullDateView.setOnTouchListener { v: View?, event: MotionEvent ->
            val top = fullDateView.findViewById<View>(R.id.selecttime).top
            val height = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP && height < top) {
                //关闭Popupwindow
                selectFullDate.dismiss()
            }
            true
        }
        val window = PopupWindow(fullDateView, ConstraintLayout.LayoutParams.MATCH_PARENT, -2, true)
        window.isFocusable = true
        window.isTouchable = true
        // 设置popWindow的背景
        window.setBackgroundDrawable(ColorDrawable(90000000))
        // 设置popWindow点击屏幕其他地方消失
        window.isOutsideTouchable = true
        // 设置popWindow的显示和消失动画
        window.animationStyle = R.style.Animation_Design_BottomSheetDialog
        return window
    }

    /** 检查通道是否存在 */
    private fun checkChannelExist(channel: Channel) {
        // The only parameter sent is the picked channel code.
        val mapOf = HashMap<String, Any>().apply {
            set("channelCode", channel.channelCode)
        }
        // Only a response whose code is "true" applies the channel; any other code shows the
        // server message and leaves the form unchanged.
        sendRequest(NetWorks.rateIsExist(mapOf, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                if ("true" == openBean.code) {
                    // Clears entered values and thumbnails only when switching from one chosen
                    // channel to a different one. The first pick has a null tag, so nothing is
                    // cleared.
                    if (tv_Pay_Channel.tag != null && tv_Pay_Channel.tag.toString() != channel.channelCode) {
                        et_merchantName.setText("")
                        et_unionShortName.setText("")
                        tvMcc.text = ""
                        tv_AliClass.text = ""
                        tv_WechatClass.text = ""
                        tv_SettleInfo.text = ""
                        tv_SettlePublicInfo.text = ""
                        tv_SettleTime.text = ""
                        tvkftMcc.text = ""
                        tv_kftMccClass.text = ""
                        et_kftsceneDesc.setText("")
                        tv_kftSettleInfo.text = ""
                        inDoor.setImageResource(R.mipmap.icon_auth_door)
                        inBuschangsuo.setImageResource(R.mipmap.icon_auth_changsuo)
                        inshouyintai.setImageResource(R.mipmap.icon_auth_shouyintai)
                        inhand.setImageResource(R.mipmap.icon_auth_idcard_hand)
                        ypl_open.setImageResource(R.mipmap.icon_auth_openbank_license)
                        ypl_transfer.setImageResource(R.mipmap.icon_auth_openbank_license)
                        ypl_payother.setImageResource(R.mipmap.icon_auth_openbank_license)
                    }
                    tv_Pay_Channel.text = channel.channelName
                    // The tag holds the channel code. validation, submit routing and the selection
                    // screens all read the tag, never the displayed text.
                    tv_Pay_Channel.tag = channel.channelCode
                    // Resets to the default layout before the per-channel branch: public account
                    // row hidden and cleared, 20-character name limit, union name and business
                    // type hidden, Alipay and WeChat category rows shown.
                    ll_public.visibility = View.GONE
                    tv_SettlePublicInfo.text = ""
                    tv_SettlePublicInfo.tag = ""
                    et_merchantName.hint = "请输入6-20位汉字"
                    et_merchantName.maxEms = 20
                    ll_unionName.visibility = View.GONE
                    llbusType.visibility = View.GONE
                    ViewUtils.setVisible(true, layout_ali, layout_wechat)
                    bottom_syt_settle_Group.visibility = View.GONE
                    // Each branch shows or hides sections for one channel code. Most branches show
                    // ll_public only when the settlement card is marked public and mGrade is "A".
                    // Branches that never touch ll_public keep it hidden from the reset above.
                    when (channel.channelCode) {
                        "1000", "1002" -> {
                            ViewUtils.setVisible(true, layout_text_default, clbottom, bottom_shouyintaiGroup, bottom_hand_Group)
                            ViewUtils.setVisible(false, layout_text_kft, ll_time, xieyiGroup, xiamen_Ys_Group, ll_lkltime)
                            if (isPublic && mGrade == "A") {
                                ll_public.visibility = View.VISIBLE
                            }
                        }
                        "1001" -> {
                            et_merchantName.hint = "简称要求为:字号+行业+组织形式，如:超人+理发+店"
                            ViewUtils.setVisible(true, layout_text_default, clbottom, ll_time, bottom_shouyintaiGroup, bottom_hand_Group)
                            ViewUtils.setVisible(false, layout_text_kft, xieyiGroup, xiamen_Ys_Group, ll_lkltime)
                            if (isPublic && mGrade == "A") {
                                ll_public.visibility = View.VISIBLE
                            }
                        }
                        "1003" -> {
                            // Channel "1003" uses the separate layout_text_kft fields, which are
                            // also the ones checkInput validates for it.
                            et_merchantName.hint = "不要出现建筑，置业，房屋，投资，\n理财，美容，百货以及省市区名称"
                            layout_text_kft.visibility = View.VISIBLE
                            ViewUtils.setVisible(false, layout_text_default, clbottom, ll_time, xiamen_Ys_Group, ll_lkltime)
                        }
                        "1004" -> {
                            ViewUtils.setVisible(true, layout_text_default, clbottom, ll_unionName)
                            ViewUtils.setVisible(false, layout_text_kft, ll_time, xieyiGroup, bottom_shouyintaiGroup, bottom_hand_Group, xiamen_Ys_Group, ll_lkltime)
                            if (isPublic && mGrade == "A") {
                                ll_public.visibility = View.VISIBLE
                            }
                        }
                        "1006" -> {
                            ViewUtils.setVisible(false, layout_text_kft, ll_time, xieyiGroup, layout_ali, layout_wechat, ll_lkltime)
                            // For grade "C" this shows the handheld photo and hides the doorplate
                            // photo; for other grades it does the reverse. checkInput requires the
                            // doorplate photo only while that group is visible.
                            if (mGrade == "C") {
                                xiamen_Ys_Group.visibility = View.GONE
                                ViewUtils.setVisible(true, layout_text_default, clbottom, bottom_shouyintaiGroup, bottom_hand_Group)
                            } else {
                                bottom_hand_Group.visibility = View.GONE
                                ViewUtils.setVisible(true, layout_text_default, clbottom, bottom_shouyintaiGroup, xiamen_Ys_Group)
                            }
                            if (isPublic && mGrade == "A") {
                                ll_public.visibility = View.VISIBLE
                            } else {
                                ll_public.visibility = View.GONE
                            }
                        }
                        "1007" -> {
                            et_merchantName.hint = "请输入2-10位汉字，不要出现省市区名称"
                            // Shrinks the name limit to 10 to match the hint shown for this
                            // channel.
                            et_merchantName.maxEms = 10
                            ViewUtils.setVisible(false, layout_text_kft, ll_time, xieyiGroup, layout_ali, layout_wechat, ll_lkltime)
                            if (mGrade == "C") {
                                ViewUtils.setVisible(true, layout_text_default, clbottom, bottom_shouyintaiGroup, bottom_hand_Group)
                            } else {
                                ViewUtils.setVisible(true, layout_text_default, bottom_shouyintaiGroup, clbottom)
                                bottom_hand_Group.visibility = View.GONE
                            }
                            if (isPublic && mGrade == "A") {
                                ll_public.visibility = View.VISIBLE
                            } else {
                                ll_public.visibility = View.GONE
                            }
                        }
                        "1008" -> {
                            ViewUtils.setVisible(false, layout_text_kft, ll_time, xieyiGroup, layout_ali, layout_wechat, ll_lkltime, bottom_hand_Group)
                            ViewUtils.setVisible(true, layout_text_default, clbottom, bottom_shouyintaiGroup)
                            if (isPublic && mGrade == "A") {
                                ll_public.visibility = View.VISIBLE
                            } else {
                                ll_public.visibility = View.GONE
                            }
                        }
                        "1009" -> {
                            ViewUtils.setVisible(false, layout_text_kft, ll_time, xieyiGroup, layout_ali, layout_wechat, bottom_hand_Group)
                            ViewUtils.setVisible(true, layout_text_default, clbottom, bottom_shouyintaiGroup)
                            if (isPublic && mGrade == "A") {
                                ll_public.visibility = View.VISIBLE
                            } else {
                                ll_public.visibility = View.GONE
                            }
                            // The settlement type and time row appears for every grade except "C".
                            // checkInput and submitOpenChannel6 read it only while it is visible.
                            if (mGrade == "C") {
                                ll_lkltime.visibility = View.GONE
                            } else {
                                ll_lkltime.visibility = View.VISIBLE
                            }
                        }
                        "1010" -> {
                            ViewUtils.setVisible(false, layout_text_kft, ll_time, xieyiGroup, layout_ali, layout_wechat, bottom_hand_Group)
                            ViewUtils.setVisible(true, layout_text_default, clbottom, bottom_shouyintaiGroup)
                            // Only grade "C" sees the extra settlement photo group for this
                            // channel.
                            if (mGrade == "C") {
                                bottom_syt_settle_Group.visibility = View.VISIBLE
                            } else {
                                bottom_syt_settle_Group.visibility = View.GONE
                            }
                        }
                        "1011" -> {
                            ViewUtils.setVisible(false, layout_text_kft, ll_time, xieyiGroup, layout_ali, layout_wechat, ll_lkltime, bottom_hand_Group)
                            ViewUtils.setVisible(true, layout_text_default, clbottom, bottom_shouyintaiGroup)
                            if (isPublic && mGrade == "A") {
                                ll_public.visibility = View.VISIBLE
                            } else {
                                ll_public.visibility = View.GONE
                            }
                        }
                        "1012" -> {
                            ViewUtils.setVisible(false, layout_text_kft, ll_time, xieyiGroup, layout_ali, layout_wechat, ll_lkltime, bottom_hand_Group)
                            ViewUtils.setVisible(true, layout_text_default, clbottom, bottom_shouyintaiGroup)
                            if (isPublic && mGrade == "A") {
                                ll_public.visibility = View.VISIBLE
                            } else {
                                ll_public.visibility = View.GONE
                            }
                        }
                        else -> {
                            ViewUtils.setVisible(true, layout_text_default, clbottom, xieyiGroup, bottom_shouyintaiGroup)
                            ViewUtils.setVisible(false, layout_text_kft, ll_time, xiamen_Ys_Group, ll_lkltime)
                        }
                    }
                    // Runs only after the layout is set, because it fills fields and reads the
                    // channel tag that was just stored.
                    loadMerchantInfo()
                } else {
                    DialogHelper.showMessageDialog(context, "提示", openBean.message, "", "确定",
                            ContextCompat.getColor(App.getContext(), R.color.c_000000), null)
                }
            }
        }))
    }

    private fun loadMerchantInfo() {
        // Loads the merchant's own record to fill the form after a channel is accepted.
        sendRequest(NetWorks.queryMerch(null, object : CommDataObserver<MerchantBean>(this, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(merchantBean: MerchantBean) {
                cityName = merchantBean.merchant.cityName
                // Grade "C" shows the city label instead of prefilling the name. Other grades get
                // the stored name and, except on channel "1010", the stored industry category in
                // both category fields.
                if (mGrade == "C") {
                    tv_city.text = cityName
                    tv_city.visibility = View.VISIBLE
                } else {
                    et_merchantName.setText(merchantBean.merchant.merchantName.trim())
                    tv_city.visibility = View.GONE
                    if (tv_Pay_Channel.tag.toString() != "1010") {
                        tvkftMcc.text = merchantBean.merchant.mccName
                        tvkftMcc.tag = merchantBean.merchant.mcc
                        tvMcc.text = merchantBean.merchant.mccName
                        tvMcc.tag = merchantBean.merchant.mcc
                    }
                }
                // Drops earlier copies of these types so that the server's images replace them.
                // Type "15" is not removed here; it is added through adds and the protocol list.
                imageContainer.remove("6")
                imageContainer.remove("11")
                imageContainer.remove("12")
                imageContainer.remove("13")
                // Each image is fetched by Glide in the background, and the container only gets it
                // when the bitmap arrives. Until then exist() for that type is false, and
                // checkInput asks for the photo.
                for (item in merchantBean.imageList) {
                    when (item.imageType) {
                        "6" -> {
                            Glide.with(context).asBitmap().load(item.imagePath)
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            inhand.setImageBitmap(resource)
                                            // Stores the server photo encoded the same way as a
                                            // freshly taken one, so uploadImage sends both kinds
                                            // alike.
                                            imageContainer.add(IntoAuthNetImage(item.imageType, BitmapUtils.smallBitmapToString(resource)))
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                        }
                                    })
                        }
                        "15" -> {
                            Glide.with(context).asBitmap().load(item.imagePath)
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            val image = IntoAuthNetImage(item.imageType, BitmapUtils.smallBitmapToString(resource))
                                            // Inserts at the front of the protocol list; if that
                                            // makes four entries, addImageToList removes the last
                                            // one.
                                            addImageToList(0, image, "xieyi")
                                            imageContainer.adds(image)
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                        }
                                    })
                        }
                        "11" -> {
                            Glide.with(context).asBitmap().load(item.imagePath)
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            inDoor.setImageBitmap(resource)
                                            imageContainer.add(IntoAuthNetImage(item.imageType, BitmapUtils.smallBitmapToString(resource)))
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                        }
                                    })
                        }
                        "12" -> {
                            Glide.with(context).asBitmap().load(item.imagePath)
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            inBuschangsuo.setImageBitmap(resource)
                                            imageContainer.add(IntoAuthNetImage(item.imageType, BitmapUtils.smallBitmapToString(resource)))
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                        }
                                    })
                        }
                        "13" -> {
                            Glide.with(context).asBitmap().load(item.imagePath)
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            inshouyintai.setImageBitmap(resource)
                                            imageContainer.add(IntoAuthNetImage(item.imageType, BitmapUtils.smallBitmapToString(resource)))
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                        }
                                    })
                        }
                    }
                }
            }
        }))
    }

    /**
     * Submit path for channel "1000". It copies the form into openNet and posts openChannelSave;
     * any onSuccess counts as done, with no check of the response code.
     */
    private fun saveOpenChannel() {
        showLoading()
        // Tag values are read with toString(), so a tag never set is sent as the text "null".
        openNet.channelCode = tv_Pay_Channel.tag.toString()
        // For grade "C" the city is prefixed. For example, cityName "AB" and an entered name "CD"
        // are sent as "ABCD".
        openNet.merchantAbbr = if (mGrade == "C") {
            cityName + et_merchantName.text.toString().trim()
        } else {
            et_merchantName.text.toString().trim()
        }
        openNet.unionMcc = tvMcc.tag.toString()
        openNet.wechatMcc = tv_WechatClass.tag.toString()
        openNet.alipayMcc = tv_AliClass.tag.toString()
        openNet.bankCardId = tv_SettleInfo.tag.toString()
        // A non-null tag means a stored merchant name was picked. enterInMode 1 sends its
        // materialId; any other mode sends enterMaterialBindId.
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                openNet.materialId = merchantName.materialId
            } else {
                openNet.enterMaterialBindId = merchantName.enterMaterialBindId
            }
        }
        if (tv_SettlePublicInfo.tag != null) {
            openNet.coBankCardId = if (StringUtils.isEmpty(tv_SettlePublicInfo.tag.toString())) "" else tv_SettlePublicInfo.tag.toString()
        }
        if (!StringUtils.isEmpty(tv_SettleTime.text.toString())) {
            // Keeps only the hour, so "09:00" is sent as "09".
            openNet.settleTime = tv_SettleTime.text.toString().substring(0, 2)
        }
        // A JSON round trip turns the bean into a map for the request. Gson reads numbers into
        // such a map as Double.
        val map = Gson().fromJson(Gson().toJson(openNet), HashMap<String, Any>()::class.java)
        sendRequest(NetWorks.openChannelSave(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                onSubmitSuccess()
            }

        }))
    }

    /**
     * Uses the bitmap the camera app returned in the "data" extra when there is one, and otherwise
     * decodes the file at photoPath written by CameraUtils.takePhoto.
     */
    private fun handleCaptureResult(data: Intent?, requestCode: Int) {
        if (data != null && data.extras != null) {
            val bitmap = data.extras?.get("data") as? Bitmap
            addThumbnailImage(requestCode, bitmap ?: BitmapUtils.decodeFromPath(photoPath))
        } else {
            val thumbnail = BitmapUtils.decodeFromPath(photoPath)
            addThumbnailImage(requestCode, thumbnail)
        }
    }

    /**
     * Encodes a picked photo and stores it under its slot code as the image type. An empty
     * encoding stores nothing and asks the user to shoot again.
     */
    private fun addThumbnailImage(requestCode: Int, bitmap: Bitmap) {
        var s1 = BitmapUtils.smallBitmapToString(bitmap)
        // Removes line breaks from the encoded string before it is stored and sent.
        s1 = s1.replace("\n", "")
        if (!StringUtils.isEmpty(s1)) {
            val imagesNet = IntoAuthNetImage(requestCode.toString(), s1)
            when (requestCode) {
                // Protocol photos go into the list and are stored with adds. The return skips the
                // single-slot add at the end of this method.
                IMAGE_REQUEST_CODE -> {
                    addImageToList(0, imagesNet, "xieyi")
                    imageContainer.adds(imagesNet)
                    return
                }
                DOOR_PHOTO_REQUEST_CODE -> {
                    inDoor.setImageBitmap(bitmap)
                }
                BUSSINESSLICENSE_PHOTO_REQUEST_CODE -> {
                    inBuschangsuo.setImageBitmap(bitmap)
                }
                CASHIER_PHOTO_REQUEST_CODE -> {
                    inshouyintai.setImageBitmap(bitmap)
                }
                HANDHELD_PHOTO_REQUEST_CODE -> {
                    inhand.setImageBitmap(bitmap)
                }
                OPEN_CARD_REQUEST_CODE -> {
                    ypl_open.setImageBitmap(bitmap)
                }
                OPEN_OTHERCARD_REQUEST_CODE -> {
                    ypl_payother.setImageBitmap(bitmap)
                }
                TRANSFER_CARD_REQUEST_CODE -> {
                    ypl_transfer.setImageBitmap(bitmap)
                }
                IDPHOTO_REQUEST_CODE -> {
                    insyt_settle.setImageBitmap(bitmap)
                }
                XIAMENYS_DOORPLATE_REQUEST_CODE -> {
                    xiamenYs_doorplate.setImageBitmap(bitmap)
                }
            }
            // Every code except IMAGE_REQUEST_CODE ends here, including one that matched no branch
            // above; that image is stored without a preview.
            imageContainer.add(imagesNet)
        } else {
            showToast("请重新拍摄")
        }
    }

    /**
     * Finds the first rule that fails, shows its message as a toast and returns false. An empty
     * message means every rule passed. Rules are checked in order, so only one problem is reported
     * at a time.
     */
    private fun checkInput(): Boolean {
        // An unset tag becomes "", which matches no channel rule, so the general branch applies.
        val channelCode = tv_Pay_Channel.tag?.toString() ?: ""
        val name = et_merchantName.text.toString()
        // Only these channels show the Alipay and WeChat category rows that are checked further
        // down.
        val hasClassMcc = channelCode == "1000" || channelCode == "1001" || channelCode == "1002" || channelCode == "1004"
        // Channel "1003" checks its own field set. For grade "C" the city counts toward the 6–14
        // length; for example, a 3-character city plus a 2-character name gives 5 and is rejected.
        val msg = if (channelCode == "1003") {
            when {
                tv_Pay_Channel.text.toString().isBlank() -> "请选择支付通道"
                name.isBlank() -> "请输入商户简称"
                (mGrade != "C" && name.length < 6)
                        || (mGrade == "C" && name.length + cityName.length < 6)
                        || (mGrade == "C" && name.length + cityName.length > 14) -> "商户简称请输入6-14位中文"
                tvkftMcc.text.toString().isBlank() -> "行业类别不能为空"
                tv_kftMccClass.text.toString().isBlank() -> "支付宝类目不能为空"
                et_kftsceneDesc.text.toString().isBlank() -> "请输入场景描述"
                tv_kftSettleInfo.text.toString().isBlank() -> "结算信息不能为空"
                else -> ""
            }
        } else {
            when {
                tv_Pay_Channel.text.toString().isBlank() -> "请选择支付通道"
                name.isBlank() -> "请输入商户简称"
                // Channel "1008" is exempt from the minimum name length.
                channelCode != "1008" && mGrade != "C" && name.length < 6 -> "商户简称请输入6-20位中文"
                // Checks the 2-character minimum for channel "1007" at grade "C"; the general 6–20
                // rule below is checked next.
                channelCode == "1007" && mGrade == "C" && name.length + cityName.length < 2 -> "商户简称请输入2-10位汉字，不要出现省市区名称"
                channelCode != "1008" && mGrade == "C"
                        && (name.length + cityName.length < 6 || name.length + cityName.length > 20) -> "商户简称请输入6-20位中文"
                tvMcc.text.toString().isBlank() -> "行业类别不能为空"
                // The union short name is required only while its row is visible, which is only on
                // channel "1004".
                ll_unionName.visibility == View.VISIBLE
                        && StringUtils.isEmpty(et_unionShortName.text.toString()) -> "银联快捷简称请输入4-8个汉字"
                hasClassMcc && tv_AliClass.text.toString().isBlank() -> "支付宝类目不能为空"
                hasClassMcc && tv_WechatClass.text.toString().isBlank() -> "微信类目不能为空"
                tv_SettleInfo.text.toString().isBlank() -> "结算信息不能为空"
                ll_public.visibility == View.VISIBLE
                        && StringUtils.isEmpty(tv_SettlePublicInfo.text.toString()) -> "请选择对公账户信息"
                (channelCode == "1001" && StringUtils.isEmpty(tv_SettleTime.text.toString()))
                        || (ll_lkltime.visibility == View.VISIBLE && channelCode == "1009" && nonauto.isChecked
                        && StringUtils.isEmpty(tv_lklSettleTime.text.toString())) -> "请选择结算时间"
                (channelCode == "1000" || channelCode == "1001" || channelCode == "1002"
                        || (channelCode == "1006" && mGrade == "C") || (channelCode == "1007" && mGrade == "C"))
                        && !imageContainer.exist("6") -> "请拍摄手持证件照照片"
                // Door and in-store photos are required on every channel except "1003".
                !imageContainer.exist("11") -> "请拍摄门头照照片"
                !imageContainer.exist("12") -> "请拍摄店内环境照片"
                // Channel "1004" does not require the cashier photo.
                channelCode != "1004" && !imageContainer.exist("13") -> "请拍摄收银台照片"
                // The three agreement photos (types 17–19) are required only while their group is
                // visible; the settlement card result shows it for public cards on "1004".
                ypl_agreeGroup.visibility == View.VISIBLE && !imageContainer.exist("17") -> "请上传开户意愿书照片"
                ypl_agreeGroup.visibility == View.VISIBLE && !imageContainer.exist("18") -> "请上传代付款协议书照片"
                ypl_agreeGroup.visibility == View.VISIBLE && !imageContainer.exist("19") -> "请上传转账功能申请书照片"
                xiamen_Ys_Group.visibility == View.VISIBLE && !imageContainer.exist("21") -> "请上传门牌号照片"
                else -> ""
            }
        }
        if (!msg.isBlank()) {
            showToast(msg)
            return false
        }
        return true
    }

    /**
     * Submit path for "1001", "1002", "1003" and "1005". It builds openNet exactly as
     * saveOpenChannel does but posts openChannel, and on a non-"true" code it shows the message
     * with a button that closes the screen.
     */
    private fun submitOpenChannel() {
        showLoading()
        openNet.channelCode = tv_Pay_Channel.tag.toString()
        openNet.merchantAbbr = if (mGrade == "C") {
            cityName + et_merchantName.text.toString().trim()
        } else {
            et_merchantName.text.toString().trim()
        }
        openNet.unionMcc = tvMcc.tag.toString()
        openNet.wechatMcc = tv_WechatClass.tag.toString()
        openNet.alipayMcc = tv_AliClass.tag.toString()
        openNet.bankCardId = tv_SettleInfo.tag.toString()
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                openNet.materialId = merchantName.materialId
            } else {
                openNet.enterMaterialBindId = merchantName.enterMaterialBindId
            }
        }
        if (tv_SettlePublicInfo.tag != null) {
            openNet.coBankCardId = if (StringUtils.isEmpty(tv_SettlePublicInfo.tag.toString())) "" else tv_SettlePublicInfo.tag.toString()
        }
        if (!StringUtils.isEmpty(tv_SettleTime.text.toString())) {
            openNet.settleTime = tv_SettleTime.text.toString().substring(0, 2)
        }
        val map = Gson().fromJson(Gson().toJson(openNet), HashMap<String, Any>()::class.java)
        sendRequest(NetWorks.openChannel(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                if ("true" == openBean.code) {
                    onSubmitSuccess()
                } else {
                    DialogHelper.showRightButtonDialog(context, "提示", openBean.message, "确定") {
                        finish()
                    }
                }
            }

        }))
    }

    /**
     * 查询商户的详细描述
     */
    private fun queryMerchantDetail(b: MerchantNameBean) {
        // The key depends on enterInMode: mode 1 sends "materialId" with materialId; any other
        // mode sends "id" with enterMaterialBindId.
        val map = mapOf(
                "channelCode" to tv_Pay_Channel.tag.toString(),
                (if (b.enterInMode == 1) "materialId" else "id") to if (b.enterInMode == 1) b.materialId else b.enterMaterialBindId
        )
        sendRequest(NetWorks.queryMerchAbbrDetail(map, object : CommDataObserver<MerchantEnterBean>(this) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(merchantBean: MerchantEnterBean) {
                // Channel "1003" only gets the scene description back. Other channels also get the
                // union short name, settlement hour and images.
                if (tv_Pay_Channel.tag.toString() == "1003") {
                    et_kftsceneDesc.setText(merchantBean.sceneDesc)
                } else {
                    et_unionShortName.setText(merchantBean.unionShortName)
                    if (!StringUtils.isEmpty(merchantBean.settleTime)) {
                        // The server's hour gets ":00" appended, giving the "HH:00" form that the
                        // popups produce and the submit methods cut back to the hour.
                        tv_SettleTime.setText(merchantBean.settleTime + ":00")
                    }
                    if (!StringUtils.isEmpty(merchantBean.settleTime)) {
                        tv_lklSettleTime.setText(merchantBean.settleTime + ":00")
                    }
                    // Loads each known image type the same way as loadMerchantInfo, but without
                    // removing earlier container entries first.
                    if (merchantBean.imageList.isNotEmpty()) {
                        for (img in merchantBean.imageList) {
                            when (img.imageType) {
                                "6" -> {
                                    Glide.with(context).asBitmap().load(img.imagePath)
                                            .into(object : CustomTarget<Bitmap>() {
                                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    inhand.setImageBitmap(resource)
                                                    imageContainer.add(IntoAuthNetImage(img.imageType, BitmapUtils.smallBitmapToString(resource)))
                                                }

                                                override fun onLoadCleared(placeholder: Drawable?) {
                                                }
                                            })
                                }
                                "15" -> {
                                    Glide.with(context).asBitmap().load(img.imagePath)
                                            .into(object : CustomTarget<Bitmap>() {
                                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    val image = IntoAuthNetImage(img.imageType, BitmapUtils.smallBitmapToString(resource))
                                                    addImageToList(0, image, "xieyi")
                                                    imageContainer.adds(image)
                                                }

                                                override fun onLoadCleared(placeholder: Drawable?) {
                                                }
                                            })
                                }
                                "11" -> {
                                    Glide.with(context).asBitmap().load(img.imagePath)
                                            .into(object : CustomTarget<Bitmap>() {
                                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    inDoor.setImageBitmap(resource)
                                                    imageContainer.add(IntoAuthNetImage(img.imageType, BitmapUtils.smallBitmapToString(resource)))
                                                }

                                                override fun onLoadCleared(placeholder: Drawable?) {
                                                }
                                            })
                                }
                                "12" -> {
                                    Glide.with(context).asBitmap().load(img.imagePath)
                                            .into(object : CustomTarget<Bitmap>() {
                                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    inBuschangsuo.setImageBitmap(resource)
                                                    imageContainer.add(IntoAuthNetImage(img.imageType, BitmapUtils.smallBitmapToString(resource)))
                                                }

                                                override fun onLoadCleared(placeholder: Drawable?) {
                                                }
                                            })
                                }
                                "13" -> {
                                    Glide.with(context).asBitmap().load(img.imagePath)
                                            .into(object : CustomTarget<Bitmap>() {
                                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    inshouyintai.setImageBitmap(resource)
                                                    imageContainer.add(IntoAuthNetImage(img.imageType, BitmapUtils.smallBitmapToString(resource)))
                                                }

                                                override fun onLoadCleared(placeholder: Drawable?) {
                                                }
                                            })
                                }
                            }
                        }
                    }
                }

            }

        }))
    }

    /**
     * Submit path for "1011". It sends the short name, category, settlement card and the uploaded
     * image list, and adds the public account only while its row is visible.
     */
    private fun submitOpenChannel8() {
        showLoading()
        val map = HashMap<String, Any>()
        map["shortName"] = et_merchantName.text.toString().trim()
        map["unionMcc"] = tvMcc.tag.toString()
        map["bankCardId"] = tv_SettleInfo.tag.toString()
        if (ll_public.visibility == View.VISIBLE) {
            map["coBankCardId"] = if (StringUtils.isEmpty(tv_SettlePublicInfo.tag.toString())) "" else tv_SettlePublicInfo.tag.toString()
        }
        map["imageJsonList"] = openNet.imageJsonList
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                map["materialId"] = merchantName.materialId
            } else {
                map["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.dyjPayOpenChn(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                onSubmitSuccess()
            }
        }))
    }

    /**
     * Submit path for "1012", with the same fields and rules as submitOpenChannel8 but a different
     * endpoint.
     */
    private fun submitOpenChannel9() {
        showLoading()

        val map = HashMap<String, Any>()
        map["shortName"] = et_merchantName.text.toString().trim()
        map["unionMcc"] = tvMcc.tag.toString()
        map["bankCardId"] = tv_SettleInfo.tag.toString()
        if (ll_public.visibility == View.VISIBLE) {
            map["coBankCardId"] = if (StringUtils.isEmpty(tv_SettlePublicInfo.tag.toString())) "" else tv_SettlePublicInfo.tag.toString()
        }
        map["imageJsonList"] = openNet.imageJsonList
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                map["materialId"] = merchantName.materialId
            } else {
                map["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.hkrtPayOpenChn(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                onSubmitSuccess()
            }
        }))
    }

    /**
     * Opens a category picker for the chosen channel and codeType; the result comes back under
     * requestCode. For grade "C" with codeType "UNION", listed channels use the union-specific
     * picker, while "1008" and "1010" always use the general one.
     */
    private fun startClassMccActivity(codeType: String, requestCode: Int) {
        if (tv_Pay_Channel.tag != null && tv_Pay_Channel.tag.toString().isNotBlank()) {
            val payChannel = tv_Pay_Channel.tag.toString()
            when (payChannel) {
                "1008", "1010" -> {
                    startActivityForResult(Intent(this, SelectClassMccActivity::class.java).putExtra("channelCode", payChannel).putExtra("codeType", codeType), requestCode)
                }
                "1000", "1001", "1002", "1003", "1004", "1006", "1009" -> {
                    if (mGrade == "C" && codeType == "UNION") {
                        startActivityForResult(Intent(this, SelectClassMccUnionActivity::class.java).putExtra("channelCode", payChannel).putExtra("codeType", codeType), requestCode)
                    } else {
                        startActivityForResult(Intent(this, SelectClassMccActivity::class.java).putExtra("channelCode", payChannel).putExtra("codeType", codeType), requestCode)
                    }
                }
                else -> {
                    startActivityForResult(Intent(this, SelectClassMccActivity::class.java).putExtra("channelCode", payChannel).putExtra("codeType", codeType), requestCode)
                }
            }
        } else {
            showToast("请选择支付通道")
        }
    }

    /**
     * Submit path for "1007". coBankCardId defaults to the settlement card and is replaced by the
     * public account, or by "", while ll_public is visible.
     */
    private fun submitOpenChannel3() {
        showLoading()
        val map = HashMap<String, Any>()
        map["shortName"] = et_merchantName.text.toString().trim()
        map["unionMcc"] = tvMcc.tag.toString()
        map["bankCardId"] = tv_SettleInfo.tag.toString()
        map["coBankCardId"] = tv_SettleInfo.tag.toString()
        if (ll_public.visibility == View.VISIBLE) {
            map["coBankCardId"] = if (StringUtils.isEmpty(tv_SettlePublicInfo.tag.toString())) "" else tv_SettlePublicInfo.tag.toString()
        }
        map["imageJsonList"] = openNet.imageJsonList
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                map["materialId"] = merchantName.materialId
            } else {
                map["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }

        sendRequest(NetWorks.hkpayOpenChannel(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                onSubmitSuccess()
            }
        }))
    }

    /**
     * Submit path for "1003". The submit button calls this without uploading images first; it
     * sends the separate layout_text_kft field values and checks the response code.
     */
    private fun kftsm3() {
        val map = HashMap<String, Any>()
        // For grade "C", the city is prefixed in the same way as in checkInput's length rule.
        map["shortName"] = if (mGrade == "C") cityName + et_merchantName.text.toString().trim() else et_merchantName.text.toString().trim()
        map["merchantMccName"] = tvkftMcc.text.toString()
        map["merchantMcc"] = tvkftMcc.tag.toString()
        map["categoryName"] = tv_kftMccClass.text.toString()
        map["category"] = tv_kftMccClass.tag.toString()
        map["sceneDesc"] = et_kftsceneDesc.text.toString()
        map["bankCardId"] = tv_kftSettleInfo.tag.toString()
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                map["materialId"] = merchantName.materialId
            } else {
                map["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.openChannelV1(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                if ("true" == openBean.code) {
                    onSubmitSuccess()
                } else {
                    DialogHelper.showRightButtonDialog(context, "提示", openBean.message, "确定") {
                        finish()
                    }
                }
            }

        }))
    }

    /**
     * 拉卡拉
     */
    private fun submitOpenChannel6() {
        // Sends the business type taken from the radio group and a settlement type: "4" with the
        // chosen hour when nonauto is checked, otherwise "1".
        showLoading()
        val map = HashMap<String, Any>()
        map["shortName"] = et_merchantName.text.toString().trim()
        // Any choice other than the union button is sent as "ALIPAY".
        map["businessType"] = if (rgbusType.checkedRadioButtonId == R.id.union) "UNION" else "ALIPAY"
        map["mcc"] = tvMcc.tag.toString()
        map["bankCardId"] = tv_SettleInfo.tag.toString()
        map["coBankCardId"] = tv_SettleInfo.tag.toString()
        if (ll_public.visibility == View.VISIBLE) {
            map["coBankCardId"] = if (StringUtils.isEmpty(tv_SettlePublicInfo.tag.toString())) "" else tv_SettlePublicInfo.tag.toString()
        }
        map["imageJsonList"] = openNet.imageJsonList
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                map["materialId"] = merchantName.materialId
            } else {
                map["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        if (nonauto.isChecked) {
            map["settleType"] = "4"
            // Needs the time text in "HH:00" form; for example, "24:00" sends "24".
            map["settleTime"] = tv_lklSettleTime.text.toString().substring(0, 2)
        } else {
            map["settleType"] = "1"
        }
        sendRequest(NetWorks.lklpayApplyContract(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                onSubmitSuccess()
            }
        }))

    }

    /**
     * Submit path for "1010"; it adds coBankCardId only while the public account row is visible.
     */
    private fun submitOpenChannel7() {
        showLoading()

        val map = HashMap<String, Any>()
        map["shortName"] = et_merchantName.text.toString().trim()
        map["unionMcc"] = tvMcc.tag.toString()
        map["bankCardId"] = tv_SettleInfo.tag.toString()
        if (ll_public.visibility == View.VISIBLE) {
            map["coBankCardId"] = if (StringUtils.isEmpty(tv_SettlePublicInfo.tag.toString())) "" else tv_SettlePublicInfo.tag.toString()
        }
        map["imageJsonList"] = openNet.imageJsonList
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                map["materialId"] = merchantName.materialId
            } else {
                map["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.xyfPayOpenChn(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                onSubmitSuccess()
            }
        }))
    }

    /**
     * Submit path for "1006": the settlement card doubles as coBankCardId unless the visible
     * public row overrides it.
     */
    private fun submitOpenChannel4() {
        showLoading()
        val map = HashMap<String, Any>()
        map["shortName"] = et_merchantName.text.toString().trim()
        map["unionMcc"] = tvMcc.tag.toString()
        map["bankCardId"] = tv_SettleInfo.tag.toString()
        map["coBankCardId"] = tv_SettleInfo.tag.toString()
        if (ll_public.visibility == View.VISIBLE) {
            map["coBankCardId"] = if (StringUtils.isEmpty(tv_SettlePublicInfo.tag.toString())) "" else tv_SettlePublicInfo.tag.toString()
        }
        map["imageJsonList"] = openNet.imageJsonList
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                map["materialId"] = merchantName.materialId
            } else {
                map["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.xmeasyOpenChn(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                onSubmitSuccess()
            }
        }))

    }

    /**
     * Submit path for "1008", with the same field and coBankCardId rules as submitOpenChannel4.
     */
    private fun ysOpen() {
        showLoading()
        val map = HashMap<String, Any>()
        map["shortName"] = et_merchantName.text.toString().trim()
        map["unionMcc"] = tvMcc.tag.toString()
        map["bankCardId"] = tv_SettleInfo.tag.toString()
        map["coBankCardId"] = tv_SettleInfo.tag.toString()
        if (ll_public.visibility == View.VISIBLE) {
            map["coBankCardId"] = if (StringUtils.isEmpty(tv_SettlePublicInfo.tag.toString())) "" else tv_SettlePublicInfo.tag.toString()
        }
        map["imageJsonList"] = openNet.imageJsonList
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                map["materialId"] = merchantName.materialId
            } else {
                map["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.yspayOpenChn(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                onSubmitSuccess()
            }
        }))
    }

    /**
     * Submit path for "1004". It sends each category code together with its display name and the
     * union short name, and checks the response code like submitOpenChannel.
     */
    private fun submitOpenChannel2() {
        showLoading()
        val map = HashMap<String, Any>()
        map["shortName"] = if (mGrade == "C") cityName + et_merchantName.text.toString().trim() else et_merchantName.text.toString().trim()
        map["unionShortName"] = et_unionShortName.text.toString().trim()
        map["merchantMcc"] = tvMcc.tag.toString()
        map["merchantMccName"] = tvMcc.text.toString()
        map["wechatMcc"] = tv_WechatClass.tag.toString()
        map["wechatMccName"] = tv_WechatClass.text.toString()
        map["aliMcc"] = tv_AliClass.tag.toString()
        map["aliMccName"] = tv_AliClass.text.toString()
        map["bankCardId"] = tv_SettleInfo.tag.toString()
        map["coBankCardId"] = tv_SettleInfo.tag.toString()
        if (ll_public.visibility == View.VISIBLE) {
            map["coBankCardId"] = if (StringUtils.isEmpty(tv_SettlePublicInfo.tag.toString())) "" else tv_SettlePublicInfo.tag.toString()
        }
        map["imageJsonList"] = openNet.imageJsonList
        if (et_merchantName.tag != null) {
            if (merchantName.enterInMode == 1) {
                map["materialId"] = merchantName.materialId
            } else {
                map["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        sendRequest(NetWorks.openChannelV2(map, object : CommDataObserver<MerchantOpenBean>(this) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                if ("true" == openBean.code) {
                    onSubmitSuccess()
                } else {
                    DialogHelper.showRightButtonDialog(context, "提示", openBean.message, "确定") {
                        finish()
                    }
                }
            }
        }))
    }

    /**相机拍照 */
    private fun requestCameraPermission() {
        // From API 23 on, a missing camera permission first shows an explanation dialog; agreeing
        // starts the system request, and onRequestPermissionsResult calls this again. Otherwise
        // the camera opens and the file path is kept for the result. Any exception ends in a
        // toast.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showMessageWithListener(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意", object : InfoDialog.InfoListener {
                        override fun onLeftClick() {}

                        override fun onRightClick() {
                            requestPermissions(permissionHelper.cameraPermissions, CAMERA_PERMISSION_CODE)
                        }
                    })
                    return
                }
            }
            photoPath = CameraUtils.takePhoto(this, CAMERA_REQUEST_CODE)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * Uploads the stored photos, keeps the returned imageJsonList on openNet, and then calls the
     * submit method for the channel. Nothing is submitted if the upload did not succeed or the
     * code matches no branch.
     */
    private fun uploadImage() {
        // Set only by onSuccess, so onComplete can tell a successful upload from one that failed.
        var isAllImg = false
        showLoading()
        // A fresh list on each call keeps a retry from sending photos twice.
        imageUpateNet.imageList = ArrayList()
        imageUpateNet.channelCode = tv_Pay_Channel.tag.toString()
        val list = imageContainer.list
        for (it in list) {
            // Channels "1008" to "1012" leave out the handheld photo (type "6"); every other
            // channel leaves out the protocol photos (type "15").
            when (imageUpateNet.channelCode) {
                "1008", "1009", "1010", "1011", "1012" -> {
                    if (it.fileType != "6") {
                        imageUpateNet.imageList.add(it)
                    }
                }
                else -> {
                    if (it.fileType != "15") {
                        imageUpateNet.imageList.add(it)
                    }
                }
            }
        }
        val map = Gson().fromJson(Gson().toJson(imageUpateNet), HashMap<String, String>()::class.java)
        sendRequest(NetWorks.uploadImages(map, object : CommDataNoEncryptObserver<ImageLIstBean>(this) {
            override fun onSuccess(imageType: ImageLIstBean) {
                openNet.imageJsonList = imageType.data.imageJsonList
                isAllImg = true
            }

            // Dispatches from onComplete rather than onSuccess, and only while the flag is set.
            // "1003" has no branch here, because the submit button sends it to kftsm3.
            override fun onComplete() {
                if (isAllImg) {
                    val tag = tv_Pay_Channel.tag.toString()
                    when (tag) {
                        "1001", "1005", "1003", "1002" -> {
                            submitOpenChannel()
                        }
                        "1000" -> {
                            saveOpenChannel()
                        }
                        "1004" -> {
                            submitOpenChannel2()
                        }
                        "1007" -> {
                            submitOpenChannel3()
                        }
                        "1006" -> {
                            submitOpenChannel4()
                        }
                        "1008" -> {
                            //银盛支付
                            ysOpen()
                        }
                        "1009" -> {
                            //拉卡拉支付
                            submitOpenChannel6()
                        }
                        "1010" -> {
                            submitOpenChannel7()
                        }
                        "1011" -> {
                            submitOpenChannel8()
                        }
                        "1012" -> {
                            submitOpenChannel9()
                        }
                    }
                }
            }
        }))
    }

    /**
     * 返回拦截
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consumes both the press and the release of Back but acts only on the release, so one
        // press runs onBackPressed once.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 相册选择图片
     */
    fun openGalleryPicker() {
        // Follows the same permission pattern as requestCameraPermission, using storage
        // permissions and STORAGE_PERMISSION_CODE.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                    DialogHelper.showMessageWithListener(this, "提示", "允许本应用访问您的相册用于上传图片", "拒绝", "同意", object : InfoDialog.InfoListener {
                        override fun onLeftClick() {}

                        override fun onRightClick() {
                            requestPermissions(permissionHelper.storagePermissions, STORAGE_PERMISSION_CODE)
                        }
                    })
                    return
                }
            }

            // Lets the user pick any image; the Uri comes back under GALLERY_REQUEST_CODE.
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, GALLERY_REQUEST_CODE)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only when the helper returns 2 is the original action run again, which shows the camera
        // or gallery once access is granted.
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            when (requestCode) {
                STORAGE_PERMISSION_CODE -> openGalleryPicker()
                CAMERA_PERMISSION_CODE -> requestCameraPermission()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //删除
    fun removeImage(images: IntoAuthNetImage?, tag: String) {
        // Removes the image from the upload container as well as from the list. A null argument
        // throws at the !!.
        imageContainer.remove(images!!)
        when (tag) {
            "xieyi" -> {
                xieyiImages?.remove(images)
                // After a removal leaves two entries and neither is the empty add slot, an add
                // slot is appended. For example, three real photos minus one gives two real ones
                // plus a new add slot.
                if (xieyiImages?.size!! == 2) {
                    // 两张都已上传时补回添加位
                    if (!xieyiImages!!.any { it.fileData.isNullOrEmpty() }) {
                        addImageToList(2, IntoAuthNetImage("", "", ""), tag)
                    }
                }
                adapterXieyi.setImages(xieyiImages!!)
            }

        }

    }

    //添加图片
    fun addImageToList(position: Int, image: IntoAuthNetImage?, tag: String) {
        // Inserts into the protocol list and trims it back to three by removing the last entry.
        // For example, [a, b, add] plus c at index 0 becomes [c, a, b, add], and the add slot is
        // dropped, leaving three photos.
        if (tag == "xieyi") {
            xieyiImages?.add(position, image!!)
            if (xieyiImages?.size!! > 3) {
                removeImage(
                    xieyiImages?.get(xieyiImages?.size!! - 1),
                    tag
                )
            }
            adapterXieyi.setImages(xieyiImages!!)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that are not RESULT_OK, such as a cancelled pick, are ignored.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            GALLERY_REQUEST_CODE -> {
                // Resolves the picked Uri to a file path and decodes it into the slot chosen
                // before the dialog opened.
                val bitmap = BitmapUtils.decodeFromPath(UriPathUtils.getPath(this, data?.data))
                addThumbnailImage(currentImageRequestCode, bitmap)
            }
            CAMERA_REQUEST_CODE -> {
                handleCaptureResult(data, currentImageRequestCode)
            }

            PAY_CHANNEL_CODE -> {
                // Each selection result expects its extra; if data or the extra is missing, the
                // cast throws.
                val channel = data?.extras?.get("Channel") as Channel
                checkChannelExist(channel)
            }
            CHANNEL_ALI_CLASS_MCC_CODE -> {
                val classMcc = data?.extras?.get("ClassMcc") as AliWXClassMcc
                tv_AliClass.text = classMcc.mccName
                tv_AliClass.tag = classMcc.mcc
            }
            CHANNEL_WECHAT_CLASS_MCC_CODE -> {
                val classMcc = data?.extras?.get("ClassMcc") as AliWXClassMcc
                tv_WechatClass.text = classMcc.mccName
                tv_WechatClass.tag = classMcc.mcc
            }
            // One request code serves both industry fields; the chosen channel decides which one
            // receives the result.
            KFT_MCC_CODE -> {
                val classMcc = data?.extras?.get("ClassMcc") as AliWXClassMcc
                if (tv_Pay_Channel.tag.toString() == "1003") {
                    tvkftMcc.text = classMcc.mccName
                    tvkftMcc.tag = classMcc.mcc
                } else {
                    tvMcc.text = classMcc.mccName
                    tvMcc.tag = classMcc.mcc
                }

            }
            KFT_CLASS_MCC_CODE -> {
                val classMcc = data?.extras?.get("ClassMcc") as AliWXClassMcc
                tv_kftMccClass.text = classMcc.mccName
                tv_kftMccClass.tag = classMcc.mcc
            }
            CHANNEL_TYPE_NAME_CODE -> {
                merchantName = data?.extras?.get("MerchantNameBean") as MerchantNameBean
                et_merchantName.setText(merchantName.merchantAbbr.trim())
                // The tag holds the stored record's id, which tells the submit methods to send
                // materialId or enterMaterialBindId.
                et_merchantName.tag = if (merchantName.enterInMode == 1) merchantName.materialId else merchantName.enterMaterialBindId
                // Fetches the stored details for that name to fill the remaining fields.
                queryMerchantDetail(merchantName)
            }
            CHANNEL_SETTLE_CODE -> {
                val debitCard = data?.extras?.get("debitCard") as QueryBankCard
                val payChannel = tv_Pay_Channel.tag.toString()
                if (payChannel == "1003") {
                    // Shows the last four digits of the account, so bankAccountNo must have at
                    // least four characters or substring throws.
                    tv_kftSettleInfo.text = debitCard.bankName + "-尾号" + debitCard.bankAccountNo.substring(debitCard.bankAccountNo.length - 4)
                    tv_kftSettleInfo.tag = debitCard.id
                } else {
                    tv_SettleInfo.text = (if (debitCard.accountType == "S") "对私-" else "对公-") + debitCard.bankName + "-尾号" + debitCard.bankAccountNo.substring(debitCard.bankAccountNo.length - 4)
                    tv_SettleInfo.tag = debitCard.id
                    // Picking a new settlement card clears any earlier public account choice and
                    // hides the agreement photos before deciding again.
                    isPublic = debitCard.accountType == "S"
                    tv_SettlePublicInfo.text = ""
                    tv_SettlePublicInfo.tag = ""
                    ypl_agreeGroup.visibility = View.GONE
                    // The public account row is shown only for these channels, only for grade "A"
                    // and only when accountType is "S"; on "1004" the agreement photo group is
                    // shown as well.
                    if (isPublic && (payChannel == "1000" || payChannel == "1001" || payChannel == "1002" || payChannel == "1004" || payChannel == "1006" || payChannel == "1007" || payChannel == "1008") && mGrade == "A") {
                        ll_public.visibility = View.VISIBLE
                        if (payChannel == "1004") {
                            ypl_agreeGroup.visibility = View.VISIBLE
                        }
                    } else {
                        ll_public.visibility = View.GONE

                    }
                }
            }

            CHANNEL_PUBLIC_CODE -> {
                val debitCard = data?.extras?.get("debitCard") as QueryBankCard
                // The public account display always carries the "对公-" label, followed by the bank
                // name and the last four digits.
                tv_SettlePublicInfo.text = ("对公-" + debitCard.bankName) + "-尾号" + debitCard.bankAccountNo.substring(debitCard.bankAccountNo.length - 4)
                tv_SettlePublicInfo.tag = debitCard.id
            }
            // Returning from this screen with RESULT_OK starts the upload and submit flow.
            CHANNEL_OPER_CODE -> {
                uploadImage()
            }
        }
    }

    fun openUrlInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The BROWSABLE category restricts the intent to activities that can open web links.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }


    /**
     * Empties the photo store so a later form starts without old images, then either opens the
     * management screen (isAuth) or closes this one.
     */
    fun onSubmitSuccess() {
        showToast("提交成功")
        imageContainer.clear()
        if (isAuth) {
            openActivity(TransMerchantMGTAct::class.java)
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        // Makes sure the management screen is in the back stack before this screen closes.
        if (!ActivityStack.getInstance().hasActivity(TransMerchantMGTAct::class.java)) {
            openActivity(TransMerchantMGTAct::class.java)
        }
        finish()
    }

    private fun loadAuth() {
        // Loads the merchant grade in the background; until it arrives, mGrade keeps its start
        // value "1", which matches neither "A" nor "C".
        sendRequest(NetWorks.queryStatus(null, object : CommDataObserver<MerchanAuth>(this) {
            override fun onSuccess(merInfo: MerchanAuth) {
                mGrade = merInfo.grade
                // Only grade "C" sees image_merchant, the entry for picking a stored merchant
                // name.
                if (mGrade == "C") {
                    image_merchant.visibility = View.VISIBLE
                } else {
                    image_merchant.visibility = View.GONE
                }
            }

        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any synthetic view access, including the listeners set up below.
        setContentView(R.layout.activity_merchant_open)

        val extras = intent.extras
        if (extras != null) {
            // A missing extra leaves isAuth false.
            isAuth = extras.getBoolean("isAuth", false)
        }

        top_view.setOnclick { onBackPressed() }
        // Started before initView, but its result arrives later; any channel picked before then
        // uses the start grade.
        loadAuth()
        initView()
    }

    private fun initView() {
        // One bottom dialog serves every photo slot. Each slot sets currentImageRequestCode before
        // showing it, so the choice made in the dialog applies to that slot.
        val handImgin = ArrayList<String>().apply { add("相机拍照");add("从手机相册中选择") }
        val dialog = BottomRecyclerDialog.newInstance(handImgin)
        dialog.setListener { act ->
            when (act) {
                "相机拍照" -> {
                    requestCameraPermission()
                }
                "从手机相册中选择" -> {
                    openGalleryPicker()
                }
            }
        }

        tv_Pay_Channel.setOnClickListener(ChannelSelectClickListener(tv_Pay_Channel, 800, this))

        image_merchant.setOnClickListener(MerchantSelectClickListener(image_merchant, 800, this))

        // Starts as the union option. Switching the business type clears the chosen industry
        // category, because the choices depend on the type.
        var checkedId = R.id.union
        rgbusType.setOnCheckedChangeListener { group, id ->
            if (checkedId != id) {
                tvMcc.text = ""
                checkedId = id
            }
        }
        // The union and "1003" industry fields both use KFT_MCC_CODE; onActivityResult routes the
        // result by channel.
        tvMcc.clickWithTrigger { startClassMccActivity("UNION", KFT_MCC_CODE) }
        tv_AliClass.clickWithTrigger { startClassMccActivity("ALIPAY", CHANNEL_ALI_CLASS_MCC_CODE) }
        tv_WechatClass.clickWithTrigger { startClassMccActivity("WECHAT", CHANNEL_WECHAT_CLASS_MCC_CODE) }
        tv_SettleInfo.setOnClickListener(DebitCardSelectClick(tv_SettleInfo, 800, this))
        tv_SettlePublicInfo.setOnClickListener(DebitCardPublicClick(tv_SettlePublicInfo, 800, this))
        tvkftMcc.clickWithTrigger { startClassMccActivity("UNION", KFT_MCC_CODE) }
        tv_kftSettleInfo.setOnClickListener(DebitCardSelectClickListener(tv_kftSettleInfo, 800, this))
        tv_kftMccClass.clickWithTrigger { startClassMccActivity("ALIPAY", KFT_CLASS_MCC_CODE) }
        // Validation runs first. Channel "1003" posts directly, and every other channel uploads
        // photos before its submit.
        submit.clickWithTrigger {
            if (checkInput()) {
                if (tv_Pay_Channel.tag.toString() == "1003") {
                    kftsm3()
                } else {
                    uploadImage()
                }
            }
        }
        inDoor.clickWithTrigger {
            currentImageRequestCode = DOOR_PHOTO_REQUEST_CODE
            dialog.show(supportFragmentManager, "")
        }
        inBuschangsuo.clickWithTrigger {
            currentImageRequestCode = BUSSINESSLICENSE_PHOTO_REQUEST_CODE
            dialog.show(supportFragmentManager, "")
        }
        inshouyintai.clickWithTrigger {
            currentImageRequestCode = CASHIER_PHOTO_REQUEST_CODE
            dialog.show(supportFragmentManager, "")
        }
        inhand.clickWithTrigger {
            currentImageRequestCode = HANDHELD_PHOTO_REQUEST_CODE
            dialog.show(supportFragmentManager, "")
        }
        ypl_open.clickWithTrigger {
            currentImageRequestCode = OPEN_CARD_REQUEST_CODE
            dialog.show(supportFragmentManager, "")
        }
        ypl_payother.clickWithTrigger {
            currentImageRequestCode = OPEN_OTHERCARD_REQUEST_CODE
            dialog.show(supportFragmentManager, "")
        }
        ypl_transfer.clickWithTrigger {
            currentImageRequestCode = TRANSFER_CARD_REQUEST_CODE
            dialog.show(supportFragmentManager, "")
        }
        insyt_settle.clickWithTrigger {
            currentImageRequestCode = IDPHOTO_REQUEST_CODE
            dialog.show(supportFragmentManager, "")
        }

        ypl_open_down.setOnClickListener(OpenIntentionDocClickListener(ypl_open_down, 800, this))
        ypl_payother_down.setOnClickListener(PaymentAgreementDocClickListener(ypl_payother_down, 800, this))
        ypl_transfer_down.setOnClickListener(TransferApplyDocClickListener(ypl_transfer_down, 800, this))

        xiamenYs_doorplate.clickWithTrigger {
            currentImageRequestCode = XIAMENYS_DOORPLATE_REQUEST_CODE
            dialog.show(supportFragmentManager, "")
        }

        tv_SettleTime.clickWithTrigger { selectDate.showAsDropDown(tv_SettleTime) }

        rglklSettleType.setOnCheckedChangeListener { group, id ->
            if (id == R.id.auto) {
                ll_lklSettleTime.visibility = View.GONE
            } else {
                ll_lklSettleTime.visibility = View.VISIBLE

            }
        }

        tv_lklSettleTime.clickWithTrigger { selectFullDate.showAsDropDown(tv_lklSettleTime) }

        recycleView_xieyi.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
            false)
        // The adapter must exist before addImageToList, which calls setImages on it.
        adapterXieyi = UploadImageAdapterOpen()
        // Seeds the protocol list with a single empty entry that acts as the add slot.
        addImageToList(0, IntoAuthNetImage("", "", ""), "xieyi")
        recycleView_xieyi.adapter = adapterXieyi

        adapterXieyi.onPicOprateListener = object : UploadImageAdapterOpen.PicOperateListener {
            // The protocol add slot uses IMAGE_REQUEST_CODE, so addThumbnailImage sends the result
            // to the list instead of a single preview.
            override fun onAddImage(images: IntoAuthNetImage) {
                currentImageRequestCode = IMAGE_REQUEST_CODE
                dialog.show(supportFragmentManager, "")

            }

            override fun onDeleteImage(images: IntoAuthNetImage) {
                removeImage(images, "xieyi")
            }
        }
    }

}
