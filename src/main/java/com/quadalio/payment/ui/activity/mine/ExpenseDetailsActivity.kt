/*
 * Shows expense details 10 per page in a ListView inside a custom RefreshLayout that offers both
 * pull-to-refresh and load-more. The adapter and the activity share the same expenseList: reload
 * clears it, and each page response is appended to it and pushed back to the adapter. totalPage is
 * computed from a count in each response, and onLoadMore compares pageNo against it. initViews
 * builds the adapter before calling reload, which also starts the first request.
 */
package com.quadalio.payment.ui.activity.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.ExpenseDetails
import com.quadalio.payment.common.bean.ExpenseDetailsBean
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.ExpenseDetailAdapter
import com.quadalio.payment.ui.view.RefreshLayout
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_expensedetail_list.*

/**
 * 费用明细
 */
class ExpenseDetailsActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    RefreshLayout.LoadListener {
    private var pageNo = 1
    // Null until initViews, so the safe calls here tolerate use before setup.
    private var adapter: ExpenseDetailAdapter? = null
    // The same list instance is given to the adapter, and it accumulates every page loaded since
    // the last reload.
    private val expenseList: MutableList<ExpenseDetails> =
        ArrayList()
    private var totalPage = 0

    private fun reload() {
        pageNo = 1
        // Clearing and handing the empty list to the adapter blanks the view right away, before
        // the new page arrives.
        expenseList?.clear()
        adapter?.setDetails(expenseList)
        loadExpenses()
    }

    private fun initViews() {
        life_circle_list_refresh.setColorSchemeResources(R.color.title_bg_c)
        life_circle_list_refresh.setOnRefreshListener(this)
        life_circle_list_refresh.setOnLoadListener(this)
        val footer = LayoutInflater.from(this).inflate(
            R.layout.listview_footer,
            null,
            false
        )
        list.addFooterView(footer)
        // The footer is added and removed at once before setAdapter, so no footer stays attached
        // to the list.
        list.removeFooterView(footer)
        adapter = ExpenseDetailAdapter(
            this,
            expenseList
        )
        list.setAdapter(adapter)
        reload()
    }

    private fun loadExpenses() {
        // The spinner is turned on for every request, load-more included, and onComplete turns it
        // off.
        life_circle_list_refresh.setRefreshing(true)
        sendRequest(NetWorks.queryExpenseDetails(
            mapOf(
                "pageNo" to
                        pageNo.toString(),
                "pageSize" to "10"
            ), object :
                CommDataObserver<ExpenseDetailsBean>(this) {
                override fun onSuccess(expenseBean: ExpenseDetailsBean) {
                    // The no-data view is decided only from page 1. An empty later page leaves it
                    // as it was.
                    if (pageNo == 1) if (expenseBean.queryExpenseDetailsList.size
                        == 0
                    ) {
                        no_data.visibility = View.VISIBLE
                    } else {
                        no_data.visibility =
                            View.GONE
                    }
                    // Integer division plus one. For example, a count of 25 gives 25 / 10 + 1 = 3,
                    // and 0 gives 1.
                    totalPage = expenseBean.pageSizeCount / 10 + 1
                    expenseList?.addAll(expenseBean.queryExpenseDetailsList)
                    adapter?.setDetails(expenseList)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Undoes the increment from onLoadMore so the same page is requested on the
                    // next attempt.
                    if (pageNo > 1) pageNo--
                }

                override fun onComplete() {
                    super.onComplete()
                    // Checks the view lookup for null before touching it, since this callback can
                    // run after the request finishes.
                    if (life_circle_list_refresh != null) {
                        if (life_circle_list_refresh
                                .isRefreshing
                        ) {
                            life_circle_list_refresh
                                .setRefreshing(
                                    false
                                )
                        }
                        if (life_circle_list_refresh
                                .isLoading
                        ) {
                            life_circle_list_refresh
                                .setLoading(false)
                        }
                    }
                }
            }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expensedetail_list)
        initViews()
    }

    override fun onRefresh() {
        reload()
    }

    override fun onLoadMore() {
        pageNo++
        if (totalPage>=pageNo) {
            life_circle_list_refresh.setListViewFooterText("正在加载 ...")
            loadExpenses()
        }else{
            // Ends the load-more state without a request and leaves the list unchanged.
            life_circle_list_refresh.setLoading(false)
        }
    }
}
