/*
 * Shows one merchant's details for a payment channel and lets the user act on them. An id from the
 * launching intent is sent to a detail query, and MerchantDetailsObserver fills the screen from
 * the reply. When the reply's report code is "2", two more requests follow in order:
 * checkSupportStatus asks what the channel allows, and for some channels its answer triggers
 * checkAuditRecord, which sets the update button's label and enabled state. Edit screens started
 * for a result use request code 118, and a RESULT_OK return reloads the details, so view state is
 * rebuilt from a fresh reply. A bottom popup with a number picker, built on the first tap of the
 * settle-time field, submits a new settle time with the channel merchant number stored by the last
 * load, and every click handler drops taps within 800 ms of the last accepted tap on the same view
 * unless that view is Checkable.
 */
package com.quadalio.payment.ui.activity.merchant

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.MerchantDetailsMGT
import com.quadalio.payment.common.bean.MerchinfoUpdateBean
import com.quadalio.payment.common.bean.SupportStatusBean
import com.quadalio.payment.common.datepicker.NumberPickerView
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.ViewUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.dialog.InfoDialog
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_trans_merchant_details.*

/*
* 商户详情
* */
class TransMerchantDetailsAct : BaseActivity() {
    // Set once in onCreate, sent as "id" in the detail query and forwarded as "args" to each
    // screen started from here.
    private var args = "" //商户ID
    // Overwritten on each successful detail load; checkAuditRecord reads it, and the 1006 and 1001
    // edit launches forward it.
    private var channelCode = "" //通道编号
    // Keeps its earlier value when a reply carries a null number; submitSettleTime and
    // checkSupportStatus read it.
    private var chlMerchantNo = "" //通道商户号

    // Inflated on first access and reused as the popup's content; createPopupWindow is the first
    // code to touch it.
    private val dropDateView by lazy {
        LayoutInflater.from(this).inflate(R.layout.drop_selectnumber, null)
    }
    // Built on the first tap of the settle-time field; building it also assigns picker, so picker
    // must not be read before then.
    private val popupWindow by lazy { createPopupWindow() }
    // Assigned only inside createPopupWindow; the confirm button reads its day when submitting.
    lateinit var picker: NumberPickerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_merchant_details)
        // The launching intent must carry a non-null "args" string; if the extra is missing, this
        // cast throws and the screen does not open.
        args = intent.getStringExtra("args") as String
        // 800ms 内的重复点击不处理
        modify.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A tap at 1000 ms stores 1000 in the view's tag; a second tap at 1500 ms gives 500,
            // which is not above 800, and is dropped, while one at 1900 ms gives 900 and is
            // accepted.
            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                // Request code 118 is the one onActivityResult reloads on, so a RESULT_OK return
                // from the change screen refreshes this one.
                startActivityForResult(
                    Intent(
                        this,
                        TransMerchantChangeSettleAct::class.java
                    ).putExtra("args", args), 118
                )
            }
        }
        //结算时间
        tv_settleTime.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                // This first access builds the popup through the lazy delegate, so the picker
                // exists before confirm can be tapped.
                popupWindow.showAtLocation(it, Gravity.BOTTOM, 0, 0)
            }
        }
        // Until this reply arrives, the views show their layout defaults.
        loadMerchantDetail()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled returns leave the screen unchanged.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Each screen started for a result here uses 118, so any of them returning RESULT_OK
            // triggers a full reload.
            118 -> loadMerchantDetail()
            else -> {
            }
        }
    }

    private fun createPopupWindow(): PopupWindow {
        dropDateView.findViewById<ConstraintLayout>(R.id.layouttop)
            .visibility = View.VISIBLE
        dropDateView.findViewById<Button>(R.id.btnnext)
            .visibility = View.GONE
        // The picker is built in code and added to the date container, filling it in both
        // directions.
        picker = NumberPickerView(this).apply {
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutParams = lp
            setTextColor(ContextCompat.getColor(this@TransMerchantDetailsAct, R.color.c_999999))
            setIndicatorTextColor(
                ContextCompat.getColor(this@TransMerchantDetailsAct, R.color.c_5C5C5C)
            )
            // The picker's range is given as 8 and 23; on confirm, the value read back is
            // picker.day.
            setContentNumbers(8, 23)
            setShowCurtainBorder(false)
        }
        // onDateSelected does nothing, so scrolling the picker sends nothing; only the value
        // present when confirm is tapped is submitted.
        picker.setOnDateSelectedListener { year ->
            onDateSelected(year)
        }
        dropDateView.findViewById<LinearLayout>(R.id.date)
            .addView(picker as View)
        val affirm = dropDateView.findViewById<TextView>(R.id.affirm)
        affirm.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                // The popup closes at once, whatever the outcome of the request that follows.
                popupWindow.dismiss()
                // Pads single digits to two characters: day 8 becomes "08", and day 15 stays "15".
                // submitSettleTime sends this string and, on success, shows it with ":00"
                // appended.
                val daypicker = if (picker.day < 10) "0" + picker.day else picker.day.toString()
                submitSettleTime(daypicker)
            }
        }
        val cancel = dropDateView.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTimeMillis)
                popupWindow.dismiss()
            }
        }
        // Touches on the content above the selecttime panel close the popup; see onPopupTouch.
        dropDateView.setOnTouchListener { _, event ->
            onPopupTouch(dropDateView, event)
        }
        // The last constructor argument already makes the window focusable, so it takes focus
        // while shown; the isFocusable line sets the same value again.
        return PopupWindow(dropDateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000))
            // Touches outside the window also dismiss it.
            isOutsideTouchable = true
            animationStyle = R.style.Animation_Design_BottomSheetDialog
        }
    }

    // Compares the touch's y, relative to the content view, with the top of selecttime. With that
    // top at 600 px, lifting a finger at y 200 dismisses and at y 700 does not. Returning true
    // consumes every touch on the content view, whether or not it dismisses.
    private fun onPopupTouch(v: View, event: MotionEvent): Boolean {
        val height = dropDateView.findViewById<View>(R.id.selecttime).top
        val y = event.y.toInt()
        if (event.action == MotionEvent.ACTION_UP && y < height)
            popupWindow.dismiss()
        return true
    }

    // Target of the picker's selection listener; it returns Unit and changes no state.
    private fun onDateSelected(year: Int) = Unit


    // Each call posts a new query with a new observer; when replies overlap, the last one handled
    // overwrites the views set by earlier ones.
    private fun loadMerchantDetail() =
        this.sendRequest(
            NetWorks.queryMerchantDetail(
                mapOf(
                    "id" to args
                ),
                MerchantDetailsObserver(this)
            )
        )

    // Inner, so onSuccess can write the activity's fields and views directly; act is handed to the
    // base observer.
    inner class MerchantDetailsObserver(act: TransMerchantDetailsAct) :
        CommDataObserver<MerchantDetailsMGT>(act) {
        @SuppressLint("SetTextI18n")
        override fun onSuccess(merchantbasebean: MerchantDetailsMGT) {
            // The sign-order part of the reply drives everything above the bank-card section.
            val data = merchantbasebean.merchantSignOrder
            channelCode = data.channelCode

            if (data.chlMerchantNo != null) {
                chlMerchantNo = data.chlMerchantNo
            }
            // Hides the channel-dependent views before the branch so each load starts from hidden.
            // btn_uploadpic and modify are not in this list, so they keep whatever an earlier pass
            // set.
            ViewUtils.setVisible(
                false,
                iv_union,
                iv_ali,
                iv_wechat,
                btn_updateinfo,
                ll_settletime,
                tvkft_tips
            )
            // Each branch decides the update button and settle-time row for one channel code; for
            // 1003, 1004 and 1006, checkSupportStatus and checkAuditRecord may change the same
            // button later.
            when (data.channelCode) {
                "1006" -> {
                    // The button always shows for this channel but works only when the report code
                    // is "2". The listener is attached only in that case, and checkSupportStatus
                    // is reached only then, so any later enabling has a listener behind it.
                    btn_updateinfo.visibility = View.VISIBLE
                    if (data.reportRespCode == "2") {
                        btn_updateinfo.isEnabled = true
                        btn_updateinfo.setOnClickListener {
                            val currentTimeMillis = System.currentTimeMillis()
                            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                                it.setLongTag(currentTimeMillis)
                                // Passes the merchant id, channel code and channel merchant
                                // number; 118 makes a RESULT_OK return reload this screen.
                                startActivityForResult(
                                    Intent(
                                        context,
                                        MerchantEditXmYsAct::class.java
                                    )
                                        .putExtra("args", args)
                                        .putExtra("second_args", channelCode)
                                        .putExtra("third_args", data.chlMerchantNo), 118
                                )
                            }
                        }
                    } else {
                        btn_updateinfo.isEnabled = false
                    }
                }
                "1004" -> {
                    btn_updateinfo.visibility = View.VISIBLE
                    if (data.reportRespCode == "2") {
                        btn_updateinfo.isEnabled = true
                        btn_updateinfo.setOnClickListener {
                            val currentTimeMillis = System.currentTimeMillis()
                            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                                it.setLongTag(currentTimeMillis)
                                // Same extras as the other edit launches. data.channelCode here
                                // equals the field assigned at the top of onSuccess.
                                startActivityForResult(
                                    Intent(
                                        this@TransMerchantDetailsAct,
                                        MerchantUpdateAct::class.java
                                    )
                                        .putExtra("args", args)
                                        .putExtra("second_args", data.channelCode)
                                        .putExtra("third_args", data.chlMerchantNo), 118
                                )
                            }
                        }
                    } else {
                        btn_updateinfo.isEnabled = false
                    }
                }
                // 快付通
                "1003" -> {
                    // This channel also shows tvkft_tips; otherwise it follows the same rules as
                    // the two branches above.
                    btn_updateinfo.visibility = View.VISIBLE
                    tvkft_tips.visibility = View.VISIBLE
                    if (data.reportRespCode == "2") {
                        btn_updateinfo.isEnabled = true
                        btn_updateinfo.setOnClickListener {
                            val currentTimeMillis = System.currentTimeMillis()
                            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                                it.setLongTag(currentTimeMillis)
                                startActivityForResult(
                                    Intent(this@TransMerchantDetailsAct, MerchantEditKftAct::class.java)
                                        .putExtra("args", args)
                                        .putExtra("second_args", data.channelCode)
                                        .putExtra("third_args", data.chlMerchantNo), 118
                                )
                            }
                        }
                    } else {
                        btn_updateinfo.isEnabled = false
                    }
                }
                "1001" -> {
                    // Only this branch makes the settle-time row visible.
                    ll_settletime.visibility = View.VISIBLE
                    // An empty value shows "--"; otherwise ":00" is appended, so "9" shows as
                    // "9:00".
                    if (StringUtils.isEmpty(data.settleTime)) {
                        tv_settleTime.text = "--"
                    } else {
                        tv_settleTime.text = data.settleTime + ":00"
                    }
                    //是否开通了银联扫码
                    if (data.unionpayOpenStatus == "3") {
                        // This branch never sets isEnabled, so the button keeps the enabled state
                        // from its last assignment or from the layout.
                        iv_union.visibility = View.VISIBLE
                        btn_updateinfo.visibility = View.VISIBLE
                        btn_updateinfo.text = "修改报备信息"
                        btn_updateinfo.setOnClickListener {
                            val currentTimeMillis = System.currentTimeMillis()
                            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                                it.setLongTag(currentTimeMillis)
                                startActivityForResult(
                                    Intent(context, MerchantEditFuyouAct::class.java)
                                        .putExtra("args", args)
                                        .putExtra("second_args", channelCode)
                                        .putExtra("third_args", data.chlMerchantNo), 118
                                )
                            }
                        }
                        // Tapping the status text shows the failure message from the reply.
                        transState_union.setOnClickListener {
                            val currentTimeMillis = System.currentTimeMillis()
                            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                                it.setLongTag(currentTimeMillis)
                                DialogHelper.showRightButtonDialog(
                                    context,
                                    "银联扫码开通失败原因",
                                    data.unionMessage,
                                    "关闭",
                                    UnionReasonCloseCallback
                                )
                            }
                        }
                        // The status check after this branch sets a new listener on iv_union for
                        // the same status, and that listener replaces this one.
                        iv_union.setOnClickListener {
                            val currentTimeMillis = System.currentTimeMillis()
                            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                                it.setLongTag(currentTimeMillis)
                                DialogHelper.showRightButtonDialog(
                                    context,
                                    "银联扫码开通失败原因",
                                    data.unionMessage,
                                    "关闭",
                                    UnionImageReasonCloseCallback
                                )
                            }
                        }
                    } else {
                        btn_updateinfo.visibility = View.GONE
                    }
                }
                "1009" -> {
                    // The upload screen is started without a result, so returning from it does not
                    // reload this screen.
                    if (data.reportRespCode == "2") {
                        btn_uploadpic.visibility = View.VISIBLE
                        btn_uploadpic.setOnClickListener {
                            val currentTimeMillis = System.currentTimeMillis()
                            if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                                it.setLongTag(currentTimeMillis)
                                startActivity(
                                    Intent(this@TransMerchantDetailsAct, MerchantLklUploadpicAct::class.java)
                                        .putExtra("chlMerNo", data.chlMerchantNo)
                                )
                            }
                        }
                    }
                    btn_updateinfo.visibility = View.GONE
                    ll_settletime.visibility = View.GONE
                }
                else -> {
                    btn_updateinfo.visibility = View.GONE
                    ll_settletime.visibility = View.GONE
                }
            }
            order_m_name.text = data.chlMerchantName
            order_m_no.text = data.chlMerchantNo
            agentName.text = ChannelNameUtil.getChannelName(data.channelCode)
            jiaoyi_time.text = data.createTime
            // "3" is the value mapped to 开通失败 below; only then is the icon shown and tappable.
            if (data.unionpayOpenStatus == "3") {
                iv_union.visibility = View.VISIBLE
                iv_union.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                        it.setLongTag(currentTimeMillis)
                        DialogHelper.showRightButtonDialog(
                            context,
                            "银联扫码开通失败原因",
                            data.unionMessage,
                            "关闭",
                            UnionImageCloseCallback
                        )
                    }
                }
            }
            if (data.wechatOpenStatus == "3") {
                iv_wechat.visibility = View.VISIBLE
                iv_wechat.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                        it.setLongTag(currentTimeMillis)
                        DialogHelper.showRightButtonDialog(
                            context,
                            "微信扫码开通失败原因",
                            data.wechatMessage,
                            "关闭",
                            WechatReasonCloseCallback
                        )
                    }
                }
            }
            if (data.alipayOpenStatus == "3") {
                iv_ali.visibility = View.VISIBLE
                iv_ali.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - it.getLongTag() > 800 || it is Checkable) {
                        it.setLongTag(currentTimeMillis)
                        DialogHelper.showRightButtonDialog(
                            context,
                            "支付宝扫码开通失败原因",
                            data.alipayMessage,
                            "关闭",
                            AlipayReasonCloseCallback
                        )
                    }
                }
            }
            // Codes without a label show as the raw code; for example, "5" displays as "5".
            inlineState.text = when (data.reportRespCode) {
                "1" -> "审核中"
                "2" -> "有效"
                "3" -> "未通过"
                "10" -> "协议待签署"
                "12" -> "通道审核失败"
                "99" -> "已关闭"
                else -> data.reportRespCode
            }
            // The same scheme repeats for each of the four open statuses. For color, "1" uses
            // c_006AFF, "3" uses c_C20E27 and anything else c_606060. For text, -1 through 3 map
            // to fixed labels and any other code shows raw.
            transState_union.setTextColor(
                when (data.unionpayOpenStatus) {
                    "1" -> ContextCompat.getColor(context, R.color.c_006AFF)
                    "3" -> ContextCompat.getColor(context, R.color.c_C20E27)
                    else -> ContextCompat.getColor(context, R.color.c_606060)
                }
            )
            transState_union.text =
                when (data.unionpayOpenStatus) {
                    "-1" -> "限制开通"
                    "0" -> "未开通"
                    "1" -> "已开通"
                    "2" -> "申请中"
                    "3" -> "开通失败"
                    else -> data.unionpayOpenStatus
                }
            transState_ali.setTextColor(
                when (data.alipayOpenStatus) {
                    "1" -> ContextCompat.getColor(context, R.color.c_006AFF)
                    "3" -> ContextCompat.getColor(context, R.color.c_C20E27)
                    else -> ContextCompat.getColor(context, R.color.c_606060)
                }
            )
            transState_ali.text =
                when (data.alipayOpenStatus) {
                    "-1" -> "限制开通"
                    "0" -> "未开通"
                    "1" -> "已开通"
                    "2" -> "申请中"
                    "3" -> "开通失败"
                    else -> data.alipayOpenStatus
                }
            transState_wechat.setTextColor(
                when (data.wechatOpenStatus) {
                    "1" -> ContextCompat.getColor(context, R.color.c_006AFF)
                    "3" -> ContextCompat.getColor(context, R.color.c_C20E27)
                    else -> ContextCompat.getColor(context, R.color.c_606060)
                }
            )
            transState_wechat.text =
                when (data.wechatOpenStatus) {
                    "-1" -> "限制开通"
                    "0" -> "未开通"
                    "1" -> "已开通"
                    "2" -> "申请中"
                    "3" -> "开通失败"
                    else -> data.wechatOpenStatus
                }
            transState_epos.setTextColor(
                when (data.eposOpenStatus) {
                    "1" -> ContextCompat.getColor(context, R.color.c_006AFF)
                    "3" -> ContextCompat.getColor(context, R.color.c_C20E27)
                    else -> ContextCompat.getColor(context, R.color.c_606060)
                }
            )
            transState_epos.text =
                when (data.eposOpenStatus) {
                    "-1" -> "限制开通"
                    "0" -> "未开通"
                    "1" -> "已开通"
                    "2" -> "申请中"
                    "3" -> "开通失败"
                    else -> data.eposOpenStatus
                }

                // The bank-card part of the same reply fills the settlement section, and the
                // masked account number is the one shown.
                val data2 = merchantbasebean.merchantBankCard
                settleName.text = data2.bankAccountName
                settleBankcard.text = data2.bankAccountNoMask
                settleBankname.text = data2.bankName
                settleSubBankname.text = data2.bankBranch
                // Codes outside 1 to 3 clear the label instead of showing the raw code.
                settleChangeStatus.text = when (data2.changeChannelStatus) {
                    "1" -> "变更成功"
                    "2" -> "变更失败"
                    "3" -> "审核中"
                    else -> ""
                }
                // The colors here differ from the status scheme above: "2" uses c_C20E27 and "3"
                // uses c_006AFF.
                settleChangeStatus.setTextColor(
                    when (data2.changeChannelStatus) {
                        "2" -> ContextCompat.getColor(context, R.color.c_C20E27)
                        "3" -> ContextCompat.getColor(context, R.color.c_006AFF)
                        else -> ContextCompat.getColor(context, R.color.c_606060)
                    }
                )

                // The reason row shows only for code "2" and carries the channel's response
                // message.
                if (data2.changeChannelStatus == "2") {
                    layoutReason.visibility = View.VISIBLE
                    settleFailedReason.text = data2.channelRespMsg
                } else {
                    layoutReason.visibility = View.GONE
                }
            // The support and audit checks run only for report code "2". For any other code, the
            // update button keeps what the channel branch set, and modify keeps its earlier
            // visibility.
            if (merchantbasebean.merchantSignOrder.reportRespCode == "2") {
                var changeState = ""
                // A null change status becomes "", which checkSupportStatus handles like any code
                // other than "3".
                if (merchantbasebean.merchantBankCard.changeChannelStatus != null) {
                    changeState = merchantbasebean.merchantBankCard.changeChannelStatus
                }
                checkSupportStatus(channelCode, changeState)
            }
        }
    }


    // Close handlers for the reason dialogs. Each onClick is empty, so closing a dialog has no
    // further effect.
    private object UnionReasonCloseCallback : InfoDialog.InfoCallback {
        override fun onClick() {
        }
    }

    private object UnionImageCloseCallback : InfoDialog.InfoCallback {
        override fun onClick() {
        }
    }

    private object UnionImageReasonCloseCallback : InfoDialog.InfoCallback {
        override fun onClick() {
        }
    }

    private object WechatReasonCloseCallback : InfoDialog.InfoCallback {
        override fun onClick() {
        }
    }

    private object AlipayReasonCloseCallback : InfoDialog.InfoCallback {
        override fun onClick() {
        }
    }

    /*
     *校验商户所属通道是否支持商户资料修改
* */
    private fun checkSupportStatus(channel: String, status: String) {
        // Asks for the channel's edit permissions; status is the bank-card change code from the
        // same reply.
        this.sendRequest(
            NetWorks.supportChangeSettleCard(
                mapOf(
                    "channelCode" to channel
                ),
                object : CommDataObserver<SupportStatusBean>(this@TransMerchantDetailsAct) {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(support: SupportStatusBean) {
                        // Only these three channels have their update button governed by the
                        // support switch; the button for 1001, 1009 and other codes is left as the
                        // detail branch set it.
                        if (channel == "1003" || channel == "1004" || channel == "1006") {
                            if (support.supportModifyMerchSwitch) {
                                btn_updateinfo.visibility = View.VISIBLE
                                // chlMerchantNo comes from the load that called this, unless that
                                // reply's number was null.
                                checkAuditRecord(chlMerchantNo)
                            } else {
                                btn_updateinfo.visibility = View.GONE
                                tvinfoReason.visibility = View.GONE

                            }
                        }
                        // Showing modify needs both a support flag of 1 and a change status other
                        // than "3". Status "3" hides it; status "1" or "" shows it.
                        if (support.supportChangeSettleCard == 1) {
                            if (status == "3") {
                                modify.visibility = View.GONE
                            } else {
                                modify.visibility = View.VISIBLE
                            }
                        } else {
                            modify.visibility = View.GONE
                        }
                    }

                }
            )
        )
    }

    /*
     *查询是否有商户审核记录
* */
    private fun checkAuditRecord(chlNo: String) {
        this.sendRequest(
            NetWorks.existChlAuditIngRecord(
                mapOf(
                    "chlMerchantNo" to chlNo
                ),
                object : CommDataObserver<MerchinfoUpdateBean>(this@TransMerchantDetailsAct) {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(support: MerchinfoUpdateBean) {
                        // Hides the reason first so each answer starts clean; only the blocked
                        // 1003/1006 case and code 3 show it again.
                        tvinfoReason.visibility = View.GONE
                        // Codes -1 and 2 allow editing, 0 and 1 disable the button, and 3 enables
                        // it again with the rejection remark. Any other code only hides the reason
                        // and leaves the button as before.
                        when (support.auditStatus) {
                            -1, 2 -> {
                                btn_updateinfo.text = "修改商户名称"
                                btn_updateinfo.isEnabled = true
                                // Channel 1004 skips this gate and stays enabled for codes -1 and
                                // 2. For 1003 and 1006, allowFlag must also be true; otherwise the
                                // button is disabled and the next allowed date is shown.
                                if (channelCode == "1003" || channelCode == "1006") {
                                    if (support.allowFlag) {
                                        btn_updateinfo.text = "修改商户名称"
                                        btn_updateinfo.isEnabled = true
                                    } else {
                                        btn_updateinfo.text = "暂不支持修改"
                                        btn_updateinfo.isEnabled = false
                                        tvinfoReason.text =
                                            "下次修改日期：" + support.nextAllowModifyDate
                                        tvinfoReason.visibility = View.VISIBLE
                                    }
                                }
                            }
                            // Disables the button without changing its label, so the text from the
                            // channel branch or the layout stays.
                            0 -> {
                                btn_updateinfo.isEnabled = false
                            }
                            1 -> {
                                btn_updateinfo.text = "商户名称修改审核中"
                                btn_updateinfo.isEnabled = false
                            }
                            3 -> {
                                btn_updateinfo.text = "商户名称修改未通过"
                                btn_updateinfo.isEnabled = true
                                tvinfoReason.text = support.remark
                                tvinfoReason.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            )
        )
    }



    /*
    * 变更结算时间
    * */
    private fun submitSettleTime(settleTime: String) {
        // Sends the padded value together with the merchant number from the last load.
        this.sendRequest(
            NetWorks.settleTimeUp(
                mapOf(
                    "settleTime" to settleTime,
                    "chlMerchantNo" to chlMerchantNo
                ),
                object : CommDataObserver<CommonData>(this@TransMerchantDetailsAct) {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(support: CommonData) {
                        // Runs only on success and appends ":00", so "08" shows as "08:00";
                        // nothing in this method changes the label otherwise.
                        tv_settleTime.text = "$settleTime:00"
                        showToast("提交成功")
                    }
                }
            )
        )
    }

}
