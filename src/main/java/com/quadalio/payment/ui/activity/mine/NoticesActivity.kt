/*
 * Shows a refreshable list of announcements, fetched from one of two endpoints depending on
 * loginType. Creating the activity wires the list and the pull-to-refresh layout, then reload
 * resets paging and clears the adapter before loadPage sends the request. Each response stops the
 * refresh spinner and either shows the items or switches the container to its empty state with a
 * toast. Load-more is gated by comparing the two page counters, and both requests send an empty
 * parameter map.
 */
package com.quadalio.payment.ui.activity.mine

import android.os.Bundle
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AnnounceInfo
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.OffcialNoticeAdapter
import com.code.Aggpay.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_notices.*

class NoticesActivity : BaseActivity(), OnRefreshLoadMoreListener{
    private val adapter by lazy { OffcialNoticeAdapter(this) }

    // Current page number, set back to 1 on every reload and advanced by onLoadMore.
    private var page = 1
    // Upper page bound checked in onLoadMore, starting at 0.
    private var pages = 0

    private fun reload() {
        page=1
        adapter.clearItems()

        // Clears the no-more-data flag left by an earlier load-more, so the footer can load again
        // after a refresh.
        smartRefresh.setNoMoreData(false)
        loadPage()
    }

    private fun initView() {
        RecyclerViewHelper.setVerticalLayout(recyclerView)
        RecyclerViewHelper.setMaterialHeader(smartRefresh)

        smartRefresh.setOnRefreshLoadMoreListener(this)

        recyclerView.apply {
            adapter = this@NoticesActivity.adapter
        }
    }

    /**
     * 获取通知列表
     */
    private fun requestAnnounceList() {
        sendRequest(
            NetWorks.queryListAnnounce(HashMap<String, Any>(),object : CommDataObserver<AnnounceInfo>(this){
                override fun onSuccess(recyclerView: List<AnnounceInfo>) {
                    super.onSuccess(recyclerView)
                    smartRefresh.finishRefresh()
                    // A non-empty response is handed to the adapter; an empty one shows the
                    // empty-state view and a toast instead.
                    if (recyclerView.isNotEmpty()) {
                        frameEmptyLaout.showContent()
                         adapter.setItems(recyclerView)
                    }else{
                        frameEmptyLaout.showEmpty()
                        showToast("暂无数据")
                    }

                }
            }))
    }

    /**
     * 获取机构用户消息通知列表
     */
    private fun requestOrgUserMessages() {
        sendRequest(
            NetWorks.orgUserMessageAnnounce(HashMap<String, Any>(),object :CommDataObserver<AnnounceInfo>(this){
                override fun onSuccess(recyclerView: List<AnnounceInfo>) {
                    super.onSuccess(recyclerView)
                    smartRefresh.finishRefresh()
                    if (recyclerView.isNotEmpty()) {
                        frameEmptyLaout.showContent()
                        adapter.setItems(recyclerView)
                    }else{
                        frameEmptyLaout.showEmpty()
                        showToast("暂无数据")
                    }
                }
            }))
    }

    fun loadPage(){
            // loginType 1 selects the general announcement list; any other value selects the
            // organization-user messages.
            if (loginType==1){
                requestAnnounceList()
            }else{
                requestOrgUserMessages()
            }
    }

    override fun onRefresh(smartRefresh: RefreshLayout) {
        reload()
    }

    override fun onLoadMore(smartRefresh: RefreshLayout) {
        // page is incremented before the compare, so with pages 3 and page 1 this fetches again
        // with page 2; once page passes pages, the footer stops and is marked as having no more
        // data.
        if (pages >= ++page) {
             loadPage()
        }else{
            smartRefresh.finishLoadMore()
            smartRefresh.setNoMoreData(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notices)

        initView()
        // The first fetch goes through reload, so it starts from the same reset state as a
        // pull-to-refresh.
        reload()
    }
}
