/*
 * Runs the agency withdrawal form: it loads the user's bank cards, the balance of the picked
 * wallet and the withdrawal limits, then checks the typed amount and sends the withdrawal. State
 * is shared through fields: the card load sets settleCardId, cardCount and isPublicCard, and the
 * limit load sets minLimitAmount. Those fields are then read by the click listeners and by
 * submitWithdraw. The limits are never requested directly at start. They follow from the card
 * load, a card pick or a wallet switch. Child screens report back through onActivityResult with
 * request codes 118, 103 and 121.
 */
package com.quadalio.payment.ui.activity.agency

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.code.Aggpay.R
import com.quadalio.payment.common.base.BaseActivity
import com.quadalio.payment.common.bean.AgencyBalanceBean
import com.quadalio.payment.common.bean.AgencyInfo
import com.quadalio.payment.common.bean.AgencyWalletBalance
import com.quadalio.payment.common.bean.AgencyWithdrawBalance
import com.quadalio.payment.common.bean.CommonData
import com.quadalio.payment.common.bean.QueryBankCard
import com.quadalio.payment.threelib.retrofit.CommDataObserver
import com.quadalio.payment.threelib.retrofit.NetWorks
import com.quadalio.payment.ui.activity.withdraw.WithdrawalsResultActivity
import com.quadalio.payment.util.ChannelNameUtil
import com.quadalio.payment.util.DialogHelper
import com.quadalio.payment.util.DoubleMath
import com.quadalio.payment.util.StringUtils

class AgencyWithdrawActivity : BaseActivity() {
    /**
     * Read lazily from the launching intent's "accountUuid" extra, null if it is absent, and used
     * only as a submit parameter.
     */
    val accountUuid: String? by lazy {
        intent.getStringExtra("accountUuid")
    }

    /**
     * cardCount and isPublicCard are filled by loadBankCards and handed on by
     * AddCardClickListener. isPublicCard is set true when any returned card has account type "G".
     */
    var cardCount: Int = 0
    var isPublicCard: Boolean = false
    private var walletType: String = "600"  //提现钱包:300-奖励钱包,600-联盟钱包
    /**
     * Empty until a settle card comes from loadBankCards or from a card pick under request 103.
     */
    var settleCardId: String = ""
    /**
     * Stays "0.00" until a limit response arrives, so the lower bound in submitWithdraw is zero
     * before then.
     */
    var minLimitAmount: String = "0.00"


    private fun bindInputListeners() {
        // The watcher rewrites the field in place, and each setText runs it again. Each rule's
        // output matches none of the rules, so the rewriting stops after one pass.
        findViewById<EditText>(R.id.etMoney).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A lone "." becomes "0." with the cursor placed after the point.
                if (s.length == 1 && s.toString() == ".") {
                    val editText =  findViewById<EditText>(R.id.etMoney)
                    editText.setText("0" + s)
                    editText.setSelection(2)
                    return
                }
                // A leading zero followed by a digit becomes a decimal, so "05" turns into "0.5".
                if (s.length == 2 && s[0] == '0' && s[1] != '.') {
                    val editText =  findViewById<EditText>(R.id.etMoney)
                    editText.setText("0." + s[1])
                    editText.setSelection(2)
                    editText.setSelection(s.length + 1)
                    return
                }
                // More than two decimals are cut off. For "1.234", the point is at index 1 and the
                // length is 5, so 5-1-1 = 3 > 2. The first 1+3 characters, "1.23", are kept and
                // the cursor moves to the end.
                if (s.toString().contains(".") && s.length - 1 - s.toString().indexOf(".") > 2) {
                    val charSequence = s.toString().subSequence(0, s.toString().indexOf(".") + 3)
                    val editText =  findViewById<EditText>(R.id.etMoney)
                    editText.setText(charSequence)
                    editText.setSelection(charSequence.length)
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })

        // Changing wallet reloads the limits with an empty account type, which never runs the sign
        // check, and the balance shown for the picked wallet.
        findViewById<RadioGroup>(R.id.rgWithdraw).setOnCheckedChangeListener { _, i ->
            when (i) {
                com.code.Aggpay.R.id.rbBenefit -> {  //联盟钱包
                    walletType = "600"
                    loadWithdrawLimit("")
                    loadRewardBalance()
                }

                com.code.Aggpay.R.id.rbReward -> {  //奖励钱包
                    walletType = "300"
                    loadWithdrawLimit("")
                    loadRewardBalance()
                }
            }
        }

        // Each button gets its own debounced listener, and each listener holds this activity to
        // reach its fields or call submitWithdraw.
        val tvAll = findViewById<TextView>(R.id.tvall)
        tvAll.setOnClickListener(
            FillAmountClickListener(
                view = tvAll,
                activity = this@AgencyWithdrawActivity
            )
        )

        val rlTop = findViewById<RelativeLayout>(R.id.rlTop)
        rlTop.setOnClickListener(
            SelectCardClickListener(
                view = rlTop,
                activity = this@AgencyWithdrawActivity
            )
        )

        val addCard = findViewById<Button>(R.id.addCard)
        addCard.setOnClickListener(
            AddCardClickListener(
                view = addCard,
                activity = this@AgencyWithdrawActivity
            )
        )

        val okTixian = findViewById<Button>(R.id.ok_tixian)
        okTixian.setOnClickListener(
            SubmitWithdrawClickListener(
                view = okTixian,
                activity = this@AgencyWithdrawActivity
            )
        )
    }

    private fun loadBankCards() {
        val request = object : CommDataObserver<QueryBankCard>(this@AgencyWithdrawActivity) {
            override fun onSuccess(data: List<QueryBankCard>) {
                // The no-card panel is shown first. Only a card flagged isSettleCard "1" switches
                // back to the card panel, so an empty list or a list with no settle card shows no
                // card.
                findViewById<RelativeLayout>(R.id.rlTop).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlnoCard).visibility = View.VISIBLE
                if (data.isNotEmpty()) {
                    // An empty list leaves cardCount at its earlier value.
                    cardCount = data.size
                    data.forEach {
                        if (it.accountType == "G") {
                            isPublicCard = true
                        }
                        // If several cards are flagged, each one overwrites the panel and starts
                        // its own limit load. The last flagged card sets settleCardId.
                        if (it.isSettleCard == "1") {
                            settleCardId = it.id
                            findViewById<ImageView>(R.id.iv_bank).setImageResource(ChannelNameUtil.getBankId(it.bankName))
                            findViewById<TextView>(R.id.bank_name).text = it.bankName ?: ""
                            findViewById<TextView>(R.id.bank_card).text =
                                StringUtils.hideBankNumber(it.bankAccountNo)
                            findViewById<TextView>(R.id.bankType).text =
                                if (it.accountType == "G") "对公" else "对私"
                            findViewById<RelativeLayout>(R.id.rlTop).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.rlnoCard).visibility = View.GONE
                            // The limits follow the settle card's account type, and type "S" also
                            // runs the signing check.
                            loadWithdrawLimit(it.accountType)
                        }
                    }
                }
            }
        }
        sendRequest(NetWorks.orgUserbankCardFindPage(null, request))
    }

    /**
     * Shows a signing prompt chosen by remitToPriChannelCode; any other code shows nothing. Every
     * confirm starts its target under request 121. When the user comes back without RESULT_OK,
     * onActivityResult runs this check again.
     */
    private fun loadAgencyInfo() {
        val request = object : CommDataObserver<AgencyInfo>(this@AgencyWithdrawActivity,false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: AgencyInfo) {
                // For code "1002", the prompt appears only when dlgSignStatus and dlgAuthStatus
                // are both "0", and confirming opens DLGAuthAct.
                if ("1002" == data.remitToPriChannelCode) {
                    if (data.dlgSignStatus == "0" && data.dlgAuthStatus == "0") {
                        DialogHelper.showDoubleButtonDialog(
                            context,
                            "温馨提示",
                            "是否进行税筹签约?",
                            "取消",
                            "确认"
                        ) {
                            val intent = Intent(context, DLGAuthAct::class.java)
                            startActivityForResult(intent, 121)
                        }
                    }
                } else if ("1003" == data.remitToPriChannelCode) {
                    if (data.dlgV2SignStatus == 0) {
                        DialogHelper.showDoubleButtonDialog(
                            context,
                            "温馨提示",
                            "是否进行税筹签约?",
                            "取消",
                            "确认"
                        ) {
                            val intent =
                                Intent(context, DLGAuthAct::class.java).putExtra("isSignV2", true)
                            startActivityForResult(intent, 121)
                        }
                    } else if (data.dlgV2SignStatus == 1) {
                        DialogHelper.showDoubleButtonDialog(
                            context,
                            "温馨提示",
                            "签约地址申请成功，是否立即去签约?",
                            "取消",
                            "去签约"
                        ) {
                            val intent =
                                Intent(Intent.ACTION_VIEW)
                                .addCategory(Intent.CATEGORY_BROWSABLE)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .setData(Uri.parse(data.signUrl))
                            startActivityForResult(intent, 121)
                        }
                    }
                }
            }
        }
        sendRequest(NetWorks.getOrgUserInfo(null, request))
    }

    private fun loadRewardBalance() {
        // Runs at start and on every wallet switch. walletType is read when the response lands, so
        // the last switch decides which field is shown.
        val request = object : CommDataObserver<AgencyBalanceBean>(this@AgencyWithdrawActivity) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: AgencyBalanceBean) {
                val map = data.walletInfoMap
                // The picked wallet's balance is shown: rewardBalance for "300", else the "600"
                // entry's unionD0Wallet. Without that key, tvMoney keeps its text.
                if (walletType == "300") { //奖励钱包
                    findViewById<TextView>(R.id.tvMoney).text = data.rewardBalance
                } else if (map != null && map.containsKey("600")) { //联盟钱包-T+0可提现金额
                    val item: AgencyWalletBalance? = map["600"]
                    findViewById<TextView>(R.id.tvMoney).text = item?.unionD0Wallet
                }
            }
        }
        sendRequest(NetWorks.orgUserprofitRewardBalance(null, request))
    }

    /**
     * Sends bankAccountType as the only parameter. The response sets minLimitAmount for
     * submitWithdraw and writes both the minimum and the maximum into the tips text.
     */
    private fun loadWithdrawLimit(bankAccountType: String) {
        // Only type "S" starts the signing check. It runs alongside the limit request, not before
        // its result.
        if(bankAccountType == "S"){
           loadAgencyInfo()
        }

        val params = mapOf("bankAccountType" to bankAccountType,)
        val request = object : CommDataObserver<AgencyWithdrawBalance>(this@AgencyWithdrawActivity) {
            override fun onSuccess(data: AgencyWithdrawBalance) {
                minLimitAmount = data.minLimitAmount
               findViewById<TextView>(R.id.tvtips).text =
                    "本次提现不得少于${data.minLimitAmount}元，最多可提现${data.maxLimitAmount}元"
            }
        }
        sendRequest(NetWorks.getWithdrawLimit(params, request))
    }

    /**
     * Checks run in order: an amount is entered, it is not above the shown balance, and it is not
     * below minLimitAmount. The first failure shows a toast and returns without a request. With a
     * balance of "100.00" and a minimum of "10", "150" fails the second check, "5" fails the
     * third, and "50" is sent.
     */
    internal fun submitWithdraw() {
        val withdrawAmount = findViewById<EditText>(R.id.etMoney).text.toString()
        if (TextUtils.isEmpty(withdrawAmount)) {
            showToast("请输入提现金额")
            return
        }
        // The upper bound is the tvMoney text, the balance last shown for the current wallet;
        // maxLimitAmount appears only in the tips.
        if (DoubleMath.subtractStrings(
                withdrawAmount,
                findViewById<TextView>(R.id.tvMoney).text.toString()
            ) > 0
        ) {
            showToast("金额不能大于提现金额")
            return
        }
        if (DoubleMath.subtractStrings(withdrawAmount, minLimitAmount) < 0) {
            showToast("本次提现不得少于${minLimitAmount}元")
            return
        }

        // The values are sent as they stand, so settleCardId is empty if no card was set and
        // accountUuid is null if the extra was absent.
        val params = mapOf(
            "accountUuid" to accountUuid,
            "walletType" to walletType,  //提现钱包:300-奖励钱包,600-联盟钱包
            "withdrawAmount" to withdrawAmount,
            "settleCardId" to settleCardId
        )

        val request = object : CommDataObserver<CommonData>(this@AgencyWithdrawActivity) {
            // On success the result screen opens and this activity finishes, so Back does not
            // return to the filled form.
            override fun onSuccess(data: CommonData) {
                showToast("操作成功")
                openActivity(WithdrawalsResultActivity::class.java)
                finish()
            }
        }
        sendRequest(NetWorks.walletWithdraw(params, request))
    }

    /**
     * Listeners are bound before any load starts. The limits arrive only after loadBankCards finds
     * a settle card.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.code.Aggpay.R.layout.activity_agent_withdraw)
        bindInputListeners()
        loadBankCards()
        loadRewardBalance()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Request 118 reloads the cards, 103 applies a picked card, and 121 re-runs the signing check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                118 -> {  //添加银行卡
                    loadBankCards()
                }

                103 -> {  //选择银行卡
                    // The pick returns a QueryBankCard under "debitCard". It becomes the settle
                    // card, the card fields are refilled the same way loadBankCards fills them,
                    // and the limits are reloaded for its account type.
                    val bundle = data?.extras
                    val item = bundle?.get("debitCard") as QueryBankCard
                    settleCardId = item.id

                    findViewById<ImageView>(R.id.iv_bank).setImageResource(
                        ChannelNameUtil.getBankId(item.bankName)
                    )
                    findViewById<TextView>(R.id.bank_name).text = item.bankName ?: ""
                    findViewById<TextView>(R.id.bank_card).text =
                        StringUtils.hideBankNumber(item.bankAccountNo)
                    findViewById<TextView>(R.id.bankType).text =
                        if (item.accountType == "G") "对公" else "对私"
                        loadWithdrawLimit(item.accountType)
                }
            }
        } else if (requestCode == 121) {
            loadAgencyInfo()
        }
    }

}
