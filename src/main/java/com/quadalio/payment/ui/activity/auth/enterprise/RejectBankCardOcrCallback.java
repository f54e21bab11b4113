/*
 * Carries a flag string, an EnterPriseRejectAct and a Bitmap set at construction; onSuccess
 * forwards all three in that order, plus the result model, to the static
 * EnterPriseRejectAct.onBankCardOcr.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import android.graphics.Bitmap;

import com.quadalio.payment.util.ResultCallback;

public final class RejectBankCardOcrCallback implements ResultCallback {
    public final String flag;
    public final EnterPriseRejectAct act;
    public final Bitmap bitmap;

    public RejectBankCardOcrCallback(String flag, EnterPriseRejectAct act, Bitmap bitmap) {
        this.flag = flag;
        this.act = act;
        this.bitmap = bitmap;
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseRejectAct.onBankCardOcr(this.flag, this.act, this.bitmap, model);
    }
}
