/*
 * Runs the screen where a merchant adds a settlement debit card. On start it loads the merchant's
 * names and audit grade. The user then picks the account type, area, head bank and branch through
 * child screens, whose results come back on request codes 102 and 103. Photos taken with the
 * camera or picked from the gallery go into imageContainer under the code held in imageType, and a
 * front-of-card photo also triggers OCR to fill in the card number. Submission runs only after
 * validateForm passes, and the branch and bank codes travel in the TextView tags rather than in
 * fields.
 */
package com.quadalio.payment.ui.activity.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.app.ActivityCompat

import com.code.Aggpay.R
import com.quadalio.payment.ui.view.callback.ResultCallback
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AddDebit
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.BankCardInfo
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchanAuth
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.mine.SelectedSubBankActivity
import com.quadalio.payment.ui.activity.mine.SelectedTypeBankActivity
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.ContentAndSpaceEditText
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog

import kotlinx.android.synthetic.main.activity_change_debitcard.*

import java.util.HashMap

class AddDebitCardActivity : BaseActivity() {
    /**
     * Code of the photo slot being filled: 3 for the card front, 4 for the card back, 16 for the
     * licence. A click handler sets it before showing the picker dialog, and onActivityResult
     * reads it later. Because there is only one field, the slot tapped last decides where the
     * returned image goes.
     */
    var imageType: Int = 0
    //省
    private var merchantProvinceBank: Area? = null
    //市
    private var merchantCityBank: Area? = null
    private val permissionHelper by lazy { PermissionHelper(this) }
    /**
     * Holds the captured images as base64 under code strings. It is cleared in onCreate and
     * onDestroy, and its list is sent as imageList on submit.
     */
    private val imageContainer by lazy { ImageMerchantOpenContainer() }
    /**
     * Shown in the name view when the public account button is picked. It keeps its previous value
     * if the server returns an empty licence name.
     */
    var licenseName = ""
    /**
     * Shown when the private account button is picked. It is also written to the name view as soon
     * as the merchant info loads.
     */
    var legalName = ""
    /**
     * File path from CameraUtils.startCapture. It is read back only when the camera result carries
     * no thumbnail.
     */
    private var cameraFilePath = ""
    /**
     * Requests the merchant record and fills licenseName and legalName, which the account-type
     * listener later swaps into the name view.
     */
    private fun loadMerchantInfo() {
        val call = NetWorks.queryMerch(null, object : CommDataObserver<MerchantBean>(this, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(merchantBean: MerchantBean) {
                val merchantDetail = merchantBean.merchantDetail
                merchantDetail.let {
                    if (!StringUtils.isEmpty(it.licenseName)) {
                        licenseName = it.licenseName
                    }
                    legalName = it.legalName
                    findViewById<TextView>(R.id.name).text = legalName
                }
            }
        })

        sendRequest(call)
    }
    /**
     * Builds the submit map from the form. The card number has all spaces removed, so "6222 0201
     * 2345" is sent as "622202012345". The bank and branch codes come from the TextView tags set
     * in onActivityResult. Province and city come from the areas stored by the 102 result, so the
     * area picker must have returned first.
     */
    private fun submitBankCard() {
        val param = HashMap<String, Any>()//传参
        //公账——————OPEN,私账————SELF
        param["accountType"] =if(findViewById<RadioGroup>(R.id.rgCountType).checkedRadioButtonId==com.code.Aggpay.R.id.self)"S" else "G"
        param["bankAccountNo"] = findViewById<ContentAndSpaceEditText>(R.id.card_no).text.toString().replace(" ", "")//银行卡号
        // The trim predicate strips spaces and control characters at both ends, not just spaces.
        param["mobile"] = findViewById<EditText>(R.id.iphone_no).text.toString().trim { it <= ' ' }
        param["bankBranch"] = findViewById<TextView>(R.id.tv_subbank_name).text.toString()//支行
        param["bankChannelNo"] = findViewById<TextView>(R.id.tv_subbank_name).tag.toString()//联航行号
        param["province"] = merchantProvinceBank!!.areaCode//省
        param["city"] = merchantCityBank!!.areaCode//市
        param["cardType"] = "1"//银行类型 1-借记卡
        param["bankName"] = findViewById<TextView>(R.id.tv_bank_name).text.toString()//银行名字
        param["typeCode"] = findViewById<TextView>(R.id.tv_bank_name).tag.toString()//银行类型码
        param["imageList"] = imageContainer.list
        LogUtils.print("$param")
        // On success it shows a toast and closes the screen, leaving the previous activity on top.
        sendRequest(NetWorks.addBankCard(param, object : CommDataObserver<AddDebit>(this) {
            override fun onSuccess(add: AddDebit) {
                showToast("添加成功！")
                finish()
            }
        }))
    }
    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast, so only
     * one message shows at a time. Required photos depend on the account type: a private account
     * needs codes 3 and 4, a public one needs 16. The phone-length check applies only to private
     * accounts, so a public account with an empty phone still passes.
     */
    private fun validateForm(): Boolean {
       if (findViewById<RadioGroup>(R.id.rgCountType).checkedRadioButtonId==com.code.Aggpay.R.id.self){
            if (!imageContainer.exist("3")) {
                showToast("请拍摄银行卡正面照片")
                return false
            }
            if (!imageContainer.exist("4")) {
                showToast("请拍摄银行卡背面照片")
                return false
            }
        } else {//如果选中的是公账
            if (!imageContainer.exist("16")) {
                showToast("请拍摄开户许可证照片")
                return false
            }
        }
        // This test is the view's own check, and this method shows no toast of its own for it.
        if (!findViewById<ContentAndSpaceEditText>(R.id.card_no).isInputValid()) return false
        if (findViewById<TextView>(R.id.tv_area_name).text.toString().isBlank()) {
            showToast("请选择开户所在地")
            return false
        }
        // The bank and branch checks read the tags, not the visible text. Choosing a new area or
        // bank resets the branch tag to "", which fails here until a branch is picked again.
        if (findViewById<TextView>(R.id.tv_bank_name).tag.toString().isBlank()) {
            showToast("请选择总行")
            return false
        }
        if (findViewById<TextView>(R.id.tv_subbank_name).tag.toString().isBlank()) {
            showToast("请选择支行")
            return false
        }
         if (findViewById<RadioGroup>(R.id.rgCountType).checkedRadioButtonId==com.code.Aggpay.R.id.self){
        // Exactly 11 characters are required after trimming. For example, "13800000000" passes and
        // a 10-digit entry is rejected.
        if (findViewById<EditText>(R.id.iphone_no).text.toString().trim { it <= ' ' }.length != 11) {
            showToast("请输入11位手机号码！")
            return false
        }}
        return true
    }
   /**
    * On Android M and later, if any camera permission is denied, it shows a consent dialog instead
    * of capturing. That dialog's agree button requests the permissions with code 203 and the
    * method returns; onRequestPermissionsResult calls it again after a grant. Otherwise the
    * capture starts with request code 107 and keeps the file path for the result.
    */
   @SuppressLint("NewApi")
   private fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val hasStoragePermissions = permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)
                if (hasStoragePermissions) {
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意") {
                        ActivityCompat.requestPermissions(this, permissionHelper.cameraPermissions, 203)
                    }
                    return
                }
            }
            cameraFilePath = CameraUtils.startCapture(this, 107)
        } catch(e:Exception) {
            showToast("请设置访问相机的权限！")
        }
    }
   /**
    * Follows the same permission pattern as openCamera, using code 202 for the permission request.
    * It then opens an image picker on request code 108. Any exception shows the same
    * camera-permission toast as openCamera.
    */
   fun openGallery() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val hasStoragePermissions = permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)
                if (hasStoragePermissions) {
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的相册用于上传图片", "拒绝", "同意") {
                        ActivityCompat.requestPermissions(this, permissionHelper.storagePermissions, 202)
                    }
                    return
                }
            }
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
            }
            startActivityForResult(intent, 108)
        } catch(e:Exception) {
            showToast("请设置访问相机的权限！")
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored entirely, so the previous selections and images
        // stay in place.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Both province and city are replaced together. The branch is cleared because the
                // branch list depends on the area chosen.
                102 -> {
                    merchantProvinceBank = data!!.extras!!.getSerializable("selectedProvince") as Area?
                    merchantCityBank = data.extras!!.getSerializable("selectedCity") as Area?
                    findViewById<TextView>(R.id.tv_area_name).text = "${merchantProvinceBank?.areaName}${merchantCityBank?.areaName}"
                    findViewById<TextView>(R.id.tv_subbank_name).text=""
                    findViewById<TextView>(R.id.tv_subbank_name).tag=""
                }
                // Code 103 is shared by the head-bank picker and the branch picker, and the "type"
                // extra tells them apart: "1" means a bank type, "2" means a branch. Picking a new
                // head bank clears the branch, because branches belong to one bank.
                103 -> {
                    if (data!!.extras?.getString("type") == "1") {
                        val type = data.extras!!.get("selectedBankType")  as BankType
                        findViewById<TextView>(R.id.tv_bank_name).text = type.typeName
                        findViewById<TextView>(R.id.tv_bank_name).tag = type.typeCode
                        findViewById<TextView>(R.id.tv_subbank_name).text=""
                        findViewById<TextView>(R.id.tv_subbank_name).tag=""
                    } else if(data.extras?.getString("type") == "2") {
                        val type = data.extras!!.get("selectedSubBank") as BankType
                        findViewById<TextView>(R.id.tv_subbank_name).text = type.bankName
                        findViewById<TextView>(R.id.tv_subbank_name).tag = type.bankChannelNo
                    }
                }
                // Here imageType, not the request code, decides which slot the photo fills.
                107 -> {
                    addImageFromIntent(data, imageType)
                }
                // The picked content URI is resolved to a file path and decoded into a bitmap
                // before it is stored like a camera image.
                108 -> {//系统相册
                    val uri = data?.data
                    val tempFile =UriPathUtils.getFilePathFromUri(this, uri)
                    val bitmap = BitmapUtils.getBitmapFromPath(tempFile)
                    addImageToContainer(imageType, bitmap)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_change_debitcard)
        // Clearing first means no images from an earlier screen instance carry over into this
        // submission.
        imageContainer.clear()
        //创建图片选择器
        val strings = arrayListOf<String>()
        strings.add("相机拍照")
        strings.add("从手机相册中选择")
        // One bottom dialog serves all three photo slots. The chosen label text decides between
        // the camera and the gallery.
        val dialog = BottomRecyclerDialog.newInstance(strings)
        dialog.setListener(ResultCallback<String> {
            if (it == "相机拍照")
                openCamera()
            else if (it == "从手机相册中选择")
                openGallery()
        })
        //加载商户信息
        loadMerchantInfo()
        //加载商户审核状态
        loadAuthStatus()
        //选择省市区
        rl_area_.setOnClickListener {
            //800毫秒内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            // Clicks within 800 ms of the last accepted one are dropped unless the view is
            // Checkable. For example, a click at 1000 is accepted and stored, a click at 1500 is
            // ignored because 500 is not above 800, and a click at 1900 is accepted.
            if (currentTimeMillis - rl_area_.getLongTag() > 800 || rl_area_ is Checkable) {
                rl_area_.setLongTag(currentTimeMillis)
                startActivityForResult(Intent(this, RecyclerSplitAutoActivity::class.java)
                        .putExtra("class_name", "省市选择")
                        , 102)
            }
        }
        //选择银行名字
        rl_bank.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rl_bank.getLongTag() > 800 || rl_bank is Checkable) {
                rl_bank.setLongTag(currentTimeMillis)
                startActivityForResult(Intent(this, SelectedTypeBankActivity::class.java), 103)
            }
        }
        findViewById<ContentAndSpaceEditText>(R.id.card_no).setEnabled(true);
        // Switching the account type changes the card-number hint, shows the public or the private
        // group, and swaps the displayed name between licenseName and legalName.
        findViewById<RadioGroup>(R.id.rgCountType).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                com.code.Aggpay.R.id.open->{
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setHint("请输入银行卡号")
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setEnabled(true)
                    findViewById<TextView>(R.id.name).text=licenseName
                    findViewById<Group>(R.id.publicGroup).visibility= View.VISIBLE
                    findViewById<Group>(R.id.selfGroup).visibility= View.GONE
                }
                com.code.Aggpay.R.id.self->{
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setEnabled(true)
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setHint("可图片自动识别")
                    findViewById<Group>(R.id.publicGroup).visibility= View.GONE
                    findViewById<Group>(R.id.selfGroup).visibility= View.VISIBLE
                    findViewById<TextView>(R.id.name).text=legalName
                }
            }
        }
        //选择支行
        rl_subbank.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - rl_subbank.getLongTag() > 800 || rl_subbank is Checkable) {
                rl_subbank.setLongTag(currentTimeMillis)
                // A branch can be picked only after an area and a head bank are set, because both
                // are sent to the branch screen. Its result comes back on 103 with type "2".
                if(merchantProvinceBank == null||merchantCityBank == null){
                    showToast("请先选择省市区")
                    return@setOnClickListener
                }
                if(StringUtils.isEmpty(findViewById<TextView>(R.id.tv_bank_name).tag.toString())){
                    showToast("请先选择开户行总行")
                    return@setOnClickListener
                }else{
                    startActivityForResult(Intent(this, SelectedSubBankActivity::class.java).apply {
                        val bundle = Bundle()
                        bundle.putString("typeCode", findViewById<TextView>(R.id.tv_bank_name).tag.toString())
                        bundle.putSerializable("merchantCityBank", merchantCityBank)
                        bundle.putSerializable("merchantProvinceBank", merchantProvinceBank)
                        this.putExtras(bundle)
                    }, 103)
                }
            }
        }
        //下一步
        next_step.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - next_step.getLongTag() > 800 || next_step is Checkable) {
                next_step.setLongTag(currentTimeMillis)
                // Submission happens only when every validation step passes; otherwise the toast
                // from validateForm is the only feedback.
                if(!validateForm()) return@setOnClickListener
                submitBankCard()
            }
        }
        //拍摄银行卡正面
        idz.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - idz.getLongTag() > 800 || idz is Checkable) {
                idz.setLongTag(currentTimeMillis)
                // Marks the card-front slot, so the returned image is also sent for OCR.
                imageType=3
                dialog.show(supportFragmentManager, "")
            }
        }
        //拍摄银行卡反面
        idf.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - idf.getLongTag() > 800 || idf is Checkable) {
                idf.setLongTag(currentTimeMillis)
                imageType=4
                dialog.show(supportFragmentManager, "")
            }
        }
        //许可证
        inopenxuke.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - inopenxuke.getLongTag() > 800 || inopenxuke is Checkable) {
                inopenxuke.setLongTag(currentTimeMillis)
                // Marks the licence slot, which is the photo validateForm requires for public
                // accounts.
                imageType=16
                dialog.show(supportFragmentManager, "")
            }
        }
    }

    /**
     * A grade of "C" locks both radio buttons and forces the private account. Any other grade
     * leaves both buttons enabled without changing the current selection.
     */
    private fun loadAuthStatus() {
        val call = NetWorks.queryStatus(null, object : CommDataObserver<MerchanAuth>(this) {
            override fun onSuccess(merInfo: MerchanAuth) {
                if (merInfo.grade == "C") {
                    findViewById<RadioButton>(R.id.open).isEnabled=false
                    findViewById<RadioButton>(R.id.self).isEnabled=false
                    findViewById<RadioButton>(R.id.self).isChecked=true
                }else{
                    findViewById<RadioButton>(R.id.open).isEnabled=true
                    findViewById<RadioButton>(R.id.self).isEnabled=true
                }
            }
        })
        sendRequest(call)
    }
    /**
     * A camera result may carry a thumbnail under "data"; without one the full image is read
     * from cameraFilePath.
     */
    private fun addImageFromIntent(intent: Intent?, requestCode: Int) {
        // The safe cast yields null when the extra is missing or is not a Bitmap, and that null
        // sends the code to the file-path branch.
        val bitmap = intent?.extras?.get("data") as? Bitmap
        if (bitmap != null) {
            addImageToContainer(requestCode, bitmap)
        } else {
            addImageToContainer(requestCode, BitmapUtils.getBitmapFromPath(cameraFilePath))
        }
    }
    /**
     * Encodes the bitmap to base64 and removes newlines before storing it under the slot code. If
     * the encoding is empty, nothing is stored and no preview is shown. Only code 3 also starts
     * card-number recognition.
     */
    private fun addImageToContainer(imageCode: Int, bitmap: Bitmap) {
        var base64 = BitmapUtils.smallBitmapToString(bitmap)
        base64 = base64.replace("\n", "")
        if (!StringUtils.isEmpty(base64)){
            imageContainer.add(IntoAuthNetImage(imageCode.toString(), base64))
            when (imageCode) {
                3 -> {
                    findViewById<ImageView>(R.id.idz).setImageBitmap(bitmap)
                   recognizeBankCard(base64)
                }
                4 -> {
                    findViewById<ImageView>(R.id.idf).setImageBitmap(bitmap)
                }
                16 -> {
                    findViewById<ImageView>(R.id.inopenxuke).setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * Sends the base64 front image for OCR. On success the card number field is overwritten with
     * the recognised number, or cleared when none comes back, so any number typed earlier is
     * replaced.
     */
    private fun recognizeBankCard(imgFile: String) {
        val map = HashMap<String, String>()
        map["imgFile"] = imgFile
        val call = NetWorks.OCRbankcard(map, object : CommDataObserver<BankCardInfo>(this) {
            override fun onSuccess(info: BankCardInfo) {
                if (!StringUtils.isEmpty(info.cardNum)) {
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setText(info.cardNum)
                }else{
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setText("")
                }                            }
        })
        sendRequest(call)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the stored images so they are not kept once the screen is gone.
        imageContainer.clear()
    }

    /**
     * Only when the helper returns 2 does it rerun the action that asked for the permission: the
     * gallery for 202, the camera for 203.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val ret = permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults)
        if (ret == 2) {
            when (requestCode) {
                202 -> openGallery()
                203 -> openCamera()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
