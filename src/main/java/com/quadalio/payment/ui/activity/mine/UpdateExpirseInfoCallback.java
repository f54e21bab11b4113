/*
 * Adapts ResultCallback for UpdateExpirseInfoAct: messages are forwarded to
 * CallbackHelper.onMessage, and a success result is handed to the activity's onTokenReceived.
 */
package com.quadalio.payment.ui.activity.mine;

import com.quadalio.payment.util.CallbackHelper;
import com.quadalio.payment.util.ResultCallback;

public final class UpdateExpirseInfoCallback implements ResultCallback {
    public final UpdateExpirseInfoAct activity;

    public UpdateExpirseInfoCallback(UpdateExpirseInfoAct activity) {
        this.activity = activity;
    }


    @Override
    public void onMessage(boolean z, String str) {
        CallbackHelper.onMessage(this, z, str);
    }

    @Override
    public final void onSuccess(Object str) {
        this.activity.onTokenReceived(str);
    }
}
