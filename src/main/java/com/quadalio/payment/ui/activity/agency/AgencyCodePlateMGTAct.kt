/*
 * Shows code plates a page at a time, filtered by binding status, by a policy picked from a
 * drop-down popup, and by the serial number typed in the search box. A filter change, refresh,
 * search action or resume all go through resetAndLoad, which goes back to page one, empties the
 * list and fetches again. Load-more moves pageNo forward and fetches while it does not pass
 * totalPage. The response fills or extends codePlateAdapter and switches the frame between
 * content, empty and error views. The policy list is fetched in onCreate and handed to the popup's
 * adapter through the policies field.
 */
package com.quadalio.payment.ui.activity.agency

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import android.widget.PopupWindow
import android.widget.TextView

import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CodePlateBean
import com.quadalio.payment.common.bean.OwnerPolicy
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.LogUtils
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.AgencyCodePlateAdapter
import com.quadalio.payment.ui.adapter.OwnerPolicyAdapter
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_agency_codeplate_mgt.*
import kotlinx.android.synthetic.main.drop_type_view.view.*

class AgencyCodePlateMGTAct : BaseActivity(), OnRefreshLoadMoreListener {

    // Assigned only inside the popupWindow lazy block, so it exists only once the popup has been
    // built.
    lateinit var stateAdapter: OwnerPolicyAdapter
    // Page count from the last response; onLoadMore compares it with pageNo to decide whether to
    // fetch again.
    private var totalPage = 0
    // Only readable from outside; it is passed to the policy adapter as the initial selection.
    var policyIndex = 0
        private set
    // Replaced by loadPolicies; item clicks in the popup index into it by position.
    var policies: List<OwnerPolicy> = ArrayList()

    // Built on first access, which also creates stateAdapter and wires the list and cancel clicks.
    private val popupWindow by lazy {
        PopupWindow(LayoutInflater.from(this).inflate(com.code.Aggpay.R.layout.drop_type_view, null)).apply {
            //设置视图
            stateAdapter = OwnerPolicyAdapter(this@AgencyCodePlateMGTAct, policyIndex)
            contentView.son_list.adapter = stateAdapter
            stateAdapter.updateData(policies, policyIndex)
            val v = contentView.vtype_dismiss

            //点击取消
            v.setOnClickListener(object : View.OnClickListener {
                override fun onClick(sv: View) {
                    val now = System.currentTimeMillis()
                    // Skips a click within 800 ms of the last accepted one, whose time is kept as
                    // a long tag on the view; for example, tag 1000 and now 1500 gives 500, so the
                    // click is dropped, unless the view is Checkable.
                    if (now - sv.getLongTag() > 800 || sv is Checkable) {
                        sv.setLongTag(now)
                        dismiss()
                    }
                }
            })

            //列表条目点击事件
            contentView.son_list.setOnItemClickListener { parent, v, position, id ->
                stateAdapter.setSelected(position)
                // Marks the policy filter as active, then stores the chosen policy's id so that
                // loadCodePlates sends it as policyId.
                highlightSelected(tv_policy)
                tv_policy.text = policies[position].policyDesc
                policyId = policies.get(position).id
                // Also closes this popup through dismissPopup.
                resetAndLoad()
            }

            //设置宽高
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT

            // With focus the popup takes key events, so back closes it.
            isFocusable = true

            // 设置弹出框是否可点击,false不可点击,true可点击
            isTouchable = true

            //设置背景
            setBackgroundDrawable(ColorDrawable(90000000))
            //外部是否可点击
            isOutsideTouchable = true

            //设置动画
            animationStyle = com.code.Aggpay.R.style.Animation_Design_BottomSheetDialog
        }

    }

    // The list adapter, created on first use; resetAndLoad clears it and loadCodePlates fills it.
    val codePlateAdapter by lazy {
        AgencyCodePlateAdapter(this)
    }

    //筛选的政策ID
    private var policyId: String = ""

    //当前页
    private var pageNo = 1

    //绑定状态："" 全部，"1" 已绑定，"0" 未绑定
    private var bindingStatus: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_codeplate_mgt)

        // Policies are requested before the views are wired; the first plate page is loaded by
        // onResume.
        loadPolicies()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page one whenever the screen returns to the foreground.
        resetAndLoad()
    }

    private fun resetAndLoad() {
        // Page one makes loadCodePlates replace the items rather than append them.
        pageNo = 1
        codePlateAdapter.clearItems()
        // Lets load-more be triggered again after a new query.
        smartRefresh.setNoMoreData(false)
        dismissPopup()
        loadCodePlates()
    }

    private fun dismissPopup() {
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    /**
     * 初始化
     */
    private fun initViews() {
        RecyclerViewHelper.addDefaultDivider(recyclerView)
        //LinearLayout样式
        RecyclerViewHelper.setVerticalLayout(recyclerView)
        RecyclerViewHelper.setMaterialHeader(smartRefresh)
        smartRefresh.setOnRefreshLoadMoreListener(this)
        //RecyclerView 设置显示的Adapter
        recyclerView.adapter = codePlateAdapter
        top_view.setOnTopSearchListener {
            resetAndLoad()
        }
        // The search key reloads with the current text; returning true marks only that action as
        // handled.
        etCodeplate.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) resetAndLoad()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }

        state_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(sv: View) {
                val now = System.currentTimeMillis()
                // Same 800 ms guard as the popup's cancel button; each status button sets
                // bindingStatus, then reloads.
                if (now - sv.getLongTag() > 800 || sv is Checkable) {
                    sv.setLongTag(now)
                    bindingStatus = ""
                    resetAndLoad()
                }
            }
        })

        state_bind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(sv: View) {
                val now = System.currentTimeMillis()
                if (now - sv.getLongTag() > 800 || sv is Checkable) {
                    sv.setLongTag(now)
                    bindingStatus = "1"
                    resetAndLoad()
                }
            }
        })

        state_unbind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(sv: View) {
                val now = System.currentTimeMillis()
                if (now - sv.getLongTag() > 800 || sv is Checkable) {
                    sv.setLongTag(now)
                    bindingStatus = "0"
                    resetAndLoad()
                }
            }
        })

        //政策选择
        tv_policy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(sv: View) {
                val now = System.currentTimeMillis()
                if (now - sv.getLongTag() > 800 || sv is Checkable) {
                    sv.setLongTag(now)
                    // Opens the policy list below the policy text view.
                    popupWindow.showAsDropDown(tv_policy, 0, 0, Gravity.BOTTOM)
                }
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        resetAndLoad()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances first; for example, with totalPage 3 and pageNo 3 it becomes 4, 3 >= 4 fails,
        // and only the spinner stops.
        pageNo++
        if (totalPage >= pageNo) {
            loadCodePlates()
        } else {
            smartRefresh.finishLoadMore()
            smartRefresh.setNoMoreData(false)
        }
    }

    // Sends the current page, page size 20, policy, status and search text as string parameters.
    private fun loadCodePlates() {
        val params = HashMap<String, String>()

        params["pageNo"] = pageNo.toString()
        params["pageSize"] = "20"
        params["policyId"] = policyId
        params["bindingStatus"] = bindingStatus
        params["qrcodeSn"] = etCodeplate.text.toString()

        sendRequest(
            NetWorks.pageSnQrcode(params, object : CommDataObserver<CodePlateBean>(this) {
                override fun onSuccess(codePlate: CodePlateBean) {
                    // Stored before the rows are checked, so the next onLoadMore sees the new page
                    // count.
                    setTotalPage(codePlate.totalPage)
                    if (codePlate.rows.size > 0) {
                        frameEmptyLaout.showContent()
                        LogUtils.print(Gson().toJson(codePlate.rows))
                        // Later pages are appended, and page one replaces the list.
                        if (pageNo > 1) {
                            codePlateAdapter.addItems(codePlate.rows)
                        } else {
                            codePlateAdapter.setItems(codePlate.rows)
                        }
                    } else {
                        // Any page that returns no rows shows the empty view, including a
                        // load-more page.
                        frameEmptyLaout.showEmpty()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Undoes the increment from onLoadMore so the same page is asked for on the
                    // next load-more.
                    if (pageNo > 1) pageNo--
                    frameEmptyLaout.showError()
                    stopLoading()
                }

                override fun onComplete() {
                    super.onComplete()
                    // Ends both refresh and load-more, whichever was running.
                    stopLoading()
                }
            })
        )
    }

    private fun loadPolicies() {
        sendRequest(
            NetWorks.listOwnerPolicy(mapOf<String, Any>(), object : CommDataObserver<OwnerPolicy>(this) {
                // This overload receives the whole list, not a single OwnerPolicy.
                override fun onSuccess(list: List<OwnerPolicy>) {
                    super.onSuccess(list)
                    policies = list
                    // Keeps the popup list in step with the newly fetched policies.
                    stateAdapter.updateData(policies, policyIndex)
                }
            })
        )
    }

    /**篩選條件邏輯*/
    private fun highlightSelected(view: TextView) {
        // Bold text plus the accent colour mark the policy filter as chosen.
        setBoldText(view, true)
        view.setTextColor(resources.getColor(com.code.Aggpay.R.color.c_006AFF))
    }

    // A null view does nothing, and any error from the paint change is ignored, leaving the text
    // as it was.
    private fun setBoldText(view: TextView?, bold: Boolean) {
        if (view != null) {
            try {
                view.paint?.isFakeBoldText = bold
                view.postInvalidate()
            } catch (e: Throwable) {
                // 加粗失败时忽略
            }
        }
    }

    // The false arguments report both operations as unsuccessful to the refresh layout.
    private fun stopLoading() {
        smartRefresh.finishRefresh(false)
        smartRefresh.finishLoadMore(false)
    }

    // Called from onSuccess with the server's totalPage.
    fun setTotalPage(total: Int) {
        totalPage = total
    }


}
