/*
 * Shows a searchable list of bank types fetched from the server and returns the tapped one to the
 * caller. The result comes back with RESULT_OK, carrying the chosen BankType as a Serializable
 * extra under "bank". onCreate and the keyboard search action both load the list through
 * loadBankTypes.
 */
package com.quadalio.payment.ui.activity.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.BankType
import com.quadalio.payment.common.bean.BankTypeList
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.common.recycler.SimpleCommonRecyclerAdapter
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_choose_bank.*
import java.io.Serializable

/**
 * @desc 选择银行页面
 */
class ChooseBankAct : BaseActivity() {
    private val bankAdapter by lazy { SimpleCommonRecyclerAdapter<BankType>(R.layout.item_bank, 1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_bank)

        // 初始化列表
        RecyclerViewHelper.setVerticalLayout(recycler_view)
        recycler_view.adapter = bankAdapter
        bankAdapter.setOnItemClickListener { _, pos ->
            val intent = Intent()
            val bundle = Bundle()
            // The cast requires BankType to be Serializable; otherwise it throws a
            // ClassCastException.
            bundle.putSerializable("bank", bankAdapter.getItem(pos) as Serializable)
            setResult(Activity.RESULT_OK, intent.putExtras(bundle))
            finish()
        }

        //加载银行卡列表
        loadBankTypes()

        //监听键盘动作(搜索)
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadBankTypes()
            }
            // Returning false leaves the IME action unconsumed, so default handling still runs.
            false
        }
    }

    /**
     * 加载服务器银行类型
     */
    private fun loadBankTypes() {
        val map = HashMap<String, String>()
        map["pageNo"] = "1"
        // One page of 10000 rows fetches the whole filtered list at once; typeName carries the
        // search text, which is empty on the first load.
        map["pageSize"] = "10000"
        map["typeName"] = et_search.text.toString()
        sendRequest(NetWorks.banktype(map, object : CommDataObserver<BankTypeList>(this) {
            override fun onSuccess(data: BankTypeList?) {
                // Each response replaces the adapter's items; a null body or null rows is passed
                // on to setItems as null.
                bankAdapter.setItems(data?.rows)
            }
        }))
    }
}
