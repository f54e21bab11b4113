/*
 * Shows a paged list of the merchant's code plates with a search box, three drop-down filter tabs
 * and pull-to-refresh or load-more. onCreate requests the merchant name in the background and
 * wires the views. onResume, every filter choice, every search and every pull-down all go through
 * reload, which resets to page 1, empties the adapter and closes any open popup before
 * loadCodePlates asks for the page. Load-more raises pageNo before requesting the next page, and
 * onError lowers it again so the same page can be retried. The three popups are built lazily from
 * one shared layout and differ only in their options, the tab they relabel and, for the state
 * popup, the status they set.
 */
package com.quadalio.payment.ui.activity.codeplate

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CodePlate
import com.quadalio.payment.common.bean.CodePlateBean
import com.quadalio.payment.common.bean.MerchantBean
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.CodePlateAdapter
import com.quadalio.payment.ui.adapter.StringArrayAdapter
import com.quadalio.payment.ui.view.FrameEmptyLayout
import com.quadalio.payment.ui.view.TopView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Registered as the SmartRefreshLayout listener in initViews, so the layout calls onRefresh and
 * onLoadMore on this activity.
 */
class CodePlateMGTAct : BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * The item click handlers match these labels by exact string, so a renamed entry needs the
     * same change in the when branches. Otherwise a type or staff tab choice matches no branch and
     * does not reload, while a state choice still reloads with the old status.
     */
    companion object {
        // 交易状态选项
        private val tradeStatusOptions = arrayOf(
            "全部",
            "交易成功",
            "交易失败"
        )
        // 码牌状态选项
        private val stateOptions = arrayOf(
            "全部",
            "有效",
            "无效"
        )
    }
    // 默认选中的选项索引
    private var selectedIndex = 0
    /**
     * Page count from the last successful response. It stays 0 until the first page arrives, so a
     * load-more before then fails the check, because 0 >= 2 is false, and sends no request.
     */
    var totalPages = 0
    /**
     * 对象列表
     */
    val adapter: CodePlateAdapter by lazy { CodePlateAdapter(this) }
    /**
     * One-based page sent as pageNo. reload sets it to 1, load-more raises it before the request,
     * and onError lowers it when above 1. A failed request for page 3 therefore leaves it at 2, so
     * the next load-more asks for 3 again.
     */
    private var pageNo = 1
    /**
     * Sent as the status parameter. The state popup sets it to an empty string for all, "1" for
     * valid or "2" for invalid. It starts at "1", so the first load asks only for valid plates.
     */
    private var status = "1"

    /**
     * 弹出框
     */
    private val typePopup: PopupWindow by lazy {
        // Built on first access. Because reload calls dismissPopups, which reads isShowing on all
        // three popups, every popup is created during the first onResume. Its own listeners can
        // refer back to typePopup because they only run later, on a click.
        createTypePopup()
    }
    private val staffPopup: PopupWindow by lazy {
        createStaffPopup()
    }
    private val statePopup: PopupWindow by lazy {
        createStatePopup()
    }

    /**
     * 商户名字
     */
    var merchantName = ""

    /**
     * The layout must be set before initViews, since every step there looks up views by id.
     * loadMerchantInfo only starts a request, so it does not block the list setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_codeplate_mgt)
        loadMerchantInfo()
        initViews()
    }

    private fun loadMerchantInfo() {
        // The legal name arrives asynchronously and is stored in merchantName for the code dialog.
        // If a code is tapped before this returns, the dialog gets the initial empty name.
        sendRequest(NetWorks.queryMerch(null, object : CommDataObserver<MerchantBean>(this, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(merchantBean: MerchantBean) {
                merchantBean.merchantDetail.let {
                    merchantName = it.legalName
                }
            }
        }))
    }

    /**
     * Runs on first show and on every return from the edit or add screens, so the list is fetched
     * again from page 1 each time.
     */
    override fun onResume() {
        super.onResume()
        reload()
    }

    /**
     * pageNo must be 1 before loadCodePlates runs, so the request asks for page 1 and onSuccess
     * replaces the list rather than appending to it. setNoMoreData(false) turns load-more back on
     * after an earlier end of data.
     */
    private fun reload() {
        pageNo = 1
        adapter.clearItems()
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(false)
        // 先关闭菜单
        dismissPopups()
        // 加载码牌
        loadCodePlates()
    }

    /**
     * 停止弹窗
     */
    private fun dismissPopups() {
        // Each popup is dismissed only when showing. Picking an item calls reload, so this is also
        // what closes a popup after a choice.
        if (typePopup.isShowing) {
            typePopup.dismiss()
        }
        if (staffPopup.isShowing) {
            staffPopup.dismiss()
        }
        if (statePopup.isShowing) {
            statePopup.dismiss()
        }
    }

    /**
     * 筛选条件弹窗
     */
    private fun createTypePopup():PopupWindow {
        // Inflated with no parent because the view becomes the popup's root. The type, staff and
        // state popups all reuse drop_type_view.
        val contentView = LayoutInflater.from(this).inflate(com.code.Aggpay.R.layout.drop_type_view, null)

        // 获取空白区域视图
        val dismissView = contentView.findViewById<View>(R.id.vtype_dismiss)

        // 设置空白区域点击事件关闭菜单
        dismissView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 处理快速点击问题
                val currentTime = System.currentTimeMillis()
                // A click counts only when more than 800 ms have passed since the time stored on
                // the view by the last accepted click, or when the view is Checkable. For example,
                // with clicks at 1000 ms and 1500 ms the second is ignored, since 500 is not more
                // than 800.
                if (currentTime - v.getLongTag() > 800 || v is Checkable) {
                    v.setLongTag(currentTime) // 第一次点击 或者 已经过了800毫秒的点击间隔
                    typePopup.dismiss()
                }
            }})

        // 创建自定义适配器
        val adapter = StringArrayAdapter(this, selectedIndex)
        contentView.findViewById<ListView>(R.id.son_list).adapter = adapter

        // 更新选项列表
        adapter.updateData(tradeStatusOptions, selectedIndex)

        // Marks the row in the adapter, bolds the tvName tab, relabels it and reloads. The reload
        // dismisses this popup.
        contentView.findViewById<ListView>(R.id.son_list).setOnItemClickListener { adapterView, view, position, id ->
            adapter.setSelected(position)
            highlightView(findViewById(R.id.tvName))
            // Only the tvName label changes here. No request field is set, so the reload repeats
            // the current status and search text.
            when (tradeStatusOptions[position]) {
                "全部" -> {
                    findViewById<TextView>(R.id.tvName).text = "交易状态"
                    reload()
                }

                "交易成功" -> {
                    findViewById<TextView>(R.id.tvName).text = "交易成功"
                    reload()
                }

                "交易失败" -> {
                    findViewById<TextView>(R.id.tvName).text = "交易失败"
                    reload()
                }
            }
        }

        // 创建弹窗
        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000.toInt()))
            isOutsideTouchable = true
            animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
        }

        return popupWindow
    }
    /**
     * Same layout, options and flow as the type popup, but it relabels and bolds tvStaff.
     */
    private fun createStaffPopup():PopupWindow {
        val contentView = LayoutInflater.from(this).inflate(com.code.Aggpay.R.layout.drop_type_view, null)
        // 创建自定义适配器
        val adapter = StringArrayAdapter(this, selectedIndex)
        contentView.findViewById<ListView>(R.id.son_list).adapter = adapter

        // 更新选项列表
        adapter.updateData(tradeStatusOptions, selectedIndex)

        // 获取空白区域视图
        val dismissView = contentView.findViewById<View>(R.id.vtype_dismiss)

        // 设置空白区域点击事件关闭菜单
        dismissView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 处理快速点击问题
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.getLongTag() > 800 || v is Checkable) {
                    v.setLongTag(currentTime) // 第一次点击 或者 已经过了800毫秒的点击间隔
                    staffPopup.dismiss()
                }
            }})

        // Like the type popup's handler, this changes only the tvStaff label before the reload.
        contentView.findViewById<ListView>(R.id.son_list).setOnItemClickListener { adapterView, view, position, id ->
            adapter.setSelected(position)
            highlightView(findViewById(R.id.tvStaff))
            when (tradeStatusOptions[position]) {
                "全部" -> {
                    findViewById<TextView>(R.id.tvStaff).text = "交易状态"
                    reload()
                }

                "交易成功" -> {
                    findViewById<TextView>(R.id.tvStaff).text = "交易成功"
                    reload()
                }

                "交易失败" -> {
                    findViewById<TextView>(R.id.tvStaff).text = "交易失败"
                    reload()
                }
            }
        }
        // 创建弹窗
        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000.toInt()))
            isOutsideTouchable = true
            animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
        }

        return popupWindow
    }
    /**
     * The only popup that changes a request field. Each choice sets status, then reloads.
     */
    private fun createStatePopup():PopupWindow {
        val contentView = LayoutInflater.from(this).inflate(com.code.Aggpay.R.layout.drop_type_view, null)

        // 创建自定义适配器
        val adapter = StringArrayAdapter(this, selectedIndex)
        contentView.findViewById<ListView>(R.id.son_list).adapter = adapter

        // 更新选项列表
        adapter.updateData(stateOptions, selectedIndex)

        // 获取空白区域视图
        val dismissView = contentView.findViewById<View>(R.id.vtype_dismiss)

        // 设置空白区域点击事件关闭菜单
        dismissView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 处理快速点击问题
                val currentTime = System.currentTimeMillis()
                if (currentTime - v.getLongTag() > 800 || v is Checkable) {
                    v.setLongTag(currentTime) // 第一次点击 或者 已经过了800毫秒的点击间隔
                    statePopup.dismiss()
                }
            }})

        contentView.findViewById<ListView>(R.id.son_list).setOnItemClickListener { adapterView, view, position, id ->
            adapter.setSelected(position)
            highlightView(findViewById(R.id.tvState))
            // The chosen label is shown first. The "全部" branch then replaces it with the plain tab
            // title, and the "有效" and "无效" branches keep it.
            findViewById<TextView>(R.id.tvState).text = stateOptions[position]
            when (stateOptions[position]) {
                "全部" -> {
                    findViewById<TextView>(R.id.tvState).text = "状态"
                    status = ""
                }

                "有效" -> {
                    status = "1"
                }

                "无效" -> {
                    status = "2"
                }
            }
            // Placed after the when, so every choice reloads with the status just set.
            reload()
        }
        // 创建弹窗
        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(90000000.toInt()))
            isOutsideTouchable = true
            animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
        }

        return popupWindow
    }

    /**
     * Called once from onCreate, so list setup, click listeners and the refresh binding are
     * attached only once.
     */
    private fun initViews() {
        // 初始化列表
        RecyclerViewHelper.addDefaultDivider(findViewById(R.id.recyclerView))
        RecyclerViewHelper.setVerticalLayout(findViewById(R.id.recyclerView))
        RecyclerViewHelper.setMaterialHeader(findViewById(R.id.smartRefresh))
        // 绑定刷新
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(this)
        // 设置适配器
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // 设置点击
        adapter.setOnItemClickListener { view, position ->
            startActivity(Intent(this, EditCodePlateAct::class.java).putExtra("codePlate",adapter.getItem(position)))
        }
        // 设置点击
        adapter.setOnClickCodeListener(object : CodePlateAdapter.OnCodeClickListener{
            override fun onCodeClick(codePlate: CodePlate) {
                // Shows the plate's serial and URL with the merchant name loaded in
                // loadMerchantInfo.
                DialogHelper.showConfirmDialog(
                    this@CodePlateMGTAct,
                    codePlate.qrcodeSn,
                    codePlate.qrcodeUrl, merchantName, null)
            }
        })
        // 设置顶部
        findViewById<TopView>(R.id.top_view).run {
            // A top-bar search reloads page 1. The search text is read from etCodeplate when the
            // request is built.
            setOnTopSearchListener {
                reload()
            }
        }
        // 键盘搜索
        findViewById<EditText>(R.id.etCodeplate).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) reload()
            // Returns true only for the search action, so the listener consumes that key and
            // leaves every other editor action to the default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        // The shared list button is made visible and relabelled on this screen to open
        // AddCodePlateAct, with the same 800 ms click gate.
        findViewById<Button>(R.id.recycler_btn_next).also {
            it.visibility = View.VISIBLE
            it.text = "新增码牌"
            it.setOnClickListener { view ->
                // 检查，防止快速点击
                val currentTime = System.currentTimeMillis()
                if (currentTime - view.getLongTag() > 800 || view is Checkable) {
                    view.setLongTag(currentTime) // 第一次点击 或者 已经过了800毫秒的点击间隔
                    openActivity(AddCodePlateAct::class.java)
                }
            }
        }
        // Each filter tab opens its own popup below itself. The cast is safe because the listener
        // is attached to a TextView.
        findViewById<TextView>(R.id.tvName).setOnClickListener {
            // 检查，防止快速点击
            val currentTime = System.currentTimeMillis()
            if (currentTime - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTime) // 第一次点击 或者 已经过了800毫秒的点击间隔
                // 显示在按钮下方
                typePopup.showAsDropDown(it as TextView,0,0,Gravity.BOTTOM)
            }
        }
        findViewById<TextView>(R.id.tvStaff).setOnClickListener {
            // 检查，防止快速点击
            val currentTime = System.currentTimeMillis()
            if (currentTime - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTime) // 第一次点击 或者 已经过了800毫秒的点击间隔
                // 显示在按钮下方
                staffPopup.showAsDropDown(it as TextView,0,0,Gravity.BOTTOM)
            }
        }
        findViewById<TextView>(R.id.tvState).setOnClickListener {
            // 检查，防止快速点击
            val currentTime = System.currentTimeMillis()
            if (currentTime - it.getLongTag() > 800 || it is Checkable) {
                it.setLongTag(currentTime) // 第一次点击 或者 已经过了800毫秒的点击间隔
                // 显示在按钮下方
                statePopup.showAsDropDown(it as TextView,0,0,Gravity.BOTTOM)
            }
        }
    }

    /**
     * 加载码牌
     */
    private fun loadCodePlates() {
        // Builds the query from the current pageNo, a fixed page size of 20, status and the text
        // in etCodeplate at call time. Changing any of these before reload changes what is
        // fetched.
        sendRequest(
            NetWorks.queryMerchantQrCode(hashMapOf<String, String>().apply {
                put("pageNo", pageNo.toString())
                put("pageSize", "20")
                put("status", status)
                put("qrcodeName", findViewById<EditText>(R.id.etCodeplate).text.toString())
            }, object : CommDataObserver<CodePlateBean>(this) {
                override fun onSuccess(codePlate: CodePlateBean) {
                    // Overwritten on every success. onLoadMore uses it as its upper bound, for
                    // example 3 pages allow pageNo 2 and 3.
                    totalPages = codePlate.totalPage
                    // Any empty result shows the empty view, whatever the page.
                    if (codePlate.rows.size > 0) {
                        findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showContent()
                        // Page 1 replaces the adapter contents and later pages append to them.
                        if (pageNo > 1) adapter.addItems(codePlate.rows) else adapter.setItems(codePlate.rows)
                    } else {
                        findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showEmpty()
                    }
                }

                // Both this and onError stop the header and footer animations, so neither outcome
                // leaves them running.
                override fun onComplete() {
                    super.onComplete()
                    resetRefreshState()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Undoes the increment made in onLoadMore. Page 1 stays at 1.
                    if (pageNo > 1) pageNo--
                    findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showError()
                    resetRefreshState()
                }
            })
        )
    }

    /**
     * Marks a filter tab as chosen with fake bold and the c_000000 color. Nothing here removes the
     * highlight.
     */
    private fun highlightView(view: TextView) {
        // 设置加粗样式
        view.setTextBold(true)
        // 设置文本颜色
        view.setTextColor(resources.getColor(com.code.Aggpay.R.color.c_000000))
    }

    /**
     * A null receiver does nothing. Fake bold changes only the Paint, so postInvalidate asks for a
     * redraw, and any error is ignored.
     */
    private fun TextView?.setTextBold(isBold: Boolean) {
        if (this != null) {
            try {
                this.paint?.let { paint ->
                    paint.isFakeBoldText = isBold
                }
                // 强制刷新文本
                this.postInvalidate()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Called after success and after failure. Both calls pass false as the success flag, ending
     * both the pull-down and load-more states.
     */
    private fun resetRefreshState() {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore(false)
    }

    /**
     * 下拉刷新
     * @param refreshLayout j
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // 重置并加载第一页数据
        reload()
    }

    /**
     * 加载更多
     * @param refreshLayout j
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // 加载更多列表数据 需要验证最大页数判断
        if (totalPages >= ++pageNo) {
            // 未完成，继续加载下一页
            loadCodePlates()
        } else {
            // 已完成
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
            // 已完成
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setNoMoreData(false)
        }
    }
}
