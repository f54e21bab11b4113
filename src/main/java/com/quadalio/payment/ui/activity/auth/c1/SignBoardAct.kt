/*
 * Signature capture screen: the board draws in black at width 5, the resign button clears it, and
 * the finish button saves the drawing to a file, encodes it as a string and uploads it through
 * uploadSignature. Both buttons ignore taps within 800 ms of the last accepted one. When the
 * upload succeeds and completes, finishSigning hides the loading indicator and closes with
 * RESULT_OK.
 */
package com.quadalio.payment.ui.activity.auth.c1

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.ImageLIstBean
import com.quadalio.payment.common.bean.ImageLoadNet
import com.quadalio.payment.common.bean.ImageMerchantOpenContainer
import com.quadalio.payment.common.bean.IntoAuthNetImage
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataNoEncryptObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.code.Aggpay.R
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_signboard.*

class SignBoardAct : BaseActivity() {
    /**
     * 是否为补充资料过来的该页面
     */
    private var isSupply: Boolean = false

    private val imageLoadNet by lazy { ImageLoadNet() }
    // The same container lives for the whole screen, and uploadSignature adds a new entry to it on
    // each upload before sending its list.
    private val imageContainer by lazy { ImageMerchantOpenContainer() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signboard)
        isSupply = intent.getBooleanExtra("isSupply", false)
        boardview.setPaintColor(Color.BLACK) //画笔颜色
        boardview.setDrawWidth(5) //画笔宽度
        val resignButton: View = resign
        resignButton.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - resignButton.getLongTag() > 800L || resignButton is Checkable) {
                resignButton.setLongTag(currentTimeMillis)
                resignButton as Button
                boardview.clear()
            }
        }
        val finishButton: View = finish
        finishButton.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - finishButton.getLongTag() > 800L || finishButton is Checkable) {
                finishButton.setLongTag(currentTimeMillis)
                finishButton as Button
                showLoading()
                // saveBitmap writes to pic/signPic.png under the app's external files folder; a
                // null bitmap shows a retry toast and drops the loading indicator.
                val bitmap = boardview.saveBitmap(getExternalFilesDir("")?.absolutePath + "/pic/signPic.png", false)
                if (bitmap != null) {
                    val stringResource = BitmapUtils.smallBitmapToString(bitmap).replace("\n", "")
                    uploadSignature(stringResource)
                } else {
                    showToast("签名图片获取失败，请重试")
                    hideLoading()
                }
            }
        }
    }

    private fun uploadSignature(signature: String) {
        // Set only in onSuccess and checked in onComplete, so the screen closes only after a
        // successful response that also completes.
        var success = false
        // The entry carries an empty image type, and channelCode is fixed to 1000 for this upload.
        imageContainer.add(IntoAuthNetImage("", signature))
        imageLoadNet.imageList = imageContainer.list
        imageLoadNet.channelCode = "1000"
        // The request object is turned into a map by a Gson round trip, so the parameters mirror
        // its JSON field names.
        val param = Gson().fromJson(Gson().toJson(imageLoadNet), HashMap<String, Any>().javaClass)
        sendRequest(
            NetWorks.uploadImages(
                param,
                object : CommDataNoEncryptObserver<ImageLIstBean>(this@SignBoardAct) {
                    override fun onSuccess(t: ImageLIstBean) {
                        success = true
                    }

                    override fun onComplete() {
                        if (success) {
                            finishSigning()
                        }
                    }
                })
        )
    }

    private fun finishSigning() {
        hideLoading()
        setResult(RESULT_OK)
        finish()
    }

}
