/*
 * Shows a searchable, paged list of banks from the server, 20 per page, filtered by the name typed
 * into the search field. Pressing Enter and pull-to-refresh both go through reload, which resets
 * to page one and empties the adapter before loadBanks runs. Load-more moves pageNo forward and
 * requests a page only while it is not past the totalPage from the last response. pageNo, bankName
 * and totalPage are shared by the listeners and the request callbacks.
 */
package com.quadalio.payment.ui.activity.mine

import android.os.Bundle
import android.view.KeyEvent
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.ChannelPayBankList
import com.quadalio.payment.common.recycler.setMaterialHeader
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.ChannelPayBankInfoAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_channelpaybank.*

class ChannelPayBankInfoAct : BaseActivity(), OnRefreshLoadMoreListener {

    // Created lazily on first access in initViews, once the activity exists to serve as its
    // context.
    private val adapter by lazy {
        ChannelPayBankInfoAdapter(this)
    }

    // The filter sent with every request. It changes only on Enter, so a pull-to-refresh reuses
    // the last searched name.
    private var bankName = ""
    private var pageNo = 1
    // Stays 0 until a response arrives, so a load-more before then sees pageNo 2 > 0 and is
    // treated as having no more data.
    private var totalPage = 0

    private fun initViews() {
        recyclerView.setVerticalLayout()
        smartRefresh.setMaterialHeader()
        smartRefresh.setOnRefreshLoadMoreListener(this)
        recyclerView.adapter = adapter

        // Search by bank name when Enter is pressed
        etChannelBank.setOnKeyListener { _, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode && event.action == KeyEvent.ACTION_DOWN) {
                bankName = etChannelBank.text.toString()
                reload()
            }
            // Returning false does not consume the key, so the field still handles Enter itself.
            return@setOnKeyListener false
        }
    }

    private fun reload() {
        pageNo = 1
        adapter.clearItems()
        // Clears the no-more-data flag that onLoadMore may have set, so paging works again after a
        // reset.
        smartRefresh.setNoMoreData(false)
        loadBanks()
    }

    private fun loadBanks() {
        sendRequest(NetWorks.pageBankLimit(
            mapOf("pageNo" to pageNo.toString(), "pageSize" to "20", "bankName" to bankName),
            object :
                CommDataObserver<ChannelPayBankList>(this) {
                override fun onSuccess(listBean: ChannelPayBankList) {
                    totalPage = listBean.totalPage
                    // A non-empty page 1 replaces the items and later pages append. An empty
                    // result switches the frame to its empty view.
                    if (listBean.rows.size > 0) {
                        frameEmptyLaout.showContent()
                        if (pageNo > 1) {
                            adapter.addItems(listBean.rows)
                        } else {
                            adapter.setItems(listBean.rows)
                        }
                    } else {
                        frameEmptyLaout.showEmpty()
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    finishRefresh()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Rolls back the page advanced in onLoadMore so the next load-more retries it.
                    // For example, page 3 fails, pageNo returns to 2, and the next swipe asks for
                    // 3 again.
                    if (pageNo > 1) pageNo--
                    finishRefresh()
                }
            }
        ))
    }

    private fun finishRefresh() {
        // Both indicators are stopped because this runs after both refresh and load-more requests,
        // and also on error.
        smartRefresh.finishRefresh(false)
        smartRefresh.finishLoadMore(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reload()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With totalPage 3 and pageNo 3, pageNo becomes 4 > 3, so no request is sent. pageNo stays
        // at 4 until reload resets it.
        pageNo++
        if (totalPage>=pageNo) {
            loadBanks()
        }else{
            smartRefresh.finishLoadMore()
            smartRefresh.setNoMoreData(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_channelpaybank)
        initViews()
        // The first load runs only after initViews has attached the adapter and the listeners.
        reload()
    }

}
