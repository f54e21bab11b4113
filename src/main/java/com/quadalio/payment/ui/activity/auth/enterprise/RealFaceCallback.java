/*
 * Keeps one EnterPriseRealFaceAct and, when onSuccess fires, passes it and the result model to the
 * static EnterPriseRealFaceAct.uploadPortraitEntry.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

public final class RealFaceCallback implements ResultCallback {
    public final EnterPriseRealFaceAct act;

    public RealFaceCallback(EnterPriseRealFaceAct act) {
        this.act = act;
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseRealFaceAct.uploadPortraitEntry(this.act, model);
    }
}
