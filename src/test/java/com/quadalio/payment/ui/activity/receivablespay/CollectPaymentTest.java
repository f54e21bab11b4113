/*
 * Drives the collect-payment screens under Robolectric against BackendServer. An amount is
 * entered, then either the scanner or the amount's QR code takes over, and the result screen asks
 * for the order's state until it gets an answer. Each test starts from logIn, which logs the
 * merchant in through MerchantSession and grants camera, location and storage permissions. Screens
 * that an activity starts are taken from its shadow. Each one is then either opened as a real
 * activity or answered with receiveResult, so each intent must be taken before the next click.
 * MerchantSession.idleUntil waits for asynchronous replies, and orderOf reads an order back
 * through the same NetWorks call the transaction list uses.
 */
package com.quadalio.payment.ui.activity.receivablespay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.MerchantInformation;
import com.quadalio.payment.common.bean.TransInfo;
import com.quadalio.payment.common.bean.TransInfoListBean;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.auth.ApplyAliWxPayAct;
import com.quadalio.payment.ui.activity.mine.WxAliPayResultAct;
import com.quadalio.payment.ui.activity.scan.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.BackendServer;

/** Collecting a payment, from the collect screen to the result the stand-in computes. */
@RunWith(RobolectricTestRunner.class)
public class CollectPaymentTest {

    /**
     * Runs before every test, so every flow below begins with this merchant and these permissions;
     * a test that needs another account must log in again itself.
     */
    @Before
    public void logIn() {
        MerchantSession.logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void scanningTheCustomersWechatCodeChargesTheAmountAndShowsItPaid() {
        ReceivablesPayActivity pay = Robolectric.buildActivity(ReceivablesPayActivity.class).setup().get();
        pay.findViewById(R.id.ll_scan).performClick(); // 扫码收款
        // The click starts the amount entry screen, and Screens.next hands back that new activity.
        Activity input = Screens.next(pay, 5000);
        EditText amount = input.findViewById(R.id.et_input_money);
        // Small enough that its 0.1% agency profit rounds to nothing: the organisation's balance that
        // other tests read off the shared stand-in stays the seeded one.
        amount.setText("4.5");
        // Because the entry was opened from 扫码收款, 下一步 starts ScanActivity here instead of
        // returning the amount, as the next assertion checks.
        Screens.click(input.getWindow().getDecorView(), "下一步");

        // The camera is a device: the scanner answers the customer's WeChat payment code.
        Intent scan = shadowOf(input).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner's answer is replayed to the entry screen under the "barCode" extra, the same
        // key ScanActivityTest sees the real scanner set.
        shadowOf(input).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "134567890123456789"));
        Intent[] started = new Intent[1];
        // The charge is asynchronous, so the next started activity is polled for; the one-element
        // array carries it out of the lambda, which may only capture effectively final locals.
        MerchantSession.idleUntil("the result screen", () -> (started[0] = shadowOf(input).getNextStartedActivity()) != null);
        // The result screen is started with paystatus 3 and payType 2; opened with these extras it
        // shows the waiting text checked just below.
        assertEquals(3, started[0].getIntExtra("paystatus", 0));
        assertEquals(2, started[0].getIntExtra("payType", -1));

        Activity result = Screens.open(started[0]);
        TextView shown = result.findViewById(R.id.tv_tishi);
        assertEquals("支付中，请稍候", shown.getText().toString());
        // The screen asks for the order's state two seconds later.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The two-second step lets the screen send its query; idleUntil then waits for the reply
        // to turn the text into 支付成功.
        MerchantSession.idleUntil("the paid order", () -> "支付成功".contentEquals(shown.getText()));

        // The order is read back from the backend rather than the screen: the 4.5 typed in comes
        // back formatted as 4.50, with transStatus 2.
        TransInfo stored = orderOf(started[0].getStringExtra("orderNo"));
        assertEquals("4.50", stored.getTransAmount());
        assertEquals("2", stored.getTransStatus());
    }

    /** The waiting screen asks for a declined order (the seed's O2026000006) and shows it failed. */
    @Test
    public void aDeclinedOrderEndsTheWaitingWithTheFailure() {
        // The result screen is opened directly with the same extras the scan path passes, but with
        // an order that the backend answers as declined, so only the failure branch of the polling
        // runs.
        Activity result = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ReceivablesResultActivity.class)
                .putExtra("paystatus", 3).putExtra("payType", 2).putExtra("orderNo", "O2026000006"));
        TextView shown = result.findViewById(R.id.tv_tishi);
        // As in the paid case, the first query comes two seconds after opening, so the looper is
        // advanced before waiting for 支付失败.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MerchantSession.idleUntil("the declined order", () -> "支付失败".contentEquals(shown.getText()));
    }

    /**
     * NATIVE graphics makes the QR bitmap really drawn, which the centre-pixel check below needs
     * in order to read a colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUnpaidAmountCodeIsAskedAfterUntilThePollingGivesUp() throws InterruptedException {
        ReceivablesPayActivity pay = Robolectric.buildActivity(ReceivablesPayActivity.class).setup().get();
        // 设置金额 starts the amount entry for a result, so its intent is kept to hand the amount back
        // later.
        Screens.click(pay.getWindow().getDecorView(), "设置金额");
        Intent entry = shadowOf(pay).getNextStartedActivity();
        Activity input = Screens.open(entry);
        ((EditText) input.findViewById(R.id.et_input_money)).setText("30");
        Screens.click(input.getWindow().getDecorView(), "下一步");
        // Without scanning, the amount goes back to the collect screen, which asks for its code.
        assertTrue(input.isFinishing());
        // Robolectric does not deliver a finished activity's result on its own, so the entry's
        // result code and intent are replayed into the collect screen by hand.
        shadowOf(pay).receiveResult(entry, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        TextView money = pay.findViewById(R.id.tv_money);
        // Once the amount's code has loaded, the amount shows as ￥30.00 and the button's text
        // switches to 清除金额.
        MerchantSession.idleUntil("the amount's code", () -> "￥30.00".contentEquals(money.getText()));
        assertEquals("清除金额", ((TextView) pay.findViewById(R.id.tv_put_manoy)).getText().toString());
        // The code carries the UnionPay logo (red) in its centre.
        Bitmap code = ((BitmapDrawable) ((ImageView) pay.findViewById(R.id.iv_show_qrcode)).getDrawable()).getBitmap();
        assertEquals(0xFFD7000F, code.getPixel(code.getWidth() / 2, code.getHeight() / 2));

        // Nobody pays: the stand-in keeps answering that the order waits, and the screen asks every
        // five seconds, twelve times, then shows the result as unknown.
        Intent[] started = new Intent[1];
        // Each turn advances the main looper one second and sleeps 30 ms so that replies can
        // arrive. Twelve five-second polls take about 60 turns, and the 30-second wall-clock limit
        // fails the test if the polling never stops.
        long end = System.currentTimeMillis() + 30000;
        while ((started[0] = shadowOf(pay).getNextStartedActivity()) == null) {
            assertTrue("the polling did not end", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(30);
        }
        assertEquals(ReceivablesResultActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(4, started[0].getIntExtra("paystatus", 0));
    }

    @Test
    public void alipayNotYetOpenIsAppliedForWithTheDoorPhotoAndShownAsSubmitted() throws Exception {
        // The reset empties the channel states, so the wait below ends only once the screen has
        // loaded getChannelRegStatus again.
        EnvConfig.merchantInfo = new MerchantInformation(); // what a fresh start holds
        ReceivablesPayActivity pay = Robolectric.buildActivity(ReceivablesPayActivity.class).setup().get();
        MerchantSession.idleUntil("the merchant's state", () -> EnvConfig.merchantInfo.getChannelRegStatus() != null);
        // The pay type picker opens a bottom sheet; choosing 支付宝 turns the QR area into the prompt
        // checked next.
        pay.findViewById(R.id.iv_pay_type).performClick();
        pick("支付宝");
        assertEquals("支付宝收款未开通\n点击开通", ((TextView) pay.findViewById(R.id.tv_show_qrcode)).getText().toString());
        Screens.click(pay.getWindow().getDecorView(), "立即开通");
        // The controller is kept, not just the activity, so that the screen can be destroyed at
        // the end.
        ActivityController<ApplyAliWxPayAct> applying =
                Robolectric.buildActivity(ApplyAliWxPayAct.class, shadowOf(pay).getNextStartedActivity()).setup();
        ApplyAliWxPayAct apply = applying.get();

        // Submitting without the door photo is refused on the spot.
        Screens.click(apply.getWindow().getDecorView(), "提交申请");
        assertEquals("请拍摄门头照照片", ShadowToast.getTextOfLatestToast());

        RecyclerView door = apply.findViewById(R.id.recycleView_door);
        // The list is measured and laid out by hand so that its first photo cell exists as a child
        // view for getChildAt(0).
        door.measure(0, 0);
        door.layout(0, 0, 600, 200);
        door.getChildAt(0).findViewById(R.id.iv_image).performClick();
        pick("从手机相册中选择");
        // Choosing the album starts a picker for a result; a small 40×30 PNG is written to a temp
        // file and its Uri is handed back as the picked picture.
        Intent album = shadowOf(apply).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("door", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(apply).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // With the door photo attached, the second submit goes through and opens
        // WxAliPayResultAct.
        Screens.click(apply.getWindow().getDecorView(), "提交申请");

        Activity submitted = Screens.next(apply, 5000);
        assertEquals(WxAliPayResultAct.class, submitted.getClass());
        TextView alipay = submitted.findViewById(R.id.tv_header_tishiali);
        MerchantSession.idleUntil("the application's state", () -> "开通申请已提交，请耐心等待~".contentEquals(alipay.getText()));
        assertEquals("开通申请已提交，请耐心等待~", ((TextView) submitted.findViewById(R.id.tv_header_tishiwx)).getText().toString());
        assertTrue("the door photo goes with the application", BackendServer.submission("merchatReport").contains("\"105\""));
        applying.destroy(); // the photo it kept for the application goes with it
    }

    /** Taps a row of the bottom pick list on top. */
    private static void pick(String row) {
        // The looper is idled before the lookup so the sheet is already showing, and after the tap
        // so its effects have run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = Screens.dialog();
        ((View) Screens.find(sheet.getWindow().getDecorView(), row).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEmptyAmountIsRefusedBeforeTheScannerOpens() {
        // With isScan true, 下一步 would head for the scanner, so a refused amount must leave no
        // started activity.
        Activity input = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ReceivablesInputMoneyActivity.class)
                .putExtra("isScan", true));
        ((EditText) input.findViewById(R.id.et_input_money)).setText("  ");
        Screens.click(input.getWindow().getDecorView(), "下一步");
        assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void theAmountKeepsALeadingZeroAndAtMostTwoDecimals() {
        // Each setText passes through the field's own handling and is read straight back: "."
        // gains a leading 0, "05" becomes "0.5", and "12.345" is cut to "12.34" rather than
        // rounded to 12.35.
        Activity input = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ReceivablesInputMoneyActivity.class)
                .putExtra("isScan", false));
        EditText amount = input.findViewById(R.id.et_input_money);
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        amount.setText("05");
        assertEquals("0.5", amount.getText().toString());
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
    }

    /** The stand-in's record of an order, as the transaction list reads it. */
    private static TransInfo orderOf(String orderNo) {
        // The query asks for page 1 of 20 rows filtered by order number, and onSuccess requires
        // exactly one match, so an order number found in several records fails here.
        Map<String, String> query = new HashMap<>();
        query.put("pageNo", "1");
        query.put("pageSize", "20");
        query.put("orderNo", orderNo);
        TransInfo[] found = new TransInfo[1];
        // The reply arrives asynchronously; onSuccess stores the row in a one-element array, and
        // idleUntil waits on that array below.
        NetWorks.queryTransRecord(query, new CommDataObserver<TransInfoListBean>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(TransInfoListBean page) {
                List<TransInfo> rows = page.getRows();
                assertEquals(1, rows.size());
                found[0] = rows.get(0);
            }
        });
        MerchantSession.idleUntil("the stored order", () -> found[0] != null);
        return found[0];
    }
}
