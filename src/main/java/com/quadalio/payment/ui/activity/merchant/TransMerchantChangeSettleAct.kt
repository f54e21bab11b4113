/*
 * Lets the user pick a new settlement bank card for one merchant and submits the change. The
 * merchant id comes from the "args" extra. Creating the screen loads the merchant detail first and
 * then, once that request ends, the auth status; together they set originChannelCode and grade.
 * When the channel is "1011" and grade is not "C", an application-form photo taken with the camera
 * or picked from the album is turned into a string and stored in imageContainer under type "24".
 * On submit it is uploaded first, and the returned image list goes with the change request;
 * otherwise the change is sent directly. Request codes tie each startActivityForResult call to its
 * branch in onActivityResult. Permission codes 202 and 203 re-run openAlbum or startCamera once
 * the user grants access.
 */
package com.quadalio.payment.ui.activity.merchant

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.MerchanAuth
import com.quadalio.payment.common.bean.MerchantDetailsMGT
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.common.bean.UploadImageR
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.home.DebitCardManageAct
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.google.gson.Gson

class TransMerchantChangeSettleAct : BaseActivity() {
    //银行卡选择
    var selectedBankCard: QueryBankCard? = null
        private set
    // 定义一个 PermissionHelper 实例，用于检查和管理权限请求的状态。
    private val permissionHelper by lazy { PermissionHelper(this) }
    /**
     * Holds the photo chosen for the application form: exist("24") gates submission, its list is
     * sent by uploadImageList, and onDestroy clears it.
     */
    private val imageContainer by lazy { ImageMerchantOpenContainer() }
    private var merchantId = ""
    /**
     * Empty until loadMerchantDetail succeeds, so every "1011" check fails before the detail
     * arrives.
     */
    private var originChannelCode = ""
    /**
     * Starts as "1" and is replaced by loadAuthStatus; combined with originChannelCode it decides
     * form visibility, whether the form is required, and whether images are attached.
     */
    var grade = "1"

    //拍摄的原始照片地址
    private var capturePath: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_trans_merchant_changesettle)
        // The merchant id is used as the "id" parameter of the detail query.
        merchantId = intent.getStringExtra("args") as String

        //选择照片
        val list = ArrayList<String>()
        list.add("相机拍照")
        list.add("从手机相册中选择")
        // Built once and reused each time the form image is tapped; the listener branches on the
        // exact text of the chosen item.
        val photos = BottomRecyclerDialog.newInstance(list)
        photos.setListener {
            if (it == "相机拍照") {
                startCamera()
            } else if (it == "从手机相册中选择") {
                openAlbum()
            }
        }
        // 以下点击事件均忽略 800ms 内的重复点击
        val nextStep = findViewById<Button>(R.id.next_step)
        nextStep.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The view's long tag keeps the time of the last accepted click; e.g. a click at 1000
            // stores 1000, a click at 1500 is dropped (500 ≤ 800), and one at 1900 is accepted.
            if (currentTimeMillis - nextStep.getLongTag() > 800L || nextStep is Checkable) {
                nextStep.setLongTag(currentTimeMillis)
                // Inside apply, this is the selected card; the run block handles the case where no
                // card has been chosen yet.
                selectedBankCard?.apply {
                    // Same condition that shows cl_apply in loadAuthStatus, so the form photo is
                    // demanded only when its section is visible.
                    if (originChannelCode == "1011" && grade != "C") {
                        if (imageContainer.exist("24")) {
                            uploadImageList(this)
                        } else {
                            showToast("请上传变更申请表照片")
                        }
                    } else {
                        // A null image list makes submitChangeSettle leave out imageDToList.
                        submitChangeSettle(this, null)
                    }
                } ?: kotlin.run {
                    showToast("请选择结算信息")
                }
            }
        }
        val settleInfo = findViewById<TextView>(R.id.tv_SettleInfo)
        settleInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - settleInfo.getLongTag() > 800L || settleInfo is Checkable) {
                settleInfo.setLongTag(currentTimeMillis)
                // Request code 103 sends the picked card to the private-card branch of
                // onActivityResult.
                startActivityForResult(
                    Intent(this, DebitCardManageAct::class.java).putExtra(
                        "isSelected", true
                    ), 103
                )
            }
        }
        //选择对公
        val publicSettleInfo = findViewById<TextView>(R.id.tv_publicSettleInfo)
        publicSettleInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - publicSettleInfo.getLongTag() > 800L || publicSettleInfo is Checkable) {
                publicSettleInfo.setLongTag(currentTimeMillis)
                // The extra isPublic asks the card list for public accounts; code 116 routes the
                // result to the public-card branch.
                startActivityForResult(
                    Intent(this, DebitCardManageAct::class.java).putExtra(
                        "isSelected", true
                    ).putExtra("isPublic", true), 116
                )
            }
        }
        val ivApply = findViewById<ImageView>(R.id.ivApply)
        ivApply.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivApply.getLongTag() > 800L || ivApply is Checkable) {
                ivApply.setLongTag(currentTimeMillis)
                photos.show(supportFragmentManager, "")
            }
        }
        val tvDownload = findViewById<TextView>(R.id.tvDownload)
        tvDownload.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvDownload.getLongTag() > 800L || tvDownload is Checkable) {
                tvDownload.setLongTag(currentTimeMillis)
                // Hands the form download to any app that can open the link, such as a browser.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                val uri = Uri.parse("http://files.example/defaultBucket/MERCH_CHANGE_APPLY.docx")
                intent.data = uri
                startActivity(intent)
            }
        }

        // Starts the chain: detail first, then status from the detail observer's onComplete.
        loadMerchantDetail()
    }

    /**
     * 请求商户详情信息
     */

    private fun loadMerchantDetail() {
        sendRequest(NetWorks.queryMerchantDetail(mapOf("id" to merchantId), object :
            CommDataObserver<MerchantDetailsMGT>(this) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(merchantbasebean: MerchantDetailsMGT) {
                merchantbasebean.merchantSignOrder.apply {
                    // Set here, before loadAuthStatus is issued in onComplete, so the check at the
                    // status callback sees the real channel code.
                    originChannelCode = channelCode
                    findViewById<TextView>(R.id.order_m_name).text = chlMerchantName
                    findViewById<TextView>(R.id.order_m_no).text = chlMerchantNo
                    findViewById<TextView>(R.id.agentName).text =
                        ChannelNameUtil.getChannelName(channelCode)

                    findViewById<TextView>(R.id.jiaoyi_time).text = createTime
                    // 渠道 1001 显示结算时间
                    if (channelCode == "1001") {
                        findViewById<FrameLayout>(R.id.ll_settletime).visibility = View.VISIBLE
                        if (StringUtils.isEmpty(settleTime)) {
                            findViewById<TextView>(R.id.tv_settleTime).text = "--"
                        } else {
                            // The stored value gets ":00" appended, e.g. "18" shows as "18:00".
                            findViewById<TextView>(R.id.tv_settleTime).text = "${settleTime}:00"
                        }
                    } else {
                        findViewById<FrameLayout>(R.id.ll_settletime).visibility = View.GONE
                    }
                    // Known response codes map to labels, and any other code is shown as received.
                    findViewById<TextView>(R.id.inlineState).text = when (reportRespCode) {
                        "1" -> "审核中"
                        "2" -> "有效"
                        "3" -> "未通过"
                        "12" -> "查询失败"
                        "10" -> "协议待签署"
                        "99" -> "已关闭"
                        else -> reportRespCode
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
                // Chaining from onComplete keeps the two requests in order, so grade is never
                // evaluated before originChannelCode is filled.
                loadAuthStatus()
            }
        }))
    }

    /**
     * 请求商户信息
     */

    private fun loadAuthStatus() {
        sendRequest(NetWorks.queryStatus(null, object : CommDataObserver<MerchanAuth>(this) {
            override fun onSuccess(merInfo: MerchanAuth) {
                grade = merInfo.grade
                // Whether the form section shows depends on both requests, which is why it is
                // decided only here.
                if (originChannelCode == "1011" && grade != "C") {
                    findViewById<ConstraintLayout>(R.id.cl_apply).visibility = View.VISIBLE
                } else {
                    findViewById<ConstraintLayout>(R.id.cl_apply).visibility = View.GONE
                }
            }
        }))
    }

    //--------------------------- 相机 -------------------------
    @SuppressLint("NewApi")
    private fun startCamera() {
        try {
            // If any camera permission is denied, an explanation dialog is shown first; agreeing
            // requests it with code 203, which onRequestPermissionsResult maps back to this
            // method.
            if (permissionHelper.hasDeniedPermission(*permissionHelper.cameraPermissions)) {
                DialogHelper.showDoubleButtonDialog(
                    this,
                    "提示",
                    "允许本应用访问您的照相机用于拍照",
                    "拒绝",
                    "同意"
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        permissionHelper.cameraPermissions,
                        203
                    )
                }
            } else {
                // The returned path is where the full photo is written; handleCameraResult falls
                // back to it when the result intent carries no bitmap.
                capturePath = CameraUtils.startCapture(this, 107)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }

    }

    /**
     * [uploadImageList] 上传图片资源
     *
     */
    private fun uploadImageList(origin: QueryBankCard) {
        showLoading()
        // Set by onSuccess and read in onComplete; submission continues only when the upload
        // succeeded.
        var success = false
        var imageList: List<UploadImageR> = arrayListOf()
        val request = ImageLoadNet()
        request.imageList = imageContainer.list
        request.channelCode = "1011"
        // A round trip through JSON turns the ImageLoadNet bean into a map, which is the form
        // uploadImages takes.
        val json = Gson().toJson(request)
        val requests = Gson().fromJson(json, HashMap<String, String>()::class.java)
        sendRequest(NetWorks.uploadImages(requests, object :
            CommDataNoEncryptObserver<ImageLIstBean>(this) {
            override fun onComplete() {
                // If the upload failed, nothing more is sent, and the user stays on this screen.
                if (success) {
                    submitChangeSettle(origin, imageList)
                }
            }

            override fun onSuccess(imageType: ImageLIstBean) {
                imageList = imageType.data.imageJsonList
                success = true
            }
        }))
    }

    /**
     * [changeSettleBankCard] 修改商户所属的结算卡
     */

    private fun submitChangeSettle(origin: QueryBankCard, imageList: List<UploadImageR>?) {

        showLoading()
        val map = HashMap<String, Any>()
        // The private card id comes from the card object itself, not from the text view's tag.
        map["bankCardId"] = origin.id
        map["chlMerchantNo"] = findViewById<TextView>(R.id.order_m_no).text.toString()
        map["channelCode"] = originChannelCode
        // Holds the id set by the 116 branch, or "" after a new private card cleared it.
        map["coBankCardId"] = findViewById<TextView>(R.id.tv_publicSettleInfo).getTag()
        // Images are attached under the same channel and grade rule that required them.
        if (imageList != null && originChannelCode == "1011" && grade != "C") {
            map["imageDToList"] = imageList
        }
        sendRequest(NetWorks.changeSettleBankCard(
            map,
            object : CommDataObserver<CommonData>(this@TransMerchantChangeSettleAct) {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(comm: CommonData) {
                    showToast("修改成功")
                    // Tells the caller the settlement card was changed before closing.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })

        )

    }

    /**
     * 打开相册
     */
    fun openAlbum() {
        try {
            // Mirrors startCamera with storage permissions and code 202; when nothing is denied,
            // it opens the system picker for images under code 108.
            if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions)) {
                DialogHelper.showDoubleButtonDialog(
                    this,
                    "提示",
                    "允许本应用访问您的相册用于上传图片",
                    "拒绝",
                    "同意"
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        permissionHelper.storagePermissions,
                        202
                    )
                }
            } else {
                val intent = Intent("android.intent.action.PICK")
                intent.type = "image/*"
                startActivityForResult(intent, 108)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled picker or camera leaves every selection
        // unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> //选择结算卡
                when (requestCode) {
                    103 -> {
                        selectedBankCard = data?.extras?.get("debitCard") as QueryBankCard
                        selectedBankCard?.let {
                            findViewById<TextView>(R.id.tv_SettleInfo).apply {
                                this.text =
                                    (if (it.accountType == "S") "对私-" else "对公-") + it.bankName + "-尾号" + it.bankAccountNoMask.takeLast(4)
                                setTag(it.id)
                            }
                            // Picking a new private card always drops any earlier public card,
                            // both its text and the tag that submitChangeSettle reads.
                            findViewById<TextView>(R.id.tv_publicSettleInfo).text = ""
                            findViewById<TextView>(R.id.tv_publicSettleInfo).setTag("")
                            // The public-card row changes only for channels "1001" and "1006" with
                            // grade "A": it shows for a private account and hides otherwise; in
                            // all other cases it is left as it was.
                            if ("1001" == originChannelCode || "1006" == originChannelCode) {
                                if (grade == "A") {
                                    if (it.accountType == "S") {
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.VISIBLE
                                    }else{
                                        findViewById<RelativeLayout>(R.id.ll_public).visibility =
                                            View.GONE
                                    }
                                }
                            }

                        }
                    }
                    116 -> {
                        val selectedBankCard =
                            data?.extras?.get("debitCard") as QueryBankCard
                        findViewById<TextView>(R.id.tv_publicSettleInfo).apply {
                            // The last four digits come from the full account number; e.g. a
                            // 16-digit number gives substring(12).
                            this.text =
                                "对公-" + selectedBankCard.bankName + "-尾号" + selectedBankCard.bankAccountNo.substring(
                                    selectedBankCard.bankAccountNo.length - 4)
                            setTag(selectedBankCard.id)
                        }
                    }
                    108 -> {
                        // The picked image's uri is resolved to a file path and loaded as a bitmap
                        // before it is stored.
                        val path = UriPathUtils.getPath(this, data?.data)
                        addSignatureImage(BitmapUtils.getBitmap(path))
                    }
                    107 ->
                        handleCameraResult(data)
                }
        }

    }


    private fun handleCameraResult(intent: Intent?) {
        if (intent != null && intent.extras != null) {
            // The "data" bitmap in the extras is used when present; otherwise the photo is
            // reloaded from capturePath.
            val data: Bitmap = intent.extras?.get("data") as? Bitmap ?: BitmapUtils.getBitmap(capturePath)
            addSignatureImage(data)
        } else {
            val bitmap = BitmapUtils.getBitmap(capturePath)
            addSignatureImage(bitmap)
        }
    }

    private fun addSignatureImage(bitmap: Bitmap) {
        val base = BitmapUtils.bitmapToString(bitmap)
        // Newlines are stripped from the encoded string before it is stored.
        var str = base.replace("\n", "")
        // An empty encoding is not stored, so the next-step check keeps asking for the form photo.
        if (!StringUtils.isEmpty(str)) {
            // Type "24" is the key that exist("24") looks for when next step is pressed.
            imageContainer.add(IntoAuthNetImage("24", str))
            findViewById<ImageView>(R.id.ivApply).setImageBitmap(bitmap)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        imageContainer.clear()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        val result = permissionHelper.onPermissionResult(
            this, requestCode, permissions, grantResults
        )
        // Only when the helper returns 2 is the action re-run, chosen by the request code that
        // asked for the permission.
        if (result == 2) when (requestCode) {
            203 -> startCamera()
            202 -> openAlbum()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
