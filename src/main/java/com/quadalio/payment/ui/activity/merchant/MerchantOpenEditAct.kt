/*
 * Lets the user correct a rejected channel report and send it again. onCreate reads the report id
 * and channel, shows only the fields that channel uses, wires the listeners, and prefills the
 * name, settle time and rejection reason from queryMerchantDetail. Pickers report back through
 * onActivityResult, which writes the shown text and keeps the code in each view's tag. Photos go
 * into imageContainer under the slot held in requestCode. submitKft sends channel 1003's fields
 * directly with openChannelV1. uploadAndSubmit first uploads the photos and then sends openChannel
 * with the image list the server returns.
 */
package com.quadalio.payment.ui.activity.merchant

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.code.Aggpay.R
import com.google.gson.Gson
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AliWXClassMcc
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchantDetailsMGT
import com.quadalio.payment.common.bean.MerchantNameBean
import com.quadalio.payment.common.bean.MerchantOpenBean
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.common.bean.UploadImageR
import com.quadalio.payment.common.datepicker.NumberPickerView
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.ChannelNameUtil
import kotlinx.android.synthetic.main.activity_merchant_open_edit.*
import kotlinx.android.synthetic.main.drop_selectnumber.view.*

/**
 * Edits a channel report that came back rejected (TransMerchantMGTAct, reportRespCode "3" or
 * "12") and sends it again through the channel's open endpoint, which keeps one report per
 * merchant and channel. Extras: "args" the report's id, "second_args" its channel code,
 * "third_args" true for a report that waits to be completed ("12").
 */
class MerchantOpenEditAct : BaseActivity() {

    /** Channel of the report being edited; it cannot be changed here. */
    var channelCode2 = ""
        // Only onCreate assigns it, from the extra; code given this activity can read it but not
        // change it.
        private set

    /** The image slot the next camera/album pick fills; the image listeners set it. */
    var requestCode = 0

    // Used only to load the earlier report; neither submit path sends it.
    private var reportId = ""
    // lateinit: reading it before either popup getter has run throws
    // UninitializedPropertyAccessException.
    lateinit var picker: NumberPickerView
    // Created inside the narrowWindow initializer, so it exists only once that window has been
    // built.
    private lateinit var narrowPicker: NumberPickerView
    // Created inside the hourWindow initializer, so it exists only once that window has been
    // built.
    private lateinit var hourPicker: NumberPickerView
    // The file the camera writes to, returned by CameraUtils.takePhoto. It is decoded in
    // onActivityResult when the camera result carries no bitmap.
    private var photoPath = ""
    // Set only by the result of request 120; while it is null, putMaterial adds no material field.
    private var merchantName: MerchantNameBean? = null
    // Holds each photo as its slot code plus encoded image. validateForm looks up slots 11 and 12
    // in it, and uploadAndSubmit sends its list.
    private val imageContainer = ImageMerchantOpenContainer()

    /** Settle hour popup (8 to 23) for tv_SettleTime; reading it makes its wheel the picker. */
    val narrowHourPopup: PopupWindow
        get() {
            // Reading narrowWindow first runs its lazy initializer, which creates narrowPicker, so
            // the assignment below never sees an uninitialized wheel.
            val window = narrowWindow
            picker = narrowPicker
            return window
        }

    /** Settle hour popup (1 to 24) for tv_lklSettleTime; reading it makes its wheel the picker. */
    val hourPopup: PopupWindow
        get() {
            // Same order as in narrowHourPopup: the window must be read first, because hourPicker
            // is assigned only in that window's initializer.
            val window = hourWindow
            picker = hourPicker
            return window
        }

    // Built once, on first access, with the range 8 to 23; the confirm listener receives the
    // window's own button.
    private val narrowWindow: PopupWindow by lazy {
        narrowPicker = NumberPickerView(this)
        buildHourWindow(narrowPicker, 8, 23) { SettleTimeClickListener(it, 800, this) }
    }

    // Built once, on first access, with the range 1 to 24 and the LKL confirm listener.
    private val hourWindow: PopupWindow by lazy {
        hourPicker = NumberPickerView(this)
        buildHourWindow(hourPicker, 1, 24) { LklSettleTimeClickListener(it, 800, this) }
    }

    // Inflates the shared popup layout, puts the wheel into its date container and wires the
    // confirm button through the given factory. The two windows differ only in wheel, range and
    // listener.
    private fun buildHourWindow(wheel: NumberPickerView, min: Int, max: Int, confirm: (View) -> View.OnClickListener): PopupWindow {
        val view = LayoutInflater.from(this).inflate(R.layout.drop_selectnumber, null)
        wheel.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        wheel.setTextColor(ContextCompat.getColor(this, R.color.c_999999))
        wheel.setIndicatorTextColor(ContextCompat.getColor(this, R.color.c_5C5C5C))
        wheel.setRange(min, max)
        wheel.setShowCurtainBorder(false)
        view.date.addView(wheel)
        view.btnnext.setOnClickListener(confirm(view.btnnext))
        // Focusable together with outside touch, so a tap outside or Back dismisses the popup.
        val window = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = true
        window.setBackgroundDrawable(ColorDrawable(90000000))
        return window
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_open_edit)
        reportId = intent.getStringExtra("args") ?: ""
        channelCode2 = intent.getStringExtra("second_args") ?: ""
        top_view.setOnclick { onBackPressed() }
        tv_Pay_Channel.text = ChannelNameUtil.getChannelName(channelCode2)
        // The tag carries the code beside the shown name, as for the other picked fields.
        tv_Pay_Channel.tag = channelCode2
        showChannelFields()
        initListeners()
        loadReport()
    }

    /** KFT ("1003") has its own form; settle time is asked for 1001, the LKL settle time for 1009. */
    private fun showChannelFields() {
        // Example: 1003 shows only the KFT block, 1009 adds business type and the LKL time, 1001
        // the settle time, and 1006 and 1004 each their own photo group.
        val kft = channelCode2 == "1003"
        layout_text_default.visibility = if (kft) View.GONE else View.VISIBLE
        layout_text_kft.visibility = if (kft) View.VISIBLE else View.GONE
        clbottom.visibility = if (kft) View.GONE else View.VISIBLE
        llbusType.visibility = if (channelCode2 == "1009") View.VISIBLE else View.GONE
        ll_time.visibility = if (channelCode2 == "1001") View.VISIBLE else View.GONE
        ll_lkltime.visibility = if (channelCode2 == "1009") View.VISIBLE else View.GONE
        xiamen_Ys_Group.visibility = if (channelCode2 == "1006") View.VISIBLE else View.GONE
        ypl_agreeGroup.visibility = if (channelCode2 == "1004") View.VISIBLE else View.GONE
        // The public-account row starts hidden; picking a private (S) settle card in request 103
        // reveals it.
        ll_public.visibility = View.GONE
    }

    private fun initListeners() {
        // One dialog serves every photo slot; which slot a result fills is decided later in
        // addPhoto by requestCode, not by the dialog.
        val dialog = BottomRecyclerDialog.newInstance(arrayListOf("相机拍照", "从手机相册中选择"))
        // The camera path is kept in photoPath for the fallback decode; an album pick comes back
        // under GALLERY_CODE.
        dialog.setListener { choice ->
            when (choice) {
                "相机拍照" -> photoPath = CameraUtils.takePhoto(this, CAMERA_CODE)
                "从手机相册中选择" -> startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), GALLERY_CODE)
            }
        }
        image_merchant.setOnClickListener(SelectMerchantClickListener(image_merchant, 800, this))
        tvMcc.setOnClickListener(PayChannelClickListener(tvMcc, 800, this))
        tv_AliClass.setOnClickListener(AlipayChannelClickListener(tv_AliClass, 800, this))
        tv_WechatClass.setOnClickListener(WechatChannelClickListener(tv_WechatClass, 800, this))
        tvkftMcc.setOnClickListener(UnionChannelClickListener(tvkftMcc, 800, this))
        tv_kftMccClass.setOnClickListener(AllClickListener(tv_kftMccClass, 800, this))
        tv_SettleInfo.setOnClickListener(DebitCardClickListener(tv_SettleInfo, 800, this))
        tv_kftSettleInfo.setOnClickListener(DebitCardClickListener(tv_kftSettleInfo, 800, this))
        tv_SettlePublicInfo.setOnClickListener(PublicDebitCardSelectClickListener(tv_SettlePublicInfo, 800, this))
        tv_SettleTime.setOnClickListener(PrimaryPopupClickListener(tv_SettleTime, 800, this))
        tv_lklSettleTime.setOnClickListener(SecondaryPopupClickListener(tv_lklSettleTime, 800, this))
        inDoor.setOnClickListener(BottomDialogClickListener(inDoor, 800, this, dialog))
        inBuschangsuo.setOnClickListener(BottomDialogOption12Listener(inBuschangsuo, 800, this, dialog))
        inshouyintai.setOnClickListener(BottomDialogOption13Listener(inshouyintai, 800, this, dialog))
        inhand.setOnClickListener(BottomDialogOption6Listener(inhand, 800, this, dialog))
        ypl_open.setOnClickListener(BottomDialogOption17Listener(ypl_open, 800, this, dialog))
        ypl_payother.setOnClickListener(BottomDialogOption18Listener(ypl_payother, 800, this, dialog))
        ypl_transfer.setOnClickListener(BottomDialogOption19Listener(ypl_transfer, 800, this, dialog))
        xiamenYs_doorplate.setOnClickListener(BottomDialogOption21Listener(xiamenYs_doorplate, 800, this, dialog))
        insyt_settle.setOnClickListener(BottomDialogOption23Listener(insyt_settle, 800, this, dialog))
        ypl_open_down.setOnClickListener(OpenAccountDocClickListener(ypl_open_down, 800, this))
        ypl_transfer_down.setOnClickListener(TransferFunctionDocClickListener(ypl_transfer_down, 800, this))
        // The methods below are public so listeners that are given this activity can call them.
        submit.setOnClickListener(ConfirmClickListener(submit, 800, this))
    }

    /** The report as sent before: its name, settle time and why it was rejected. */
    private fun loadReport() {
        sendRequest(NetWorks.queryMerchantDetail(mapOf("id" to reportId), object : CommDataObserver<MerchantDetailsMGT>(this) {
            override fun onSuccess(data: MerchantDetailsMGT) {
                // Without a sign order, nothing is prefilled.
                val order = data.merchantSignOrder ?: return
                et_merchantName.setText(order.chlMerchantName ?: "")
                tvinfoReason.text = order.reportRespMsg ?: ""
                if (!order.settleTime.isNullOrBlank()) {
                    // The stored hour is shown as hour plus :00, e.g. 10 becomes 10:00;
                    // submitReport later takes the first two characters back.
                    tv_SettleTime.text = order.settleTime + ":00"
                }
            }
        }))
    }

    // This requestCode parameter shadows the photo-slot field of the same name and leaves it
    // unchanged. It decides which field onActivityResult fills.
    fun startChannelSelect(ccType: String, requestCode: Int) {
        startActivityForResult(
            Intent(this, SelectClassMccActivity::class.java)
                .putExtra("channelCode", channelCode2)
                .putExtra("codeType", ccType), requestCode
        )
    }

    fun startSelection(ccType: String, requestCode: Int) {
        startChannelSelect(ccType, requestCode)
    }

    fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))
    }

    /** Shows the first missing field as a toast; true when the form can be sent. */
    fun validateForm(): Boolean {
        val name = et_merchantName.text.toString().trim()
        // KFT checks its own five fields and no photos. Other channels need the name, industry,
        // settle card, the settle time where their row is shown, and photos 11 and 12.
        val msg = if (channelCode2 == "1003") {
            when {
                name.isBlank() -> "请输入商户简称"
                tvkftMcc.text.isBlank() -> "行业类别不能为空"
                tv_kftMccClass.text.isBlank() -> "支付宝类目不能为空"
                et_kftsceneDesc.text.isBlank() -> "请输入场景描述"
                tv_kftSettleInfo.text.isBlank() -> "结算信息不能为空"
                else -> ""
            }
        } else {
            when {
                name.isBlank() -> "请输入商户简称"
                tvMcc.text.isBlank() -> "行业类别不能为空"
                tv_SettleInfo.text.isBlank() -> "结算信息不能为空"
                channelCode2 == "1001" && tv_SettleTime.text.isBlank() -> "请选择结算时间"
                channelCode2 == "1009" && tv_lklSettleTime.text.isBlank() -> "请选择结算时间"
                // Slots 11 and 12 are the codes addPhoto stores for inDoor and inBuschangsuo.
                !imageContainer.exist("11") -> "请拍摄门头照照片"
                !imageContainer.exist("12") -> "请拍摄店内环境照片"
                else -> ""
            }
        }
        if (msg.isNotEmpty()) {
            showToast(msg)
            return false
        }
        return true
    }

    /** KFT sends its form as it is, without photos. */
    fun submitKft() {
        val map = HashMap<String, Any>()
        map["channelCode"] = channelCode2
        map["shortName"] = et_merchantName.text.toString().trim()
        map["merchantMccName"] = tvkftMcc.text.toString()
        // Fields never picked are sent as empty strings, since their tags stay null until
        // onActivityResult sets them.
        map["merchantMcc"] = tvkftMcc.tag?.toString() ?: ""
        map["categoryName"] = tv_kftMccClass.text.toString()
        map["category"] = tv_kftMccClass.tag?.toString() ?: ""
        map["sceneDesc"] = et_kftsceneDesc.text.toString()
        map["bankCardId"] = tv_kftSettleInfo.tag?.toString() ?: ""
        putMaterial(map)
        // KFT uses openChannelV1; the other channels use openChannel, and only after an upload.
        sendRequest(NetWorks.openChannelV1(map, SubmitObserver()))
    }

    /** Uploads the photos, then sends the report again with the stored images. */
    fun uploadAndSubmit() {
        val upload = ImageLoadNet()
        upload.channelCode = channelCode2
        // The photos are copied into a new list for the request.
        upload.imageList = ArrayList(imageContainer.list)
        // The Gson round trip turns the bean into a map keyed by its serialized field names, with
        // nested objects as maps and lists and numbers as doubles.
        val map = Gson().fromJson(Gson().toJson(upload), HashMap<String, Any>()::class.java)
        sendRequest(NetWorks.uploadImages(map, object : CommDataNoEncryptObserver<ImageLIstBean>(this) {
            override fun onSuccess(result: ImageLIstBean) {
                // The report is sent only after the upload succeeds, and it carries the image list
                // the server returned rather than the local encodings.
                submitReport(result.data.imageJsonList)
            }
        }))
    }

    private fun submitReport(images: List<UploadImageR>) {
        val map = HashMap<String, Any>()
        map["channelCode"] = channelCode2
        map["merchantAbbr"] = et_merchantName.text.toString().trim()
        map["unionMcc"] = tvMcc.tag?.toString() ?: ""
        map["alipayMcc"] = tv_AliClass.tag?.toString() ?: ""
        map["wechatMcc"] = tv_WechatClass.tag?.toString() ?: ""
        map["bankCardId"] = tv_SettleInfo.tag?.toString() ?: ""
        map["coBankCardId"] = tv_SettlePublicInfo.tag?.toString() ?: ""
        // Only the hour is sent, as the first two characters, e.g. 10:00 sends 10; shorter text
        // sends no settleTime.
        if (channelCode2 == "1001" && tv_SettleTime.text.length >= 2) {
            map["settleTime"] = tv_SettleTime.text.substring(0, 2)
        }
        // The same two-character hour, taken from the LKL field for channel 1009.
        if (channelCode2 == "1009" && tv_lklSettleTime.text.length >= 2) {
            map["settleTime"] = tv_lklSettleTime.text.substring(0, 2)
        }
        map["imageJsonList"] = images
        putMaterial(map)
        sendRequest(NetWorks.openChannel(map, SubmitObserver()))
    }

    private fun putMaterial(map: HashMap<String, Any>) {
        // Without a pick from request 120, no material field is added.
        val chosen = merchantName ?: return
        // enterInMode 1 sends materialId; any other value sends enterMaterialBindId instead, so
        // never both.
        if (chosen.enterInMode == 1) map["materialId"] = chosen.materialId else map["enterMaterialBindId"] = chosen.enterMaterialBindId
    }

    // Shared by both submit paths: after a successful submit it toasts, sets RESULT_OK and closes.
    private inner class SubmitObserver : CommDataObserver<MerchantOpenBean>(this) {
        override fun onSuccess(data: MerchantOpenBean) {
            showToast("提交成功")
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun addPhoto(bitmap: Bitmap?) {
        // requestCode is the slot chosen before the pick; an unknown code drops the photo without
        // storing it.
        val view: ImageView = when (requestCode) {
            11 -> inDoor
            12 -> inBuschangsuo
            13 -> inshouyintai
            6 -> inhand
            17 -> ypl_open
            18 -> ypl_payother
            19 -> ypl_transfer
            21 -> xiamenYs_doorplate
            23 -> insyt_settle
            else -> return
        }
        // Newlines are stripped from the encoding. A null bitmap or an empty encoding asks the
        // user to shoot again and stores nothing.
        val encoded = if (bitmap == null) "" else BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
        if (encoded.isEmpty()) {
            showToast("请重新拍摄")
            return
        }
        view.setImageBitmap(bitmap)
        // Stored under the slot code as text, e.g. requestCode 11 becomes "11", which is the key
        // validateForm looks up.
        imageContainer.add(IntoAuthNetImage(requestCode.toString(), encoded))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks change nothing.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Uses the bitmap in the camera result if there is one; otherwise it decodes the file
            // at photoPath.
            CAMERA_CODE -> addPhoto(data?.extras?.get("data") as? Bitmap ?: BitmapUtils.decodeFromPath(photoPath))
            // The album Uri is turned into a file path before decoding.
            GALLERY_CODE -> addPhoto(BitmapUtils.decodeFromPath(UriPathUtils.getPath(this, data?.data)))
            105 -> {
                val mcc = data?.extras?.get("ClassMcc") as AliWXClassMcc
                // Request 105 serves both industry fields; the channel decides which one is
                // filled.
                val target = if (channelCode2 == "1003") tvkftMcc else tvMcc
                target.text = mcc.mccName
                target.tag = mcc.mcc
            }
            // Requests 110, 111 and 119 fill the Alipay, WeChat and KFT category fields, with the
            // name as text and the code as tag.
            110 -> (data?.extras?.get("ClassMcc") as AliWXClassMcc).let { tv_AliClass.text = it.mccName; tv_AliClass.tag = it.mcc }
            111 -> (data?.extras?.get("ClassMcc") as AliWXClassMcc).let { tv_WechatClass.text = it.mccName; tv_WechatClass.tag = it.mcc }
            119 -> (data?.extras?.get("ClassMcc") as AliWXClassMcc).let { tv_kftMccClass.text = it.mccName; tv_kftMccClass.tag = it.mcc }
            103 -> {
                val card = data?.extras?.get("debitCard") as QueryBankCard
                // Request 103 fills the KFT or the default settle field depending on the channel.
                val target = if (channelCode2 == "1003") tv_kftSettleInfo else tv_SettleInfo
                target.text = card.bankName + "-尾号" + card.bankAccountNo.takeLast(4)
                target.tag = card.id
                // The public-account row appears only for a private (S) card on a channel other
                // than 1003; any other pick hides it.
                ll_public.visibility = if (channelCode2 != "1003" && card.accountType == "S") View.VISIBLE else View.GONE
            }
            116 -> {
                val card = data?.extras?.get("debitCard") as QueryBankCard
                // The public card is labelled 对公 whatever its accountType.
                tv_SettlePublicInfo.text = "对公-" + card.bankName + "-尾号" + card.bankAccountNo.takeLast(4)
                tv_SettlePublicInfo.tag = card.id
            }
            120 -> {
                // Keeps the whole bean for putMaterial and shows its trimmed abbreviation as the
                // name.
                val chosen = data?.extras?.get("MerchantNameBean") as MerchantNameBean
                merchantName = chosen
                et_merchantName.setText(chosen.merchantAbbr.trim())
            }
        }
    }

    companion object {
        /**
         * Request codes for camera and album; they differ from the picker codes 103 to 120 handled
         * in the same when.
         */
        private const val CAMERA_CODE = 107
        private const val GALLERY_CODE = 108

        /**
         * Lets code that holds the activity set the photo slot, with the same effect as assigning
         * requestCode directly.
         */
        fun setRequestCodeOf(act: MerchantOpenEditAct, code: Int) {
            act.requestCode = code
        }
    }
}
