package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

/**
 * Forwards the success result, with the activity it was created for, to onRealFaceSuccess.
 */
public final class RealFacePcCallback implements ResultCallback {
    public final EnterPriseRealFaceActPc act;

    public RealFacePcCallback(EnterPriseRealFaceActPc act) {
        this.act = act;
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseRealFaceActPc.onRealFaceSuccess(this.act, model);
    }
}
