/*
 * Lets the user pick a bank type from a searchable list, reusing the sub-bank selection layout.
 * onCreate wires the search bar and list, then runs an empty-name search. Each search requests up
 * to 10000 types as one page and refreshes the adapter, preselecting the first row. A row tap
 * stores that type and finishes with RESULT_OK, returning it under "selectedBankType" with "type"
 * set to "1", or with result code 101 when nothing is selected.
 */
package com.quadalio.payment.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.quadalio.payment.common.base.ActivityStack
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.BankTypeList
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.BankTypeAdapter
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_selecte_subbank.*

class SelectedTypeBankActivity : BaseActivity(), AdapterView.OnItemClickListener {
    private var bankList: List<BankType>? =  mutableListOf()
    private var adapter: BankTypeAdapter? = null
    private var selectedBankType:BankType? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selecte_subbank)
        setupViews()
        searchBankTypes("")
    }
    private fun searchBankTypes(name:String) {
        val params:MutableMap<String,String> = HashMap()
        // Only the name filter and paging are sent; unlike the sub-bank search, no area or type
        // code narrows the query.
        params["typeName"] = name
        params["pageNo"] = "1"
        params["pageSize"] = "10000"
        sendRequest(
            NetWorks.banktype(params, object: CommDataObserver<BankTypeList>(this){
                override fun onSuccess(subBankList: BankTypeList) {
                    bankList = subBankList.rows
                    if (bankList!=null && bankList!!.isNotEmpty()) {
                        adapter!!.updateData(bankList, 0)
                        // The first row becomes the default selection whenever results arrive.
                        selectedBankType = bankList!![0]
                    } else {
                        showToast("没有更多数据...")
                    }
                }
            }))
    }
    private fun finishWithResult () {
        if(selectedBankType != null){
            val data = Intent()
            val bundle = Bundle()
            bundle.putSerializable("selectedBankType", selectedBankType)
            // "1" marks a bank-type result, as opposed to the "2" returned by
            // SelectedSubBankActivity.
            bundle.putString("type", "1")
            data.putExtras(bundle)
            setResult(Activity.RESULT_OK, data)
        }else{
            setResult(101)
        }
        ActivityStack.getInstance().finishActivity(this)
    }

    private fun setupViews() {
        top_view.setOnTopSearchListener { value ->
            searchBankTypes(value)
        }
        list.onItemClickListener = this
        adapter = BankTypeAdapter(this, bankList, -1)
        list.adapter = adapter
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (parent.id) {
            R.id.list -> if (bankList != null && !bankList!!.isEmpty()) {
                // position indexes bankList directly, relying on the adapter showing the same list
                // in the same order.
                selectedBankType = bankList!![position]
                adapter!!.setSelected(position)
                finishWithResult()
            }
        }
    }
}
