/*
 * Shows the withdrawal result screen; when the launching intent carries timeout true, the tishi
 * text is replaced with a bank-processing message, otherwise the layout text stays.
 */
package com.quadalio.payment.ui.activity.withdraw;

import android.os.Bundle;
import android.widget.TextView;

import com.quadalio.payment.common.base.BaseActivity;
import com.code.Aggpay.R;

public class WithdrawalsResultActivity extends BaseActivity {

    private void showTimeoutTip() {
        boolean isTimeout = this.getIntent().getBooleanExtra("timeout", false);
        if (isTimeout) {
            TextView tishi = findViewById(R.id.tishi);
            tishi.setText("提交银行处理");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_result);
        showTimeoutTip();
    }

}
