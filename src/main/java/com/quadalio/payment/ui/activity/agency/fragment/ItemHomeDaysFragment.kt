/*
 * Shows today's transaction amount, profit and new merchant count as the first page of the home
 * pager. initViews sends one request, and onSuccess writes three fields into views found through
 * getCachedView. That cache is keyed by id and cleared in onDestroyView. Data loads only when
 * views are set up, not when the parent reloads.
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

class ItemHomeDaysFragment : BaseFragment() {

    /**
     * Calls the same endpoint as the month page but reads only the today fields.
     */
    private fun loadData() {
        addSubscription(
            NetWorks.orgUserselectTransProfitCount(
                null,
                object : CommDataObserver<AgencyDayAndMonthBalance>(activity, false) {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(model: AgencyDayAndMonthBalance) {
                        (getCachedView(R.id.tvTodayTrans) as TextView).text = model.todayTotalTransAmount
                        (getCachedView(R.id.tvTodayProfits) as TextView).text = model.todayTotalProfitAmount
                        (getCachedView(R.id.tvTodayNewMerchant) as TextView).setText(model.todayAddMerchant.toString())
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




    override fun getLayoutId(): Int {
        return AggpayR.layout.fragment_item_days
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache makes a recreated view look up its children fresh.
        clearViews()
    }
}
