/*
 * Exercises the merchant's settlement-account screens after MerchantSession.logIn, waiting with
 * MerchantSession.idleUntil for each step to finish. One test edits the masked phone on
 * AccountInfoActivity, submits it, checks the recorded request and reopens the screen to see the
 * new number. Another feeds UpdateExpirseInfoAct camera results whose QR-encoded text the
 * recognition reads, is refused while the front gives no ID number, and then checks the dates the
 * account screen shows. The last submits typed dates with no photos. The helper accountInfo opens
 * the account screen with its data loaded, and photo plays the camera round trip for one side of
 * the card.
 */
package com.quadalio.payment.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.scan.QrCodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A merchant changes its settlement account's phone, and renews its identity card's validity. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    @Test
    public void aChangedPhoneIsSubmittedAndShownNextTime() {
        MerchantSession.logIn("13800000001", "abc12345");
        Activity info = accountInfo();
        EditText mobile = info.findViewById(R.id.mobile);
        // The field shows the number masked in the middle: 13800000001 appears as 138****0001.
        assertEquals("138****0001", mobile.getText().toString());
        mobile.setText("13900002222");
        info.findViewById(R.id.commit).performClick();
        // The screen closes only once the change is accepted, so finishing is the signal to wait
        // for.
        MerchantSession.idleUntil("the change taken", info::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The branch was kept: its code goes with its name.
        com.google.gson.JsonObject sent = com.google.gson.JsonParser.parseString(
                stub.server.BackendServer.submission("AccInfoUpdateC")).getAsJsonObject();
        // The request recorded under AccInfoUpdateC must also carry the branch's code and name,
        // not only the new phone.
        assertEquals("102331000011", sent.get("accountBankCode").getAsString());
        assertEquals("中国工商银行杭州西湖支行", sent.get("accountBankName").getAsString());

        // A fresh screen loads the account again, so 13900002222 masked as 139****2222 shows the
        // change was kept.
        assertEquals("139****2222", ((EditText) accountInfo().findViewById(R.id.mobile)).getText().toString());
    }

    @Test
    public void aRenewedIdentityCardGivesTheAccountItsNewValidity() {
        MerchantSession.logIn("13800000001", "abc12345");
        UpdateExpirseInfoAct renew = Robolectric.buildActivity(UpdateExpirseInfoAct.class).setup().get();
        // The new card's photos: the recognition reads its validity off the back; a front it cannot read leaves no number.
        photo(renew, R.id.idz, 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Request code 2 is the back; the encoded text gives startDate and endDate as key=value
        // lines.
        photo(renew, R.id.idf, 2, QrCodeEncoder.encodeQrCode("startDate=20260501\nendDate=20460501", 480, 480, null));
        // The span from 20260501 to 20460501 shows as 20年.
        MerchantSession.idleUntil("the back read", () -> "20年".contentEquals(((TextView) renew.findViewById(R.id.endTime)).getText()));
        renew.findViewById(R.id.finish).performClick();
        // The front was a blank 8x8 bitmap, so no ID number was read and submitting is refused in
        // a dialog naming it.
        MerchantSession.idleUntil("the refusal", () -> Screens.dialog() != null
                && Screens.find(Screens.dialog().getWindow().getDecorView(), "身份证号不能为空") != null);
        // A front photo whose text gives the number, under request code 1, fills the account
        // field.
        photo(renew, R.id.idz, 1, QrCodeEncoder.encodeQrCode("num=330106199001011234", 480, 480, null));
        MerchantSession.idleUntil("the front read", () -> "330106199001011234".contentEquals(((TextView) renew.findViewById(R.id.account)).getText()));
        renew.findViewById(R.id.finish).performClick();
        MerchantSession.idleUntil("the renewal taken", renew::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Activity info = accountInfo();
        // The dates appear as the plain yyyyMMdd strings read off the back.
        assertEquals("20260501", ((TextView) info.findViewById(R.id.dateBegin)).getText().toString());
        assertEquals("20460501", ((TextView) info.findViewById(R.id.dateEnd)).getText().toString());
    }

    @Test
    public void renewingWithoutThePhotosAsksForThemAndSendsNothing() {
        MerchantSession.logIn("13800000001", "abc12345");
        UpdateExpirseInfoAct renew = Robolectric.buildActivity(UpdateExpirseInfoAct.class).setup().get();
        ((TextView) renew.findViewById(R.id.startTime)).setText("2026-05-01");
        ((TextView) renew.findViewById(R.id.endTime)).setText("20年");
        renew.findViewById(R.id.finish).performClick();
        MerchantSession.idleUntil("the check", () -> true);
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
        // The screen staying open is what shows the renewal was not taken.
        assertFalse(renew.isFinishing());
    }

    /** The account screen as the settlement-account entry opens it (args 1: the account as it stands). */
    private static Activity accountInfo() {
        // Callers get the screen only after the mobile field has text, so they read loaded data
        // and not an empty form.
        Activity info = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AccountInfoActivity.class)
                .putExtra("args", "1"));
        EditText mobile = info.findViewById(R.id.mobile);
        MerchantSession.idleUntil("the account", () -> mobile.getText().length() > 0);
        return info;
    }

    /** Taps a side of the card and hands back what the camera would: a photo of it. */
    private static void photo(UpdateExpirseInfoAct renew, int side, int requestCode, Bitmap picture) {
        // Granting the camera first lets the tap go straight on, without a permission request in
        // between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        renew.findViewById(side).performClick();
        MerchantSession.idleUntil("the camera", () -> true);
        // The bitmap goes back under the "data" extra; callers use request code 1 for the front
        // and 2 for the back.
        renew.onActivityResult(requestCode, Activity.RESULT_OK,
                new Intent().putExtra("data", picture));
    }
}
