/*
 * Downloads a contract PDF for the id passed as "args", shows it, and signs it when the next
 * button is tapped. downloadContract asks the server for the contract, then hands its agreeUrl to
 * HttpOkhUtils, whose PdfDownloadListener renders the saved file into pdfView. A failed request
 * opens a dialog whose right button retries downloadContract and whose left one leaves. A
 * successful signing sets RESULT_OK and finishes.
 */
package com.quadalio.payment.ui.activity.html

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.os.Bundle

import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.EasyContract
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.threelib.retrofit.utils.HttpOkhUtils
import com.quadalio.payment.util.DateUtils
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.permission.PermissionHelper
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_html_pdf_signing.*

/**
 * 下载 PDF 合同预览，确认后提交签约
 */
class HtmlEasyChannelSignActivity : BaseActivity() {
    // Lazy, so the PermissionHelper is built only when onRequestPermissionsResult first reads
    // presenter.
    private val presenterLazy = lazy { PermissionHelper(this) }
    private var contractId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_html_pdf_signing)
        // Requires an "args" extra; the cast throws if it is missing.
        contractId = intent.getStringExtra("args") as String
        initClickListeners()
        downloadContract()
    }

    private fun initClickListeners(){
        top_view.setOnclick { onBackPressed() }
        btn_next.setOnClickListener(NextClickListener(btn_next, 800L, this))
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * 下载pdf合同 在线预览
     */
    internal fun downloadContract() {
        showLoading()
        sendRequest(NetWorks.downloadContractEasy(mapOf(Pair("id", contractId)), object : CommDataObserver<EasyContract>(this, false,true) {
            override fun onSuccess(data: EasyContract) {
                // Files go to a pdf/ folder under the app's external files dir, each named by the
                // current yyyyMMddHHmmss time, so downloads made in different seconds do not
                // overwrite each other.
                val path = getExternalFilesDir("")?.absolutePath + "/pdf/"
                HttpOkhUtils.getInstance().download(data.agreeUrl,
                    path,
                    DateUtils.formatNow("yyyyMMddHHmmss") + "EasyContract.pdf",
                    PdfDownloadListener(this@HtmlEasyChannelSignActivity)
                )
            }

            override fun onComplete() {
                super.onComplete()
                hideLoading()
            }
            override fun onErrorOprate(result: CommonData) {
                super.onErrorOprate(result)
                hideLoading()
                DialogHelper.showMessageWithListener(this@HtmlEasyChannelSignActivity,"提示",result.message,"取消","重试",SignDialogCallback(this@HtmlEasyChannelSignActivity))
            }
        }))
    }


    override fun onDestroy() {
        // Releases pdfView's rendering resources before the activity is torn down.
        if (pdfView!=null){
            pdfView.recycle()
        }
        super.onDestroy()
    }

    internal fun signContract() {
        // Called by NextClickListener; on success the caller receives RESULT_OK and the screen
        // closes.
        sendRequest(NetWorks.signContractEasy(mapOf(Pair("id", contractId)), object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData) {
                showToast("签约成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        }))
    }

    // Lets PdfDownloadListener show a message on the loading dialog while the file downloads.
    internal fun showLoadingMessage(message: String) {
        showLoadingDialog(message)
    }


    //权限相关
    private val presenter: PermissionHelper by presenterLazy

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permission: Array<String>, grantResults: IntArray) {
        val result = presenter.onPermissionResult(this, requestCode, permission, grantResults)
        // When the helper returns 2, the contract download is started again.
        if (result == 2) {
            downloadContract()
        }
        super.onRequestPermissionsResult(requestCode, permission, grantResults)
    }
}
