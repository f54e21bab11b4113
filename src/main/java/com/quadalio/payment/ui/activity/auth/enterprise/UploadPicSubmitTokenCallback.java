/*
 * Holds one EnterPriseUploadPicAct and, when onSuccess is invoked, passes it along with the result
 * model to the static EnterPriseUploadPicAct.onSubmitTokenStatic.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

public final class UploadPicSubmitTokenCallback implements ResultCallback {
    public final EnterPriseUploadPicAct act;

    public UploadPicSubmitTokenCallback(EnterPriseUploadPicAct act) {
        this.act = act;
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseUploadPicAct.onSubmitTokenStatic(this.act, model);
    }
}
