/*
 * Lets the merchant assign a channel and a channel merchant to each of four pay methods, keyed "1"
 * to "4", and sends the whole set back to the server. loadSettings fills settingMap from the
 * server and writes a label for each method. Tapping a row opens RecyclerSplitAutoActivity with
 * the method number as both its argument and its request code. onActivityResult turns the picked
 * Channel and ChannelMerchantBean into a fresh PaySetting under the same key. submitSettings
 * flattens settingMap into a list and posts it, and all clicks pass through time-gated listener
 * classes that call back into this activity.
 */
package com.quadalio.payment.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.bean.ChannelMerchantBean
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.PaySetting
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity
import com.code.Aggpay.R
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_payment_setting.*

class PaymentSettingAct : BaseActivity() {
    // Keyed by payMethod. A LinkedHashMap keeps the order in which keys were first put, so the
    // submitted list follows the load order, and methods first picked on this screen come after
    // them. Putting an existing key replaces the value but keeps its position.
    private val settingMap = LinkedHashMap<String, PaySetting>()
    // Scratch list rebuilt from settingMap on every submit. It is cleared first so that a repeated
    // submit does not send entries twice.
    private val settingList = ArrayList<PaySetting>()

    private fun bindPayClicks() {
        // Every listener gets an 800 ms window and a reference to this activity, so it can call
        // openChannelPicker or submitSettings.
        tv_Pay_union.setOnClickListener(UnionPayClickListener(tv_Pay_union, 800, this))
        tv_Pay_wechat.setOnClickListener(WechatPayClickListener(tv_Pay_wechat, 800, this))
        tv_Pay_ali.setOnClickListener(AliPayClickListener(tv_Pay_ali, 800, this))
        tv_Pay_epos.setOnClickListener(EposPayClickListener(tv_Pay_epos, 800, this))
        submit.setOnClickListener(SubmitClickListener(submit, 800, this))
    }

    // Each listener ignores clicks that come within `duration` ms of the last accepted one
    private class UnionPayClickListener constructor(
        private val target: View,
        private val duration: Long,
        private val act: PaymentSettingAct
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Example with duration 800: if the last accepted click stamped 1000, a click at 1500
            // gives 500 and is dropped. A click at 1900 gives 900, goes through and restamps 1900.
            // A Checkable target skips the time check entirely.
            if (currentTimeMillis - target.getLongTag() > duration || target is Checkable) {
                // The stamp is written before the action runs, so clicks that arrive while the
                // picker is starting fall inside the window.
                target.setLongTag(currentTimeMillis)
                (target as TextView).apply { act.openChannelPicker(1) }
            }
        }
    }

    // Identical to UnionPayClickListener except for the picker number, which is 2. The Alipay and
    // EPOS listeners below use 3 and 4.
    private class WechatPayClickListener constructor(
        private val target: View,
        private val duration: Long,
        private val act: PaymentSettingAct
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getLongTag() > duration || target is Checkable) {
                target.setLongTag(currentTimeMillis)
                (target as TextView).apply { act.openChannelPicker(2) }
            }
        }
    }

    private class AliPayClickListener constructor(
        private val target: View,
        private val duration: Long,
        private val act: PaymentSettingAct
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getLongTag() > duration || target is Checkable) {
                target.setLongTag(currentTimeMillis)
                (target as TextView).apply { act.openChannelPicker(3) }
            }
        }
    }

    private class EposPayClickListener constructor(
        private val target: View,
        private val duration: Long,
        private val act: PaymentSettingAct
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getLongTag() > duration || target is Checkable) {
                target.setLongTag(currentTimeMillis)
                (target as TextView).apply { act.openChannelPicker(4) }
            }
        }
    }

    // Same time check, but it ends in submitSettings. The cast requires the submit view to be a
    // Button.
    private class SubmitClickListener constructor(
        private val target: View,
        private val duration: Long,
        private val act: PaymentSettingAct
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.getLongTag() > duration || target is Checkable) {
                target.setLongTag(currentTimeMillis)
                (target as Button).apply { act.submitSettings() }
            }
        }
    }

    fun submitSettings() {
        settingList.clear()
        // Values are copied in settingMap's iteration order, one PaySetting per pay method key.
        settingMap.iterator().forEach {
            settingList.add(it.value)
        }
        val params = HashMap<String, Any>()
        // The server receives the list under tradeChlRouteRequests. The map holds every method
        // that was loaded or picked, including ones the user left unchanged.
        params["tradeChlRouteRequests"] = settingList
        LogUtils.log(Gson().toJson(params))
        addDisposable(NetWorks.editPayMethod(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(bean: CommonData) {
                // Only success closes the screen here. settingMap is left as it is, so another
                // submit sends the same picks.
                showToast("编辑成功")
                finish()
            }
        }))
    }

    fun openChannelPicker(type: Int) {
        // The pay method number doubles as the request code, which is how onActivityResult tells
        // which row the answer belongs to. The picker receives the same number as a string in
        // args.
        startActivityForResult(
            Intent(this, RecyclerSplitAutoActivity::class.java)
                .putExtra("class_name", "通道商户选择")
                .putExtra("args", type.toString()), type
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, or a picker that did not return RESULT_OK, change
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode in 1..4) {
            // The picker must return both oneChannel and twoChannel as Serializable extras.
            val bundle = data!!.extras!!
            when (requestCode) {
                1 -> {// 银联
                    val oneChannel = bundle.getSerializable("oneChannel") as Channel
                    val twoChannel = bundle.getSerializable("twoChannel") as ChannelMerchantBean
                    tv_Pay_union.text = "${oneChannel.channelName}-${twoChannel.channelMerchantName}"
                    tv_Pay_union.tag = oneChannel.channelCode
                    // settingMap["1"] is read inside apply, before the put, so it still sees the
                    // previous entry. Its id is the only field carried over, and it is null when
                    // nothing was loaded for this key. All channel fields come from the new pick.
                    settingMap["1"] = PaySetting().apply {
                        id = settingMap["1"]?.id
                        channelCode = oneChannel.channelCode
                        channelMerchantName = twoChannel.channelMerchantName
                        channelMerchantNo = twoChannel.channelMerchantNo
                        payMethod = "1"
                    }
                }
                2 -> {// 微信
                    val oneChannel = bundle.getSerializable("oneChannel") as Channel
                    val twoChannel = bundle.getSerializable("twoChannel") as ChannelMerchantBean
                    tv_Pay_wechat.text = "${oneChannel.channelName}-${twoChannel.channelMerchantName}"
                    tv_Pay_wechat.tag = oneChannel.channelCode
                    settingMap["2"] = PaySetting().apply {
                        payMethod = "2"
                        id = settingMap["2"]?.id
                        channelCode = oneChannel.channelCode
                        channelMerchantName = twoChannel.channelMerchantName
                        channelMerchantNo = twoChannel.channelMerchantNo
                    }
                }
                3 -> {// 支付宝
                    val oneChannel = bundle.getSerializable("oneChannel") as Channel
                    val twoChannel = bundle.getSerializable("twoChannel") as ChannelMerchantBean
                    tv_Pay_ali.text = "${oneChannel.channelName}-${twoChannel.channelMerchantName}"
                    tv_Pay_ali.tag = oneChannel.channelCode
                    settingMap["3"] = PaySetting().apply {
                        payMethod = "3"
                        id = settingMap["3"]?.id
                        channelCode = oneChannel.channelCode
                        channelMerchantName = twoChannel.channelMerchantName
                        channelMerchantNo = twoChannel.channelMerchantNo
                    }
                }
                4 -> {// EPOS
                    val oneChannel = bundle.getSerializable("oneChannel") as Channel
                    val twoChannel = bundle.getSerializable("twoChannel") as ChannelMerchantBean
                    // EPOS uses eposChannelMerchantName for both the label and the stored merchant
                    // name, while the other three methods use channelMerchantName. The merchant
                    // number still comes from channelMerchantNo.
                    tv_Pay_epos.text = "${oneChannel.channelName}-${twoChannel.eposChannelMerchantName}"
                    tv_Pay_epos.tag = oneChannel.channelCode
                    settingMap["4"] = PaySetting().apply {
                        payMethod = "4"
                        id = settingMap["4"]?.id
                        channelCode = oneChannel.channelCode
                        channelMerchantName = twoChannel.eposChannelMerchantName
                        channelMerchantNo = twoChannel.channelMerchantNo
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_setting)
        bindPayClicks()
        // Settings are loaded once per creation, not on resume, so returning from the picker keeps
        // the local picks.
        loadSettings()
    }

    fun loadSettings() {
        // No parameters are sent. The observer is typed for PaySetting, and its onSuccess receives
        // a list of them.
        addDisposable(NetWorks.queryPayMethod(null, object : CommDataObserver<PaySetting>(this) {
            override fun onSuccess(bean: List<PaySetting>) {
                bean.iterator().forEach {
                    // Every returned item is stored, whatever its payMethod. If two items share a
                    // payMethod, the later one wins.
                    settingMap[it.payMethod] = it
                    when (it.payMethod) {
                        "1" -> {// 银联
                            // The label is written only when both channelCode and
                            // channelMerchantName are non-empty. Otherwise the row keeps the text
                            // it had, while the item still sits in settingMap and is resubmitted.
                            if (!StringUtils.isEmpty(it.channelCode) && !StringUtils.isEmpty(it.channelMerchantName)) {
                                // The channel part of the label comes from ChannelNameUtil looking
                                // up channelCode, whereas a fresh pick shows the picked Channel's
                                // channelName.
                                tv_Pay_union.text = "${ChannelNameUtil.getChannelName(it.channelCode)}-${it.channelMerchantName}"
                                tv_Pay_union.tag = it.channelMerchantNo
                            }
                        }
                        "2" -> {// 微信
                            if (!StringUtils.isEmpty(it.channelCode) && !StringUtils.isEmpty(it.channelMerchantName)) {
                                tv_Pay_wechat.text = "${ChannelNameUtil.getChannelName(it.channelCode)}-${it.channelMerchantName}"
                                tv_Pay_wechat.tag = it.channelMerchantNo
                            }
                        }
                        "3" -> {// 支付宝
                            if (!StringUtils.isEmpty(it.channelCode) && !StringUtils.isEmpty(it.channelMerchantName)) {
                                tv_Pay_ali.text =
                                    "${ChannelNameUtil.getChannelName(it.channelCode)}-${it.channelMerchantName}"
                                tv_Pay_ali.tag = it.channelMerchantNo
                            }
                        }
                        "4" -> {// EPOS
                            if (!StringUtils.isEmpty(it.channelCode) && !StringUtils.isEmpty(it.channelMerchantName)) {
                                tv_Pay_epos.text = "${ChannelNameUtil.getChannelName(it.channelCode)}-${it.channelMerchantName}"
                                tv_Pay_epos.tag = it.channelMerchantNo
                            }
                        }
                    }
                }
            }
        }))
    }
}
