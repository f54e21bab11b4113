/*
 * Tests the service-fee flow for merchant 13800000001. The payment tests grant the location
 * permissions. The success case also puts a "latitude,longitude" pair in the system property
 * aggpay.location, which @After clears again. Clicking 待支付 on order S000002 opens a dialog showing
 * 199.00, and after it is closed the same order reads 支付中 with its button disabled. With the
 * permissions but no position, the click gives a toast starting 地址获取失败 and no dialog. The row
 * helper lays out the list before each search, because order numbers can only be found among views
 * that exist.
 */
package com.quadalio.payment.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.merchant.FeeDetailsAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A merchant pays a service-fee order by QR code (the order is then being paid) and reads its fees. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFeeActivityTest {

    @After
    public void noPosition() {
        // @After runs even when a test fails, so a position set by one test cannot leak into
        // another, such as the no-position test.
        System.clearProperty("aggpay.location");
    }

    @Test
    public void payingAnOrderShowsItsAmountAsAQrCodeAndTheOrderIsThenBeingPaid() {
        MerchantSession.logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The pair is read as latitude 39.9042, longitude 116.4074.
        System.setProperty("aggpay.location", "39.9042,116.4074");
        ServiceFeeActivity screen = Robolectric.buildActivity(ServiceFeeActivity.class).setup().get();
        View unpaid = row(screen, "S000002");
        assertEquals("待支付", ((TextView) unpaid.findViewById(R.id.btn)).getText().toString());

        unpaid.findViewById(R.id.btn).performClick();
        // The QR dialog opens asynchronously after the click, so the test waits for both the
        // dialog and its amount view.
        MerchantSession.idleUntil("the QR code", () -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.payamount) != null);
        Dialog qr = Screens.dialog();
        assertEquals("199.00", ((TextView) qr.findViewById(R.id.payamount)).getText().toString());

        qr.findViewById(R.id.img_top_close).performClick();
        // The row is fetched again after closing, so the check reads whichever view the list now
        // binds to S000002.
        View again = row(screen, "S000002");
        assertEquals("支付中", ((TextView) again.findViewById(R.id.btn)).getText().toString());
        assertFalse(again.findViewById(R.id.btn).isEnabled());
    }

    @Test
    public void withoutAPositionThePaymentIsRefusedWithTheLocationMessage() {
        MerchantSession.logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permissions are granted but aggpay.location is left unset, so only the missing
        // position can cause the refusal.
        ServiceFeeActivity screen = Robolectric.buildActivity(ServiceFeeActivity.class).setup().get();
        row(screen, "S000002").findViewById(R.id.btn).performClick();
        MerchantSession.idleUntil("the location answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("地址获取失败"));
        // No QR dialog may open when the position is missing.
        assertNull(Screens.dialog());
    }

    @Test
    public void theFeeDetailsShowTheRatesOfTheMerchantsPolicy() {
        MerchantSession.logIn("13800000001", "abc12345");
        FeeDetailsAct screen = Robolectric.buildActivity(FeeDetailsAct.class).setup().get();
        TextView credit = screen.getBinding().creditCardRateView;
        // The regex matches once the credit-card text ends in a digit followed by %, meaning the
        // policy rates have been filled in.
        MerchantSession.idleUntil("the rates", () -> credit.getText().toString().matches(".*\\d%"));
        // The seed's policy 203 of 13800000001: credit 0.60, debit 0.55 capped at 20, QR 0.38, D0 0.60 + 2.00.
        assertEquals(List.of("交易费率", "刷卡", "贷记卡：0.60%", "借记卡：0.55%，封顶20元", "银联二维码（单笔1000元以下）",
                "贷记卡：0.38%", "借记卡：0.38%"), Screens.texts(screen.getWindow().getDecorView()).subList(2, 9));
        // The D0 line lies outside the compared sublist of indices 2 to 8, so it is checked with
        // contains instead.
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains("费率：0.60%，每笔另收2.00元"));
    }

    /** The listed order with this number, once the list has loaded and been laid out. */
    private static View row(ServiceFeeActivity screen, String orderNo) {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // A one-element array lets the lambda hand the found view back to the enclosing method.
        View[] found = new View[1];
        MerchantSession.idleUntil("order " + orderNo, () -> {
            // An exact 1080 by 4000 measure and layout pass makes the RecyclerView create child
            // views for its rows, so Screens.find has views to search.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 4000);
            found[0] = Screens.find(rows, orderNo);
            return found[0] != null;
        });
        // The match is the view holding the order number; the loop climbs its parents until it
        // reaches the direct child of the list, which is the whole row.
        View row = found[0];
        while (row.getParent() != rows) row = (View) row.getParent();
        return row;
    }
}
