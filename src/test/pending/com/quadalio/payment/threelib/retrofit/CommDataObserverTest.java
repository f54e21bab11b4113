package com.quadalio.payment.threelib.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.UserBaseInfo;
import com.quadalio.payment.ui.activity.login.LoginAct;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What a screen's CommDataObserver does with NetWorks' answers: success data decrypted into its
 * bean, B0301 back to log in, other codes as a message, a network failure as a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CommDataObserverTest {

    private Activity screen;
    private final AtomicReference<UserBaseInfo> received = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        LocalBackend.start();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private CommDataObserver<UserBaseInfo> observer() {
        return new CommDataObserver<UserBaseInfo>(screen) {
            @Override
            public void onSuccess(UserBaseInfo info) {
                received.set(info);
            }
        };
    }

    @Test
    public void encryptedDataArrivesAsTheObserversBean() throws Exception {
        // the client key pair the key exchange left: d in EnvConfig.cachedToken
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        BigInteger d = new BigInteger(255, new SecureRandom()).add(BigInteger.ONE);
        EnvConfig.cachedToken = String.format("%064x", d);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(curve.getG().multiply(d).normalize(),
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH())), new SecureRandom()));
        byte[] json = "{\"token\":\"t-7f3e\",\"loginUser\":{\"account\":\"13800000001\",\"orgType\":\"4\"}}"
                .getBytes(StandardCharsets.UTF_8);
        LocalBackend.answers.add("{\"code\":\"00000\",\"message\":\"成功\",\"data\":\""
                + Hex.toHexString(engine.processBlock(json, 0, json.length)) + "\"}");

        NetWorks.LoginPost(null, observer());
        LocalBackend.idleUntil(() -> received.get() != null);

        assertEquals("t-7f3e", received.get().getToken());
        assertEquals("4", received.get().getLoginUser().getOrgType());
    }

    @Test
    public void notLoggedInLeadsBackToLogIn() throws Exception {
        LocalBackend.answers.add("{\"code\":\"B0301\",\"message\":\"token失效\"}");
        NetWorks.accountBalance(null, observer());
        LocalBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录信息已失效，请重新登录", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.affirm).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        assertNull(received.get());
    }

    @Test
    public void otherCodeIsShownAsAMessage() throws Exception {
        LocalBackend.answers.add("{\"code\":\"A0400\",\"message\":\"商户编号不能为空\"}");
        NetWorks.accountBalance(null, observer());
        LocalBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("商户编号不能为空", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(received.get());
    }

    @Test
    public void networkFailureIsShownAsAToast() throws Exception {
        LocalBackend.stop();
        try {
            NetWorks.accountBalance(null, observer());
            LocalBackend.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
            assertNull(received.get());
        } finally {
            LocalBackend.start();
        }
    }
}
