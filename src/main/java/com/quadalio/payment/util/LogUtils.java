/*
 * Writes messages to logcat at debug, info or error level, under the fixed "Aggpay" tag when no
 * tag is passed; json pretty-prints object or array text before logging it.
 */
package com.quadalio.payment.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logcat output under one tag ("Aggpay") unless a tag is given.
 */
public class LogUtils {
    private static final String TAG = "Aggpay";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs JSON text indented; text that is not JSON is logged as it is. */
    public static void json(String json) {
        String out = json;
        try {
            // A null argument becomes empty here so trim cannot fail, yet it is still logged as
            // "null" below.
            String t = json == null ? "" : json.trim();
            // Indents by two spaces; malformed JSON throws, is caught, and the text is logged
            // unchanged.
            if (t.startsWith("{")) out = new JSONObject(t).toString(2);
            else if (t.startsWith("[")) out = new JSONArray(t).toString(2);
        } catch (Exception ignored) {
        }
        Log.d(TAG, String.valueOf(out));
    }
}
