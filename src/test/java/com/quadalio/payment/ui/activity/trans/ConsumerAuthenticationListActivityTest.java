package com.quadalio.payment.ui.activity.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

/** J40: the cardholder of a card payment is authenticated with an sms code; the payment goes into review. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerAuthenticationListActivityTest {

    @Test
    public void theCardholdersCodeAuthenticatesThePaymentWhichThenIsInReview() {
        MerchantSession.logIn("13800000001", "abc12345");
        ConsumerAuthenticationListActivity list = Robolectric.buildActivity(ConsumerAuthenticationListActivity.class).setup().get();
        assertEquals("未处理", status(list));
        ListView rows = list.findViewById(R.id.code_total_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Dialog choice = Screens.dialog();
        choice.findViewById(R.id.bt_consumer_authentication).performClick();

        Activity auth = Screens.next(list, 5000);
        assertEquals(ConsumerAuthenticationActivity.class, auth.getClass());
        assertEquals(" 6225 8800 1234 5678", ((TextView) auth.findViewById(R.id.card_no)).getText().toString());
        fillIn(auth, "李四", "110101199003071234");
        auth.findViewById(R.id.btn_sms).performClick();
        MerchantSession.idleUntil("the sms code", () -> BackendServer.smsCode("13912345671") != null);
        ((EditText) auth.findViewById(R.id.authentication_num)).setText(BackendServer.smsCode("13912345671"));
        auth.findViewById(R.id.next_step).performClick();
        MerchantSession.idleUntil("the authentication", auth::isFinishing);
        assertEquals(ConsumerAuthenticationSuccessActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

        assertEquals("审核中", status(Robolectric.buildActivity(ConsumerAuthenticationListActivity.class).setup().get()));
    }

    @Test
    public void aShortIdentityNumberIsRefusedAndNoCodeIsSent() {
        MerchantSession.logIn("13800000001", "abc12345");
        ConsumerAuthenticationActivity auth = Robolectric.buildActivity(ConsumerAuthenticationActivity.class).setup().get();
        fillIn(auth, "李四", "11010119900307");
        auth.findViewById(R.id.btn_sms).performClick();
        assertEquals("身份证号码必须是18位！", ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.smsCode("13912345671"));
    }

    private static void fillIn(Activity auth, String name, String idNo) {
        ((EditText) auth.findViewById(R.id.user_name)).setText(name);
        ((EditText) auth.findViewById(R.id.zhengjian_no)).setText(idNo);
        ((EditText) auth.findViewById(R.id.phone_no)).setText("13912345671");
    }

    /** The review status the list shows for the merchant's card payment. */
    private static String status(ConsumerAuthenticationListActivity list) {
        ListView rows = list.findViewById(R.id.code_total_list);
        MerchantSession.idleUntil("the card payments", () -> rows.getCount() > 0);
        View row = rows.getAdapter().getView(0, null, rows);
        return ((TextView) row.findViewById(R.id.tvStatus)).getText().toString();
    }
}
