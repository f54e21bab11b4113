/*
 * Callbacks from the message code dialog: code completed, send, cancel.
 */
package com.quadalio.payment.ui.view.msgkeypad;

/**
 * Message Code Listener
 */
public interface MsgCodeListener {
    void onCodeComplete(CharSequence text);

    void onSend(String code);

    void onCancel();
}
