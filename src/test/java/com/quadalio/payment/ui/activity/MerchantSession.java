/*
 * Logs an account in for UI tests by sending the same two requests the app's welcome and log-in
 * screens send: the key exchange, then LoginPost. The key exchange decrypts the client key and
 * stores it in EnvConfig.cachedToken and in the cache as client_value. logIn then stores the
 * token, org type and login_type the way the log-in screen does. Both calls block through
 * idleUntil, which idles the main looper, where answers arrive, until a flag set by the observer
 * turns true.
 */
package com.quadalio.payment.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadalio.payment.StandIn;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.GetClientPrivateKeyBean;
import com.quadalio.payment.common.bean.UserBaseInfo;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.threelib.retrofit.sm2.SMEncrypt;
import com.quadalio.payment.util.StringUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.DisposableObserver;

/**
 * Logs a seeded account in against the backend stand-in through the app's own network code (key
 * exchange, then LoginPost) and keeps what the log-in screen keeps: the client key and the token.
 */
public final class MerchantSession {
    /**
     * Only static helpers; no instances.
     */
    private MerchantSession() {
    }

    /** The key exchange the welcome screen does: the client key the later answers are encrypted for. */
    public static void exchangeKeys() {
        StandIn.start();
        String deviceNo = StringUtils.getDeviceNo();
        Map<String, String> key = new HashMap<>();
        key.put("deviceNo", deviceNo);
        key.put("masterKey", SMEncrypt.SM2Enc(EnvConfig.getApiBaseUrl()));
        key.put("sign", SMEncrypt.SM4Enc(deviceNo, EnvConfig.getApiBaseUrl()));
        // An array so the anonymous observer can set it; this method uses slot 0 and logIn uses
        // slot 1.
        boolean[] done = new boolean[2];
        NetWorks.GetClientPrivateKey(key, new DisposableObserver<GetClientPrivateKeyBean>() {
            @Override
            public void onNext(GetClientPrivateKeyBean bean) {
                // The key is SM4-decrypted with the API base URL, as in NetWorksTest.
                EnvConfig.cachedToken = SMEncrypt.SM4Dec(bean.getData().getKey(), EnvConfig.getApiBaseUrl());
                App.getCache().putString("client_value", EnvConfig.cachedToken);
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                // Turns a failed exchange into a test failure.
                throw new AssertionError(e);
            }

            @Override
            public void onComplete() {
            }
        });
        idleUntil("the key exchange", () -> done[0]);
    }

    public static void logIn(String account, String password) {
        // Every log-in starts with a fresh key exchange, because the log-in answer is encrypted
        // for that key.
        exchangeKeys();
        boolean[] done = new boolean[2];

        Map<String, String> login = new HashMap<>();
        login.put("account", account);
        login.put("password", password);
        login.put("type", "1");
        NetWorks.LoginPost(login, new CommDataObserver<UserBaseInfo>(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void onSuccess(UserBaseInfo data) {
                App.getCache().putString("client_token", data.getToken());
                App.getCache().putString("client_usertype", data.getLoginUser().getOrgType());
                App.getCache().putInt("login_type", 1);
                done[1] = true;
            }
        });
        idleUntil("the log-in answer", () -> done[1]);
    }

    /** Runs the main looper (answers are delivered on it) until the condition holds, or fails. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // Fifteen-second deadline. Each pass idles before testing, so a condition met by queued
        // work passes at once. The deadline is checked only after the condition, so the last pass
        // still counts.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // A short sleep lets network threads post their answers before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
