/*
 * Exercises the card-payment authentication list against BackendServer. unhandled finds the first
 * row whose status reads 未处理, and choose taps that row and picks a way in the dialog. After the
 * sms code or the photo, a freshly built list must show 审核中 at the same row. Each handled payment
 * stops being 未处理, so these tests use up the backend's unhandled payments, and unhandled throws an
 * AssertionError once none is left.
 */
package com.quadalio.payment.ui.activity.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.ui.activity.MerchantSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** A card payment is authenticated (the cardholder's sms code, or a photo) and goes into review. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerAuthenticationListActivityTest {

    @Test
    public void theCardholdersCodeAuthenticatesThePaymentWhichThenIsInReview() {
        MerchantSession.logIn("13800000001", "abc12345");
        ConsumerAuthenticationListActivity list = Robolectric.buildActivity(ConsumerAuthenticationListActivity.class).setup().get();
        // The row index is used again at the end on a rebuilt list, which assumes the backend
        // returns the rows in the same order.
        int row = unhandled(list);
        choose(list, row, R.id.bt_consumer_authentication);

        Activity auth = Screens.next(list, 5000);
        assertEquals(ConsumerAuthenticationActivity.class, auth.getClass());
        fillIn(auth, "李四", "110101199003071234");
        auth.findViewById(R.id.btn_sms).performClick();
        // BackendServer keeps the code it sent to the phone number, so the test reads it there;
        // the lookup stays null until the send request has arrived.
        MerchantSession.idleUntil("the sms code", () -> BackendServer.smsCode("13912345671") != null);
        ((EditText) auth.findViewById(R.id.authentication_num)).setText(BackendServer.smsCode("13912345671"));
        auth.findViewById(R.id.next_step).performClick();
        // A successful check finishes the form and starts the success screen, which is read from
        // the shadow rather than opened.
        MerchantSession.idleUntil("the authentication", auth::isFinishing);
        assertEquals(ConsumerAuthenticationSuccessActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

        assertEquals("审核中", status(Robolectric.buildActivity(ConsumerAuthenticationListActivity.class).setup().get(), row));
    }

    @Test
    public void aPhotoOfThePaymentPutsItInReviewToo() {
        MerchantSession.logIn("13800000001", "abc12345");
        ConsumerAuthenticationListActivity list = Robolectric.buildActivity(ConsumerAuthenticationListActivity.class).setup().get();
        int row = unhandled(list);
        choose(list, row, R.id.bt_photoshop);

        PhotoShopActivity photo = (PhotoShopActivity) Screens.next(list, 5000);
        // What the camera hands back (it does not run here, so the photo is passed directly).
        photo.onActivityResult(2, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The photo screen's upload button has the same id as the dialog's photo choice; a
        // successful upload finishes the screen and leaves the toast checked next.
        photo.findViewById(R.id.bt_photoshop).performClick();
        MerchantSession.idleUntil("the photo taken", photo::isFinishing);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

        assertEquals("审核中", status(Robolectric.buildActivity(ConsumerAuthenticationListActivity.class).setup().get(), row));
    }

    @Test
    public void aShortIdentityNumberIsRefusedAndNoCodeIsSent() {
        MerchantSession.logIn("13800000001", "abc12345");
        ConsumerAuthenticationActivity auth = Robolectric.buildActivity(ConsumerAuthenticationActivity.class).setup().get();
        // Fourteen digits instead of eighteen are refused before any request, so BackendServer
        // holds no code for the phone.
        fillIn(auth, "李四", "11010119900307");
        auth.findViewById(R.id.btn_sms).performClick();
        assertEquals("身份证号码必须是18位！", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.smsCode("13912345671"));
    }

    /**
     * Fills the three fields the form reads; the phone is the same in every test, so the sms
     * lookups go by it.
     */
    private static void fillIn(Activity auth, String name, String idNo) {
        ((EditText) auth.findViewById(R.id.user_name)).setText(name);
        ((EditText) auth.findViewById(R.id.zhengjian_no)).setText(idNo);
        ((EditText) auth.findViewById(R.id.phone_no)).setText("13912345671");
    }

    /** The first of the merchant's card payments not yet handled. */
    private static int unhandled(ConsumerAuthenticationListActivity list) {
        // The list's first load is waited for before every row's status is checked in order.
        ListView rows = list.findViewById(R.id.code_total_list);
        MerchantSession.idleUntil("the card payments", () -> rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            if ("未处理".equals(status(list, i))) return i;
        }
        throw new AssertionError("no card payment left to handle");
    }

    /** Taps the payment and picks one of the ways the dialog offers. */
    private static void choose(ConsumerAuthenticationListActivity list, int row, int way) {
        ListView rows = list.findViewById(R.id.code_total_list);
        // getView builds a fresh row view to pass as the clicked view; the item click opens the
        // dialog whose buttons choose the way.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Dialog choice = Screens.dialog();
        choice.findViewById(way).performClick();
    }

    /** The review status the list shows for one of the merchant's card payments. */
    private static String status(ConsumerAuthenticationListActivity list, int row) {
        ListView rows = list.findViewById(R.id.code_total_list);
        // A rebuilt list loads asynchronously, so each read waits until the row index exists
        // before it builds that row's view.
        MerchantSession.idleUntil("the card payments", () -> rows.getCount() > row);
        View view = rows.getAdapter().getView(row, null, rows);
        return ((TextView) view.findViewById(R.id.tvStatus)).getText().toString();
    }
}
