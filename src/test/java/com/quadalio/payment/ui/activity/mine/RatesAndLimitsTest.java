package com.quadalio.payment.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        // The month's totals per pay type add up to the month's total (the merchant has no POS card payments).
        java.math.BigDecimal months = java.math.BigDecimal.ZERO;
        for (int id : new int[] {R.id.tv1_3, R.id.tv2_3, R.id.tv3_3, R.id.tv4_3}) {
            months = months.add(used(limits, id));
        }
        assertEquals(0, used(limits, R.id.tv6_3).compareTo(months));
        assertTrue(months.signum() > 0);

        // The limits of every channel, then the banks' limits searched by name.
        ChannelPayInfoAct channels2 = Robolectric.buildActivity(ChannelPayInfoAct.class).setup().get();
        RecyclerView limitRows = channels2.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the channels' limits", () -> limitRows.getAdapter().getItemCount() > 1);
        ChannelPayBankInfoAct banks = Robolectric.buildActivity(ChannelPayBankInfoAct.class).setup().get();
        RecyclerView bankRows = banks.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the banks", () -> bankRows.getAdapter().getItemCount() == 3);
        android.widget.EditText search = banks.findViewById(R.id.etChannelBank);
        search.setText("招商");
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        MerchantSession.idleUntil("the bank searched", () -> bankRows.getAdapter().getItemCount() == 1);
    }

    /** The used part of a "used/limit" cell. */
    private static java.math.BigDecimal used(LimitDetailsAct limits, int id) {
        return new java.math.BigDecimal(((TextView) limits.findViewById(id)).getText().toString().split("/")[0]);
    }
}
