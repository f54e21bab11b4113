/*
 * Downloads a contract PDF for the id passed in the launching intent, shows it in pdfView, and
 * renders all its pages into one combined bitmap that is added to the shared ImageAuthContainer.
 * The upload button then sends the container's images with a channel code, and passes the returned
 * image list with the contract id to the channel-opening request, finishing with RESULT_OK on
 * success. Rendering starts only after pdfView reports the file loaded. The upload path needs that
 * rendered image in the container, so a click before it arrives triggers a new render instead. A
 * permission result flagged 2 restarts the download.
 */
package com.quadalio.payment.ui.activity.html

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.Checkable
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.EasyContract
import com.quadalio.payment.common.bean.ImageAuthContainer
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.common.bean.UploadImageR
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.threelib.retrofit.utils.HttpOkhUtils
import com.quadalio.payment.ui.view.dialog.InfoDialog
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_html_pdf_signing.*
import java.io.File

class HtmlLklaChannelSignActivity : BaseActivity() {

    private val permissionHelper:PermissionHelper by lazy {
        PermissionHelper(this)
    }


    /**
     * Set from the "args" extra in onCreate and sent as "id" both to the download request and to
     * openChannel.
     */
    private var contractId:String = ""
    /**
     * Prepended to "lklContract.pdf" to form the downloaded file name; set once from
     * "second_args".
     */
    var fileNamePrefix = ""
        private set
    /**
     * Local path of the downloaded file, kept so a later upload click can re-render when the
     * container is still empty; stays empty until a download succeeds.
     */
    var pdfPath = ""
    private val imageLoadNet by lazy {
        ImageLoadNet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html_pdf_signing)
        // The as String casts throw if either extra is missing, so the caller must supply both.
        contractId = intent.getStringExtra("args") as String
        fileNamePrefix = intent.getStringExtra("second_args") as String
        // Views are wired before the download starts, so the back and upload buttons respond while
        // it loads.
        initViews()
        downloadContract()
    }


    private fun downloadContract() {
        showLoading()
        val params = mapOf("id" to contractId)
        sendRequest(NetWorks.lklpayDownloadContract(params,object : CommDataObserver<EasyContract>(this, false, true) {
            override fun onSuccess(easyContract: EasyContract) {
                // The file is written to a pdf subfolder of the app-specific external files
                // directory.
                val path = getExternalFilesDir("")?.absolutePath + "/pdf/"
                HttpOkhUtils.getInstance().download(
                    easyContract.agreeUrl, path,fileNamePrefix+ "lklContract.pdf",
                    object : HttpOkhUtils.DownloadListener {
                        override fun onDownloadFailed(msg: String) {
                            // Download callbacks switch to the UI thread with runOnUiThread
                            // because they touch views and dialogs.
                            runOnUiThread {
                                showToast("下载失败" + msg)
                                hideLoading()
                            }
                        }

                        override fun onDownloadSuccess(path: String) {
                            pdfPath = path
                            runOnUiThread {
                                // onLoad chains rendering to the viewer's load, so the combined
                                // image is built only from a file the viewer could open.
                                pdfView.fromFile(File(path))
                                    .defaultPage(0).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true)
                                    .onLoad{ renderPdf(path) }
                                    .scrollHandle(null)
                                    .load()
                                pdfView.resetZoom()
                                hideLoading()
                            }
                        }

                        override fun onDownloading() {
                            runOnUiThread {
                                showLoadingDialog("下载中...")
                            }
                        }
                    })
            }

            override fun onComplete() {
                super.onComplete()
                // This clears the request-level loading only; the progress dialog shown by
                // onDownloading is separate.
                hideLoading()
            }

            override fun onErrorOprate(commonData: CommonData) {
                super.onErrorOprate(commonData)
                hideLoading()
                // On a request error the user can cancel, which leaves the screen, or retry, which
                // runs downloadContract again from scratch.
                DialogHelper.showMessageWithListener(this@HtmlLklaChannelSignActivity,"提示",
                    commonData.message,"取消","重试",object :InfoDialog.InfoListener {
                        override fun onLeftClick() {
                            onBackPressed()
                        }
                        override fun onRightClick() {
                            downloadContract()
                        }
                    })

            }
        }))
    }


    private fun initViews() {
        top_view.setOnclick {
            onBackPressed()
        }
        btn_next.text = "上传"
        val nextButton = btn_next
        // 防止重复点击：800ms内只响应一次
        nextButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 800 ms passed since the last accepted one, whose
            // time is kept as a long tag on the button; e.g. clicks at 1000, 1500 and 1900 ms
            // accept the first and the third. Checkable views skip this check.
            if (currentTimeMillis - nextButton.getLongTag() > 800L || nextButton is Checkable) {
                nextButton.setLongTag(currentTimeMillis)
                // An empty container means the rendered contract image has not arrived yet, so
                // rendering is started again from pdfPath.
                if (ImageAuthContainer.list.isEmpty()) {
                    showToast("请稍后重试！")
                    renderPdf(pdfPath)
                }else{
                    uploadImages()
                }
            }
        }
    }


    @SuppressLint("CheckResult")
    fun renderPdf(path: String) {
        // renderPdfPages and combineBitmaps both run on the io scheduler, and only the final
        // combined bitmap is delivered on the main thread.
        Observable.just(File(path)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .map { file: File? ->
                renderPdfPages(
                    file!!
                )
            }
            .map { list: ArrayList<Bitmap>? ->
                BitmapUtils.combineBitmaps(
                    list!!
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result: Bitmap? ->
                // 拼接完成的Bitmap可用
                onSignPageRendered(result)
            }
    }


    /**
     * 渲染页面完成
     */
    private fun onSignPageRendered(result: Bitmap?) {
        // A null result is ignored, with no toast and nothing added.
        result?.run {
            showToast("下载成功")
            // The image is stored with type "15", as the string produced by
            // BitmapUtils.smallBitmapToString.
            ImageAuthContainer.add(IntoAuthNetImage("15", BitmapUtils.smallBitmapToString(this)))
        }
    }

    private fun openChannel(list:List<UploadImageR>){
        // imageJsonList is the list returned by the upload in uploadImages, passed on unchanged.
        val params = mapOf("id" to contractId,"imageJsonList" to list)
        sendRequest(NetWorks.lklpayOpenChn(params,object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData) {
                showToast("上传成功")
                // RESULT_OK tells the launching screen that the channel was opened.
                setResult(RESULT_OK)
                finish()
            }
        }))
    }


    private fun uploadImages() {
        showLoading()
        // isSuccess and list are captured by the observer: onSuccess fills them and onComplete
        // reads them, so the channel request goes out only after a successful upload.
        var isSuccess = false
        var list:List<UploadImageR> = ArrayList()
        imageLoadNet.imageList = ImageAuthContainer.list
        imageLoadNet.channelCode = "1009"
        // Round-trips imageLoadNet through Gson JSON to get its fields as a map for the request
        // body.
        val obj = Gson().fromJson(Gson().toJson(imageLoadNet), HashMap<String,String>()::class.java)
        sendRequest(NetWorks.uploadImages(obj,object : CommDataNoEncryptObserver<ImageLIstBean>(this, false) {
            override fun onSuccess(imageType: ImageLIstBean) {
                isSuccess = true
                list = imageType.data.imageJsonList
            }

            override fun onComplete() {
                if (isSuccess){
                    openChannel(list)
                }else{
                    // On failure only the loading indicator is cleared, so the user can tap upload
                    // again.
                    hideLoading()
                }
            }
        }))
    }

    /**
     * Back always just finishes the activity.
     */
    override fun onBackPressed() {
        finish()
    }


    override fun onDestroy() {
        // Releases the viewer's resources before destruction; the safe call covers a null view.
        pdfView?.recycle()
        super.onDestroy()
    }


    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        //调用PermissionHelper的onPermissionResult获取返回状态，为2时重新下载合同
        val resultFlag = permissionHelper.onPermissionResult(this,requestCode, permissions, grantResults)
        if (resultFlag == 2) {
            downloadContract()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * 将pdf转换成bitmap 保存至list中
         */
        private fun renderPdfPages(file: File): ArrayList<Bitmap> {
            val bitmaps = ArrayList<Bitmap>()
            try {
                // Below Lollipop PdfRenderer is unavailable, so the list comes back empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val renderer = PdfRenderer(
                        ParcelFileDescriptor.open(
                            file,
                            ParcelFileDescriptor.MODE_READ_ONLY
                        )
                    )
                    for (i in 0 until renderer.pageCount) {
                        val page: PdfRenderer.Page = renderer.openPage(i)
                        val width: Int = page.width
                        val height: Int = page.height
                        // Each page becomes an ARGB_8888 bitmap at the page's own width and
                        // height, e.g. a 595 by 842 page gives a 595 by 842 bitmap.
                        val bitmap = Bitmap.createBitmap(
                            width,
                            height,
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        // The white fill comes first because page.render draws over the bitmap's
                        // existing content and PDF pages may have transparent backgrounds.
                        canvas.drawColor(Color.WHITE)
                        canvas.drawBitmap(bitmap, 0f, 0f, null)
                        // Mode 1 is PdfRenderer's display rendering mode; the Rect covers the
                        // whole bitmap.
                        page.render(bitmap, Rect(0, 0, width, height), null, 1)
                        bitmaps.add(bitmap)
                        // Each page is closed before the next is opened, since PdfRenderer allows
                        // only one open page at a time.
                        page.close()
                    }
                    renderer.close()
                }
            } catch (e: Exception) {
                // Any failure is only logged, so the caller gets the pages rendered before it,
                // possibly none.
                e.printStackTrace()
            }
            return bitmaps
        }

    }
}
