package com.quadalio.payment.ui.activity.home

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.ui.activity.mine.BankCardMangerActivity
import com.quadalio.payment.ui.activity.mine.LimitRulesAct
import com.quadalio.payment.ui.view.TopView

/**
 * 提升额度: explains that binding undersigned (签约) cards raises the D0 withdrawal quota and leads
 * to adding one (AddUndersignCardActivity), to the bound cards and to the quota rules. Opened after
 * the trade is opened (extra "ic_back": whether the back button shows, default shown) and from the
 * withdrawal screen's "提升" link.
 */
class AddUndersignCardLimitActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_undersign_card_limit)
        val topView = findViewById<TopView>(R.id.top_view)
        topView.setBack_isvisble(intent.getBooleanExtra("ic_back", true))
        topView.setOnclick { finish() }
        findViewById<Button>(R.id.add_undersign_card).setOnClickListener {
            openActivity(AddUndersignCardActivity::class.java)
        }
        findViewById<TextView>(R.id.bound_cards).setOnClickListener {
            openActivity(BankCardMangerActivity::class.java)
        }
        findViewById<TextView>(R.id.limit_rules).setOnClickListener {
            openActivity(LimitRulesAct::class.java)
        }
    }
}
