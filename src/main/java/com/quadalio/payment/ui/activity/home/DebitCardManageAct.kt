/*
 * Shows the user's bank cards in a pull-to-refresh list and lets them add, edit, delete or pick
 * one. loadBankCards is the only fetch path. It runs on every onResume, on pull-to-refresh and
 * after a successful delete, and its observer switches the content, empty and error views and ends
 * the refresh animation. Card actions come back from the adapter through one listener, keyed by an
 * action string. Edit opens another screen, delete asks for confirmation first, and select returns
 * the card to the caller as this activity's result.
 */
package com.quadalio.payment.ui.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.common.recycler.RecyclerViewHelper
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.DebitCardMangerAdapter
import com.code.Aggpay.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_debitcard_manage.*

class DebitCardManageAct : BaseActivity(), OnRefreshListener {

    // Built on first access, which happens in onCreate. The isSelected extra (default false) is
    // passed as the adapter's second argument, so the launching screen decides this when it builds
    // the Intent.
    val adapter by lazy { DebitCardMangerAdapter(this, intent.getBooleanExtra("isSelected", false)) }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadBankCards()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debitcard_manage)
        RecyclerViewHelper.setVerticalLayout(recyclerView)
        RecyclerViewHelper.setMaterialHeader(smartRefresh)
        smartRefresh.setOnRefreshListener(this)
        recyclerView.adapter = adapter
        recycler_btn_next.visibility = View.VISIBLE
        recycler_btn_next.text = resources.getString(R.string.add_debit)
        recycler_btn_next.setOnClickListener {
            openActivity(AddDebitCardActivity::class.java)
        }

        adapter.setListener(object : DebitCardMangerAdapter.OnCardActionListener {
            override fun onCardAction(type: String?, bank: QueryBankCard?) {
                when (type) {
                    "编辑收款卡" -> {
                        startActivity(Intent(this@DebitCardManageAct, EditDebitCardActivity::class.java).putExtra("debitCard", bank))
                    }
                    "删除" -> {
                        // The delete request is sent only from the confirm button's callback.
                        // Cancelling the dialog sends nothing.
                        DialogHelper.showDoubleButtonDialog(this@DebitCardManageAct, "提示", "确定要删除这张银行卡吗？", "取消", "确定") {
                            deleteCard(bank!!.id)
                        }
                    }
                    "选择" -> {
                        // Hands the chosen card back under the same debitCard key used for
                        // editing, with RESULT_OK. The activity then finishes, so the caller's
                        // onActivityResult receives the card.
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putSerializable("debitCard", bank)
                        intent.putExtras(bundle)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        })

    }

    private fun deleteCard(id: String) {
        // On success the whole list is fetched again instead of dropping the row locally, so the
        // list shows what the server now holds.
        addDisposable(NetWorks.deleteBankCard(mapOf("id" to id), object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(bean: CommonData) {
                loadBankCards()
            }
        }))
    }

    private fun loadBankCards() {
        // accountType is G when the isPublic extra is true; otherwise it is an empty string.
        addDisposable(NetWorks.QueryBankCard(mapOf("accountType" to if(intent.getBooleanExtra("isPublic", false))"G" else ""), object : CommDataObserver<QueryBankCard>(this) {
            override fun onSuccess(bean: List<QueryBankCard>) {
                if (bean.size > 0) {
                    frameEmptyLaout.showContent()
                    adapter.setItems(bean)
                } else {
                    frameEmptyLaout.showEmpty()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                smartRefresh.finishRefresh(false)
                frameEmptyLaout.showError()
            }

            override fun onComplete() {
                super.onComplete()
                smartRefresh.finishRefresh(false)
            }
        }))
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate covers the first display and also every return from
        // the add and edit screens.
        loadBankCards()
    }
}
