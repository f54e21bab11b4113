/*
 * Binds one TransInfo to each row of a transaction-record list. bindItem picks a channel icon from
 * transCode and turns the transStatus and appSettleStatus codes into labels and text colours. It
 * copies the merchant, channel, amount and time fields straight into text views. All lookups run
 * inside the row's rootView, so every id used must exist in the layout from getLayoutId. Every
 * when has a fallback, so each bind sets an icon, label and colour, and a reused row never keeps
 * the previous item's values.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadalio.payment.common.bean.TransInfo
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.code.Aggpay.R
import com.code.Aggpay.R as PaymentR

/**
 * 交易记录适配器
 */
class TransRecordAdapter(context: Context) :
    BaseRecyclerViewAdapter<TransInfo, BaseRecyclerViewAdapter.ViewHolder>(context) {

    /**
     * Layout resource for one row. Every id that bindItem looks up must exist in this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_transrecord
    }

    /**
     * transCode is matched by exact string equality. For example, "02B100" gets the Alipay icon,
     * while a code that differs in case or has extra spaces falls through to ic_custom.
     */
    override fun bindItem(holder: ViewHolder, item: TransInfo, position: Int) {
        holder.rootView.apply {
            when (item.transCode) {
                "支付宝主扫",
                "支付宝被扫", "支付宝第三方应用支付", "02B100", "02B200", "02B300" -> {
                    //支付宝支付
                    findViewById<ImageView>(PaymentR.id.order_type_icon)
                        .setImageResource(R.mipmap.icon_trans_alipay)
                }

                "微信主扫",
                "微信被扫", "微信公众号支付", "02W100", "02W200","02W300" -> {
                    // 微信支付
                    findViewById<ImageView>(PaymentR.id.order_type_icon)
                        .setImageResource(R.mipmap.icon_trans_wechat)
                }

                "银联JS支付", "银联主扫", "银联被扫",
                 "02Y100", "02Y200" ,"02Y300"-> {
                    // 银联支付
                    findViewById<ImageView>(PaymentR.id.order_type_icon)
                        .setImageResource(R.mipmap.icon_trans_union)
                }

                else -> {
                    // 自定义
                    findViewById<ImageView>(PaymentR.id.order_type_icon)
                        .setImageResource(R.mipmap.ic_custom)
                }
            }

            // 订单状态： 1 已创建，2 交易成功，3 交易失败，4 进行中，5 已受理，6 支付结果待查
            findViewById<TextView>(PaymentR.id.tv_trans_status).text = when (item.transStatus) {
                "1" -> "已创建"
                "2" -> "交易成功"
                "3" -> "交易失败"
                "4" -> "进行中"
                "5" -> "已受理"
                "6" -> "支付结果待查"
                else -> "--"
            }
            // The colour comes from a second when on the same transStatus. "2" gets c_43CF7C, "3"
            // gets c_FC0000, and every other code, including "1" and unknown values, gets
            // C_FF8D1A. So all statuses other than 2 and 3 share one colour.
            findViewById<TextView>(PaymentR.id.tv_trans_status).setTextColor(
                ContextCompat.getColor(
                    context,
                    when (item.transStatus) {
                        "2" -> R.color.c_43CF7C   //交易成功
                        "3" -> R.color.c_FC0000   //交易失败
                        else -> R.color.C_FF8D1A  //其他全部橙色
                    }
                )
            )
            // 商户名称
            findViewById<TextView>(PaymentR.id.tv_trans_name).text = item.chnMerchName
            // 交易渠道名称
            findViewById<TextView>(PaymentR.id.tv_trans_channel).text = item.transChnName
            // 订单金额
            findViewById<TextView>(PaymentR.id.order_amount).text = item.transAmount
            // 日期
            findViewById<TextView>(PaymentR.id.order_date).text = item.transTime
            // app结算状态： 0-无需结算，1-待结算，2-结算成功，3-D1自动到账，4-结算中
            findViewById<TextView>(PaymentR.id.order_settle_status).text = when (item.appSettleStatus) {
                "0" -> "无需结算"       //C-B2B2B2
                "1" -> "待结算"         //C-FF443A
                "2" -> "结算成功"       //C-C9A063
                "3" -> "D1自动到账"     //C-2A82E4
                "4" -> "结算中"         //C-366545
                "5" -> "结算失败"       //C-C30F23
                "6" -> "T1自动到账"     //C-2A82E4
                "7" -> "D0自动到账"     //C-C9A063
                "8" -> "定时结算"       //C-43CF7C
                else -> "--"
            }
            // This colour mapping must stay in step with the label when above, since both branch
            // on appSettleStatus codes "0" to "8". Codes "3" and "6" share c_2A82E4, and "2" and
            // "7" share c_C9A063. An unknown code shows "--" in c_000000.
            findViewById<TextView>(PaymentR.id.order_settle_status).setTextColor(
                ContextCompat.getColor(
                    context,
                    when (item.appSettleStatus) {
                        "0" -> R.color.c_B2B2B2
                        "1" -> R.color.c_FF443A
                        "2" -> R.color.c_C9A063
                        "3" -> R.color.c_2A82E4
                        "4" -> R.color.c_366545
                        "5" -> R.color.c_C30F23
                        "6" -> R.color.c_2A82E4
                        "7" -> R.color.c_C9A063
                        "8" -> R.color.c_43CF7C
                        else -> R.color.c_000000
                    }
                )
            )
        }
    }
}
