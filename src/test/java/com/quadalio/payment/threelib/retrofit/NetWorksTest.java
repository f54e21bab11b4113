/*
 * Calls NetWorks against the StandIn backend and checks the wire format: a key exchange, then
 * envelopes whose data is decrypted on the test side. exchangeKeys and await are shared with
 * CommDataObserverTest. await accepts only a Capture, idles the main looper until it holds a value
 * or an error, and insists the value came on the main thread. A key exchange must run before calls
 * whose answers are encrypted.
 */
package com.quadalio.payment.threelib.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quadalio.payment.Screens;
import com.quadalio.payment.StandIn;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.common.bean.GetClientPrivateKeyBean;
import com.quadalio.payment.threelib.retrofit.sm2.SMEncrypt;
import com.quadalio.payment.util.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

/** NetWorks against the backend stand-in in PLAN.md's wire format. */
@RunWith(RobolectricTestRunner.class)
public class NetWorksTest {

    @Before
    public void standIn() {
        StandIn.start();
    }

    /** The key exchange: the stand-in checks the SM4 sign and sends this device's SM2 private key. */
    static void exchangeKeys() {
        // The API base URL is the key material: it is SM2-encrypted as masterKey and used as the
        // SM4 key for the sign over the device number.
        String master = EnvConfig.getApiBaseUrl();
        String deviceNo = StringUtils.getDeviceNo();
        Map<String, String> exchange = new HashMap<>();
        exchange.put("deviceNo", deviceNo);
        exchange.put("masterKey", SMEncrypt.SM2Enc(master));
        exchange.put("sign", SMEncrypt.SM4Enc(deviceNo, master));
        GetClientPrivateKeyBean bean = await(NetWorks.GetClientPrivateKey(exchange, new Capture<>()));
        assertTrue(bean.getMessage(), bean.isSuccess());
        // The returned key comes SM4-encrypted under the same base URL and is kept in
        // EnvConfig.cachedToken.
        EnvConfig.cachedToken = SMEncrypt.SM4Dec(bean.getData().getKey(), master);
    }

    @Test
    public void keyExchangeThenTheEncryptedAnswerDecrypts() throws Exception {
        exchangeKeys();
        // The decrypted key is 64 lowercase hex characters.
        assertTrue(EnvConfig.cachedToken.matches("[0-9a-f]{64}"));
        Map<String, String> login = new HashMap<>();
        login.put("account", "13800000001");
        login.put("password", "abc12345");
        login.put("type", "0");
        CommonData envelope = await(NetWorks.LoginPost(login, new Capture<>()));
        assertEquals(envelope.getMessage(), "00000", envelope.getCode());
        // The data inside a success envelope is SM2-encrypted JSON holding the user and its token.
        JSONObject user = new JSONObject(SMEncrypt.SM2Dec(envelope.getData()));
        assertTrue(user.getString("token").length() > 0);
    }

    @Test
    public void theTokenHeaderDecidesWhetherACallIsLoggedIn() throws Exception {
        exchangeKeys();
        Map<String, String> login = new HashMap<>();
        login.put("account", "13800000001");
        login.put("password", "abc12345");
        login.put("type", "0");
        CommonData logged = await(NetWorks.LoginPost(login, new Capture<>()));
        String token = new JSONObject(SMEncrypt.SM2Dec(logged.getData())).getString("token");

        // The same call answers 00000 under a real token and B0301 under an unknown one, so only
        // the client_token value decides.
        App.getCache().putString("client_token", token);
        assertEquals("00000", await(NetWorks.accountBalance(null, new Capture<>())).getCode());
        App.getCache().putString("client_token", "no-such-token");
        assertEquals("B0301", await(NetWorks.accountBalance(null, new Capture<>())).getCode());
    }

    /** Runs the main looper until the observer has its answer. */
    @SuppressWarnings("unchecked")
    static <T> T await(DisposableObserver<T> observer) {
        // Anything but a Capture fails this cast with a ClassCastException.
        Capture<T> capture = (Capture<T>) observer;
        Screens.idleUntil("an answer", 15000, () -> capture.value != null || capture.error != null);
        // An onError answer becomes the test failure, carrying its cause.
        if (capture.error != null) {
            throw new AssertionError(capture.error);
        }
        assertNotNull("no answer", capture.value);
        assertTrue("answer delivered on the main thread", capture.onMain);
        return capture.value;
    }

    static class Capture<T> extends DisposableObserver<T> {
        /**
         * The fields are volatile because the observer may write them on another thread while
         * await's condition reads them.
         */
        volatile T value;
        volatile Throwable error;
        volatile boolean onMain;

        @Override
        public void onNext(T t) {
            // onMain is written before value, so once the loop sees value, onMain is already set.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        @Override
        public void onComplete() {
        }
    }
}
