/*
 * Shows this month's transaction amount, profit and new merchant count as the second page of the
 * home pager. initViews sends one request, and onSuccess writes three fields into views found
 * through getCachedView, which caches lookups by id and is cleared in onDestroyView. The data is
 * fetched only when views are set up, not when the parent refreshes.
 */
package com.quadalio.payment.ui.activity.agency.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseFragment
import com.quadalio.payment.common.bean.AgencyDayAndMonthBalance
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.code.Aggpay.R as AggpayR

/**
 * 首页 月数据
 */
class ItemHomeMonthsFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return AggpayR.layout.fragment_item_month
    }

    /**
     * Calls the same endpoint as the day page but reads only the month fields.
     */
    private fun loadData() {
        addSubscription(
            NetWorks.orgUserselectTransProfitCount(
                null,
                object : CommDataObserver<AgencyDayAndMonthBalance>(activity, false) {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(model: AgencyDayAndMonthBalance) {
                        (getCachedView(R.id.tvMonthsTrans) as TextView).text = model.monthTotalTransAmount
                        (getCachedView(R.id.tvMonthsProfits) as TextView).text = model.monthTotalProfitAmount
                        (getCachedView(R.id.tvMonthsNewMerchant) as TextView).setText(model.monthAddMerchant.toString())
                    }
                })
        )
    }

    override fun initViews() {
        loadData()
    }

     val viewCache = mutableMapOf<Int, View?>()

    fun clearViews() {
        viewCache.clear()
    }

    fun getCachedView(id: Int): View? {
        // Only found views are cached, and the result is null once the view is destroyed.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache makes a recreated view look up its children fresh.
        clearViews()
    }
}
