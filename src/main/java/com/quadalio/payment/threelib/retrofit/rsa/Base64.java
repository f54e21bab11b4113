package com.quadalio.payment.threelib.retrofit.rsa;

public class Base64 {

    /** Standard Base64 on one line; null for null. */
    public static String encode(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
