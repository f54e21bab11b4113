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

/** The merchant's fee rates per channel and its transaction limits. */
@RunWith(RobolectricTestRunner.class)
public class RatesAndLimitsTest {

    @Test
    public void showsTheRatesPerChannelAndTheLimits() {
        MerchantSession.logIn("13800000001", "abc12345");
        MerchantFeePolicyAct fees = Robolectric.buildActivity(MerchantFeePolicyAct.class).setup().get();
        RecyclerView channels = fees.findViewById(R.id.channelRecyclerView);
        MerchantSession.idleUntil("the rate channels", () -> channels.getAdapter() != null
                && channels.getAdapter().getItemCount() > 0);
        // The no-card rates come under their title and name the banks they take: 查看详情 lists them.
        RecyclerView rates = fees.findViewById(R.id.feeRecyclerView);
        MerchantSession.idleUntil("the no-card banks", () -> com.quadalio.payment.Screens.row(rates, "中国工商银行,中国建设银行") != null);
        android.view.View noCard = com.quadalio.payment.Screens.row(rates, "查看详情");
        assertEquals("无卡费率信息(%)", com.quadalio.payment.Screens.texts(noCard).get(0));
        com.quadalio.payment.Screens.click(noCard, "查看详情");
        assertTrue(com.quadalio.payment.Screens.texts(com.quadalio.payment.Screens.dialog().getWindow().getDecorView())
                .contains("中国工商银行,中国建设银行"));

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
        limitRows.measure(0, 0);
        limitRows.layout(0, 0, 1080, 20000);
        // A channel's table gives UnionPay, Alipay and WeChat in turn, each once then per day.
        java.util.List<String> amounts = new java.util.ArrayList<>(java.util.Arrays.asList("银联扫码", "扫码收款"));
        for (String limit : new String[] {"20000", "100000", "5000", "50000", "5000", "50000"}) {
            amounts.add(com.quadalio.payment.util.ChannelNameUtil.formatAmount(limit));
        }
        assertEquals(amounts, com.quadalio.payment.Screens.texts(channelRow(limitRows, "银联扫码")));
        // 云闪付 has no table: its 银行可用情况 opens the banks' limits.
        android.view.View cloud = channelRow(limitRows, "云闪付收款");
        assertEquals(java.util.Arrays.asList("云闪付收款", "银联云闪付收款", "银行可用情况"), com.quadalio.payment.Screens.texts(cloud));
        com.quadalio.payment.Screens.click(cloud, "银行可用情况");
        ChannelPayBankInfoAct banks = (ChannelPayBankInfoAct) com.quadalio.payment.Screens.next(channels2, 2000);
        RecyclerView bankRows = banks.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the banks", () -> bankRows.getAdapter().getItemCount() == 3);
        android.widget.EditText search = banks.findViewById(R.id.etChannelBank);
        search.setText("招商");
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        MerchantSession.idleUntil("the bank searched", () -> bankRows.getAdapter().getItemCount() == 1);
    }

    /** The list's row of the channel with this name. */
    private static android.view.View channelRow(RecyclerView rows, String name) {
        android.view.View row = com.quadalio.payment.Screens.find(rows, name);
        while (row.getParent() != rows) row = (android.view.View) row.getParent();
        return row;
    }

    /** The used part of a "used/limit" cell. */
    private static java.math.BigDecimal used(LimitDetailsAct limits, int id) {
        return new java.math.BigDecimal(((TextView) limits.findViewById(id)).getText().toString().split("/")[0]);
    }
}
