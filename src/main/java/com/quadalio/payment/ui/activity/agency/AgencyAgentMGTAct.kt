/*
 * Shows one paged list at a time, either regions through regionAdapter or agents through
 * agentAdapter, chosen by the rgType radio group, with two summary counts above it. A tab change,
 * a search, pull-to-refresh and an OK result from the add screen all go through reloadData.
 * reloadData resets paging, clears both adapters and asks for the summary and the current tab's
 * first page. Load-more raises pageNo and stops once it passes totalPage. pageNo and totalPage are
 * shared by both tabs, so they stay correct only because every tab change reloads from page 1.
 */
package com.quadalio.payment.ui.activity.agency

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgentCount
import com.quadalio.payment.common.bean.AgentMGTBean
import com.quadalio.payment.common.bean.AgentRegionMgtBean
import com.quadalio.payment.common.recycler.setMaterialHeader
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.AgencyAgentMGTAdapter
import com.quadalio.payment.ui.adapter.AgencyRegionMGTAdapter
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_agency_agent_manage.*

class AgencyAgentMGTAct : BaseActivity(), OnRefreshLoadMoreListener {

    // Both adapters stay alive for the whole activity, and loadList only swaps which one is
    // attached, so the lazy init runs at most once each.
    private val agentAdapter by lazy { AgencyAgentMGTAdapter(this) }
    private val regionAdapter by lazy { AgencyRegionMGTAdapter(this) }
    // pageNo is the 1-based page last requested, and totalPage comes from the most recent
    // successful page response (0 until then); onLoadMore compares the two.
    private var pageNo = 1
    private var totalPage = 0

    // 0 = region list, 1 = agent list
    private var tabIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_agent_manage)
        initViews()
        reloadData()
    }

    // Clearing both adapters drops stale rows from the previous tab or search at once, and
    // setNoMoreData(false) re-enables load-more after an earlier last-page stop.
    private fun reloadData() {
        pageNo = 1
        agentAdapter.clearItems()
        regionAdapter.clearItems()
        smartRefresh.setNoMoreData(false)
        loadSummary()
        loadList()
    }

    private fun initViews() {
        recycler_btn_next.text = "新增运营中心"
        recycler_btn_next.visibility = View.VISIBLE
        recycler_btn_next.setOnClickListener(object :View.OnClickListener {
            override fun onClick(p0: View?) {
                // ignore repeated clicks within 800 ms
                var tagLong: Long = System.currentTimeMillis()
                // The click passes only when more than 800 ms have passed since the stored tag
                // time, or when the button is Checkable; for example, a tag of 1000 and a click at
                // 1500 gives 500, which is ignored. Request code 117 is not checked in
                // onActivityResult.
                if (tagLong - recycler_btn_next.getLongTag() > 800 || recycler_btn_next is Checkable) {
                    recycler_btn_next.setLongTag(tagLong)
                    startActivityForResult(Intent(this@AgencyAgentMGTAct, AgencyAddNewlyRegionAct::class.java),117)
                }
            }
        })
        // The two summary fields filled by loadSummary live in ll_layout, so it is shown here and
        // the single-line tv_count is hidden.
        ll_layout.visibility = View.VISIBLE
        tv_count.visibility = View.GONE
        top_view.setOnTopSearchListener {
            reloadData()
        }

        recyclerView.setVerticalLayout()
        smartRefresh.setMaterialHeader()
        smartRefresh.setOnRefreshLoadMoreListener(this)
        // Only agent rows whose checkStatus is "1" open the detail screen, and clicks on other
        // rows do nothing.
        agentAdapter.setOnItemClickListener { view, position ->
            if (agentAdapter.getItem(position).checkStatus =="1"){
                startActivity(Intent(this, AgencyAgentDetailAct::class.java).putExtra("agentNo", agentAdapter.getItem(position).agentNo))
            }
        }
        regionAdapter.setOnItemClickListener { view, position ->
            startActivity(Intent(this, AgencyRegionDetailAct::class.java).putExtra("branchNo",regionAdapter.getItem(position).branchNo))
        }
        // Any checked id other than rb2 maps to tab 0, and the reload restarts paging at page 1
        // for the new tab.
        rgType.setOnCheckedChangeListener { group, checkedId ->
            tabIndex = when (checkedId) {
                R.id.rb2 -> 1
                else -> 0
            }
            reloadData()
        }
    }

    // Requests page pageNo of 20 rows filtered by the search text; a non-empty page 1 replaces the
    // rows, later pages append, and an empty response shows the empty view.
    private fun loadAgentPage() {
        val parmas = HashMap<String, String>()
        parmas["pageNo"] = "${pageNo}"
        parmas["pageSize"] = "20"
        parmas["orgName"] = top_view.searchText
        val disposable = NetWorks.orgUseragentPage(parmas, object : CommDataObserver<AgentMGTBean>(this) {
            override fun onSuccess(agentMGTBean: AgentMGTBean) {
                totalPage = agentMGTBean.totalPage
                if (agentMGTBean.rows.size > 0) {
                    frameEmptyLaout.showContent()
                    if (pageNo > 1) {
                        agentAdapter.addItems(agentMGTBean.rows)
                    } else {
                        agentAdapter.setItems(agentMGTBean.rows)
                    }
                } else {
                    frameEmptyLaout.showEmpty()
                }
            }

            override fun onComplete() {
                super.onComplete()
                finishLoadState()
            }

            // The error view appears only when nothing is listed yet, and pageNo steps back so the
            // next load-more asks for the same page again; for example, a failed page 3 leaves
            // pageNo at 2, so the retry requests 3.
            override fun onError(e: Throwable) {
                super.onError(e)
                if (agentAdapter.items.size <= 0) {
                    frameEmptyLaout.showError()
                }
                if (pageNo > 1) pageNo--
                finishLoadState()
            }
        })
        sendRequest(disposable)
    }

    // Sends an empty parameter map, and the counts it fills do not depend on the selected tab.
    private fun loadSummary() {
        val parmas = HashMap<String, String>()
        val disposable = NetWorks.orgUsersummary(parmas, object : CommDataObserver<AgentCount>(this) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(agentCount: AgentCount) {
                tvAgentTotal.text = agentCount.branchCount
                tvunDirectAgentTotal.text =agentCount.agentCount
            }
        })
        sendRequest(disposable)
    }


    // The adapter is attached before the request, so the page that arrives fills the adapter that
    // is on screen.
    private fun loadList() {
        if (tabIndex == 0){
            recyclerView.adapter=regionAdapter
            loadRegionPage()
        }else{
            recyclerView.adapter=agentAdapter
            loadAgentPage()
        }
    }

    // Same paging, empty and error handling as loadAgentPage, but for regionAdapter and the region
    // endpoint.
    private fun loadRegionPage() {
        val parmas = HashMap<String, String>()
        parmas["pageNo"] = "${pageNo}"
        parmas["pageSize"] = "20"
        parmas["orgName"] = top_view.searchText
        val disposable = NetWorks.orgUserregionPage(parmas, object : CommDataObserver<AgentRegionMgtBean>(this) {
            override fun onSuccess(agentRegionMgtBean: AgentRegionMgtBean) {
                totalPage = agentRegionMgtBean.totalPage
                if (agentRegionMgtBean.rows.size > 0) {
                    frameEmptyLaout.showContent()
                    if (pageNo > 1) {
                        regionAdapter.addItems(agentRegionMgtBean.rows)
                    } else {
                        regionAdapter.setItems(agentRegionMgtBean.rows)
                    }
                } else {
                    frameEmptyLaout.showEmpty()
                }
            }

            override fun onComplete() {
                super.onComplete()
                finishLoadState()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (regionAdapter.items.size <= 0) {
                    frameEmptyLaout.showError()
                }
                if (pageNo > 1) pageNo--
                finishLoadState()
            }
        })
        sendRequest(disposable)
    }



    // Both animations are ended because the same callbacks serve a pull-to-refresh and a
    // load-more.
    private fun finishLoadState() {
        smartRefresh.finishRefresh(false)
        smartRefresh.finishLoadMore(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadData()
    }

    // pageNo is raised before the check; with totalPage 3 and pageNo 3 it becomes 4, which exceeds
    // 3, so load-more ends and is disabled until reloadData runs.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        ++pageNo
        if (totalPage < pageNo) {
            smartRefresh.finishLoadMore()
            smartRefresh.setNoMoreData(true)
            return
        }
        loadList()
    }


    // Any OK result reloads the list whatever the request code was, including a return from the
    // add screen.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK){
            reloadData()
        }
    }
}
