/*
 * Shows a single paged agent list with a total count line, on the same layout and paging scheme as
 * the two-tab variant but with one adapter attached once. A search, pull-to-refresh and an OK
 * result from the add or edit screens all call reloadData. reloadData resets pageNo to 1, clears
 * the rows and fetches the summary and first page. Load-more raises pageNo until it passes
 * totalPage from the latest response. Tapping a row opens the detail screen when its checkStatus
 * is "1" and the edit screen otherwise.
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
import com.quadalio.payment.common.recycler.setMaterialHeader
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.AgencyRegionAgentMGTAdapter
import com.quadalio.payment.util.getLongTag
import com.quadalio.payment.util.setLongTag
import com.code.Aggpay.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_agency_agent_manage.*

class AgencyAgentMGTForRegionAct : BaseActivity(), OnRefreshLoadMoreListener {

    // This is the only list adapter, so it is attached once in initViews instead of per load.
    private val agentAdapter by lazy { AgencyRegionAgentMGTAdapter(this) }
    // pageNo is the 1-based page last requested, and totalPage is copied from each successful
    // response (0 before any).
    private var pageNo = 1
    private var totalPage = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_agent_manage)
        initViews()
        reloadData()
    }

    // Clearing rows and resetting no-more-data lets a new search or refresh start over from page 1
    // with load-more enabled again.
    private fun reloadData() {
        pageNo = 1
        agentAdapter.clearItems()
        smartRefresh.setNoMoreData(false)
        loadSummary()
        loadAgentPage()
    }

    private fun initViews() {
        recycler_btn_next.text = "新增代理商"
        recycler_btn_next.visibility = View.VISIBLE
        recycler_btn_next.setOnClickListener(object :View.OnClickListener {
            override fun onClick(p0: View?) {
                // ignore repeated clicks within 800 ms
                var tagLong: Long = System.currentTimeMillis()
                // Clicks within 800 ms of the stored tag time are ignored unless the button is
                // Checkable; for example, tag 2000 and click 2900 gives 900, which passes.
                if (tagLong - recycler_btn_next.getLongTag() > 800 || recycler_btn_next is Checkable) {
                    recycler_btn_next.setLongTag(tagLong)
                    startActivityForResult(Intent(this@AgencyAgentMGTForRegionAct, AgencyAddNewlyAgentAct::class.java),117)
                }
            }
        })
        // This screen shows only the single tv_count line, so the two-field summary block is
        // hidden.
        ll_layout.visibility = View.GONE
        tv_count.visibility = View.VISIBLE
        top_view.setOnTopSearchListener {
            reloadData()
        }

        recyclerView.setVerticalLayout()
        smartRefresh.setMaterialHeader()
        smartRefresh.setOnRefreshLoadMoreListener(this)
        recyclerView.adapter = agentAdapter
        // The edit screen gets the row's id under the "agentNo" key, whereas the detail screen
        // gets its agentNo. Only the edit screen is started for a result, so saving there triggers
        // a reload.
        agentAdapter.setOnItemClickListener { view, position ->
            if (agentAdapter.getItem(position).checkStatus =="1"){
                startActivity(Intent(this, AgencyAgentDetailAct::class.java).putExtra("agentNo", agentAdapter.getItem(position).agentNo))
            }else{
                startActivityForResult(Intent(this, AgencyEditAgentAct::class.java).putExtra("agentNo", agentAdapter.getItem(position).id),117)
            }
        }
    }

    // A non-empty page 1 replaces the rows and later pages append, with 20 rows per page filtered
    // by the search text; an empty response shows the empty view.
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

            // Stepping pageNo back makes the next load-more retry the failed page, and the error
            // view is shown only if no rows are listed yet.
            override fun onError(e: Throwable) {
                super.onError(e)
                if (pageNo > 1) {
                    --pageNo
                }
                if (agentAdapter.items.size <= 0) {
                    frameEmptyLaout.showError()
                }
                finishLoadState()
            }
        })
        sendRequest(disposable)
    }

    // Only agentCount from the summary is used, wrapped into the tv_count label text.
    private fun loadSummary() {
        val parmas = HashMap<String, String>()
        val disposable = NetWorks.orgUsersummary(parmas, object : CommDataObserver<AgentCount>(this) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(agentCount: AgentCount) {
                tv_count.text ="代理商总数（"+agentCount.agentCount+"）"
            }
        })
        sendRequest(disposable)
    }


    private fun finishLoadState() {
        smartRefresh.finishRefresh(false)
        smartRefresh.finishLoadMore(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadData()
    }

    // pageNo rises first; with totalPage 2, a third load-more finds 3 greater than 2, so it stops
    // and disables further load-more without a request.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        ++pageNo
        if (totalPage < pageNo) {
            smartRefresh.finishLoadMore()
            smartRefresh.setNoMoreData(true)
            return
        }
        loadAgentPage()
    }


    // Any OK result, from either the add or the edit screen, reloads from page 1.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK){
            reloadData()
        }
    }
}
