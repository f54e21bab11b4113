/*
 * Follows withdrawals through the real screens against the backend. The main test reads the
 * withdrawn total, then picks two settled rows, confirms and submits them. It then checks the
 * newest record's details, and the total must have grown by exactly the picked sum. A second test
 * checks that the next button with nothing picked only shows a toast. A third follows the POS
 * wallet's confirmation popup to the result screen. withdrawnTotal builds a new screen on each
 * call, and layOut gives lists a fixed 1080×1920 size so that their first rows exist as children.
 */
package com.quadalio.payment.ui.activity.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

/** A merchant withdraws settled transactions it picks, and the withdrawal shows in its totals. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawManagementActivityTest {

    @Test
    public void withdrawsThePickedTransactionsAndTheTotalsGrowByTheirSum() {
        MerchantSession.logIn("13800000001", "abc12345");
        // Read before anything is withdrawn; the last line compares the new total with this value
        // plus the picked sum.
        BigDecimal before = withdrawnTotal();

        WithdrawManagementActivity home = Robolectric.buildActivity(WithdrawManagementActivity.class).setup().get();
        home.findViewById(R.id.btnWithdraw).performClick();
        Activity list = Screens.next(home, 5000);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The list loads when its pull-to-refresh animation (started on resume) reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // More than one row is needed, because two rows are picked below.
        MerchantSession.idleUntil("the settled transactions", () -> rows.getAdapter().getItemCount() > 1);
        layOut(rows);
        BigDecimal picked = BigDecimal.ZERO;
        // The first row's channel merchant number is kept so it can be found again in the
        // withdrawal's details.
        String channelMerchant = text(rows.getChildAt(0), R.id.transMerchantNo);
        assertTrue(java.util.List.of("银联云闪付", "微信支付", "支付宝支付").contains(text(rows.getChildAt(0), R.id.transType)));
        for (int i = 0; i < 2; i++) {
            android.view.View row = rows.getChildAt(i);
            row.findViewById(R.id.select).performClick();
            picked = picked.add(new BigDecimal(((TextView) row.findViewById(R.id.settleAmount)).getText().toString()));
        }
        // The list's total is compared with "￥" plus the sum's double value, so a sum of 15.50
        // must read ￥15.5 and 20.00 must read ￥20.0.
        assertEquals("￥" + picked.doubleValue(), text(list, R.id.total));

        list.findViewById(R.id.next).performClick();
        Activity confirm = Screens.next(list, 5000);
        // The wait ends once the confirm screen's total is no longer ￥0.0, which shows its summary
        // has loaded.
        MerchantSession.idleUntil("the summary", () -> !"￥0.0".equals(text(confirm, R.id.total)));

        confirm.findViewById(R.id.next).performClick();
        Activity result = Screens.next(confirm, 5000);
        assertTrue(Screens.texts(result.getWindow().getDecorView()).contains("提现申请已提交，到账时间以银行处理为准"));

        // Tracking: the newest record is this withdrawal; its details show the amount and its state.
        home.findViewById(R.id.tvViewrecords).performClick();
        Activity records = Screens.next(home, 5000);
        RecyclerView recordRows = records.findViewById(R.id.recyclerView);
        MerchantSession.idleUntil("the records", () -> recordRows.getAdapter().getItemCount() > 0);
        layOut(recordRows);
        // Row 0 is taken as the newest record, the withdrawal just made; its details are waited on
        // until 出款中 appears.
        recordRows.getChildAt(0).performClick();
        Activity details = Screens.next(records, 5000);
        MerchantSession.idleUntil("the details", () -> Screens.texts(details.getWindow().getDecorView()).contains("出款中"));
        assertTrue(Screens.texts(details.getWindow().getDecorView()).contains(money(picked)));
        assertTrue(Screens.texts(details.getWindow().getDecorView()).contains(channelMerchant));

        // assertEquals uses BigDecimal.equals, which also compares scale, so the new total must
        // match the old total plus the picked sum in digits and scale alike.
        assertEquals(before.add(picked), withdrawnTotal());
    }

    @Test
    public void withdrawingWithNothingPickedAsksForARecordAndOpensNothing() {
        MerchantSession.logIn("13800000001", "abc12345");
        // The list is opened directly and the next button tapped with no row picked, so only the
        // toast may follow and no activity may start.
        WithdrawCanOprateListAct list = Robolectric.buildActivity(WithdrawCanOprateListAct.class).setup().get();
        list.findViewById(R.id.next).performClick();
        assertEquals("请勾选需要提现的记录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The withdrawn total the withdrawal screen shows (summed by the platform from the withdrawals). */
    private static BigDecimal withdrawnTotal() {
        // A new screen on each call makes the total come from a fresh request, not from a screen
        // that is already showing.
        WithdrawManagementActivity screen = Robolectric.buildActivity(WithdrawManagementActivity.class).setup().get();
        TextView withdrawn = screen.findViewById(R.id.tvCanWithdrawAmount);
        MerchantSession.idleUntil("the totals", () -> withdrawn.getText().length() > 0);
        // The parse needs a plain number; a currency sign or digit grouping in the text would make
        // new BigDecimal throw.
        return new BigDecimal(withdrawn.getText().toString());
    }

    private static String money(BigDecimal amount) {
        // setScale(2) pads the sum for the details text, e.g. 15.5 becomes 15.50; without a
        // rounding mode it throws if an amount had more than two decimals.
        return amount.setScale(2).toPlainString();
    }

    /**
     * From the wallet: the POS wallet's withdrawable balance is the merchant's settled balance, not 0.00;
     * 确认提现 shows the amount, fee and net amount, then 取消 | 继续提现, and 继续提现 sends the withdrawal.
     */
    @Test
    public void thePosWalletOffersTheSettledBalance() {
        MerchantSession.logIn("13800000001", "abc12345");
        // The wallet is opened with amount 10.00, which the confirmation popup must show as its
        // first text.
        WalletWithdrawalsDoingActivity wallet = (WalletWithdrawalsDoingActivity) Screens.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), WalletWithdrawalsDoingActivity.class).putExtra("amount", "10.00"));
        MerchantSession.idleUntil("the wallet and its limits", () -> text(wallet, R.id.qianbaoyue).startsWith("可结总余额")
                && text(wallet, R.id.tv_xian_limit).startsWith("本次提现"));
        // Every character but digits and the dot is stripped before parsing, e.g. 可结总余额123.45元
        // gives 123.45, which must be above zero.
        assertTrue(text(wallet, R.id.qianbaoyue), new BigDecimal(text(wallet, R.id.qianbaoyue).replaceAll("[^0-9.]", "")).signum() > 0);
        assertNull("the screen's own word is gone", Screens.find(wallet.getWindow().getDecorView(), "继续提现"));

        wallet.findViewById(R.id.ok_tixian).performClick();
        // The confirmation is a PopupWindow, not a dialog, so it is found through the application
        // shadow's latest popup.
        MerchantSession.idleUntil("the confirmation", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        android.view.View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        java.util.List<String> shown = Screens.texts(popup);
        // The popup's last two texts are its buttons, in the order 取消 then 继续提现.
        assertEquals(java.util.List.of("取消", "继续提现"), shown.subList(shown.size() - 2, shown.size()));
        assertEquals("10.00", shown.get(0));
        Screens.click(popup, "继续提现");
        assertEquals(WithdrawalsResultActivity.class, Screens.next(wallet, 5000).getClass());
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Both text helpers cast the view found, so the id must name a TextView under the given root.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void layOut(RecyclerView rows) {
        // Exact 1080×1920 specs and a matching layout give the list a real size, so it binds the
        // rows that fit as children for getChildAt; rows beyond that height are not created.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
    }
}
