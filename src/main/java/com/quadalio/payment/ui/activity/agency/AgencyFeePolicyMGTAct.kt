/*
 * Shows a paged, searchable list of fee policies, requested from findPolicyPage with policyType
 * "0". reload resets to page 1, clears the adapter and the no-more-data flag, then loads; it runs
 * on resume, pull-to-refresh and search. onLoadMore moves pageNo forward and either appends the
 * next page or stops paging once past totalPage, and a failed load moves pageNo back. With the
 * isSelected extra, selecting a policy returns it as the result; otherwise item taps open the edit
 * screen. A sync action asks for confirmation before calling syncMerchantRatePolicy, and the add
 * button opens the new-policy screen through a throttled listener.
 */
package com.quadalio.payment.ui.activity.agency

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.base.EnvConfig
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.PolicyMGT
import com.quadalio.payment.common.bean.PolicyMGTBean
import com.quadalio.payment.common.recycler.setMaterialHeader
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.quadalio.payment.util.showDoubleButtonDialog
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.AgencyPolicyMGTAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_agency_policy_manage.*

class AgencyFeePolicyMGTAct : BaseActivity(), OnRefreshLoadMoreListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agency_policy_manage)
        initViews()
    }

    // Uses the same isSelected extra that initViews reads to decide whether item taps open
    // editing.
    private val adapter by lazy { AgencyPolicyMGTAdapter(this, intent.getBooleanExtra ("isSelected", false )) }
    // Total page count from the latest successful response. It is 0 until the first one arrives,
    // so an early load-more (pageNo 2 > 0) just marks no more data.
    private var totalPage = 0
    // 1-based index of the last requested page. onLoadMore raises it before requesting, and
    // onError lowers it back.
    private var pageNo = 1

    public override fun onResume() {
        super.onResume()
        // Each resume restarts from page 1, so changes made on opened screens show up and
        // previously loaded pages are dropped.
        reload()
    }

    private fun reload() {
        pageNo = 1
        // Clearing first means that if page 1 fails, onError finds zero items and shows the error
        // view.
        adapter.clearItems()
        // Turns load-more back on after onLoadMore has turned it off at the last page.
        smartRefresh.setNoMoreData(false)
        loadPolicies()
    }

    private fun initViews() {
        top_view.setOkSubmitOnclick {  }

        top_view.setOnTopSearchListener() {
            reload()
        }

        when {
            // The when has no else branch, so any other user type keeps the tab text from the
            // layout.
            EnvConfig.getUserType() == "1" || EnvConfig.getUserType() == "2" -> tvTab.text = "机构费率政策"
            EnvConfig.getUserType() == "3" -> tvTab.text = "商户费率政策"
        }

        recyclerView.setVerticalLayout()
        smartRefresh.setMaterialHeader()
        smartRefresh.setOnRefreshLoadMoreListener(this)
        recyclerView.adapter = adapter


        // Editing is offered only outside selection mode. In selection mode policies come back
        // through the select listener.
        if (!intent.getBooleanExtra("isSelected", false)){
            adapter.setOnItemClickListener { view: View, i: Int ->
                val bundle = Bundle()
                bundle.putSerializable("policy", adapter.getItem(i))
                openActivityWithBundle(AgencyEditPolicyAct::class.java, bundle)
            }
        }

        adapter.setSelectListener(object : AgencyPolicyMGTAdapter.SelectListener {
            override fun onSelect(t: PolicyMGT) {
                val bundle = Bundle()
                bundle.putSerializable("policyFee", t)
                // The chosen policy is returned under the key "policyFee".
                setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
                finish()
            }
        })

        adapter.setSyncRateListener(object : AgencyPolicyMGTAdapter.SyncRateListener {
            override fun onSyncRate(t: PolicyMGT) {
                // Only the confirm button runs syncRate; cancel does nothing.
                showDoubleButtonDialog("提示", "确定同步商户费率吗？", "取消",
                    "确认") {
                        syncRate(t)
                     }

            }

            // Private to the anonymous listener, so only onSyncRate calls it. The observer needs
            // this@AgencyFeePolicyMGTAct because a plain this would refer to the listener object.
            private fun syncRate(t: PolicyMGT) {
                val map = HashMap<String, Any>()
                map["id"] = t.id
                sendRequest(
                    NetWorks.syncMerchantRatePolicy(
                        map, object : CommDataObserver<CommonData>(this@AgencyFeePolicyMGTAct){
                            override fun onSuccess(commonData: CommonData) {
                                showToast("同步成功")
                            }
                        }
                    )
                )
            }

        })



        recycler_btn_next.visibility = View.VISIBLE
        // The interval is 800 ms, and the last accepted click time is stored on the button itself
        // through setLongTag.
        recycler_btn_next.setOnClickListener(ThrottledClickListener(recycler_btn_next, 800, this))
    }

    private fun loadPolicies() {
        var map:MutableMap<String, String> = HashMap()
        map["pageNo"] = "$pageNo"
        // Fixed page size of 20. The top bar's search text is sent as policyDesc.
        map["pageSize"] = "20"
        var searchText = top_view.getSearchText()
        map["policyDesc"] = searchText
         map["policyType"] = "0"

        sendRequest(
            NetWorks.findPolicyPage(map, object : CommDataObserver<PolicyMGTBean>(this) {
                override fun onSuccess(policyMGTBean: PolicyMGTBean) {
                    // Updated on every success, so onLoadMore always compares against the latest
                    // count.
                    totalPage = policyMGTBean.totalPage
                    if (policyMGTBean.rows.isNotEmpty()) {
                        frameEmptyLaout.showContent()
                        // A pageNo above 1 means a load-more, so rows are appended. Page 1
                        // replaces the list.
                        if (pageNo > 1) {
                            adapter.addItems(policyMGTBean.rows)
                        } else {
                            adapter.setItems(policyMGTBean.rows)
                        }
                    } else {
                        frameEmptyLaout.showEmpty()
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    finishRefreshAndLoad()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Moves back so the next load-more retries the same page: a failure on page 3
                    // returns pageNo to 2, and the next pull asks for 3 again.
                    if (pageNo > 1) pageNo--
                    if (adapter.getItems().size <= 0) {
                        // The error view appears only when nothing is loaded. A failed later page
                        // leaves the earlier rows visible.
                        frameEmptyLaout.showError()
                    }
                    finishRefreshAndLoad()
                }
            })
        )
    }

    // Called from both onComplete and onError, so the header and footer stop whichever callback
    // runs.
    private fun finishRefreshAndLoad() {
        smartRefresh.finishRefresh(false)
        smartRefresh.finishLoadMore(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reload()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the check. With pageNo 2 and totalPage 3 it becomes 3 and loads (3 >= 3).
        // The next pull makes it 4, so no request is sent and paging is marked finished until
        // reload resets it.
        pageNo++
        if(totalPage >= pageNo){
            loadPolicies()
        }else{
            smartRefresh.finishLoadMore()
            smartRefresh.setNoMoreData(true)
        }
    }


    // Opens the new-policy page, ignoring repeated clicks within the interval (ms)
    class ThrottledClickListener(private val target: View, private val interval: Long, private val act: AgencyFeePolicyMGTAct):
        View.OnClickListener {

        override fun onClick(v: View?) {

            var currentTimeMillis = System.currentTimeMillis()
            // A click passes when more than interval ms have passed since the stored time. A
            // Checkable target skips the time check.
            if (currentTimeMillis - target.getLongTag() > interval || target is Checkable) {
                // Stored before opening the screen, so a second tap within the interval is
                // rejected.
                target.setLongTag(currentTimeMillis)
                act.openActivity(AgencyNewlyPolicyAct::class.java)
            }
        }
    }
}
