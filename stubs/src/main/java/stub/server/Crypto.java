// Stands in for the payment platform's backend: its side of the SM2/SM4 scheme the app's
// SMEncrypt speaks (PLAN.md "Wire format"): SM4/ECB/PKCS5Padding with hex output, and SM2 on
// sm2p256v1 in C1C3C2 mode with hex ciphertext (C1 uncompressed with its 04 prefix).
package stub.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Security;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

final class Crypto {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private Crypto() {
    }

    static String sm4Enc(String plain, String keyHex) {
        return Hex.toHexString(sm4(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8), keyHex));
    }

    static String sm4Dec(String hex, String keyHex) {
        return new String(sm4(Cipher.DECRYPT_MODE, Hex.decode(hex), keyHex), StandardCharsets.UTF_8);
    }

    private static byte[] sm4(int mode, byte[] in, String keyHex) {
        try {
            Cipher c = Cipher.getInstance("SM4/ECB/PKCS5Padding", BouncyCastleProvider.PROVIDER_NAME);
            c.init(mode, new SecretKeySpec(Hex.decode(keyHex), "SM4"));
            return c.doFinal(in);
        } catch (Exception e) {
            throw new IllegalArgumentException("SM4: " + e.getMessage(), e);
        }
    }

    /** A new key pair: [0] = private scalar d (64 hex chars), [1] = public point 04||X||Y (130 hex chars). */
    static String[] newSm2KeyPair() {
        BigInteger d;
        do {
            d = new BigInteger(256, RANDOM);
        } while (d.signum() == 0 || d.compareTo(CURVE.getN().subtract(BigInteger.ONE)) >= 0);
        ECPoint q = CURVE.getG().multiply(d).normalize();
        String dHex = String.format("%064x", d);
        return new String[] {dHex, Hex.toHexString(q.getEncoded(false))};
    }

    static String sm2Enc(String plain, String publicKeyHex) {
        try {
            ECPoint q = CURVE.getCurve().decodePoint(Hex.decode(publicKeyHex));
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(q, DOMAIN), RANDOM));
            byte[] in = plain.getBytes(StandardCharsets.UTF_8);
            return Hex.toHexString(engine.processBlock(in, 0, in.length));
        } catch (Exception e) {
            throw new IllegalArgumentException("SM2: " + e.getMessage(), e);
        }
    }

    static String sm2Dec(String hex, String privateKeyHex) {
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(new BigInteger(privateKeyHex, 16), DOMAIN));
            byte[] in = Hex.decode(hex);
            return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("SM2: " + e.getMessage(), e);
        }
    }
}
