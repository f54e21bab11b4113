/*
 * Keeps a flag string, an EnterPriseRejectAct and a Bitmap from construction and, on success,
 * hands them with the result model to the static EnterPriseRejectAct.onBusinessLicenseOcr, flag
 * first and model last.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import android.graphics.Bitmap;

import com.quadalio.payment.util.ResultCallback;

public final class RejectLicenseOcrCallback implements ResultCallback {
    public final String flag;
    public final EnterPriseRejectAct act;
    public final Bitmap bitmap;

    public RejectLicenseOcrCallback(String flag, EnterPriseRejectAct act, Bitmap bitmap) {
        this.flag = flag;
        this.act = act;
        this.bitmap = bitmap;
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseRejectAct.onBusinessLicenseOcr(this.flag, this.act, this.bitmap, model);
    }
}
