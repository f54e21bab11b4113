/*
 * Drives the micro-merchant onboarding screens in Robolectric against the backend server that
 * StandIn starts. One path goes from the launcher through privacy, log-in and the merchant-type
 * screen to the identity form; the other is the face-check screen, whose liveness camera is given
 * a generated picture. freshInstall empties the app cache and the image container before each
 * test, but the server keeps merchant state between tests. For that reason the class restarts the
 * server once it ends, and one test restarts it before starting. merchantType and liveness are
 * shared steps, and pause spaces out button presses so the app's double-press guard does not
 * swallow them.
 */
package com.quadalio.payment.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.StandIn;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.ImageAuthContainer;
import com.quadalio.payment.common.bean.IntoAuthNetImage;
import com.quadalio.payment.threelib.baiduface.FaceLivenessExpActivity;
import com.quadalio.payment.ui.activity.MerchantSession;
import com.quadalio.payment.ui.activity.auth.c1.C1AuthRealFaceAct;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stub.server.BackendServer;

/** Micro-merchant (C1) onboarding as the unverified merchant, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class C1OnboardingTest {

    @Before
    public void freshInstall() {
        // StandIn.start runs first, so every request in the test goes to it.
        StandIn.start();
        // Removing these keys makes the launcher begin again with the privacy dialog and an empty
        // log-in form, which is what merchantType expects.
        for (String key : new String[]{"yinsi_status", "client_token", "client_usertype", "login_type",
                "lastlogin_account", "lastlogin_agent", "user_accounts", "user_agents", "check_xuan", "client_value"}) {
            App.getCache().remove(key);
        }
        // Photos left over from an earlier test would let the identity screen pass its face-photo
        // check without this test adding any.
        ImageAuthContainer.clear();
    }

    /** The identity is kept by the stand-in: start it afresh on its port, so the merchant is unverified again. */
    @AfterClass
    public static void freshStandIn() throws java.io.IOException {
        // The port comes from the system property; if the property is missing, parseInt throws
        // NumberFormatException.
        BackendServer.start(Integer.parseInt(System.getProperty("aggpay.standin.port")));
    }

    /** Launcher, privacy agreed, log in as the unverified merchant: the merchant type screen. */
    private static Activity merchantType() {
        Activity welcome = Screens.launch();
        Dialog privacy = Screens.dialog();
        assertNotNull("privacy dialog", privacy);
        Screens.click(privacy.getWindow().getDecorView(), "同意");
        // Waits up to 15000 ms for the log-in screen that the welcome screen opens after 同意.
        Activity login = Screens.next(welcome, 15000);
        ((EditText) login.findViewById(R.id.userAccount)).setText("13800000002");
        ((EditText) login.findViewById(R.id.userPwd)).setText("abc12345");
        ((CheckBox) login.findViewById(R.id.checkXuan)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        Activity type = Screens.next(login, 15000);
        // An unverified merchant must land on the type screen; any other screen fails the test
        // here.
        assertEquals("SelectMerTypeAct", type.getClass().getSimpleName());
        return type;
    }

    @Test
    public void j09TheMicroMerchantChoosesC1AndHasItsIdentityAccepted() {
        Activity type = merchantType();
        type.findViewById(R.id.next).performClick();
        Activity identity = Screens.next(type, 5000);
        assertEquals("C1AuthIdentityAct", identity.getClass().getSimpleName());

        // Nothing taken yet: the screen asks for the face photo first and sends nothing.
        identity.findViewById(R.id.next_step).performClick();
        // The toast is the only sign that the press stopped before any request was sent.
        assertEquals("请上传人脸照片", ShadowToast.getTextOfLatestToast());

        // The photos the camera and the face check leave behind.
        for (String t : new String[]{"5", "6", "1", "2"}) {
            // Adds image types 5, 6, 1 and 2, all with the same short base64 content, which is
            // enough for the screen's checks to pass.
            ImageAuthContainer.add(new IntoAuthNetImage(t, "aGVsbG8="));
        }
        ((EditText) identity.findViewById(R.id.name)).setText("张三");
        ((EditText) identity.findViewById(R.id.account)).setText("110101199003071234");
        ((EditText) identity.findViewById(R.id.addr)).setText("北京市东城区");
        ((TextView) identity.findViewById(R.id.startTime)).setText("2020-01-01");
        ((TextView) identity.findViewById(R.id.endTime)).setText("2040-01-01");
        try {
            // Without this wait the second press of next_step would be ignored, and Screens.next
            // would time out.
            Thread.sleep(850); // the button ignores a second press within 800 ms
        } catch (InterruptedException e) {
            // An interruption becomes a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
        identity.findViewById(R.id.next_step).performClick();
        Activity card;
        try {
            // If this times out, the failure message includes the latest toast and any dialog's
            // texts, so a refused submission shows why.
            card = Screens.next(identity, 15000);
        } catch (AssertionError e) {
            Dialog d = Screens.dialog();
            throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast() + " dialog "
                    + (d == null ? "none" : Screens.texts(d.getWindow().getDecorView())), e);
        }
        assertEquals("C1AuthDebitCardActivity", card.getClass().getSimpleName());
    }

    /**
     * Shared gap between presses, used before the face screen's next button is pressed again.
     */
    static void pause() {
        try {
            Thread.sleep(850); // the buttons ignore a second press within 800 ms
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Face path: the liveness check films the face (handed in as a picture), the stand-in compares it. */
    @Test
    public void j09TheFaceCheckIsComparedAndLeadsToTheSettlementCard() throws IOException {
        // Logs merchant 13800000001 in directly through MerchantSession, skipping the launcher.
        MerchantSession.logIn("13800000001", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity face = Screens.open(new Intent(RuntimeEnvironment.getApplication(), C1AuthRealFaceAct.class)
                .putExtra("eName", "张三"));
        // The eName extra shows up in the title, inside the brackets.
        assertEquals("人脸认证(张三)", ((TextView) face.findViewById(R.id.tvauthName)).getText().toString());

        // No face yet: the screen asks for the check and sends nothing.
        face.findViewById(R.id.next).performClick();
        assertEquals("请进行刷脸认证", ShadowToast.getTextOfLatestToast());

        // Tapping the photo slot opens the tips dialog that liveness then handles.
        face.findViewById(R.id.inImage).performClick();
        liveness(face);

        pause();
        face.findViewById(R.id.next).performClick();
        // Waits for the settlement card screen among the started intents; the success toast and
        // the face screen finishing are checked after it.
        C1ShopAndReviewTest.started(face, "C1AuthDebitCardActivity");
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(face.isFinishing());
    }

    /**
     * Face path before the identity is verified: the platform refuses the face. The refusal
     * gives its reason, then 继续 (the check again), 拍手持证件照 and 取消 last.
     */
    @Test
    public void j09AFaceBeforeTheIdentityIsRefusedAndTheCheckOfferedAgain() throws IOException {
        freshStandIn(); // 13800000002 unverified, whichever test ran first
        // Logs in only after the restart, so the session belongs to the freshly started server.
        MerchantSession.logIn("13800000002", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity face = Screens.open(new Intent(RuntimeEnvironment.getApplication(), C1AuthRealFaceAct.class)
                .putExtra("eName", "李四"));
        face.findViewById(R.id.inImage).performClick();
        liveness(face);
        pause();
        face.findViewById(R.id.next).performClick();
        // Waits up to 15000 ms for a dialog showing the refusal reason.
        Screens.idleUntil("the refusal", 15000, () -> Screens.dialog() != null
                && Screens.find(Screens.dialog().getWindow().getDecorView(), "请先完成身份认证") != null);
        View refusal = Screens.dialog().getWindow().getDecorView();
        assertEquals(java.util.List.of("请先完成身份认证", "继续", "拍手持证件照", "取消"), Screens.texts(refusal));
        // 继续 brings the tips dialog back, recognised by its 确定 button, so the whole liveness step
        // can run a second time.
        Screens.tap(Screens.find(refusal, "继续"));
        Screens.idleUntil("the tips", 5000, () -> Screens.dialog() != null
                && Screens.find(Screens.dialog().getWindow().getDecorView(), "确定") != null);
        liveness(face);
    }

    /** The tips before the check (title, text, then 取消 | 确定), 确定, and the liveness check films the face. */
    private static void liveness(Activity face) throws IOException {
        // The tips dialog must be the dialog currently shown.
        View tips = Screens.dialog().getWindow().getDecorView();
        java.util.List<String> shown = Screens.texts(tips);
        // Expects four texts: the title, a body text at index 1 that is not checked, then the two
        // buttons, which Screens.texts reports in brackets.
        assertEquals(shown.toString(), 4, shown.size());
        assertEquals(java.util.List.of("提示", "[取消]", "[确定]"), java.util.List.of(shown.get(0), shown.get(2), shown.get(3)));
        Screens.click(tips, "确定");
        // The camera is started for a result; the test takes its intent from the shadow instead of
        // letting it run.
        Intent liveness = shadowOf(face).getNextStartedActivityForResult().intent;
        assertEquals(FaceLivenessExpActivity.class.getName(), liveness.getComponent().getClassName());
        // Runs the real liveness activity with an extra pointing at a skin-toned generated
        // picture, which it returns as the filmed face.
        FaceLivenessExpActivity camera = Robolectric.buildActivity(FaceLivenessExpActivity.class,
                new Intent(liveness).putExtra(FaceLivenessExpActivity.EXTRA_IMAGE_PATH, Screens.picture(Color.rgb(230, 190, 160)).getPath()))
                .setup().get();
        assertTrue("the liveness screen closes with the face", camera.isFinishing());
        // Robolectric does not pass the result back by itself, so the camera's result code and
        // intent are handed to the face screen here.
        shadowOf(face).receiveResult(liveness, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The face photo is stored under type 5.
        assertTrue("the face goes with the identity images", ImageAuthContainer.exist("5"));
    }
}
