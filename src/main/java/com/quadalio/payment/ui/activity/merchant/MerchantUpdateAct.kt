/*
 * Lets the user edit a payment merchant's short name, UnionPay short name, industry class
 * selections and two photos, then uploads the photos and submits the update. onCreate reads three
 * required intent extras, shows the channel, and calls loadImageList. loadImageList sets
 * merchantType, and its completion chains into loadMerchant, which fetches cityName. Photos from
 * the camera (107) or gallery (108) and class picks (105/110/111) all come back through
 * onActivityResult, with photos collected in imageContainer and picked codes kept in view tags.
 * Submit runs checkInput, then uploadImages, and only after a successful upload calls
 * submitMerchant, which finishes with RESULT_OK.
 */
package com.quadalio.payment.ui.activity.merchant

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AliWXClassMcc
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.ImageMerchantOpen
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.common.bean.MerchantOpenBean
import com.quadalio.payment.common.bean.UploadImageR
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.google.gson.Gson

class MerchantUpdateAct : BaseActivity() {
    // ==================== 属性列表 ====================
    private var imageTypeCode = 0
    private val permissionHelper by lazy {
        PermissionHelper(this@MerchantUpdateAct)
    }
    //图片容器
    private val imageContainer by lazy {
        // Accumulates encoded photos added by addImage until uploadImages sends them. It is
        // cleared only after a successful submit.
        ImageMerchantOpenContainer()
    }

    /**
     * Starts as "1" and is replaced by merchantGrade in loadImageList. The value "C" changes the
     * name-length rule, prefixes the city to shortName, and picks a different MCC picker for
     * UNION.
     */
    var merchantType = "1"
    /**
     * Filled by loadMerchant and used both in the type C length check and as the shortName prefix.
     */
    var cityName = ""
    private var merchantId=""
    private var chlMerchantNo=""
    /**
     * Comes from the "second_args" extra and is sent with both the upload and the update requests.
     */
    var channelCode=""
        private set

    /**
     * 商户信息
     */
    private fun loadMerchant() {
        // Runs from loadImageList's onComplete, so merchantType is already set when the city
        // label's visibility is decided. If the image query failed, merchantType is still "1" and
        // the label is hidden.
        sendRequest(NetWorks.queryMerch(null,object : CommDataObserver<MerchantBean>(this@MerchantUpdateAct, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(merchantBean: MerchantBean) {
                cityName = merchantBean.merchant.cityName
                if (merchantType=="C"){
                    findViewById<TextView>(R.id.tv_city).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_city).text = cityName
                }else {
                    findViewById<TextView>(R.id.tv_city).visibility = View.GONE
                }

            }

        }))
    }


    private var capturePath: String =""

    /**
     * Returns the first failing rule's message as a toast and false, or true when the message is
     * empty.
     */
    private fun checkInput() = (
            when {
                findViewById<TextView>(R.id.tv_Pay_Channel).text.toString()
                    .isBlank() ->"请选择支付通道"
                findViewById<EditText>(R.id.et_merchantName).text.toString()
                    .isBlank()    -> "请输入商户简称"
                // For a merchant that is not type C, only a name length of at least 6 is required.
                // For type C, the name length plus the city length must fall within 6 to 20. For
                // example, city "杭州市" (3) plus a 4-character name gives 7 and passes, while a
                // 2-character name gives 5 and fails.
                !((merchantType != "C" && findViewById<EditText>(R.id.et_merchantName).text.toString().length!!>=6 || merchantType=="C")
                    &&(merchantType=="C"&&(findViewById<EditText>(R.id.et_merchantName).text.toString().length+cityName.length)>=6 || merchantType!="C")
                    &&(merchantType=="C"&&(findViewById<EditText>(R.id.et_merchantName).text.toString().length+cityName.length)<=20 || merchantType!="C"))
                           -> "商户简称请输入6-20位中文"
                findViewById<TextView>(R.id.tvMcc).text.toString().isBlank()
                           -> "行业类别不能为空"
                // Only emptiness is checked here.
                StringUtils.isEmpty(findViewById<EditText>(R.id.et_unionShortName).text.toString())
                           -> "银联快捷简称请输入4-8个汉字"
                else -> ""
            }
            ).run {
                if (isNotBlank()) {
                    showToast(this)
                    false
                }
                else true
            }


    /**
     * Receives the image list returned by uploadImages and sends it along with the edited fields.
     */
    private fun submitMerchant(imageList: List<UploadImageR>) {
        val mutableHashMapOf = HashMap<String, Any>()
        mutableHashMapOf["channelCode"] = channelCode
        mutableHashMapOf["chlMerchantNo"] = chlMerchantNo
        mutableHashMapOf["unionShortName"] = findViewById<EditText>(R.id.et_unionShortName).text.toString()
        // For type C the stored city is prepended, so "杭州" plus "小吃店" is sent as "杭州小吃店".
        mutableHashMapOf["shortName"] =  if (merchantType=="C") cityName+findViewById<EditText>(R.id.et_merchantName).text else findViewById<EditText>(R.id.et_merchantName).text.toString()
        //城市+商户简称
        mutableHashMapOf["merchantMcc"] =  if (findViewById<TextView>(R.id.tvMcc).tag != null) findViewById<TextView>(R.id.tvMcc).tag.toString() else ""
        mutableHashMapOf["imageJsonList"] = imageList

        sendRequest(NetWorks.chlMerchBaseInfUpdate(mutableHashMapOf, object : CommDataObserver<MerchantOpenBean>(this@MerchantUpdateAct) {
            private fun onConfirm() {
            }

            override fun onSuccess(openBean: MerchantOpenBean) {
                // Success is signalled by the string "true" in code; any other value shows the
                // server message in a dialog and keeps the screen open.
                if ("true" == openBean.code) {
                    showToast("提交成功")

                    // Clearing before finish drops the uploaded photos from the container once the
                    // server has accepted them.
                    imageContainer.clear()
                    this@MerchantUpdateAct.setResult(RESULT_OK)
                    finish()
                } else {
                    DialogHelper.showRightButtonDialog(
                        this@MerchantUpdateAct, "提示",
                        openBean.message, "确定"
                    ) { onConfirm() }
                }
            }
        }))
    }



    /**
     * Prefers the "data" Bitmap in the result extras and falls back to loading the file at
     * capturePath, which openCamera recorded when the capture started.
     */
    private fun handleCaptureResult(data: Intent?, imageType: Int) {
        val bitmap = if (data != null && data.extras != null) {
           data.extras?.get("data") as? Bitmap ?: BitmapUtils.loadBitmap(capturePath)
        }else {
            BitmapUtils.loadBitmap(capturePath)
        }
        addImage(imageType,bitmap)
    }
    private fun addImage(imageType: Int,bitmap: Bitmap) {

        // The encoded string has its newlines stripped before it is wrapped in IntoAuthNetImage
        // with the type code as a string. An empty result asks the user to retake the picture.
        val smallBitmapToString = BitmapUtils.smallBitmapToString(bitmap)
        val data = smallBitmapToString.replace("\n", "")
        if (!StringUtils.isEmpty(data)) {
            val image = IntoAuthNetImage(imageType.toString(), data)
            // Only types 11 and 12 update a preview, but any type is still added to the container.
            when (imageType) {
                11 ->
                    findViewById<ImageView>(R.id.inDoor).setImageBitmap(bitmap)

                12 ->
                    findViewById<ImageView>(R.id.inBuschangsuo).setImageBitmap(bitmap)

            }

            imageContainer.add(image)
        } else {
            showToast("请重新拍摄")
        }
    }

    /**
     * A single chooser dialog is shared by both photo views; imageTypeCode tells the results which
     * slot to fill.
     */
    private fun setupClickListeners() {
        val list = ArrayList<String>()
        list.add("相机拍照")
        list.add("从手机相册中选择")
        val dialog = BottomRecyclerDialog.newInstance(list)
        dialog.setListener { item ->
            when (item) {
                "相机拍照" -> openCamera()
                "从手机相册中选择" -> openGallery()
            }
        }


        // Each listener debounces with a timestamp stored in the view's long tag. A click at 1000
        // ms is stored, a click at 1500 ms is ignored (500 is not over 800), and one at 1900 ms
        // passes. Checkable views skip the check.
        findViewById<TextView>(R.id.tvMcc).setOnClickListener {
            it.apply {
                val currentClickTime = System.currentTimeMillis()
                val lastClickTime = this.getLongTag()
                if (currentClickTime - lastClickTime >800L || this is Checkable) {
                    this.setLongTag(currentClickTime)

                    // Request code 105 routes the result back to tvMcc in onActivityResult.
                    this@MerchantUpdateAct.openSelectClass("UNION", 105)
                }
            }
        }

        findViewById<TextView>(R.id.tv_AliClass).setOnClickListener {
            it.apply {
                val currentClickTime = System.currentTimeMillis()
                val lastClickTime = this.getLongTag()
                if (currentClickTime - lastClickTime >800L || this is Checkable) {
                    this.setLongTag(currentClickTime)
                    this@MerchantUpdateAct.openSelectClass("ALIPAY", 110)
                }
            }
        }

        findViewById<TextView>(R.id.tv_WechatClass).setOnClickListener {
            it.apply {
                val currentClickTime = System.currentTimeMillis()
                val lastClickTime = this.getLongTag()
                if (currentClickTime - lastClickTime >800L || this is Checkable) {
                    this.setLongTag(currentClickTime)
                    this@MerchantUpdateAct.openSelectClass("WECHAT", 111)
                }
            }
        }



        // 提交按钮点击事件
        findViewById<Button>(R.id.submit).setOnClickListener {
            it.apply {
                val currentClickTime = System.currentTimeMillis()
                val lastClickTime = this.getLongTag()
                if (currentClickTime - lastClickTime >800L || this is Checkable) {
                    this.setLongTag(currentClickTime)
                    // Nothing is sent unless validation passes; the merchant update itself waits
                    // for the image upload to finish.
                    if (checkInput()) {
                        // 先上传图片，成功后再提交商户信息
                        uploadImages()

                    }
                }
            }

        }

        // 门头照片点击
        findViewById<ImageView>(R.id.inDoor).setOnClickListener {
            it.apply {
                val currentClickTime = System.currentTimeMillis()
                val lastClickTime = this.getLongTag()
                if (currentClickTime - lastClickTime >800L || this is Checkable) {
                    this.setLongTag(currentClickTime)

                    this@MerchantUpdateAct.imageTypeCode = 11
                    dialog.show(this@MerchantUpdateAct.supportFragmentManager, "")
                }
            }

        }
        // 经营场所照片点击
        findViewById<ImageView>(R.id.inBuschangsuo).setOnClickListener {
            it.apply {
                val currentClickTime = System.currentTimeMillis()
                val lastClickTime = this.getLongTag()
                if (currentClickTime - lastClickTime >800L || this is Checkable) {
                    this.setLongTag(currentClickTime)
                    this@MerchantUpdateAct.imageTypeCode = 12
                    dialog.show(this@MerchantUpdateAct.supportFragmentManager, "")
                }
            }

        }
    }


    /**
     * Request code 202 is matched in onRequestPermissionsResult, which reopens the gallery.
     */
    private fun requestStoragePermission(act: MerchantUpdateAct) {
        ActivityCompat.requestPermissions(
            act,
            permissionHelper.storagePermissions, 202
        )
    }

    /**
     * Only merchantGrade is taken from the response. Loading stays visible until onComplete, which
     * also starts loadMerchant.
     */
    private fun loadImageList(merchantId: String) {
        showLoading()
        sendRequest(NetWorks.queryImageList(
            mapOf("id" to merchantId),
            object : CommDataObserver<ImageMerchantOpen>(this@MerchantUpdateAct, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(images: ImageMerchantOpen) {
                merchantType = images.merchantGrade
            }

            override fun onComplete() {
                super.onComplete()
                loadMerchant()
                hideLoading()
            }
        }))
    }

    /**
     * Requires tv_Pay_Channel's tag, which onCreate sets from channelCode; without it a toast is
     * shown. A type C merchant choosing UNION gets SelectClassMccUnionActivity, and every other
     * case gets SelectClassMccActivity.
     */
    private fun openSelectClass(mcc: String, requestCode: Int) {
        if (findViewById<TextView>(R.id.tv_Pay_Channel).tag != null && findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString().isNotBlank()){
            if (merchantType=="C" && mcc == "UNION"){
                startActivityForResult(
                    Intent(this, SelectClassMccUnionActivity::class.java)
                        .putExtra("channelCode", findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString())
                        .putExtra("codeType", mcc),
                    requestCode
                )
            }else{
                startActivityForResult(
                    Intent(this, SelectClassMccActivity::class.java)
                        .putExtra("channelCode", findViewById<TextView>(R.id.tv_Pay_Channel).tag.toString())
                        .putExtra("codeType", mcc),
                    requestCode
                )
            }

        }else{
            showToast("请选择支付通道")
        }
    }

    @SuppressLint("NewApi")
    private fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                        this, "提示",
                        "允许本应用访问您的照相机用于拍照",
                        "拒绝", "同意"
                    ) { requestCameraPermission(this@MerchantUpdateAct) }
                    return
                }
            }
            this.capturePath = CameraUtils.startCapture(this, 107)

        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }

    }
    /**
     * Activity.requestPermissions needs API 23; it is reached only from the SDK 23 branch of
     * openCamera.
     */
    private fun requestCameraPermission(act: MerchantUpdateAct) {
        act.requestPermissions(
            act.permissionHelper.cameraPermissions,
            203
        )
    }

    /**
     * The request is turned into a map by a Gson round trip to JSON and back.
     */
    private fun uploadImages() {

        // 将请求对象转换为Map提交
        val request = ImageLoadNet()
        request.imageList = imageContainer.list
        request.channelCode = channelCode
        val fromJson: HashMap<String, Any> =
            Gson().fromJson(Gson().toJson(request), HashMap::class.java) as HashMap<String, Any>
        var imageList: List<UploadImageR> = ArrayList()
        // Set only in onSuccess, so onComplete submits the merchant only when the upload
        // succeeded. Otherwise the screen stays as it is.
        var uploaded = false
        sendRequest(NetWorks.uploadImages(fromJson, object : CommDataNoEncryptObserver<ImageLIstBean>(this@MerchantUpdateAct) {
            override fun onSuccess(imageLIstBean: ImageLIstBean) {
                imageList = imageLIstBean.data.imageJsonList
                uploaded = true
            }

            override fun onComplete() {
                if (uploaded)
                    submitMerchant(imageList)

            }
        }))
    }


    /**
     * Mirrors openCamera: it asks for storage permission (202) when it is denied, and otherwise
     * opens the picker with code 108.
     */
    fun openGallery() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                    DialogHelper.showDoubleButtonDialog(
                        this@MerchantUpdateAct, "提示",
                        "允许本应用访问您的相册用于上传图片",
                        "拒绝", "同意"
                    ) { requestStoragePermission(this@MerchantUpdateAct) }
                    return
                }
            }
            val staticImage =
                Intent().setAction(Intent.ACTION_PICK).setType("image/*")
            this.startActivityForResult(staticImage, 108)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }

    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped, so a cancelled capture leaves the container
        // unchanged.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            107 -> handleCaptureResult(data, imageTypeCode)
            108 -> {
                // Converts the picked content URI to a file path, then loads and adds it like a
                // camera photo under the current imageTypeCode.
                @Suppress("NAME_SHADOWING") val data = UriPathUtils.getFilePath(this, data?.data)
                val bitmap =  BitmapUtils.loadBitmap(data)
                addImage(imageTypeCode,bitmap)
            }
            105 -> {
                // The picker returns an AliWXClassMcc under "ClassMcc". Its name is displayed, and
                // its mcc is kept in the tag that submitMerchant reads.
                val classMcc = data?.extras?.get("ClassMcc") as AliWXClassMcc
                findViewById<TextView>(R.id.tvMcc).text = classMcc.mccName
                findViewById<TextView>(R.id.tvMcc).tag = classMcc.mcc
            }
            110 ->{
                val classMcc = data?.extras?.get("ClassMcc") as AliWXClassMcc
                findViewById<TextView>(R.id.tv_AliClass).text = classMcc.mccName
                findViewById<TextView>(R.id.tv_AliClass).tag = classMcc.mcc
            }
            111 ->{
                val classMcc = data?.extras?.get("ClassMcc") as AliWXClassMcc
                findViewById<TextView>(R.id.tv_WechatClass).text = classMcc.mccName
                findViewById<TextView>(R.id.tv_WechatClass).tag = classMcc.mcc
            }

        }
    }

   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_transmerchant_update)
        //merchantId
        merchantId = intent.getStringExtra("args")!!
        channelCode = intent.getStringExtra("second_args")!!
        chlMerchantNo = intent.getStringExtra("third_args")!!
       findViewById<TextView>(R.id.tv_Pay_Channel).text = ChannelNameUtil.getChannelName(channelCode)
       // The tag is what openSelectClass checks before opening any class picker.
       findViewById<TextView>(R.id.tv_Pay_Channel).tag = channelCode
        // loadImageList runs before the listeners are attached, but both requests are
        // asynchronous, so merchantType may still be "1" if the user acts early.
        loadImageList(merchantId)
        setupClickListeners()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // When the helper returns 2, the action that asked for the permission is retried: the
        // gallery for 202, the camera for 203.
        when (permissionHelper.onPermissionResult(
            this, requestCode, permissions, grantResults
        )) {
            2 -> when (requestCode) {
                202 ->  openGallery()
                203 ->  openCamera()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


}
