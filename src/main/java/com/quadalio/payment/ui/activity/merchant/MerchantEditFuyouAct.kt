/*
 * Lets the user edit a merchant's short name, industry category (MCC) and four photos for one
 * payment channel, then submits the changes. onCreate starts two loads: loadMerchantInfo reads the
 * grade and city, and loadMerchantDetail pre-fills the form and shows stored photos. Photos the
 * user takes or picks, and photos fetched after a recorded name is chosen, are Base64-encoded into
 * imageContainer. On submit, an empty container goes straight to submitMerchant. Otherwise
 * uploadImages sends the container first and calls submitMerchant with the returned list. The
 * shared mutable state is grade, cityName, currentImageType, photoPath and the view tags.
 */
package com.quadalio.payment.ui.activity.merchant

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AliWXClassMcc
import com.quadalio.payment.common.bean.Image
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageList
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.common.bean.MerchantDetailsMGT
import com.quadalio.payment.common.bean.MerchantEnterBean
import com.quadalio.payment.common.bean.MerchantNameBean
import com.quadalio.payment.common.bean.MerchantOpenBean
import com.quadalio.payment.common.bean.UploadImageR
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_merchant_edit_fuyou.*
import java.util.ArrayList
import java.util.HashMap

class MerchantEditFuyouAct : BaseActivity() {
    /**
     * The three intent extras ("args", "second_args", "third_args") are read lazily on first use,
     * which is after onCreate has the intent.
     */
    val merchantId by lazy { intent.getStringExtra("args") }
    val channelCode by lazy { intent.getStringExtra("second_args") }
    val chlMerchantNo by lazy { intent.getStringExtra("third_args") }
    /**
     * Photo slot that the next camera or gallery result belongs to: 6, 11, 12 or 13. It stays 0
     * until a photo view is tapped, and it is read when the result arrives.
     */
    private var currentImageType = 0
    /**
     * Encoded images waiting to be uploaded. An empty list on submit means no upload request is
     * made. It is cleared only after a successful submit.
     */
    private val imageContainer by lazy { ImageMerchantOpenContainer() }
    private val permissionHelper by lazy { PermissionHelper(this) }
    var cityName: String = ""
    /**
     * Stays "1" until loadMerchantInfo returns. Before that, validation, the short name and the
     * MCC screen choice all follow the non-"C" rules.
     */
    var grade: String = "1"// 商户等级

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_merchant_edit_fuyou)

        // The two loads run in parallel, and listeners are wired right away, so the user can act
        // before either response arrives.
        loadMerchantInfo()
        loadMerchantDetail()
        showImageSourceDialog()
    }

    //照片
    private var photoPath = ""

    //录用名称
    lateinit var merchantName: MerchantNameBean
    /**
     * Request body reused for every upload; uploadImages replaces its imageList each time.
     */
    private val imageLoadNet by lazy { ImageLoadNet() }

    /**
     * 防重复点击，距上次点击超过 time 毫秒才响应
     */
    private inline fun <T : View> T.clickWithTrigger(time: Long = 800L, crossinline block: (T) -> Unit) {
        // The last accepted click time is stored on the view's tag through setLongTag. For
        // example, a click at 1000 ms is accepted, one at 1500 ms is ignored (500 ≤ 800), and one
        // at 1900 ms is accepted (900 > 800).
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the time check, so every click on them runs the block.
            if (currentTimeMillis - getLongTag() > time || this is Checkable) {
                setLongTag(currentTimeMillis)
                block(this)
            }
        }
    }

    /**
     * Despite its name, this also wires every click listener on the screen. A single bottom dialog
     * is shared by all four photo views.
     */
    private fun showImageSourceDialog() {
        val datas = ArrayList<String>()
        datas.add("相机拍照")
        datas.add("从手机相册中选择")
        val myDialog = BottomRecyclerDialog.newInstance(datas)
        myDialog.setListener { any ->
            when (any) {
                "相机拍照" -> openCamera()
                "从手机相册中选择" -> openGallery()
            }
        }
        // The merchant picker result comes back under request code 120. This view is visible only
        // for grade "C".
        image_merchant.clickWithTrigger {
            startActivityForResult(
                Intent(this@MerchantEditFuyouAct, SelectMerchantActivity::class.java)
                    .putExtra("args", channelCode),
                120
            )
        }
        // The only call passes "UNION", so the screen that opens depends only on grade.
        tvMcc.clickWithTrigger {
            startMccActivity("UNION", 105)

        }

        submit.clickWithTrigger {
            // isMerchantNameInvalid returns true when the form passes, so this returns early only
            // on failure.
            if (!isMerchantNameInvalid()) return@clickWithTrigger
            //判断当前是否有新增照片或更改照片
            if (imageContainer.list.isEmpty()) {
                //说明照片没有更改,直接提交商户
                submitMerchant(java.util.ArrayList<UploadImageR>())
            } else {
                // uploadImages calls submitMerchant itself once the upload succeeds.
                uploadImages()
            }
        }

        // Each photo view records its slot type before showing the dialog, and onActivityResult
        // later reads that type.
        inDoor.clickWithTrigger {
            // 点击商户门头
            currentImageType = 11
            myDialog.show(supportFragmentManager, "")
        }
        inBuschangsuo.clickWithTrigger {
            //点击经营场所
            currentImageType = 12
            myDialog.show(supportFragmentManager, "")
        }
        inshouyintai.clickWithTrigger {
            //点击收银台照
            currentImageType = 13
            myDialog.show(supportFragmentManager, "")

        }
        inhand.clickWithTrigger {
            // 手持身份证
            currentImageType = 6
            myDialog.show(supportFragmentManager, "")
        }

    }

    /**
     * 提交更新商户信息
     * @param list 已上传的图片列表
     */
    private fun submitMerchant(list: List<UploadImageR>) {
        showLoading()
        val params = HashMap<String, Any?>()
        // toString() turns a missing extra into the text "null" rather than leaving the value
        // null.
        params["channelCode"] = channelCode.toString()
        params["chlMerchantNo"] = chlMerchantNo.toString()
        // For grade "C", the city name is prefixed. For example, a 3-character city and a
        // 4-character name are sent as one 7-character short name.
        params["shortName"] =
            if (grade == "C") "${cityName}${this.et_merchantName.text}" else et_merchantName.text.toString()
        // The MCC code travels in the tag; the visible text is only its display name.
        params["merchantMcc"] = tvMcc.tag?.toString() ?: ""
        params["imageJsonList"] = list
        // The tag is set in this class only in the 120 result branch, right after merchantName is
        // assigned. That keeps this read of the lateinit field initialized.
        if (et_merchantName.tag != null) {
            //仅在选择了录入名称时传递
            if (merchantName.enterInMode == 1) {
                params["materialId"] = merchantName.materialId
            } else {
                params["enterMaterialBindId"] = merchantName.enterMaterialBindId
            }
        }
        // list holds what the upload returned, or is empty when no photo changed.
        sendRequest(NetWorks.chlMerchBaseInfUpdate(params, object : CommDataObserver<MerchantOpenBean>(
            this
        ) {
            override fun onSuccess(openBean: MerchantOpenBean) {
                // Success is signalled by the string "true" in code, not by the request itself
                // succeeding. Any other value keeps the screen open and shows the server message.
                if ("true" == openBean.code) {
                    imageContainer.clear()
                    showToast("提交成功")
                    setResult(RESULT_OK)
                    finish()
                    return
                }
                // The dialog's button action is empty, so the form stays as entered and can be
                // resubmitted.
                DialogHelper.showRightButtonDialog(
                    this@MerchantEditFuyouAct,
                    "提示",
                    openBean.message,
                    "确定"
                ) { }


            }
        }))
    }

    /**
     * 是否允许提交
     * @return Boolean
     */
    private fun isMerchantNameInvalid(): Boolean {
        // Only the first failing case in the when block is reported. Any message means failure.
        var errorMessage = StringBuilder()
        val merchantNameStr = et_merchantName.text.toString()
        // Non-"C" names need at least 6 characters and have no upper limit here. For "C", the name
        // plus city must total 6 to 20 characters: a 3-character city plus 2 characters (5) fails,
        // and plus 18 characters (21) also fails.
        when {
            merchantNameStr.isBlank() -> {
                errorMessage.append("请输入商户简称")
            }
            (grade == "C" || et_merchantName.text.toString().length >= 6).not()-> {
                errorMessage.append("商户简称请输入6-20位中文")
            }
            (grade != "C" || et_merchantName.text.toString().length+cityName.length >= 6).not()-> {
                errorMessage.append("商户简称请输入6-20位中文")
            }
            (grade != "C" || et_merchantName.text.toString().length+cityName.length <= 20).not()-> {
                errorMessage.append("商户简称请输入6-20位中文")
            }
            // The MCC is checked through its displayed text, not its tag.
            tvMcc.text.toString().isBlank() -> {
                errorMessage.append("行业类别不能为空")
            }
            // The union short name is checked only while its row is visible, and only for being
            // empty.
            ll_unionName.visibility == View.VISIBLE && StringUtils.isEmpty(
                et_unionShortName.text.toString()
            ) -> {
                errorMessage.append("银联快捷简称请输入4-8个汉字")
            }

        }
        // Returns true when no check failed.
        if (errorMessage.isBlank().not()) {
            showToast(errorMessage.toString())
            return false
        }
        return true
    }

    /**
     * 将图片转为字符串加入待上传列表并显示
     * @param bitmap Bitmap
     */
    private fun saveImage(imageType: Int, bitmap: Bitmap) {
        // The bitmap is compressed and Base64-encoded. Line breaks are removed so the value is one
        // continuous string.
        val base64UploadImageData: String =
            BitmapUtils.smallBitmapToString(bitmap)
        val imageCode = base64UploadImageData.replace("\n", "")
        if (!StringUtils.isEmpty(imageCode)) {
            val image = IntoAuthNetImage(imageType.toString(), imageCode)
            // Types other than these four are still added below but not displayed. For example,
            // type 0 (no slot tapped yet) is added, then dropped by the filter in uploadImages.
            when (imageType) {
                11 -> inDoor.setImageBitmap(bitmap)

                12 -> inBuschangsuo.setImageBitmap(bitmap)

                13 -> inshouyintai.setImageBitmap(bitmap)

                6 -> inhand.setImageBitmap(bitmap)
            }
            // Entries are appended, so a second photo for the same slot adds another entry.
            imageContainer.add(image)
        } else {
            showToast("请重新拍摄")
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImages() {
        // Nothing is submitted from here; submission happens only in onComplete after a successful
        // upload.
        showLoading()
        //把两次网络任务变成串行 让第二次等待第一次网络任务完成后再执行
        var startPostMerchantNet = false  //标识 第一次上传图片完成
        var uploadImageRS: List<UploadImageR> = ArrayList()
        imageLoadNet.imageList = ArrayList()
        imageLoadNet.channelCode = channelCode.toString()
        // Only these file types are sent; other entries in the container are dropped from the
        // request.
        for (image in imageContainer.list) {
            //按照约定类型来 6 11 12 13 17 18 19
            when (image.fileType) {
                "6",
                "11",
                "12",
                "13",
                "17",
                "18",
                "19" -> {
                    imageLoadNet.imageList.add(image)
                }
            }
        }
        //序列化 为json
        val rawMap: HashMap<String, Any> = Gson().fromJson(
            Gson().toJson(imageLoadNet), HashMap<String, Any>()::class.java
        )
        // The request body is imageLoadNet serialized with Gson and read back into a HashMap, so
        // its fields become map keys.
        val baseNet =
            NetWorks.uploadImages(rawMap, object : CommDataNoEncryptObserver<ImageLIstBean>(this) {
                override fun onSuccess(imageType: ImageLIstBean) {
                    // The server-side image records from the response are what submitMerchant
                    // later sends as imageJsonList.
                    uploadImageRS = imageType.data.imageJsonList
                    startPostMerchantNet = true
                }

                // Runs after the upload finishes. If onSuccess never ran, the flag is still false
                // and no submit is made.
                override fun onComplete() {
                    //上传图片完成后,上传商户
                    if (startPostMerchantNet) {
                        submitMerchant(uploadImageRS)
                    }
                }
            })
        sendRequest(baseNet)
    }


    /**
     * 前往选择不同类型的商户类别  MCC | 银联 MCC
     * @param codeType String
     */

    private fun startMccActivity(
        codeType: String, requestCode: Int
    ) {
        // Grade "C" with codeType "UNION" opens the union MCC list; every other combination opens
        // the general list. Both return under the same request code.
        if (grade == "C" && codeType == "UNION") {
            startActivityForResult(Intent(
                this, SelectClassMccUnionActivity::class.java
            )
                .putExtra("channelCode", channelCode)
                .putExtra("codeType", codeType),
                requestCode
            )
        } else {
            startActivityForResult(Intent(
                this, SelectClassMccActivity::class.java
            )
                .putExtra("channelCode", channelCode)
                .putExtra("codeType", codeType),
                requestCode
            )
        }
    }

    /**
     * 打开图库
     */
    fun openGallery() {
        try {
            // From API 23, if storage permission is denied, an explanation dialog is shown first.
            // Its "同意" button requests permission with code 202, and a grant reopens the gallery
            // from onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.hasDeniedPermission(
                    *permissionHelper.storagePermissions
                )
            ) {
                DialogHelper.showDoubleButtonDialog(
                    this,
                    "提示",
                    "允许本应用访问您的相册用于上传图片",
                    "拒绝",
                    "同意"
                ) {
                    // 发起权限请求
                    requestPermissions(
                        permissionHelper.storagePermissions, 202
                    )
                }
            } else {
                // The picked image returns under 108 and is handled in onActivityResult.
                val intent = Intent("android.intent.action.PICK")
                intent.type = "image/*"
                startActivityForResult(intent, 108)
            }

        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        try {
            // Same flow as openGallery, but with camera permissions and request code 203.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper.hasDeniedPermission(
                    *permissionHelper.cameraPermissions
                )
            ) {
                DialogHelper.showDoubleButtonDialog(
                    this,
                    "提示",
                    "允许本应用访问您的照相机用于拍照",
                    "拒绝",
                    "同意"
                ) {
                    // 发起权限请求
                    requestPermissions(
                        permissionHelper.cameraPermissions, 203
                    )
                }
            } else {
                // The returned file path is kept so handleImageResult can read the photo when no
                // bitmap comes back in the intent.
                photoPath = CameraUtils.takePhoto(this, 107)
            }

        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     *  加载商户详细信息
     */
    private fun loadMerchantDetail() {
        // The merchant is looked up by the id passed in "args".
        sendRequest(NetWorks.queryMerchantDetail(
            mapOf("id" to merchantId),object : CommDataObserver<MerchantDetailsMGT>(this) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(merchantbasebean: MerchantDetailsMGT) {
                    // These values pre-fill the form. A later merchant pick (120) or MCC pick
                    // (105) overwrites them.
                    et_merchantName.setText(merchantbasebean.merchantSignOrder.merchantAbbr.trim())
                    tvMcc.text = merchantbasebean.merchantSignOrder.unionMccName
                    tvMcc.tag = merchantbasebean.merchantSignOrder.unionMcc

                    //根据网络返回初始化图片
                    if (merchantbasebean.merchantSignOrder.imageList != null && merchantbasebean.merchantSignOrder.imageList.size > 0) {
                        // Stored photos are only displayed and not added to imageContainer, so
                        // untouched photos are not uploaded again.
                        for (image in merchantbasebean.merchantSignOrder.imageList) {
                            showExistingImage(image)
                        }
                    }

                }
            })
        )

    }

    /**
     *  加载商户简称
     */
    private fun loadMerchantAbbr(merchantName: MerchantNameBean) {
        // Mode 1 identifies the record by materialId; other modes use enterMaterialBindId. The
        // request key changes to match ("materialId" or "id").
        val id = if (merchantName.enterInMode == 1) {
            merchantName.materialId
        } else {
            merchantName.enterMaterialBindId
        }

        sendRequest(
            NetWorks.queryMerchAbbrDetail(
                mapOf(
                    "channelCode" to channelCode,
                    (if (merchantName.enterInMode == 1) "materialId" else "id") to id

                ), object : CommDataObserver<MerchantEnterBean>(this) {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(merchantBean: MerchantEnterBean) {
                        // Fills the union short name, which the validation checks when its row is
                        // visible.
                        et_unionShortName.setText(merchantBean.unionShortName)
                        if (merchantBean.imageList.isNotEmpty()) {
                            // Each photo of type 6, 11, 12 or 13 is fetched as a bitmap. Its
                            // target adds an encoded copy to imageContainer, so picking a name
                            // causes these photos to be uploaded on submit. Other types are
                            // skipped.
                            merchantBean.imageList.forEach {
                                when (it.imageType) {
                                    "6" -> {
                                        Glide.with(this@MerchantEditFuyouAct).asBitmap()
                                            .load(it.imagePath).into(HandImageTarget(this@MerchantEditFuyouAct, it))
                                    }
                                    "11" -> {
                                        Glide.with(this@MerchantEditFuyouAct).asBitmap()
                                            .load(it.imagePath).into(DoorImageTarget(this@MerchantEditFuyouAct, it))
                                    }
                                    "12" -> {
                                        Glide.with(this@MerchantEditFuyouAct).asBitmap()
                                            .load(it.imagePath).into(ShopImageTarget(this@MerchantEditFuyouAct, it))
                                    }
                                    "13" -> {
                                        Glide.with(this@MerchantEditFuyouAct).asBitmap()
                                            .load(it.imagePath).into(CashierImageTarget(this@MerchantEditFuyouAct, it))
                                    }
                                }
                            }
                        }

                    }
                })
        )
    }

    /**
     *  加载商户默认信息
     */
    private fun loadMerchantInfo() {
        sendRequest(NetWorks.queryMerch(null,
            object : CommDataObserver<MerchantBean>(this,false) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(merchantBean: MerchantBean) {
                    // Grade and city feed validation, the short-name prefix and the MCC screen
                    // choice.
                    cityName = merchantBean.merchant.cityName
                    grade = merchantBean.merchant.grade
                    // Only grade "C" shows the city prefix and the merchant picker view.
                    if (grade == "C") {
                        tv_city.text = cityName
                        tv_city.visibility = View.VISIBLE
                        image_merchant.visibility = View.VISIBLE

                    } else {
                        tv_city.visibility = View.GONE
                        image_merchant.visibility = View.GONE
                    }

                }
            }))
    }


    /**
     * 接收activity回调函数
     * @param requestCode Int
     * @param resultCode Int
     * @param data Intent?
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored for every request code, and the previous values
        // stay.
        if (resultCode != RESULT_OK) {
            return
        }
        // 105 is the MCC pick, 120 the merchant pick, 107 the camera and 108 the gallery.
        when (requestCode) {
            105 -> {
                val bundle = data?.extras
                // A missing extra makes this cast throw.
                val classMcc = bundle?.get("ClassMcc") as AliWXClassMcc
                tvMcc.text = classMcc.mccName
                tvMcc.tag = classMcc.mcc
            }
            120 -> {
                val bundle = data?.extras
                // Assigning merchantName here, before the tag is set, is what submitMerchant
                // relies on.
                merchantName = bundle?.get("MerchantNameBean") as MerchantNameBean
                et_merchantName.setText(merchantName.merchantAbbr.trim())
                // The tag marks that a recorded name was chosen; submitMerchant then sends the
                // matching id.
                et_merchantName.tag = if (merchantName.enterInMode == 1) {
                    merchantName.materialId

                } else {
                    merchantName.enterMaterialBindId
                }
                // Loads the union short name and photos for the chosen record.
                loadMerchantAbbr(merchantName)
            }
            // The slot comes from the field at result time, set when the photo view was tapped.
            107 -> handleImageResult(data, currentImageType)
            108 -> {
                var uri: Uri? = null
                if (data != null) {
                    uri = data.data
                }
                // The content URI is resolved to a file path and decoded into a thumbnail before
                // saving.
                val bitmap = BitmapUtils.getThumbnail(UriPathUtils.getPath(this, uri))
                saveImage(currentImageType, bitmap)
            }
            else -> {
            }
        }
    }

    /**
     * Only result 2 (granted) retries the camera (203) or gallery (202); other results do nothing
     * here.
     */
    public override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        // 将回调的参数传给权限辅助类
        when (permissionHelper.onPermissionResult(
            this, requestCode, permissions, grantResults
        )) {
            // 用户允许了权限申请
            2 -> {
                when (requestCode) {
                    203 -> openCamera()
                    202 -> openGallery()
                }

            }
        }
        // The base handler is called after the retry decision.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun handleImageResult(data: Intent?, imageType: Int) {
        val bitmap: Bitmap
        // The camera may return a bitmap in the "data" extra. When it does not, the photo is read
        // from the file at photoPath.
        if (data != null && data.extras != null) {
            val extras = data.extras
            // The safe cast falls back to the file when "data" holds no bitmap.
            bitmap = extras?.get("data") as? Bitmap ?: BitmapUtils.getThumbnail(photoPath)
            saveImage(imageType, bitmap)
        } else {
            // When the intent has no extras, the photo is read only from the file saved through
            // photoPath.
            bitmap = BitmapUtils.getThumbnail(photoPath)
            saveImage(imageType, bitmap)
        }
    }
/*******
 *实现自定义target 处理结果
 *
 */
    internal inner class HandImageTarget constructor(private val act:MerchantEditFuyouAct,
                                                     private val image: Image) : SimpleTarget<Bitmap>() {
        /**
         * Encodes the loaded bitmap like saveImage does, queues it for upload under the record's
         * image type, and shows it in the handheld-ID view.
         */
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            act.imageContainer.add(IntoAuthNetImage(image.imageType, BitmapUtils.smallBitmapToString(resource).replace("\n", "")))
            act.inhand.setImageBitmap(resource)
        }


    }
    /**
     * Same as HandImageTarget, but shows the result in the storefront view.
     */
    internal inner class DoorImageTarget constructor(private val act:MerchantEditFuyouAct,private val image: Image) :
        SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            act.imageContainer.add(IntoAuthNetImage(image.imageType, BitmapUtils.smallBitmapToString(resource).replace("\n", "")))
            act.inDoor.setImageBitmap(resource)
        }
    }

    /**
     * Same as HandImageTarget, but shows the result in the business-premises view.
     */
    internal inner class ShopImageTarget constructor(private val act: MerchantEditFuyouAct, private val image: Image) :
        SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            act.imageContainer.add(IntoAuthNetImage(image.imageType, BitmapUtils.smallBitmapToString(resource).replace("\n", "")))
            act.inBuschangsuo.setImageBitmap(resource)
        }
    }

    /**
     * Same as HandImageTarget, but shows the result in the cashier-counter view.
     */
    internal inner class CashierImageTarget constructor(private val act: MerchantEditFuyouAct, private val image: Image) :
        SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            act.imageContainer.add(IntoAuthNetImage(image.imageType, BitmapUtils.smallBitmapToString(resource).replace("\n", "")))
            act.inshouyintai.setImageBitmap(resource)
        }
    }

    /**
     * 显示已经有图片
     * @param image ImageList
     */
    fun showExistingImage(image: ImageList) {
        // Loads the remote image straight into its view without encoding it. Types outside these
        // four are ignored.
        when (image.imageType) {
            "11" -> Glide.with(this).load(image.imagePath)
                .into(inDoor)
            "12" -> Glide.with(this).load(image.imagePath)
                .into(inBuschangsuo)
            "13" -> Glide.with(this).load(image.imagePath)
                .into(inshouyintai)
            "6" -> Glide.with(this).load(image.imagePath)
                .into(inhand)
        }
    }


}
