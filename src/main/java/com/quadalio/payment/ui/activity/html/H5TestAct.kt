/*
 * Hosts an H5 page in a JS-bridge WebView and serves its native requests: choosing or taking a
 * photo, getting the location, scanning a code, saving an image, re-authenticating and closing the
 * page. On create it builds the photo-choice dialog, configures the WebView, prepares location and
 * shows the login dialog. Confirming the login stores the third-party ids and requests an auth
 * URL, which is then loaded into the WebView. Each time a page finishes loading, the bridge
 * handlers are registered. Asynchronous handlers store their CallBackFunction in the shared
 * jsCallback field, and activity results, location fixes and auth responses reply through
 * whichever callback was stored last. When a permission is denied, a consent dialog requests it,
 * and the grant resumes scanning, the gallery or the camera.
 */
package com.quadalio.payment.ui.activity.html

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import com.code.Aggpay.R
import com.quadalio.payment.ui.view.callback.ResultCallback
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.CameraUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.BitmapSaver
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.LocationHelper
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.H5Response
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.scan.UriPathUtils
import com.quadalio.payment.ui.activity.scan.ScanActivity
import com.quadalio.payment.ui.view.dialog.BottomRecyclerDialog
import com.quadalio.payment.ui.view.dialog.LoginDialog
import com.amap.api.location.AMapLocation
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_htmltest_view.*

/**
 * H5页面加载
 */
class H5TestAct : BaseActivity() {
    // Set by CameraUtils.startCapture. handleCameraResult decodes this file when the camera result
    // carries no thumbnail.
    private var photoPath: String = ""
    // This and thirdUserId stay empty until the login dialog confirms. requestH5Auth sends both as
    // request parameters.
    private var thirdPlatNo: String = ""
    private var thirdUserId: String = ""
    private var locationHelper:LocationHelper? = null
    var loginDialog: LoginDialog? = null
    private var photoDialog: BottomRecyclerDialog? = null
    // Single pending JS reply shared by the chooseImage, getLocation, scanCode and
    // reloadRequestAddr handlers. Each new request overwrites it, so the next result goes to the
    // handler that ran last.
    private var jsCallback: CallBackFunction? = null
    private val viewModel: PermissionHelper by lazy { PermissionHelper(this) }// 调用帮助类，获取权限
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The layout must be set before initWebView, because the synthetic webView reference comes
        // from this layout.
        setContentView(R.layout.activity_htmltest_view)
        initPhotoDialog()
        initWebView()
        initLocation()//定位初始化
        initLoginDialog()
    }
    /**
     * 拍照或选择图片的弹窗
     */
    private fun initPhotoDialog() {
        val list = ArrayList<String>()
        list.add("相机拍照")
        list.add("从手机相册中选择")
        // onPhotoChoice matches these two labels exactly, so changing the text here means changing
        // its branches too.
        photoDialog = BottomRecyclerDialog.newInstance(list)
        photoDialog?.setListener(ResultCallback<String> { onPhotoChoice(this, it) })
    }
    private fun initWebView() {
        configureWebSettings()
        webView.webChromeClient = WebChromeClient()
        // BridgeWebClient calls onPageLoaded when a page finishes, which is where the JS handlers
        // get registered.
        webView.webViewClient = BridgeWebClient()
    }
    /**
     * 定位初始化
     */
    private fun initLocation() {
        // Receives every location update until onLocationResult stops the helper after a
        // successful fix.
        locationHelper = LocationHelper { loc -> onLocationResult(this@H5TestAct, loc) }
    }
    /**
     *
     * 登录窗口
     */
    private fun initLoginDialog(){
        loginDialog = LoginDialog(this)
        loginDialog?.run {
            setOnClickListener(object : LoginDialog.LoginDialogListener {
                override fun onClose() {
                    loginDialog?.close()
                }
                override fun onConfirm(thirdPlatNo: String, thirdUserId: String) {
                    setThirdPlatNo(thirdPlatNo)
                    setThirdUserId(thirdUserId)
                    // Passing true makes H5AuthObserver close the dialog and load the returned
                    // URL, instead of handing it to JS.
                    triggerAuth(this@H5TestAct,true)
                }
            })
        }
        // The login dialog opens as soon as the activity is created, so no page loads until the
        // user confirms.
        loginDialog?.display()
    }
    /**
     * 这里是同步html中的js代码,与callHandler对应
     */
    private fun registerJsHandlers() {
        // Called from onPageFinished, so these handler names are registered again on every page
        // load.
        webView.registerHandler("chooseImage") { data, callback -> handleChooseImage(this@H5TestAct, data, callback) }//拍照或选择图片
        webView.registerHandler("getLocation") { data, callback -> handleGetLocation(this@H5TestAct, data, callback) }//城市获取
        webView.registerHandler("scanCode") {  data, callback -> handleScanCode(this@H5TestAct, data, callback) }//扫码
        webView.registerHandler("saveImage") {  data, callback -> handleSaveImage(data, callback) }//保存图片
        webView.registerHandler("reloadRequestAddr") { data, callback -> handleReloadAddr(this@H5TestAct, data, callback) }//刷新登录,重新登录
        webView.registerHandler("quitH5") { data, callback -> handleQuitH5(this@H5TestAct, data, callback)}//关闭页面
    }

    /**
     * 设置 WebView 的基本配置：缓存、JavaScript、存储等
     */
    private fun configureWebSettings() {
        val settings: WebSettings = webView.settings
        settings.setSupportZoom(false)
        settings.setJavaScriptEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setAppCachePath(this.filesDir.absolutePath + "cache/")
        settings.setAppCacheEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setAllowFileAccess(true)
        // 1024 * 1024 * 8 = 8,388,608 bytes (8 MB). The toLong on 8 makes the whole product a
        // Long.
        settings.setAppCacheMaxSize(1024 * 1024 * 8.toLong())
        // LOAD_NO_CACHE fetches every page from the network, even though the app cache is enabled
        // above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setTextZoom(100)
        settings.setSupportMultipleWindows(true)
    }
    /**
     * 打开相机
     */
    @SuppressLint("NewApi")
    private fun openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+, if any camera permission is denied, a consent dialog appears.
                // Agreeing requests the permissions with code 203, and a grant re-enters
                // openCamera from onRequestPermissionsResult.
                if (viewModel.hasDeniedPermission(*viewModel.cameraPermissions)) {
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意") { requestCameraPermission(this) }
                    return
                }
            }
            // Request code 107 routes the result to handleCameraResult in onActivityResult.
            photoPath = CameraUtils.startCapture(this, 107)
        } catch (e: Exception) {
            // Any exception from the permission check or from starting the capture ends here with
            // a toast, and JS gets no reply.
            showToast("请设置访问相机的权限！")
        }
    }
    /**
     * 打开相册
     */
    fun openGallery() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (viewModel.hasDeniedPermission(*viewModel.storagePermissions)) {
                    DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的相册用于上传图片", "拒绝", "同意") { requestGalleryPermission(this) }
                    return
                }
            }
            // The chosen image returns under code 108, where its URI is turned into a path, then a
            // bitmap, then base64 for JS.
            val localIntent = Intent("android.intent.action.PICK")
            localIntent.setType("image/*")
            startActivityForResult(localIntent, 108)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }
    private inner class BridgeWebClient :  BridgeWebViewClient(webView) {
        override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
            // Every certificate error cancels the load, so the page does not load over that
            // connection.
            sslErrorHandler.cancel()
        }

        override fun onPageStarted(webView: WebView?, url: String, icon: Bitmap?) {
            super.onPageStarted(webView, url, icon)
            LogUtils.info("H5Page", "页面开始" + System.currentTimeMillis());
        }

        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)
            LogUtils.info("H5Page", "页面结束" + System.currentTimeMillis());
            // Registering here rather than in onCreate ties the handlers to a page that has
            // finished loading.
            onPageLoaded(this@H5TestAct)
        }

    }
    fun setThirdPlatNo(thirdPlatNo: String) {
        this.thirdPlatNo = thirdPlatNo
    }

    fun setThirdUserId(thirdUserId: String) {
        this.thirdUserId = thirdUserId
    }

    // Gson serializes the private fields by name, producing JSON such as
    // {"city":"…","latitude":30.2,"longitude":120.1} for the getLocation reply.
    class LocationData {
        private var city = ""
        private var latitude = 0.0
        private var longitude = 0.0
        fun setCity(city: String) { this.city = city }
        fun setLatitude(latitude: Double) { this.latitude = latitude }
        fun setLongitude(longitude: Double) { this.longitude = longitude }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Work resumes only when the helper returns 2. Codes 201, 202 and 203 restart scanning,
        // the gallery and the camera; any other code goes only to super.
        if (viewModel.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            when (requestCode) {
                201 -> startScan()
                202 -> openGallery()
                203 -> openCamera()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @TargetApi(23)
    private fun startLocation() {
        // If any location permission is denied, a consent dialog requests it with code 204.
        // Otherwise updates start and arrive in onLocationResult.
        if (viewModel.hasDeniedPermission(*viewModel.locationPermissions)) {
            DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的具体位置用于显示在页面", "拒绝", "同意") { requestLocationPermission(this) }
        } else {
            locationHelper?.startLocation()
        }
    }

    @TargetApi(23)
    private fun startScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (viewModel.hasDeniedPermission(*viewModel.cameraStoragePermissions)) {
                DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机、相册用于扫码", "拒绝", "同意") { requestScanPermission(this) }
                return
            }
        }
        // Code 109 is handled in onActivityResult, which forwards the scanned value to JS.
        startActivityForResult(Intent(this, ScanActivity::class.java), 109)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so a cancelled camera, gallery or scanner sends nothing to JS.
        if (resultCode == -1) {
            when (requestCode) {
                109 -> {
                    data?.extras?.let {
                        // Keeps the text after the first "id=". For example, "…/pay?id=42&x=1"
                        // becomes "42&x=1". Without "id=", the whole barcode string is sent. The
                        // cast fails if "barCode" is absent.
                        var data2h5 = (it.getString("barCode") as String).substringAfter("id=")
                        LogUtils.log("送扫码的数据到H5"+data2h5)
                        jsCallback?.onCallBack(data2h5)
                    }
                }
                107 ->  handleCameraResult(data)
                // Resolves the picked content URI to a file path and decodes it, so the base64
                // reply matches the camera path.
                108 -> sendImageToJs(BitmapUtils.getBitmapFromPath(UriPathUtils.getPathFromUri( this, data?.data)))
            }
        }
    }

    /**
     * 处理拍摄图片回调的结果
     * @param data
     */
    private fun handleCameraResult(data: Intent?) {
        if (data != null && data.extras != null) {
            val extras = data.extras
            // The "data" extra is the camera's thumbnail; the full-size file at photoPath is used
            // when no extras come back or they hold no thumbnail.
            val bitmap = extras!!["data"] as? Bitmap ?: BitmapUtils.getBitmapFromPath(photoPath)
            // Either bitmap goes through sendImageToJs, so JS gets the same base64 format for both
            // the thumbnail and the full file.
            sendImageToJs(bitmap)
        } else {
            val bitmap = BitmapUtils.getBitmapFromPath(photoPath)
            sendImageToJs(bitmap)
        }
    }

    /**
     * 返回图像(base64)给H5页面
     * @param bitmap
     */
    private fun sendImageToJs(bitmap: Bitmap) {
        var base64: String = BitmapUtils.smallBitmapToString(bitmap)
        // Removes line breaks so the string passed to JS is one continuous base64 line.
        base64 = base64.replace("\n".toRegex(), "")
        LogUtils.log("送图片给H5--图片长度==-" + base64.length)
        if (jsCallback != null) {
            // With no stored callback, the encoded image is simply dropped.
            jsCallback!!.onCallBack(base64)
        }
    }


    override fun onDestroy() {

        if (null != webView) {
            // Child views are removed and the WebView is destroyed before super.onDestroy runs.
            webView.removeAllViews()
            webView.destroy()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Companion helpers take the activity explicitly, so the lambdas and listeners created in
         * initialization call into this instance through them.
         */
        private fun triggerAuth(act: H5TestAct, flagA: Boolean) {
            act.requestH5Auth(flagA)
        }

        private fun onPageLoaded(act: H5TestAct) {
            act.registerJsHandlers()
        }

        private fun onLocationResult(act: H5TestAct, loc: AMapLocation) {
            when {
                loc.errorCode != 0 -> {
                    // Error code 12 shows the GPS hint. Any other non-zero code shows the location
                    // detail text. On failure the updates are not stopped.
                    if (loc.errorCode == 12) {
                        act.showToast("地址获取失败，请打开GPS后重试！")
                    } else {
                        act.showToast("地址获取失败，${loc.getLocationDetail()}！")
                    }
                }
                else -> {
                    val data = LocationData()
                    LogUtils.log("送城市名称到H5"+loc.latitude)
                    data.setCity(loc.getCity())
                    data.setLongitude(loc.getLongitude())
                    data.setLatitude(loc.getLatitude())
                    val json = Gson().toJson(data)
                    act.jsCallback?.onCallBack(json)
                    // Stops updates after the first successful fix, so one getLocation request
                    // gets one JSON reply.
                    act.locationHelper?.stopLocation()
                }
            }
        }

        private fun onPhotoChoice(act: H5TestAct, data: Any?) {
            // Values other than the two exact labels do nothing.
            when (data) {
                "相机拍照" -> act.openCamera()
                "从手机相册中选择" -> act.openGallery()
            }
        }

        private fun requestGalleryPermission(act: H5TestAct) {
            ActivityCompat.requestPermissions(act, act.viewModel.storagePermissions, 202)
        }

        private fun requestCameraPermission(act: H5TestAct) {
            ActivityCompat.requestPermissions(act, act.viewModel.cameraPermissions, 203)
        }

        private fun requestLocationPermission(act: H5TestAct) {
            // Unlike the gallery and camera requests, this calls Activity.requestPermissions
            // directly, which exists from API 23.
            act.requestPermissions(act.viewModel.locationPermissions, 204)
        }

        private fun requestScanPermission(act: H5TestAct) {
            act.requestPermissions(act.viewModel.cameraStoragePermissions, 201)
        }

        private fun handleChooseImage(act: H5TestAct, data: String, function: CallBackFunction?) {
            LogUtils.log("from JS data-chooseImage-" + data)
            // The dialog choice arrives later, so storing the callback here lets the eventual
            // image reply reach this JS call.
            act.photoDialog?.show(act.getSupportFragmentManager(), "")
            act.jsCallback = function
        }

        private fun handleGetLocation(act: H5TestAct, data: String, function: CallBackFunction) {
            LogUtils.log("from JS data-getLocation-" + data)
            act.jsCallback = function
            act.startLocation()
        }

        private fun handleScanCode(act: H5TestAct, data: String, function: CallBackFunction) {
            LogUtils.log("from JS data-scanCode-" + data)
            act.jsCallback = function
            act.startScan()
        }

        private fun handleSaveImage(data: String, function: CallBackFunction) {
            LogUtils.log("from JS data-scanCode-" + data)
            // Decodes the base64 from JS into a bitmap and saves it under "/screen_cut" plus a
            // generated name. JS is answered only when saving succeeds.
            val isOk = BitmapSaver.saveBitmap(BitmapUtils.stringToBitmap(data), "/screen_cut" + StringUtils.generateFileName())
            if (isOk) {
                function.onCallBack("保存成功" )
            }
        }

        private fun handleReloadAddr(act: H5TestAct, data: String, function: CallBackFunction) {
            // Passing false makes H5AuthObserver send the new URL to the callback that getCallback
            // reads when the response arrives, instead of loading it.
            act.requestH5Auth(false)
            act.jsCallback = function
        }

        private fun handleQuitH5(act: H5TestAct, data: String, function: CallBackFunction) {
            // JS gets its reply before the activity finishes.
            function.onCallBack("保存成功")
            act.finish()
        }

        private fun getCallback(act: H5TestAct): CallBackFunction? = act.jsCallback
    }

    // When flagA is true, a successful response closes the login dialog and loads the URL. When
    // false, it returns the URL to the stored JS callback. A failed response shows its message,
    // and onComplete and onError do nothing.
    private inner class H5AuthObserver(private var flagA: Boolean, act: H5TestAct) : DisposableObserver<H5Response>() {
        override fun onNext(h5Response: H5Response) {
            if (h5Response.isSuccess)
                if (flagA) {
                    loginDialog?.close()
                    webView.loadUrl(h5Response.data.url)
                } else {
                    getCallback(this@H5TestAct)?.onCallBack(h5Response.data.url)
                }
            else
                showToast(h5Response.message)
        }
        override fun onComplete() {}
        override fun onError(e: Throwable) {}
    }
    private fun requestH5Auth(flagA: Boolean) {
        // Uses the ids saved by the login dialog, so if they were never set, the request carries
        // empty strings.
        val params = mapOf("thirdPlatNo" to thirdPlatNo, "thirdUserId" to thirdUserId)
        // The observer is passed to addDisposable, which the base activity provides.
        addDisposable(NetWorks.h5auth(params, H5AuthObserver(flagA, this@H5TestAct)))
    }
}
