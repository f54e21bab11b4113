/*
 * Edits an existing rate policy that arrives in the "policy" intent extra. loadRates fetches the
 * user's own per-channel rate templates, checks the channels the policy already covers and fills
 * three lists: a grid of all channels, a tab strip of the checked channels and a fee editor that
 * shows one channel at a time. saveFeeRates copies the editor's rows into feeRateMap under
 * currentCheck's channel code, so every tab switch, check toggle and submit saves the focused
 * channel before focus moves. submitPolicy gathers the saved rows of all checked channels, checks
 * their decimal formats by user type and sends editPolicy. On success it opens a dialog whose
 * PolicyConfirmCallback either syncs a merchant policy or opens the agency sync screen.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.NewlyPolicyNet
import com.quadalio.payment.common.bean.PolicyCheckBean
import com.quadalio.payment.common.bean.PolicyFeeBean
import com.quadalio.payment.common.bean.PolicyFeeNewlyParamsBean
import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.common.bean.PolicyNewlyContainer
import com.quadalio.payment.common.bean.PolicyPersonalFee
import com.quadalio.payment.common.bean.PolicySelfMapBean
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.threelib.retrofit.rsa.GsonUtil
import com.quadalio.payment.ui.adapter.PolicyChannelHorizontalAdapter
import com.quadalio.payment.ui.adapter.PolicyChannelSelectAdapter
import com.quadalio.payment.ui.adapter.PolicyEditRecyclerAdapter
import com.quadalio.payment.ui.view.dialog.InfoDialog
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_agency_edit_policy.*

class AgencyEditPolicyAct : BaseActivity() {
    // Only its policyType is set here, in onCreate from the user type; submitPolicy works out the
    // policyType it sends directly from the user type.
    private val newlyPolicyNet: NewlyPolicyNet by lazy { NewlyPolicyNet() }
    // Grid of every channel built by loadRates; toggling a cell adds the channel to checkedBeans
    // or removes it.
    private val channelSelectAdapter: PolicyChannelSelectAdapter by lazy { PolicyChannelSelectAdapter(this) }
    // Tab strip that mirrors checkedBeans; picking a tab switches the fee editor to that channel
    // after the current one is saved.
    private val channelHorizontalAdapter: PolicyChannelHorizontalAdapter by lazy { PolicyChannelHorizontalAdapter(this) }
    // Shows the fee rows of currentCheck; its policyList is the source that saveFeeRates copies
    // from.
    private val feeEditAdapter: PolicyEditRecyclerAdapter by lazy { PolicyEditRecyclerAdapter(mutableListOf()) }
    // Replaced in onCreate by the intent extra. Its rateDTOList decides which channels start
    // checked and which rows count as existing, and its id keys both editPolicy and the merchant
    // sync.
    var policyMgt = PolicyMGT()
    // The order of this list is both the tab order and the order in which submitPolicy collects
    // rows.
    var checkedBeans: MutableList<PolicyCheckBean> = arrayListOf()//选中的通道
    private var feeBeans: MutableList<PolicyFeeBean> = arrayListOf()
    // Filled once in loadRates with a JSON snapshot of each channel's prepared fee list; parsing
    // it again gives a newly checked channel rows that do not share objects with earlier edits.
    var feeJsonMap = mutableMapOf<String, String>()//key-通道编码，value-json
    // Holds the editable rows per channel; saveFeeRates replaces one entry at a time, and
    // submitPolicy reads only this map.
    private var feeRateMap = mutableMapOf<String,List<PolicyFeeBean>>()//key-通道编码，value-list
    // The channel whose rows the fee editor is showing. saveFeeRates files rows under this code,
    // so it may only be reassigned after the previous channel has been saved.
    var currentCheck = PolicyCheckBean()//当前选中的通道
    // Attaches all three adapters and their listeners first, then calls loadRates last, so the
    // network result lands in lists that are already wired.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_edit_policy)
        PolicyNewlyContainer.clear()
        // The cast assumes the caller put a PolicyMGT under "policy"; its description fills the
        // editable name field.
        policyMgt = intent.extras?.getSerializable("policy") as PolicyMGT
        tvPolicy.setText(policyMgt.policyDesc)
        // The values 1, 0 and 0 match Flexbox's WRAP, ROW and FLEX_START constants, so channel
        // cells flow left to right and wrap onto new lines.
        val layoutManager = FlexboxLayoutManager(this@AgencyEditPolicyAct).apply {
            setFlexWrap(1)
            setFlexDirection(0)
            setJustifyContent(0)
        }
        cbRecyclerView.layoutManager = layoutManager
        cbRecyclerView.adapter = channelSelectAdapter
        RecyclerViewHelper.setHorizontalLayout(channelRecyclerView)
        channelRecyclerView.adapter = channelHorizontalAdapter
        RecyclerViewHelper.setVerticalLayout(feeRecyclerView)
        feeRecyclerView.adapter = feeEditAdapter
        // User types 1 and 2 edit a subordinate agency policy (policyType 0) and type 3 edits a
        // merchant policy (policyType 1); any other type leaves the tab text and policyType
        // unchanged.
        when (EnvConfig.getUserType()) {
            "1", "2" -> {
                tvTab.setText("下级机构结算政策")
                newlyPolicyNet.policyType = 0
            }

            "3" -> {
                newlyPolicyNet.policyType = 1
                tvTab.setText("商户结算政策")
            }
        }
        val nextView: View = btnNext
        // The tag holds the time of the last accepted click. With a click at 1000 ms, one at 1500
        // ms is ignored (500 ≤ 800) and leaves the tag alone, so a click at 1900 ms passes (900 >
        // 800). A Checkable view bypasses the check.
        nextView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            //800毫秒内的重复点击不处理
            if (currentTimeMillis - nextView.getLongTag() > 800L || nextView is Checkable) {
                nextView.setLongTag(currentTimeMillis)
                // A blank policy name stops the submit with a toast before any rates are saved or
                // checked.
                if (tvPolicy.text.toString()
                        .isNullOrBlank()
                ) return@setOnClickListener showToast("请填写政策名称")
                submitPolicy()
            }
        }
        // The flag stored here is copied by saveFeeRates, and submitPolicy reads it to decide
        // whether a row marked isNewRate is sent.
        feeEditAdapter.setOnCheckedForAddListener { position, isCheck, policyId, policyFeeBean ->
            (feeEditAdapter.policyList[policyId] as PolicyFeeBean).isNewRate_ADD = isCheck
        }
        // The adapter supplies the message text, which is shown in a one-button dialog.
        feeEditAdapter.setBankSelectListener {
            DialogHelper.showRightButtonDialog(this, "提示", it, "确定", null)
        }
        // Toggles a channel, keeps checkedBeans in step, saves the previously focused channel and
        // then focuses the toggled channel, or the first checked one if the toggled channel was
        // removed.
        channelSelectAdapter.listener = object : PolicyChannelSelectAdapter.PolicyChannelCheckedListener {
            override fun onItemChecked(position: Int, bean: PolicyCheckBean) {
                (channelSelectAdapter.getItem(position) as PolicyCheckBean).apply {
                    // Flips the stored item's checked state, then redraws only that cell.
                    isChecked = !bean.isChecked
                    channelSelectAdapter.notifyItemChanged(position)
                    when (bean.isChecked) {
                        true -> {
                            checkedBeans.add(this)
                        }//选择
                        else -> {
                            //去除
                            val it = checkedBeans.iterator()
                            while (it.hasNext()) {
                                val item = it.next()
                                if (item.channelCode == bean.channelCode) {
                                    it.remove()
                                    rateMap.remove(item.channelCode)
                                }
                            }
                        }
                    }
                }
                // The tab strip is refreshed before any refocusing, even when the list has just
                // become empty.
                channelHorizontalAdapter.setItems(checkedBeans)
                //如果现在已选择通道清单为空则界面处理后不再进行操作
                if (checkedBeans.isNotEmpty()) {
                    //在上一个通道编辑后保存费率记录
                    saveFeeRates()
                    // Example: with [A, B] checked and A focused, checking C gives [A, B, C] and
                    // index 2; unchecking B instead gives [A, C], nothing matches B, and the index
                    // stays 0, so A is focused.
                    var defaultPosition = 0
                    checkedBeans.forEachIndexed { index, policyCheckBean ->
                        if (bean.channelCode == policyCheckBean.channelCode) {
                            defaultPosition = index//设置选中通道为焦点
                        }
                        policyCheckBean.feeList.forEach {
                            LogUtils.debug("${it.channelCode}===封顶值；；；${it.rateInfoDTO.debitFeeMax}")
                        }
                    }
                    currentCheck = checkedBeans[defaultPosition]
                    LogUtils.debug("通---道--编号；；；${currentCheck.channelCode}")
                    //选择默认的选中数据
                    channelHorizontalAdapter.selectedPosition = defaultPosition
                    //设置当前通道的费率数据
                    rateMap[currentCheck.channelCode]?.apply {
                        feeEditAdapter.updatePolicyList(this)
                    } ?: let {
                        //费率集合为空的话初始化数据
                        val json = feeJsonMap[currentCheck.channelCode]
                        feeEditAdapter.updatePolicyList(GsonUtil.gsonToObjectList(json, PolicyFeeBean::class.java))
                    }
                }
            }
        }
        // Saves the outgoing channel first, because saveFeeRates keys by currentCheck, then shows
        // the selected channel's saved rows and only after that moves currentCheck.
        channelHorizontalAdapter.listener = object : PolicyChannelHorizontalAdapter.PolicyChannelSelectedListener {
            override fun onSelected(bean: PolicyCheckBean) {
                LogUtils.info("hasChanged 保存的channelCode--${currentCheck.channelCode}" + "=====提取的通道编号：${bean.channelCode}")
                //在上一个通道编辑后保存费率记录
                saveFeeRates()
                feeEditAdapter.updatePolicyList(rateMap[bean.channelCode])
                currentCheck = bean
            }
        }
        loadRates()
    }

    // Exposes the same map object as feeRateMap, so writes through either name are shared.
    val rateMap: MutableMap<String, List<PolicyFeeBean>>
        get() {
            return feeRateMap
        }

    // Turns the server's per-channel template map into PolicyCheckBean entries, marks what the
    // edited policy already contains, and focuses the first checked channel.
    private fun loadRates() {
        sendRequest(NetWorks.ownerRateList(null, object : CommDataObserver<PolicySelfMapBean>(this@AgencyEditPolicyAct) {
            override fun onSuccess(feeBean: PolicySelfMapBean) {
                val iterator = feeBean.selfRateMap.iterator()
                val feeChecks = arrayListOf<PolicyCheckBean>()
                while (iterator.hasNext()) {
                    val item = PolicyCheckBean()
                    val entry = iterator.next()
                    val key = entry.key
                    val value = entry.value
                    item.channelCode = key
                    item.isChecked = false//默认不选中
                    item.isEnable = true//默认可选
                    // Serializing the raw map value and parsing it again converts it into a typed
                    // PolicyFeeBean list.
                    item.feeList = GsonUtil.gsonToObjectList(Gson().toJson(value), PolicyFeeBean::class.java)
                    //商户：用系统模板中类型为2的费率覆盖自身费率
                    if(EnvConfig.getUserType()=="3"){
                        val sysTempList = feeBean.sysTempMap
                        if (null != sysTempList) {
                            if (sysTempList.containsKey(key)) {
                                val beanList: MutableList<PolicyFeeBean> = GsonUtil.gsonToObjectList(Gson().toJson(sysTempList[key]), PolicyFeeBean::class.java)
                                //过滤模板类型为2的类型
                                val tmpIt = beanList.iterator()
                                while (tmpIt.hasNext()) {
                                    val bean = tmpIt.next()
                                    if (bean.templateType != 2) {
                                        tmpIt.remove()
                                    }
                                }
                                item.feeList.forEach { feeItem ->
                                    beanList.forEach { sysItem ->
                                        if (feeItem.rateType == sysItem.rateType && sysItem.templateType == 2) {
                                            feeItem.rateInfoDTO = sysItem.rateInfoDTO
                                        }
                                    }
                                }
                            }
                        }

                    }
                    LogUtils.debug("个人费率模板总长度--" + item.feeList.size)
                    LogUtils.debug("需要编辑的费率模板总长度--" + policyMgt.rateDTOList.size)
                    // A channel counts as part of the policy if any policy row shares its channel
                    // code; a single matching row checks the channel and disables it. Rows on
                    // channels outside the policy keep their default flags.
                    item.feeList.forEach { mapBean ->
                        //判断当前费率的通道是否存在于编辑的政策中
                        val isContainPolicy = policyMgt.rateDTOList.find { it.channelCode==mapBean.channelCode }
                        //判断当前费率中的费率模板号是否存在
                        val isContainFee = policyMgt.rateDTOList.find { it.channelCode==mapBean.channelCode && it.templateNo == mapBean.templateNo}
                        if (null != isContainPolicy) {//判断当前自己模板的通道是否已经存在政策费率
                            item.isChecked = true//选中通道
                            item.isEnable = false//不可编辑通道
                            // The rate already saved in the policy is put into rateInfoResDTO, the
                            // field that saveFeeRates later reads.
                            isContainFee?.apply {//模板号存在的话用原来的费率进行赋值覆盖
                                mapBean.rateInfoResDTO = this.rateInfoDTO
                            }
                            // A template number that the policy lacks is marked new and starts
                            // unticked, so it is only sent if the user ticks it.
                            mapBean.isNewRate = (null == isContainFee)    //判断是否是新增的费率模板
                            mapBean.isNewRate_ADD = false       //新增的费率默认不勾选
                        }
                        mapBean.rateRatio = "100"//费率分配
                    }
                    // The list is reversed in place before the snapshot is taken, so both the
                    // editor and feeJsonMap see the reversed order.
                    item.feeList.reverse()
                    feeChecks.add(item)
                }
                // The snapshot is taken for every channel, checked or not, so any channel checked
                // later can be initialized from it.
                feeChecks.forEach {
                    if (it.isChecked) {
                        checkedBeans.add(it)
                    }
                    feeJsonMap[it.channelCode] = Gson().toJson(it.feeList)
                }
                //预加载机构费率集合（后面切换编辑的时候可以进行及时存取）
                cacheFeeLists()
                channelSelectAdapter.setItems(feeChecks)  //通道添加
                channelHorizontalAdapter.setItems(checkedBeans)
                // When none of the user's channels appear in the edited policy, checkedBeans is
                // empty and no channel is focused until one is checked.
                if (checkedBeans.isNotEmpty()) {
                    currentCheck = checkedBeans[0]
                    feeEditAdapter.updatePolicyList(currentCheck.feeList)
                    // Replaces the cached raw list for the first channel with a saved copy right
                    // away.
                    saveFeeRates()
                }
            }

        }))
    }


    // Builds a new PolicyFeeBean for each editor row, copying identity fields and flags, and
    // derives the sent rateInfoDTO from the row's rateInfoResDTO, keeping only the fields that fit
    // the row's rateType. The resulting list replaces whatever was stored for currentCheck.
    private fun saveFeeRates() {
        LogUtils.info(feeEditAdapter.policyList.size.toString() + "=====保存请求参数的channelCode--${currentCheck.channelCode}")
        val rates = arrayListOf<PolicyFeeBean>()
        feeEditAdapter.policyList.forEach { entity ->
            val policyBean = PolicyFeeBean()
            policyBean.id = entity.id
            policyBean.validStatus = entity.validStatus
            policyBean.bankCodes = entity.bankCodes
            policyBean.bankNames = entity.bankNames
            policyBean.rateType = entity.rateType
            policyBean.policyNo = entity.policyNo
            policyBean.policyName = entity.policyName
            policyBean.channelCode = entity.channelCode
            policyBean.templateNo = entity.templateNo
            // Every saved row is forced to a ratio of "100", the same value loadRates sets.
            policyBean.rateRatio = "100"
            policyBean.isChecked = entity.isChecked
            policyBean.isEnable = entity.isEnable
            policyBean.isNewRate = entity.isNewRate
            policyBean.isNewRate_ADD = entity.isNewRate_ADD
            // the real rate travels along: the rate lists (this one and the sync screen's) show it
            policyBean.rateInfoResDTO = entity.rateInfoResDTO
            // Only rate types 1, 2 and 3 are handled; a row with any other rateType is not added,
            // so it disappears from the saved list.
            when (entity.rateType) {
                //聚合扫码
                1 -> {
                    val info = PolicyPersonalFee()
                    info.creditRate = entity.rateInfoResDTO.creditRate //贷记卡费率
                    info.debitRate = entity.rateInfoResDTO.debitRate //借记卡费率
                    info.debitFeeMax = entity.rateInfoResDTO.debitFeeMax //借记卡封顶
                    info.nfcCreditRate = entity.rateInfoResDTO.nfcCreditRate //NFC贷记卡费率
                    info.nfcDebitRate = entity.rateInfoResDTO.nfcDebitRate //NFC借记卡费率
                    info.aliPayRate = entity.rateInfoResDTO.aliPayRate //支付宝
                    info.wechatRate = entity.rateInfoResDTO.wechatRate //微信
                    info.creditQrD0Rate = entity.rateInfoResDTO.creditQrD0Rate //D0贷记卡费率
                    info.creditQrD0SingleFee = entity.rateInfoResDTO.creditQrD0SingleFee //D0贷记卡单笔费用
                    info.debitQrD0Rate = entity.rateInfoResDTO.debitQrD0Rate //D0借记卡费率
                    info.debitQrD0SingleFee = entity.rateInfoResDTO.debitQrD0SingleFee //D0借记卡单笔费用
                    //其他费用默认为0
                    info.withdrawRate = "0"
                    info.withdrawSingleFee = "0"
                    policyBean.rateInfoDTO = info
                    rates.add(policyBean)
                }
                //POS收单
                2 -> {
                    val info = PolicyPersonalFee()
                    info.creditRate = entity.rateInfoResDTO.creditRate //贷记卡费率
                    info.debitRate = entity.rateInfoResDTO.debitRate //借记卡费率
                    info.debitFeeMax = entity.rateInfoResDTO.debitFeeMax //借记卡封顶
                    info.nfcCreditRate = entity.rateInfoResDTO.nfcCreditRate //NFC贷记卡费率
                    info.nfcDebitRate = entity.rateInfoResDTO.nfcDebitRate //NFC借记卡费率
                    info.creditD0Rate = entity.rateInfoResDTO.creditD0Rate //D0贷记卡费率
                    info.creditD0SingleFee = entity.rateInfoResDTO.creditD0SingleFee //D0贷记卡单笔费用
                    info.debitD0Rate = entity.rateInfoResDTO.debitD0Rate //D0借记卡费率
                    info.debitD0SingleFee = entity.rateInfoResDTO.debitD0SingleFee //D0借记卡单笔费用
                    //其他费用默认为0
                    info.withdrawRate = "0"
                    info.withdrawSingleFee = "0"
                    policyBean.rateInfoDTO = info
                    rates.add(policyBean)
                }
                //无卡
                3 -> {
                    val info = PolicyPersonalFee()
                    info.creditEposRate = entity.rateInfoResDTO.creditEposRate //无卡贷记卡费率
                    info.debitEposRate = entity.rateInfoResDTO.debitEposRate //无卡借记卡费率
                    info.creditEposD0Rate = entity.rateInfoResDTO.creditEposD0Rate //无卡D0贷记卡费率
                    info.creditEposD0SingleFee = entity.rateInfoResDTO.creditEposD0SingleFee //无卡D0贷记卡单笔费用
                    info.debitEposD0Rate = entity.rateInfoResDTO.debitEposD0Rate //D0无卡借记卡费率
                    info.debitEposD0SingleFee = entity.rateInfoResDTO.debitEposD0SingleFee //D0无卡借记卡单笔费用
                    //其他费用默认为0
                    info.withdrawRate = "0"
                    info.withdrawSingleFee = "0"
                    policyBean.rateInfoDTO = info
                    rates.add(policyBean)
                }
            }
        }
        // A channel that had no saved rows gets an entry here; one that had rows is overwritten.
        feeRateMap[currentCheck.channelCode] = rates
    }

    /**
     * 缓存已选通道的费率
     */
    private fun cacheFeeLists() {
        // Stores each checked channel's feeList object itself, not a copy, under its channel code.
        checkedBeans.forEach {
            //当前通道的费率数据
            rateMap[it.channelCode] = it.feeList
        }
    }

    // Saves the focused channel, merges the saved rows of all checked channels, validates them,
    // and only if every row passes sends editPolicy with the merged list.
    private fun submitPolicy() {
        //再次进行当前通道费率的勾选缓存处理
        saveFeeRates()
        val rates = arrayListOf<PolicyFeeBean>()
        // Existing rows are always sent; a row marked isNewRate is sent only when its
        // isNewRate_ADD tick is set.
        checkedBeans.forEach { checkedBean ->
            val iterator = rateMap[checkedBean.channelCode]!!.iterator()
            while (iterator.hasNext()) {
                val entity = iterator.next()
                entity.rateInfoDTO = entity.rateInfoDTO
                if (entity.isNewRate) {
                    if (entity.isNewRate_ADD) {
                        rates.add(entity)
                    }
                } else {
                    rates.add(entity)
                }
            }
        }
        // A JSON round trip maps the rows onto PolicyFeeNewlyParamsBean by field name; this list
        // is what gets validated and sent.
        val json = Gson().toJson(rates)
        val list: List<PolicyFeeNewlyParamsBean> =
            GsonUtil.gsonToObjectList(json, PolicyFeeNewlyParamsBean::class.java)
        LogUtils.info("长度===" + list.size + "===请求参数：" + Gson().toJson(list))
        list.forEach {
            // The toast text is built as channel name, rate-type label with template number, then
            // the rule. Because append returns the same builder, errMessage ends up being names
            // with the rule appended.
            val names = StringBuilder()
            names.append(ChannelNameUtil.getChannelName(it.channelCode))
            //费率格式有问题时进行弹框提示的内容，无问题时为空
            var errMessage = StringBuilder()
            // Agencies (types 1 and 2) allow up to 4 decimals on rates and 2 on caps and single
            // fees. Merchants (type 3) use the third-decimal rule, an integer cap and 1 decimal on
            // single fees. Other types skip validation.
            when (EnvConfig.getUserType()) {
                "1", "2" -> {
                    when (it.rateType) {
                        1 -> {
                            names.append("聚合扫码-${it.templateNo}")
                            //贷记卡费率
                            if (exceedsDecimals(it.rateInfoDTO.creditRate, 4))
                                errMessage = names.append("银联标准(贷)费率支持4位小数");
                            //借记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.debitRate, 4))
                                errMessage = names.append("银联标准(借)费率支持4位小数");
                            //借记卡封顶
                            else if (exceedsDecimals(it.rateInfoDTO.debitFeeMax, 2))
                                errMessage = names.append("的银联标准封顶(借)支持2位小数！");
                            //NFC贷记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.nfcCreditRate, 4))
                                errMessage = names.append("银联云闪付(贷)费率支持4位小数");
                            //NFC借记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.nfcDebitRate, 4))
                                errMessage = names.append("银联云闪付(借)费率支持4位小数");
                            //微信
                            else if (exceedsDecimals(it.rateInfoDTO.wechatRate, 4))
                                errMessage = names.append("微信费率支持4位小数");
                            //支付宝
                            else if (exceedsDecimals(it.rateInfoDTO.aliPayRate, 4))
                                errMessage = names.append("支付宝费率支持4位小数");
                            //D0贷记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.creditQrD0Rate, 4))
                                errMessage = names.append("D0费率(贷)支持4位小数");
                            //D0贷记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.creditQrD0SingleFee, 2))
                                errMessage = names.append("D0单笔(贷)支持2位小数");
                            //D0借记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.debitQrD0Rate, 4))
                                errMessage = names.append("D0费率(借)支持4位小数");
                            //D0借记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.debitQrD0SingleFee, 2))
                                errMessage = names.append("D0单笔(借)支持2位小数");

                        }

                        2 -> {
                            names.append("POS收单-${it.templateNo}")
                            //贷记卡费率
                            if (exceedsDecimals(it.rateInfoDTO.creditRate, 4))
                                errMessage = names.append("银联标准(贷)费率支持4位小数");
                            //借记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.debitRate, 4))
                                errMessage = names.append("银联标准(借)费率支持4位小数");
                            //借记卡封顶
                            else if (exceedsDecimals(it.rateInfoDTO.debitFeeMax, 2))
                                errMessage = names.append("的银联标准封顶(借)支持2位小数！");
                            //NFC贷记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.nfcCreditRate, 4))
                                errMessage = names.append("银联云闪付(贷)费率支持4位小数");
                            //NFC借记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.nfcDebitRate, 4))
                                errMessage = names.append("银联云闪付(借)费率支持4位小数");
                            //D0贷记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.creditD0Rate, 4))
                                errMessage = names.append("D0费率(贷)支持4位小数");
                            //D0贷记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.creditD0SingleFee, 2))
                                errMessage = names.append("D0单笔(贷)支持2位小数");
                            //D0借记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.debitD0Rate, 4))
                                errMessage = names.append("D0费率(借)支持4位小数");
                            //D0借记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.debitD0SingleFee, 2))
                                errMessage = names.append("D0单笔(借)支持2位小数");

                        }

                        3 -> {
                            names.append("无卡费率-${it.templateNo}")
                            //无卡贷记卡费率
                            if (exceedsDecimals(it.rateInfoDTO.creditEposRate, 4))
                                errMessage = names.append("无卡费率(贷)费率支持4位小数");
                            //无卡借记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.debitEposRate, 4))
                                errMessage = names.append("无卡费率(借)费率支持4位小数");
                            //无卡D0贷记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.creditEposD0Rate, 4))
                                errMessage = names.append("无卡D0费率(贷)支持4位小数");
                            //无卡D0贷记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.creditEposD0SingleFee, 2))
                                errMessage = names.append("无卡D0单笔(贷)支持2位小数");
                            //无卡D0借记卡费率
                            else if (exceedsDecimals(it.rateInfoDTO.debitEposD0Rate, 4))
                                errMessage = names.append("无卡D0费率(借)支持4位小数");
                            //无卡D0借记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.debitEposD0SingleFee, 2))
                                errMessage = names.append("无卡D0单笔(借)支持2位小数");

                        }
                    }
                    // Because forEach is inline, this return leaves submitPolicy itself, so the
                    // first failing row stops the whole submit and no request is sent.
                    if (errMessage.isNotBlank()) {
                        showToast(errMessage.toString())
                        return
                    }
                }
                //商户
                "3" -> {
                    when (it.rateType) {
                        1 -> {
                            names.append("聚合扫码-${it.templateNo}")
                            //封顶值保留整数
                            //贷记卡费率
                            if (isInvalidThirdDecimal(it.rateInfoDTO.creditRate))
                                errMessage = names.append("标准费率(贷)费率支持3位小数，且第3位小数只能是0或5");
                            //借记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.debitRate))
                                errMessage = names.append("标准费率(借)费率支持3位小数，且第3位小数只能是0或5");
                            //借记卡封顶
                            else if (it.rateInfoDTO.debitFeeMax.contains("."))
                                errMessage = names.append("的封顶费用(借)只能是整数！");
                            //NFC贷记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.nfcCreditRate))
                                errMessage = names.append("银联云闪付(贷)费率支持3位小数，且第3位小数只能是0或5");
                            //NFC借记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.nfcDebitRate))
                                errMessage = names.append("银联云闪付(借)费率支持3位小数，且第3位小数只能是0或5");
                            //微信
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.wechatRate))
                                errMessage = names.append("微信费率支持3位小数，且第3位小数只能是0或5");
                            //支付宝
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.aliPayRate))
                                errMessage = names.append("支付宝费率支持3位小数，且第3位小数只能是0或5");
                            //D0贷记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.creditQrD0Rate))
                                errMessage = names.append("D0费率(贷)支持3位小数，且第3位小数只能是0或5");
                            //D0贷记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.creditQrD0SingleFee, 1))
                                errMessage = names.append("D0单笔(贷)支持1位小数！");
                            //D0借记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.debitQrD0Rate))
                                errMessage = names.append("D0费率(借)支持3位小数，且第3位小数只能是0或5");
                            //D0借记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.debitQrD0SingleFee, 1))
                                errMessage = names.append("D0单笔(借)支持1位小数！");

                        }

                        2 -> {
                            names.append("POS收单-${it.templateNo}")
                            //封顶值保留整数
                            //贷记卡费率
                            if (isInvalidThirdDecimal(it.rateInfoDTO.creditRate))
                                errMessage = names.append("标准费率(贷)费率支持3位小数，且第3位小数只能是0或5");
                            //借记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.debitRate))
                                errMessage = names.append("标准费率(借)费率支持3位小数，且第3位小数只能是0或5");
                            //借记卡封顶
                            else if (it.rateInfoDTO.debitFeeMax.contains("."))
                                errMessage = names.append("的封顶费用(借)只能是整数！");
                            //NFC贷记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.nfcCreditRate))
                                errMessage = names.append("银联云闪付(贷)费率支持3位小数，且第3位小数只能是0或5");
                            //NFC借记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.nfcDebitRate))
                                errMessage = names.append("银联云闪付(借)费率支持3位小数，且第3位小数只能是0或5");
                            //D0贷记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.creditD0Rate))
                                errMessage = names.append("D0费率(贷)支持3位小数，且第3位小数只能是0或5");
                            //D0贷记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.creditD0SingleFee, 1))
                                errMessage = names.append("D0单笔(贷)支持1位小数！");
                            //D0借记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.debitD0Rate))
                                errMessage = names.append("D0费率(借)支持3位小数，且第3位小数只能是0或5");
                            //D0借记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.debitD0SingleFee, 1))
                                errMessage = names.append("D0单笔(借)支持1位小数！");

                        }

                        3 -> {
                            names.append("无卡费率-${it.templateNo}")
                            //无卡贷记卡费率
                            if (isInvalidThirdDecimal(it.rateInfoDTO.creditEposRate))
                                errMessage = names.append("无卡费率(贷)费率支持3位小数，且第3位小数只能是0或5");
                            //无卡借记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.debitEposRate))
                                errMessage = names.append("无卡费率(借)费率支持3位小数，且第3位小数只能是0或5");
                            //无卡D0贷记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.creditEposD0Rate))
                                errMessage = names.append("无卡D0费率(贷)支持3位小数，且第3位小数只能是0或5");
                            //无卡D0贷记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.creditEposD0SingleFee, 1))
                                errMessage = names.append("无卡D0单笔(贷)支持1位小数！");
                            //无卡D0借记卡费率
                            else if (isInvalidThirdDecimal(it.rateInfoDTO.debitEposD0Rate))
                                errMessage = names.append("无卡D0费率(借)支持3位小数，且第3位小数只能是0或5");
                            //无卡D0借记卡单笔费用
                            else if (exceedsDecimals(it.rateInfoDTO.debitEposD0SingleFee, 1))
                                errMessage = names.append("无卡D0单笔(借)支持1位小数！");

                        }
                    }
                    // As in the agency branch, the first invalid merchant row aborts the whole
                    // submit.
                    if (errMessage.isNotBlank()) {
                        showToast(errMessage.toString())
                        return
                    }
                }
            }
        }
        // The request carries the policy id, the type, the edited name and the validated rows, not
        // the PolicyFeeBean list.
        val params = HashMap<String, Any>()
        params["id"] = policyMgt.id
        params["policyType"] = if (EnvConfig.getUserType()=="3") 1 else 0
        params["policyDesc"]= tvPolicy.text.toString()
        params["rateDTOList"] = list
        LogUtils.info("请求参数：" + Gson().toJson(params))
        // On success the callback receives a copy of params and the PolicyFeeBean rows, which
        // still hold rateInfoResDTO for the sync screen.
        sendRequest(NetWorks.editPolicy(params, object : CommDataObserver<CommonData>(this@AgencyEditPolicyAct) {
            override fun onSuccess(t: CommonData) {
                DialogHelper.showMessageWithListener(
                    this@AgencyEditPolicyAct,
                    "提示",
                    "费率政策修改成功，需要进行政策同步才能生效，是否立即同步政策",
                    "取消",
                    "同步政策",
                    PolicyConfirmCallback(this@AgencyEditPolicyAct, HashMap(params), rates)
                )
            }
        }))
    }

    //费率为空或小数位数超过bit位时返回true
    fun exceedsDecimals(str: String, bit: Int): Boolean {
        // Empty input counts as a failure, as judged by StringUtils.isEmpty.
        if (StringUtils.isEmpty(str))
            return true;
        val zhengshu: Int = str.indexOf(".");
        // The decimal count is the number of characters after the dot, or 0 without a dot.
        // Example: "0.12345" has its dot at 1 and length 7, giving 5, which fails a limit of 4;
        // "12" gives 0 and passes.
        val xiaoshu: Int = if (zhengshu < 0) 0 else str.length - 1 - zhengshu;
        if (xiaoshu > bit) {
            return true;
        }
        return false;
    }

    //费率为空，或为3位小数且第3位小数不是0或5时返回true
    fun isInvalidThirdDecimal(str: String): Boolean {
        // Empty input is reported as invalid, the same way exceedsDecimals treats it.
        if (StringUtils.isEmpty(str))
            return true;
        val zhengshu: Int = str.indexOf(".");
        // Example: "0.385" has its dot at 1 and length 5, giving 3 decimals, and the last digit 5
        // passes; "0.383" fails. Any count other than exactly 3, such as "0.3851", returns false.
        val xiaoshu: Int = str.length - 1 - zhengshu;
        if (xiaoshu == 3) {
            val whi: Char = str.get(str.length - 1);
            if (whi == '0' || whi == '5') {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    // Handles the two buttons of the success dialog, holding the activity, the sent params and the
    // submitted rows.
    class PolicyConfirmCallback(
        private val act: AgencyEditPolicyAct,
        private val policyMap: HashMap<String, Any>,
        private val rateBeans: List<PolicyFeeBean>
    ) : InfoDialog.InfoListener {
        /**
         * Cancel closes the editor without syncing; the edited policy has already been saved by
         * editPolicy.
         */
        override fun onLeftClick() {
            act.finish()
        }

        /**
         * Merchants sync the policy on the server right away; other user types go on to the sync
         * screen with the edited policy.
         */
        override fun onRightClick() {
            if (EnvConfig.getUserType() == "3") {
                //商户同步政策接口
                val map = HashMap<String, Any>()
                // The id comes from the activity's policyMgt, which is the same id that was sent
                // in params.
                map["id"] = act.policyMgt.id
                act.sendRequest(NetWorks.syncMerchantRatePolicy(map, object : CommDataObserver<CommonData>(act) {
                    override fun onSuccess(t: CommonData) {
                        act.showToast("同步成功")
                        act.finish()
                    }

                }))
            } else {
                //下发政策
                val policyMgt = PolicyMGT()
                // A new PolicyMGT is rebuilt from the saved params and the submitted rows to pass
                // on as the "policy" extra.
                policyMgt.id = policyMap["id"].toString()
                policyMgt.policyDesc = policyMap["policyDesc"].toString()
                policyMgt.rateDTOList = rateBeans
                // The editor finishes as soon as the sync screen is launched, so going back does
                // not return here.
                act.startActivity(Intent(act, AgencyAsyncPolicyAct::class.java).putExtra("policy", policyMgt))
                act.finish()
            }


        }

    }


}
