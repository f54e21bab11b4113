package com.quadalio.payment.util;

/**
 * The default handling of ResultCallback.onMessage for callbacks that do not override it: the
 * status message is only logged, since such a callback has no screen to show it on.
 */
public class CallbackHelper {

    public static void onMessage(ResultCallback callback, boolean success, String message) {
        if (message == null || message.isEmpty()) return;
        LogUtils.debug(callback.getClass().getSimpleName(), (success ? "ok: " : "failed: ") + message);
    }
}
