/*
 * Hashes text with Bouncy Castle's SM3 digest in one pass and returns the result hex-encoded; no
 * key is involved.
 */
package com.quadalio.payment.util;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

public class SignUtils {

    /** The SM3 digest of the UTF-8 text, as lower-case hex. */
    public static String sign(String text) {
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(in, 0, in.length);
        // SM3 yields 32 bytes, so the returned text is always 64 hex characters.
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }
}
