/*
 * Shows a paged, searchable merchant list with pull-to-refresh and load-more, plus a total-count
 * label. onResume and pull-to-refresh both reset to page 1, clear the list and fetch both the
 * count and the first page. Load-more raises pageNo and fetches only while it stays within the
 * totalPages reported by the last response. pageNo and totalPages are shared between these
 * callbacks, and onError steps pageNo back so a failed page is asked for again.
 */
package com.quadalio.payment.ui.activity.agency

import android.os.Bundle

import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgencyMerchantMGTBean
import com.quadalio.payment.common.bean.MerchantAccount
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.AgencyMerchantMGTAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_agency_merchant_manage.*

class AgencyMerchantMGTAct : BaseActivity(), OnRefreshLoadMoreListener {

    private val adapter by lazy {
        AgencyMerchantMGTAdapter(this)
    }

    // One-based page index of the most recently requested page.
    private var pageNo = 1
    private var totalPages = 0

    private fun reloadData() {

        loadMerchantCount()
        pageNo = 1
        adapter.clearItems()
        // Re-enables load-more in case an earlier pass marked the list as finished.
        smartRefresh.setNoMoreData(false)
        loadMerchants()
    }

    private fun initListeners() {
        // Search starts again from page 1, so results replace the list.
        top_view.setOnTopSearchListener {
            pageNo = 1
            smartRefresh.setNoMoreData(false)
            loadMerchants()
        }
        RecyclerViewHelper.setVerticalLayout(recyclerView)
        RecyclerViewHelper.setMaterialHeader(smartRefresh)
        smartRefresh.setOnRefreshLoadMoreListener(this)
        recyclerView.adapter = adapter
    }

    private fun loadMerchants() {
        val body = HashMap<String, Any>()
        body["pageNo"] = pageNo.toString()
        body["pageSize"] = "20"
        // The current search text goes with every page, so load-more pages keep the active filter.
        body["nameOrMobile"] = top_view.getSearchText()
        sendRequest(NetWorks.pageMerchant(body, object : CommDataObserver<AgencyMerchantMGTBean>(this) {
            override fun onSuccess(bean: AgencyMerchantMGTBean) {
                totalPages = bean.totalPage
                if (!bean.rows.isNullOrEmpty()) {
                    frameEmptyLaout.showContent()
                    // Later pages are appended, and page 1 replaces the list.
                    if (pageNo > 1) {
                        adapter.addItems(bean.rows)
                    } else {
                        adapter.setItems(bean.rows)
                    }
                } else {
                    frameEmptyLaout.showEmpty()
                }
            }

            override fun onComplete() {
                super.onComplete()
                finishLoading()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                if (adapter.getItems().size <= 0) {
                    frameEmptyLaout.showError()
                }
                // E.g. moving from page 2 to page 3 fails, pageNo returns to 2, and the next
                // load-more asks for page 3 again.
                if (pageNo > 1) pageNo--
                finishLoading()
            }
        }))
    }

    private fun loadMerchantCount() {
        sendRequest(NetWorks.merchantCount(null, object : CommDataObserver<MerchantAccount>(this) {
            override fun onSuccess(bean: MerchantAccount) {
                // Fixed prefix plus the count inside full-width parentheses.
                tv_count.text = ("商户总数（" + bean.merchantCount + "）")
            }

        }))
    }

    // Both indicators are stopped whichever one started the load.
    private fun finishLoading() {
        smartRefresh.finishRefresh(false)
        smartRefresh.finishLoadMore(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // E.g. pageNo 2 with totalPages 3 fetches page 3. At pageNo 3, page 4 exceeds 3, so
        // loading stops and no-more-data is set, and pageNo stays at 4 until the next reset.
        val i = pageNo + 1
        pageNo = i
        if (totalPages >= i) {
            loadMerchants()
        } else {
            smartRefresh.finishLoadMore()
            smartRefresh.setNoMoreData(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_merchant_manage)
        initListeners()
    }

    // Runs on every return to the foreground, including the first start right after onCreate, so
    // the list and count are refreshed each time.
    override fun onResume() {
        super.onResume()
        reloadData()
    }
}
