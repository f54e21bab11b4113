/*
 * Walks the card screens after MerchantSession.logIn. The main test goes from
 * BankCardMangerActivity to AddUndersignCardActivity, fills the card number from a camera result
 * whose QR text the recognition reads, requests an sms code and enters it from
 * BackendServer.smsCode. It then finds the new card in the list, compares the quota rules with the
 * bound cards, and unbinds the card through its 删除 and a confirm dialog. Other tests check that a
 * short number is refused before any sms, and that MagneticStripeCardsActivity authorises a card
 * with the holder's sms code. Each step waits on the screen's visible result.
 */
package com.quadalio.payment.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.home.AddUndersignCardActivity;
import com.quadalio.payment.ui.activity.scan.QrCodeEncoder;
import com.quadalio.payment.ui.activity.trans.ConsumerAuthenticationSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.BackendServer;

/** A merchant binds a card with the sms code its bank sends (the card list then holds it); magnetic cards. */
@RunWith(RobolectricTestRunner.class)
public class BankCardMangerActivityTest {

    @Test
    public void bindsACardWithTheSmsCodeAndTheListShowsIt() {
        MerchantSession.logIn("13800000001", "abc12345");
        BankCardMangerActivity list = Robolectric.buildActivity(BankCardMangerActivity.class).setup().get();
        list.findViewById(R.id.add_next).performClick();
        // Screens.next waits up to 5000 ms for the activity the click started.
        Activity add = Screens.next(list, 5000);
        assertEquals(AddUndersignCardActivity.class, add.getClass());
        // The card photo's number, read by the recognition, fills the card field.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.btn_ocr).performClick();
        // The recognition button starts the camera for a result; receiveResult answers that exact
        // request with the QR bitmap.
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
                QrCodeEncoder.encodeQrCode("cardNum=6222021234567809876\nbankName=中国工商银行", 480, 480, null)));
        EditText number = add.findViewById(R.id.card_no);
        // The field groups the digits with spaces, so they are stripped before comparing.
        MerchantSession.idleUntil("the card read", () -> number.getText().toString().replace(" ", "").equals("6222021234567809876"));
        ((EditText) add.findViewById(R.id.iphone_no)).setText("13912345673");
        add.findViewById(R.id.authentication_btn).performClick();
        MerchantSession.idleUntil("the sms answer", () -> "验证码已发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.authentication_num)).setText(BackendServer.smsCode("13912345673"));
        add.findViewById(R.id.next_step).performClick();
        MerchantSession.idleUntil("the card bound", add::isFinishing);
        assertEquals("绑定银行卡成功！", ShadowToast.getTextOfLatestToast());

        // The list keeps only the last four digits, and full-width spaces separate the groups.
        assertTrue(cards().contains("****　****　****　9876"));
        // The quota rules go as far as the cards bound here (one, in the seed), not the merchant's two settlement cards.
        ListView bound = Robolectric.buildActivity(BankCardMangerActivity.class).setup().get().findViewById(R.id.list_items);
        ListView rules = Robolectric.buildActivity(LimitRulesAct.class).setup().get().findViewById(R.id.lv_listview);
        MerchantSession.idleUntil("the quota rules", () -> bound.getCount() > 0 && rules.getCount() > 0);
        // The rules list shows at most three entries: with one bound card min(3, 1) expects one
        // rule, with five it expects three.
        assertEquals(Math.min(3, bound.getCount()), rules.getCount());

        // The card's 删除, confirmed, unbinds it.
        for (int i = 0; i < bound.getCount(); i++) {
            // Rows built by getView with no recycled view are not attached to the list, but their
            // 删除 still acts on the card.
            android.view.View row = bound.getAdapter().getView(i, null, bound);
            if (Screens.texts(row).contains("****　****　****　9876")) Screens.click(row, "删除");
        }
        Screens.click(Screens.dialog().getWindow().getDecorView(), "确定");
        android.view.View empty = bound.getRootView().findViewById(R.id.no_data);
        // After unbinding, the list loads again and either shows its empty view or has rows; both
        // count as done.
        MerchantSession.idleUntil("the card unbound and the list again", () -> "成功解绑银行卡！".equals(ShadowToast.getTextOfLatestToast())
                && (empty.getVisibility() == android.view.View.VISIBLE || bound.getCount() > 0));
        for (int i = 0; i < bound.getCount(); i++) {
            assertTrue(!Screens.texts(bound.getAdapter().getView(i, null, bound)).contains("****　****　****　9876"));
        }
    }

    @Test
    public void aShortCardNumberIsRefusedBeforeAnySmsIsSent() {
        MerchantSession.logIn("13800000001", "abc12345");
        AddUndersignCardActivity add = Robolectric.buildActivity(AddUndersignCardActivity.class).setup().get();
        EditText cardNo = add.findViewById(R.id.card_no);
        cardNo.setText("6222 02");
        ((EditText) add.findViewById(R.id.iphone_no)).setText("13912345670");
        add.findViewById(R.id.authentication_btn).performClick();
        MerchantSession.idleUntil("the check", () -> true);
        // "6222 02" has six digits, so the field shows card_no_invalid and no code is recorded for
        // that phone.
        assertEquals(add.getString(R.string.card_no_invalid), String.valueOf(cardNo.getError()));
        assertEquals(null, BackendServer.smsCode("13912345670"));
    }

    @Test
    public void aMagneticCardIsAuthorisedWithTheCardholdersSmsCode() throws InterruptedException {
        MerchantSession.logIn("13800000001", "abc12345");
        MagneticStripeCardsActivity screen = Robolectric.buildActivity(MagneticStripeCardsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.card_no)).setText("6225 8800 1234 5678");
        ((EditText) screen.findViewById(R.id.card_user_name)).setText("李四");
        ((EditText) screen.findViewById(R.id.card_type_no)).setText("110101199003071234");
        ((EditText) screen.findViewById(R.id.iphone_no)).setText("13912345672");
        screen.findViewById(R.id.btn_sms).performClick();
        // The code is read from the server's record only once it exists, since the request runs
        // asynchronously.
        MerchantSession.idleUntil("the sms code", () -> BackendServer.smsCode("13912345672") != null);
        ((EditText) screen.findViewById(R.id.authentication_num)).setText(BackendServer.smsCode("13912345672"));
        // The screen takes a second tap only 800 ms (real time) after the first; typing the code takes that long.
        Thread.sleep(900);
        screen.findViewById(R.id.add).performClick();
        MerchantSession.idleUntil("the authorisation", screen::isFinishing);
        // A finished authorisation opens ConsumerAuthenticationSuccessActivity.
        assertEquals(ConsumerAuthenticationSuccessActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The card numbers the card list shows. */
    private static List<String> cards() {
        // A fresh list is built on each call, so it reflects what is bound now.
        BankCardMangerActivity list = Robolectric.buildActivity(BankCardMangerActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_items);
        MerchantSession.idleUntil("the cards", () -> rows.getCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.addAll(Screens.texts(rows.getAdapter().getView(i, null, rows)));
        }
        return shown;
    }
}
