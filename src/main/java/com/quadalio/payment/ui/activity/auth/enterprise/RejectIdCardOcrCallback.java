/*
 * Stores five values fixed at construction: the EnterPriseRejectAct, a boolean flag, a tag string,
 * an int CODE and a Bitmap. On success it forwards them in that order, followed by the result
 * model, to the static EnterPriseRejectAct.onIdCardOcr.
 */
package com.quadalio.payment.ui.activity.auth.enterprise;

import android.graphics.Bitmap;

import com.quadalio.payment.util.ResultCallback;

public final class RejectIdCardOcrCallback implements ResultCallback {
    public final EnterPriseRejectAct act;
    public final boolean flag;
    public final String tag;
    public final int CODE;
    public final Bitmap bitmap;

    public RejectIdCardOcrCallback(EnterPriseRejectAct act, boolean flag, String tag, int CODE, Bitmap bitmap) {
        this.act = act;
        this.flag = flag;
        this.tag = tag;
        this.CODE = CODE;
        this.bitmap = bitmap;
    }

    @Override
    public final void onSuccess(Object model) {
        EnterPriseRejectAct.onIdCardOcr(this.act, this.flag, this.tag, this.CODE, this.bitmap, model);
    }
}
