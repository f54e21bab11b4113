/*
 * Lets the user withdraw an amount, passed in by the launching intent, from a wallet to the
 * default POS-settlement bank card. onCreate reads the amount and rrn extras, and initViews wires
 * the views and starts the bank-card query. Each onResume reloads the wallet balance, then the
 * withdrawal limits. Tapping confirm checks the amount against the balance and limits, fetches a
 * type 14 token and shows a fee confirmation popup. A click on jixu_withdrawals, routed to this
 * listener, fetches a type 12 token, submits the withdrawal, opens the result screen and finishes.
 */
package com.quadalio.payment.ui.activity.withdraw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.common.bean.QueryAccountWallet;
import com.quadalio.payment.common.bean.QueryBankCard;
import com.quadalio.payment.common.bean.QueryWithdrawDepositLimit;
import com.quadalio.payment.common.bean.Token;
import com.quadalio.payment.common.bean.WithdrawalFeeCalculation;
import com.quadalio.payment.util.ChannelNameUtil;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.home.AddUndersignCardLimitActivity;
import com.quadalio.payment.ui.view.TopView;
import com.quadalio.payment.ui.view.withdrawal.WithdrawalConfirmPopup;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// implements View.OnClickListener 是为了方便点击事件
public class WalletWithdrawalsDoingActivity extends BaseActivity implements View.OnClickListener {
    //卡结尾
    TextView cardTail;
    //钱包余额
    TextView balanceText;

    //提现
    TextView withdrawText;

    //输入的金额
    TextView amountInput;

    //一堆提示的父布局
    LinearLayout container;
    //分界线
    View divider;
    //可用额度和提现额度
    TextView amountLimitText;

    //提现按钮
    Button confirmButton;

    //本次提现提示
    TextView limitHintText;

    //卡logo
    ImageView cardImage;

    //卡名称
    TextView cardName;
    /**
     * Default POS-settlement card chosen by loadBankCard; it stays null if no returned card has
     * isDefaultPosSettle equal to 1.
     */
    private QueryBankCard bankCard;

    //钱包类型，默认100
    private String walletType = "100";
    /**
     * Wallet balances from the latest loadAccountWallet, replaced on every onResume;
     * validateAmount reads the balance that matches walletType.
     */
    private QueryAccountWallet accountWallet;

    /**
     * Limits for walletType; null until loadWithdrawLimit succeeds, and validateAmount rejects
     * every amount while it is null.
     */
    private QueryWithdrawDepositLimit withdrawLimit;

    //提现确认弹窗
    private WithdrawalConfirmPopup feePopup;

    /**
     * Last token from requestToken; onErrorOprate resets it to null so that a failed request does
     * not reuse an older token.
     */
    private Token token;
    /**
     * Amount from the launching intent, copied into amountInput each time the wallet loads.
     */
    private String amount;
    /**
     * Reference from the launching intent, sent unchanged with the withdrawal submission.
     */
    private String rrn;

    //金额校验
    private boolean validateAmount() {
        // Empty text is rejected before parsing; any other text must be numeric, since parseDouble
        // throws on anything else.
        if (StringUtils.isEmpty(amountInput.getText().toString())) {
            showToast("提现金额有误,重新操作");
            return false;
        }
        double withdrawAmount = Double.parseDouble(amountInput.getText().toString());
        if (withdrawLimit == null) {
            showToast("查询提现限额有误，请重新操作");
            return false;
        }
        // Picks the withdrawable balance that matches walletType; an unknown type leaves it null,
        // which counts as a zero balance below.
        String walletBalance = null;
        if ("100".equals(walletType)) {
            if(accountWallet!=null){
                walletBalance = accountWallet.getPosWalletWithdrawBalance();
            }
        } else if ("200".equals(walletType)) {
            walletBalance = accountWallet.getQrCodeWalletWithdrawBalance();
        } else if ("300".equals(walletType)) {
            walletBalance = accountWallet.getWalletWithdrawBalance();
        } else if ("900".equals(walletType)) {
            walletBalance = accountWallet.getUnionWalletWithdrawBalance();
        }

        String availableAmount = withdrawLimit.getAvailableAmount();
        String maxWithdrawDepositAmount = withdrawLimit.getMaxWithdrawDepositAmount();
        String minWithdrawDepositAmount = withdrawLimit.getMinWithdrawDepositAmount();

        // A missing value becomes 0, so the three upper-bound checks reject any positive amount
        // and the minimum check passes. Example: balance 500, available 300, max 1000, min 10: 400
        // fails the available check, 5 fails the minimum and 200 passes all four.
        double balanceValue = walletBalance == null ? 0 : Double.parseDouble(walletBalance);
        if (withdrawAmount > balanceValue) {
            showToast("提现金额大于可提现金额");
            return false;
        }

        double availableValue = availableAmount == null ? 0 : Double.parseDouble(availableAmount);
        if (withdrawAmount > availableValue) {
            showToast("提现金额大于可用额度");
            return false;
        }

        double maxAmount = maxWithdrawDepositAmount == null ? 0 : Double.parseDouble(maxWithdrawDepositAmount);
        if (withdrawAmount > maxAmount) {
            showToast("提现金额大于最大提现额");
            return false;
        }

        double minAmount = minWithdrawDepositAmount == null ? 0 : Double.parseDouble(minWithdrawDepositAmount);
        // The bounds are inclusive: an amount equal to the balance, available, max or min value
        // passes.
        if (withdrawAmount < minAmount) {
            showToast("提现金额小于最小提现额");
            return false;
        }

        return true;
    }

    //获取token：12发起提现，14计算手续费
    private void requestToken(final String tokenType) {
        // tokenType decides which follow-up onComplete runs once the token arrives.
        Map<String, String> params = new HashMap<>();
        params.put("tokenType", tokenType);
        this.sendRequest(NetWorks.GetToken(params, new CommDataObserver<Token>(true, this) {
            @Override
            public void onSuccess(Token data) {
                token = data;
            }

            @Override
            public void onComplete() {
                super.onComplete();

                // A follow-up runs only while a token is held; a type other than 12 or 14 fetches
                // a token but does nothing with it.
                if (token != null) {
                    if (tokenType.equals("12")) {
                        //发起提现
                        withdrawDeposit(token.getToken());
                    } else if (tokenType.equals("14")) {
                        //显示手续费
                        showFeePopup(token.getToken());
                    }
                }
            }

            @Override
            public void onErrorOprate(CommonData data) {
                super.onErrorOprate(data);
                // With the token reset, onComplete skips both follow-ups if it still runs after an
                // error.
                token = null;
            }
        }));
    }

    /**
     * Besides binding views, this registers the activity as click handler for the top view, the
     * confirm button and ti_sheng. It also starts the bank-card query, which runs apart from the
     * wallet and limit chain started in onResume.
     */
    private void initViews(){
        cardTail= (TextView) findViewById(R.id.cardTail);
        balanceText= (TextView) findViewById(R.id.qianbaoyue);
        withdrawText= (TextView) findViewById(R.id.tvWith);
        amountInput= (TextView) findViewById(R.id.manoy);
        container= (LinearLayout) findViewById(R.id.ll);
        divider= findViewById(R.id.line1);
        amountLimitText= (TextView) findViewById(R.id.xian_tv);
        confirmButton= (Button) findViewById(R.id.ok_tixian);
        limitHintText= (TextView) findViewById(R.id.tv_xian_limit);
        TopView topview=findViewById(R.id.top_view);
        topview.setOnclick(this);
        amountInput= (TextView) findViewById(R.id.manoy);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.ti_sheng).setOnClickListener(this);
        cardImage= (ImageView) findViewById(R.id.card_image);
        cardName= (TextView) findViewById(R.id.card_name);
        loadBankCard();
    }

    //账户钱包
    private void loadAccountWallet(){
        // Limits are requested only from this success callback, so validateAmount can pass only
        // after a successful wallet load.
        this.sendRequest(NetWorks.QueryAccountWallet(null, new CommDataObserver<QueryAccountWallet>(this) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(QueryAccountWallet data) {
                accountWallet = data;
                // The label shows the POS withdrawable balance whatever walletType is.
                balanceText.setText("可结总余额：￥"+accountWallet.getPosWalletWithdrawBalance());
                amountInput.setText(amount+"");
                loadWithdrawLimit();
            }
        }));
    }

    //查询银行卡
    private void loadBankCard() {
        this.sendRequest(NetWorks.QueryBankCard(null, new CommDataObserver<QueryBankCard>(this) {

            @Override
            public void onSuccess(List<QueryBankCard> data) {
                // Takes the first card flagged as default POS settlement and stops; if none is
                // flagged, bankCard and the card views are left as they were.
                if (data.size()>0){
                    for (QueryBankCard hunBean : data) {
                        if (hunBean.getIsDefaultPosSettle()==1){
                            bankCard = hunBean;
                            try {
                                String cardNo = bankCard.getBankAccountNo();
                                // The label is the bank name plus the last four characters of the
                                // account number; for example, 1234567890 gives 7890. A number
                                // shorter than four characters throws before either view is set,
                                // so both keep their old content.
                                cardName.setText(bankCard.getBankName()+"-尾号"+cardNo.substring(cardNo.length()-4));
                                cardImage.setImageResource(ChannelNameUtil.getBankIcon(bankCard.getBankName()));
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
        }));
    }

    //查询提现限额
    private void loadWithdrawLimit(){
        Map<String, String> params = new HashMap<>();
        //钱包类型 取值集合：300-其他钱包，100-POS钱包，200-二维码钱包，900-银联钱包
        params.put("walletType", walletType);
        this.sendRequest(NetWorks.QueryWithdrawDepositLimit(params, new CommDataObserver<QueryWithdrawDepositLimit>(this) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(QueryWithdrawDepositLimit data) {
                // Stores the limits for validateAmount; the two labels show the per-withdrawal
                // minimum and maximum, and the total and available quota.
                withdrawLimit=data;
                if (limitHintText != null) {
                    limitHintText.setText("本次提现不得少于" + withdrawLimit.getMinWithdrawDepositAmount() + "元，最多可提现" + withdrawLimit.getMaxWithdrawDepositAmount() + "元");
                }
                if(amountLimitText!=null){
                    amountLimitText.setText("●提现额度"+withdrawLimit.getTotalAmount()+"元，可用额度"+withdrawLimit.getAvailableAmount()+"元");
                }
            }
        }));
    }

    private void withdrawDeposit(final String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        //提现金额
        params.put("amount", amountInput.getText().toString());
        //钱包类型
        params.put("walletType", walletType);
        params.put("rrn", rrn );

        this.sendRequest(NetWorks.withdrawDepositNew(params, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                // The popup is closed before leaving; timeout false tells the result screen to
                // keep its default text.
                if (feePopup != null && feePopup.isShowing()) {
                    feePopup.dismiss();
                }
                startActivity(new Intent(WalletWithdrawalsDoingActivity.this, WithdrawalsResultActivity.class)
                        .putExtra("timeout",false));
                // Finishing removes this screen, so going back from the result screen does not
                // return here.
                WalletWithdrawalsDoingActivity.this.finish();
                // 提交提现成功
            }
        }));
    }

    //显示提现手续费
    private void showFeePopup(String token) {
        // Same parameters as the submission except rrn.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        //提现金额
        params.put("amount", amountInput.getText().toString());
        //钱包类型
        params.put("walletType", walletType);
        this.sendRequest(NetWorks.WithdrawalFeeCalculation(params, new CommDataObserver<WithdrawalFeeCalculation>(this) {
            @Override
            public void onSuccess(WithdrawalFeeCalculation data) {
                //弹出提现确认
                feePopup = new WithdrawalConfirmPopup(WalletWithdrawalsDoingActivity.this,WalletWithdrawalsDoingActivity.this,data);
                feePopup.showAtLocation(confirmButton, Gravity.BOTTOM, 0,0);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok_tixian:
                //点击提现校验金额是否正确
                if(validateAmount()){
                    // Validation runs only here; the later submit through jixu_withdrawals does
                    // not repeat it.
                    requestToken("14");
                }
                break;
            case R.id.ti_sheng:
                // Request code 102; onActivityResult ignores the result, but onResume still
                // reloads balance and limits on return.
                startActivityForResult(new Intent(this,AddUndersignCardLimitActivity.class),102);
                break;
            case R.id.jixu_withdrawals:
                requestToken("12");
                break;
            case R.id.back:
                // Back closes the screen through ActivityStack.
                ActivityStack.getInstance().finishActivity(this);
                break;
            default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_withdrawals_doing);
        // Both extras are read once; a missing extra gives null.
        amount = getIntent().getStringExtra("amount");
        rrn = getIntent().getStringExtra("rrn");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes balance and limits each time the screen becomes visible again.
        this.loadAccountWallet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
