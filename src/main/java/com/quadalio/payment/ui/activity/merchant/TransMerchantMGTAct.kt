/*
 * Shows a paged, filterable list of trading merchants and runs each merchant's follow-up actions:
 * channel signing, contract viewing, face authentication, settlement-card and settlement-time
 * changes, and saving authorisation QR codes. Filters come from a channel drop-down popup, a
 * horizontal status strip and the top search box. Each filter change goes through loadList, which
 * resets paging and calls queryMerchants, while pull-to-load-more advances pageNo. Row clicks and
 * the adapter's auth callback choose a flow by channel and status code, first storing merchantId
 * or chnMerchNo in fields that the later request methods read. Several flows end by reloading the
 * list; results with request code 115 set resumedFromResult so onResume skips its own reload, and
 * queryFaceAuthResult reloads instead.
 */
package com.quadalio.payment.ui.activity.merchant

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.ActivityStack
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.Channel
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.EasyStatus
import com.quadalio.payment.common.bean.GenerateProtocol
import com.quadalio.payment.common.bean.MerchantMGTBean
import com.quadalio.payment.common.bean.PaymethodAuthUrl
import com.quadalio.payment.common.bean.SettleBankCard
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.MainActivity
import com.quadalio.payment.ui.activity.html.HtmlChannelSignActivity
import com.quadalio.payment.ui.activity.html.HtmlCheckSelfActivity
import com.quadalio.payment.ui.activity.html.HtmlEasyChannelSignActivity
import com.quadalio.payment.ui.activity.html.HtmlLklaChannelSignActivity
import com.quadalio.payment.ui.activity.html.HtmlViewActivity
import com.quadalio.payment.ui.activity.html.HtmlXyfChannelSignActivity
import com.quadalio.payment.ui.adapter.StateAdapter
import com.quadalio.payment.ui.adapter.TransMerchantMGTAdapter
import com.quadalio.payment.ui.adapter.ChannelAdapter
import com.quadalio.payment.ui.view.FrameEmptyLayout
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.ui.view.dialog.InfoDialog
import com.quadalio.payment.ui.view.dialog.MsgCodeDialog
import com.quadalio.payment.ui.view.dialog.RecyclerCardDialog
import com.quadalio.payment.ui.view.dialog.SettlementModeDialog
import com.quadalio.payment.util.BitmapSaver
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.permission.PermissionHelper
import com.quadalio.payment.util.setLongTag
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jaredrummler.materialspinner.MaterialSpinner
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.ArrayList
import com.code.Aggpay.R as AppR

/**
 * Implements the refresh layout's listener itself, so onRefresh and onLoadMore are the pull-down
 * and pull-up entry points for loading merchants.
 */
class TransMerchantMGTAct :BaseActivity(), OnRefreshLoadMoreListener {

    /*----------交易商户----begin------*/
    private val channels = mutableListOf<Channel>()
    /**
     * Selected position handed to ChannelAdapter when the popup is built and again when channel
     * data arrives; position 0 is the entry that loadChannels adds ahead of the server channels.
     */
    private var selectedAgencyIndex = 0

    //机构选择下拉列表-begin
    private var agencyPopup: PopupWindow? = null
    /**
     * Inflated once without a parent and used as the popup content, so the list and dismiss
     * listeners set in createAgencyPopup attach to this same view.
     */
    private val agencyView by lazy {
        LayoutInflater.from(this).inflate(AppR.layout.drop_type_view, null)
    }
    private var agencyAdapter: ChannelAdapter? = null

    /**
     * Creates agencyAdapter, which loadChannels later dereferences with !!, so this must run
     * before loadChannels. List positions map one-to-one onto channels, where position 0 carries
     * the empty channel code.
     */
    private fun createAgencyPopup(): PopupWindow {
        agencyAdapter = ChannelAdapter(this, selectedAgencyIndex)
        agencyView.findViewById<ListView>(R.id.son_list).apply {
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                agencyAdapter?.setSelected(position)
                // Updates the filter label and channelCode before loadList, which then queries
                // with the new channel and dismisses this popup because it is still showing.
                this@TransMerchantMGTAct.findViewById<CheckBox>(R.id.cb_agency).text = channels[position].channelName
                channelCode = channels[position].channelCode
                loadList()
            }

            adapter = agencyAdapter
        }

        agencyView.findViewById<View>(R.id.vtype_dismiss).let { dismissView ->
            // ignores repeated clicks within 800 ms
            dismissView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // The 800 ms check is skipped for views that implement Checkable, so such views
                // react to every click.
                if (currentTimeMillis - dismissView.getLongTag() > 800 || dismissView is Checkable) {
                    dismissView.setLongTag(currentTimeMillis)
                    agencyPopup?.dismiss()
                }
            }
        }
        // The true flag makes the popup focusable; its width matches the parent and its height
        // wraps the list.
        return PopupWindow(agencyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            .apply {
                isFocusable = true
                isTouchable = true
                isOutsideTouchable = true
                setBackgroundDrawable(ColorDrawable(90000000))
                isOutsideTouchable = true
                animationStyle = AppR.style.Animation_Design_BottomSheetDialog
            }
    }
    //机构选择下拉列表-end


    private fun loadChannels() {
        // On success, puts a channel with an empty code and the label 全部 ahead of the server list.
        // Choosing it sets channelCode back to the same empty string it starts with, so the list
        // is queried without a channel value.
        sendRequest(NetWorks.signOrgList(null, object: CommDataObserver<Channel>(this) {
            override fun onSuccess(data: MutableList<Channel>) {
                val first = Channel()
                first.channelCode = ""
                first.channelName = "全部"
                channels.add(first)
                channels.addAll(data)
                // Relies on createAgencyPopup having already run; onCreate calls it just before
                // this method.
                agencyAdapter!!.updateData(channels, selectedAgencyIndex)
            }
        }))
    }

    //状态下拉列表-begin
    private val statusNames = arrayListOf("全部", "有效", "审核中", "待签约", "未通过", "已关闭")
    /**
     * Filled with statusNames in initViews; its callback passes back the chosen label, which
     * initViews maps to a status code.
     */
    private val stateAdapter: StateAdapter by lazy { StateAdapter(this) }
    //状态下拉列表-end

    //结算方式下拉列表begin
    private lateinit var timePopWindow: PopupWindow

    /**
     * Inflated once and reused; each createTimePopup call sets its listeners again and wraps it in
     * a new PopupWindow.
     */
    private val dateView by lazy {
        LayoutInflater.from(this).inflate(AppR.layout.drop_settlemode_selectnumber, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createTimePopup(): PopupWindow {
        // Spinner entries come from settleTimeArray, the same list SettlementModeDialog receives.
        val spinner = dateView.findViewById<MaterialSpinner>(R.id.timeSpinner)
        spinner.setItems(settleTimeArray.toList())
        // Local to this popup build: the spinner listener writes it and the next button reads it,
        // so each new popup starts with no hour chosen.
        var settleTime = ""
        spinner.setOnItemSelectedListener { _, _, _, item ->
            settleTime = item as String
        }

        // The radio choice sets the shared settleMethod that changeSettleTime sends: rbD0 gives 1
        // and hides the time row, rbTime gives 4 and shows it.
        dateView.findViewById<RadioGroup>(R.id.rgSettleType).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                AppR.id.rbD0 -> {
                    settleMethod = "1"
                    dateView.findViewById<LinearLayout>(R.id.llTime).visibility = View.GONE
                }
                AppR.id.rbTime -> {
                    settleMethod = "4"
                    dateView.findViewById<LinearLayout>(R.id.llTime).visibility = View.VISIBLE
                }
            }
        }

        dateView.findViewById<Button>(R.id.btnnext).let { nextButton ->
            nextButton.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - nextButton.getLongTag() > 800 || nextButton is Checkable) {
                    nextButton.setLongTag(currentTimeMillis)
                    timePopWindow.dismiss()
                    LogUtils.log("修改结算方式:" + settleMethod + "===结算时间:" +
                            if (settleTime.length == 1) "0$settleTime" else settleTime)
                    // Only a timed choice with an hour picked sends that hour, padded to two
                    // digits (5 becomes 05). Any other case, including the D0 option, sends 12.
                    if (dateView.findViewById<RadioGroup>(R.id.rgSettleType).checkedRadioButtonId == AppR.id.rbTime
                        && settleTime.isNotBlank()) {
                        changeSettleTime(if (settleTime.length == 1) "0$settleTime" else settleTime)
                    } else {
                        changeSettleTime("12")
                    }
                }
            }
        }

        dateView.findViewById<TextView>(R.id.cancel).let { cancelView ->
            cancelView.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - cancelView.getLongTag() > 800 || cancelView is Checkable) {
                    cancelView.setLongTag(currentTimeMillis)
                    timePopWindow.dismiss()
                }
            }
        }

        // Releasing a touch above the top edge of the selecttime view dismisses the popup.
        // Returning true consumes every touch on the root view, including touches below that edge.
        dateView.setOnTouchListener { _, event ->
            val height = dateView.findViewById<View>(AppR.id.selecttime).top
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP && y < height) {
                timePopWindow.dismiss()
            }
            true
        }

        // Full screen in both directions, so the area above the selection panel can receive the
        // dismiss taps handled above.
        return PopupWindow(dateView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
            .apply {
                isFocusable = true
                isTouchable = true
                setBackgroundDrawable(ColorDrawable(90000000))
                isOutsideTouchable = true
                animationStyle = AppR.style.Animation_Design_BottomSheetDialog
            }
    }
    //结算方式下拉列表end

    private fun initViews() {
        // Status strip: labels appear in statusNames order, and each selection is mapped back to
        // the code sent as reportRespCode. Any label not listed falls back to the empty code.
        findViewById<RecyclerView>(R.id.channelRecyclerView).let {
            RecyclerViewHelper.setHorizontalLayout(it)
            it.adapter = stateAdapter
            stateAdapter.setItems(statusNames)
            stateAdapter.listener = object : StateAdapter.StateSelectedListener {
                override fun onStateSelected(t: String) {
                    // For example, 待签约 becomes 10 and 已关闭 becomes 99; loadList then restarts
                    // paging from page 1 with that code.
                    statusCode = when(t){
                        "全部" -> ""
                        "有效" -> "2"
                        "审核中" -> "1"
                        "未通过" -> "3"
                        "已关闭" -> "99"
                        "待签约" -> "10"
                        else -> ""
                    }
                    loadList()
                }
            }
        }

        // A search submit reloads the list; queryMerchants reads the TopView's searchText at
        // request time, not here.
        findViewById<TopView>(R.id.top_view).setOnTopSearchListener { loadList() }
        findViewById<Button>(R.id.recycler_btn_next).let { nextButton ->
            nextButton.visibility = View.VISIBLE
            nextButton.text = "新增开通"
            nextButton.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // Uses the same 800 ms throttle as the popup buttons, so a quick double tap opens
                // MerchantOpenAct only once.
                if (currentTimeMillis - nextButton.getLongTag() > 800 || nextButton is Checkable) {
                    nextButton.setLongTag(currentTimeMillis)
                    openActivity(MerchantOpenAct::class.java)
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).let {
            RecyclerViewHelper.setFullyVerticalLayout(it)
        }
        // Pull-down and pull-up gestures both route back into this activity's onRefresh and
        // onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).let {
            RecyclerViewHelper.setMaterialHeader(it)
            it.setOnRefreshLoadMoreListener(this@TransMerchantMGTAct)
        }
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.adapter = merchantAdapter
        }

        // The popup exists only after onCreate has called createAgencyPopup; before that, the
        // null-safe call does nothing.
        findViewById<CheckBox>(R.id.cb_agency).setOnClickListener {
            agencyPopup?.showAsDropDown(it, 0, 0, Gravity.BOTTOM)
        }


        // Dispatches on type, and the meaning of params1 changes with it: an id for 1, a channel
        // code for 2 and 3 (with type sent as payMethod), a merchant id for 4 and 1010, a value
        // passed on to SettlementModeDialog for 1009-lkl, and a URL or blank for 1010-open.
        merchantAdapter.listener = object : TransMerchantMGTAdapter.AuthListener {
            override fun onAuth(params1: String, type: String, merNo: String, settleTime: String) {
                when (type) {
                    "1" -> resubmitUnionReport(params1)
                    "2", "3" -> loadAuthQrCode(params1, type, merNo)
                    "4" -> {
                        merchantId = params1
                        queryHkpaySettleCards()
                    }
                    "1009-lkl" -> {
                        // createTimePopup initialises the lateinit timePopWindow that its own
                        // listeners dismiss. chnMerchNo is stored before the dialog opens, so the
                        // changeSettleTime call made from the dialog result targets this merchant.
                        // That result sets settleMethod, then sends the padded time, or 12 when
                        // the time is blank.
                        timePopWindow = createTimePopup()
                        chnMerchNo = merNo
                        SettlementModeDialog.show(merchantAdapter.context, settleTimeArray.toMutableList(), params1, settleTime
                        ) { (settlementType, settlementTime) ->
                            settleMethod = settlementType
                            if (settlementTime.isNotBlank()) {
                                changeSettleTime(if (settlementTime.length == 1) {
                                    "0$settlementTime"
                                } else {
                                    settlementTime
                                })
                            } else changeSettleTime("12")
                        }.show()
                    }
                    "1010" -> {
                        merchantId = params1
                        fetchXfyContract()
                    }
                    "1010-open" -> {
                        chnMerchNo = merNo
                        // A blank URL first asks the server for one through queryFaceAuthApply;
                        // otherwise the given URL opens directly. Both paths use request code 115,
                        // which onActivityResult answers with queryFaceAuthResult.
                        if (params1.isBlank())
                            queryFaceAuthApply()
                        else {
                            startActivityForResult(Intent(merchantAdapter.context,HtmlCheckSelfActivity::class.java).putExtra("title","活体认证").putExtra("url",params1),115)
                        }
                    }
                }
            }
        }

        // merchantId is taken from the clicked item first, because the request methods reached
        // from here read that field rather than receiving the item.
        merchantAdapter.setOnItemClickListener{ _, position ->
            val item = merchantAdapter.getItem(position)
            merchantId = item.id
            // Branches on reportRespCode, then, for codes 8 to 11, on channelCode. The 1009 and
            // 1011 cases act only when the code is 10, so other codes in that range do nothing for
            // those channels.
            when(item.reportRespCode){
                "3" -> {
                    startActivity(
                        Intent(merchantAdapter.context,MerchantOpenEditAct::class.java)
                            .putExtra("args",merchantId)
                            .putExtra("second_args",item.channelCode))
                }
                "12" -> {
                    startActivity(
                        Intent(merchantAdapter.context,MerchantOpenEditAct::class.java)
                            .putExtra("args",merchantId)
                            .putExtra("second_args",item.channelCode)
                            .putExtra("third_args",true))
                }
                "8", "9", "10", "11" -> {
                    when(item.channelCode){
                        "1009" -> {
                            // 查看 合同信息
                            if(item.reportRespCode == "10")
                            startActivity(Intent(merchantAdapter.context, HtmlViewActivity::class.java)
                                .putExtra("title", "签署协议").putExtra("url", item.chlSigningUrl))
                        }
                        "1000" -> {
                            // 开通签约
                            queryEasyAgreementStatus()
                        }
                        "1001" -> {
                            genProtocol()
                        }
                        "1006" -> {
                            // 签署协议
                            xmeasyApplyContact()
                        }
                        "1008" -> {
                            // Code 10 opens the signing URL already stored on the item; codes 8, 9
                            // and 11 request a new contract URL through yspayApplyContact.
                            if(item.reportRespCode == "10"){
                                // 查看 合同信息
                                startActivity(Intent(merchantAdapter.context, HtmlViewActivity::class.java)
                                    .putExtra("title","签署协议").putExtra("url",item.chlSigningUrl))
                            }else yspayApplyContact()
                        }
                        "1011" -> {
                            // 签署协议
                            if(item.reportRespCode == "10")
                                dyjPayApplyContact()
                        }
                        else -> showToast("操作不可用")
                    }
                }
                "20" -> {
                    // onActivityResult does not handle request code 118, so onResume reloads the
                    // list when this screen returns.
                    startActivityForResult(Intent(merchantAdapter.context,HtmlLklaChannelSignActivity::class.java)
                        .putExtra("args",merchantId)
                        .putExtra("second_args",item.expireTs),118)
                }
                else -> {
                    // Only status 2 combined with unionpayOpenStatus 4 goes to settlement-card
                    // selection; every other remaining code opens the merchant detail screen.
                    if (item.reportRespCode == "2" && item.unionpayOpenStatus == 4){
                        queryHkpaySettleCards()
                    }else{
                        // 查看 商户资料
                        startActivity(Intent(merchantAdapter.context, TransMerchantDetailsAct::class.java)
                            .putExtra("args",merchantId))
                    }
                }
            }
        }
    }

    /**
     * Each accepted call resets to page 1, clears the adapter and re-enables load-more before
     * querying. When dateRangeDays exceeds 186, nothing is reset and only the toast is shown.
     */
    private fun loadList(){
        // 查询时间范围不能超过6个月
        if(dateRangeDays > 186){
            showToast("查询时间不能超过6个月！")
        }else{
            pageNo = 1
            merchantAdapter.clearItems()
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(false)
            if(agencyPopup!=null && agencyPopup!!.isShowing){
                agencyPopup!!.dismiss()
            }
            queryMerchants()
        }
    }

    /**
     * A pull-down refresh is handled exactly like a filter change.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadList()
    }

    /**
     * Consumes the back key on both down and up and calls onBackPressed only on up, so one press
     * runs it once.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.action == KeyEvent.ACTION_UP){
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Requests the next page only while pageNo is below totalPages. For example, with totalPages 3
     * and pageNo 3 it marks no more data instead of asking for page 4.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (totalPages > pageNo){
            if(dateRangeDays > 186){
                showToast("查询时间不能超过6个月！")
            }else{
                pageNo++
                queryMerchants()
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(true)
        }
    }

    /**
     * Called from both onComplete and onError, so neither indicator stays running after a request
     * ends; false is passed to both finish calls.
     */
    private fun finishRefreshing(){
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore(false)
    }

    /*----------交易商户----end------*/

    // 交易商商户 列表
    private val merchantAdapter: TransMerchantMGTAdapter by lazy { TransMerchantMGTAdapter(this) }
    /**
     * Set from each successful response's totalPage. It stays 0 until the first answer, so a
     * load-more before then (0 is not greater than 1) reports no more data.
     */
    private var totalPages = 0
    /**
     * Counts from 1: loadList resets it to 1, onLoadMore increments it, and a failed request for a
     * later page rolls it back.
     */
    private var pageNo = 1
    // 交易商商户
    private var statusCode = ""
    /**
     * Empty until a channel is chosen, which is the same value the 全部 entry carries.
     */
    private var channelCode = ""
    /**
     * Set by the auth callback for 1009-lkl and 1010-open, then read by changeSettleTime,
     * queryFaceAuthApply and queryFaceAuthResult.
     */
    private var chnMerchNo = ""
    /**
     * Holds 1 or 4 from the radio group, or the settlement type returned by SettlementModeDialog;
     * only changeSettleTime reads it.
     */
    private var settleMethod = ""
    /**
     * Written by row clicks and by auth types 4 and 1010. The Easy, contract and settle-card
     * requests all send it as id.
     */
    private var merchantId = ""

    /**
     * loadList and onLoadMore refuse to query while this is above 186; it starts at 1.
     */
    private var dateRangeDays = 1L

    /**
     * Fetches an image URL for the merchant, downloads it as a bitmap with Glide and shows it in a
     * dialog. The caption names 微信 when payMethod is 2 and 支付宝 otherwise.
     */
    private fun loadAuthQrCode(channelCode: String,payMethod:String,chnMerchNo:String) {
        val params = mapOf("channelCode" to channelCode,"chnMerchNo" to chnMerchNo,"payMethod" to payMethod)
        sendRequest(NetWorks.getMerchantAuthQrCodeImg(params,object : CommDataObserver<PaymethodAuthUrl>(this){
            override fun onSuccess(data: PaymethodAuthUrl) {
                Glide.with(context).asBitmap().load(data.imageUrl).into(object : SimpleTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val msg = "使用" + (if (payMethod == "2") "微信" else "支付宝") +"扫一扫，完成认证"
                        // The dialog's save action hands back a bitmap, which is kept in qrBitmap
                        // so the save can be rerun after a permission grant.
                        DialogHelper.showImageDialog(context,resource,data.subMerchNo,msg){ bitmap ->
                            qrBitmap = bitmap
                            saveQrPicture()
                        }
                    }
                })
            }
        }))
    }

    /**
     * Last QR image chosen for saving; saveQrPicture reads it both on the first attempt and when
     * re-entered from onRequestPermissionsResult.
     */
    var qrBitmap:Bitmap ?= null

    private fun saveQrPicture() {
        // On API 23 and above, when the helper reports a denied storage permission, the user is
        // asked first and the permissions are requested with code 201, so the save waits for the
        // permission result. Otherwise the image is saved at once, and the toast reflects the
        // boolean that BitmapSaver returns.
        if (permissionHelper.hasDeniedPermission(*permissionHelper.storagePermissions) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DialogHelper.showDoubleButtonDialog(this@TransMerchantMGTAct,"提示","允许本应用访问您的文件用于保存图片","拒绝","同意"){
                ActivityCompat.requestPermissions(this@TransMerchantMGTAct, permissionHelper.storagePermissions, 201)
            }
        } else {
            if(BitmapSaver.saveBitmap(qrBitmap,"/screen_cut" + StringUtils.appDir())){
                showToast("保存成功！")
            }else showToast("保存失败")
        }
    }

    /**
     * 权限帮助类
     */
    private val permissionHelper: PermissionHelper by lazy { PermissionHelper(this) }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(permsRequestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The helper's return code decides the retry, not grantResults read directly; the retry
        // goes back through saveQrPicture, which checks the permissions again.
        val granted = permissionHelper.onPermissionResult(this, permsRequestCode, permissions, grantResults)
        // Only when onPermissionResult returns 2 is the save retried.
        if (granted == 2) {
            saveQrPicture()
        }
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults)
    }

    /**
     * Hour labels loaded from resources on first use. A chosen entry one character long is padded
     * with a leading zero before it is sent.
     */
    val settleTimeArray: Array<String> by lazy {
        resources.getStringArray(AppR.array.settleTimeArray)
    }

    /**
     * Order matters: initViews wires the list and filters, createAgencyPopup creates
     * agencyAdapter, and only then does loadChannels run, because its callback dereferences that
     * adapter. The first merchant load comes from onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.activity_trans_merchant_manage)
        findViewById<TopView>(R.id.top_view).setOnclick { onBackPressed() }
        initViews()
        agencyPopup = createAgencyPopup()
        loadChannels()
    }

    /**
     * onActivityResult runs before onResume, so a 115 result sets resumedFromResult in time to
     * skip this reload. The flag is cleared each time, so later resumes reload again.
     */
    override fun onResume() {
        super.onResume()
        if(!resumedFromResult){
            loadList()
        }
        resumedFromResult = false
    }

    /**
     * Builds the query from the current filter fields and search text; the page number and the
     * page size of 20 are sent as strings.
     */
    private fun queryMerchants(){
        val queryParams = hashMapOf<String, Any>()
        queryParams["pageNo"] = "" + pageNo
        queryParams["pageSize"] = "20"
        queryParams["chlMerchantName"] = findViewById<TopView>(R.id.top_view).searchText
        queryParams["channelCode"] = channelCode
        queryParams["reportRespCode"] = statusCode
        sendRequest(NetWorks.queryMerchantList(queryParams,object : CommDataObserver<MerchantMGTBean>(this){
            override fun onSuccess(data: MerchantMGTBean) {
                totalPages = data.totalPage
                if (data.rows.size > 0) {
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showContent()
                    // Page 1 replaces the adapter's rows and later pages append; a response with
                    // no rows switches the frame to its empty state.
                    if (pageNo > 1) {
                        merchantAdapter.addItems(data.rows)
                    } else {
                        merchantAdapter.setItems(data.rows)
                    }
                } else findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showEmpty()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Stepping back lets the next load-more ask for the same page again: a failure on
                // page 3 leaves pageNo at 2, so the retry requests 3. The error view appears only
                // when no rows are on screen.
                if (pageNo > 1) pageNo--
                if(merchantAdapter.items.size<=0){
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showError()
                }
                finishRefreshing()
            }

            override fun onComplete() {
                super.onComplete()
                finishRefreshing()
            }
        }))
    }

    /**
     * Both dialogs are built on first need and then reused, so their message text keeps
     * phoneMasked as it was when each was created.
     */
    var signConfirmDialog : InfoDialog?= null
    var smsDialog : InfoDialog? = null
    /**
     * Filled from the agreement-status response before the SMS dialogs are built or shown.
     */
    var phoneMasked : String = ""

    /*Easy签约*/
    private fun queryEasyAgreementStatus(){
        // agreeStatus 0 asks to open the account through openChannelSign, 1 goes straight to the
        // SMS authorisation dialog, and 2 opens the signing page with request code 118. Any other
        // value does nothing.
        val params = mapOf("id" to merchantId)
        sendRequest(NetWorks.queryAgreementStatusEasy(params,object : CommDataObserver<EasyStatus>(this){
            override fun onSuccess(data: EasyStatus) {
                phoneMasked = data.legalTelMask
                when(data.agreeStatus){
                    "0"->{
                        if(signConfirmDialog == null){
                            signConfirmDialog = InfoDialog(context,"提示",
                                "开通易生支付通道商户前，需要先完成电子签约，是否继续？","取消","继续",false)
                            signConfirmDialog?.setOnRightClickListener {
                                openChannelSign()
                            }
                        }
                        signConfirmDialog?.show()
                    }
                    "1"->{
                        if(smsDialog == null){
                            smsDialog = InfoDialog(context,"提示",
                                "生成电子协议前，需要进行验证码授权，验证码将发送至手机号${phoneMasked}，是否继续？","取消","继续",false)
                            smsDialog?.setOnRightClickListener {
                                sendSmsCode(true)
                            }
                        }
                        // 发送短信验证码
                        smsDialog?.show()
                    }
                    "2"->{
                        startActivityForResult(Intent(context, HtmlEasyChannelSignActivity::class.java)
                            .putExtra("args", merchantId),118)
                    }
                }
            }
        }))
    }

    /**
     * With showDialog true, the code-entry dialog opens after the SMS is sent. Its resend button
     * calls this method with false, which sends again without opening a second entry dialog.
     */
    private fun sendSmsCode(showDialog:Boolean){
        val params = mapOf("id" to merchantId)
        sendRequest(NetWorks.sendSmsEasy(params,object : CommDataObserver<CommonData>(this){
            override fun onSuccess(data: CommonData) {
                showToast("发送成功")
                smsDialog?.also { it.dismiss() }
                if(showDialog){
                    DialogHelper.showListDialog(context,"提示",
                        "验证码已发送至$phoneMasked"+"，请输入验证码","重新发送","继续",object:MsgCodeDialog.KeypadListener{
                            override fun onCancel() {
                                sendSmsCode(false)
                            }

                            override fun onComplete(key: String) {
                                submitSmsCode(key)
                            }
                        })
                }
            }
        }))
    }

    /**
     * Submits the entered code together with merchantId; on success, opens the signing page with
     * request code 118.
     */
    private fun submitSmsCode(key:String){
        val params = hashMapOf<String, Any>()
        params["id"] = merchantId
        params["smsCode"] = key
        sendRequest(NetWorks.genProtocolEasy(params,object : CommDataObserver<CommonData>(this){
            override fun onSuccess(data: CommonData) {
                startActivityForResult(Intent(context,HtmlEasyChannelSignActivity::class.java)
                    .putExtra("args",merchantId),118)
            }
        }))
    }

    /**
     * When data.code is true, opens the returned signUrl through a browsable VIEW intent in a new
     * task; otherwise shows the server message.
     */
    private fun dyjPayApplyContact(){
        sendRequest(NetWorks.dyjPayApplyContact(mapOf("id" to merchantId),object : CommDataObserver<GenerateProtocol>(this){
            override fun onSuccess(data: GenerateProtocol) {
                if(data.code){
                    val intent =  Intent( "android.intent.action.VIEW" );
                    intent.addCategory( "android.intent.category.BROWSABLE" );
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    val content_url = Uri.parse( data.signUrl );
                    intent.data = content_url;
                    startActivity( intent );
                }
                else showToast(data.message)
            }
        }))
    }

    /**
     * Same request shape as dyjPayApplyContact, but the URL opens inside HtmlViewActivity instead
     * of an outside app.
     */
    private fun yspayApplyContact(){
        sendRequest(NetWorks.yspayApplyContact(mapOf("id" to merchantId),object : CommDataObserver<GenerateProtocol>(this){
            override fun onSuccess(data: GenerateProtocol) {
                if(data.code){
                    // 查看 合同信息
                    startActivity(Intent(context, HtmlViewActivity::class.java)
                        .putExtra("title","签署协议").putExtra("url",data.signUrl))
                }
                else showToast(data.message)
            }
        }))
    }

    /**
     * Opens the returned signUrl in HtmlViewActivity on every successful response.
     */
    private fun xmeasyApplyContact(){
        sendRequest(NetWorks.xmeasyApplyContact(mapOf("id" to merchantId),object : CommDataObserver<GenerateProtocol>(this){
            override fun onSuccess(data: GenerateProtocol) {
                // 查看 合同信息
                startActivity(Intent(context, HtmlViewActivity::class.java)
                    .putExtra("title","签署协议").putExtra("url", data.signUrl))
            }
        }))
    }

    /**
     * When data.code is true, shows a toast and opens the signing page, passing merchantId under
     * the key id.
     */
    private fun genProtocol(){
        val params = mapOf("id" to merchantId)
        sendRequest(NetWorks.genProtocol(params,object : CommDataObserver<GenerateProtocol>(this){
            override fun onSuccess(data: GenerateProtocol) {
                if (data.code){
                    showToast("生成成功")
                    startActivity(Intent(context, HtmlChannelSignActivity::class.java)
                        .putExtra("id", merchantId)
                        .putExtra("url", data.signUrl))
                }
            }
        }))
    }

    /**
     * Channel 1010 is fixed here, and chnMerchNo must already be set by the 1010-open auth case.
     * The returned openD0Url opens with request code 115.
     */
    private fun queryFaceAuthApply(){
        val queryParams = hashMapOf<String, Any>()
        queryParams["channelCode"] = "1010"
        queryParams["chnMerchNo"] = chnMerchNo
        sendRequest(NetWorks.faceAuthApply(queryParams,object : CommDataObserver<GenerateProtocol>(this){
            override fun onSuccess(data: GenerateProtocol) {
                startActivityForResult(Intent(context,HtmlCheckSelfActivity::class.java).putExtra("title","活体认证").putExtra("url",data.openD0Url),115)
            }
        }))
    }

    /**
     * Runs after a 115 result and reloads the list on success; on failure, neither this method nor
     * onResume reloads the list.
     */
    private fun queryFaceAuthResult(){
        val queryParams = hashMapOf<String, Any>()
        queryParams["channelCode"] = "1010"
        queryParams["chnMerchNo"] = chnMerchNo
        sendRequest(NetWorks.faceAuthResultQuery(queryParams,object : CommDataObserver<CommonData>(this){
            override fun onSuccess(data: CommonData) {
                loadList()
            }
        }))
    }

    /**
     * After the account opens, closes the confirmation dialog and moves on to the SMS
     * authorisation dialog, building it here if queryEasyAgreementStatus has not already done so.
     */
    private fun openChannelSign(){
        sendRequest(NetWorks.openAccountEasy(mapOf("id" to merchantId),object : CommDataObserver<CommonData>(this){
            override fun onSuccess(data: CommonData) {
                if(signConfirmDialog!=null){
                    signConfirmDialog?.dismiss()
                }
                if(smsDialog==null){
                    smsDialog = InfoDialog(context,"提示",
                        "生成电子协议前，需要进行验证码授权，验证码将发送至手机号${phoneMasked}，是否继续？","取消","继续",false)
                    smsDialog?.setOnRightClickListener { sendSmsCode(true)}
                }
                smsDialog?.show()
            }
        }))
    }

    /**
     * Sends channel 1009 with the shared settleMethod and chnMerchNo, so both must be set before
     * calling. settleTime arrives already padded, for example 08, or as the fallback 12.
     */
    private fun changeSettleTime(settleTime:String){
        val queryParams = hashMapOf<String, Any>()
        queryParams["channelCode"] = "1009"
        queryParams["settleMethod"] = settleMethod
        queryParams["chnMerchNo"] = chnMerchNo
        queryParams["settleTime"] = settleTime
        sendRequest(NetWorks.lklpayChangeSettleMethod(queryParams,object : CommDataObserver<CommonData>(this){
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: CommonData) {
                loadList()
                showToast("操作成功")
            }
        }))
    }

    /**
     * When data.code is true, opens the contract preview page with merchantId and the URL;
     * otherwise shows the server message.
     */
    private fun fetchXfyContract(){
        sendRequest(NetWorks.xfyPayFetchContactPreviewUrl(mapOf("id" to merchantId),object : CommDataObserver<GenerateProtocol>(this){
            override fun onSuccess(data: GenerateProtocol) {
                if(data.code)
                startActivity(Intent(context, HtmlXyfChannelSignActivity::class.java)
                    .putExtra("id", merchantId)
                    .putExtra("url", data.signUrl)
                )
                else showToast(data.message)
            }
        }))
    }

    //查询签约银行卡
    private fun queryHkpaySettleCards(){
        // Copies the cards into an ArrayList for RecyclerCardDialog.newInstance. The dialog's
        // choice is converted with toString and sent as accNo.
        sendRequest(NetWorks.hkpayFetchChlSettleCards(mapOf("id" to merchantId), object : CommDataObserver<SettleBankCard>(this) {
            override fun onSuccess(data: MutableList<SettleBankCard>) {
                var arg = ArrayList<SettleBankCard>()
                arg.addAll(data)
                var dialog = RecyclerCardDialog.newInstance(arg)
                dialog.setListener {
                    commitSettleCard(it.toString())
                }
                dialog.show(supportFragmentManager,"")
            }
        }))
    }

    /**
     * This method and resubmitUnionReport both reload the list on success, so the row shows its
     * new status.
     */
    private fun commitSettleCard(accNo:String) {
        sendRequest(NetWorks.hkpayCommitChlSettleCard(mapOf("id" to merchantId,"accNo" to accNo), object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(values: CommonData) {
                showToast("提交成功")
                loadList()
            }
        }))
    }
    /**
     * Sends the id taken from the auth callback's params1 instead of merchantId.
     */
    private fun resubmitUnionReport(id:String) {
        sendRequest(NetWorks.hkpayResubmitUnionReport(mapOf("id" to id), object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(values: CommonData) {
                showToast("提交成功")
                loadList()
            }
        }))
    }

    /**
     * Set when a 115 result arrives, so that the next onResume skips its reload.
     */
    private var resumedFromResult = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the face-auth request code is handled here; 118 results fall through to the normal
        // onResume reload.
        if(requestCode == 115){
            resumedFromResult = true
            queryFaceAuthResult()
        }
    }

    /**
     * Starts MainActivity when ActivityStack holds none, then finishes this screen in either case.
     */
    override fun onBackPressed() {
        if(!ActivityStack.get().contains(MainActivity::class.java)){
            openActivity(MainActivity::class.java)
        }
        finish()
    }
}
