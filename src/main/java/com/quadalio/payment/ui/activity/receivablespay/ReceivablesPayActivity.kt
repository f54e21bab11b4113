/*
 * Shows a merchant's receiving QR code for one of three pay types and watches for the payment. The
 * type chosen in a bottom dialog sets payType, and the merchant status in EnvConfig.merchantInfo
 * decides which views show. An amount returned from ReceivablesInputMoneyActivity leads to
 * requestQrCode, then handleQrCode draws the code, stores orderNo and starts the handler loop that
 * calls querystatus every five seconds. setMoneyHint is the shared reset: it clears the code, the
 * amount and orderNo and stops polling, and any result coming back to this screen runs it.
 * Location and termIp are gathered in the background and sent with each code request.
 */
package com.quadalio.payment.ui.activity.receivablespay

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Checkable

import androidx.core.content.ContextCompat

import com.quadalio.payment.util.BitmapSaver
import com.quadalio.payment.util.AmountFormatter
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.TaskUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.LocationHelper
import com.quadalio.payment.common.base.App
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.MerchantInformation
import com.quadalio.payment.common.bean.QrCodeSwept
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.auth.ApplyAliWxPayAct
import com.quadalio.payment.ui.activity.html.HtmlViewActivity
import com.quadalio.payment.ui.activity.scan.QrCodeEncoder
import com.quadalio.payment.ui.activity.trans.TransRecordActivity
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.ui.view.listener.OnPayTypeSelectedListener

import kotlinx.android.synthetic.main.activity_receivables_pay.*

class ReceivablesPayActivity : BaseActivity() {

    // Order number of the code now on screen. handleQrCode sets it and setMoneyHint nulls it;
    // querystatus compares against it to drop late responses.
    private var orderNo: String? = null

    // Amount string from the "codeMoney" extra. Only set when the input screen returns RESULT_OK,
    // and read when the request is built and when the amount is shown.
    private var money: String? = null
    // Count of poll messages handled since the current code was shown. handleQrCode resets it to
    // 0.
    private var pollCount = 0
    // Assigned in requestLocation, which onCreate calls. checkPermissions and onDestroy both use
    // it, so neither may run before that.
    lateinit var locationUtil: LocationHelper
    // Set once the TaskUtils callback from onCreate runs, and null until then. Sent as "termIp"
    // with code requests and scan requests.
    var termIp: String? = null
        private set
    // Stays 0.0 until the first location result with errorCode 0.
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    // 0, 1 or 2, matching the dialog order 银联, 支付宝, 微信. Chooses the transCode, the logo and the
    // status fields to check. Any other value falls through to the third transCode and the union
    // logo.
    private var payType: Int = 0
    // Built on first use so that it receives the created activity.
    private val permissionHelper by lazy { PermissionHelper(this) }
    // Request code shared by every activity started for a result here. onActivityResult resets the
    // screen for any of them.
    private val requestCode = 101
    // Last address reported with errorCode 0, or empty if none yet.
    private var address = ""
    // Logo drawn into the middle of union codes. Lazy, so it is only decoded when a code of that
    // type is first made; the same holds for the next two.
    private val unionBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            resources,
            com.code.Aggpay.R.mipmap.icon_pay_union
        )
    }
    private val wxBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            resources,
            com.code.Aggpay.R.mipmap.icon_pay_wx
        )
    }
    private val aliBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(
            resources,
            com.code.Aggpay.R.mipmap.icon_pay_ali
        )
    }

    // Polls the order status; after 12 attempts the result page is opened with status 4
    @SuppressLint("HandlerLeak")
    val handler = object : Handler() {
        // Message 0 is the only one handled. Each one increments pollCount. Messages 1 to 12 query
        // the order, and the 13th opens the result page. That comes at least 65 s after the code
        // appears, because each step waits 5 s.
        override
        fun handleMessage(message: Message) {
            when (message.what) {
                0 -> {
                    pollCount++
                    if (pollCount <= 12) {
                        querystatus()
                    } else {
                        startResultActivity(4)
                    }
                }
                else -> {
                }
            }
        }
    }

    // Sends one status query for the current orderNo. The next poll is scheduled only from the
    // error callback. A success whose respCode isn't "00" schedules nothing, so polling stops at
    // that point.
    @SuppressLint("SetTextI18n")
    private fun querystatus() {
        // Status query code for each pay type. These pair with the *200 codes used in
        // requestQrCode.
        val transCode = when (payType) {
            0 -> "0AY300"
            1 -> "0AB300"
            else -> "0AW300"
        }
        // A fresh trace number is generated for every query. The batch number is fixed.
        val map = mapOf(
            "transCode" to transCode,
            "orderNo" to orderNo,
            "traceNo" to StringUtils.generateTraceNo(),
            "batchNo" to "000001"
        )
        // Holds the order this query is for. If setMoneyHint or a new code has changed orderNo by
        // the time the answer arrives, the answer is ignored.
        val queriedOrderNo = orderNo
        addSubscription(NetWorks.transQuery(map, object : CommDataObserver<QrCodeSwept>(this, false, true) {
            override fun onErrorOprate(commond: CommonData) {
                super.onErrorOprate(commond)
                if (queriedOrderNo != orderNo) return
                // Error path: tries again in 5 s through the handler, which counts toward the
                // 12-attempt limit.
                handler.sendEmptyMessageDelayed(0, 5000)
            }

            override fun onSuccess(swept: QrCodeSwept) {
                if (queriedOrderNo != orderNo) return
                // "00" means paid, and the result page opens with status 1.
                if ("00" == swept.respCode) {
                    startResultActivity(1)
                }
            }
        }))
    }

    // Records the new payType, then sets the title, small icon and status views. setMoneyHint runs
    // in every branch before the merchant check, so switching type always drops the current code
    // and stops polling. The union type always shows the amount and save area. For Alipay and
    // WeChat, a merchantInfo that isn't loaded yet leaves only the hint. Otherwise
    // channelRegStatus and the per-channel status pick one of four states.
    private fun refleshtype(type: Int) {
        payType = type
        when (type) {
            0 -> {
                //银联
                tv_pay_name.text = "银联二维码"
                iv_icon_top.setImageResource(com.code.Aggpay.R.mipmap.icon_pay_small_union)
                ll_set_save.visibility = View.VISIBLE
                tv_reason.visibility = View.GONE
                btn_open.visibility = View.GONE
                setMoneyHint()

            }
            1 -> {
                //支付宝
                tv_pay_name.text = "支付宝二维码"
                iv_icon_top.setImageResource(com.code.Aggpay.R.mipmap.icon_pay_small_ali)
                val merchantInfo = EnvConfig.merchantInfo
                setMoneyHint()
                if (merchantInfo == null) return

                // "N": the channel isn't opened yet. The open button is the only action shown.
                if ("N" == merchantInfo.channelRegStatus) {
                    tv_show_qrcode.apply {
                        visibility = View.VISIBLE
                        text = "支付宝收款未开通\n点击开通"
                    }
                    ll_set_save.visibility = View.GONE
                    tv_reason.visibility = View.GONE
                    btn_open.visibility = View.VISIBLE
                } else if ("0" == merchantInfo.channelRegStatus || (merchantInfo.channelRegStatus == "1" && "0" == merchantInfo.alipayStatus)) {
                    tv_show_qrcode.apply {
                        visibility = View.VISIBLE
                        text = "申请中，请耐心等待"
                    }
                    ll_set_save.visibility = View.GONE
                    tv_reason.apply {
                        visibility = View.VISIBLE
                        text = "一个工作日内查看结果，如长时间未申请成功，\n通常为渠道限制导致，无法再次申请"
                    }
                    btn_open.visibility = View.GONE

                } else if ("2" == merchantInfo.channelRegStatus || (merchantInfo.channelRegStatus == "1" && "2" == merchantInfo.alipayStatus)) {
                    tv_show_qrcode.apply {
                        visibility = View.VISIBLE
                        text = "支付宝收款开通失败"
                    }
                    ll_set_save.visibility = View.GONE
                    tv_reason.apply {
                        visibility = View.VISIBLE
                        text = "因渠道限制，目前无法为您开通"
                    }
                    btn_open.visibility = View.GONE
                } else if (merchantInfo.channelRegStatus == "1" && merchantInfo.alipayStatus == "1") {
                    tv_show_qrcode.apply {
                        visibility = View.VISIBLE
                        text = "请设置金额"
                    }
                    ll_set_save.visibility = View.VISIBLE
                    tv_reason.visibility = View.GONE
                    btn_open.visibility = View.GONE
                }

            }
            2 -> {
                //微信
                tv_pay_name.text = "微信二维码"
                iv_icon_top.setImageResource(com.code.Aggpay.R.mipmap.icon_pay_small_wx)
                val merchantInfo = EnvConfig.merchantInfo
                setMoneyHint()
                if (merchantInfo == null) return

                // Same four states as the Alipay branch, read from wechatPayStatus instead of
                // alipayStatus.
                if ("N" == merchantInfo.channelRegStatus) {
                    tv_show_qrcode.apply {
                        visibility = View.VISIBLE
                        text = "微信收款未开通\n点击开通"
                    }
                    ll_set_save.visibility = View.GONE
                    tv_reason.visibility = View.GONE
                    btn_open.visibility = View.VISIBLE
                } else if ("0" == merchantInfo.channelRegStatus || (merchantInfo.channelRegStatus == "1" && "0" == merchantInfo.wechatPayStatus)) {
                    tv_show_qrcode.apply {
                        visibility = View.VISIBLE
                        text = "申请中，请耐心等待"
                    }
                    ll_set_save.visibility = View.GONE
                    tv_reason.apply {
                        visibility = View.VISIBLE
                        text = "一个工作日内查看结果，如长时间未申请成功，\n通常为渠道限制导致，无法再次申请"
                    }
                    btn_open.visibility = View.GONE
                } else if ("2" == merchantInfo.channelRegStatus || (merchantInfo.channelRegStatus == "1" && "2" == merchantInfo.wechatPayStatus)) {
                    tv_show_qrcode.apply {
                        visibility = View.VISIBLE
                        text = "微信收款开通失败"
                    }
                    ll_set_save.visibility = View.GONE
                    tv_reason.apply {
                        visibility = View.VISIBLE
                        text = "因渠道限制，目前无法为您开通"
                    }
                    btn_open.visibility = View.GONE
                } else if (merchantInfo.channelRegStatus == "1" && merchantInfo.wechatPayStatus == "1") {
                    tv_show_qrcode.apply {
                        visibility = View.VISIBLE
                        text = "请设置金额"
                    }
                    ll_set_save.visibility = View.VISIBLE
                    tv_reason.visibility = View.GONE
                    btn_open.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view references in the listeners and in
        // requestLocation are used.
        setContentView(com.code.Aggpay.R.layout.activity_receivables_pay)
        // termIp is filled from the value TaskUtils passes to this callback and stays null until
        // it runs.
        TaskUtils.postDelayed(0) { setTermIp(it) }

        initClickListeners()
        loadMerchantInfo()
        // Creates locationUtil and then checks permissions, which may start location updates right
        // away.
        requestLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending poll so querystatus can't fire after the screen is gone.
        handler.removeMessages(0)
        locationUtil.release()
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // When the helper returns 2, the check is repeated, which either asks again or starts
        // location updates.
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            checkPermissions()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Asks for the location permissions with request code 201 when any are denied, or starts
    // updates when all are granted. Below API 23 with a denied permission it does nothing.
    fun checkPermissions() {
        if (permissionHelper.hasDeniedPermission(*permissionHelper.locationPermissions)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionHelper.locationPermissions, 201)
            }
        } else {
            locationUtil.start()
        }
    }


    private fun requestLocation() {
        // Result codes: 0 stores the fix, 12 shows the GPS message and any other code shows the
        // helper's detail text. Updates stop only after a fix with a non-empty address, so fixes
        // without an address keep updates running.
        locationUtil = LocationHelper { location ->
            when (location.errorCode) {
                0 -> {
                    address = location.address
                    latitude = location.latitude
                    longitude = location.longitude
                    if (!StringUtils.isEmpty(address)) {
                        locationUtil.stop()
                    }
                }
                12 -> showToast("地址获取失败，请打开GPS后重试！")
                else -> showToast("地址获取失败，${location.locationDetail}！")
            }
        }

        // Must follow the assignment above, because checkPermissions may call
        // locationUtil.start().
        checkPermissions()
    }

    private fun initClickListeners() {
        // Each listener below ignores taps within 800 ms of the time it last stored with
        // setLongTag. Checkable views skip that check. The open button leaves this screen for the
        // application screen.
        btn_open.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.getLongTag() > 800 || v is Checkable) {
                    v.setLongTag(currentTime).also {
                        openActivity(ApplyAliWxPayAct::class.java)
                        finish()
                    }
                }
            }
        })
        tv_put_manoy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.getLongTag() > 800 || v is Checkable) {
                    v.setLongTag(currentTime).also {
                        // The tag is "clear" while a code is shown and "set" otherwise. The first
                        // case resets the screen. The second stops polling and asks for an amount
                        // without the pay type or location extras.
                        if ("clear" == tv_put_manoy.tag) {
                            setMoneyHint()
                        } else {
                            handler.removeMessages(0)
                            val bundle = Bundle()
                            bundle.putBoolean("isScan", false)
                            startActivityForResult(
                                Intent(
                                    this@ReceivablesPayActivity,
                                    ReceivablesInputMoneyActivity::class.java
                                )
                                    .putExtras(bundle), requestCode
                            )

                        }
                    }
                }
            }
        })

        // Saving only does something while a code is shown; see saveQrCodeImage.
        tv_save_qrcode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.getLongTag() > 800 || v is Checkable) {
                    v.setLongTag(currentTime).also {
                        saveQrCodeImage()
                    }
                }
            }
        })

        ll_receive_record.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.getLongTag() > 800 || v is Checkable) {
                    v.setLongTag(currentTime).also {
                        // Stops polling before leaving. Because this uses requestCode, coming back
                        // also resets the screen.
                        handler.removeMessages(0)
                        startActivityForResult(
                            Intent(
                                this@ReceivablesPayActivity,
                                TransRecordActivity::class.java
                            )
                                .putExtra("orderType", "扫码交易查询"), requestCode
                        )
                    }
                }
            }
        })

        // Asks for an amount with isScan true, passing the pay type, termIp and the same
        // "lat,lon,address" station string used by requestQrCode.
        ll_scan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.getLongTag() > 800 || v is Checkable) {
                    v.setLongTag(currentTime).also {
                        handler.removeMessages(0)
                        val bundle = Bundle()
                        bundle.putBoolean("isScan", true)
                        bundle.putInt("payType", payType)
                        bundle.putString("termIp", termIp)
                        bundle.putString(
                            "termStation",
                            "" + latitude + "," + longitude + "," + address
                        )
                        startActivityForResult(
                            Intent(this@ReceivablesPayActivity, ReceivablesInputMoneyActivity::class.java)
                                .putExtras(bundle),
                            requestCode
                        )
                    }
                }
            }
        })

        tv_support_union.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.getLongTag() > 800 || v is Checkable) {
                    v.setLongTag(currentTime).also {
                        startActivity(
                            Intent(
                                this@ReceivablesPayActivity,
                                HtmlViewActivity::class.java
                            ).putExtra(
                                "title",
                                "支持银联二维码支付App"
                            ).putExtra(
                                "url",
                                "https://billcloud.unionpay.com/upwxs-mktc/web/mapp/wxe990cdbcc189456e/custom/alllist"
                            )
                        )
                    }
                }
            }
        })

        // Offers the three pay types in payType order. The chosen label is matched back to 0, 1 or
        // 2, and any other value is ignored.
        iv_pay_type.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.getLongTag() > 800 || v is Checkable) {
                    v.setLongTag(currentTime).also {
                        val mList = ArrayList<String>()
                        mList.add("银联")
                        mList.add("支付宝")
                        mList.add("微信")
                        val bottomRecyclerDialog = BottomRecyclerDialog.newInstance(mList)
                        bottomRecyclerDialog.setOnPayTypeSelectedListener(object :
                            OnPayTypeSelectedListener {
                            override fun onPayTypeSelected(o: Any?) {
                                when (o) {
                                    "银联" -> {
                                        refleshtype(0)
                                    }
                                    "支付宝" -> {
                                        refleshtype(1)
                                    }
                                    "微信" -> {
                                        refleshtype(2)
                                    }
                                }
                            }
                        })
                        bottomRecyclerDialog.show(supportFragmentManager, "")
                    }
                }
            }
        })
        // Returns false, so the long press is reported as not consumed.
        iv_show_qrcode.setOnLongClickListener {
            saveQrCodeImage()
            return@setOnLongClickListener false
        }
    }

    // Acts only while a code is shown, that is, when the tag is "clear". It turns the drawing
    // cache of ll_receive on just long enough to capture the whole receipt panel. The toast
    // appears only when BitmapSaver reports success.
    private fun saveQrCodeImage() {
        if ("clear" == tv_put_manoy.tag) {
            ll_receive.isDrawingCacheEnabled = true
            if (BitmapSaver.save(ll_receive.drawingCache, "/screen_cut"+StringUtils.getStoragePath()))
                showToast("收款码保存成功！")
            ll_receive.isDrawingCacheEnabled = false
        }
    }

    // Asks the server for a code for the current amount. The station field is latitude, longitude
    // and address joined with commas; before any fix it reads "0.0,0.0,". The response goes to
    // handleQrCode.
    private fun requestQrCode() {
        val transCode = when (payType) {
            0 -> "0AY200"
            1 -> "0AB200"
            else -> "0AW200"
        }
        val map: Map<String, String?> = mapOf(
            "transCode" to transCode,
            "amount" to AmountFormatter.format(money),
            "traceNo" to StringUtils.generateTraceNo(),
            "batchNo" to "000001",
            "termIp" to termIp,
            "termStation" to "" + latitude + "," + longitude + "," + address
        )
        addSubscription(NetWorks.qrCodMainScan(map, object : CommDataObserver<QrCodeSwept>(this) {
            override fun onSuccess(swept: QrCodeSwept) {
                handleQrCode(swept)
            }
        }))
    }

    // On respCode "00" it draws the returned URL as a square code with the pay-type logo, stores
    // orderNo, restarts polling and switches the screen to the shown-code state. Any other
    // respCode shows respDesc in a dialog and leaves the screen as it was.
    private fun handleQrCode(swept: QrCodeSwept?) {
        // getDimension returns pixels, so the code bitmap is 180dp square in pixels. For example,
        // at density 3.0 that is 540×540.
        val density: Float = resources.getDimension(com.code.Aggpay.R.dimen.dp_180)
        showLoading()
        if (swept != null) {
            if ("00" == swept.respCode) {
                val qrCodeUrl = swept.orderUrl
                orderNo = swept.orderNo
                val qrCodeBipmap = when (payType) {
                    0 -> unionBitmap
                    1 -> aliBitmap
                    2 -> wxBitmap
                    else -> unionBitmap
                }
                var qrCodeBitmap: Bitmap?
                try {
                    qrCodeBitmap = QrCodeEncoder.encodeQrCode(
                        qrCodeUrl, density.toInt(), density.toInt(),
                        qrCodeBipmap
                    )
                } catch (e: Exception) {
                    // If encoding with the logo throws, the code is encoded again with no logo.
                    hideLoading()
                    qrCodeBitmap = QrCodeEncoder.encodeQrCode(
                        qrCodeUrl, density.toInt(),
                        density.toInt(), null
                    )
                }
                iv_show_qrcode.setImageBitmap(qrCodeBitmap)

                // Clears any poll still queued before scheduling the first one in 5 s. pollCount
                // is reset after this; that is fine because the message is delayed.
                handler.removeMessages(0)
                handler.sendEmptyMessageDelayed(0, 5000)
                pollCount = 0
                // The tag flip to "clear" makes the amount button reset the screen and allows
                // saving.
                tv_put_manoy.apply {
                    text = getString(com.code.Aggpay.R.string.clear_money)
                    tag = "clear"
                }
                tv_money.apply {
                    text = StringUtils.formatMoney(money)
                    visibility = View.VISIBLE
                }
                tv_show_qrcode.visibility = View.GONE
            } else {
                DialogHelper.showMessageWithDismiss(
                    this, "提示", swept.respDesc,
                    "确定", ContextCompat.getColor(App.getContext(), com.code.Aggpay.R.color.c_000000), null
                ) {

                }
            }
        }
        hideLoading()
    }

    // Opens the result page with the given status: 1 after a "00" query, 4 after the poll limit.
    // It uses requestCode, so coming back resets this screen.
    private fun startResultActivity(status: Int) {
        startActivityForResult(
            Intent(
                this@ReceivablesPayActivity,
                ReceivablesResultActivity::class.java
            )
                .putExtra("paystatus", status), requestCode
        )
    }

    // Stores the value passed by the TaskUtils callback in onCreate.
    private fun setTermIp(obj: Any?) {
        termIp = obj as String
    }

    // Resets the screen to the no-amount state: shows the hint, sets the button to "set", hides
    // the amount, clears the code and orderNo, and stops polling. Clearing orderNo also makes any
    // query still in flight be ignored.
    fun setMoneyHint() {
        tv_show_qrcode.apply {
            visibility = View.VISIBLE
            text = "请设置金额"
        }
        tv_put_manoy.apply {
            text = getString(com.code.Aggpay.R.string.set_money)
            tag = "set"
        }
        tv_money.apply {
            text = ""
            visibility = View.GONE
        }
        // Replaces any displayed code with the placeholder image and stops polling for it.
        iv_show_qrcode.setImageResource(com.code.Aggpay.R.mipmap.icon_pay_nomoneydata)
        handler.removeMessages(0)
        orderNo = null
    }

    // Stores the merchant status in EnvConfig.merchantInfo, where refleshtype reads it. Until this
    // returns, the Alipay and WeChat types show only the set-amount hint.
    fun loadMerchantInfo() {
        addSubscription(NetWorks.userInfo(null, object : CommDataObserver<MerchantInformation>(this) {
            @TargetApi(Build.VERSION_CODES.M)
            override fun onSuccess(response: MerchantInformation?) {
                EnvConfig.merchantInfo = response
            }
        }))
    }

    // Any result for requestCode first resets the screen, whether it comes from the input, record
    // or result screen. Only RESULT_OK then takes "codeMoney" and requests a new code; a null
    // amount is passed on as it is.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            this.requestCode -> {
                setMoneyHint()
                when (resultCode) {
                    RESULT_OK -> {
                        money = data?.getStringExtra("codeMoney")
                        requestQrCode()
                    }
                }
            }
        }
    }


}
