/*
 * Lets the user build, per payment channel, a list of MCC and merchant-name bindings for the
 * merchant number taken from the intent, then submit them in one request. On create it first
 * fetches the allowed per-channel counts, and only after they arrive fetches the existing
 * bindings, grouping them by channel code into adapter rows. Row clicks either edit rows in place
 * or open RecyclerAutoActivity pickers. Picker results come back through onActivityResult, which
 * writes into the row and entry recorded in selectedGroup and selectedMcc before the picker
 * opened. Save gathers every complete entry and sends one bind request, closing the screen on
 * success.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.InpartParamsBean
import com.quadalio.payment.common.bean.InpartsBean
import com.quadalio.payment.common.bean.InpartsCountBean
import com.quadalio.payment.common.bean.InpartsDataBean
import com.quadalio.payment.common.bean.MerchantMCC
import com.quadalio.payment.common.bean.MerchantNameBean
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity
import com.quadalio.payment.ui.adapter.InpartsRecyclerAdapter
import com.google.gson.Gson

class AgencyInpartsMerchantAct : BaseActivity() {

    /**
     * Resolved on first access, so it is read only after the activity has its intent;
     * getStringExtra yields null when the extra is absent.
     */
    private val merchantNoLazy = lazy { intent.getStringExtra("merchantNo") }
    private val adapterLazy = lazy { InpartsRecyclerAdapter(this) }
    /**
     * Allowed totals per channel from allowEnterCount. ChannelAddClickListener caps the number of
     * rows at its size, and the channel picker offers only the entries no row uses yet.
     */
    internal var channelCounts = mutableListOf<InpartsCountBean>()
    private var selectedChannels = mutableListOf<InpartsCountBean>()
    /**
     * Row and entry indexes that the next picker result is written into. They stay -1 until a
     * click sets them, and onActivityResult indexes the adapter with them directly.
     */
    private var selectedGroup = -1
    private var selectedMcc = -1
    val mccPosition: Int
        get() = selectedMcc

    val groupPosition: Int
        get() = selectedGroup

    private val merchantNo: String?
        get() = merchantNoLazy.value

    internal val inpartsAdapter
        get() = adapterLazy.value

    fun setMccPosition(index: Int) {
        selectedMcc = index
    }

    fun setGroupPosition(index: Int) {
        selectedGroup = index
    }

    /**
     * Builds one param per entry that has an MCC name and a merchant name, inside a row that has a
     * channel code; partial entries are skipped without notice. addFlag is "1" for entries flagged
     * new and "0" otherwise, and id carries the existing binding id.
     */
    internal fun submitMaterialBinds() {

        val params = mutableListOf<InpartParamsBean>()

        inpartsAdapter.items.forEach { inpartsBean ->
            if (!StringUtils.isEmpty(inpartsBean.channelCode)) {
                inpartsBean.list.forEach { data ->
                    if (!StringUtils.isEmpty(data.mccName) && !StringUtils.isEmpty(data.merchantName)) {

                        // 不可以为空的
                        params.add(InpartParamsBean().also { b ->
                            b.channelCode = inpartsBean.channelCode
                            b.materialId = data.id
                            b.addFlag = if (data.isnew) "1" else "0"
                            b.id = data.bindid
                        })
                    }
                }
            }
        }

        // Example: one row without a channel, plus one row with three entries of which one lacks a
        // merchant name, gives two params. If nothing qualifies, a toast is shown and no request
        // is made.
        if (params.isNotEmpty()) {
            val map = mutableMapOf<String, Any>().also {
                it["merchantNo"] = merchantNo.toString()
                it["chnMaterialDTOS"] = params
            }

            sendRequest(NetWorks.enterMaterialBind(map, object :
                CommDataObserver<CommonData>(this) {
                override fun onSuccess(commData: CommonData) {
                    // The screen closes only in onSuccess, so if the request does not succeed the
                    // edits stay on screen.
                    finish()
                }
            }))
        } else {
            showToast("请先进行配置")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_inparts_merchant)

        // The counts must load first because loadMaterialList reads channelCounts;
        // loadAllowedCounts starts the list request itself. The adapter is attached at once and
        // stays empty until the data arrives.
        loadAllowedCounts()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).also {
            RecyclerViewHelper.setVerticalLayout(it)
            // Vertical list with a 10-unit spaced divider in the c_F5F5F5 colour between rows.
            RecyclerViewHelper.addDividerWithSpace(
                it, 10,
                com.code.Aggpay.R.color.c_F5F5F5
            )
            it.adapter = inpartsAdapter

            inpartsAdapter.setOnItemClickListener(object :
                InpartsRecyclerAdapter.OnItemClickListener {
                // The adapter passes an event code, the row position and, for entry-level events,
                // the entry index within that row.
                override fun onItemClick(event: Int, position: Int, index: Int) {
                    when (event) {
                        // 渠道名
                        1 -> {
                            // Records the row so that the channel result for request 106 is
                            // written back into it.
                            selectedGroup = position
                            selectedChannels.clear()
                            // Starts from all allowed channels, then drops every channel any row
                            // already uses, including the clicked row's own current channel.
                            selectedChannels.addAll(channelCounts)

                            // 剔除已选的
                            if (inpartsAdapter.items.size > 0) {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException while filtering the list being
                                // walked.
                                val iterator = selectedChannels.iterator()

                                while (iterator.hasNext()) {
                                    val next = iterator.next()
                                    inpartsAdapter.items.forEach { data ->
                                        if (data.channelCode == next.channelCode) {
                                            iterator.remove()
                                        }
                                    }
                                }
                            }

                            // The picker gets the remaining channels as JSON, and request code 106
                            // routes its result to the channel branch of onActivityResult.
                            startActivityForResult(
                                Intent(
                                    this@AgencyInpartsMerchantAct,
                                    RecyclerAutoActivity::class.java
                                )
                                    .putExtra("class_name", "选择通道")
                                    .putExtra("args", Gson().toJson(selectedChannels)),
                                106
                            )
                        }
                        // 添加通道活动
                        2 -> {
                            // Appends a blank entry only while the row holds fewer entries than
                            // its allowed count. For example, with count 3, a row with 2 entries
                            // grows to 3, and a row with 3 entries stays unchanged.
                            inpartsAdapter.getItem(position).let { data ->
                                if (data.list.size < data.count) {
                                    data.list.add(InpartsDataBean.InpartsDataMccBean())
                                    inpartsAdapter.notifyItemChanged(position)
                                }
                            }
                        }
                        // 行业类别
                        3 -> {
                            selectedGroup = position
                            selectedMcc = index

                            // The MCC picker is keyed by the row's channel code, so a row with no
                            // channel only shows a toast.
                            if (!StringUtils.isEmpty(inpartsAdapter.getItem(selectedGroup).channelCode)) {
                                startActivityForResult(
                                    Intent(
                                        this@AgencyInpartsMerchantAct,
                                        RecyclerAutoActivity::class.java
                                    )
                                        .putExtra("class_name", "行业类别")
                                        .putExtra(
                                            "args",
                                            inpartsAdapter.getItem(selectedGroup).channelCode
                                        ),
                                    105
                                )
                            } else {
                                showToast("请先选择交易通道")
                            }
                        }
                        // 商户名称
                        4 -> {
                            selectedGroup = position
                            selectedMcc = index

                            // The merchant-name list depends on both the channel and this entry's
                            // MCC, so both must be set first.
                            if (!StringUtils.isEmpty(inpartsAdapter.getItem(selectedGroup).channelCode)
                                && !StringUtils.isEmpty(inpartsAdapter.getItem(selectedGroup).list[selectedMcc].mccCode)
                            ) {
                                val selectMccCode =
                                    inpartsAdapter.getItem(selectedGroup).list[selectedMcc].mccCode
                                val mccStringBuilder = StringBuilder()

                                // Collects the merchant names already used under the same MCC in
                                // this row, including the clicked entry's own name. They are
                                // comma-joined with a trailing comma, e.g. "A,B,", and passed as
                                // third_args.
                                inpartsAdapter.getItem(selectedGroup).list.let { list ->
                                    list.forEach { data ->
                                        if (data.mccCode == selectMccCode && !StringUtils.isEmpty(data.merchantName)) {
                                            mccStringBuilder.append(data.merchantName)
                                                .append(",")
                                        }
                                    }
                                }

                                startActivityForResult(
                                    Intent(
                                        this@AgencyInpartsMerchantAct,
                                        RecyclerAutoActivity::class.java
                                    )
                                        .putExtra("class_name", "商户名称")
                                        .putExtra(
                                            "args",
                                            inpartsAdapter.getItem(selectedGroup).channelCode
                                        )
                                        .putExtra("second_args", selectMccCode)
                                        .putExtra("third_args", mccStringBuilder.toString()),
                                    118
                                )
                            } else {
                                showToast("请先选择交易通道和行业类别")
                            }

                        }
                        // 删除通道
                        10 -> {
                            // Removes the whole row. The range notify rebinds the rows that
                            // follow, so the positions they report on later clicks match their new
                            // places.
                            inpartsAdapter.items.removeAt(position)
                            inpartsAdapter.notifyItemRemoved(position)
                            inpartsAdapter.notifyItemRangeChanged(
                                position,
                                inpartsAdapter.items.size
                            )
                        }
                        // 删除商户
                        11 -> {
                            // Removes one entry from a row, then rebinds the whole list.
                            inpartsAdapter.getItem(position).list.removeAt(index)
                            inpartsAdapter.notifyDataSetChanged()
                        }

                    }
                }
            })

            // The add and save views use listeners that ignore repeat clicks within 800 ms and
            // call back into this activity.
            findViewById<TextView>(R.id.add_channel).also { e ->
                e.setOnClickListener(ChannelAddClickListener(e, 800, this))
            }

            findViewById<Button>(R.id.btn_save).also { e ->
                e.setOnClickListener(SaveClickListener(e, 800, this))
            }
        }
    }

    private fun loadAllowedCounts() {
        sendRequest(NetWorks.allowEnterCount(mapOf("merchantNo" to merchantNo),
            object : CommDataObserver<InpartsCountBean>(this) {
                // Counts are appended and the list request is chained only on success, so
                // loadMaterialList always runs after channelCounts is filled.
                override fun onSuccess(list: List<InpartsCountBean>) {
                    channelCounts.addAll(list)

                    loadMaterialList()
                }
            }))
    }


    private fun loadMaterialList() {
        sendRequest(NetWorks.enterMaterialList(mapOf("merchantNo" to merchantNo),
            object : CommDataObserver<InpartsBean>(this) {
                override fun onSuccess(list: List<InpartsBean>) {

                    // With existing bindings, it builds one row per channel code. With none, it
                    // shows a single row holding one blank entry, so the user has something to
                    // fill in.
                    if (list.size > 0) {
                        val adapterData = mutableMapOf<String, InpartsDataBean>()
                        // Maps each channel code to its totalCount, which becomes the row's entry
                        // limit.
                        val groupCount = mutableMapOf<String, Any>().also { map ->
                            channelCounts.forEach { countBean ->
                                countBean.channelCode.also { channelCode ->
                                    map[channelCode] = countBean.totalCount
                                }
                            }
                        }

                        list.forEach {
                            InpartsDataBean().also { bean ->
                                bean.channelCode = it.channelCode
                                bean.channelName = ChannelNameUtil.formatChannelCode(it.channelCode)
                                bean.count = groupCount[it.channelCode] as Int
                                bean.isnew = false

                                // Keyed by channel code, so several records for one channel
                                // collapse into one row. mutableMapOf keeps insertion order, so
                                // rows appear in the order channels first occur.
                                adapterData[it.channelCode] = bean
                            }
                        }

                        // The second pass adds one entry per record of that row's channel. For
                        // example, records A, B, A give row A two entries and row B one.
                        adapterData.forEach { item ->
                            item.key.let { key ->
                                item.value.let { value ->

                                    list.forEach {
                                        if (key == it.channelCode) {
                                            value.list.add(InpartsDataBean.InpartsDataMccBean().also { data ->
                                                data.mccCode = it.unionMcc
                                                data.mccName = it.unionMccName
                                                data.merchantName = it.merchantAbbr
                                                data.id = it.materialId
                                                data.bindid = it.id
                                                // isnew is true unless useStatus is 2; on save this
                                                // becomes addFlag "1".
                                                data.isnew = it.useStatus != 2
                                                data.delete = false
                                            })

                                            adapterData[key] = value
                                        }

                                    }
                                }

                            }
                        }

                        // Rows are copied out in the map's first-seen channel order.
                        val itemdata = mutableListOf<InpartsDataBean>()
                        for (item in adapterData) {
                            itemdata.add(item.value)
                        }

                        inpartsAdapter.addItems(itemdata)
                    } else {
                        val dataBean = InpartsDataBean()
                        dataBean.list.add(InpartsDataBean.InpartsDataMccBean())
                        inpartsAdapter.addItem(dataBean)
                    }

                }
            }))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A picker that returns without RESULT_OK leaves every row untouched.
        if (resultCode == RESULT_OK) {

            when (requestCode) {
                // 通道
                106 -> {
                    // Picking a channel resets the row: its limit becomes the channel's
                    // totalCount, and its entries are replaced by one blank entry, since the old
                    // MCCs belonged to the previous channel.
                    val result = data?.extras?.get("Channel") as InpartsCountBean
                    inpartsAdapter.getItem(selectedGroup).also {
                        it.channelCode = result.channelCode
                        it.channelName = result.channelName
                        it.count = result.totalCount

                        it.list.clear()
                        it.list.add(InpartsDataBean.InpartsDataMccBean())
                        inpartsAdapter.notifyItemChanged(selectedGroup)
                    }
                }
                // 行业类别
                105 -> {
                    // A new MCC clears the entry's merchant name and id, since they were chosen
                    // under the previous MCC.
                    val result = data?.extras?.get("MerchantMCC") as MerchantMCC
                    inpartsAdapter.getItem(selectedGroup).list[selectedMcc].also {
                        it.mccCode = result.mcc
                        it.mccName = result.mccName

                        inpartsAdapter.getItem(selectedGroup).list[selectedMcc].merchantName = ""
                        inpartsAdapter.getItem(selectedGroup).list[selectedMcc].id = ""

                        inpartsAdapter.notifyItemChanged(selectedGroup)
                    }

                }
                // 商户名称
                118 -> {
                    // The result's id becomes the entry's id, which submitMaterialBinds sends as
                    // materialId.
                    val result = data?.extras?.get("MerchantNameBean") as MerchantNameBean
                    inpartsAdapter.getItem(selectedGroup).list[selectedMcc].also {
                        it.merchantName = result.merchantAbbr
                        it.id = result.id
                        inpartsAdapter.notifyItemChanged(selectedGroup)
                    }

                }
            }
        }
    }
}
