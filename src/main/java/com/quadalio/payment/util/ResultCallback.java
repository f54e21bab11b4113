package com.quadalio.payment.util;

/**
 * Result of an asynchronous step (token, OCR, upload): onSuccess gets the result object;
 * onMessage gets a status message, logged unless an implementer handles it.
 */
public interface ResultCallback {
    void onSuccess(Object result);

    default void onMessage(boolean success, String message) {
        CallbackHelper.onMessage(this, success, message);
    }
}
