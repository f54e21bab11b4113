/*
 * Wraps Bouncy Castle's SM2 and SM4 engines behind string helpers: plain text goes in as UTF-8
 * bytes and cipher text comes out as hex, and decryption reverses both steps. SM2 encryption reads
 * the server public key from EnvConfig on every call. SM2 decryption uses EnvConfig.cachedToken as
 * the private scalar, reloading it from the app cache when the field is empty. All SM2 work runs
 * through sm2 and all SM4 work through sm4, and both turn InvalidCipherTextException into
 * IllegalStateException.
 */
package com.quadalio.payment.threelib.retrofit.sm2;

import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.util.StringUtils;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SM2 (curve sm2p256v1, C1C3C2, hex cipher text with the 04 prefix of C1) with the server public
 * key out and the client private key in; SM4/ECB/PKCS5Padding with a hex key, hex cipher text.
 */
public class SMEncrypt {

    /**
     * The curve and domain are built once and shared by public and private keys; DOMAIN bundles
     * the curve, generator G, order N and cofactor H.
     */
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    /** Encrypts with the server public key EnvConfig.getPublicKey() (04||X||Y in hex). */
    public static String SM2Enc(String plain) {
        // decodePoint needs a valid encoded curve point, so a malformed key string throws here
        // before any encryption.
        ECPublicKeyParameters key = new ECPublicKeyParameters(
                CURVE.getCurve().decodePoint(Hex.decode(EnvConfig.getPublicKey())), DOMAIN);
        // The random source gives a fresh ephemeral point C1 each call, so equal plain texts give
        // different cipher texts; output is 65 bytes of C1, 32 of C3 and the message, so "abc"
        // becomes 100 bytes, 200 hex characters.
        return Hex.toHexString(sm2(true, new ParametersWithRandom(key, new SecureRandom()),
                plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Decrypts with the client private key d (hex) the key exchange stored
     * (EnvConfig.cachedToken, kept as "client_value"). */
    public static String SM2Dec(String cipherHex) {
        if (StringUtils.isEmpty(EnvConfig.cachedToken)) {
            // after a restart the key the last exchange stored
            EnvConfig.cachedToken = App.getCache().getString("client_value", "");
        }
        // Checked again because the cache returns the empty default when no key was stored.
        if (StringUtils.isEmpty(EnvConfig.cachedToken)) {
            throw new IllegalStateException("no client private key");
        }
        // The key is read as a base-16 number; a non-hex value throws NumberFormatException.
        ECPrivateKeyParameters key = new ECPrivateKeyParameters(new BigInteger(EnvConfig.cachedToken, 16), DOMAIN);
        return new String(sm2(false, key, Hex.decode(cipherHex)), StandardCharsets.UTF_8);
    }

    public static String SM4Enc(String plain, String keyHex) {
        return Hex.toHexString(sm4(true, keyHex, plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String SM4Dec(String cipherHex, String keyHex) {
        return new String(sm4(false, keyHex, Hex.decode(cipherHex)), StandardCharsets.UTF_8);
    }

    private static byte[] sm2(boolean encrypt, CipherParameters key, byte[] in) {
        // The mode must match the other side's; C1C3C2 orders the hash before the cipher body.
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(encrypt, key);
        try {
            // SM2 handles the whole message in one call; there is no streaming.
            return engine.processBlock(in, 0, in.length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException("SM2 decryption failed", e);
        }
    }

    private static byte[] sm4(boolean encrypt, String keyHex, byte[] in) {
        // PKCS7 on 16-byte blocks is what "SM4/ECB/PKCS5Padding" means
        BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        // SM4 takes a 128-bit key, so keyHex should decode to 16 bytes (32 hex characters).
        cipher.init(encrypt, new KeyParameter(Hex.decode(keyHex)));
        // getOutputSize is an upper bound that includes padding: a 20-byte plain text gives 32
        // bytes, and a 16-byte one also gives 32 because a full padding block is added.
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        try {
            // doFinal writes the last block, adding padding on encryption and stripping it on
            // decryption, where a wrong key or damaged data shows up as bad padding.
            n += cipher.doFinal(out, n);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException("SM4 decryption failed", e);
        }
        // Trimmed to the real length because the buffer was sized before padding was removed: 32
        // cipher bytes ending in 12 padding bytes give n = 20.
        byte[] result = new byte[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }
}
