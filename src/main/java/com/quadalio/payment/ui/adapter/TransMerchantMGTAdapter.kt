/*
 * Binds one merchant record into a list row. The row shows name, number, channel name and creation
 * time, plus a status badge chosen from reportRespCode. Only for code "2" it also shows the
 * settlement method and a panel of action buttons. Each button sends its tap to listener.onAuth
 * with a type string as the second argument and a record field as the first, so the host decides
 * what each action does. Every click handler ignores repeat taps by keeping the last accepted tap
 * time in the view's long tag.
 */
package com.quadalio.payment.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Checkable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadalio.payment.common.bean.MerchantMGT
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter.ViewHolder
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.SpanUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.ui.view.dialog.InfoDialog
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.item_trans_merchant_manage.view.*

class TransMerchantMGTAdapter(context: Context) :
    BaseRecyclerViewAdapter<MerchantMGT, ViewHolder>(context) {
    // Callback from the host. The second argument names the action ("1009-lkl", "1010-open",
    // "1010", "1", "2", "3", "4"), and what the first argument holds depends on that action. ext1
    // defaults to empty; only the btn6 handler passes it, with settleTime.
    interface AuthListener {
        fun onAuth(type: String, chlId: String, merchantNo: String, ext1: String = "")
    }

    // While this is null, taps still pass the repeat-tap check and record their time, but nothing
    // is called.
    var listener: AuthListener? = null
    override fun getLayoutId() = R.layout.item_trans_merchant_manage

    @SuppressLint("SetTextI18n")
    override fun bindItem(holder: ViewHolder, t: MerchantMGT, position: Int) {
        // This is the row's root view, not a Context; context.context is used where a real Context
        // is needed.
        val context = holder.rootView

        context.itemtvName.text = "商户名称：" + t.chlMerchantName
        context.itemtvIdno.text = "商户编号：" + t.chlMerchantNo
        context.itemtvAgencyName.text = "机构名称：" + ChannelNameUtil.getChannelName(t.channelCode)
        context.itemtvTime.text = "创建时间：" + t.createTime

        val tvState = context.itemtvState
        // The default badge style is set on every bind, so a recycled row that last showed code
        // "3" or "20" loses that outlined style.
        tvState.setBackgroundResource(R.drawable.shape4_dbedff)
        tvState.setTextColor(ContextCompat.getColor(tvState.context, R.color.c_4379F8))
        // Any code not listed, including null, falls into else and shows the same text as "4".
        when (t.reportRespCode) {
            "2" -> {
                tvState.text = "有效"
            }

            "3" -> {
                tvState.text = "重新提交"
                tvState.setBackgroundResource(R.drawable.shape4_1_2c83f5_white)
                tvState.setTextColor(ContextCompat.getColor(tvState.context, R.color.c_2C83F5))
            }

            "4" -> {
                tvState.text = "审核中"
            }

            "20" -> {
                tvState.text = "补充图片"
                tvState.setBackgroundResource(R.drawable.shape4_1_2c83f5_white)
                tvState.setTextColor(ContextCompat.getColor(tvState.context, R.color.c_2C83F5))
            }

            "8", "9", "10", "11" -> {
                tvState.text = "去签约"
            }

            "12" -> {
                tvState.text = "通道审核失败"
            }

            "99" -> {
                tvState.text = "已关闭"
            }

            else -> {
                tvState.text = "审核中"
            }
        }

        // The failure reason line is shown only for codes "3" and "12"; otherwise it is hidden so
        // a recycled row does not keep an old reason.
        if ("3" == t.reportRespCode  ||"12" == t.reportRespCode) {
            context.itemtvReason.visibility =  VISIBLE
            context.itemtvReason.text = "失败原因：" + t.reportRespMsg
        } else {
            context.itemtvReason.visibility = GONE
        }
        // These two are hidden before the code check, so only a "2" row can show them.
        context.itemtvSettleMethod.visibility = GONE
        context.btn6.visibility = GONE
        if ("2" == t.reportRespCode) {
            context.itemtvSettleMethod.visibility = VISIBLE
            // Example: settleMethod "4" with settleTime "15" gives "结算方式：定时结算(15:00)". An unknown
            // method value is shown as it is.
            context.itemtvSettleMethod.text = "结算方式：" + when (t.settleMethod) {
                "1" -> "D0结算"
                "3" -> "D1结算"
                "4" -> "定时结算(" + t.settleTime + ":00)"
                else -> t.settleMethod
            }
            // Only channel "1009" gets btn6. Its callback passes settleMethod as the first
            // argument and settleTime as ext1.
            if (t.channelCode == "1009") {
                context.btn6.visibility = VISIBLE
                context.btn6.setOnClickListener {
                    // ignore repeated taps within 800 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    // A tap passes when more than 800 ms have gone by since the last accepted tap
                    // on this view, or at once if the view is Checkable. Example: last accepted
                    // tap at 1000, a tap at 1500 gives 500 and is dropped, and a tap at 1900 gives
                    // 900 and passes.
                    if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                        it.setLongTag(currentTimeMillis)
                        listener?.onAuth(t.settleMethod, "1009-lkl", t.chlMerchantNo,
                            t.settleTime
                        )
                    }
                }
            }
            if (t.openD0Display) {
                context.btn5.visibility = VISIBLE
                context.btn5.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                        it.setLongTag(currentTimeMillis)
                        // Here the first argument is the URL from openD0Url rather than an id.
                        listener?.onAuth(t.openD0Url, "1010-open", t.chlMerchantNo
                        )
                    }
                }
            } else {
                context.btn5.visibility = GONE
            }

            //0 未签约 ;2 签约失败
            if (t.contractSignStatus == 0 ) {
                context.btn4.visibility = VISIBLE
                context.btn4.text = "发起签约"
                context.btn4.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                        it.setLongTag(currentTimeMillis)
                        // For the signing action, the first argument is the record id.
                        listener?.onAuth(t.id, "1010",
                            t.chlMerchantNo)
                    }
                }
            } else if(t.contractSignStatus == 2) {
                context.btn4.visibility = VISIBLE
                context.btn4.text = "重新签约"
                context.btn4.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                        it.setLongTag(currentTimeMillis)
                        DialogHelper.showDoubleButtonDialog(context.context,  "温馨提示",
                            "签约失败:"+t.contractSignDesc, "取消", "发起签约", object :InfoDialog.InfoCallback{
                                override fun onClick() {
                                    listener?.onAuth(t.id, "1010",
                                        t.chlMerchantNo)
                                }
                            })
                    }
                }
            }else{
                context.btn4.visibility = GONE
            }


             if (t.contractSignStatus == 0 ||2 == t.contractSignStatus) {
                context.btn4.visibility = VISIBLE
                context.btn4.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                        it.setLongTag(currentTimeMillis)
                        listener?.onAuth(t.id, "1010",
                            t.chlMerchantNo)
                    }
                }
            } else {
                context.btn4.visibility = GONE
            }

            // The auth panel is made visible here and hidden in the else branch at the end, so it
            // appears only for code "2".
            context.rl_authstatus.visibility = VISIBLE
            context.btn1.text = "微信授权"
            context.btn1.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                    it.setLongTag(currentTimeMillis)
                    listener?.onAuth(t.channelCode, "2",
                        t.chlMerchantNo)
                }
            }
            context.btn2.text = "支付宝授权"
            context.btn2.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                    it.setLongTag(currentTimeMillis)
                    listener?.onAuth(t.channelCode, "3",
                        t.chlMerchantNo)
                }
            }
            context.btn3.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                    it.setLongTag(currentTimeMillis)
                    // The action is picked from btn3's current label, which is set further down by
                    // unionpayOpenStatus. Changing those label strings means changing both places.
                    // Any other label makes the tap do nothing.
                    if ((it as TextView).text == "重新报备") {
                        listener?.onAuth(t.id, "1",
                            t.chlMerchantNo)
                    } else if (it.text == "银联-指定结算卡") {
                        listener?.onAuth(t.id, "4",
                            t.chlMerchantNo)
                    }
                }
            }
            // The WeChat button shows only when the WeChat service is open (status 1) and not yet
            // authorized.
            if(t.wechatOpenStatus==1){
                if (!t.wechatAuthStatus) {
                    context.btn1.visibility = VISIBLE
                } else {
                    context.btn1.visibility = GONE
                }
            }else{
                context.btn1.visibility = GONE
            }

            // The Alipay button follows the same rule as WeChat: open status 1 and
            // alipayAuthStatus false.
            if (t.alipayOpenStatus==1) {
                if (!t.alipayAuthStatus) {
                    context.btn2.visibility = VISIBLE
                } else {
                    context.btn2.visibility = GONE
                }
            }else{
                context.btn2.visibility = GONE
            }
            // For status 3, the re-report button shows only for channel "1007". Status 4 shows the
            // settlement-card button for any channel.
            when ( t.unionpayOpenStatus) {
                //3-开通失败;4-指定结算
                3 -> {
                    if (t.channelCode == "1007") {
                        context.btn3.visibility = VISIBLE
                        context.btn3.text = "重新报备"
                    } else {
                        context.btn3.visibility = GONE
                    }
                }
                4 -> {
                    context.btn3.visibility = VISIBLE
                    context.btn3.text = "银联-指定结算卡"
                }
                else -> {
                    context.btn3.visibility = GONE
                }
            }
            // The divider is hidden when btn1, btn2, btn3 and btn6 are all gone; btn4 and btn5 are
            // not counted.
            if (context.btn1.visibility == GONE
                && context.btn2.visibility == GONE
                && context.btn3.visibility == GONE
                && context.btn6.visibility == GONE
            ) {
                context.line1.visibility = GONE
            } else {
                context.line1.visibility = VISIBLE
            }
            // Status 2, 4 and 5 all read as "in progress", so 4 shows this text while btn3 offers
            // the settlement-card action. Values outside 0–5 show "not supported".
            context.itemtvUnionStatus.text = when ( t.unionpayOpenStatus) {
                2, 4, 5-> "银联开通中"
                 3->"银联开通失败"
                 1->"银联已开通"
                 0->"银联未开通"
                else -> "银联暂不支持"
            }
            // Alipay and WeChat texts use the same 0–3 scale; any other value shows "not
            // supported".
            context.itemtvAliStatus.text = when (t.alipayOpenStatus) {
                1 -> "支付宝已开通"
                2 -> "支付宝申请中"
                3 -> "支付宝开通失败"
                0 -> "支付宝未开通"
                else -> "支付宝暂不支持"
            }
            context.itemtvWxStatus.text= when (t.wechatOpenStatus) {
                1 -> "微信已开通"
                2 -> "微信申请中"
                3 -> "微信开通失败"
                0 -> "微信未开通"
                else -> "微信暂不支持"
            }

        } else {
            context.rl_authstatus.visibility = GONE
        }
        // The copy icon is hidden for an empty merchant number. Its click listener is still
        // attached on every bind, and it copies whatever chlMerchantNo holds.
        if(StringUtils.isEmpty(t.chlMerchantNo)){
            context.ivCopy.visibility= GONE
        }else{
            context.ivCopy.visibility= VISIBLE
        }
        context.ivCopy.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLongTag() > 800L || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                SpanUtils.copyToClipboard(context.context,t.chlMerchantNo)
            }
        }
    }

}
