/*
 * Shows a screen where the user picks payment channels and sets their fee rates, then submits them
 * as one new settlement policy. The list of channels and their fees is loaded from the server at
 * startup. Checking a channel adds it to selectedList and to the horizontal strip, and its fees
 * are shown in the fee list for editing. Switching channels first copies the edited fees into
 * channelFeeMap, so every selected channel keeps its own copy. The submit button checks the
 * decimal format of each rate and posts all selected channels' fees at once.
 */
package com.quadalio.payment.ui.activity.agency

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.PolicyCheckBean
import com.quadalio.payment.common.bean.PolicyFeeBean
import com.quadalio.payment.common.bean.PolicyFeeNewlyParamsBean
import com.quadalio.payment.common.bean.PolicyPersonalFee
import com.quadalio.payment.common.bean.PolicySelfMapBean
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.threelib.retrofit.rsa.GsonUtil
import com.quadalio.payment.ui.adapter.PolicyChannelHorizontalAdapter
import com.quadalio.payment.ui.adapter.PolicyChannelSelectAdapter
import com.quadalio.payment.ui.adapter.PolicyRecyclerAdapter
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson


class AgencyNewlyPolicyAct : BaseActivity() {
    /**
     * Shows every channel from loadPolicyRates as a checkbox; toggling one adds it to or removes
     * it from selectedList.
     */
    private val rightFeeAdapter by lazy {//可选渠道
        PolicyChannelSelectAdapter(this)
    }
    /**
     * Shows only the selected channels as a tab strip; tapping a tab switches which channel's fees
     * feeAdapter displays.
     */
    private val horizontalAdapter by lazy { //渠道
        PolicyChannelHorizontalAdapter(this)

    }
    /**
     * Holds the editable fee rows of the channel in currentCheckBean; collectCurrentFees reads its
     * policyList.
     */
    private val feeAdapter by lazy {//费率
        PolicyRecyclerAdapter(arrayListOf())
    }

    /**
     * The channel whose fees feeAdapter is showing. It is an empty bean until the first channel is
     * checked, and collectCurrentFees stores its snapshot under this bean's channelCode.
     */
    var currentCheckBean = PolicyCheckBean()
    /**
     * Saved fee snapshots from collectCurrentFees, keyed by channelCode. submitPolicy reads it
     * with !!, so each selected channel needs an entry before submit.
     */
    val channelFeeMap = mutableMapOf<String, MutableList<PolicyFeeBean>>()//每个渠道的费率列表
    /**
     * The server's fee list for each channel, as JSON. It is deserialized again whenever an
     * untouched channel is shown, so each display gets new PolicyFeeBean objects that are separate
     * from the checkbox adapter's feeList.
     */
    val channelFeeJsonMap = mutableMapOf<String, String>()
    /**
     * Checked channels in the order they were checked. This order is used by the tab strip and by
     * the final submit list.
     */
    val selectedList = mutableListOf<PolicyCheckBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_newly_policy)
        // Adapters and listeners are attached before the request starts, so the response has a
        // ready rightFeeAdapter to fill.
        initViews()
        loadPolicyRates()
    }



    private fun initViews() {
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        // Uses the Flexbox constants WRAP, ROW and FLEX_START: checkboxes are laid out left to
        // right and wrap onto new lines.
        flexboxLayoutManager.setFlexWrap(1)
        flexboxLayoutManager.setFlexDirection(0)
        flexboxLayoutManager.setJustifyContent(0)

        findViewById<RecyclerView>(R.id.cbRecyclerView).layoutManager =
            flexboxLayoutManager

        findViewById<RecyclerView>(R.id.cbRecyclerView).adapter = rightFeeAdapter

        RecyclerViewHelper.setHorizontalLayout(findViewById(R.id.channelRecyclerView))
        findViewById<RecyclerView>(R.id.channelRecyclerView).adapter = horizontalAdapter
        RecyclerViewHelper.setVerticalLayout(findViewById(R.id.feeRecyclerView))
        findViewById<RecyclerView>(R.id.feeRecyclerView).adapter = feeAdapter

        // User types "1" and "2" get the subordinate-agency settlement title and type "3" gets the
        // merchant title. Any other type keeps the title from the layout.
        if(EnvConfig.getUserType() == "1" || EnvConfig.getUserType() == "2") {
            findViewById<TextView>(R.id.tvTab).text = "下级机构结算政策"
        }else if(EnvConfig.getUserType() == "3") {
            findViewById<TextView>(R.id.tvTab).text = "商户结算政策"
        }
        findViewById<Button>(R.id.btnNext).let {
            // Ignores repeat taps within 800 ms before the name check and submitPolicy run.
            it.setOnClickListener(DebouncedClickListener( it, 800, this))
        }


        // A tap on a fee row's bank shows the given text in a one-button dialog.
        feeAdapter.setBankClickListener {
            showTip(this, it)
        }
        rightFeeAdapter.listener = object: PolicyChannelSelectAdapter.PolicyChannelCheckedListener{
            override fun onItemChecked(position: Int, t: PolicyCheckBean) {
                val obj = rightFeeAdapter.getItem(position) as PolicyCheckBean
                // Flips the check state of the row's item, then redraws that row.
                obj.isChecked = !t.isChecked
                rightFeeAdapter.notifyItemChanged(position)
                // Recorded before the add or remove, so it means that no channel was selected
                // before this tap.
                val isEmpty = selectedList.size == 0
                // t is read after obj is flipped. When the adapter passes the same item as t, this
                // is the new state, so a newly checked channel is added here.
                if (t.isChecked) {
                    selectedList.add(obj)//添加到已选列表
                } else {
                    //删除已选列表
                    val iterator = selectedList.iterator()
                    while (iterator.hasNext()) {
                        if(iterator.next().channelCode == t.channelCode) {
                            iterator.remove()
                            // Drops the channel's saved fees as well. If the channel is checked
                            // again, it starts from the server JSON.
                            channelFeeMap.remove(t.channelCode) //从存的数据中删除
                        }
                    }
                }

                if(selectedList.isNotEmpty()) {
                    findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llPolicyfee).visibility = View.VISIBLE
                    var index = 0
                    // Finds the toggled channel's position in selectedList. If it was just removed
                    // there is no match, so index stays 0 and the first remaining channel is
                    // shown.
                    selectedList.forEachIndexed { i, item ->
                        if(t.channelCode == item.channelCode) {
                            index = i
                        }
                    }
                    horizontalAdapter.setItems(selectedList)
                    horizontalAdapter.selectedPosition = index
                    // Saves the fees still on screen for the previous channel before
                    // currentCheckBean changes. The check skips this when that channel was just
                    // unchecked, because saving it would put back the entry removed above. It is
                    // also skipped on the first selection, when nothing is on screen yet.
                    if (!isEmpty && selectedList.any { it.channelCode == currentCheckBean.channelCode }) {
                        collectCurrentFees()
                    }
                    currentCheckBean = selectedList[index]
                    LogUtils.debug("保存的channelCode--${currentCheckBean.channelCode}")

                    // Edited fees saved earlier take priority. Otherwise a new copy is built from
                    // the server JSON for this channel.
                    if(channelFeeMap.containsKey(currentCheckBean.channelCode)) {//已设置
                        feeAdapter.setPolicyList(channelFeeMap[currentCheckBean.channelCode])
                    }else {
                        feeAdapter.setPolicyList(
                            GsonUtil.gsonToObjectList(channelFeeJsonMap[currentCheckBean.channelCode],
                                PolicyFeeBean::class.java))
                    }
                    // On the first selection the newly shown fees are saved at once, so
                    // channelFeeMap has an entry for this channel even if the user goes straight
                    // to submit.
                    if (isEmpty) {
                        collectCurrentFees()
                    }
                }else {
                    // No channel is selected: the tab strip is cleared and the empty-state view
                    // replaces the fee panel.
                    horizontalAdapter.clearItems()
                    findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llPolicyfee).visibility = View.GONE
                }
            }
        }

        //当上方被点击
        horizontalAdapter.listener = object: PolicyChannelHorizontalAdapter.PolicyChannelSelectedListener{
            override fun onSelected(t: PolicyCheckBean) {
                LogUtils.debug("hasChanged 保存的channelCode--${currentCheckBean.channelCode}")

                // The order matters: the old channel's fees must be saved before feeAdapter and
                // currentCheckBean are switched to t.
                collectCurrentFees()
                // Reads only saved snapshots. Each checked channel becomes current when it is
                // checked, and it is saved before any switch, so a selected tab normally has an
                // entry.
                val list = channelFeeMap[t.channelCode]
                feeAdapter.setPolicyList(list)
                currentCheckBean = t
            }
        }
    }

    private fun showTip(activity: AgencyNewlyPolicyAct, s: String) {
        // Dialog titled "Tip" with a single confirm button and no click handler.
        DialogHelper.showRightButtonDialog(activity, "提示", s,"确定", null)
    }

    private fun loadPolicyRates() {
        sendRequest(NetWorks.ownerRateList(null, object:
            CommDataObserver<PolicySelfMapBean>(this) {
            override fun onSuccess(t: PolicySelfMapBean) {
                LogUtils.json(Gson().toJson(t))
                // Each key of selfRateMap is a channelCode. It becomes one unchecked, enabled
                // checkbox item.
                val iterator = t.selfRateMap.entries.iterator()
                val list = arrayListOf<PolicyCheckBean>()
                while (iterator.hasNext()) {
                    val item = PolicyCheckBean()
                    val entry = iterator.next()
                    val channel = entry.key
                    item.channelCode = channel
                    item.isChecked = false
                    item.isEnable = true
                    // A Gson round trip turns the loosely typed map value into a typed
                    // PolicyFeeBean list.
                    val list1 = GsonUtil.gsonToObjectList(Gson().toJson(entry.value),
                        PolicyFeeBean::class.java)
                    item.feeList = list1

                    // 商户：用系统模板中 templateType 为 2 的费率替换同类型的费率
                    if (EnvConfig.getUserType() == "3") {
                        if(t.sysTempMap != null && t.sysTempMap.containsKey(channel)) {
                            val list2 = GsonUtil.gsonToObjectList(Gson().toJson(t.sysTempMap[channel]), PolicyFeeBean::class.java)
                            // Removes every template entry whose templateType is not 2 before
                            // matching.
                            val iterator = list2.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                if (item.templateType != 2) {
                                    iterator.remove()
                                }

                            }
                            // Example: a fee with rateType 2 takes the rateInfoDTO of a type 2
                            // template with rateType 2. If several templates match, the last one
                            // in list2 wins.
                            item.feeList.forEach {fee ->
                                list2.forEach {cashier ->
                                    if(fee.rateType == cashier.rateType && cashier.templateType == 2) {
                                        fee.rateInfoDTO = cashier.rateInfoDTO
                                    }
                                }
                            }
                        }
                    }

                    // Sorts with PolicyFeeBean's natural ordering, so rows appear in the same
                    // order on every load.
                    item.feeList.sort()
                    list.add(item)
                }

                //保存
                list.forEach {
                    // Stored after the merchant substitution and the sort, so each later copy
                    // taken from the JSON already has both.
                    channelFeeJsonMap[it.channelCode] = Gson().toJson(it.feeList)
                }
                rightFeeAdapter.setItems(list)
            }
        }))
    }

    /**
     * Takes a snapshot of feeAdapter's current rows and stores it under currentCheckBean's
     * channelCode, replacing any earlier snapshot. Callers must run it before currentCheckBean
     * changes.
     */
    private fun collectCurrentFees() {
        LogUtils.debug("保存请求参数的channelCode--${currentCheckBean.channelCode}")

        // New beans are built so the saved snapshot does not change when the adapter's rows are
        // edited later. rateInfoResDTO is still shared by reference.
        val list = mutableListOf<PolicyFeeBean>()
        feeAdapter.policyList.forEach {
            val fee = PolicyFeeBean()
            fee.id = it.id
            fee.validStatus = it.validStatus
            fee.bankCodes = it.bankCodes
            fee.bankNames = it.bankNames
            fee.rateType = it.rateType
            fee.policyNo = it.policyNo
            fee.policyName = it.policyName
            fee.channelCode = it.channelCode
            fee.templateNo = it.templateNo
            // Every collected fee gets a fixed ratio of "100", and each branch below sets the
            // withdraw rate and single fee to "0".
            fee.rateRatio = "100"
            fee.isChecked = it.isChecked
            fee.isEnable = it.isEnable
            fee.rateInfoResDTO = it.rateInfoResDTO
            // Types 1, 2 and 3 are labeled in submitPolicy as aggregated QR, POS acquiring and
            // card-not-present. Each builds rateInfoDTO from only the fields of its type. A row of
            // any other type is not added to the snapshot.
            when(it.rateType) {
                1 -> {
                    val fixedRateItem = PolicyPersonalFee()
                    fixedRateItem.creditRate = it.rateInfoResDTO.creditRate
                    fixedRateItem.debitRate = it.rateInfoResDTO.debitRate
                    fixedRateItem.debitFeeMax = it.rateInfoResDTO.debitFeeMax
                    fixedRateItem.nfcCreditRate = it.rateInfoResDTO.nfcCreditRate
                    fixedRateItem.nfcDebitRate = it.rateInfoResDTO.nfcDebitRate
                    fixedRateItem.aliPayRate = it.rateInfoResDTO.aliPayRate
                    fixedRateItem.wechatRate = it.rateInfoResDTO.wechatRate
                    fixedRateItem.creditQrD0Rate = it.rateInfoResDTO.creditQrD0Rate
                    fixedRateItem.creditQrD0SingleFee = it.rateInfoResDTO.creditQrD0SingleFee
                    fixedRateItem.debitQrD0Rate = it.rateInfoResDTO.debitQrD0Rate
                    fixedRateItem.debitQrD0SingleFee = it.rateInfoResDTO.debitQrD0SingleFee
                    fixedRateItem.withdrawRate = "0"
                    fixedRateItem.withdrawSingleFee = "0"
                    fee.rateInfoDTO = fixedRateItem
                    list.add(fee)
                }

                2 -> {
                    val posItem = PolicyPersonalFee()
                    posItem.creditRate = it.rateInfoResDTO.creditRate
                    posItem.debitRate = it.rateInfoResDTO.debitRate
                    posItem.debitFeeMax = it.rateInfoResDTO.debitFeeMax
                    posItem.nfcCreditRate = it.rateInfoResDTO.nfcCreditRate
                    posItem.nfcDebitRate = it.rateInfoResDTO.nfcDebitRate
                    posItem.creditD0Rate = it.rateInfoResDTO.creditD0Rate
                    posItem.creditD0SingleFee = it.rateInfoResDTO.creditD0SingleFee
                    posItem.debitD0Rate = it.rateInfoResDTO.debitD0Rate
                    posItem.debitD0SingleFee = it.rateInfoResDTO.debitD0SingleFee
                    posItem.withdrawRate = "0"
                    posItem.withdrawSingleFee = "0"
                    fee.rateInfoDTO = posItem
                    list.add(fee)
                }

                3 -> {
                    val cardItem = PolicyPersonalFee()
                    cardItem.creditEposRate = it.rateInfoResDTO.creditEposRate
                    cardItem.debitEposRate = it.rateInfoResDTO.debitEposRate
                    cardItem.creditEposD0Rate = it.rateInfoResDTO.creditEposD0Rate
                    cardItem.creditEposD0SingleFee = it.rateInfoResDTO.creditEposD0SingleFee
                    cardItem.debitEposD0Rate = it.rateInfoResDTO.debitEposD0Rate
                    cardItem.debitEposD0SingleFee = it.rateInfoResDTO.debitEposD0SingleFee
                    cardItem.withdrawRate = "0"
                    cardItem.withdrawSingleFee = "0"
                    fee.rateInfoDTO = cardItem
                    list.add(fee)
                }
            }
        }
        channelFeeMap[currentCheckBean.channelCode] = list

    }

    private fun submitPolicy() {
        // The channel on screen may have unsaved edits, so it is collected before the snapshots
        // are merged.
        collectCurrentFees()//提交前再收集一遍当前渠道的费率
        //最终提交的列表
        val finList = mutableListOf<PolicyFeeBean>()
        // Walks channels in selection order. The !! requires each selected channel to have a
        // snapshot in channelFeeMap.
        selectedList.forEach {
            channelFeeMap[it.channelCode]!!.forEach { item ->
                item.rateInfoDTO = item.rateInfoDTO
                finList.add(item)
            }
        }

        val ttt = Gson().toJson(finList)
        LogUtils.debug("原始list转json：$ttt")

        // A JSON round trip turns the PolicyFeeBean list into the request type by matching JSON
        // field names. This list is what gets validated and sent.
        val list = GsonUtil.gsonToObjectList(ttt, PolicyFeeNewlyParamsBean::class.java)
        list.forEach {
            var str = StringBuilder()
            // Each message starts with the channel name, then the rate-type label and templateNo,
            // so the toast names the entry that failed.
            str.append(ChannelNameUtil.getChannelName(it.channelCode))

            // Merchants are checked with the third-decimal rule: a rate may have three decimals
            // only if the last one is 0 or 5. The debit cap must not contain ".", and D0 single
            // fees may have at most one decimal.
            if(EnvConfig.getUserType() == "3") {
                when (it.rateType) {
                    1 -> {
                        str.append("聚合扫码-").append(it.templateNo)

                        // The fields are checked in a fixed order. The first one that fails adds
                        // its message and skips the rest. If none fail, str is cleared and the
                        // entry passes.
                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.creditRate!!)) {
                            str.append("标准费率(贷)费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.debitRate!!)) {
                            str.append("标准费率(借)费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if ((it.rateInfoDTO?.debitFeeMax!!).contains(".")) {
                            str.append("的封顶费用(借)只能是整数！")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.nfcCreditRate!!)) {
                            str.append("银联云闪付(贷)费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.nfcDebitRate!!)) {
                            str.append("银联云闪付(借)费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.wechatRate!!)) {
                            str.append("微信费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.aliPayRate!!)) {
                            str.append("支付宝费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.creditQrD0Rate!!)) {
                            str.append("D0费率(贷)支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (exceedsDecimalPlaces(it.rateInfoDTO?.creditQrD0SingleFee!!, 1)) {
                            str.append("D0单笔(贷)支持1位小数！")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.debitQrD0Rate!!)) {
                            str.append("D0费率(借)支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (exceedsDecimalPlaces(it.rateInfoDTO?.debitQrD0SingleFee!!, 1)) {
                            str.append("D0单笔(借)支持1位小数！")
                        } else { str.clear() }
                    }

                    2 -> {
                        str.append("POS收单-").append(it.templateNo)
                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.creditRate!!)) {
                            str.append("标准费率(贷)费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.debitRate!!)) {
                            str.append("标准费率(借)费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if ((it.rateInfoDTO?.debitFeeMax!!).contains(".")) {
                            str.append("的封顶费用(借)只能是整数！")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.nfcCreditRate!!)) {
                            str.append("银联云闪付(贷)费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.nfcDebitRate!!)) {
                            str.append("银联云闪付(借)费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.creditD0Rate!!)) {
                            str.append("D0费率(贷)支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (exceedsDecimalPlaces(it.rateInfoDTO?.creditD0SingleFee!!, 1)) {
                            str.append("D0单笔(贷)支持1位小数！")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.debitD0Rate!!)) {
                            str.append("D0费率(借)支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (exceedsDecimalPlaces(it.rateInfoDTO?.debitD0SingleFee!!, 1)) {
                            str.append("D0单笔(借)支持1位小数！")
                        } else { str.clear() }
                    }
                    3 -> {
                        str.append("无卡费率-").append(it.templateNo)
                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.creditEposRate!!)) {
                            str.append("无卡费率(贷)费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.debitEposRate!!)) {
                            str.append("无卡费率(借)费率支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.creditEposD0Rate!!)) {
                            str.append("无卡D0费率(贷)支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (exceedsDecimalPlaces(it.rateInfoDTO?.creditEposD0SingleFee!!, 1)) {
                            str.append("无卡D0单笔(贷)支持1位小数！")
                        } else

                        if (hasInvalidThirdDecimal(it.rateInfoDTO?.debitEposD0Rate!!)) {
                            str.append("无卡D0费率(借)支持3位小数，且第3位小数只能是0或5")
                        } else

                        if (exceedsDecimalPlaces(it.rateInfoDTO?.debitEposD0SingleFee!!, 1)) {
                            str.append("无卡D0单笔(借)支持1位小数！")
                        } else { str.clear() }
                    }
                    else -> str.clear()
                }
                // A non-blank str means a check failed. forEach is inline, so this return leaves
                // submitPolicy and no request is sent. Only the first failing entry is reported.
                if(!str.isBlank()) {
                    showToast(str.toString())
                    return
                }
            }else if(EnvConfig.getUserType() == "1" || EnvConfig.getUserType() == "2") {
                when (it.rateType) {
                    1 -> {
                        str.append("聚合扫码-").append(it.templateNo)
                        if (exceedsDecimalPlaces(it.rateInfoDTO?.creditRate!!, 4)) {
                            str.append("银联标准(贷)费率支持4位小数")
                        } else

                            if (exceedsDecimalPlaces(it.rateInfoDTO?.debitRate!!, 4)) {
                                str.append("银联标准(借)费率支持4位小数")
                            } else

                                if (exceedsDecimalPlaces(it.rateInfoDTO?.debitFeeMax!!, 2)) {
                                    str.append("的银联标准封顶(借)支持2位小数！")
                                } else

                                    if (exceedsDecimalPlaces(it.rateInfoDTO?.nfcCreditRate!!, 4)) {
                                        str.append("银联云闪付(贷)费率支持4位小数")
                                    } else

                                        if (exceedsDecimalPlaces(it.rateInfoDTO?.nfcDebitRate!!, 4)) {
                                            str.append("银联云闪付(借)费率支持4位小数")
                                        } else

                                            if (exceedsDecimalPlaces(it.rateInfoDTO?.wechatRate!!, 4)) {
                                                str.append("微信费率支持4位小数")
                                            } else

                                                if (exceedsDecimalPlaces(it.rateInfoDTO?.aliPayRate!!, 4)) {
                                                    str.append("支付宝费率支持4位小数")
                                                } else

                                                    if (exceedsDecimalPlaces(it.rateInfoDTO?.creditQrD0Rate!!, 4)) {
                                                        str.append("D0费率(贷)支持4位小数")
                                                    } else

                                                        if (exceedsDecimalPlaces(it.rateInfoDTO?.creditQrD0SingleFee!!, 2)) {
                                                            str.append("D0单笔(贷)支持2位小数")
                                                        } else

                                                            if (exceedsDecimalPlaces(it.rateInfoDTO?.debitQrD0Rate!!, 4)) {
                                                                str.append("D0费率(借)支持4位小数")
                                                            } else

                                                                if (exceedsDecimalPlaces(it.rateInfoDTO?.debitQrD0SingleFee!!, 2)) {
                                                                    str.append("D0单笔(借)支持2位小数")
                                                                } else { str.clear() }
                    }
                    2 -> {
                        str.append("POS收单-").append(it.templateNo)
                        if (exceedsDecimalPlaces(it.rateInfoDTO?.creditRate!!, 4)) str.append(
                            "银联标准(贷)费率支持4位小数"
                        )
                        else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.debitRate!!,
                                4
                            )
                        ) str.append("银联标准(借)费率支持4位小数") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.debitFeeMax!!,
                                2
                            )
                        ) str.append("的银联标准封顶(借)支持2位小数！") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.nfcCreditRate!!,
                                4
                            )
                        ) str.append("银联云闪付(贷)费率支持4位小数") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.nfcDebitRate!!,
                                4
                            )
                        ) str.append("银联云闪付(借)费率支持4位小数") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.creditD0Rate!!,
                                4
                            )
                        ) str.append("D0费率(贷)支持4位小数") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.creditD0SingleFee!!,
                                2
                            )
                        ) str.append("D0单笔(贷)支持2位小数") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.debitD0Rate!!,
                                4
                            )
                        ) str.append("D0费率(借)支持4位小数") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.debitD0SingleFee!!,
                                2
                            )
                        ) str.append("D0单笔(借)支持2位小数") else str.clear()
                    }
                    3 -> {
                        str.append("无卡费率-").append(it.templateNo)
                        if (exceedsDecimalPlaces(it.rateInfoDTO?.creditEposRate!!, 4)) str.append(
                            "无卡费率(贷)费率支持4位小数"
                        )
                        else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.debitEposRate!!,
                                4
                            )
                        ) str.append("无卡费率(借)费率支持4位小数") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.creditEposD0Rate!!,
                                4
                            )
                        ) str.append("无卡D0费率(贷)支持4位小数") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.creditEposD0SingleFee!!,
                                2
                            )
                        ) str.append("无卡D0单笔(贷)支持2位小数") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.debitEposD0Rate!!,
                                4
                            )
                        ) str.append("无卡D0费率(借)支持4位小数") else if (exceedsDecimalPlaces(
                                it.rateInfoDTO?.debitEposD0SingleFee!!,
                                2
                            )
                        ) str.append("无卡D0单笔(借)支持2位小数") else str.clear()
                    }
                    else -> str.clear()
                }
                if(!str.isBlank()) {
                    showToast(str.toString())
                    return
                }
            }
        }

        val map = HashMap<String, Any>()
        // policyType is 1 for merchants (type "3") and 0 for everyone else.
        map["policyType"] = if(EnvConfig.getUserType()=="3") 1 else 0
        // policyDesc is the policy name, which the click listener already required to be
        // non-blank.
        map["policyDesc"] = findViewById<EditText>(R.id.tvPolicy).text.toString()
        map["rateDTOList"] = list
        LogUtils.debug("请求参数：" + Gson().toJson(map))
        // On success the screen shows a success toast and closes.
        sendRequest(NetWorks.addPolicy(map, object: CommDataObserver<CommonData>(this) {
            override fun onSuccess(t: CommonData) {
                showToast("添加成功")
                finish()
            }
        }))
    }

    // 小数点后的位数超过 digits 时返回 true；StringUtils.isEmpty 为 true 时同样返回 true
    fun exceedsDecimalPlaces(str: String, digits: Int): Boolean {
        if (!StringUtils.isEmpty(str)) {
            // Counts the characters after the first ".". Example: "0.38512" with digits 4 gives 7
            // - 1 - 1 = 5 > 4, so it returns true. A string with no "." returns false.
            return str.contains(".") && str.length - 1 - str.indexOf(".") > digits
        }
        return true
    }

    // 恰好 3 位小数且最后一位不是 0 或 5 时返回 true；StringUtils.isEmpty 为 true 时同样返回 true
    fun hasInvalidThirdDecimal(str: String): Boolean {
        if (!StringUtils.isEmpty(str)) {
            // Example: "0.385" has 5 - 1 - 1 = 3 decimals and ends in '5', so it is accepted.
            // "0.383" ends in '3', so it returns true.
            if (str.length - 1 - str.indexOf(".") == 3) {
                val last = str[str.length - 1]
                if (last != '0' && last != '5') {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * A nested, not inner, class, so it is given the activity explicitly and uses it to read the
     * name field and call submitPolicy.
     */
    class DebouncedClickListener(
        private val view: View,
        private val intervalMs: Long,
        private val act: AgencyNewlyPolicyAct
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            // The view's long tag holds the time of the last accepted click. It is written only
            // when a click passes the check.
            val lastClickTime = view.getLongTag()

            // 距上次点击超过间隔，或 View 为 Checkable 时才执行
            if (now - lastClickTime > intervalMs || view is Checkable) {
                view.setLongTag(now)

                val tvPolicy =act.findViewById<EditText>(R.id.tvPolicy).text.toString()

                // An empty or blank policy name shows the "please fill in the policy name" toast
                // instead of submitting.
                if (tvPolicy.isBlank()) {
                    act.showToast("请填写政策名称")
                } else act.submitPolicy()
            }
        }
    }
}
