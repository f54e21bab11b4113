/*
 * Binds one transaction row of a home-screen list. It picks an icon from the transaction code,
 * puts a plus sign before the amount, and turns the numeric status string into a label and a text
 * colour. The base adapter calls bindItem for each row and uses the layout from getLayoutId. The
 * views iv_pic, tvValue, tvStatus and tvTime are looked up again on every bind.
 */
package com.quadalio.payment.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.code.Aggpay.R.id
import com.quadalio.payment.common.bean.TransInfo
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.code.Aggpay.R

class HomeMerchantransAdapter(context: Context) : BaseRecyclerViewAdapter<TransInfo, BaseRecyclerViewAdapter.ViewHolder>(context) {

    override fun bindItem(holder: ViewHolder, t: TransInfo, i: Int) {
        val root = holder.rootView
        // 根据类型  改变图片、颜色
        var img: Int = R.mipmap.ic_custom
        // Both the Chinese display names and the six-character codes are matched, so either form
        // of transCode gives the same icon. Matching is exact and case-sensitive, so a code with
        // different spacing or case falls back to the generic icon.
        when (t.transCode) {
            "支付宝主扫"->{
                img = R.mipmap.icon_trans_alipay
            }
            "支付宝被扫"->{
                img = R.mipmap.icon_trans_alipay
            }
            "支付宝第三方应用支付"->{
                img = R.mipmap.icon_trans_alipay
            }

            "02B100"->{
                img = R.mipmap.icon_trans_alipay
            }
            "02B200"->{
                img = R.mipmap.icon_trans_alipay
            }
            "02B300"->{
                img = R.mipmap.icon_trans_alipay
            }

            "微信主扫"->{
                img = R.mipmap.icon_trans_wechat
            }
            "微信被扫"->{
                img = R.mipmap.icon_trans_wechat
            }
            "微信公众号支付"->{
                img = R.mipmap.icon_trans_wechat
            }

            "02W100"->{
                img = R.mipmap.icon_trans_wechat
            }
            "02W200"->{
                img = R.mipmap.icon_trans_wechat
            }
            "02W300"->{
                img = R.mipmap.icon_trans_wechat
            }

            "银联主扫"->{
                img = R.mipmap.icon_trans_union
            }
            "银联JS支付"->{
                img = R.mipmap.icon_trans_union
            }
            "银联被扫"->{
                img = R.mipmap.icon_trans_union
            }

            "02Y100"->{
                img = R.mipmap.icon_trans_union
            }
            "02Y200"->{
                img = R.mipmap.icon_trans_union
            }
            "02Y300"->{
                img = R.mipmap.icon_trans_union
            }

            // EPOS 交易使用默认图标
            "EPOS支付"->{
            }
            "02E103"->{
            }

            "EPOS短信"->{
            }
            "02E300"->{
            }
            "02E301"->{
            }
        }
        root.findViewById<ImageView>(id.iv_pic).setImageResource(img)

        root.findViewById<TextView>(id.tvValue).text = "+" + t.transAmount
        // Status "1" to "6" each get a fixed label. Any other value, including an empty string,
        // shows "--".
        root.findViewById<TextView>(id.tvStatus).text = when (t.transStatus) {
            "1" -> "已创建"
            "2" -> "交易成功"
            "3" -> "交易失败"
            "4" -> "进行中"
            "5" -> "已受理"
            "6" -> "支付结果待查"
            else -> "--"
        }
        // Only "2" and "3" get their own colours. Every other status, whether it has a label or
        // not, uses C_FF8D1A.
        val c = when (t.transStatus) {
            "2" -> R.color.c_43CF7C
            "3" -> R.color.c_FC0000
            else -> R.color.C_FF8D1A
        }
        root.findViewById<TextView>(id.tvStatus).setTextColor(ContextCompat.getColor(root.context, c))
        root.findViewById<TextView>(id.tvTime).text = t.transTime
    }


    override fun getLayoutId(): Int {
        return R.layout.item_home_trans
    }

}
