package com.quadalio.payment.ui.activity.mine;

import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J23: the merchant's fee rates per channel and its transaction limits. */
@RunWith(RobolectricTestRunner.class)
public class RatesAndLimitsTest {

    @Test
    public void showsTheRatesPerChannelAndTheLimits() {
        MerchantSession.logIn("13800000001", "abc12345");
        MerchantFeePolicyAct fees = Robolectric.buildActivity(MerchantFeePolicyAct.class).setup().get();
        RecyclerView channels = fees.findViewById(R.id.channelRecyclerView);
        MerchantSession.idleUntil("the rate channels", () -> channels.getAdapter() != null
                && channels.getAdapter().getItemCount() > 0);

        LimitDetailsAct limits = Robolectric.buildActivity(LimitDetailsAct.class).setup().get();
        TextView once = limits.findViewById(R.id.tv1_1);
        MerchantSession.idleUntil("the limits", () -> once.getText().length() > 0);
        assertFalse(((TextView) limits.findViewById(R.id.tv_dayTime)).getText().toString().contains("null"));
    }
}
