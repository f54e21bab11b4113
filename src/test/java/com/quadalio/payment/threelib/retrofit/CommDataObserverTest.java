/*
 * Drives CommDataObserver against the StandIn backend through NetWorks calls. Each test builds an
 * observer on a plain activity, and the observer records the decrypted bean in received on
 * success. CommDataObserver's own handling deals with every other answer. setUp starts the backend
 * and runs the key exchange first, because later answers are encrypted for the client key it
 * yields. The failure cases check that received stays null while a dialog, a started log-in screen
 * or a toast shows the outcome.
 */
package com.quadalio.payment.threelib.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.quadalio.payment.Screens;
import com.quadalio.payment.StandIn;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.UserBaseInfo;
import com.quadalio.payment.ui.activity.login.LoginAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What a screen's CommDataObserver does with the stand-in's answers: success data decrypted into
 * its bean, B0301 back to log in, any other code as a message, a failed connection as a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class CommDataObserverTest {

    private Activity screen;
    /**
     * Written only by onSuccess, so it stays null on any other outcome.
     */
    private final AtomicReference<UserBaseInfo> received = new AtomicReference<>();

    @Before
    public void setUp() {
        StandIn.start();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        NetWorksTest.exchangeKeys();
    }

    private CommDataObserver<UserBaseInfo> observer() {
        // Only onSuccess is overridden; errors and other codes go to CommDataObserver's own
        // handling on screen.
        return new CommDataObserver<UserBaseInfo>(screen) {
            @Override
            public void onSuccess(UserBaseInfo info) {
                received.set(info);
            }
        };
    }

    @Test
    public void encryptedDataArrivesAsTheObserversBean() {
        Map<String, String> login = new HashMap<>();
        login.put("account", "13900000001");
        login.put("password", "abc12345");
        login.put("type", "0");
        NetWorks.loginAgency(login, observer());
        // Answers arrive through the main looper, so the wait idles it for up to 15 seconds.
        Screens.idleUntil("the user", 15000, () -> received.get() != null);

        assertTrue(received.get().getToken().length() > 0);
        assertEquals("1", received.get().getLoginUser().getOrgType());
    }

    @Test
    public void notLoggedInLeadsBackToLogIn() {
        // A token the backend does not know makes it answer code B0301.
        App.getCache().putString("client_token", "no-such-token");
        NetWorks.accountBalance(null, observer());
        Screens.idleUntil("the message", 15000, () -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().contains("已失效"));
        // Confirming the dialog starts LoginAct from the screen.
        dialog.findViewById(R.id.affirm).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        assertNull(received.get());
    }

    @Test
    public void anotherCodeIsShownAsItsMessage() {
        Map<String, String> login = new HashMap<>();
        login.put("account", "13900000001");
        login.put("password", "wrong-password");
        login.put("type", "0");
        NetWorks.loginAgency(login, observer());
        Screens.idleUntil("the message", 15000, () -> ShadowDialog.getLatestDialog() != null);

        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
        // The assertion message carries the shown text, so a failure shows what arrived.
        assertTrue(shown, shown.contains("密码"));
        assertNull(received.get());
    }

    @Test
    public void aFailedConnectionIsShownAsAToast() {
        // onError is called directly, with no request made; a ConnectException alone produces the
        // toast.
        observer().onError(new ConnectException("Failed to connect to /127.0.0.1:9"));
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
    }
}
