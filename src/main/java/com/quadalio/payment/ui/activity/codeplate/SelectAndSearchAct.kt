/*
 * Shows a searchable list of merchant MCC entries and returns the tapped entry to the calling
 * screen. onCreate sets the search bar hint from the "class_name" intent extra, wires the list,
 * then requests the category list. The request's success callback fills the adapter, and a tap
 * packs that item into the result intent and closes the screen, so the caller finds it in
 * onActivityResult under the "mcc" key.
 */
package com.quadalio.payment.ui.activity.codeplate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.MerchantMCC
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.common.recycler.SimpleCommonRecyclerAdapter
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.view.TopView

class SelectAndSearchAct : BaseActivity() {

    /**
     * Created lazily on first access in onCreate, so the click listener and the network callback
     * both work on this one instance.
     */
    private val adapter: SimpleCommonRecyclerAdapter<MerchantMCC> by lazy {
        SimpleCommonRecyclerAdapter<MerchantMCC>(com.code.Aggpay.R.layout.item_store_staff, 1)
    }

    /**
     * Puts the MerchantMCC at the tapped position into the result as a Serializable, sets
     * RESULT_OK and finishes, so each launch returns at most one selection.
     */
    private fun returnSelectedItem(view: View, position: Int) {
        val bundle = Bundle()
        bundle.putSerializable("mcc", adapter.getItem(position))

        val data = Intent().putExtras(bundle)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun onSearch(msg: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_select_and_search)

        findViewById<TopView>(R.id.top_view).setOnTopSearchListener { msg ->
            onSearch(msg)
        }
        // Only these three extra values change the search hint; a missing or different value
        // leaves the hint untouched.
        when (intent.getStringExtra("class_name")) {
            "选择省市区" -> {
                findViewById<TopView>(R.id.top_view).setTopHint(getString(com.code.Aggpay.R.string.in_merchant_name))
            }
            "选择员工" -> {
                findViewById<TopView>(R.id.top_view).setTopHint(getString(com.code.Aggpay.R.string.in_staff_name))
            }
            "选择门店" -> {
                findViewById<TopView>(R.id.top_view).setTopHint(getString(com.code.Aggpay.R.string.in_store_name))
            }

        }
        val recycler = findViewById<RecyclerView>(R.id.recycler_view)
        RecyclerViewHelper.setVerticalLayout(recycler)
        recycler.adapter = adapter
        adapter.setOnItemClickListener { view, position ->
            returnSelectedItem(view, position)
        }

        // Sends null as the request parameters; onSuccess replaces the adapter's items with the
        // returned list, and sendRequest below dispatches the observable.
        val observable = NetWorks.mccbigclass(null, object : CommDataObserver<MerchantMCC>(this) {
            override fun onSuccess(data: List<MerchantMCC>) {
                adapter.setItems(data)
            }
        })
        sendRequest(observable)

    }

}
