/*
 * Shows one merchant's transactions grouped by day, twenty rows per page, with pull-to-refresh and
 * load-more from SmartRefreshLayout. pageNo and pageCount are the paging state the callbacks
 * share. onRefresh resets pageNo to 1, onLoadMore advances it only while it is below the server's
 * totalPage, and loadRecords sends whatever pageNo holds. On success, page 1 replaces the
 * adapter's rows and later pages append. On error, a failed later page is rolled back so the next
 * load-more asks for it again.
 */
package com.quadalio.payment.ui.activity.agency

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.TransTotalDaysListBean
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.TransRecordDaysTotalAdapter
import com.quadalio.payment.ui.view.FrameEmptyLayout
import com.quadalio.payment.ui.view.TopView
import com.quadalio.payment.util.StringUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 商户交易记录：代理商查看一个商户（extra "merchantNo"）的交易，点一笔进入订单详情。
 */
class AgencyMerchantTransRecordActivity : BaseActivity(), OnRefreshLoadMoreListener {

    private val adapter by lazy { TransRecordDaysTotalAdapter(this) }
    /**
     * Empty when the extra is missing, and still sent as merchNo in that case.
     */
    private var merchantNo = ""
    private var pageNo = 1
    /**
     * Total pages from the last successful response; it stays 0 until then, so a load-more before
     * any response ends with no more data.
     */
    private var pageCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agency_merchant_trans_record)
        findViewById<TopView>(R.id.top_view).setTitleText("交易记录")
        merchantNo = intent.getStringExtra("merchantNo") ?: ""
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        RecyclerViewHelper.setVerticalLayout(recyclerView)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, position ->
            startActivity(Intent(this, AgencyMerchantTransDetailsActivity::class.java)
                .putExtra("orderNo", adapter.getItem(position).orderNo))
        }
        val smartRefresh = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        RecyclerViewHelper.setMaterialHeader(smartRefresh)
        smartRefresh.setOnRefreshLoadMoreListener(this)
        loadRecords()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        // Clears the no-more-data state left by an earlier last page, so load-more works again
        // after a refresh.
        refreshLayout.setNoMoreData(false)
        loadRecords()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: with pageCount 3 and pageNo 3 no request is sent; with pageNo 2, pageNo becomes
        // 3 and page 3 is fetched.
        if (pageNo >= pageCount) {
            refreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        pageNo++
        loadRecords()
    }

    private fun loadRecords() {
        val params = HashMap<String, String>()
        params["pageNo"] = pageNo.toString()
        params["pageSize"] = "20"
        params["merchNo"] = merchantNo
        sendRequest(NetWorks.dayCountTransList(params, object : CommDataObserver<TransTotalDaysListBean>(this) {
            override fun onSuccess(bean: TransTotalDaysListBean) {
                // The totals are rewritten from every response, so loading a later page replaces
                // them with that page's values.
                findViewById<TextView>(R.id.tvTotalAmount).text = StringUtils.formatAmount(bean.dayTransAmountTotal)
                findViewById<TextView>(R.id.tvTotalCount).text = bean.dayTransTotal
                pageCount = bean.dayCounts.totalPage
                val rows = bean.dayCounts.rows
                val frame = findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout)
                // Page 1 replaces the list, later pages append.
                if (pageNo > 1) adapter.addItems(rows) else adapter.setItems(rows)
                // The empty view depends on the adapter's total row count, not on this page's
                // rows, so an empty later page keeps the list shown.
                if (adapter.itemCount == 0) frame.showEmpty() else frame.showContent()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Undoes the increment from onLoadMore so the failed page is requested again; page
                // 1 stays at 1.
                if (pageNo > 1) pageNo--
                if (adapter.itemCount == 0) findViewById<FrameEmptyLayout>(R.id.frameEmptyLaout).showError()
                finishLoading()
            }

            // The spinners are stopped here and in onError; onSuccess leaves that to them.
            override fun onComplete() {
                super.onComplete()
                finishLoading()
            }
        }))
    }

    /**
     * Stops both indicators, whichever gesture started the load.
     */
    private fun finishLoading() {
        val smartRefresh = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        smartRefresh.finishRefresh()
        smartRefresh.finishLoadMore()
    }
}
