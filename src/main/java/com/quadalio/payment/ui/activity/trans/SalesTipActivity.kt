/*
 * Shows a transaction's sales slip. It reads a SingleTransactionInfo from the "transInfo" extra,
 * requests the slip by transaction id, rrn and transDate, and decodes the returned salePageImg
 * into the image view.
 */
package com.quadalio.payment.ui.activity.trans

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.quadalio.payment.util.BitmapUtils
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.SingleTransactionInfo
import com.quadalio.payment.common.bean.TransTicket
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.code.Aggpay.R

// 消费小票
class SalesTipActivity : BaseActivity() {
    private var transactionInfo: SingleTransactionInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = R.layout.activity_salestip //xml里面定义的布局文件
        setContentView(layoutId)
        // The extra must be present: a cast to the non-null type throws on null.
        transactionInfo = intent.extras?.get("transInfo") as SingleTransactionInfo
        val params = mapOf(
            "transId" to transactionInfo?.id,
            "rrn" to transactionInfo?.rrn,
            "transDate" to transactionInfo?.transDate
        )
        sendRequest(NetWorks.salePageSel(params, object : CommDataObserver<TransTicket?>(this@SalesTipActivity) {
            // A null ticket passes a null image string to BitmapUtils.toBitmap.
            override fun onSuccess(ticket: TransTicket?) {
                (findViewById<View>(R.id.iv_image) as ImageView).setImageBitmap(BitmapUtils.toBitmap(ticket?.salePageImg))
            }
        }))
    }
}
