package com.quadalio.payment.ui.view.callback;

/**
 * Result callback interface
 */
public interface  ResultCallback<T> {
    /**
     * Delivers one result of type T to the caller.
     */
    void accept(T data);
}
