/*
 * Lets the user pick a sub-branch bank for a given bank type, province and city, all read from the
 * launching intent. Every search, from the empty-name one in onCreate to each query from the top
 * search bar, fetches up to 10000 rows as a single page and refreshes the adapter. Tapping a row
 * records it as the selection and finishes with RESULT_OK, returning the bank under
 * "selectedSubBank" with "type" set to "2"; without a selection the result code is 101.
 */
package com.quadalio.payment.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.quadalio.payment.common.base.ActivityStack
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.Area
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.BankTypeList
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.util.StringUtils
import com.quadalio.payment.ui.adapter.BankTypeAdapter
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_selecte_subbank.*

class SelectedSubBankActivity : BaseActivity(), AdapterView.OnItemClickListener {
    private var bankList: List<BankType>? =  mutableListOf()
    private var adapter: BankTypeAdapter? = null
    private var provinceArea : Area? = null
    private var cityArea : Area? = null
    private var typeCode :String = ""
    private var selectedBank:BankType? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selecte_subbank)
        val bundle : Bundle? = intent.extras
        // The extras must carry both Area objects and "typeCode"; the casts are to non-null types,
        // so a missing extra throws here.
        provinceArea = bundle?.getSerializable("merchantProvinceBank") as Area
        cityArea = bundle.getSerializable("merchantCityBank") as Area
        typeCode = bundle.getString("typeCode") as String
        setupViews()
        searchSubBanks("")
    }
    private fun searchSubBanks(name:String) {
        val params:MutableMap<String,String> = HashMap()
        params["bankName"] = name
        params["typeCode"] = typeCode
        // A missing area or blank areaCode sends an empty provinceCode rather than leaving the key
        // out, so the request always carries both codes.
        if (provinceArea != null && !StringUtils.isEmpty(provinceArea?.areaCode)) {
            params["provinceCode"] = provinceArea?.areaCode!!
        }else{
            params["provinceCode"] = ""
        }
        if (cityArea != null && !StringUtils.isEmpty(cityArea?.areaCode)){
            params["cityCode"] = cityArea?.areaCode!!
        }else{
            params["cityCode"] = ""
        }
        params["pageNo"] = "1"
        // The large page size fetches the whole filtered list in one request, with pageNo fixed at
        // 1.
        params["pageSize"] = "10000"
        sendRequest(
            NetWorks.subbank(params, object: CommDataObserver<BankTypeList>(this){
                override fun onSuccess(subBankList: BankTypeList) {
                    bankList = subBankList.rows
                    if (bankList!=null && bankList!!.isNotEmpty()) {
                        // Refills the adapter with the new rows and highlights index 0, matching
                        // selectedBank being preset to the first row.
                        adapter!!.updateData(bankList, 0)
                        selectedBank = bankList!![0]

                    } else {
                        showToast("没有更多数据...")
                    }
                }
            }))
    }

    private fun finishWithResult () {
        if(selectedBank != null){
            val data = Intent()
            val bundle = Bundle()
            bundle.putSerializable("selectedSubBank", selectedBank)
            bundle.putString("type", "2")
            data.putExtras(bundle)
            setResult(Activity.RESULT_OK, data)
        }else{
            setResult(101)
        }
        // The result is set before the activity is closed through ActivityStack, so the caller
        // receives it.
        ActivityStack.getInstance().finishActivity(this)
    }

    private fun setupViews() {
        top_view.setOnTopSearchListener { value ->
            searchSubBanks(value)
        }
        list.onItemClickListener = this
        // Built before the first search so that onSuccess can update it; it starts with the empty
        // initial list.
        adapter = BankTypeAdapter(this, bankList, -1)
        list.adapter = adapter
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (parent.id) {
            // Taps are ignored while the list is null or empty, and taps on any other AdapterView
            // are ignored as well.
            R.id.list -> if (bankList != null && !bankList!!.isEmpty()) {
                selectedBank = bankList!![position]
                adapter!!.setSelected(position)
                finishWithResult()
            }
        }
    }
}
