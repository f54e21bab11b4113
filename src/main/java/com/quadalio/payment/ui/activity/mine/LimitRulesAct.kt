package com.quadalio.payment.ui.activity.mine

import android.os.Bundle
import android.view.View
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.LimitRulesBean
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.LimitRulesAdapter
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_limit_rules.*

/**
 * 更多规则
 */
class LimitRulesAct : BaseActivity() {

    private var adapter: LimitRulesAdapter? = null

    // Replaced wholesale by each response, so the adapter has to be handed the new list through
    // setRules.
    private var rules: MutableList<LimitRulesBean> = ArrayList()


    /**
     * Reset rules
     *
     */
    private fun resetRules() {
        // Empties the list in place and tells the adapter at once, before the new response arrives.
        rules.clear()
        adapter?.notifyDataSetChanged()
        loadRules()
    }

    /**
     * Setup adapter
     *
     */
    private fun setupAdapter() {
        adapter = LimitRulesAdapter(this, rules)
        lv_listview.adapter = adapter
    }

    /**
     * Load rules
     *
     */
    private fun loadRules() {
        sendRequest(NetWorks.D0QuotaRules(null, object : CommDataObserver<LimitRulesBean>(this) {
            override fun onSuccess(cardPackList: MutableList<LimitRulesBean>) {
                // The adapter still holds the list it was last given, so reassigning alone would
                // not reach it; hence setRules before notifying.
                rules = cardPackList

                adapter?.setRules(rules)
                adapter?.notifyDataSetChanged()

            }
        }))
    }


    /**
     * Called when the activity is first created. This is where you should do all of your normal static
     * set up: create views, bind data to lists, and so on. This method
     * is passed a Bundle object containing the activity's previous
     * state, if that state was captured. Otherwise it is null.
     *
     * Note: Otherwise it is null.This value may be null.
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_limit_rules)
        setupAdapter()
        val submitView: View = next
        // Clicks within 800 ms of the last accepted one are dropped.
        submitView.setOnClickListener(ThrottledClickListener(submitView, 800L, this))
    }

    override fun onResume() {
        super.onResume()
        // Runs on first start as well, right after onCreate, so the rules load every time the
        // screen comes to the front.
        resetRules()
    }
}
