package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

public final class RealFacePcCallback implements ResultCallback {
    /**
     * Holds no state, so one shared instance serves every request; the private constructor keeps
     * it the only one.
     */
    public static final RealFacePcCallback INSTANCE = new RealFacePcCallback();

    private RealFacePcCallback() {
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseRealFaceActPc.onRealFaceSuccess(model);
    }
}
