/*
 * Receives HttpOkhUtils download callbacks for the contract PDF and runs each on the UI thread
 * because it updates the activity's views: a loading message while downloading, the saved file
 * rendered from page 0 on success, and a toast on failure.
 */
package com.quadalio.payment.ui.activity.html

import com.quadalio.payment.threelib.retrofit.utils.HttpOkhUtils
import kotlinx.android.synthetic.main.activity_html_pdf_signing.*

import java.io.File

class PdfDownloadListener(private val activity: HtmlEasyChannelSignActivity) : HttpOkhUtils.DownloadListener {
        override fun onDownloading() {
            activity.runOnUiThread { activity.showLoadingMessage("下载中...") }
        }

        override fun onDownloadSuccess(savePath: String) {
            activity.runOnUiThread {
                activity.pdfView.fromFile(File(savePath)).
                defaultPage(0).
                enableDoubletap(true).
                scrollHandle(null).
                load()
                activity.pdfView.resetZoom()
                activity.hideLoading()
            }
        }

        override fun onDownloadFailed(msg: String) {
            activity.runOnUiThread {
                activity.showToast("下载失败$msg")
                activity.hideLoading()
            }
        }
}
