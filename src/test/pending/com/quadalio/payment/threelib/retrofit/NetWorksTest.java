package com.quadalio.payment.threelib.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.common.bean.GetClientPrivateKeyBean;
import com.quadalio.payment.threelib.retrofit.sm2.SMEncrypt;
import com.quadalio.payment.util.StringUtils;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.observers.DisposableObserver;

/**
 * NetWorks against a local server playing the backend of PLAN.md's wire format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NetWorksTest {

    private static final String MASTER_KEY = "8f3a1c5e7b9d2f4a6c8e0b1d3f5a7c9e";

    @Before
    public void startServer() throws Exception {
        System.setProperty("aggpay.master.key", MASTER_KEY);
        LocalBackend.start();
    }

    @Test
    public void requestCarriesPathParamsAndHeaders() throws Exception {
        App.getCache().putString("client_token", "tok-42");
        App.getCache().putString("client_usertype", "1");
        Map<String, Object> params = new HashMap<>();
        params.put("merchantNo", "M001");
        params.put("pageNum", 2);
        LocalBackend.answers.add("{\"code\":\"00000\",\"message\":\"成功\",\"data\":\"true\"}");

        Capture<CommonData> observer = new Capture<>();
        assertSame(observer, NetWorks.accountBalance(params, observer));

        Map<String, String> seen = LocalBackend.requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(seen);
        assertEquals("POST", seen.get("method"));
        assertEquals("/api/v1/accountBalance", seen.get("path"));
        assertEquals("tok-42", seen.get("token"));
        assertEquals("1", seen.get("userType"));
        assertEquals(StringUtils.getDeviceNo(), seen.get("deviceNo"));
        assertTrue(seen.get("contentType").startsWith("application/json"));
        assertEquals(JsonParser.parseString("{\"merchantNo\":\"M001\",\"pageNum\":2}"),
                JsonParser.parseString(seen.get("body")));
        assertEquals("00000", await(observer).getCode());
        assertTrue("answer delivered on the main thread", observer.onMain);

        // no params: an empty JSON object
        LocalBackend.answers.add("{\"code\":\"00000\",\"message\":\"成功\"}");
        await(NetWorks.accfee(null, new Capture<>()));
        assertEquals("{}", LocalBackend.requests.poll(10, TimeUnit.SECONDS).get("body"));
    }

    @Test
    public void keyExchangeThenEncryptedAnswerDecrypts() throws Exception {
        // the server's side: a key pair for this device, sent SM4-encrypted with the master key
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        String privateHex = String.format("%064x", ((ECPrivateKeyParameters) pair.getPrivate()).getD());
        LocalBackend.answers.add("{\"code\":\"00000\",\"success\":true,\"message\":\"成功\",\"data\":{\"key\":\""
                + Hex.toHexString(sm4Jce(Cipher.ENCRYPT_MODE, privateHex.getBytes(StandardCharsets.UTF_8))) + "\"}}");

        String deviceNo = StringUtils.getDeviceNo();
        Map<String, String> exchange = new HashMap<>();
        exchange.put("deviceNo", deviceNo);
        exchange.put("masterKey", SMEncrypt.SM2Enc(MASTER_KEY));
        exchange.put("sign", SMEncrypt.SM4Enc(deviceNo, MASTER_KEY));
        GetClientPrivateKeyBean bean = await(NetWorks.GetClientPrivateKey(exchange, new Capture<>()));

        Map<String, String> seen = LocalBackend.requests.poll(10, TimeUnit.SECONDS);
        assertEquals("/api/v1/GetClientPrivateKey", seen.get("path"));
        Map<String, Object> body = new com.google.gson.Gson().fromJson(seen.get("body"), Map.class);
        // the sign is SM4/ECB/PKCS5Padding of the device id, as a JCE provider computes it
        assertEquals(deviceNo, new String(sm4Jce(Cipher.DECRYPT_MODE, Hex.decode((String) body.get("sign"))),
                StandardCharsets.UTF_8));
        // SM2 C1C3C2 of 32 bytes: 04||X||Y (65) + C3 (32) + C2 (32), in hex
        assertTrue(((String) body.get("masterKey")).matches("04[0-9a-f]{256}"));

        assertTrue(bean.isSuccess());
        EnvConfig.cachedToken = SMEncrypt.SM4Dec(bean.getData().getKey(), MASTER_KEY);
        assertEquals(privateHex, EnvConfig.cachedToken);

        // an answer whose data the server encrypted with this device's public key
        String json = "{\"accountBalance\":\"1,280.50\",\"remark\":\"可用余额\"}";
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom((ECPublicKeyParameters) pair.getPublic(), new SecureRandom()));
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        LocalBackend.answers.add("{\"code\":\"00000\",\"message\":\"成功\",\"data\":\""
                + Hex.toHexString(engine.processBlock(plain, 0, plain.length)) + "\"}");
        CommonData envelope = await(NetWorks.accountBalance(null, new Capture<>()));
        assertEquals(json, SMEncrypt.SM2Dec(envelope.getData()));
    }

    private static byte[] sm4Jce(int mode, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS5Padding", new BouncyCastleProvider());
        cipher.init(mode, new SecretKeySpec(Hex.decode(MASTER_KEY), "SM4"));
        return cipher.doFinal(in);
    }

    /** Runs the main looper until the observer has its answer. */
    @SuppressWarnings("unchecked")
    private static <T> T await(DisposableObserver<T> observer) throws Exception {
        Capture<T> capture = (Capture<T>) observer;
        LocalBackend.idleUntil(() -> capture.value != null || capture.error != null);
        if (capture.error != null) {
            throw new AssertionError(capture.error);
        }
        assertNotNull("no answer", capture.value);
        return capture.value;
    }

    private static class Capture<T> extends DisposableObserver<T> {
        volatile T value;
        volatile Throwable error;
        volatile boolean onMain;

        @Override
        public void onNext(T t) {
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
