/*
 * Displays the consumer authentication success layout and nothing else; it reads no extras and
 * sets no result.
 */
package com.quadalio.payment.ui.activity.trans;

import android.os.Bundle;

import com.quadalio.payment.common.base.BaseActivity;
import com.code.Aggpay.R;

public class ConsumerAuthenticationSuccessActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_authentication_success);
    }

}
