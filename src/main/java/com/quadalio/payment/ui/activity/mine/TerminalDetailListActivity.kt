/*
 * Shows the merchant's terminals in a pull-to-refresh list and reloads them on every resume and on
 * every pull. Each reload clears the shared list, queries the server, passes the returned list to
 * the adapter and, if it is non-empty, swaps the bind button for the connect button. The bind
 * button opens TerminalBindAct in just-bind mode, so a successful bind returns here and onResume
 * reloads. A scan result with code 101 is trimmed the same way as in TerminalBindAct and then
 * looked up among the loaded serials.
 */
package com.quadalio.payment.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.MerchantsTerminalQuery
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.lastClickTime
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.adapter.TerminalAdapter
import com.code.Aggpay.R
import kotlinx.android.synthetic.main.activity_terminal_detail_list.*

//终端管理列表
class TerminalDetailListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    // Each successful query replaces this reference, which is why it is a var and why the new list
    // is passed to the adapter again through setData.
    private var terminals = mutableListOf<MerchantsTerminalQuery>()
    private var adapter: TerminalAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terminal_detail_list)
        initViews()
    }

    override fun onRefresh() {
        refreshTerminals()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so the first load happens here, and returning
        // from TerminalBindAct triggers another.
        refreshTerminals()
    }

    private fun initViews() {
        life_circle_list_refresh.setColorSchemeResources(R.color.title_bg_c)
        life_circle_list_refresh.setOnRefreshListener(this)
        adapter = TerminalAdapter(this, terminals)
        list.adapter = adapter
        // repeated clicks within 800 ms are ignored
        bind_term.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - bind_term.lastClickTime > 800 || bind_term is Checkable) {
                bind_term.lastClickTime = currentTimeMillis
                // Passing isJustBind true makes TerminalBindAct close after a successful bind
                // instead of opening MainActivity.
                startActivity(Intent(this, TerminalBindAct::class.java).putExtra("isJustBind", true))
            }
        }
        connect_term.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - connect_term.lastClickTime > 800 || connect_term is Checkable) {
                connect_term.lastClickTime = currentTimeMillis
            }
        }
    }

    private fun loadTerminals() {
        addDisposable(NetWorks.MerchantsTerminalQuery(null, object : CommDataObserver<MerchantsTerminalQuery>(this) {
            override fun onSuccess(info: MutableList<MerchantsTerminalQuery>) {
                terminals = info
                adapter?.setData(terminals)
                // An empty result leaves the button visibility as it was.
                if (terminals.size > 0) {
                    connect_term.visibility = View.VISIBLE
                    bind_term.visibility = View.GONE
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // The spinner is reset only if a pull started it, and it is reset on error as well
                // as on completion.
                life_circle_list_refresh?.let { if (it.isRefreshing) it.isRefreshing = false }
            }

            override fun onComplete() {
                super.onComplete()
                life_circle_list_refresh?.let { if (it.isRefreshing) it.isRefreshing = false }
            }
        }))
    }

    private fun refreshTerminals() {
        // The list is emptied before the request is made, so it stays empty until onSuccess
        // replaces it.
        terminals.clear()
        loadTerminals()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // onActivityResult runs before onResume, so the serial lookup below sees the previously
        // loaded list; onResume then clears it and reloads.
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        when (requestCode) {
            101 -> {
                if (data != null) {
                    var barCode: String = data.extras?.getString("barCode")!!
                    if (barCode.length > 9 && barCode.contains("000031")) {
                        // For example, "ABCDEFGH000031XYZ" becomes "000031XYZ", while codes of 9
                        // characters or fewer are compared unchanged.
                        barCode = barCode.substring(8, barCode.length)
                    }
                    var isContains = false
                    // A linear search by sn that stops at the first equal serial.
                    for (i in 0 until terminals.size) {
                        if (terminals[i].sn == barCode) {
                            isContains = true
                            break
                        }
                    }
                    // A serial that is not in the loaded list shows an info dialog whose dismiss
                    // action is empty.
                    if (isContains) {
                        //连接
                        connectTerminal()
                    } else {
                        //不在列表内
                        DialogHelper.showMessageWithDismiss(this,
                                "提示",
                                "所选蓝牙设备不在绑定列表内,请重新选择",
                                "确定",
                                ContextCompat.getColor(this, R.color.c_666666),
                                null) {

                        }
                    }
                }
            }
        }
    }

    private fun connectTerminal() {
    }
}
