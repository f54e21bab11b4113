package com.quadalio.payment.ui.activity.withdraw;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24: the withdrawal screen shows the merchant's totals as the platform sums them. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawManagementActivityTest {

    @Test
    public void showsTheWithdrawnAndReceivedTotalsOfTheMerchant() {
        MerchantSession.logIn("13800000001", "abc12345");
        WithdrawManagementActivity screen = Robolectric.buildActivity(WithdrawManagementActivity.class).setup().get();
        TextView withdrawn = screen.findViewById(R.id.tvCanWithdrawAmount);
        TextView received = screen.findViewById(R.id.tvTobeSettleAmount);
        MerchantSession.idleUntil("the balance", () -> withdrawn.getText().length() > 0);
        // The seed's withdrawals of 13800000001: 200.00 and 50.00, of which 197.80 and 47.95 arrived.
        assertEquals("250.00", withdrawn.getText().toString());
        assertEquals("245.75", received.getText().toString());
    }
}
