/*
 * Shows the user's settlement cards from the server and lets them add, edit, pick or set one as
 * default. Every resume and pull-to-refresh runs loadBankCards. That call stores the card count in
 * cardSize and whether any card has accountType "G" in isPublic, and both values are passed to the
 * add-card screen. When started with the isSelected extra, the select action sets that card as
 * default and returns it as the result. Otherwise item taps open the edit screen, and setting a
 * default through the adapter reloads the list on success.
 */
package com.quadalio.payment.ui.activity.agency

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.common.recycler.setMaterialHeader
import com.quadalio.payment.common.recycler.setVerticalLayout
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.AgencyDebitCardMangerAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_debitcard_manage.*

class AgencyDebitCardManageAct: BaseActivity(), OnRefreshListener {

    // Card count from the last successful load. It keeps its old value when a load fails.
    private var cardSize = 0
    // Reset to false at the start of each successful load, then set to true if any loaded card has
    // accountType "G".
    private var isPublic = false

    // The adapter reads the same isSelected extra that onCreate reads.
    val adapter by lazy {AgencyDebitCardMangerAdapter(this, intent.getBooleanExtra ("isSelected", false ))}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_debitcard_manage)

        top_view.setTitleText("结算卡管理")


        recyclerView.setVerticalLayout()
        smartRefresh.setMaterialHeader()
        smartRefresh.setOnRefreshListener(this)
        recyclerView.adapter = adapter

        // Read once here. It decides whether onSelect returns a card and whether item taps open
        // the edit screen.
        val isSelected = intent.getBooleanExtra("isSelected", false)
        recycler_btn_next.text = "新增结算卡"
        // The extras carry the values from the most recent load, so before the first response they
        // are 0 and false.
        recycler_btn_next.setOnClickListener { view: View ->
            startActivity(Intent(this, AgencyAddDebitCardActivity::class.java)
                .putExtra("cardSize",cardSize)
                .putExtra("isPublic",isPublic))
        }

        adapter.selectListenerValue = object : AgencyDebitCardMangerAdapter.SelectListener {
            override fun onSelect(bank: QueryBankCard) {
                // Outside selection mode onSelect does nothing.
                if (isSelected){
                    // The request is sent with true, so its success shows no toast and triggers no
                    // reload. finish() runs right after without waiting for the response.
                    setDefaultCard(bank.id,true)
                    setResult(Activity.RESULT_OK, Intent().apply{
                        val bundle = Bundle()
                        bundle.putSerializable("debitCard", bank)
                        putExtras(bundle)
                    }
                    )
                    finish()
                }
            }

        }
        adapter.setDefaultListenerValue = object : AgencyDebitCardMangerAdapter.SetDefaultListener{
            override fun onSetDefault(bank: QueryBankCard) {
                setDefaultCard(bank.id,false)
            }
        }
        // In selection mode item taps do nothing, so a card can only come back through the select
        // action.
        if (!isSelected){
            adapter.setOnItemClickListener { view: View, i: Int ->
                startActivity(Intent(this, AgencyEditDebitCardActivity::class.java)
                    .putExtra("debitCard",adapter.getItem(i)))
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume picks up cards added or edited on the screens this activity
        // opens.
        loadBankCards()
    }

    private fun loadBankCards(){
        sendRequest(
            NetWorks.orgUserbankCardFindPage(null, object: CommDataObserver<QueryBankCard>(this){

                override fun onSuccess(list: List<QueryBankCard>) {
                    setPublic(false)
                    if (list.isNotEmpty()){
                        setCardSize(list.size)
                        for (card in list){
                            if (card.accountType == "G"){
                                setPublic(true)
                            }
                        }
                        // At most two settlement cards can be added
                        if (list.size >= 2){
                            recycler_btn_next.visibility = View.GONE
                        }else{
                            recycler_btn_next.visibility = View.VISIBLE
                        }
                        frameEmptyLaout.showContent()
                        adapter.setItems(list)
                    }else{
                        // An empty result sets the count to zero, clears the adapter by passing
                        // the empty list, shows the add button again and switches to the empty
                        // view.
                        setCardSize(0)
                        adapter.setItems(list)
                        recycler_btn_next.visibility = View.VISIBLE
                        frameEmptyLaout.showEmpty()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Both onError and onComplete stop the refresh header, so it stops however the
                    // request ends.
                    smartRefresh.finishRefresh(false)
                    frameEmptyLaout.showError()
                }

                override fun onComplete() {
                    super.onComplete()
                    smartRefresh.finishRefresh(false)
                }
            })
        )
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadBankCards()
    }



    fun setPublic(public:Boolean){
        isPublic = public
    }

    fun setCardSize(size: Int){
        cardSize = size
    }

    // The isSelected parameter only controls whether success shows a toast and reloads the list.
    // Failures are left to CommDataObserver's own handling.
    private fun setDefaultCard(cardId:String, isSelected:Boolean){
        sendRequest(
            NetWorks.defaultSettleCard(mapOf("cardId" to cardId), object: CommDataObserver<CommonData>(this){
                override fun onSuccess(commonData: CommonData) {
                    if(!isSelected){
                        showToast("设置成功")
                        loadBankCards()
                    }
                }
            })
        )
    }
}
