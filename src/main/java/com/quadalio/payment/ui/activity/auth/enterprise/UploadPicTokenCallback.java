/*
 * Keeps an EnterPriseUploadPicAct and a flag string from construction; onSuccess forwards both,
 * activity first, and then the result model to the static
 * EnterPriseUploadPicAct.onUploadTokenResult.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import com.quadalio.payment.util.ResultCallback;

public final class UploadPicTokenCallback implements ResultCallback {
    public final EnterPriseUploadPicAct act;
    public final String flag;

    public UploadPicTokenCallback(EnterPriseUploadPicAct act, String flag) {
        this.act = act;
        this.flag = flag;
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseUploadPicAct.onUploadTokenResult(this.act, this.flag, model);
    }
}
